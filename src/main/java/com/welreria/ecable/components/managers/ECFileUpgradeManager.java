/*
 * Decides whether a loaded project or library handler may be opened, by comparing the version
 * stored in its data with the running version held in curVersion. Older data is upgraded by
 * running, oldest first, the migration steps for each listed release newer than the file, after
 * the user agrees and a project backup is taken. Newer or unreadable versions only raise a warning
 * dialog, and the returned boolean tells the caller whether to continue. recoverSaveFile
 * separately rebuilds a save file from a file that begins with the bare library XML header.
 */
package com.welreria.ecable.components.managers;

import com.welreria.ecable.Director;
import com.welreria.ecable.containers.Version;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.io.ECSaveFile;
import com.welreria.ecable.io.xdo.ECLibraryXdo;
import com.shared.general.Project;
import com.shared.general.ProjectLibrary;
import com.shared.xdo.ProjectXdo;
import com.sparescripts.utils.FileUtils;
import com.sparescripts.xdo.XDOUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

@SuppressWarnings("unused")
public class ECFileUpgradeManager {

    /**
     * Each entry names a release that needs a migration step, and a file saved before that release
     * gets the step. Every entry must also have a matching string branch in updateToNewerVersion,
     * or it is collected but does nothing.
     */
    private final Version[] versionsLibrary = {new Version("1.0.1"), new Version("1.0.15"), new Version("2.0.9")};
    private final Version[] versionsProject = {new Version("1.0.1"), new Version("1.0.15"), new Version("2.0.9")};
    /**
     * The running version. A file reporting a higher version takes the newer-version warning path
     * instead of the upgrade path.
     */
    private final Version curVersion = new Version("2.1.11");

    /**
     * When false, every dialog method answers as if the user pressed Yes, so upgrades and loads go
     * ahead silently.
     */
    private boolean enableWarning = true;

    public ECFileUpgradeManager() {
    }

    public void setEnableWarning(boolean status) {
        enableWarning = status;
    }

    private Version[] getVersionArray(ECDataHandler handler) {
        if (handler == null)
            return new Version[0];
        // 2 = library, 1 = project
        if (handler.getHandlerType() == 2)
            return versionsLibrary;
        if (handler.getHandlerType() == 1)
            return versionsProject;
        return new Version[0]; //This situation should never happen
    }

    /**
     * Returns false on a null handler or when the user declines a dialog. An invalid version goes
     * to the cannot-verify prompt, an older one to migration, a newer one to a warning. An equal
     * version returns true with no action.
     */
    public boolean verifyDataHandler(ECDataHandler dataHandler, Project project) {
        if (dataHandler == null)
            return false;
        Version version = new Version(dataHandler.getNumericVersion());
        if (!version.isValid()) {
            return showHandlerCannotBeVerified(dataHandler);
        }
        //If the file was saved by an older version
        int result = curVersion.compareTo(version);
        // For example, a file saved as 1.0.15 compared with 2.1.11 gives 1 and takes the upgrade
        // path.
        if (result == 1)
            return checkForUpdatesOlderVersion(dataHandler, project);
            //If the file was saved by a newer version
        else if (result == -1)
            return checkForUpdatesNewerVersion(dataHandler, project);

        return true;
    }

    /**
     * Works like verifyDataHandler, but an invalid version returns silently with no dialog, and
     * nothing reports whether the caller should continue.
     */
    public void verifyDiagram(ECDataHandler dataHandler, ECUIHandler uIHandler) {
        Version ver = new Version(dataHandler.getNumericVersion());
        if (!ver.isValid())
            return;
        //If the file was saved by an older version
        int result = curVersion.compareTo(ver);
        if (result == 1)
            checkForUpdatesOlderVersionUIHandler(dataHandler, uIHandler);
            //If the file was saved by a newer version
        else if (result == -1)
            updateToNewerVersionUIHandler(dataHandler, uIHandler);
    }

    //This function is intended to return all versions that are newer than the given version
    private List<Version> getNewerVersions(Version curVer, Version[] vers) {
        List<Version> newVers = new ArrayList<>();
        if (curVer == null && vers == null)
            return newVers;
        // Keeps only the entries strictly newer than curVer, in array order. For example, curVer
        // 1.0.15 yields just 2.0.9, and curVer 2.0.9 yields an empty list.
        for (Version ver : vers) {
            //if currentVersion is smaller than the verison in the array
            if (curVer.compareTo(ver) == -1)
                newVers.add(ver);
        }
        return newVers;
    }

    //This function is intended to return all versions that are older than the given version
    private List<Version> getOlderVersions(Version curVer, Version[] vers) {
        List<Version> oldVers = new ArrayList<>();
        if (curVer == null && vers == null)
            return oldVers;
        for (Version ver : vers) {
            //if currentVersion is newer than the verison in the array
            if (curVer.compareTo(ver) == 1)
                oldVers.add(ver);
        }
        return oldVers;
    }

    private boolean checkForUpdatesOlderVersion(ECDataHandler dataHandler, Project project) {
        if (dataHandler == null)
            return false;

        Version curVer = new Version(dataHandler.getNumericVersion());
        List<Version> vers = getNewerVersions(curVer, getVersionArray(dataHandler));

        // A file already at or past the last listed release needs no migration, so it loads with
        // no dialog and no backup.
        if (vers.isEmpty())
            return true;

        // Sorting makes the steps run in ascending version order, whatever the order of the array.
        Collections.sort(vers);

        // The backup is taken only after the user agrees and before any data is changed, so
        // declining leaves the file untouched.
        if (!showHandlerOlderVersionDialog(dataHandler, project))
            return false;
        if (project != null)
            ProjectManager.getInstance().createBackupProject(project);

        // For example, a file saved as 1.0.1 gets the 1.0.15 family step and then the 2.0.9
        // description step.
        updateToNewerVersion(vers, dataHandler);
        return true;
    }

    private boolean checkForUpdatesOlderVersionUIHandler(ECDataHandler dataHandler, ECUIHandler UIHandler) {
        if (dataHandler == null || UIHandler == null)
            return false;
        Version curVer = new Version(dataHandler.getNumericVersion());
        List<Version> vers = getNewerVersions(curVer, getVersionArray(dataHandler));

        if (vers.isEmpty())
            return true;

        Collections.sort(vers);

        updateNewerVersionUIHandler(vers, dataHandler, UIHandler);

        return true;
    }

    private boolean checkForUpdatesNewerVersion(ECDataHandler dataHandler, Project project) {
        if (dataHandler == null)
            return false;
        boolean result = showHandlerNewerVersionDialog(dataHandler, project);
        //Mark as modified if the user chose to open it.
        if (result)
            dataHandler.setHandlerModified();
        return result;
    }

    private void updateToNewerVersionUIHandler(ECDataHandler dataHandler, ECUIHandler UIHandler) {
        //This code is intended if in latest versions the diagram changes are carried out. at the moment is empty.
    }

    /**
     * This function is the key of supporting older .ecable files
     * Logics added carefully for every new version that requires any action
     * All changes for a single version should be grouped into one function and put inside the IF statement for addressing the version
     */
    private void updateToNewerVersion(List<Version> versions, ECDataHandler dataHandler) {
        if (versions == null || dataHandler == null) {
            return;
        }
        Version reference = new Version(dataHandler.getNumericVersion());
        // Versions not strictly newer than the handler's own version are skipped, so a step never
        // reruns on data that already has it.
        for (Version ver : versions) {
            // If newer Version
            if (reference.compareTo(ver) != -1) {
                continue;
            }
            // Branches are matched on the version's string form, so the text must equal the array
            // entry exactly.
            if (ver.toString().equals("1.0.15")) {
                changeValidMatesToFamily(dataHandler);
            } else if (ver.toString().equals("2.0.9")) {
                verifyDescriptions(dataHandler);
                // The 1.0.15 step sets the modified flag inside changeValidMatesToFamily, while
                // the 2.0.9 step needs it set here.
                dataHandler.setHandlerModified();
            }
        }
    }

    private void updateNewerVersionUIHandler(List<Version> vers, ECDataHandler dataHandler, ECUIHandler UIHandler) {
        if (vers == null || dataHandler == null || UIHandler == null)
            return;
        Version refer = new Version(dataHandler.getNumericVersion());
        for (Version ver : vers) {
            // If newer Version from Comparable
            if (refer.compareTo(ver) == -1) {

            }
        }
    }

    /**
     * Returns true to proceed. The dialog labels type 2 as Library and anything else as Project,
     * and uses the project's name, or the handler's own name when no project is given.
     */
    private boolean showHandlerOlderVersionDialog(ECDataHandler dataHandler, Project project) {
        if (dataHandler == null)
            return false;

        if (!enableWarning)
            return true;

        String handlerType = "Project";
        if (dataHandler.getHandlerType() == 2)
            handlerType = "Library";

        String projectName = "";
        if (project != null)
            projectName = project.getName();
        else
            projectName = dataHandler.getName();

        if (showOlderVersionDialog(handlerType, projectName) == JOptionPane.YES_OPTION) {
            return true;
        }
        return false;
    }

    private boolean showHandlerNewerVersionDialog(ECDataHandler dataHandler, Project project) {
        if (dataHandler == null)
            return false;

        if (!enableWarning)
            return true;

        String projectName = "Project";

        if (project != null)
            projectName = project.getName();

        // The handler's stored version is put into the message so the user can see which newer
        // release wrote the file.
        if (JOptionPane.showConfirmDialog(Director.getInstance(),
                "Because \"" + projectName + "\" was created in a newer version of Wiring Planner (" + dataHandler.getNumericVersion() + "), certain features may not work if you open it in this version.\n" +
                        "Do you want to open?", "Import warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
            return true;
        return false;
    }

    /**
     * Returns true to load anyway. With warnings off, data of unknown version loads without any
     * upgrade step.
     */
    private boolean showHandlerCannotBeVerified(ECDataHandler dataHandler) {
        if (dataHandler == null)
            return false;
        if (!enableWarning)
            return true;
        String handlerType = "project";
        if (dataHandler.getHandlerType() == 2)
            handlerType = "library";

        if (JOptionPane.showConfirmDialog(Director.getInstance(),
                "Cannot verify the version of the " + handlerType + "(" + dataHandler.getName() + ").\nWould you like to continue with importing the " + handlerType + "?", "Unverified version",
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            return true;
        }
        return false;
    }

    /*Utility functions for updating individual versions*/

    /**
     * This function is intended to do all actions to handle valid mates to Family update
     */
    private void changeValidMatesToFamily(ECDataHandler dataHandler) {
        if (dataHandler == null)
            return;
        List<ECData> datas = dataHandler.getDataManger().getDataList();
        for (ECData data : datas) {
            // Only entries with a blank family and at least one valid mate are set to "Generic";
            // entries that already have a family keep it.
            if (data.getFamily().isBlank()) {
                List mates = data.getValidMates();
                if (mates != null && mates.size() > 0)
                    data.setFamily("Generic");
            }
        }

        // The handler is marked modified even when no entry changed.
        dataHandler.setHandlerModified();
    }

    private void verifyDescriptions(ECDataHandler dataHandler) {
        if (dataHandler == null) {
            return;
        }
        List<ECData> datas = dataHandler.getDataManger().getDataList();
        for (ECData data : datas) {
            // Entries with component type UID -1 have no library counterpart to compare, so they
            // are skipped.
            if (data.getComponentTypeUID() == -1) {
                continue;
            }
            ECData libData = ProjectManager.getInstance().getLibData(data.getLibUID(), data.getComponentTypeUID());
            // Entries that already carry a description override, or whose library entry cannot be
            // found, are left as they are.
            if (libData == null || data.getDescriptionOverride() != null) {
                continue;
            }
            String curDesc = data.getDescription();
            String libDesc = libData.getDescription();
            if (curDesc == null || libDesc == null || curDesc.equals(libDesc)) {
                continue;
            }
            // The library text becomes the value and the file's own text is kept as the override.
            // For example, file "A" and library "B" give value "B" with override "A".
            data.setDescriptionValue(libDesc);
            data.setDescriptionOverride(curDesc);
        }
    }

    /**
     * Returns the raw JOptionPane choice. A null type falls back to "Project", and the type is
     * lower-cased inside the message text.
     */
    private int showOlderVersionDialog(String type, String name) {

        String title = type;
        if (title == null) {
            title = "Project";
        }
        return JOptionPane.showConfirmDialog(Director.getInstance(),
                title + "(" + name + ") is created in an older version of Wiring Planner.\n"
                        + "Would you like to upgrade the " + title.toLowerCase() + " to the latest version?\n"
                        + "By pressing \"No\" the " + title.toLowerCase() + " will not be imported.", "Import warning",
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Returns null when the file is null, lacks the header, does not load as an ECLibraryXdo, or
     * the user declines. Otherwise it returns the rebuilt file, already saved and flagged as
     * recovered.
     */
    public ECSaveFile recoverSaveFile(File sourceFile) {
        if (sourceFile == null) {
            return null;
        }
        // Only the first 10 bytes are read and decoded with the platform charset, which is exactly
        // the length of the header string compared below.
        byte[] fileDataHeader = FileUtils.readFile(sourceFile, 10);
        String headerInfo = new String(fileDataHeader);
        if (headerInfo.equals("<ECLibrary")) {
            if (!(XDOUtils.loadXDO(sourceFile) instanceof ECLibraryXdo libXdo)) {
                return null;
            }
            int result = enableWarning ? showOlderVersionDialog("Library", libXdo.getName()) : JOptionPane.YES_OPTION;
            if (result != JOptionPane.YES_OPTION) {
                return null;
            }
            // The backup is taken before the save below overwrites sourceFile with the new
            // archive.
            ProjectManager.getInstance().createBackupFile(sourceFile);
            ProjectLibrary project = new ProjectLibrary(sourceFile.getAbsolutePath(), FileUtils.removeExtension(sourceFile.getName()));
            ECSaveFile saveFile = new ECSaveFile(sourceFile);
            // The descriptor carries the library's UID, so the settings entry made on import has it.
            ProjectXdo projectXdo = (ProjectXdo) project.toXDO();
            projectXdo.setUID(libXdo.getUID());
            saveFile.setProjectFileXdo(projectXdo);
            // The library XML is stored as a single entry named after the library UID with an .ecl
            // extension.
            saveFile.addEntryWithPath(libXdo.getUID() + ".ecl", libXdo.toXML().getBytes());
            saveFile.save();
            saveFile.setRecoveredStatus(true);
            return saveFile;
        }
        return null;
    }

}

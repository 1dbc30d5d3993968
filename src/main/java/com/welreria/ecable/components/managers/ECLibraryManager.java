/*
 * Holds the single application-wide list of loaded library projects and lets listeners observe
 * changes to it. It also writes libraries out, either as one XML file carrying a fresh UID or as a
 * ZIP pack holding the library file and its companion UID folder.
 */
package com.welreria.ecable.components.managers;

import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.io.ECFileLoader;
import com.welreria.ecable.io.ECLibraryPack;
import com.welreria.ecable.io.xdo.ECLibrarySettingsEntryXdo;
import com.welreria.ecable.utils.FileManager;
import com.shared.general.Project;
import com.shared.xdo.ListXDO;
import com.sparescripts.list.ObservableList;
import com.sparescripts.list.ObservableListListener;
import com.sparescripts.utils.FileUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ECLibraryManager {
    private static final Logger log = LogManager.getLogger(ECLibraryManager.class);
    public static final String OBSERVABLE_LIBRARY_LIST = "library_list";
    public static final String PROJECT_ID = "Library";

    private DefaultMutableTreeNode treeNode = null;
    private ObservableList<Project> libList = null;
    private ECLibrary selectedLibrary = null;
    protected ListXDO xdoList = null;
    private boolean disableSave = false;

    private ECFileLoader loader = null;

    private ECLibraryManager() {
        libList = new ObservableList<>(OBSERVABLE_LIBRARY_LIST);
        loader = new ECFileLoader();
    }

    /**
     * The holder class builds the instance on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once even across threads.
     */
    private static class ECLibraryManagerInstance {
        private static final ECLibraryManager INSTANCE = new ECLibraryManager();
    }

    public static ECLibraryManager getInstance() {
        return ECLibraryManagerInstance.INSTANCE;
    }

    public void addObservableListenerToLibrary(ObservableListListener list) {
        libList.addObservableListListener(list);
    }

    public void removeObservableListenerFromLibrary(ObservableListListener list) {
        libList.removeObservableListListener(list);
    }

    /**
     * Returns the highest modification timestamp among the listed ECLibrary handlers, or 0 when
     * none are listed.
     */
    public long lastUpdateTimestamp() {
        long timestamp = 0;
        for (Project project : libList) {
            if (project.getDataHandler() instanceof ECLibrary) {
                ECLibrary lib = (ECLibrary) project.getDataHandler();
                if (lib.getLastModificationTimestamp() > timestamp) {
                    timestamp = lib.getLastModificationTimestamp();
                }
            }
        }
        return timestamp;
    }

    public void exportLibrary(ECLibrarySettingsEntryXdo libInfo, String path) {
        if (libInfo == null || path == null) {
            return;
        }
        File destFile = new File(path);
        // A bare file name has no parent, and such a path is refused.
        if (destFile.getParent() == null) {
            return;
        }
        // The source is read from <user library path>/<uid>/<uid>.ecl and copied as text. Nothing
        // is written if that read returns null.
        String srcPath = FileManager.getInstance().getPath("user library path") + File.separator + libInfo.getUID() + File.separator + libInfo.getUID() + ".ecl";
        String libraryData = FileUtils.readFile(srcPath);
        if (libraryData != null) {
            FileUtils.WriteFile(libraryData, path);
        }

    }

    public boolean exportLibrary(ECLibrary library, String path) {
        if (library == null || path == null) {
            return false;
        }
        File destFile = new File(path);
        if (destFile.getParent() == null) {
            return false;
        }
        // Every occurrence of the library UID in the XML is replaced with one new random UUID, so
        // the exported copy does not share the original's UID.
        String libData = library.toXDO().toXML().replace(library.getUid(), UUID.randomUUID().toString());

        return FileUtils.WriteFile(libData, path);
    }

    public void packLibrary(ECLibrary library, String path) {
        if (library == null || path == null) {
            return;
        }

        // Ensure the path ends with .zip
        if (!path.endsWith(".zip")) {
            // For example, "out/lib" becomes "out/lib.zip", while "out/lib.zip" is left unchanged.
            path += ".zip";
        }

        // The destination path must have a parent directory
        File destFile = new File(path);
        if (destFile.getParent() == null) {
            return;
        }

        // Verify the source library file exists
        File sourceFile = new File(library.getPath());
        if (!sourceFile.exists()) {
            return;
        }

        // The library folder sits next to the library file
        String parentFolder = sourceFile.getParent();
        if (parentFolder == null) {
            return;
        }

        // Create ZIP file
        ECLibraryPack libPack = new ECLibraryPack(destFile);

        // Add the library file at the zip root
        libPack.addFileToZip(sourceFile, "");

        // Add every file in the library folder
        File libraryFolder = new File(parentFolder + File.separator + library.getUid());
        if (libraryFolder.isDirectory()) {
            List<File> files = FileUtils.getFiles(parentFolder + File.separator + library.getUid());
            if (files != null) {
                for (File file : files) {
                    // Files from the folder are placed under a <uid>/ prefix in the archive, which
                    // keeps the same layout beside the library file.
                    libPack.addFileToZip(file, library.getUid() + File.separator);
                }
            }
        }

        // Save the ZIP file
        libPack.save();
    }
}

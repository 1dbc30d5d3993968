/*
 * Turns string command keys into modal Swing dialogs and file choosers for the editor's projects,
 * libraries, diagrams and model components, then hands the user's choices back. Results go back in
 * one of two ways: they are written into the caller's Bundle, or they are sent as edit commands
 * through CommandHelper or Director. showDialog is one long chain of branches keyed by command.
 * Each branch reads its inputs from fixed bundle keys such as "source", "ui_handler" or
 * "file_path", opens a dialog parented to the frame given at construction, and returns STATUS_OK
 * or STATUS_CANCEL. The last-used folders for libraries, attachments, exported resources and
 * imported pp3 projects live in SharedPreferences and are saved only when they change. The static
 * helpers at the end provide reusable open, save, overwrite and ID prompts parented to
 * Director.getInstance() instead of the stored frame.
 */
package com.welreria.ecable.components.managers;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.Director;
import com.welreria.ecable.components.dialogs.DialogAddOffsheetConnection;
import com.welreria.ecable.components.dialogs.DialogAddToLibraryCSV;
import com.welreria.ecable.components.dialogs.DialogAddValidMate;
import com.welreria.ecable.components.dialogs.DialogApplyHarnessLengths;
import com.welreria.ecable.components.dialogs.DialogConductorSettings;
import com.welreria.ecable.components.dialogs.DialogContactSettings;
import com.welreria.ecable.components.dialogs.DialogContactVisibility;
import com.welreria.ecable.components.dialogs.DialogCrashReport;
import com.welreria.ecable.components.dialogs.DialogDeleteModelComponents;
import com.welreria.ecable.components.dialogs.DialogEditSymbol;
import com.welreria.ecable.components.dialogs.DialogEditTable;
import com.welreria.ecable.components.dialogs.DialogEditTableUi;
import com.welreria.ecable.components.dialogs.DialogEditTemplate;
import com.welreria.ecable.components.dialogs.DialogErrorReport;
import com.welreria.ecable.components.dialogs.DialogErrorViewer;
import com.welreria.ecable.components.dialogs.DialogExport;
import com.welreria.ecable.components.dialogs.DialogExtraProperites;
import com.welreria.ecable.components.dialogs.DialogImportFromLibrary;
import com.welreria.ecable.components.dialogs.DialogImportGraphicalComponents;
import com.welreria.ecable.components.dialogs.DialogImportPP3;
import com.welreria.ecable.components.dialogs.DialogInjectDiagram;
import com.welreria.ecable.components.dialogs.DialogLabelProperties;
import com.welreria.ecable.components.dialogs.DialogLibraryInfo;
import com.welreria.ecable.components.dialogs.DialogNewProject;
import com.welreria.ecable.components.dialogs.DialogNoteEditor;
import com.welreria.ecable.components.dialogs.DialogRecoverProjectDialog;
import com.welreria.ecable.components.dialogs.DialogSelectFolder;
import com.welreria.ecable.components.dialogs.DialogSelectModelComponents;
import com.welreria.ecable.components.dialogs.DialogSelectTitleBlock;
import com.welreria.ecable.components.dialogs.DialogShowLabelEditor;
import com.welreria.ecable.components.dialogs.DialogSubstituteModelComponents;
import com.welreria.ecable.components.dialogs.DialogSubstituteModelElement;
import com.welreria.ecable.components.dialogs.DialogSwapPins;
import com.welreria.ecable.components.dialogs.DialogTableTamplateEditor;
import com.welreria.ecable.components.dialogs.FileChooser;
import com.welreria.ecable.components.module.ECableModule;
import com.welreria.ecable.components.module.SimpleModule;
import com.welreria.ecable.components.settings.DialogSettings;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.constants.ECExtention;
import com.welreria.ecable.constants.ECImageConstants;
import com.welreria.ecable.containers.ContactAndUIEntry;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.ProjectBackupEntry;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECCompContact;
import com.welreria.ecable.containers.components.ECCompNote;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECCompTable;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.helpers.ECDataHandlerHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.containers.data.ECDataContact;
import com.welreria.ecable.containers.data.ECDataEditorTemplate;
import com.welreria.ecable.containers.data.ECDataNote;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.containers.data.ECDataTable;
import com.welreria.ecable.containers.data.ECDataTableTemplate;
import com.welreria.ecable.containers.data.ECDataTitleBlock;
import com.welreria.ecable.containers.data.ECDiagramLink;
import com.welreria.ecable.containers.data.ECFileReference;
import com.welreria.ecable.containers.datapack.ECDataMatchEntry;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.error.AbstractError;
import com.welreria.ecable.containers.filters.AbstractFilter;
import com.welreria.ecable.utils.ECBundler;
import com.welreria.ecable.utils.ECDataUtils;
import com.welreria.ecable.utils.FileManager;
import com.welreria.ecable.utils.SharedPreferences;
import com.onemileup.common.xdo.BaseXDO;
import com.onemileup.common.xdo.InvalidXDO;
import com.onemileup.ppxdo.Workplan;
import com.shared.general.Project;
import com.shared.general.ProjectModel;
import com.shared.xdo.PreferencesXdo;
import com.shared.xdo.ProjectEntry;
import com.sparescripts.batik.GeneralBatikExporter;
import com.sparescripts.containers.FPoint;
import com.sparescripts.swing.components.csv.CSVExport;
import com.sparescripts.swing.components.csv.CSVExportDialog;
import com.sparescripts.swing.components.dialogs.exporters.GeneralExportDialog;
import com.sparescripts.swing.components.flex.FlexModule;
import com.sparescripts.swing.components.html.HTMLViewerPane;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.FileLoader;
import com.sparescripts.utils.FileUtils;
import com.sparescripts.utils.GeneralUtils;
import com.sparescripts.utils.ImageFormat;
import com.sparescripts.utils.StringUtils;
import com.sparescripts.utils.comparators.FileFilterComparator;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.logging.log4j.LogManager;

/**
 * One instance serves any number of showDialog calls in sequence. Its only per-instance state is
 * the parent frame and the lazily created crash dialog.
 */
public class ECDialogManager {

    /**
     * Return values of showDialog. True means the user confirmed or the branch finished its work.
     * False means cancel, missing input or a command that matched no branch.
     */
    public static final boolean STATUS_OK = true;
    public static final boolean STATUS_CANCEL = false;
    /**
     * Parent for every dialog that showDialog opens. The static helpers cannot see it and use
     * Director.getInstance() as their parent instead.
     */
    private JFrame frame = null;
    /**
     * Created by the first crash_report command and never cleared. Later crash_report commands
     * therefore skip the dialog and return STATUS_CANCEL.
     */
    private DialogCrashReport crashDialog = null;

    public ECDialogManager(JFrame frame) {
        this.frame = frame;
    }

    /**
     * Routes cmd to its branch and reports the outcome as a boolean, while the data travels in the
     * bundle. cmd is compared with ==, so it must be the same String instance as the literal here,
     * as interned constants are. An equal string built at run time matches no branch, and the call
     * returns STATUS_CANCEL. import_pp3 calls this method again on the same bundle to reuse the
     * new-project save chooser.
     */
    public boolean showDialog(String cmd, Bundle bundle) {
        // Starts as cancel. Each branch raises it only when the user confirms or its work
        // completes.
        boolean responce = STATUS_CANCEL;

        // Branches that only produce output write to bundleOut, so they also run with a null
        // bundle. In that case their results land in a fresh Bundle the caller never sees, and
        // only the boolean reaches the caller. Branches that need caller input test bundle itself
        // for null instead.
        Bundle bundleOut = bundle;
        if (bundle == null) {
            bundleOut = new Bundle();
        }
        //##############################
        // New & Open
        //##############################
        if (cmd == "new_project") {
            // No dialog is shown. The entry with its fixed name goes back under
            // "ec_project_entry", and the branch always succeeds.
            ProjectEntry newProject = new ProjectEntry();
            newProject.setName("New Project");
            responce = STATUS_OK;
            bundleOut.put("ec_project_entry", newProject);
        } else if (cmd == "file_chooser_new_project") {
            // Save chooser for a new project file. It allows files only, exactly one extension
            // (the current project extension), single selection, and no accept-all filter.
            JFileChooser fc = new JFileChooser();
            String ext = ECExtention.getInstance().getProjectExt();
            // The filter's description comes from ECExtention for the same extension, so its label
            // and its accepted extension stay consistent.
            FileNameExtensionFilter filter = new FileNameExtensionFilter(ECExtention.getInstance().getExtDescription(ext), ext);
            fc.addChoosableFileFilter(filter);
            fc.setFileFilter(filter);
            fc.setDialogTitle("Choose a directory to save your project");
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.setAcceptAllFileFilterUsed(false);
            fc.setMultiSelectionEnabled(false);

            // Optional hints from the caller. "file_path" sets the starting folder only if it
            // names an existing directory. "file_name" pre-fills the name box even when it is
            // empty.
            String filePath = bundleOut.getString("file_path");
            String fileName = bundleOut.getString("file_name");

            if (filePath != null && !filePath.isEmpty()) {
                File startIn = new File(filePath);
                if (startIn.exists() && startIn.isDirectory()) {
                    fc.setCurrentDirectory(startIn);
                }
            }
            if (fileName != null) {
                File fh = new File(fileName);
                fc.setSelectedFile(fh);
            }

            // STATUS_OK is set as soon as the user approves, even if no file ends up selected, in
            // which case "file" stays unset.
            int choice = fc.showSaveDialog(this.frame);
            if (choice == JFileChooser.APPROVE_OPTION) {
                responce = STATUS_OK;
                File selFile = fc.getSelectedFile();
                if (selFile != null) {
                    String file = selFile.getAbsolutePath();
                    // The project extension is appended when StringUtils.checkForExtension does
                    // not find it. file_name is the name with "."+ext removed. Example: choosing
                    // .../board gives file .../board.<ext> and file_name "board", the same as
                    // choosing .../board.<ext> directly.
                    if (StringUtils.checkForExtension(file, ext)) {
                        File f = new File(file);
                        bundleOut.put("file_name", f.getName().replace("." + ext, ""));
                        bundleOut.put("file", f);
                    } else {
                        File f = new File(file + "." + ext);
                        bundleOut.put("file_name", f.getName().replace("." + ext, ""));
                        bundleOut.put("file", f);
                    }
                }
            }
        } else if (cmd == "file_chooser_open_project") {
            // Open chooser with one filter per known project extension. The accept-all filter
            // stays available, so any file can still be picked.
            FileChooser fc = new FileChooser();
            // The current project extension decides which of the listed filters starts selected.
            String atOpen = ECExtention.getInstance().getProjectExt();

            String filePath = bundleOut.getString("file_path");
            FileNameExtensionFilter filterOpen = null;

            // The starting folder follows the same rule as the save chooser: used only when it
            // exists and is a directory.
            if (filePath != null && !filePath.isEmpty()) {
                File startIn = new File(filePath);
                if (startIn.exists() && startIn.isDirectory()) {
                    fc.setCurrentDirectory(startIn);
                }
            }

            for (String ext : ECExtention.getInstance().getProjectExts()) {
                FileNameExtensionFilter filter = new FileNameExtensionFilter(ECExtention.getInstance().getExtDescription(ext), ext);
                fc.addChoosableFileFilter(filter);
                // Preselects the filter whose extension is the same String instance as
                // getProjectExt(). Both strings must therefore come from the same ECExtention
                // values for the preselection to happen.
                if (ext == atOpen) {
                    filterOpen = filter;
                }
            }
            if (filterOpen != null) {
                fc.setFileFilter(filterOpen);
            }
            fc.setDialogTitle("Open Project");
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            int choice = fc.showOpenDialog(this.frame);
            // "file" receives the selected file's absolute path. No extension check or existence
            // check is made here.
            if (choice == JFileChooser.APPROVE_OPTION) {
                responce = STATUS_OK;
                File selFile = fc.getSelectedFile();
                if (selFile != null) {
                    String file = selFile.getAbsolutePath();
                    bundleOut.put("file", new File(file));
                }
            }

        } else if (cmd == "file_chooser_new_library") {
            // Same flow as the new-project chooser, but for the library extension and its
            // library-specific description. It also remembers the chosen folder.
            JFileChooser fc = new JFileChooser();
            String atNew = ECExtention.getInstance().getLibraryExt();
            FileNameExtensionFilter filter = new FileNameExtensionFilter(ECExtention.getInstance().getLibExtDescription(atNew), atNew);
            fc.addChoosableFileFilter(filter);
            fc.setFileFilter(filter);
            fc.setDialogTitle("Choose a directory to save your library");
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.setAcceptAllFileFilterUsed(false);
            fc.setMultiSelectionEnabled(false);

            // "file_path" and "file_name" act as hints exactly as for new projects.
            String filePath = bundleOut.getString("file_path");
            String fileName = bundleOut.getString("file_name");

            if (filePath != null && !filePath.isEmpty()) {
                File startIn = new File(filePath);
                if (startIn.exists() && startIn.isDirectory()) {
                    fc.setCurrentDirectory(startIn);
                }
            }
            if (fileName != null) {
                File fh = new File(fileName);
                fc.setSelectedFile(fh);
            }

            int choice = fc.showSaveDialog(this.frame);
            if (choice == JFileChooser.APPROVE_OPTION) {
                responce = STATUS_OK;
                File selFile = fc.getSelectedFile();
                if (selFile != null) {
                    String file = selFile.getAbsolutePath();
                    if (StringUtils.checkForExtension(file, atNew)) {
                        File f = new File(file);
                        bundleOut.put("file_name", f.getName().replace("." + atNew, ""));
                        bundleOut.put("file", f);
                    } else {
                        File f = new File(file + "." + atNew);
                        bundleOut.put("file_name", f.getName().replace("." + atNew, ""));
                        bundleOut.put("file", f);
                    }

                    // The parent folder becomes the stored default library folder. Settings are
                    // written to disk only when it differs from the current value, so repeated
                    // saves in one folder cause no writes.
                    String dir = selFile.getParent();
                    if (dir != null) {
                        if (!dir.equals(SharedPreferences.getInstance().getSettings().getPathLibrary())) {
                            SharedPreferences.getInstance().getSettings().setPathLibrary(dir);
                            SharedPreferences.getInstance().saveSettings();
                        }
                    }
                }
            }
        } else if (cmd == "file_chooser_export_resource") {
            // Needs an ECFileReference under "source". Any other source, or a null bundle, leaves
            // the chooser unopened and the result STATUS_CANCEL.
            if (bundle != null) {
                Object sourceObj = bundle.get("source");
                if (sourceObj instanceof ECFileReference) {
                    ECFileReference ref = (ECFileReference) sourceObj;

                    JFileChooser fc = new JFileChooser();

                    // Starts in the last export folder when one is stored. In both cases the
                    // reference's own name is suggested as the file name.
                    if (!SharedPreferences.getInstance().getSettings().getPathExportResource().isBlank()) {
                        fc.setCurrentDirectory(new File(SharedPreferences.getInstance().getSettings().getPathExportResource()));
                        fc.setSelectedFile(new File(ref.getName()));
                    } else {
                        fc.setSelectedFile(new File(ref.getName()));
                    }
                    fc.setDialogTitle("Choose a directory to export");
                    // No filter is installed, so the user may pick any name. The chosen file is
                    // used as-is, with no extension added.
                    fc.setMultiSelectionEnabled(false);

                    int choice = fc.showSaveDialog(this.frame);
                    if (choice == JFileChooser.APPROVE_OPTION) {
                        File selFile = fc.getSelectedFile();
                        if (selFile != null) {
                            // Here OK is set only when a file was actually returned by the
                            // chooser.
                            responce = STATUS_OK;
                            bundleOut.put("file", selFile);

                            // The folder is remembered for the next resource export and written
                            // only on change.
                            String dir = selFile.getParent();
                            if (dir != null) {
                                if (!SharedPreferences.getInstance().getSettings().getPathExportResource().equals(dir)) {
                                    SharedPreferences.getInstance().getSettings().setPathExportResource(dir);
                                    SharedPreferences.getInstance().saveSettings();
                                }
                            }
                        }
                    }
                }
            }

        } //##############################
        // Contacts information and visibility
        //##############################
        else if (cmd == "contacts_settings") {
            // Accepts either the connector data or its connector UI as "source". With data alone
            // no UI exists, so only contact data is edited, and the visibility and conductor steps
            // further down have nothing to work on.
            if (bundle != null) {
                Object sourceObj = bundle.get("source");

                ECDataConnector data = null;
                ECCompConnector comp = null;
                if (sourceObj instanceof ECDataConnector) {
                    data = (ECDataConnector) sourceObj;
                } else if (sourceObj instanceof ECCompConnector) {
                    comp = (ECCompConnector) sourceObj;
                    data = comp.getData();
                }

                // Any other source type leaves data null, and the branch returns STATUS_CANCEL
                // without a dialog.
                if (data != null) {

                    // 8: contacts
                    List<ECData> childs = data.getChildsOfTypeOrdered(ECDataTypes.CONTACT);
                    // copyComps holds the connector's live contact UIs. compsUIcopy holds detached
                    // copies of them, taken before the dialog, so their hidden flags and order
                    // record the state before editing. Copies that come back null are left out.
                    List<ECDataUI> copyComps = null;
                    List<ECDataUI> compsUIcopy = new ArrayList<ECDataUI>();
                    if (comp != null) {
                        copyComps = comp.getChildsOfType(ECDataTypes.CONTACT);
                    }

                    // A connector without contacts still opens the dialog, with an empty list.
                    if (childs == null) {
                        childs = new ArrayList<ECData>();
                    }
                    if (copyComps != null) {
                        for (ECDataUI child : copyComps) {
                            ECDataUI c = child.getCopy();
                            if (c != null) {
                                compsUIcopy.add(c);
                            }
                        }
                    }

                    // Each contact datum is paired with its UI by comparing the UI's data UID with
                    // the contact UID. Contacts without a UI, or every contact when only data was
                    // given, are paired with null. Non-contact children of the ordered list are
                    // skipped.
                    List<ContactAndUIEntry> pairs = new ArrayList<ContactAndUIEntry>(childs.size());
                    for (ECData child : childs) {
                        if (child instanceof ECDataContact) {
                            if (copyComps != null) {
                                ECCompContact found = null;
                                for (ECDataUI compUI : copyComps) {
                                    if (compUI.getData().getUID() == child.getUID()) {
                                        found = (ECCompContact) compUI;
                                        break;
                                    }
                                }
                                if (found != null) {
                                    ContactAndUIEntry entry = new ContactAndUIEntry((ECDataContact) child, (ECCompContact) found);
                                    // 4: conductors
                                    entry.setIsConductorConnected(found.getNumberOfConnectedOfType(ECDataTypes.CONDUCTOR) > 0);
                                    pairs.add(entry);
                                } else {
                                    ContactAndUIEntry entry = new ContactAndUIEntry((ECDataContact) child, null);
                                    pairs.add(entry);
                                }
                            } else {
                                ContactAndUIEntry entry = new ContactAndUIEntry((ECDataContact) child, null);
                                pairs.add(entry);
                            }

                        }
                    }
                    // The boolean tells the dialog whether UI components take part in the edit.
                    // Library data switches the dialog to library mode, and contact types become
                    // read-only when the connector belongs to a library component.
                    DialogContactSettings dialog = new DialogContactSettings(this.frame, (comp != null));
                    if (data.isLibraryData()) {
                        dialog.setLibraryMode(true);
                    }
                    dialog.setTypeEditable(!data.isPartOfLibraryComp());
                    // The dialog returns the edited pairs, or null on cancel. Once the dialog has
                    // been shown, STATUS_OK is returned either way.
                    List<ContactAndUIEntry> r = (List<ContactAndUIEntry>) dialog.showDialog(pairs);

                    responce = STATUS_OK;
                    if (r != null) {
                        Project project = data.getRootProject();
                        // The LinkedHashMap keeps new contacts in dialog order, so the add command
                        // creates them in the order the user listed them.
                        LinkedHashMap<ECData, ECDataUI> needAdd = new LinkedHashMap<ECData, ECDataUI>();
                        List<ECData> needUpdate = new ArrayList<ECData>();
                        List<ECDataUI> needUpdateUI = new ArrayList<ECDataUI>();

                        // A contact UID of -1 marks a contact created in the dialog, which is
                        // added together with its UI. Contacts with a real UID are updated, and
                        // their UIs are updated too when present.
                        for (ContactAndUIEntry pair : r) {
                            if (pair.getContact().getUID() == -1) {
                                needAdd.put(pair.getContact(), pair.getCompContact());

                            } else {
                                needUpdate.add(pair.getContact());
                                if (pair.getCompContact() != null) {
                                    needUpdateUI.add(pair.getCompContact());

                                }
                            }
                        }

                        if (needAdd.size() > 0) {
                            ECUIHandler uiHandler = (ECUIHandler) bundle.get("ui_handler");
                            // New contacts and their UIs are added under the original source
                            // object, using the UI handler passed under "ui_handler".
                            CommandHelper.sendCommandAddModelComponentPlusUI(needAdd, sourceObj, data.getRootDataHandler(), uiHandler, this);

                        }
                        if (needUpdate.size() > 0) {
                            // All edited existing contacts go out in one model update for the
                            // connector's root project.
                            CommandHelper.sendCommandUpdateModelComponent(needUpdate, project, data.getRootDataHandler(), this);
                        }
                        // Visibility changes spread along connections. For each edited UI, its
                        // live counterpart is found by UID and its connection tree of conductors,
                        // connectors and contacts takes the edited hidden flag. Those extra
                        // components then join the UI update once each.
                        if (needUpdateUI.size() > 0) {
                            //Recuse up the connectors + their UIs with the hidden value.
                            List<ECDataUI> additionalComps = new ArrayList<ECDataUI>();
                            // conductors, connectors, contacts
                            int[] typesOfInterest = new int[]{4, 6, 8};
                            for (ECDataUI uiNew : needUpdateUI) {

                                for (ECDataUI uiOld : copyComps) {
                                    if (uiNew.getUID() == uiOld.getUID()) {
                                        //Check for connectors
                                        List<ECDataUI> recusiveChilds = new ArrayList<ECDataUI>();

                                        uiOld.getConnecitonsTreeOfTypes(typesOfInterest, recusiveChilds);

                                        for (ECDataUI child : recusiveChilds) {
                                            child.setHidden(uiNew.isHidden());
                                        }
                                        // The live contact itself is left out of the extra list
                                        // because its edited copy is already in needUpdateUI.
                                        recusiveChilds.remove(uiOld);
                                        additionalComps.addAll(recusiveChilds);
                                        break;
                                    }
                                }
                            }
                            // The contains check prevents a component from entering the update
                            // twice when several edited contacts share a connection tree.
                            for (ECDataUI add : additionalComps) {
                                if (!needUpdateUI.contains(add)) {
                                    needUpdateUI.add(add);
                                }
                            }

                            ECUIHandler uiHandler = (ECUIHandler) bundle.get("ui_handler");

                            // The UI update runs first, so the contacts read back below already
                            // carry their new hidden flags.
                            CommandHelper.sendCommandUpdateComponentsUI(needUpdateUI, data.getRootProject(), data.getRootDataHandler(), uiHandler, null, false, this);

                            // multiPinCountVisible counts the contacts that are visible now,
                            // giving each one its new slot. positionInEntries gives the slot the
                            // same contact had among the visible contacts before the dialog.
                            int multiPinCountVisible = 0;
                            int multiPinCountSource = 0;

                            // Conductor ends are only moved when an ECCompManager is passed under
                            // "ec_component_manager". Without it every contact is skipped below.
                            ECCompManager compManager = null;
                            Object tmpObj = bundle.get("ec_component_manager");
                            if (tmpObj instanceof ECCompManager) {
                                compManager = (ECCompManager) tmpObj;
                            }

                            // Moved conductor copies are collected so all the shifts go out in one
                            // final UI update.
                            List<ECDataUI> movedContacts = new ArrayList<ECDataUI>();

                            List<ECDataUI> contacts = comp.getChildsOfType(ECDataTypes.CONTACT);

                            for (ECDataUI ui : contacts) {
                                // The old slot is the number of pre-dialog visible copies up to
                                // and including the matching UID, minus one. It stays -1 when none
                                // of those copies was visible.
                                int positionInEntries = -1;
                                if (ui.isHidden()) {
                                    continue;
                                }
                                //Find the UI in the order of all visible entries
                                for (ECDataUI uiSearch : compsUIcopy) {
                                    if (!uiSearch.isHidden()) {
                                        positionInEntries++;
                                    }
                                    if (ui.getUID() == uiSearch.getUID()) {
                                        break;
                                    }
                                }

                                // Nothing moves when the slot is unchanged, has no visible
                                // predecessor (-1), or no component manager exists. The visible
                                // count still advances, so later contacts keep correct slots.
                                if (positionInEntries == -1 || compManager == null || multiPinCountVisible == positionInEntries) {
                                    multiPinCountVisible++;
                                    continue;
                                }
                                List<ECDataUI> conductors = ui.getConnectionOfType(ECDataTypes.CONDUCTOR);
                                if (conductors != null && !conductors.isEmpty()) {
                                    // Only the first attached conductor is moved. The shift acts
                                    // on a copy so that the change is applied through the UI
                                    // update command. conIsCon1 tells which end of the conductor
                                    // touches this contact.
                                    ECCompRectilinear uiCond = (ECCompRectilinear) conductors.get(0);
                                    ECCompRectilinear ret = (ECCompRectilinear) uiCond.getCopy();
                                    boolean conIsCon1 = uiCond.isDataConnectedToCon1(ui);

                                    movedContacts.add(ret);
                                    // The shift is 20 per slot. Example: a contact that was third
                                    // visible (slot 2) and is now first (slot 0) moves its
                                    // conductor end by (0 - 2) * 20 = -40 in the second offset
                                    // argument.
                                    compManager.getConductorManager().moveContactPointOfConductor(0, (multiPinCountVisible - positionInEntries) * 20, ret, conIsCon1);

                                }

                                multiPinCountVisible++;
                            }

                            // Sent even when no conductor moved, in which case the list is empty.
                            CommandHelper.sendCommandUpdateComponentsUI(movedContacts, data.getRootProject(), data.getRootDataHandler(), uiHandler, null, false, this);
                        }

                    }
                }
            }
        } else if (cmd == "visibility_dialog") {
            // Needs a connector or contact UI as "source". Data-only sources reach no dialog and
            // return STATUS_CANCEL.
            if (bundle != null) {
                Object sourceObj = bundle.get("source");
                ECData data = null;
                ECDataUI compConnector = null;
                if ((sourceObj instanceof ECDataConnector || sourceObj instanceof ECDataContact)) {
                    data = (ECData) sourceObj;
                } else if ((sourceObj instanceof ECCompConnector || sourceObj instanceof ECCompContact)) {
                    compConnector = (ECDataUI) sourceObj;
                    data = compConnector.getData();
                }

                if (compConnector != null) {

                    List<ECData> childs = data.getChildsOfTypeOrdered(ECDataTypes.CONTACT);
                    List<ECDataUI> copyComps = null;
                    List<ECDataUI> compsUIcopy = new ArrayList<ECDataUI>();
                    // Unlike contacts_settings, the live UIs are handed to the dialog directly,
                    // not copies. A missing child list becomes empty so the loops below always
                    // run.
                    copyComps = compConnector.getChildsOfType(ECDataTypes.CONTACT);

                    if (copyComps == null) {
                        copyComps = new ArrayList<ECDataUI>();
                    }
                    if (childs == null) {
                        childs = new ArrayList<ECData>();
                    }
                    if (copyComps != null) {
                        for (ECDataUI child : copyComps) {
                            compsUIcopy.add(child);
                        }
                    }

                    // One extra slot is reserved for the internal contact that may be inserted at
                    // the front.
                    List<ContactAndUIEntry> pairs = new ArrayList<ContactAndUIEntry>(childs.size() + 1);
                    for (ECData child : childs) {
                        if (child instanceof ECDataContact) {
                            if (copyComps != null) {
                                ECCompContact found = null;
                                for (ECDataUI compUI : copyComps) {
                                    if (compUI.getData().getUID() == child.getUID()) {
                                        found = (ECCompContact) compUI;
                                        break;
                                    }
                                }
                                // A contact without a UI gets a fresh ECCompContact that is hidden
                                // and marked as not existing. The dialog can then list it, and its
                                // data is later sent as raw data instead of as a UI update.
                                if (found == null) {
                                    ECDataContact childCon = ((ECDataContact) child);
                                    ECCompContact foundNew = new ECCompContact(childCon);

                                    foundNew.setHidden(true);
                                    ContactAndUIEntry newEntry = new ContactAndUIEntry(childCon, foundNew);
                                    newEntry.setUIExist(false);

                                    pairs.add(newEntry);

                                } else {
                                    ContactAndUIEntry entry = new ContactAndUIEntry((ECDataContact) child, (ECCompContact) found);
                                    // Existing contact UIs are flagged when any conductor is
                                    // attached to them.
                                    entry.setIsConductorConnected(found.getNumberOfConnectedOfType(ECDataTypes.CONDUCTOR) > 0);
                                    pairs.add(entry);
                                }

                            } else {
                                ContactAndUIEntry entry = new ContactAndUIEntry((ECDataContact) child, null);
                                pairs.add(entry);
                            }

                        }
                    }

                    // The child with internal ID 1 is treated as the internal contact. It carries
                    // no contact data and is placed first in the list.
                    ECDataUI internalContact = compConnector.getFirstChildWithInternalID(1);
                    if (internalContact != null) {
                        ContactAndUIEntry entry = new ContactAndUIEntry(null, (ECDataUI) internalContact);
                        entry.setIsInternalContact(true);
                        entry.setIsConductorConnected(internalContact.getNumberOfConnectedOfType(ECDataTypes.CONDUCTOR) > 0);
                        pairs.add(0, entry);
                    }

                    DialogContactVisibility dialog = new DialogContactVisibility(this.frame, compConnector);
                    // STATUS_OK is set before the dialog opens, so this branch reports OK even
                    // when the user cancels.
                    responce = STATUS_OK;
                    List<ContactAndUIEntry> r = (List<ContactAndUIEntry>) dialog.showDialog(pairs);

                    List<ECData> peerDrivenOf = null;
                    // 7: internal connections
                    List<ECDataUI> conductors = compConnector.getConnectionOfType(ECDataTypes.CONNECTOR);

                    // The peer is the data behind the first internal connection's UI. Its ordered
                    // contacts line up by index with this connector's contacts.
                    ECData peer = null;
                    if ((conductors != null) && (conductors.size() > 0)) {
                        peer = ((ECDataUI) conductors.get(0)).getData();
                        peerDrivenOf = peer.getChildsOfTypeOrdered(ECDataTypes.CONTACT);
                    }

                    // A null result from the dialog sends no command.
                    if (r != null) {
                        List<ECDataUI> needUpdateUI = new ArrayList<ECDataUI>(r.size());
                        List<ECData> rawData = new ArrayList<ECData>();

                        // Entries with an existing UI are updated as UIs. Entries without one
                        // contribute their contact data, found by UID in childs, plus the peer's
                        // contact at the same index when the peer has that many. Example: the
                        // third contact (index 2) also pulls in peerDrivenOf.get(2) only if the
                        // peer has at least three contacts.
                        for (ContactAndUIEntry pair : r) {
                            if (pair.isUIExist()) {
                                needUpdateUI.add(pair.getCompContact());
                            } else {
                                // i counts every child in childs, not just contacts, so the index
                                // matches positions in the ordered child lists.
                                int i = 0;
                                for (ECData datai : childs) {
                                    if (datai.getUID() == pair.getContact().getUID()) {
                                        rawData.add(datai);
                                        if (peerDrivenOf != null && peerDrivenOf.size() > i) {
                                            //Also need to create a UI for the peer.

                                            ECData newPeer = peerDrivenOf.get(i);
                                            rawData.add(newPeer);
                                        }

                                        break;
                                    }
                                    i++;
                                }
                            }
                        }

                        // The command receives the flex module, the updated UIs under
                        // "ec_data_ui_list", the connector as "source", and the raw data array
                        // under "object_array".
                        Bundle cmdBundle = new Bundle();
                        cmdBundle.put("flex_module", bundle.get("flex_module"));
                        cmdBundle.put("ec_data_ui_list", needUpdateUI);
                        cmdBundle.put("source", compConnector);
                        if (compConnector != null) {
                            cmdBundle.put("object_array", rawData.toArray());
                        }

                        // Command (10, 262144) applies the visibility result through Director,
                        // with this manager as the sender.
                        Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MC, ECCommands.MC_HIDE_CONTACTS), cmdBundle, this);
                    }
                }
            }
        } //##############################
        // Conductor Settings
        //##############################
        else if (cmd == "contuctor_settings") {
            // Takes a list of UI components under "source" and passes only the ECCompRectilinear
            // entries to the dialog. Other entries are ignored.
            if (bundle != null) {
                Object sourceObj = bundle.get("source");
                if (GeneralUtils.checkIfValidList(sourceObj, ECDataUI.class)) {

                    List<ECDataUI> source = (List<ECDataUI>) sourceObj;
                    List<ECCompRectilinear> copies = new ArrayList<ECCompRectilinear>();
                    for (ECDataUI ds : source) {
                        if (ds instanceof ECCompRectilinear) {
                            copies.add((ECCompRectilinear) ds);
                        }
                    }

                    DialogConductorSettings dialog = new DialogConductorSettings(this.frame);
                    List<ECCompRectilinear> r = (List<ECCompRectilinear>) dialog.showDialog(copies);
                    // A null or empty result leaves STATUS_CANCEL.
                    if (r != null) {
                        if (!r.isEmpty()) {
                            responce = STATUS_OK;

                            // A non-empty result is applied as one UI update, but only when an
                            // ECUIHandler was supplied. Without one the result is dropped, though
                            // STATUS_OK is still returned.
                            List<ECDataUI> undoList = new ArrayList<ECDataUI>(r);
                            Object tmpObj = bundle.get("ui_handler");
                            ECUIHandler handler = null;
                            if (tmpObj instanceof ECUIHandler) {
                                handler = (ECUIHandler) tmpObj;
                                CommandHelper.sendCommandUpdateComponentsUI(undoList, null, null, handler, null, false, this);
                            }
                        }
                    }
                }
            }
        } //##############################
        // Title Block
        //##############################
        else if (cmd == "edit_title_block") {
            // call dialog to edit title-block
            if (bundle != null) {
                // Edits the title-block data found under "ec_data". When the UI handler maps to a
                // project, the dialog receives that project's preferences.
                Object sourceObj = bundle.get("ec_data");
                if (sourceObj instanceof ECDataTitleBlock) {
                    ECDataTitleBlock data = (ECDataTitleBlock) sourceObj;

                    DialogEditTemplate dialog = new DialogEditTemplate(this.frame);

                    ECUIHandler uihandler = (ECUIHandler) bundle.get("ui_handler");

                    if (uihandler != null) {
                        Project prj = ProjectManager.getInstance().getProjectFromUIHandler(uihandler);
                        if (prj != null) {
                            dialog.setPreferences(prj.getPreferences());
                        }

                    }

                    ECDataTitleBlock newData = (ECDataTitleBlock) dialog.showDialog(data);
                    CommandHelper.sendECCommandUpdateTitleBlock(newData, uihandler, this);

                }

            }
        } else if (cmd == "change_title_block") {
            // call dialog to select another title-block
            if (bundle != null) {
                Object sourceObj = bundle.get("ec_data");
                if (sourceObj instanceof ECDataTitleBlock) {
                    ECDataTitleBlock data = (ECDataTitleBlock) sourceObj;

                    // Picks a replacement title block. With apply-to-all checked, every UI handler
                    // of the project owning the current handler receives it. Otherwise only the
                    // current handler does.
                    DialogSelectTitleBlock dialog = new DialogSelectTitleBlock(this.frame);
                    ECDataTitleBlock newData = (ECDataTitleBlock) dialog.showDialog(data);
                    if (newData != null) {

                        Object tmpObj;

                        if (dialog.isApplyToAllSelected()) {
                            tmpObj = bundle.get("ui_handler");
                            // If the handler belongs to no known project, apply-to-all updates
                            // nothing.
                            Project project = ProjectManager.getInstance().getProjectFromUIHandler((ECUIHandler) tmpObj);

                            if (project != null) {
                                for (ECUIHandler uihandler : (List<ECUIHandler>) (List) project.getAllECUIHandler()) {
                                    CommandHelper.sendECCommandUpdateTitleBlock(newData, uihandler, this);
                                }
                            }
                        } else {
                            CommandHelper.sendECCommandUpdateTitleBlock(newData, (ECUIHandler) bundle.get("ui_handler"), this);
                        }

                    }

                }

            }

        } //##############################
        // Valid Mates
        //##############################
        else if (cmd == "add_valid_mate") {
            // Needs ECData as "source" and a FlexModule under "flex_module". "fpoint" is passed on
            // as the placement point and may be absent.
            if (bundle != null) {
                Object sourceObj = bundle.get("source");
                Object extra = bundle.get("fpoint");
                Object flexM = bundle.get("flex_module");

                if ((sourceObj instanceof ECData) && (flexM instanceof FlexModule)) {
                    ECData defaultTarget = (ECData) sourceObj;
                    FlexModule module = (FlexModule) flexM;
                    ECData selData = null;

                    // If the source is already connected to a connector, that peer becomes the
                    // mate and no dialog appears. Otherwise the user picks a mate in a dialog
                    // scoped to the current diagram.
                    ECData peer = ECDataUtils.searchForConnectedConnector(defaultTarget);
                    if (peer == null) {
                        DialogAddValidMate dialog = new DialogAddValidMate(this.frame);

                        // The scope UID comes from the diagram of an ECableModule or from the UI
                        // handler of a SimpleModule. Any other module type leaves it empty.
                        String uidMCHandler = "";
                        if (module instanceof ECableModule) {
                            uidMCHandler = ((ECableModule) module).getDiagram().getUid();
                        } else if (module instanceof SimpleModule) {
                            uidMCHandler = ((SimpleModule) module).getUIHandler().getUid();
                        }
                        dialog.setDiagramUID(uidMCHandler);

                        selData = (ECData) dialog.showDialog(defaultTarget);
                    } else {
                        selData = peer;
                    }

                    // A cancelled dialog (null) adds nothing, and the branch returns STATUS_CANCEL
                    // even after a mate is added.
                    if (selData != null) {
                        CommandHelper.sendCommandAddValidMate(defaultTarget, selData, module, (FPoint) extra, null, this);
                    }
                }
            }
        }

        //##############################
        // Labels
        //##############################
        else if (cmd == "label_settings") {
            // Splits "object_array" into model data and UI components. When any UI component is
            // present, the data entries are ignored and label properties are edited on the UIs.
            // Otherwise label text is edited on the data.
            if (bundle != null) {
                Object ecCompObj = bundle.get("ec_comp");
                Object obj = bundle.get("object_array");

                Object[] uidArray = null;
                if ((obj != null) && obj.getClass().isArray()) {
                    uidArray = (Object[]) obj;
                }
                boolean alterData = false;

                List<ECDataUI> all = null;
                List<ECData> allData = null;
                for (Object o : uidArray) {
                    if (o instanceof ECData) {
                        if (allData == null) {
                            allData = new ArrayList<ECData>();
                        }
                        allData.add((ECData) o);
                    } else if (o instanceof ECDataUI) {
                        if (all == null) {
                            all = new ArrayList<ECDataUI>();
                        }
                        all.add((ECDataUI) o);
                    }
                }

                // The chosen list replaces "source" in the caller's bundle, which is then passed
                // whole to the dialog and the command.
                if (all != null) {
                    bundle.put("source", all);
                } else {
                    bundle.put("source", allData);
                    alterData = true;
                }
                if (alterData) {
                    // Data path: the label list goes out under "string_list" with command (10,
                    // 393216). It is sent even when the dialog returns null.
                    List<String> labels = (List<String>) new DialogShowLabelEditor(this.frame).showDialog(bundle);
                    bundle.put("string_list", labels);
                    Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MC, ECCommands.MC_ADD_PROPERTY_LABELS), bundle, this);

                } else {
                    // UI path: the dialog maps property names to their check state, and command
                    // (10, 327680) is sent only for a non-null map. Both paths return STATUS_CANCEL.
                    LinkedHashMap<String, Integer> hashMap = (LinkedHashMap<String, Integer>) new DialogLabelProperties(this.frame).showDialog(bundle);
                    if (hashMap != null) {
                        bundle.put("label_text_map", hashMap);
                        Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MC, ECCommands.MC_EDIT_LABELS), bundle, this);
                    }
                }

            }

        } else if (cmd == "new_text_box") {
            // Opens an empty editor. The new text box goes back under "ec_comp" with
            // "single_action" set, for the caller to place.
            DialogNoteEditor dialog = new DialogNoteEditor((frame));
            ECCompTextBox note = (ECCompTextBox) dialog.showDialog(null);
            if (note != null) {
                bundle.put("ec_comp", note);
                bundle.put("single_action", true);
                responce = STATUS_OK;

            }
        } else if (cmd == "update_text_box") {
            // Handles both free text boxes and notes. An edited text box is sent as command (52,
            // 0) with itself as the one-element "source" list.
            if (bundle != null) {
                Object obj = bundle.get("ec_comp");
                if (obj instanceof ECCompTextBox) {
                    ECCompTextBox comp = (ECCompTextBox) obj;
                    DialogNoteEditor dialog = new DialogNoteEditor((frame));
                    ECCompTextBox note = (ECCompTextBox) dialog.showDialog(comp);
                    if (note != null) {
                        List<ECDataUI> reference = new ArrayList<ECDataUI>();
                        reference.add((ECDataUI) note);
                        bundle.put("source", reference);
                        Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_UPDATE_COMPONENT_UI, 0), bundle, this);
                        responce = STATUS_OK;

                    }
                } else if (obj instanceof ECCompNote) {
                    // A note is edited through a temporary text box that holds its text and text
                    // settings. The editor is built with its second constructor flag set.
                    ECCompNote comp = (ECCompNote) obj;
                    ECCompTextBox copy = new ECCompTextBox();
                    copy.setText(comp.getText());
                    copy.getTextSettings().update(comp.getTextSettings());

                    DialogNoteEditor dialog = new DialogNoteEditor((frame), true);
                    copy = (ECCompTextBox) dialog.showDialog(copy);
                    if (copy != null) {
                        String text = copy.getText();
                        // Only changed text updates the note. A copy of its data gets the new HTML
                        // description and is sent as a model update for the Project under
                        // "ec_project". This path returns STATUS_CANCEL either way.
                        if (!text.equals(comp.getText())) {
                            ECDataNote data = comp.getData();
                            if (data != null) {
                                ECDataNote dataCopy = (ECDataNote) data.getCopy();
                                dataCopy.setDescHTML(text);
                                Object tmpObj = bundle.get("ec_project");
                                if (tmpObj instanceof Project) {
                                    Project project = (Project) tmpObj;
                                    List<ECData> datas = new ArrayList<ECData>();
                                    datas.add(dataCopy);
                                    CommandHelper.sendCommandUpdateModelComponent(datas, project, project.getDataHandler(), this);

                                }

                            }
                        }
                    }
                }

            }

        } else if (cmd == "update_note") {
            // Edits a note from its data alone. The "HTML" value seeds the editor, with null
            // treated as empty text, and the editor is parented to Director.getInstance().
            if (bundle != null) {
                Object obj = bundle.get("ec_data");
                if (obj instanceof ECDataNote) {
                    ECDataNote dataNote = (ECDataNote) obj;
                    ECCompTextBox copy = new ECCompTextBox();
                    String text = (String) dataNote.getDataWithKey("HTML");
                    if (text == null) {
                        text = "";
                    }
                    copy.setText(text);

                    DialogNoteEditor dialog = new DialogNoteEditor(Director.getInstance(), true);
                    copy = (ECCompTextBox) dialog.showDialog(copy);

                    if (copy != null) {

                        String textNew = copy.getText();
                        // Only changed text produces an update. A data copy is sent through the
                        // note's own root project, and nothing is sent when the note has none.
                        if (!textNew.equals(text)) {
                            ECData dataCopy = dataNote.getCopy();
                            dataCopy.setDescHTMLValue(textNew);
                            Project prj = dataNote.getRootProject();
                            if (prj != null) {
                                List<ECData> datas = new ArrayList<ECData>();
                                datas.add(dataCopy);
                                CommandHelper.sendCommandUpdateModelComponent(datas, prj, prj.getDataHandler(), this);

                            }
                        }

                    }

                }

            }

        } //##############################
        // Extra Propeties
        //##############################
        else if (cmd == "edit_extra_properties") {
            // Data not held by a data handler gets the extra properties directly, and the result
            // stays STATUS_CANCEL. Data held in a handler comes back as a copy under "source" with
            // STATUS_OK, for the caller to apply.
            if (bundle != null) {
                Object obj = bundle.get("ec_data");
                if (obj instanceof ECData) {
                    ECData data = (ECData) obj;
                    ECData dataCopy = (ECData) new DialogExtraProperites(this.frame).showDialog(data);
                    if (dataCopy != null) {
                        if (data.getRootDataHandler() == null) {
                            data.setExtraData(dataCopy.getExtraData());
                        } else {
                            bundle.put("source", dataCopy);
                            responce = STATUS_OK;
                        }
                    }
                }
            }
        } // ##############################
        // Export data to CSV, TXT, HTML
        // ##############################
        else if (cmd == "csv_export_dialog") {
            //Export CSV dialog
            if (bundle != null) {
                // Asks for a target path, then lets CSVExportDialog write the CSVExport found
                // under "csv_export". OK comes from that dialog's result.
                Object exportObj = bundle.get("csv_export");
                if (exportObj instanceof CSVExport) {
                    JFileChooser fc = new JFileChooser();
                    FileNameExtensionFilter filter = new FileNameExtensionFilter("CSV (*.csv)", "csv");
                    fc.addChoosableFileFilter(filter);
                    fc.setFileFilter(filter);
                    fc.setDialogTitle("Export");
                    fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

                    int choice = fc.showSaveDialog(this.frame);
                    if (choice == JFileChooser.APPROVE_OPTION) {
                        File f = fc.getSelectedFile();
                        if (f != null) {
                            String file = f.getAbsolutePath();
                            // Appends ".csv" unless the last four characters already match,
                            // ignoring case. "report" becomes "report.csv", while "DATA.CSV" stays
                            // as it is.
                            if (!file.substring(file.length() - 4, file.length()).toLowerCase().equals(".csv")) {
                                file += ".csv";
                            }

                            CSVExport data = (CSVExport) exportObj;
                            if (new CSVExportDialog(this.frame).showDialog(data, file)) {
                                responce = STATUS_OK;
                            }
                        }
                    }
                }
            }
        } else if (cmd == "txt_tab_export_dialog") {
            //Export ANY dialog
            if (bundle != null) {
                // Same flow as the CSV export, but with a .txt target and a tab delimiter set on
                // the export dialog.
                Object exportObj = bundle.get("csv_export");
                if (exportObj instanceof CSVExport){// could be made ABSTRACT EXPORT
                    JFileChooser fc = new JFileChooser();
                    FileNameExtensionFilter filter = new FileNameExtensionFilter("TXT (*.txt)", "txt");
                    fc.addChoosableFileFilter(filter);
                    fc.setFileFilter(filter);
                    fc.setDialogTitle("Export");
                    fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

                    int choice = fc.showSaveDialog(this.frame);
                    if (choice == JFileChooser.APPROVE_OPTION) {
                        File f = fc.getSelectedFile();
                        if (f!= null){
                            String file = f.getAbsolutePath();
                            if (!file.substring(file.length()-4, file.length()).toLowerCase().equals(".txt")){
                                file +=".txt";
                            }

                            CSVExport data = (CSVExport) exportObj;
                            CSVExportDialog dialog =  new CSVExportDialog(this.frame, "Exporting txt...");
                            dialog.setDelim('\t');
                            if (dialog.showDialog(data,file)) {
                                responce = STATUS_OK;
                            }
                        }
                    }

                }
            }
        } else if (cmd == "html_export_dialog") {
            //Export ANY dialog
            if (bundle != null) {
                // Exports either a ready HTML string ("string_html") or the markup of an
                // HTMLViewerPane. When both are given, the string wins.
                Object exportObj1 = bundle.get("string_html");
                Object exportObj2 = bundle.get("html_viewer_pane");
                if ((exportObj1 instanceof String) || (exportObj2 instanceof HTMLViewerPane)) {//could be HTMLObject (interface)
                    JFileChooser fc = new JFileChooser();
                    FileNameExtensionFilter filter = new FileNameExtensionFilter("HTML Web Page (*.htm, *.html)", "html");
                    fc.addChoosableFileFilter(filter);
                    fc.setFileFilter(filter);
                    fc.setDialogTitle("Export");
                    fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

                    int choice = fc.showSaveDialog(this.frame);
                    if (choice == JFileChooser.APPROVE_OPTION) {
                        File f = fc.getSelectedFile();
                        if (f != null) {
                            String file = f.getAbsolutePath();
                            // Appends ".html" unless the path already ends with it in any case, so
                            // "index" becomes "index.html".
                            if (!file.substring(file.length() - 5, file.length()).toLowerCase().equals(".html")) {
                                file += ".html";
                            }

                            byte[] bytes = null;

                            GeneralExportDialog dialog = new GeneralExportDialog(this.frame, "Exporting HTML...", null);
                            if (exportObj1 != null) {
                                // String.getBytes() encodes with the platform default charset.
                                bytes = ((String) exportObj1).getBytes();
                                if (dialog.showDialog(bytes, file)) {
                                    responce = STATUS_OK;
                                }
                            } else if (exportObj2 != null) {
                                HTMLViewerPane panel = (HTMLViewerPane) exportObj2;
                                panel.refreshView();
                                bytes = panel.printHTML().getBytes();
                                if (dialog.showDialog(bytes, file)) {
                                    responce = STATUS_OK;
                                }
                            }

                        }
                    }
                }
            }
        } else if (cmd == "html_to_pdf_export_dialog") {
            //Export ANY dialog
            if (bundle != null) {
                // PDF export works only from an HTMLViewerPane. Its generated page images are
                // handed to GeneralBatikExporter with the "PDF" format.
                Object exportObj2 = bundle.get("html_viewer_pane");
                if ((exportObj2 instanceof HTMLViewerPane)) {//could be HTMLObject (interface)
                    JFileChooser fc = new JFileChooser();
                    FileNameExtensionFilter filter = new FileNameExtensionFilter("Portable Document Format (*.pdf)", "pdf");
                    fc.addChoosableFileFilter(filter);
                    fc.setFileFilter(filter);
                    fc.setDialogTitle("Export");
                    fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

                    int choice = fc.showSaveDialog(this.frame);
                    if (choice == JFileChooser.APPROVE_OPTION) {
                        File f = fc.getSelectedFile();
                        if (f != null) {
                            String file = f.getAbsolutePath();
                            if (!file.substring(file.length() - 4, file.length()).toLowerCase().equals(".pdf")) {
                                file += ".pdf";
                            }

                            GeneralBatikExporter dialog = new GeneralBatikExporter(this.frame, "Exporting PDF...", null);
                            if (exportObj2 != null) {
                                HTMLViewerPane panel = (HTMLViewerPane) exportObj2;
                                panel.refreshView();
                                // pack() makes the small frame and the pane displayable and laid
                                // out before generateImages runs. Adding the pane here also
                                // removes it from any container it was in, since a Swing component
                                // has only one parent. The frame is hidden and disposed after the
                                // export, also when it fails.
                                JFrame hidden = new JFrame();
                                hidden.setPreferredSize(new Dimension(50, 50));
                                hidden.add(panel);
                                hidden.pack();
                                hidden.setLocationRelativeTo(null);
                                hidden.setResizable(false);
                                hidden.setVisible(true);

                                try {
                                    if (dialog.showDialog(panel.generateImages(), "PDF", file)) {
                                        responce = STATUS_OK;
                                    }
                                } finally {
                                    hidden.setVisible(false);
                                    hidden.dispose();
                                }
                            }
                        }
                    }
                }
            }
        } // ##############################
        // Attach other files
        // ##############################
        else if ((cmd == "add_attachment") || (cmd == "import_attachment")) {
            // Add attachment chooser
            if (bundle != null) {

                // Multi-select open chooser that starts in the stored attachment folder. The add
                // and import commands share it.
                FileChooser fc = new FileChooser();
                fc.setMultiSelectionEnabled(true);
                String atOpen = "";
                atOpen = SharedPreferences.getInstance().getSettings().getPathAttachment();

                if ((atOpen != null) && (!atOpen.isEmpty())) {
                    File startIn = new File(atOpen);
                    if (startIn.exists() && startIn.isDirectory()) {
                        fc.setCurrentDirectory(startIn);
                    }
                }
                int choice = fc.showOpenDialog(Director.getInstance());
                if (choice == JFileChooser.APPROVE_OPTION) {
                    File[] selFiles = fc.getSelectedFiles();
                    if (selFiles != null) {
                        List<File> files = new ArrayList<File>();
                        for (File file : selFiles) {

                            // Only regular files are kept, so selected folders are dropped.
                            if (file.isFile()) {
                                files.add(file);
                            }

                        }
                        // The first selection's folder becomes the stored attachment folder, even
                        // when every selection was a folder. Settings are saved only when it
                        // changes.
                        if (selFiles.length > 0) {
                            String dir = selFiles[0].getParent();
                            if (dir != null) {
                                if (!SharedPreferences.getInstance().getSettings().getPathAttachment().equals(dir)) {
                                    SharedPreferences.getInstance().getSettings().setPathAttachment(dir);
                                    SharedPreferences.getInstance().saveSettings();
                                }
                            }
                        }
                        // OK only when at least one regular file remains. The files go back as an
                        // array under "object_array".
                        if (!files.isEmpty()) {
                            responce = STATUS_OK;
                            bundle.put("object_array", files.toArray());
                        }
                    }
                }

            }

        } // ##############################
        // Panel Planner
        // ##############################
        else if (cmd == "select_pp3") {
            // Chooses a pp3 project to import, starting in the stored pp3 folder, with "Import" as
            // the approve button and no accept-all filter.
            if (bundle != null) {
                String extImport = "pp3";
                FileChooser fc = new FileChooser();
                FileNameExtensionFilter filterImport= new FileNameExtensionFilter("Panel Planner Project (."+extImport+")", extImport);
                fc.addChoosableFileFilter(filterImport);
                fc.setFileFilter(filterImport);
                fc.setDialogTitle("Choose Panel Planner Project Location");
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fc.setAcceptAllFileFilterUsed(false);
                fc.setMultiSelectionEnabled(false);

                String ppPath = SharedPreferences.getInstance().getSettings().getPPPath();
                if ((ppPath != null) && (!ppPath.isEmpty())) {
                    File startIn = new File(ppPath);
                    if (startIn.exists() && startIn.isDirectory()) {
                        fc.setCurrentDirectory(startIn);
                    }
                }
                fc.setApproveButtonText("Import");

                int choice = fc.showOpenDialog(this.frame);
                if (choice == JFileChooser.APPROVE_OPTION) {
                    responce = STATUS_OK;
                    File fch = fc.getSelectedFile();
                    if (fch != null) {
                        String file = fch.getAbsolutePath();
                        // ".pp3" is appended when missing, so picking "plant" returns file
                        // "plant.pp3" with file_name "plant".
                        if (StringUtils.checkForExtension(file, extImport)) {
                            File f = new File(file);
                            bundleOut.put("file_name", f.getName().replace("." + extImport, ""));
                            bundleOut.put("file", f);
                        } else {
                            File f = new File(file + "." + extImport);
                            bundleOut.put("file_name", f.getName().replace("." + extImport, ""));
                            bundleOut.put("file", f);
                        }

                        // The folder is remembered for the next import and written only on change.
                        String dir = fch.getParent();
                        if (dir != null) {
                            if (!SharedPreferences.getInstance().getSettings().getPPPath().equals(dir)) {
                                SharedPreferences.getInstance().getSettings().setPPPath(dir);
                                SharedPreferences.getInstance().saveSettings();
                            }
                        }
                    }
                }
            }
        } //
        else if (cmd == "import_pp3") {
            // Converts a pp3 file. A progress dialog stays visible while the XML is read and
            // parsed, then the user picks where to save the new project.
            if (bundle != null) {
                Object obFile = bundle.get("file");
                if (obFile instanceof File) {
                    File file = (File) obFile;

                    DialogImportPP3 dialog = new DialogImportPP3(Director.getInstance());
                    dialog.setVisible(true);

                    if (file.isFile()) {
                        String xml = FileLoader.getInstance().loadText(file.getAbsolutePath());
                        BaseXDO workPlan = null;
                        try {
                            // Invalid XML is only printed. workPlan stays null, and the branch
                            // returns STATUS_CANCEL.
                            workPlan = BaseXDO.initFromXML(xml);
                        } catch (InvalidXDO e1) {
                            e1.printStackTrace();
                        }
                        // Only a Workplan root continues. The suggested project name is the pp3
                        // base name plus the project extension, so plant.pp3 gives plant.<ext>.
                        if (workPlan instanceof Workplan) {
                            ProjectEntry newProject = new ProjectEntry();
                            newProject.setName(FileUtils.removeExtension(file.getName()) + "." + ECExtention.getInstance().getProjectExt());
                            bundle.put("ec_project_entry", newProject);
                            // Reuses the new-project chooser on the same bundle, which overwrites
                            // "file" and "file_name" with the chosen save target. Its result
                            // decides whether the import goes on.
                            boolean pathOK = showDialog("file_chooser_new_project", bundleOut);

                            obFile = bundle.get("file");
                            if (obFile instanceof File) {
                                if (pathOK) {
                                    // On approval the caller receives a ProjectModel built from
                                    // the pp3 file's path and base name, plus the parsed Workplan.
                                    bundleOut.put("ec_project", new ProjectModel(file.getPath(), FileUtils.removeExtension(file.getName())));
                                    bundleOut.put("workplan", (Workplan) workPlan);
                                    responce = STATUS_OK;
                                }
                            }

                        }

                    }
                    // The progress dialog is hidden whether or not the import went ahead.
                    dialog.setVisible(false);
                }
            }
        } // ##############################
        // Dev
        // ##############################
        else if (cmd == "new_dialog") {
            if (bundle != null) {
                // The chosen option is returned as an Integer under "integer". Null from the
                // dialog means cancel.
                Integer choice = (Integer) new DialogNewProject(this.frame, "New").showDialog(null);
                if (choice != null) {
                    responce = STATUS_OK;
                    bundle.put("integer", choice);
                }
            }
        } else if (cmd == "open_dialog") {
            // Open chooser for both projects and libraries. It offers a combined filter plus one
            // filter per project and per library extension.
            if (bundle != null) {
                FileChooser fc = new FileChooser();
                String atOpen = ECExtention.getInstance().getProjectExt();
                FileNameExtensionFilter filterOpen = null;
                // The combined filter accepts both the project and the library extension. It is
                // sorted with the others by FileFilterComparator and is then selected explicitly.
                filterOpen = new FileNameExtensionFilter("Wiring Planner Files (." + ECExtention.getInstance().getProjectExt() + ", ." + ECExtention.getInstance().getLibraryExt() + ")", new String[]{ECExtention.getInstance().getProjectExt(), ECExtention.getInstance().getLibraryExt()});

                String filePath = bundleOut.getString("file_path");

                if (filePath != null && !filePath.isEmpty()) {
                    File startIn = new File(filePath);
                    if (startIn.exists() && startIn.isDirectory()) {
                        fc.setCurrentDirectory(startIn);
                    }
                }

                List<FileFilter> filtersList = new ArrayList<FileFilter>();

                filtersList.add(filterOpen);

                for (String ext : ECExtention.getInstance().getProjectExts()) {
                    FileNameExtensionFilter filter = new FileNameExtensionFilter(ECExtention.getInstance().getExtDescription(ext), ext);
                    filtersList.add(filter);
                }

                Collection<String> exts = ECExtention.getInstance().getLibExts();
                for (String ext : exts) {
                    FileNameExtensionFilter filter = new FileNameExtensionFilter(ECExtention.getInstance().getLibExtDescription(ext), ext);
                    filtersList.add(filter);
                }

                Collections.sort(filtersList, new FileFilterComparator(true));
                for (FileFilter filter : filtersList) {
                    fc.addChoosableFileFilter(filter);
                }

                if (filterOpen != null) {
                    fc.setFileFilter(filterOpen);
                }

                fc.setDialogTitle("Open");
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                int choice = fc.showOpenDialog(this.frame);
                if (choice == JFileChooser.APPROVE_OPTION) {
                    responce = STATUS_OK;
                    File selFile = fc.getSelectedFile();
                    if (selFile != null) {
                        String file = selFile.getAbsolutePath();
                        bundleOut.put("file", new File(file));
                        // "integer" tells the caller what was picked: 2 when the file name
                        // contains a dot followed by any library extension, otherwise 1 for a
                        // project.
                        int which = 1;

                        for (String ext : exts) {
                            if (selFile.getName().contains("." + ext)) {
                                which = 2;
                            }
                        }

                        bundle.put("integer", which);
                    }
                }

            }
        } // ##############################
        // Tables
        // ##############################
        else if (cmd == "create_table_model") {
            // Builds a table from the data, or the data behind UI components, in "object_array".
            // It returns false at once when the array is missing or empty, when "data_handler" is
            // not an ECDataHandler, or when no data remains.
            Object tmpObj;

            Object obj = bundle.get("object_array");
            Object partObj = bundle.get("data_handler");
            Object includes = bundle.get("ec_data");

            if (obj == null) {
                return false;
            }
            if (((Object[]) obj).length == 0) {
                return false;
            }

            if (!(partObj instanceof ECDataHandler)) {
                return false;
            }
            ECDataHandler partHandler = (ECDataHandler) partObj;
            List<ECData> rootDatas = new ArrayList<ECData>();
            for (int i = 0; i < ((Object[]) obj).length; i++) {
                tmpObj = ((Object[]) obj)[i];
                ECData dataObj = null;
                if (tmpObj instanceof ECData) {
                    dataObj = (ECData) tmpObj;
                } else if (tmpObj instanceof ECDataUI) {
                    dataObj = ((ECDataUI) tmpObj).getData();
                }
                if (dataObj != null) {
                    // Duplicates are dropped, so two UI components for the same data contribute it
                    // only once.
                    if (!rootDatas.contains(dataObj)) {
                        rootDatas.add(dataObj);
                    }
                }

            }
            if (rootDatas.isEmpty()) {
                return false;
            }

            List<String> declarations = null;

            // A table template under "ec_data" supplies the starting column declarations. Without
            // one, declarations stay null.
            if (includes instanceof ECDataTableTemplate) {
                ECDataTableTemplate templateReference = (ECDataTableTemplate) includes;

                declarations = new ArrayList<String>(templateReference.getColumnList());

            }

            // getChilds appends each root's children into one shared list, so the dialog sees the
            // children of every root together.
            List<ECData> childs = new ArrayList<ECData>();
            for (ECData rootData : rootDatas) {
                rootData.getChilds(childs);
            }

            ECDataTable data = (new DialogEditTable(this.frame)).showCreateDialog(childs, declarations);

            if (data != null) {
                ECData[] arrayData = new ECData[1];
                arrayData[0] = data;

                // A non-null table is pasted into the handler's project as a single model
                // component. A cancelled dialog pastes nothing.
                CommandHelper.sendCommandPasteModelComponent(partHandler.getRootProject(), partHandler, arrayData, false, this);

            }

        } else if (cmd == "edit_table_model") {
            Object tmpObj = bundle.get("source");

            // Returns false unless "source" is a table.
            if (!(tmpObj instanceof ECDataTable)) {
                return false;
            }

            ECDataTable origTable = (ECDataTable) tmpObj;

            ECDataTable tableData = (new DialogEditTable(this.frame)).showEditDialog(origTable);

            ECDataHandler partHandler = origTable.getRootDataHandler();
            if (tableData != null) {
                // The edited copy is sent as a model update, with the original table as the last
                // argument.
                CommandHelper.sendCommandUpdateModelComponent(tableData, partHandler.getRootProject(), partHandler, tmpObj);
            }

        }

        // ##############################
        // General UI
        // ##############################
        else if (cmd == "swap_pins") {
            // The dialog reads the whole bundle and returns a map of contacts to swap. A
            // non-empty map is sent to the module under "flex_module".
            if (bundle.get("source") instanceof ECDataUI) {
                Map<ECData, ECData> swap = (Map<ECData, ECData>) new DialogSwapPins(this.frame).showDialog(bundle);
                if ((swap != null) && (!swap.isEmpty())) {
                    CommandHelper.sendMCCommandSwapContacts((FlexModule) bundle.get("flex_module"), swap, this);

                }

            }
        } else if (cmd == "substitute_model") {
            if (bundle.get("source") instanceof ECDataUI) {
                // Show dialog for a picker for all the new comp
                DialogSubstituteModelElement dialog = new DialogSubstituteModelElement(this.frame);
                ECDataUI uiElem = (ECDataUI) bundle.get("source");
                ECData data = uiElem.getData();
                if (data != null) {
                    Project prj = data.getRootProject();
                    if (prj != null) {
                        Bundle newBundle = new Bundle();
                        newBundle.put("ec_data", data);
                        newBundle.put("ui_handler", prj.getDiagramWithUID(uiElem.getDiagramUID()));

                        ECData replaceWith = (ECData) dialog.showDialog(newBundle);
                        if (replaceWith != null) {
                        }
                    }
                }
            }

        } else if (cmd == "offsheet_connections") {
            // Hands the whole bundle to the dialog, and the result stays STATUS_CANCEL.
            DialogAddOffsheetConnection dialog = new DialogAddOffsheetConnection(this.frame);
            dialog.showDialog(bundle);

        } // ##############################
        // Project Manager
        // ##############################
        else if (cmd == "delete_model_components_dialog") {
            // Works on a list of model components. The project is the first non-null root project
            // among them, and no dialog opens when none has one.
            Object tmpObj = bundle.get("source");

            if (GeneralUtils.checkIfValidList(tmpObj, ECData.class)) {
                List<ECData> dataComp = (List<ECData>) tmpObj;

                Project prj = null;
                for (ECData data : dataComp) {
                    prj = data.getRootProject();
                    if (prj != null) {
                        break;
                    }
                }

                if (prj != null) {
                    // The dialog returns the components the user chose to delete, or null on
                    // cancel. They are removed by one delete command for that project.
                    List<ECData> unused = (List<ECData>) new DialogDeleteModelComponents(this.frame).showDialog(dataComp);

                    if (unused != null) {
                        Object[] uidArray = unused.toArray();
                        CommandHelper.sendCommandDeleteModelComponent(prj, null, uidArray, null, false, false, this);
                    }
                }
            } else {
                // Reached when "source" does not pass GeneralUtils.checkIfValidList for ECData.
                JOptionPane.showMessageDialog(this.frame, "No unused model component found.", "Clean model", JOptionPane.INFORMATION_MESSAGE);
            }
        } else if (cmd == "remove_library_dependency") {

        } else if (cmd == "create_table_ui") {// TABLE UI
            DialogEditTableUi dialog = new DialogEditTableUi(this.frame);

            Object dataObj = bundle.get("source");
            Object dataHandlerObj = bundle.get("data_handler");
            Object uiHandlerObj = bundle.get("ui_handler");
            Object extra = bundle.get("fpoint");

            // Needs the table data, its data handler and the target UI handler. "fpoint" is an
            // optional insert position.
            if ((dataObj instanceof ECDataTable) && (dataHandlerObj instanceof ECDataHandler) && (uiHandlerObj instanceof ECUIHandler)) {
                ECDataTable source = (ECDataTable) dataObj;
                ECCompTable comp = dialog.showCreateDialog(source);
                ECUIHandler uiHandler = (ECUIHandler) uiHandlerObj;
                ECDataHandler dataHandler = (ECDataHandler) dataHandlerObj;

                if (comp != null) {

                    // A fresh table UI is built for the data. It then takes the dialog's settings
                    // and the data's column sizes before being reinitialized.
                    ECCompTable compTable = (ECCompTable) uiHandler.getUIManager().getBuilder().buildUI(source);
                    compTable.updateData(comp, false);

                    compTable.getTableModel().setColumnSize(source.getColSize());
                    compTable.reinitializeComponent();

                    List<ECDataUI> comps = new ArrayList<ECDataUI>(1);// only want to copy this one item
                    comps.add(compTable);

                    // Inserted through a copy container set to always create a new UI, even when
                    // one already exists for this table. Command (55, 0) carries it with the
                    // project and the UI handler.
                    ECUICopyContainer container = new ECUICopyContainer(comps.toArray(), uiHandler);
                    container.setCreateNewUIsIfExist(true);// for tables we always want inserts
                    if (extra instanceof FPoint) {
                        container.setPosition((FPoint) extra);
                    }

                    Bundle commandBundle = new Bundle();
                    commandBundle.put("ui_copy_container", container);
                    commandBundle.put("ec_project", dataHandler.getRootProject());
                    commandBundle.put("ui_handler", uiHandler);

                    Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_ADD_COMPONENT_UI, 0), commandBundle, this);
                }
            }

        } else if (cmd == "edit_table_ui") {// TABLE UI

        } // ##############################
        // Library
        // ##############################
        else if (cmd == "library_info_dialog") {
            Object tmpObj = bundle.get("source");
            if (tmpObj instanceof ECLibrary) {
                ECLibrary lib = (ECLibrary) tmpObj;
                DialogLibraryInfo dialog = new DialogLibraryInfo(this.frame);
                dialog.showDialog(lib);

            }
        } // ##############################
        // Settings
        // ##############################
        else if (cmd == "crash_report") {

            // The crash log comes from "source" and the zip file from "file". Both are read only
            // on the first call, when the dialog is created.
            if (this.crashDialog == null) {
                this.crashDialog = new DialogCrashReport(this.frame);
                String crashLog = bundle.getString("source");
                File zipFile = (File) bundle.getObject("file", File.class);

                this.crashDialog.showDialog(zipFile, crashLog);
                responce = STATUS_OK;
            }

        } else if (cmd == "change_license") {

        }  // ##############################
        else if (cmd == "disable_license") {
            // Deactivation uses the user.bin path from FileManager. OK follows the license
            // manager's result.
            if (ECLicenseManager.getInstance().deactivateLicense(this.frame, FileManager.getInstance().getFileFullPath("user.bin"), true)) {
                responce = STATUS_OK;
            }
        }
        // Libraries menu flow
        // ##############################
        else if (cmd == "file_chooser_open_library") {
            // Opens the library chooser in open mode. A non-null path becomes "file".
            String file = showFileChooserForECL(false);

            if (file != null) {
                responce = STATUS_OK;
                bundleOut.put("file", new File(file));
            }

        }  // ##############################
        else if (cmd == "file_chooser_export_library") {
            // Save mode offers only the default library extension and asks before overwriting.
            String file = showFileChooserForECL(true);

            if (file != null) {
                responce = STATUS_OK;
                bundleOut.put("file", new File(file));
            }

        }  // ##############################
        // Graphic importer
        // ##############################
        else if (cmd == "import_graphical_components") {
            // Runs the graphical import dialog with no input, and the result stays STATUS_CANCEL.
            new DialogImportGraphicalComponents(this.frame).showDialog(null);
        }  // ##############################
        // External import
        // ##############################
        else if (cmd == "connector_importer") {
            // The CSV import dialog returns the affected project, which the project manager is
            // then told about.
            Project prj = new DialogAddToLibraryCSV(this.frame).showDialog();
            ProjectManager.getInstance().notifyUpdate(prj);
        }  // ##############################
        // Export
        // ##############################
        else if (cmd == "export") {
            // PDF export of a ProjectModel's imageable items, with the model's name as the default
            // file name.
            Object sourceObj = bundle.get("source");
            if (sourceObj instanceof ProjectModel) {
                ProjectModel source = (ProjectModel) sourceObj;

                DialogExport dialog = null;
                try {
                    dialog = new DialogExport(this.frame);
                    dialog.setExportDefaultName(source.getName());
                    dialog.showDialog(source.getImageableList());
                } catch (RuntimeException e) {
                    LogManager.getLogger(ECDialogManager.class).error("Could not prepare PDF export", e);
                    JOptionPane.showMessageDialog(this.frame,
                            "Could not prepare PDF export. See the application log for details.",
                            "Export error",
                            JOptionPane.ERROR_MESSAGE);
                } finally {
                    // releaseExportResources runs on every exit, normal or failed, once the dialog
                    // exists.
                    if (dialog != null) {
                        dialog.releaseExportResources();
                    }
                }
            } else {
                // Any source other than a ProjectModel only produces a warning.
                JOptionPane.showMessageDialog(this.frame, "No project selected that is eligible for export.", "Export warning", JOptionPane.WARNING_MESSAGE);
            }
        }  // ##############################
        // Content editors
        // ##############################
        else if (cmd == "create_symbol_in_project") {
            // Reads bundleOut, so a null bundle cannot fail here. The folder dialog returns a
            // bundle holding the chosen project and destination, which build a custom passive from
            // the template's UID.
            if (bundleOut.get("source") instanceof ECDataEditorTemplate) {
                ECDataEditorTemplate source = (ECDataEditorTemplate) bundleOut.get("source");
                Bundle bundle1 = (Bundle) (new DialogSelectFolder(this.frame,
                        "Create Graphical Component", "Select the library or project where the part will be saved.").showDialog(null));
                if (bundle1 != null) {
                    CommandHelper.sendACCommandBuildCustomPassive((Project) bundle1.get("ec_project"), bundle1.get("source"),
                            source.getTemplateUID(), true, null);
                }
            }
        } // ##############################
        // Model componets
        // ##############################
        else if (cmd == "edit_symbol") {
            // Edits a passive symbol. The edited copy is sent as a model update only when the
            // symbol sits in a data handler.
            if (bundle.get("source") instanceof ECDataPassive) {
                ECDataPassive source = (ECDataPassive) bundle.get("source");
                ECDataPassive ret = (ECDataPassive) new DialogEditSymbol(this.frame).showDialog(source);
                List<ECData> list = new ArrayList<ECData>();
                list.add(ret);
                if (ret != null) {
                    ECDataHandler dataHandler = source.getRootDataHandler();
                    if (dataHandler != null) {
                        CommandHelper.sendCommandUpdateModelComponent(list, dataHandler.getRootProject(), dataHandler, this);
                    }
                }

            }
        } // ##############################
        // Error table
        // ##############################
        else if (cmd == "error_table") {

            // Shows a list of AbstractError entries. Nothing comes back.
            Object source = bundle.get("source");
            if (GeneralUtils.checkIfValidList(source, AbstractError.class)) {
                List<AbstractError> list = (List<AbstractError>) source;
                new DialogErrorViewer(this.frame).showDialog(list);
            }
        } // ##############################
        // Model componets
        // ##############################
        else if (cmd == "merge_diagram") {
            // Resolves the linked diagram by path in its root project and replaces "source" with
            // that UI handler before the inject dialog reads the bundle. The handler is null when
            // there is no project.
            if (bundle.get("source") instanceof ECDiagramLink) {
                ECDiagramLink source = (ECDiagramLink) bundle.get("source");
                Project project = source.getRootProject();
                ECUIHandler entry = null;
                if (project != null) {
                    entry = project.getDiagramWithPath(source.getPath());
                }
                bundle.put("source", entry);
                new DialogInjectDiagram(this.frame).showDialog(bundle);

            }
        }// ##############################
        // Model componets
        // ##############################
        else if (cmd == "recover_project_dialog") {
            // Backup entries are built for all open projects. Each entry the user marks is
            // recovered by its own command.
            List<Project> currentProjects = ProjectManager.getInstance().getAllProjects();

            List<ProjectBackupEntry> projects = ProjectManager.getInstance().getProjectBackupHelper().generateBackupEntryList(currentProjects);
            List<ProjectBackupEntry> pBE = (List<ProjectBackupEntry>) ((new DialogRecoverProjectDialog(this.frame)).showDialog(projects));

            if (pBE != null) {
                for (ProjectBackupEntry entry : pBE) {
                    if (entry.isSelectBackup()) {
                        CommandHelper.sendECCommandRecoverFromBackup(entry, this);
                    }
                }
            }
        } // ##############################
        // Support Requests
        // ##############################
        else if (cmd == "support_request") {
            new DialogErrorReport(this.frame).showDialog(null);
        } // ##############################
        // Apply Harness Lengths
        // ##############################
        else if (cmd == "harness_length") {
            // Harness lengths are applied to the given ProjectModel by the dialog itself.
            Object sourceObj = bundle.get("source");
            if (sourceObj instanceof ProjectModel) {
                new DialogApplyHarnessLengths(this.frame).showDialog((ProjectModel) sourceObj);
            }
        }// ##############################
        // Model componets
        // ##############################
        else if (cmd == "import_to_library") {
            // Copies the components chosen from the source library into the library under
            // "ec_library". It then notifies the project that owns the target library, if there is
            // one.
            Object tmpObj1 = bundle.get("source");
            Object tmpObj2 = bundle.get("ec_library");
            if ((tmpObj1 instanceof ECLibrary) && (tmpObj2 instanceof ECLibrary)) {
                ECLibrary library = (ECLibrary) tmpObj2;
                ECLibrary source = (ECLibrary) tmpObj1;
                List<ECData> retValue = (List<ECData>) new DialogImportFromLibrary(this.frame).showDialog(library, source);
                if (retValue != null) {
                    ECDataHandlerHelper helper = new ECDataHandlerHelper();
                    helper.importToLibrary(library, retValue);
                    Project project = ProjectManager.getInstance().getProjectFromDataHandler(library);
                    if (project != null) {
                        ProjectManager.getInstance().notifyUpdate(project);
                    }

                }

            }
        }// ##############################
        // Preferences
        // ##############################
        else if (cmd == "preferences") {
            // Without a project, the global preferences are edited. With one, the project's own
            // preferences are edited, starting from the global ones when it has none.
            Project project = ECBundler.extractProject(bundle);
            DialogSettings dialog = new DialogSettings(this.frame);
            if (project == null) {
                PreferencesXdo oldPrefences = SharedPreferences.getInstance().getPreferencesXdo();
                PreferencesXdo newPrefernces = (PreferencesXdo) dialog.showDialog(oldPrefences);

                if (newPrefernces != null) {
                    // Global changes are stored and saved only when the dialog returns a result.
                    SharedPreferences.getInstance().setPreferences(newPrefernces);
                    SharedPreferences.getInstance().savePreferences();
                }

                // Every model project whose preferences object is the shared one (same reference)
                // is revalidated, even when the dialog was cancelled.
                Collection<Project> projects = ProjectManager.getInstance().getModelProjects();

                for (Project projectInner : projects) {
                    if (projectInner.getPreferences() == SharedPreferences.getPreferences()) {
                        projectInner.revalidatePreferences();
                    }

                }
            } else {
                dialog.enableProjectSpecificDialog(project);
                PreferencesXdo oldPrefences = project.getPreferencesXDO();
                if (oldPrefences == null) {
                    oldPrefences = SharedPreferences.getInstance().getPreferencesXdo();
                }
                PreferencesXdo newPrefernces = (PreferencesXdo) dialog.showDialog(oldPrefences);
                if (newPrefernces != null) {

                    // A result with no children clears the project's own preferences. Otherwise
                    // the result becomes the project's preferences.
                    if (newPrefernces.countChildren() == 0) {
                        project.setPreferencesXdo(null);
                    } else {
                        project.setPreferencesXdo(newPrefernces);
                    }
                }
                // The project is revalidated and marked modified even when the dialog was
                // cancelled.
                project.revalidatePreferences();
                project.setModified(true);
            }
            // All modules are refreshed after either path.
            CommandHelper.sendCCCommandRefreshAllModules(this);
        }// ##############################
        // Table Template
        // ##############################
        else if (cmd == "edit_table_template") {
            // Edits a table template only when its handler belongs to a known project. The result
            // goes out as a model update.
            if (bundle.get("source") instanceof ECDataTableTemplate) {
                ECDataTableTemplate source = (ECDataTableTemplate) bundle.get("source");
                ECDataHandler handler = source.getRootDataHandler();
                if (handler != null) {
                    Project prj = ProjectManager.getInstance().getProjectFromDataHandler(handler);
                    if (prj != null) {

                        ECDataTableTemplate result = (ECDataTableTemplate) new DialogTableTamplateEditor(this.frame).showDialog(source);
                        if (result != null) {
                            List<ECData> datas = new ArrayList<ECData>();
                            datas.add(result);
                            CommandHelper.sendCommandUpdateModelComponent(datas, prj, handler, this);
                        }
                    }
                }
            }

        }// ##############################
        // Model componets
        // ##############################
        else if (cmd == "select_model_components") {
            // Lets the user narrow a list of model components, optionally through AbstractFilter
            // entries under "filter_list". The selection replaces "source", and the branch returns
            // OK.
            Object tmpObj = bundle.get("source");
            Object filters = bundle.get("filter_list");

            if (GeneralUtils.checkIfValidList(tmpObj, ECData.class)) {
                List<ECData> dataComp = (List<ECData>) tmpObj;
                DialogSelectModelComponents dialog = new DialogSelectModelComponents(Director.getInstance());

                if (GeneralUtils.checkIfValidList(filters, AbstractFilter.class)) {
                    dialog.setFilters((List<AbstractFilter>) filters);
                }

                List<ECData> result = (List<ECData>) dialog.showDialog(dataComp);
                if (result != null) {
                    bundle.put("source", result);
                    responce = STATUS_OK;
                }
            }
        }// ##############################
        // Model componets
        // ##############################
        else if (cmd == "substitute_components") {

            // The dialog reads the whole bundle and returns the match entries to substitute. They
            // are applied through the bundle's UI handler.
            Object sourceObj = bundle.get("source");
            if (GeneralUtils.checkIfValidList(sourceObj, ECDataUI.class)) {
                DialogSubstituteModelComponents dialog = new DialogSubstituteModelComponents(this.frame);
                List<ECDataMatchEntry> tmpResult = (List<ECDataMatchEntry>) dialog.showDialog(bundle);
                if (tmpResult != null) {
                    CommandHelper.sendCommandSubstituteComponents(tmpResult, ECBundler.extractUIHandler(bundle), this);
                }
            }

        }

        return responce;
    }

    /**
     * Returns an image file chosen by the user. It returns null on cancel, for a directory, or for
     * an extension not listed by any ECImageConstants format.
     */
    public static File showOpenImageDialog(File startingDir) {
        ImageFormat[] formats = ECImageConstants.formats;
        FileChooser imgFC = new FileChooser();
        imgFC.setMultiSelectionEnabled(false);
        // With accept-all removed, the choices are one filter covering all formats followed by one
        // per format, and the combined filter is selected.
        imgFC.removeChoosableFileFilter(imgFC.getAcceptAllFileFilter());

        FileFilter imgFilter = FileUtils.createFileFilter(formats);
        imgFC.addChoosableFileFilter(imgFilter);

        for (ImageFormat format : formats) {
            FileFilter formatFilter = FileUtils.createFileFilter(format);
            if (formatFilter != null) {
                imgFC.addChoosableFileFilter(formatFilter);
            }

        }
        imgFC.setFileFilter(imgFilter);
        // The starting folder is used only when it is an existing directory.
        if (startingDir != null) {
            if (startingDir.isDirectory()) {
                imgFC.setCurrentDirectory(startingDir);
            }
        }

        int choice = imgFC.showOpenDialog(Director.getInstance());
        if (choice == JFileChooser.APPROVE_OPTION) {
            File f = imgFC.getSelectedFile();
            if (f == null) {
                return null;
            }
            if (f.isDirectory()) {
                return null;
            }
            // The extension is lowercased before being matched against each format's list, so
            // "photo.PNG" matches only if a format lists "png" in lowercase. A file with no
            // extension is rejected.
            String ext = FileUtils.getExtension(f).toLowerCase();
            if (!ext.isBlank()) {
                for (ImageFormat format : formats) {
                    String[] formatExts = format.getExtensions();
                    for (String formatExt : formatExts) {
                        if (ext.equals(formatExt)) {
                            return f;
                        }

                    }
                }
            }

            return null;
        }
        return null;
    }

    /**
     * Open chooser limited to .xml. It returns the selected file without checking its extension or
     * existence, or null on cancel.
     */
    public static File showOpenXMLDialog() {
        FileChooser imgFC = new FileChooser();
        imgFC.setMultiSelectionEnabled(false);
        imgFC.removeChoosableFileFilter(imgFC.getAcceptAllFileFilter());

        FileNameExtensionFilter xmlFilter = new FileNameExtensionFilter("Extensible Markup Language (.xml)", "xml");
        imgFC.setFileFilter(xmlFilter);

        int choice = imgFC.showOpenDialog(Director.getInstance());
        if (choice == JFileChooser.APPROVE_OPTION) {
            return imgFC.getSelectedFile();
        }

        return null;
    }

    /**
     * Returns the chosen save target. It returns null when the extension or description is null,
     * when the user cancels, or when the user declines to overwrite an existing file.
     */
    public static File showSaveDialog(File startingFile, String suggestedExt, String description) {
        if (suggestedExt == null || description == null) {
            return null;
        }
        JFileChooser fc = new JFileChooser();
        fc.setMultiSelectionEnabled(false);
        fc.removeChoosableFileFilter(fc.getAcceptAllFileFilter());

        FileNameExtensionFilter extFilter = new FileNameExtensionFilter(description, suggestedExt);
        fc.setFileFilter(extFilter);

        if (startingFile != null) {
            fc.setSelectedFile(startingFile);
        }

        int choice = fc.showSaveDialog(Director.getInstance());
        if (choice == JFileChooser.APPROVE_OPTION) {
            File f = fc.getSelectedFile();
            if (f == null) {
                return null;
            }

            // The extension is compared ignoring case and appended when it differs. "notes" with
            // "txt" gives "notes.txt", while "NOTES.TXT" is kept.
            String ext = FileUtils.getExtension(f);
            if (ext.isBlank() || !ext.toLowerCase().equals(suggestedExt.toLowerCase())) {
                f = new File(f.getAbsolutePath() + "." + suggestedExt);
            }
            if (f.isFile()) {
                if (JOptionPane.showConfirmDialog(Director.getInstance(), f.getName() + " already exists, would you like to overwrite?", "Existing File", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    return null;
                }
            }
            return f;

        }
        return null;
    }

    /**
     * Called to show a FileChooser that is approved to a few different ECL
     * extensions.
     *
     * @param showOnlyDefault if true, shows a save dialog with only the default
     * ECL extension used by the software.
     * @return absolute path of the chosen item.
     */
    public static String showFileChooserForECL(boolean showOnlyDefault) {
        // Both modes use the same FileChooser type. They differ only in the filters and in whether
        // a save or an open dialog is shown.
        JFileChooser fc = null;

        if (showOnlyDefault) {
            fc = new FileChooser();
        } else {
            fc = new FileChooser();
        }
        String atNew = ECExtention.getInstance().getLibraryExt();

        FileNameExtensionFilter filter = null;
        fc.setMultiSelectionEnabled(false);
        fc.removeChoosableFileFilter(fc.getAcceptAllFileFilter());

        // Starts in the stored library folder when it is an existing directory.
        String libPath = SharedPreferences.getInstance().getSettings().getPathLibrary();

        if ((libPath != null) && (!libPath.isEmpty())) {
            File f = new File(libPath);
            if (f.exists() && f.isDirectory()) {
                fc.setCurrentDirectory(f);
            }
        }
        int choice = JFileChooser.CANCEL_OPTION;
        // Save mode offers only the default library extension. Open mode lists every library
        // extension and preselects the default, matched by String identity.
        if (showOnlyDefault) {
            filter = new FileNameExtensionFilter(ECExtention.getInstance().getLibExtDescription(atNew), atNew);
            fc.setFileFilter(filter);
            choice = fc.showSaveDialog(Director.getInstance());
        } else {
            Collection<String> exts = ECExtention.getInstance().getLibExts();
            for (String ext : exts) {
                FileNameExtensionFilter filterInner = new FileNameExtensionFilter(ECExtention.getInstance().getLibExtDescription(ext), ext);
                fc.addChoosableFileFilter(filterInner);

                if (ext == atNew) {
                    filter = filterInner;
                }
            }
            if (filter != null) {
                fc.setFileFilter(filter);
            }
            choice = fc.showOpenDialog(Director.getInstance());
        }

        if (choice == JFileChooser.APPROVE_OPTION) {
            File selFile = fc.getSelectedFile();
            if (selFile != null) {
                FileFilter filterResult = fc.getFileFilter();
                // A name the active filter rejects gets that filter's first extension appended, so
                // "parts" becomes "parts.<ext>" in the same folder. FileNameExtensionFilter
                // accepts directories, so those keep their name.
                if ((filterResult instanceof FileNameExtensionFilter) && (!filterResult.accept(selFile))) {

                    String ext = ((FileNameExtensionFilter) filterResult).getExtensions()[0];
                    String file = selFile.getName() + "." + ext;
                    selFile = new File(selFile.getParent(), file);

                    // In save mode the user confirms overwriting the completed name when it
                    // already exists. Declining returns null.
                    if (showOnlyDefault && selFile.exists()) {
                        if (JOptionPane.showConfirmDialog(Director.getInstance(), selFile.getName() + " already exists, would you like to overwrite?", "Existing File", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                            return null;

                        }

                    }
                }

                // The chosen folder becomes the stored library folder and is written only on
                // change.
                String dir = selFile.getParent();
                if (dir != null) {
                    if (!dir.equals(SharedPreferences.getInstance().getSettings().getPathLibrary())) {
                        SharedPreferences.getInstance().getSettings().setPathLibrary(dir);
                        SharedPreferences.getInstance().saveSettings();
                    }
                }
                return selFile.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Call to show a file exists dialog with custom labels.
     *
     * @param titleLabel default is "File"
     */
    public static int showFileExistsDialog(String titleLabel, File file) {

        // Returns CANCEL_OPTION for a null file or when the user does not pick Overwrite, and
        // YES_OPTION for Overwrite. It returns NO_OPTION when there is nothing to overwrite,
        // because the file is missing or is a directory.
        String title = "File";
        if (file == null) {
            return JOptionPane.CANCEL_OPTION;
        }
        if (titleLabel != null) {
            title = titleLabel;
        }

        if (!file.isDirectory() && file.exists()) {

            Object[] options = new Object[]{"Overwrite", "Cancel"};

            // With custom options, showOptionDialog returns the button index, so Overwrite (index
            // 0) equals YES_OPTION. Cancel (1) or closing the window (-1) maps to CANCEL_OPTION.
            int exists = JOptionPane.showOptionDialog(Director.getInstance(),
                    title + " already exists, would you like to overwrite?",
                    title + " already exists",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0]);
            if (exists == JOptionPane.YES_OPTION) {
                return exists;
            } else {
                return JOptionPane.CANCEL_OPTION;
            }
        }
        return JOptionPane.NO_OPTION;
    }

    // this will open a dialog with the id saying it is in use, OK to use the suggested ID
    public static int showDialogSuggestID(JFrame parentFrame, String id) {
        // Returns OK_OPTION when the user accepts the suggested id, otherwise CANCEL_OPTION or
        // CLOSED_OPTION.
        return JOptionPane.showConfirmDialog(parentFrame, "Given ID is in use, would you like to use " + id + " instead?", "ID Not Valid", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    }

}

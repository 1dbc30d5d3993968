/*
 * Dispatches the application's project, library, design and diagram commands and builds the viewer
 * modules that open model objects. parseCmd only handles commands of one fixed type; it splits the
 * integer into a command and a sub-command through ECCommands, reads its arguments from the Bundle
 * under fixed string keys, and changes the model through the ProjectManager singleton, data
 * handlers (ECDataHandler, ECDesign, ECLibrary) and diagram handlers (ECUIHandler). Most changing
 * branches end by calling notifyUpdate on the affected project, and many register a MultiAction
 * with the owning handler's undo/redo manager. Some branches send further commands through
 * CommandHelper or Director.sendCmd. Those nested calls pass "flag_export_ur_action" and merge the
 * returned "ur_action" entries into one undo step. The private helpers group data by handler or
 * parent, delete diagram graphics for removed data, and refresh diagrams after tree changes.
 */
package com.welreria.ecable.containers.components.helpers;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.comparators.ECDataComparatorParentUID;
import com.welreria.ecable.components.comparators.ECDataMatchEntryDepthComparator;
import com.welreria.ecable.components.comparators.ECDataUIComparatorSubIndex;
import com.welreria.ecable.components.dialogs.DialogContainsDiagrams;
import com.welreria.ecable.components.dialogs.DialogDiagramType;
import com.welreria.ecable.components.dialogs.DialogECDataUIChanges;
import com.welreria.ecable.components.dialogs.DialogLoading;
import com.welreria.ecable.components.dialogs.DialogMissingLibraries;
import com.welreria.ecable.components.dialogs.DialogNewDiagram;
import com.welreria.ecable.components.dialogs.DialogRefreshProject;
import com.welreria.ecable.components.dialogs.DialogSelectLibrary;
import com.welreria.ecable.components.dialogs.DialogSelectUIDiagram;
import com.welreria.ecable.components.managers.ECCompManager;
import com.welreria.ecable.components.managers.ECDialogManager;
import com.welreria.ecable.components.managers.ECLibraryManager;
import com.welreria.ecable.components.managers.ECPassiveManager;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.components.module.AbstractModule;
import com.welreria.ecable.components.module.ECableModule;
import com.welreria.ecable.components.module.HarnessDiagramModule;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.DiagramInitSettings;
import com.welreria.ecable.containers.ECDataDifEntry;
import com.welreria.ecable.containers.ECDataTreeStructureReference;
import com.welreria.ecable.containers.ECInternalLibraryEntry;
import com.welreria.ecable.containers.ECTreeRefreshContainer;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.ModelUpdateContainer;
import com.welreria.ecable.containers.ProjectBackupEntry;
import com.welreria.ecable.containers.UIMatchEntry;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECCompTable;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.uractions.AddAction;
import com.welreria.ecable.containers.components.uractions.AddUIAction;
import com.welreria.ecable.containers.components.uractions.AddXDOFileProject;
import com.welreria.ecable.containers.components.uractions.EditTitleBlockAction;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.containers.components.uractions.RemoveAction;
import com.welreria.ecable.containers.components.uractions.RemoveFileZip;
import com.welreria.ecable.containers.components.uractions.RemoveUIAction;
import com.welreria.ecable.containers.components.uractions.RemoveXDOFileProject;
import com.welreria.ecable.containers.components.uractions.UpdateAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataCableAssembly;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.containers.data.ECDataDiagramHarnessLink;
import com.welreria.ecable.containers.data.ECDataDiagramSchematicLink;
import com.welreria.ecable.containers.data.ECDataEditorTemplate;
import com.welreria.ecable.containers.data.ECDataGCTemplate;
import com.welreria.ecable.containers.data.ECDataGroup;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.containers.data.ECDataTitleBlock;
import com.welreria.ecable.containers.data.ECDiagramLink;
import com.welreria.ecable.containers.data.ECFileReference;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandlerCableAssembly;
import com.welreria.ecable.containers.datapack.ECDataMatchEntry;
import com.welreria.ecable.containers.datapack.RevalidatePassiveXDOEntry;
import com.welreria.ecable.containers.error.AbstractError;
import com.welreria.ecable.containers.relations.SimpleUIRelation;
import com.welreria.ecable.io.xdo.ECDiagramXdo;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.loaders.VerifyHarnessLoader;
import com.welreria.ecable.utils.ECBundler;
import com.welreria.ecable.utils.ECDataHandlerFileRef;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.welreria.ecable.utils.ECDataUtils;
import com.welreria.ecable.utils.ECDiagramBuilder;
import com.welreria.ecable.utils.ECableUtils;
import com.welreria.ecable.utils.PreferencesHelper;
import com.welreria.ecable.utils.SharedPreferences;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.FileEntry;
import com.shared.general.Folder;
import com.shared.general.Project;
import com.shared.general.ProjectModel;
import com.shared.xdo.FileEntryXDO;
import com.shared.xdo.ProjectEntry;
import com.sparescripts.containers.FPoint;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.list.ObservableList;
import com.sparescripts.swing.components.flex.FlexClientHelper;
import com.sparescripts.swing.components.flex.FlexModule;
import com.sparescripts.swing.components.flex.viewers.ImageViewer;
import com.sparescripts.swing.components.flex.viewers.PDFViewer;
import com.sparescripts.swing.components.flex.viewers.SVGViewer;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.FileUtils;
import com.sparescripts.utils.GeneralUtils;
import com.sparescripts.utils.filereference.AbstractFileReference;
import com.sparescripts.utils.filereference.FileReference;
import com.sparescripts.utils.filereference.FileReferenceHandler;
import com.sparescripts.utils.filereference.ZipReference;
import com.sparescripts.xdo.XDOUtils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Subclass of FlexClientHelper that overrides buildModule so the generic module manager can open
 * diagrams, cable assemblies and file references. Its only field is the logger. Everything else is
 * read through singletons such as ProjectManager, SharedPreferences and Director, so every call
 * works on the global application state and not on fields of this instance.
 */
public class ECClientHelper extends FlexClientHelper {

    private Logger log = LogManager.getLogger(ECClientHelper.class);

    /**
     * Returns a JOptionPane option code, not a success flag. A null project gives CANCEL_OPTION,
     * which the close branches read as "do not close". A closed or unmodified project gives
     * OK_OPTION without saving. With promptSave, a NO or CANCEL answer is returned unchanged and
     * nothing is saved, while YES saves and returns YES_OPTION. Without promptSave, a modified
     * project is saved and OK_OPTION is returned.
     */
    public int save(Project project, boolean promptSave) {
        if (project == null) {
            return JOptionPane.CANCEL_OPTION;
        }
        if (project.isOpen()) {
            boolean modified = ProjectManager.getInstance().getLoader().isProjectModified(project);
            int response = JOptionPane.OK_OPTION;
            if (modified) {
                if (promptSave) {
                    response = JOptionPane.showConfirmDialog(Director.getInstance(), "Unsaved changes in project " + project.getName() + ". Would you like to save?", "Unsaved Changes", JOptionPane.YES_NO_CANCEL_OPTION);
                    // NO_OPTION and CANCEL_OPTION both skip saving here. The close sub-commands
                    // only check for CANCEL_OPTION, so answering No still closes the project and
                    // discards its unsaved changes.
                    if (response != JOptionPane.YES_OPTION) {
                        return response;
                    }
                }
                // Listeners are notified only after saveProject has returned, so views that read
                // the modified state run after the save has finished.
                ProjectManager.getInstance().saveProject(project);
                ProjectManager.getInstance().notifyUpdate(project);
                return response;
            }
        }

        return JOptionPane.OK_OPTION;
    }

    /**
     * Returns false without doing anything when the project or the target file is null. Otherwise
     * the result of saveAsProject is passed straight to the caller.
     */
    public boolean saveAs(Project project, File file, boolean promptSave) {
        if (project == null || file == null) {
            return false;
        }
        return ProjectManager.getInstance().saveAsProject(project, file);
    }

    /**
     * Model projects are visited before library projects. Each call to save uses the same
     * promptSave value, so with prompting on, one dialog can appear for every modified open
     * project in turn. A null list from the manager is skipped. Return codes are ignored, so
     * cancelling one project does not stop the loop over the rest.
     */
    public void saveAll(boolean promptSave) {
        List<ObservableList<Project>> list = new ArrayList<ObservableList<Project>>();
        list.add(ProjectManager.getInstance().getModelProjects());
        list.add(ProjectManager.getInstance().getLibraryProjects());
        for (int i = 0; i < list.size(); i++) {
            ObservableList<Project> ecprojects = list.get(i);
            if (ecprojects == null) {
                continue;
            }
            // notifyUpdate runs for every project in the list, including those that save left
            // untouched because they were closed or unmodified.
            for (Project p : ecprojects) {
                save(p, promptSave);
                ProjectManager.getInstance().notifyUpdate(p);
            }
        }
    }

    /**
     * Modal warning shown when data reports that it cannot be modified or deleted. At every call
     * site the caller either returns null or skips that group right after this dialog.
     */
    private void showCannotMotifyDialog() {
        JOptionPane.showMessageDialog(Director.getInstance(), "Cannot modify, instance has a type.", "Cannot modify", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * The message uses the data's toString. It is shown just before the move branch returns, so
     * one item that cannot be moved cancels the whole move.
     */
    private void showCannotMoveDialog(ECData data) {
        JOptionPane.showMessageDialog(Director.getInstance(), "Cannot move " + data + ".", "Cannot move", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Shown at most once per copy or move operation, after data has been flagged with
     * setFlagToRemoveDependancies. The copy itself still goes ahead after the warning.
     */
    private void showDialogRemoveDependancies() {
        JOptionPane.showMessageDialog(Director.getInstance(), "One or more components have dependencies that will be removed when the component is moved or copied.", "Warning", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Initialises every diagram handler of the project that is not yet initialised and refreshes
     * its template, while the refresh dialog is visible. It then lets the preferences revalidate
     * their diagrams. The open-project sub-command calls this once, the first time a project is
     * opened.
     */
    public void openAllDiagrams(Project project) {
        if (project == null) {
            return;
        }
        DialogRefreshProject drp = new DialogRefreshProject(Director.getInstance());
        drp.showDialog(true);
        // getAllDiagrams is re-cast through a raw List so its elements can be used as ECUIHandler.
        // Any element of another type fails with ClassCastException when the loop reaches it.
        List<ECUIHandler> list = (List<ECUIHandler>) (List) project.getAllDiagrams();
        if (list != null) {
            for (ECUIHandler uih : list) {
                if (!uih.isInitialised()) {
                    ProjectManager.getInstance().getLoader().initialiseDiagram(project, uih);
                    uih.refreshTemplate();
                }
            }
        }
        // Project-specific preferences take precedence. Projects without their own preferences
        // fall back to the shared application preferences, so revalidatePreferencesDiagrams always
        // has a helper to run on.
        PreferencesHelper helper = project.getPreferences();
        if (helper == null) {
            helper = SharedPreferences.getPreferences();
        }
        helper.revalidatePreferencesDiagrams(project);
        drp.showDialog(false);
    }

    /**
     * Picks the module by the runtime class of object. Schematic and harness links both resolve
     * their diagram through the link path, cable assemblies through the assembly UID, and file
     * references through their resolved reference. Returns null when no module can be built, which
     * includes unknown object types, missing handlers and files handed to the operating system
     * instead.
     */
    @Override
    public FlexModule buildModule(Object object) {
        // Schematic links open an ECableModule and harness links open a HarnessDiagramModule. Both
        // share the same lookup, so only the module class differs between these two branches.
        if (object instanceof ECDataDiagramSchematicLink) {
            ECDiagramLink link = (ECDiagramLink) object;
            Project project = link.getRootProject();
            if (project != null) {
                // The handler is looked up by the link's path, and the link's current name is
                // copied onto it so the module shows the name from the tree. The handler is
                // initialised lazily, right before the module is built on it.
                ECUIHandler handler = project.getDiagramWithPath(link.getPath());
                if (handler != null) {
                    handler.setName(link.getName());
                    if (!handler.isInitialised()) {
                        ProjectManager.getInstance().getLoader().initialiseDiagram(project, handler);
                    }
                    return new ECableModule(link.getRootDesign(), handler);
                }
            }
        } else if (object instanceof ECDataDiagramHarnessLink) {
            // Same lookup and lazy initialisation as the schematic branch, but the handler is
            // wrapped in a HarnessDiagramModule.
            ECDiagramLink link = (ECDiagramLink) object;
            Project project = link.getRootProject();
            if (project != null) {
                ECUIHandler handler = project.getDiagramWithPath(link.getPath());
                if (handler != null) {
                    handler.setName(link.getName());
                    if (!handler.isInitialised()) {
                        ProjectManager.getInstance().getLoader().initialiseDiagram(project, handler);
                    }
                    return new HarnessDiagramModule(link.getRootDesign(), (ECUIHandler) handler);
                }
            }
        } else if (object instanceof ECDataCableAssembly) {
            // Each cable assembly has its own diagram handler, found through the assembly UID. The
            // first time it is opened, a new ECUIHandlerCableAssembly is created and its file
            // entry is registered in the project, so later openings find and reuse it.
            ECDataCableAssembly assembly = (ECDataCableAssembly) object;
            Project project = assembly.getRootProject();
            if (project != null) {
                ECUIHandlerCableAssembly handler = project.getDiagramCableAssemblyWithUID(assembly.getAssemblyUID());
                if (handler == null) {
                    handler = new ECUIHandlerCableAssembly();
                    project.addFileEntry(handler.getFileEntry(), handler);
                }
                // The owner is reassigned on every opening, and setModified(false) leaves the
                // handler in the unmodified state when the module is built on it.
                handler.setOwner(assembly);
                handler.setModified(false);
                return new ECableModule(assembly.getRootDesign(), handler);
            }
        } else if (object instanceof ECFileReference) {
            // The reference is resolved in up to three steps: the one cached on the link; a lookup
            // by identifier in the handler's FileReferenceHandler, whose result is cached back on
            // the link; and finally addRefWithIdentifier. A file reference without a root data
            // handler, or one where all three steps fail, gives null.
            ECFileReference link = (ECFileReference) object;
            AbstractFileReference ref = link.getReference();

            ECDataHandler handler = link.getRootDataHandler();
            if (handler == null) {
                return null;
            }
            FileReferenceHandler frh = handler.getFileReferenceHandler();
            if (ref == null) {
                ref = frh.getRefWithIdentifier(link.getIdentifier());
                link.setFileReference(ref);
            }
            if (ref == null) {
                ref = frh.addRefWithIdentifier(link.getIdentifier());
                if (ref == null) {
                    return null;
                }
            }
            Project project = link.getRootProject();
            // The extension is lower-cased so that names like "Drawing.PDF" and "drawing.pdf" both
            // reach the pdf viewer. A path without an extension yields the empty default, which
            // matches no viewer.
            String ext = FileUtils.getExtension(ref.getPath(), "");
            ext = ext.toLowerCase();

            // Three reference kinds are served. FileReference holds a path used directly.
            // ECDataHandlerFileRef holds a path relative to the directory of the library project
            // registered under its UID. ZipReference holds an internal path whose bytes are read
            // from the project's own archive.
            if (ref instanceof FileReference) {
                return buildForExt(ref.getPath(), ext);
            } else if (ref instanceof ECDataHandlerFileRef) {
                ECDataHandlerFileRef r = (ECDataHandlerFileRef) ref;
                ProjectEntry pe = ProjectManager.getInstance().getLibraryEntryWithUID(r.getUID());
                if (pe == null) {
                    return null;
                }
                // The library project is found by the reference's UID. Its file location provides
                // the base directory, and when that file does not exist nothing is opened and null
                // is returned.
                File file = new File(pe.getPath());
                if (file.exists()) {
                    // The relative path is joined to the library file's parent folder. A library
                    // stored at /libs/main.lib with reference path docs/a.pdf opens
                    // /libs/docs/a.pdf.
                    return buildForExt(file.getParent() + File.separator + r.getPath(), ext);
                }
            } else if (ref instanceof ZipReference) {
                ZipReference nRef = (ZipReference) ref;
                // Archive entries only get in-memory viewers built from the entry's bytes and
                // titled with the link name. An entry with any other extension gives null and,
                // unlike a plain FileReference, is not passed to the system application.
                if (ext.equals("pdf")) {
                    byte[] data = ProjectManager.getInstance().getLoader().getInternalFileByteData(project, nRef.getInternalPath());
                    return new PDFViewer(link.getName(), data);
                } else if (ext.equals("svg")) {
                    byte[] data = ProjectManager.getInstance().getLoader().getInternalFileByteData(project, nRef.getInternalPath());
                    return new SVGViewer(link.getName(), data);
                } else if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("bmp") || ext.equals("wbmp") || ext.equals("gif")) {
                    byte[] data = ProjectManager.getInstance().getLoader().getInternalFileByteData(project, nRef.getInternalPath());
                    return new ImageViewer(link.getName(), data);
                }
            }
        }
        return null;
    }

    /**
     * Maps a lower-case extension to a viewer built on the path. Any other extension is opened
     * with the platform's default application through java.awt.Desktop and null is returned, so no
     * module tab is created. An IOException from the open is printed and swallowed. A null path or
     * extension gives null before anything is opened.
     */
    private FlexModule buildForExt(String path, String ext) {
        if (path == null || ext == null) {
            return null;
        }
        if (ext.equals("pdf")) {
            return new PDFViewer(path);
        } else if (ext.equals("svg")) {
            return new SVGViewer(path);
        } else if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("bmp") || ext.equals("wbmp") || ext.equals("gif")) {
            return new ImageViewer(path);
        } else {
            // unsupported types are handed to the system application
            File file = new File(path);
            try {
                Desktop.getDesktop().open(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the first model project in the manager's list whose isOpen is true, or null. Library
     * projects are not searched, and when several model projects are open the earlier one in the
     * list wins.
     */
    public Project getOpenProject() {
        ObservableList<Project> list = ProjectManager.getInstance().getModelProjects();
        Project proj = null;
        for (Project p : list) {
            if (p.isOpen()) {
                proj = p;
                break;
            }
        }
        return proj;
    }

    /**
     * Function to delete dataUI for the project
     */
    private HashMap<ECUIHandler, ECUICopyContainer> deleteDataUIForProjectsWithData(Project project, List<ECData> list, boolean showDialog) {
        // Expands the given data with all descendants, optionally asks the user through
        // DialogContainsDiagrams, then deletes the connected graphics from every diagram of the
        // project without creating undo entries. It returns one ECUICopyContainer snapshot per
        // diagram that lost graphics, which the delete command wraps in RemoveUIAction. The result
        // is an empty map for null or empty input, or when prompting finds no diagram involved. It
        // is null only when the dialog is dismissed, and the caller then deletes nothing.
        HashMap<ECUIHandler, ECUICopyContainer> map = new HashMap<ECUIHandler, ECUICopyContainer>();
        if (project == null || list == null) {
            return map;
        }
        if (list.isEmpty()) {
            return map;
        }
        List<ECUIHandler> handlerList = project.getAllECUIHandler();

        List<ECData> list2 = new ArrayList<ECData>();
        for (ECData d : list) {
            // getFullChildList appends the descendants of each selected item to list2. The
            // selected item is added afterwards only if the walk did not already put it there, so
            // the subtree of every selection is covered.
            d.getFullChildList(list2);
            if (!list2.contains(d)) {
                list2.add(d);
            }
        }
        // When prompting, the dialog lists only diagrams that actually show at least one affected
        // item. The inner breaks stop scanning a diagram after its first hit, so each diagram is
        // added once.
        if (showDialog) {
            List<ECUIHandler> containedList = new ArrayList<ECUIHandler>();
            for (ECUIHandler uih : handlerList) {
                boolean contains = false;
                for (ECData dataO : list2) {
                    List<ECDataUI> uiList = dataO.getConnectedUI();
                    if (uiList != null) {
                        for (ECDataUI uio : uiList) {
                            if (uih.isUIExist(uio)) {
                                if (!containedList.contains(uih)) {
                                    containedList.add(uih);
                                }
                                contains = true;
                                break;
                            }
                        }
                    }
                    if (contains) {
                        break;
                    }
                }
            }
            // With prompting on and no diagram showing any of the data, there are no graphics to
            // delete, so the method returns before the dialog and before the deletion loop.
            // Without prompting this early exit does not apply.
            if (containedList.size() == 0) {
                return map;
            }
            DialogContainsDiagrams dialog = new DialogContainsDiagrams(Director.getInstance());
            // Only a null answer counts as cancel. Any non-null Boolean, whether true or false,
            // lets the deletion continue.
            Boolean b = (Boolean) dialog.showDialog(containedList);
            if (b == null) {
                return null;
            }
        }
        // Every diagram gets an entry up front, even an empty one, so the loop below visits all
        // diagrams of the project and the lookups below never return null.
        HashMap<ECUIHandler, List<ECDataUI>> mapUI = new HashMap<ECUIHandler, List<ECDataUI>>();
        for (ECUIHandler uih : handlerList) {
            mapUI.put(uih, new ArrayList<ECDataUI>());
        }

        for (ECData d : list2) {
            List<ECDataUI> connectedList = d.getConnectedUI();
            if (connectedList == null) {
                continue;
            }
            for (ECDataUI ui : connectedList) {
                for (ECUIHandler uih : handlerList) {
                    // A graphic belongs to the diagram whose UID equals its diagram UID.
                    // Objects.equals keeps a graphic with a null diagram UID from throwing and
                    // simply matches no diagram.
                    if (Objects.equals(ui.getDiagramUID(), uih.getUid())) {
                        List<ECDataUI> ulist = mapUI.get(uih);
                        if (!ulist.contains(ui)) {
                            ulist.add(ui);
                        }
                    }
                }
            }
        }
        for (Map.Entry<ECUIHandler, List<ECDataUI>> entry : mapUI.entrySet()) {
            List<ECDataUI> list4 = entry.getValue();
            // The snapshot is built from getRemoveDependentList before deleteDataAndChilds runs,
            // so it holds the graphics as they were before removal. The flag stops the diagram
            // from recording its own undo step, because the caller records a RemoveUIAction built
            // from this snapshot instead.
            ECUICopyContainer container = new ECUICopyContainer(ECDataUIUtils.getRemoveDependentList(list4).toArray(), entry.getKey());
            BundleContainer bundleContainer = ECableUtils.createBundleContainer(null);
            bundleContainer.addFlag("flag_dont_create_ur");
            entry.getKey().deleteDataAndChilds(entry.getValue(), bundleContainer, null, null);
            // Diagrams whose list stayed empty were still passed to deleteDataAndChilds above, but
            // they are left out of the result so the caller creates no empty undo actions for
            // them.
            if (list4 != null && !list4.isEmpty()) {
                map.put(entry.getKey(), container);
            }
        }
        return map;
    }

    /**
     * Function to delete dataUI for the project
     */
    private boolean deleteDataUIForProject(Project project, List<ECDataUI> list, MultiAction multiAction, boolean showDialog) {
        // Deletes the graphics collected from the given ones through getDependentUIsForDelete,
        // diagram by diagram. It returns true when there is nothing to do or the deletion ran, and
        // false only when the confirmation dialog is cancelled. With a MultiAction the diagram
        // handlers record their undo into it; without one the "flag_dont_create_ur" flag keeps
        // them from recording anything.
        if (project == null || list == null) {
            return true;
        }
        if (list.isEmpty()) {
            return true;
        }
        // Only what getDependentUIsForDelete collects into this list is deleted below; the input
        // list itself is only used to feed that collection.
        List<ECDataUI> listToDeleteExtra = new ArrayList<ECDataUI>();
        for (ECDataUI ui : list) {
            ui.getDependentUIsForDelete(listToDeleteExtra);
        }
        // Diagram handlers are found by scanning the project's file map, whose values are tree
        // nodes, and keeping nodes whose user object is an ECUIHandler. Other file entries, such
        // as folders, are ignored.
        Iterator<?> iterator = project.getFileMap().values().iterator();
        List<ECUIHandler> handlerList = new ArrayList<ECUIHandler>();
        while (iterator.hasNext()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) iterator.next();
            Object object = node.getUserObject();
            if (object instanceof ECUIHandler) {
                ECUIHandler handler = (ECUIHandler) object;
                handlerList.add(handler);
            }
        }
        // Same confirmation rule as the data-based variant: if no diagram shows any of the
        // graphics, the method returns true without deleting, and only a null dialog answer
        // cancels.
        if (showDialog) {
            List<ECUIHandler> containedList = new ArrayList<ECUIHandler>();
            for (ECUIHandler uih : handlerList) {
                for (ECDataUI uio : listToDeleteExtra) {
                    if (uih.isUIExist(uio)) {
                        containedList.add(uih);
                        break;
                    }
                }
            }
            if (containedList.size() == 0) {
                return true;
            }
            DialogContainsDiagrams dialog = new DialogContainsDiagrams(Director.getInstance());
            Boolean b = (Boolean) dialog.showDialog(containedList);
            if (b == null) {
                return false;
            }
        }
        // The graphics are split by diagram UID, so each handler is asked to delete only the
        // graphics that live on it, with one call per diagram that has any.
        List<ECDataUI> uiList = new ArrayList<ECDataUI>(listToDeleteExtra);
        for (ECUIHandler handler : handlerList) {
            List<ECDataUI> listUI = new ArrayList<ECDataUI>();
            for (ECDataUI ui : uiList) {
                if (ui.getDiagramUID().equals(handler.getUid())) {
                    listUI.add(ui);
                }
            }
            if (listUI.size() > 0) {
                BundleContainer container = ECableUtils.createBundleContainer(null);
                // Passing the caller's MultiAction lets the handler add its undo steps there.
                // Without one, the no-undo flag is set so deletions made during other operations
                // leave no separate entries on the undo stack.
                if (multiAction == null) {
                    container.addFlag("flag_dont_create_ur");
                }
                handler.deleteDataAndChilds(listUI, container, multiAction, null);
            }
        }
        return true;
    }

    /**
     * list and list2 are parallel: list2[i] is what list[i] became after being moved. For each
     * tree reference, the index of its parent in list picks the moved counterpart, and the child
     * is looked up under it. With list [A, B], list2 [A2, B2] and a reference whose parent is B,
     * the child is resolved inside B2. It returns null for null input or unequal sizes, and skips
     * references whose parent is not in list.
     */
    private List<ECData> getTreeStructureDataListFromReference(List<ECData> list, List<ECData> list2, List<ECDataTreeStructureReference> list3) {
        if (list == null || list2 == null || list3 == null) {
            return null;
        }

        if (list.size() != list2.size()) {
            return null;
        }
        List<ECData> l = new ArrayList<ECData>();
        for (ECDataTreeStructureReference ref : list3) {
            int i = list.indexOf(ref.getParent());
            if (i == -1) {
                continue;
            }
            ECData child = list2.get(i);
            ECData d = child.getChildWithTreeReference(ref);
            if (d != null) {
                l.add(d);
            }
        }
        return l;
    }

    /**
     * Groups the ECData in the array by root data handler, keeping array order inside each list
     * and ignoring other element types. Data without a root handler lands under the null key,
     * which HashMap allows; the delete command later re-homes that group under the bundle's
     * "data_handler". A null array gives null.
     */
    private HashMap<ECDataHandler, List<ECData>> generateDataHandlerMap(Object[] objects) {
        if (objects == null) {
            return null;
        }
        HashMap<ECDataHandler, List<ECData>> map = new HashMap<ECDataHandler, List<ECData>>();
        for (Object ob : objects) {
            if (ob instanceof ECData) {
                ECData ecdata = (ECData) ob;
                ECDataHandler dataH = ecdata.getRootDataHandler();
                List<ECData> l = map.get(dataH);
                if (l == null) {
                    l = new ArrayList<ECData>();
                    map.put(dataH, l);
                }
                l.add(ecdata);
            }
        }
        return map;
    }

    /**
     * Helper function to generate a handler map with lists of data with the same parent.
     */
    private HashMap<List<ECData>, ECDataHandler> generateHandlerMapParentID(Object[] objects) {
        // Groups the data first by root data handler and then, inside each handler, into runs of
        // items sharing the same parent ID. Each run becomes a key mapped to its handler. The
        // grouping command then creates one new component per run.
        if (objects == null) {
            return null;
        }
        HashMap<ECDataHandler, List<ECData>> map = new HashMap<ECDataHandler, List<ECData>>();
        for (Object ob : objects) {
            if (ob instanceof ECData) {
                ECData ecdata = (ECData) ob;
                ECDataHandler dataH = ecdata.getRootDataHandler();
                // The scan ends at the first ECData without a root handler, so that item and every
                // later element are left out of the grouping.
                if (dataH == null) {
                    break;
                }
                List<ECData> l = map.get(dataH);
                if (l == null) {
                    l = new ArrayList<ECData>();
                    map.put(dataH, l);
                }
                l.add(ecdata);
            }
        }
        HashMap<List<ECData>, ECDataHandler> mapReversed = new HashMap<List<ECData>, ECDataHandler>();
        for (Map.Entry<ECDataHandler, List<ECData>> entry : map.entrySet()) {
            List<ECData> list = entry.getValue();
            if (list == null || list.isEmpty()) {
                continue;
            }
            // Sorting by parent UID makes items with the same parent adjacent, so one linear pass
            // can cut the list into runs. With parent IDs 3, 3, 7, 9, 9 the runs are [a, b], [c]
            // and [d, e], each mapped to the same handler.
            Collections.sort(list, new ECDataComparatorParentUID());
            long parentUID = list.get(0).getParentId();
            List<ECData> selectedList = new ArrayList<ECData>();
            for (ECData data : list) {
                if (data.getParentId() == parentUID) {
                    selectedList.add(data);
                } else {
                    parentUID = data.getParentId();
                    // A run is put into the map only once it is complete, and a fresh list is
                    // started afterwards. No list is changed after it becomes a key, which matters
                    // because an ArrayList's hash code depends on its contents.
                    mapReversed.put(selectedList, entry.getKey());
                    selectedList = new ArrayList<ECData>();
                    selectedList.add(data);
                }
            }
            // The last run has no following parent change to close it, so it is stored here after
            // the loop.
            if (!selectedList.isEmpty()) {
                mapReversed.put(selectedList, entry.getKey());
            }
        }
        return mapReversed;
    }

    /**
     * Shows a single-selection zip chooser starting in the stored library directory when that
     * directory still exists. It returns the absolute path of the chosen file, or null when the
     * dialog is cancelled or the user refuses to overwrite an existing file in save mode.
     */
    private String showFileChooserForZIP(boolean save) {
        JFileChooser fc = new JFileChooser();
        fc.setMultiSelectionEnabled(false);
        String str = SharedPreferences.getInstance().getSettings().getPathLibrary();
        if (str != null && !str.isEmpty()) {
            File file = new File(str);
            if (file.exists() && file.isDirectory()) {
                fc.setCurrentDirectory(file);
            }
        }
        int returnVal = JFileChooser.CANCEL_OPTION;
        // Both modes use the same zip filter; only the dialog type differs, a save dialog or an
        // open dialog, both owned by the main window.
        if (save) {
            FileFilter ff = new FileNameExtensionFilter("Zip Archives (.*zip)", "zip");
            fc.setFileFilter(ff);
            returnVal = fc.showSaveDialog(Director.getInstance());
        } else {
            FileFilter ff = new FileNameExtensionFilter("Zip Archives (.*zip)", "zip");
            fc.setFileFilter(ff);
            returnVal = fc.showOpenDialog(Director.getInstance());
        }
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            if (file != null) {
                // If the chosen name does not pass the active extension filter, the filter's first
                // extension is appended in the same folder, so "parts" becomes "parts.zip".
                FileFilter filter = fc.getFileFilter();
                if (filter instanceof FileNameExtensionFilter) {
                    if (!filter.accept(file)) {
                        String extension = ((FileNameExtensionFilter) filter).getExtensions()[0];
                        String path = file.getName();
                        path += "." + extension;
                        file = new File(file.getParent(), path);
                    }
                }
                if (save) {
                    if (file.exists()) {
                        int option = JOptionPane.showConfirmDialog(Director.getInstance(), file.getName() + " already exists, would you like to overwrite?", "Existing File", JOptionPane.YES_NO_OPTION);
                        if (option != JOptionPane.YES_OPTION) {
                            return null;
                        }
                    }
                }
                // The folder of the chosen file becomes the new library path. Settings are saved
                // only when it differs from the stored value, so repeated use of the same folder
                // does not rewrite them.
                String path = file.getParent();
                if (path != null) {
                    if (!path.equals(SharedPreferences.getInstance().getSettings().getPathLibrary())) {
                        SharedPreferences.getInstance().getSettings().setPathLibrary(path);
                        SharedPreferences.getInstance().saveSettings();
                    }
                }
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * For every graphic connected to the given data, revalidates the graphic's root and refreshes
     * its position with a timestamp, while collecting the data's root parent per diagram UID. Each
     * collected diagram then updates its child structure once per collected root, reorders its
     * graphics and notifies its UI list. Diagram UIDs that the project no longer knows are
     * skipped.
     */
    private void updateUIDiagrams(List<ECData> list, Project project) {
        if (list == null || project == null) {
            return;
        }
        Map<String, List<ECData>> map = new HashMap<String, List<ECData>>();
        for (ECData data : list) {
            List<ECDataUI> uiList = data.getConnectedUI();
            if (uiList == null) {
                continue;
            }
            for (ECDataUI ui : uiList) {
                ui.getRootParent().revalidateAll();
                ui.getRootParent().revalidatePositionWithTimestamp();
                // The map key is the diagram UID of the graphic, so data shown on several diagrams
                // is queued on each of them.
                List<ECData> list2 = map.get(ui.getDiagramUID());
                if (list2 == null) {
                    list2 = new ArrayList<ECData>();
                    map.put(ui.getDiagramUID(), list2);
                }
                // The root parent is stored instead of the changed item, and only once per
                // diagram. If two children of root R changed on diagram X, X runs
                // updateChildStructure(R) a single time.
                ECData d = data.getRootParent(false);
                if (!list2.contains(d)) {
                    list2.add(d);
                }
            }
        }
        for (String uid : map.keySet()) {
            ECUIHandler uih = project.getDiagramWithUID(uid);
            if (uih == null) {
                continue;
            }
            for (ECData data : map.get(uid)) {
                uih.updateChildStructure(data);
            }
            uih.reorderGraphics(null);
            if (uih != null) {
                uih.getUIList().notifyDataChange();
            }
        }
    }

    /**
     * Lists the distinct diagram UIDs on which the data has graphics, in first-seen order. It
     * returns null for null data and for data that canHaveManyUIs. Callers pass that null on to
     * getDiagramsWithUID and only guard against a null result.
     */
    private List<String> getUniqueConnectedUIs(ECData data) {
        if (data == null) {
            return null;
        }
        // Data that can have many graphics yields null here, so addAllToUI and revalChildStructure
        // do not build this list for it.
        if (data.canHaveManyUIs()) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        List<ECDataUI> uiList = data.getConnectedUI();
        if (uiList != null) {
            for (ECDataUI ui : uiList) {
                if (!list.contains(ui.getDiagramUID())) {
                    list.add(ui.getDiagramUID());
                }
            }
        }
        return list;
    }

    /**
     * Finds a diagram that shows the data and asks other modules to open it and locate the data.
     * With no graphics, a message is shown. With exactly one graphic, its diagram is used. With
     * several, the user picks a diagram from DialogSelectUIDiagram, and cancelling ends the
     * search. The diagram is opened through its diagram link in the data's handler, so a diagram
     * without a matching link is never opened.
     */
    private void performFindInDiagram(ECData data) {
        if (data == null) {
            return;
        }
        // A null list and an empty list are treated the same way and both lead to the not-found
        // message.
        List<ECDataUI> connectedUI = data.getConnectedUI();
        boolean selectManually = false;
        if (connectedUI == null) {
            selectManually = true;
        } else if (connectedUI.size() == 0) {
            selectManually = true;
        }
        ECUIHandler handler = null;
        ECDataUI elementToSelect = null;
        Project project = data.getRootProject();
        if (project == null) {
            return;
        }
        if (selectManually) {
            JOptionPane.showMessageDialog(Director.getInstance(), "Component cannot be found.", "Search", JOptionPane.INFORMATION_MESSAGE);
        } else if (connectedUI.size() != 1) {
            List<String> list = new ArrayList<String>(connectedUI.size());
            for (ECDataUI ui : connectedUI) {
                list.add(ui.getDiagramUID());
            }
            List<ECUIHandler> handlerList = project.getDiagramsWithUID(list);
            DialogSelectUIDiagram dialog = new DialogSelectUIDiagram(Director.getInstance());
            handler = (ECUIHandler) dialog.showDialog(handlerList);
            if (handler == null) {
                return;
            }
            for (ECDataUI ui : connectedUI) {
                if (ui.getDiagramUID().equals(handler.getUid())) {
                    elementToSelect = ui;
                    break;
                }
            }
        } else {
            // With a single graphic no dialog is needed, and its diagram UID gives the handler
            // directly.
            elementToSelect = connectedUI.get(0);
            handler = project.getDiagramWithUID(elementToSelect.getDiagramUID());
        }
        if (handler == null || elementToSelect == null) {
            return;
        }
        ECDataHandler dataHandler = data.getRootDataHandler();
        if (dataHandler == null) {
            return;
        }
        // sub type 6: diagram links
        List<ECData> dataList = dataHandler.getDataManger().getDataWithSubType(6);
        // Diagram links are matched to the handler by path, the same key buildModule uses to find
        // a link's handler. The cast assumes every data item of sub type 6 is an ECDiagramLink.
        ECDiagramLink link = null;
        for (ECData dataO : dataList) {
            ECDiagramLink linkO = (ECDiagramLink) dataO;
            if (linkO.getPath().equals(handler.getPath())) {
                link = linkO;
                break;
            }
        }
        if (link == null) {
            return;
        }
        // The open-module command is sent before the find command.
        CommandHelper.sendCCCommandOpenModule(link, this);
        CommandHelper.sendAMCommandFindInDiagram(data, this);
    }

    /**
     * Adds the data to every diagram where it already has graphics, using a bundle that records no
     * undo step. Callers use it after a child was added or copied under this data, so the diagrams
     * showing the parent also pick up the new content. For data that canHaveManyUIs, the list
     * passed on is null.
     */
    private void addAllToUI(ECData data, Project project) {
        if (data == null || project == null) {
            return;
        }
        // Only diagrams that already show this data are updated; diagrams without any of its
        // graphics are left as they are.
        List<String> undiqueConnectedUI = getUniqueConnectedUIs(data);
        List<ECUIHandler> uihandlerList = project.getDiagramsWithUID(undiqueConnectedUI);
        BundleContainer noURABundle = ECableUtils.createNoURBundleContainer();
        if (uihandlerList != null) {
            for (ECUIHandler handler : uihandlerList) {
                handler.addData(data, noURABundle);
            }
        }
    }

    /**
     * Same diagram lookup as addAllToUI, but each diagram rebuilds the child structure of the
     * data's root graphical parent instead of adding data. The move branch calls it on the new
     * parent after moveData.
     */
    private void revalChildStructure(ECData data, Project project) {
        if (data == null || project == null) {
            return;
        }
        List<String> undiqueConnectedUI = getUniqueConnectedUIs(data);
        List<ECUIHandler> uihandlerList = project.getDiagramsWithUID(undiqueConnectedUI);
        if (uihandlerList != null) {
            for (ECUIHandler handler : uihandlerList) {
                handler.updateChildStructure(data.getRootGraphicalParent());
            }
        }
    }

    /**
     * Turns two pending change stores into undo actions on multiAction: the project's stored XDO
     * map becomes a RemoveXDOFileProject, and the loader's deleted-entries map becomes a
     * RemoveFileZip. Each store is copied before it is cleared, so its changes are recorded
     * exactly once and the next operation starts with an empty store. Nothing happens when either
     * argument is null.
     */
    private void addExtraURActions(MultiAction multiAction, Project project) {
        if (multiAction == null || project == null) {
            return;
        }
        HashMap map = project.getStoredMapCopy();
        if (!map.isEmpty()) {
            RemoveXDOFileProject action = new RemoveXDOFileProject(map, project);
            multiAction.addAction(action);
            project.clearStoredMap();
        }
        HashMap deletedEntries = ProjectManager.getInstance().getLoader().getStoredDeletedEntriesCopy();
        if (!deletedEntries.isEmpty()) {
            RemoveFileZip action = new RemoveFileZip(deletedEntries, project);
            multiAction.addAction(action);
            ProjectManager.getInstance().getLoader().clearStoredSeletedEntries();
        }
    }

    /**
     * Returns a result Bundle for the commands that produce one, such as "ui_handler" for a new
     * diagram, "ur_action" when undo export was requested, or "ec_data_list" after a copy or move.
     * Otherwise it returns null, including for commands of another type. Arguments are read by
     * fixed keys, mostly with direct casts, so a value of the wrong type under a key throws
     * ClassCastException instead of being ignored.
     */
    public Bundle parseCmd(int cmd, Bundle b) {
        // Only commands whose type equals this value are handled. Every other command falls
        // straight through to the final return of null.
        if (ECCommands.getCommandType(cmd) == ECCommands.TYPE_COMMAND_ECABLE) {
            // The command picks the group of operations and the sub-command picks the operation
            // within it. Some groups branch on the sub-command and others, such as command 9, pass
            // it on as a parameter.
            int command = ECCommands.getCommand(cmd);
            int subCommand = ECCommands.getSubCommand(cmd);
            // Command 8 covers project and library files and project-wide operations such as
            // import, open, close, lock, templates and resources.
            if (command == ECCommands.CMD_EC) {
                // Imports a project file, names it after the file name without its extension, and
                // registers it in the shared project references. When "_open_project" is set, it
                // opens the project through a command, then clears the file entry's modified flag
                // and refreshes the recent-files menu. A file named Rack with any extension yields
                // a project named Rack.
                if (subCommand == ECCommands.EC_IMPORT_PROJECT) {
                    if (b == null) {
                        return null;
                    }
                    File file = (File) b.getObject("file", File.class);
                    if (file == null) {
                        return null;
                    }
                    Project project = ProjectManager.getInstance().importProject(file);
                    if (project != null) {
                        project.setName(FileUtils.removeExtension(file.getName()));
                        SharedPreferences.getInstance().addProjectReference(project, false, true);
                        if (b.getBoolean("_open_project")) {
                            CommandHelper.sendECCommandOpenProject(project, this);
                            // Clearing the flag after the open command leaves a freshly imported
                            // project unmodified, even though opening may mark it as changed.
                            project.getFileEntry().setModified(false);
                            CommandHelper.sendDCCommandRefreshOpenRecentMenu(this);
                        }
                    }
                } else if (subCommand == ECCommands.EC_OPEN_PROJECT) {
                    // Opens a project and stops if it is still not open afterwards. Model projects
                    // then go through library assignment, synchronisation, link checks, a
                    // missing-library report, first-time diagram initialisation and a refresh.
                    // Library projects are validated, linked and renamed after the project.
                    Project project = (Project) b.get("ec_project");
                    if (project == null) {
                        return null;
                    }
                    ProjectManager.getInstance().openProject(project);
                    if (!project.isOpen()) {
                        return null;
                    }
                    if (project.getProjectType() == "Project") {
                        ECDesign design = project.getModule();

                        ModelUpdateContainer updateContainer = new ModelUpdateContainer(project);
                        List<ECData> list = null;
                        List<String> missingLibraryList = new ArrayList<String>();
                        // A locked project skips library assignment. It continues with an empty
                        // list, so missing-library names can only come from what
                        // generateMissingLibraryNamesByMissingData finds on its own.
                        if (!project.isLocked()) {
                            list = ProjectManager.getInstance().assignLibraryComponents(design, updateContainer, false);
                        } else {
                            // If project is locked
                            list = new ArrayList<ECData>();
                        }
                        // When unsynchronised data exists, askForSynchronization decides the path:
                        // true only marks the design modified, while false runs
                        // syncronizeComponents first. Both paths leave the design marked modified.
                        if (updateContainer.containsUnsyncData() && !project.isLocked()) {
                            boolean ask = ProjectManager.getInstance().askForSynchronization(updateContainer, project.getName());
                            if (ask) {
                                design.getFileEntry().setModified(true);
                            } else {
                                ProjectManager.getInstance().syncronizeComponents(design, updateContainer);
                                design.getFileEntry().setModified(true);
                            }
                        }
                        if (!project.isLocked()) {
                            ProjectManager.getInstance().verifyLinkedData(design);
                        }
                        // Missing library names are collected even for locked projects, but the
                        // dialog is shown only for unlocked projects with at least one missing
                        // name.
                        ProjectManager.getInstance().generateMissingLibraryNamesByMissingData(list, missingLibraryList, design);
                        if (!project.isLocked() && !missingLibraryList.isEmpty()) {
                            HashMap<ECDataHandler, List<String>> map = new HashMap<ECDataHandler, List<String>>();
                            map.put(design, missingLibraryList);
                            DialogMissingLibraries dialog = new DialogMissingLibraries(Director.getInstance());
                            dialog.showDialog(map);
                        }
                        // The initialised flag is set before openAllDiagrams, so only the first
                        // opening of a project initialises every diagram.
                        if (!project.isInitialised()) {
                            project.setInitialised(true);
                            openAllDiagrams(project);
                        }
                        // Only ProjectModel instances with a design get their harness calculator
                        // initialised, and this runs after the diagrams have been initialised
                        // above.
                        if (project instanceof ProjectModel && design != null) {
                            design.getHarnessConnectionManager().getHarnessCalculator().initializeWithProject((ProjectModel) project);
                        }
                        CommandHelper.sendCCCommandRefreshProject(project, this);
                        if (design != null) {
                            // Undo history is cleared last, so the changes made while opening,
                            // such as library assignment and synchronisation, cannot be undone.
                            design.getUndoRedoManager().clear();
                        }
                    } else if (project.getProjectType() == "Library") {
                        // The library is validated into a list, and the one-entry map lets
                        // linkLibraryData link its data. The library then takes the project's
                        // name, the import is announced with the library's UID and the original
                        // bundle, and the library view is refreshed.
                        HashMap<ECDataHandler, List<String>> map = new HashMap<ECDataHandler, List<String>>();
                        List<String> list = new ArrayList<String>();
                        ECLibrary library = project.getLibrary();
                        ProjectManager.getInstance().validateLibrary(library, list);
                        map.put(library, list);
                        ProjectManager.getInstance().linkLibraryData(map);
                        if (library != null) {
                            library.setName(project.getName());
                            library.setLibPath(project.getPath());
                        }
                        CommandHelper.sendECCommandNewLibraryImported(library.getUid(), b);
                        CommandHelper.sendCCCommandRefreshLibrary(library, this);
                    }
                } else if (subCommand == ECCommands.EC_CLOSE_PROJECT) {
                    // Closing first closes the symbol dialog for the project, then runs the
                    // prompting save. The project is closed for any answer except cancel, so
                    // answering No closes it without saving.
                    Project proj = (Project) b.get("ec_project");
                    CommandHelper.sendCCCommandCloseSymbolDialog(proj, this);
                    int ret = save(proj, true);
                    if (ret != JOptionPane.CANCEL_OPTION) {
                        ProjectManager.getInstance().closeProject(proj);
                    }
                } else if (subCommand == ECCommands.EC_REMOVE_PROJECT) {
                    // Same as closing, but the project is also removed from the manager after it
                    // is closed. A cancelled save leaves it both open and registered.
                    Project proj = (Project) b.get("ec_project");
                    CommandHelper.sendCCCommandCloseSymbolDialog(proj, this);
                    int ret = save(proj, true);
                    if (ret != JOptionPane.CANCEL_OPTION) {
                        ProjectManager.getInstance().closeProject(proj);
                        ProjectManager.getInstance().removeProject(proj);
                    }
                } else if (subCommand == ECCommands.EC_INITIALISE_PROJECT) {
                    // Finds the already loaded project for the file, opens it and then asks for a
                    // new design to be added, in that order. A file with no loaded project does
                    // nothing.
                    File file = (File) b.getObject("file", File.class);
                    if (file == null) {
                        return null;
                    }
                    Project p = ProjectManager.getInstance().getProjectWithFile(file);
                    if (p != null) {
                        CommandHelper.sendECCommandOpenProject(p, this);
                        CommandHelper.sendECCommandAddDesign(p, this);
                        CommandHelper.sendDCCommandRefreshOpenRecentMenu(this);
                    }
                } else if (subCommand == ECCommands.EC_RECOVER_PROJECT_FROM_BACKUP) {
                    // Restores a project from a ProjectBackupEntry, passing its backup path and
                    // its project path to the manager. Other source types are ignored.
                    if (b == null) {
                        return null;
                    }
                    Object ob = b.get("source");
                    if (ob instanceof ProjectBackupEntry) {
                        ProjectBackupEntry entry = (ProjectBackupEntry) ob;
                        ProjectManager.getInstance().recoverProject(entry.getBackupPath(), entry.getProjectPath());
                    }
                } else if (subCommand == ECCommands.EC_ADD_FOLDER) {
                    // Creates a folder named "New Folder". Without a source it goes into the
                    // project root. With a FileEntry source it is created under that entry's path
                    // and added only if the entry accepts it. Sources of other types are ignored.
                    Project proj = (Project) b.get("ec_project");
                    Object source = b.get("source");
                    if (source == null) {
                        Folder fodler = new Folder("New Folder");
                        proj.addFileEntry(fodler.getFileEntry(), fodler);
                        proj.refreshTree();
                        ProjectManager.getInstance().notifyUpdate(proj);
                    } else {
                        if (source instanceof FileEntry) {
                            FileEntry entry = (FileEntry) source;
                            Folder nodeData = new Folder("New Folder", entry.getPath(), true);
                            if (entry.acceptFile(nodeData)) {
                                proj.addFileEntry(nodeData.getFileEntry(), nodeData);
                                proj.addFileToParent(nodeData, entry);
                                proj.refreshTree();
                                ProjectManager.getInstance().notifyUpdate(proj);
                            }
                        }
                    }
                } else if (subCommand == ECCommands.EC_ADD_DESIGN) {
                    // Creates an empty design at the project root, or under a source design.
                    // Unlike folder creation, the project is saved right after the design is
                    // added.
                    Project proj = (Project) b.get("ec_project");
                    Object source = b.get("source");
                    if (source == null) {
                        ECDesign design = new ECDesign();
                        proj.addFileEntry(design.getFileEntry(), design);
                        proj.refreshTree();
                        ProjectManager.getInstance().saveProject(proj);
                        ProjectManager.getInstance().notifyUpdate(proj);
                    } else {
                        if (source instanceof ECDesign) {
                            ECDesign design = new ECDesign();
                            proj.addFileEntry(design.getFileEntry(), design);
                            proj.addFileToParent((ECDesign) source, design);
                            proj.refreshTree();
                            ProjectManager.getInstance().saveProject(proj);
                            ProjectManager.getInstance().notifyUpdate(proj);
                        }
                    }
                } else if (subCommand == ECCommands.EC_CREATE_COPY_DIAGRAM) {
                    // Duplicates a diagram. "string" carries the UID of the data handler that
                    // should receive the copy, and "instance_uid" carries the project instance
                    // that duplicateDiagram looks up. The copy's content comes from the diagram's
                    // serialised XDO.
                    if (b != null) {
                        Object src = b.get("source");
                        String srcHandler = b.getString("string");
                        String instanceUID = b.getString("instance_uid");
                        if (src instanceof ECDiagramLink) {
                            ECData parent = null;
                            ECDiagramLink link = (ECDiagramLink) src;
                            ECDataHandler dataHandler = link.getRootDataHandler();
                            // The link's own root handler is used unless the source object is also
                            // a data handler or a container; a container also becomes the parent
                            // of the new link.
                            if (src instanceof ECDataHandler) {
                                dataHandler = (ECDataHandler) src;
                            } else if (src instanceof ECData && ((ECData) src).isContainer()) {
                                parent = (ECData) src;
                                dataHandler = parent.getRootDataHandler();
                            }
                            if (dataHandler == null) {
                                return null;
                            }
                            Project project = dataHandler.getRootProject();
                            // When a target handler UID is given and differs from this handler's
                            // UID, the work is handed to duplicateDiagram and this branch does
                            // nothing more. An empty string keeps the copy in the link's own
                            // handler.
                            if (!srcHandler.isEmpty() && !dataHandler.getUid().equals(srcHandler)) {
                                duplicateDiagram(project.getDiagramWithPath(link.getPath()), link, src, srcHandler, instanceUID);
                                return null;
                            }
                            // The copy's name is the next free name built from "Diagram" for type
                            // 10001, computed over all data of the handler so it does not repeat
                            // an existing name.
                            String diagramName = dataHandler.getDataManger().getGenerateID().generateNextNameOfType(10001, dataHandler.getDataManger().getDataList(), "Diagram");
                            BaseXDO baseXDO = null;
                            // get diagram if exists
                            FlexModule module = Director.getInstance().getClient().getModuleManager().getModuleWithKey(link);
                            // If a module is open for this link, its diagram is serialised.
                            // Otherwise the handler is taken from the project by path and
                            // initialised first if needed, so toXDO does not run on an unloaded
                            // diagram.
                            if (module instanceof ECableModule) {
                                ECableModule eModule = (ECableModule) module;
                                baseXDO = eModule.getDiagram().toXDO();
                            } else {
                                ECUIHandler uiHandler = project.getDiagramWithPath(link.getPath());
                                if (uiHandler != null) {
                                    if (!uiHandler.isInitialised()) {
                                        ProjectManager.getInstance().getLoader().initialiseDiagram(project, uiHandler);
                                    }
                                    baseXDO = ((BaseXDO) uiHandler.toXDO());
                                }
                            }
                            if (baseXDO != null) {
                                addDiagramCopy(project, dataHandler, parent, link, diagramName, baseXDO);
                            }
                        }
                    }
                } else if (subCommand == ECCommands.EC_ADD_DIAGRAM) {
                    // Creates a new diagram. Missing type or settings are asked for through
                    // dialogs, and cancelling either one returns null. The source must be a data
                    // handler or a container data item. The result bundle carries the new handler
                    // under "ui_handler", and one MultiAction records both the new file and the
                    // new link for undo.
                    Project proj = (Project) b.get("ec_project");
                    Object src = b.get("source");
                    Object ecDiagramSettings = b.get("Diagram Settings");
                    Object dType = b.get("integer");
                    if (proj == null) {
                        return null;
                    }
                    ECData parent = null;
                    ECDataHandler dataHandler = null;
                    // A data item that is not a container leaves dataHandler null, so the branch
                    // returns null before any dialog is shown.
                    if (src instanceof ECDataHandler) {
                        dataHandler = (ECDataHandler) src;
                    } else if (src instanceof ECData && ((ECData) src).isContainer()) {
                        parent = (ECData) src;
                        dataHandler = parent.getRootDataHandler();
                    }
                    if (dataHandler == null) {
                        return null;
                    }
                    // A preset Integer under "integer" skips the type dialog. Otherwise the
                    // dialog's answer is used, and a null answer cancels.
                    int diagramType = -1;
                    if (dType instanceof Integer) {
                        diagramType = (Integer) dType;
                    } else {
                        DialogDiagramType dialog = new DialogDiagramType(Director.getInstance());
                        Integer val = (Integer) dialog.showDialog(null);
                        if (val == null) {
                            return null;
                        }
                        diagramType = val;
                    }
                    DiagramInitSettings settings = null;
                    if (ecDiagramSettings instanceof DiagramInitSettings) {
                        settings = (DiagramInitSettings) ecDiagramSettings;
                    } else {
                        DialogNewDiagram dialog = new DialogNewDiagram(Director.getInstance());
                        // The proposed name is the next "Diagram" name among data of sub type 6,
                        // the same sub type performFindInDiagram reads diagram links from. The
                        // other defaults come from the shared diagram settings.
                        String diagramName = dataHandler.getDataManger().getGenerateID().generateNextNameOfSubType(6, dataHandler.getDataManger().getDataList(), "Diagram");
                        DiagramInitSettings initSettings = new DiagramInitSettings();
                        initSettings.update(SharedPreferences.getInstance().getDiagramSettings());
                        initSettings.name = diagramName;
                        settings = (DiagramInitSettings) dialog.showDialog(initSettings);
                    }
                    if (settings == null) {
                        return null;
                    } else {
                        ECDiagramBuilder rxDiagramBuilder = new ECDiagramBuilder();
                        ECUIHandler handler = rxDiagramBuilder.buildUIHandler(diagramType, dataHandler, settings);
                        if (handler == null) {
                            return null;
                        }
                        PreferencesHelper helper = proj.getPreferences();
                        if (helper == null) {
                            helper = SharedPreferences.getPreferences();
                        }
                        helper.validateTitleBlock(proj);
                        ECDataTitleBlock block = helper.getTitleBlock();
                        // Unlike duplication, there is no fallback title block here: when the
                        // project has none, the handler keeps its own template untouched.
                        if (block != null) {
                            block.setInitialData(handler.getTemplate());
                            CommandHelper.sendECCommandUpdateTitleBlock(block, handler, this);
                        }
                        proj.addFileEntry(handler.getFileEntry(), handler);
                        // The link is added through addNewCopyData, and the AddAction is built
                        // from a copy of the stored data, not from the live object.
                        ECDiagramLink diagramLink = rxDiagramBuilder.buildDiagramLink(handler, settings);
                        ECData newData = dataHandler.addNewCopyData(diagramLink, parent, false);
                        MultiAction multiAction = new MultiAction();
                        AddAction addAction = new AddAction(newData.getCopy(), dataHandler, true);
                        // A copy of the file entry's XDO is paired with the handler's serialised
                        // XDO, so the undo step can remove and restore the diagram file itself. If
                        // the copy is not a FileEntryXDO, only the AddAction is recorded.
                        BaseXDO xdo = XDOUtils.copyXDO(handler.getFileEntry());
                        if (xdo instanceof FileEntryXDO) {
                            HashMap<FileEntryXDO, BaseXDO> map = new HashMap<FileEntryXDO, BaseXDO>();
                            map.put((FileEntryXDO) xdo, handler.toXDO());
                            AddXDOFileProject action = new AddXDOFileProject(map, proj);
                            multiAction.addAction(action);
                        }
                        // The AddAction is set as the last action, and the file action is added
                        // normally before it.
                        multiAction.setLastAction(addAction);
                        dataHandler.getUndoRedoManager().addAction(multiAction);
                        dataHandler.getTreeRefreshContainer().setNodeToSelect(newData.getTree());
                        dataHandler.updateDiagramCount();
                        ProjectManager.getInstance().notifyUpdate(proj);
                        // Returning the handler lets the caller work with the new diagram
                        // directly, for example to open it.
                        Bundle returnBundle = new Bundle();
                        returnBundle.put("ui_handler", handler);
                        return returnBundle;
                    }
                } else if (subCommand == ECCommands.EC_RENAME) {
                    // Renames a data handler (with a project update) or a file entry (without
                    // one). For a diagram link, the link already holds the new name: it is copied
                    // to the diagram handler only when they differ, and the module manager is told
                    // to rename the open module.
                    if (b != null) {
                        Object src = b.get("source");
                        Object name = b.get("string");
                        if (src instanceof ECDataHandler && name != null) {
                            ECDataHandler dh = (ECDataHandler) src;
                            dh.setName(name.toString());
                            ProjectManager.getInstance().notifyUpdate(dh.getRootProject());
                        } else if (src instanceof FileEntry && name != null) {
                            FileEntry fe = (FileEntry) src;
                            fe.setName(name.toString());
                        } else if (src instanceof ECDiagramLink) {
                            ECDiagramLink link = (ECDiagramLink) src;
                            Project project = link.getRootProject();
                            if (project != null) {
                                ECUIHandler handler = project.getDiagramWithPath(link.getPath());
                                if (handler != null && !handler.getName().equals(link.getName())) {
                                    handler.setName(link.getName());
                                    CommandHelper.sendCCCommandRenameModule(link, link.getName(), this);
                                }
                            }
                        }
                    }
                } else if (subCommand == ECCommands.EC_REFRESH_DESIGN) {
                    // Sub-commands 524288 and 1441792 only broadcast an update, for the project of
                    // the given design or for the given project.
                    if (b != null) {
                        Object src = b.get("ec_design");
                        if (src instanceof ECDesign) {
                            ECDesign des = (ECDesign) src;
                            ProjectManager.getInstance().notifyUpdate(des.getRootProject());
                        }
                    }
                } else if (subCommand == ECCommands.EC_REFRESH_PROJECT) {
                    if (b != null) {
                        Object proj = b.get("ec_project");
                        if (proj instanceof Project) {
                            ProjectManager.getInstance().notifyUpdate((Project) proj);
                        }
                    }
                } else if (subCommand == ECCommands.EC_ADD_TO_LIBRARY) {
                    // Creates a library component from exactly one data item. Arrays of any other
                    // size or element type give null. The target library comes from the bundle;
                    // otherwise the only open library is used, or the user picks one. With no open
                    // library, a message is shown and null is returned. The result bundle always
                    // contains the MultiAction under "ur_action".
                    if (b != null) {
                        Object[] array = (Object[]) b.get("object_array");
                        ECLibrary library = (ECLibrary) b.get("ec_library");
                        Object src = b.get("source");
                        BundleContainer bundleContainer = ECableUtils.createBundleContainer(b);
                        ECData data = null;
                        if (src instanceof ECData) {
                            data = (ECData) src;
                        }
                        if (array == null) {
                            return null;
                        }
                        if (array.length != 1) {
                            return null;
                        }
                        if (!(array[0] instanceof ECData)) {
                            return null;
                        }
                        // Library choice: none open leaves library null and ends the branch below,
                        // one open library is taken silently, and several show a selection dialog
                        // where cancel also yields null.
                        if (library == null) {
                            List<ECLibrary> list = ProjectManager.getInstance().getOpenLibraries();
                            if (list.size() == 0) {
                                JOptionPane.showMessageDialog(Director.getInstance(), "Failed to create library component, there are no available libraries.", "Create library component", JOptionPane.INFORMATION_MESSAGE);
                            } else if (list.size() == 1) {
                                library = list.get(0);
                            } else {
                                DialogSelectLibrary dialog = new DialogSelectLibrary(Director.getInstance());
                                library = (ECLibrary) dialog.showDialog(list);
                            }
                        }
                        if (library == null) {
                            return null;
                        }
                        ECData dataO = (ECData) array[0];
                        ECData dataCopy = dataO.getCopy();
                        if (dataCopy == null) {
                            return null;
                        }
                        // Data that is not from a library is renamed to its ID, on the copy and on
                        // the original as well, so the new component and its source carry the same
                        // name.
                        if (!dataO.isLibraryData()) {
                            dataCopy.setName(dataO.getID());
                            dataO.setName(dataO.getID());
                        }
                        boolean checkForDiffDependancy = false;
                        // Data first built for another library that depends on the target library
                        // gets its dependencies flagged for removal, and the warning is shown
                        // once. Those dependencies are cleared from the new component further
                        // down.
                        if (!dataO.getLibBuildUID().equals(library.getUid())) {
                            if (dataO.hasLibraryDependancies(library.getUid())) {
                                dataCopy.setFlagToRemoveDependancies(true);
                                checkForDiffDependancy = true;
                                showDialogRemoveDependancies();
                            }
                        }
                        // The full copy is added without undo recording, because the MultiAction
                        // built below represents the whole operation.
                        BundleContainer noUrBundle = bundleContainer.createNewNoURContainer();
                        ECData dataNew = library.addNewFullCopyData(dataCopy, data, noUrBundle);
                        if (dataNew == null) {
                            return null;
                        }
                        // The type-check map compares the new component with the original. For
                        // data of type 150, the new component's own entry is removed before
                        // updateDataWithMapOriginal applies the rest of the map.
                        HashMap<ECData, ECDataDifEntry> check = ProjectManager.getInstance().performCheckForTypeAction(dataNew, dataO);
                        if (dataNew.getType() == ECDataTypes.GRAPHICAL_COMPONENT_TEMPLATE) {
                            check.remove(dataNew);
                        }

                        library.updateDataWithMapOriginal(check, dataNew, noUrBundle);

                        if (checkForDiffDependancy) {
                            dataNew.clearLibDependancies();
                        }

                        // The AddAction holds copies of the new root first and then of each
                        // descendant, dropping descendants whose getCopy returns null.
                        List<ECData> changedData = new ArrayList<ECData>();
                        dataNew.getFullChildList(changedData);
                        List<ECData> finalList = new ArrayList<ECData>(changedData.size() + 1);
                        finalList.add(dataNew.getCopy());
                        for (ECData cData : changedData) {
                            ECData d = cData.getCopy();
                            if (d != null) {
                                finalList.add(d);
                            }
                        }
                        MultiAction multiAction = new MultiAction();
                        AddAction addAction = new AddAction(finalList, library);
                        multiAction.addAction(addAction);
                        // With "flag_export_ur_action", the action is not registered here; only
                        // the returned "ur_action" carries it, so a caller can merge several of
                        // them into one step, as the library move branch does.
                        if (!bundleContainer.hasFlag("flag_export_ur_action")) {
                            library.getUndoRedoManager().addAction(multiAction);
                        }
                        // If the original was not yet typed, it is linked to the library entry of
                        // the new component through the type command, using the library UID and
                        // the entry UID.
                        if (dataO.getTypeData() == null) {
                            ECInternalLibraryEntry entry = (ECInternalLibraryEntry) library.getLibraryEntryMap().get(dataNew);
                            if (entry != null) {
                                CommandHelper.sendCommandTypeComponent(dataO, library.getUid(), entry.getUID(), true, this);
                            }
                        }
                        // Refresh mode 1 is set and the new node is selected in the library tree
                        // before listeners are notified.
                        library.getTreeRefreshContainer().setMode(1);
                        if (dataNew != null) {
                            library.getTreeRefreshContainer().setNodeToSelect(dataNew.getTree());
                        }
                        Bundle returnbundle = new Bundle();
                        returnbundle.put("ur_action", multiAction);
                        ProjectManager.getInstance().notifyUpdate(library.getRootProject());
                        return returnbundle;
                    }
                } else if (subCommand == ECCommands.EC_EXPORT_LIBRARY) {
                    // Exports a library into a new library project file: the user chooses a file,
                    // an empty library project is created there and imported, and all top-level
                    // data (data without a parent) of the source library is copied into it without
                    // undo. The project is then saved and removed, and the file is imported again.
                    if (b != null) {
                        Object proj = b.get("source");
                        if (proj instanceof ECLibrary) {
                            String path = ECDialogManager.showFileChooserForECL(true);
                            if (path != null) {
                                ECLibrary lib = (ECLibrary) proj;
                                File file = new File(path);
                                ProjectManager.getInstance().createNewLibraryProject(file);
                                CommandHelper.sendECCommandImportProject(file, true, this);
                                Project projImport = ProjectManager.getInstance().getProjectWithFile(file);
                                if (projImport != null) {
                                    ECDataHandler dh = projImport.getDataHandler();
                                    // Only top-level items are passed, so each one is copied
                                    // together with its subtree and no child is added twice.
                                    List<ECData> dataList = lib.getDataManger().getDataList();
                                    List<ECData> list = new ArrayList<ECData>();
                                    for (ECData data : dataList) {
                                        if (data.getParent() == null) {
                                            list.add(data);
                                        }
                                    }
                                    BundleContainer bundleContainer = new BundleContainer();
                                    dh.addNewCopyData(list.toArray(), null, bundleContainer.createNewNoURContainer());
                                    ProjectManager.getInstance().saveProject(projImport);
                                    ProjectManager.getInstance().removeProject(projImport);
                                    // The second import loads the saved file anew after the
                                    // earlier instance was removed from the manager.
                                    CommandHelper.sendECCommandImportProject(file, true, this);
                                }
                            }
                        }
                    }
                } else if (subCommand == ECCommands.EC_PACK_LIBRARY) {
                    // Packs the source library into a zip chosen in save mode through
                    // ECLibraryManager.
                    if (b != null) {
                        Object proj = b.get("source");
                        if (proj instanceof ECLibrary) {
                            String zipPath = showFileChooserForZIP(true);
                            if (zipPath != null) {
                                ECLibraryManager.getInstance().packLibrary((ECLibrary) proj, zipPath);
                            }
                        }
                    }
                } else if (subCommand == ECCommands.EC_IMPORT_LIBRARY) {
                    // Imports a library file like sub-command 65536 imports a project. When
                    // "_open_project" is set, it opens through the open-library command with the
                    // original bundle, and there is no recent-menu refresh.
                    if (b != null) {
                        File file = (File) b.getObject("file", File.class);
                        if (file == null) {
                            return null;
                        }
                        Project project = ProjectManager.getInstance().importProject(file);
                        if (project != null) {
                            project.setName(FileUtils.removeExtension(file.getName()));
                            SharedPreferences.getInstance().addProjectReference(project, false, true);
                            if (b.getBoolean("_open_project")) {
                                CommandHelper.sendECCommandOpenLibrary(project.getLibrary(), b);
                                project.getFileEntry().setModified(false);
                            }
                        }
                    }
                } else if (subCommand == ECCommands.EC_LINK_LIBRARY) {
                    // The library file comes from "file" when it holds a File, otherwise from an
                    // open-mode chooser. The import is then sent as a command with opening
                    // requested. Cancelling the chooser does nothing.
                    String path = null;
                    if (b != null) {
                        Object fileO = b.get("file");

                        if (fileO instanceof File) {
                            File file = (File) fileO;
                            path = file.getAbsolutePath();
                        }
                    }
                    if (path == null) {
                        path = ECDialogManager.showFileChooserForECL(false);
                    }
                    if (path != null) {
                        CommandHelper.sendECCommandImportProject(new File(path), true, this);
                    }
                } else if (subCommand == ECCommands.EC_UPDATE_LIBRARY_ENTRY_REFERENCE) {
                    // Only when "boolean" is true, the handler is a library and an entry map is
                    // present: data is first recreated from the child-parent map, then the library
                    // entries are updated from the entry map, so the entries refer to data that
                    // already exists.
                    if (b != null) {
                        Object ob = b.get("data_handler");
                        HashMap entryMap = (HashMap) b.get("library_entry_map");
                        HashMap childParentMap = (HashMap) b.get("ec_data_child_parent_map");
                        if (b.getBoolean("boolean") && ob instanceof ECLibrary && entryMap != null) {
                            ECLibrary library = (ECLibrary) ob;
                            library.addNewCopyFromChildParentMap(childParentMap, false);
                            library.updateLibraryEntriesWithMap(entryMap);
                        }
                    }
                } else if (subCommand == ECCommands.EC_IMPORT_FILE_REFERENCE) {
                    // Links external files as ECFileReference children of the source data or at
                    // the top level of the source handler. Source data must allow link data,
                    // otherwise nothing happens. Only regular files are used; directories and
                    // non-File elements are skipped.
                    if (b != null) {
                        Object src = b.get("source");
                        Object[] array = (Object[]) b.get("object_array");
                        BundleContainer bundleContainer = ECableUtils.createBundleContainer(b);
                        if (array == null) {
                            return null;
                        }
                        ECData data = null;
                        ECDataHandler dataHandler = null;
                        if (src instanceof ECData) {
                            data = (ECData) src;
                            if (!data.canHaveLinkData()) {
                                return null;
                            }
                            dataHandler = data.getRootDataHandler();
                        } else if (src instanceof ECDataHandler) {
                            dataHandler = (ECDataHandler) src;
                        }
                        if (dataHandler != null) {
                            FileReferenceHandler frh = dataHandler.getFileReferenceHandler();
                            List<ECData> list = new ArrayList<ECData>(array.length);
                            for (Object o : array) {
                                if (o instanceof File) {
                                    File file = (File) o;
                                    if (file.isFile()) {
                                        ECFileReference fileRef = new ECFileReference();
                                        FileReference ref = new FileReference(file.getAbsolutePath());
                                        // An equal reference already known to the handler is
                                        // reused, so linking the same file twice shares one
                                        // reference. Only new files are registered through
                                        // addReference.
                                        AbstractFileReference af = frh.referenceExist(ref);
                                        if (af != null) {
                                            fileRef.setFileReference(af);
                                        } else {
                                            frh.addReference(ref);
                                            fileRef.setFileReference(ref);
                                        }
                                        list.add(fileRef);
                                    }
                                }
                            }
                            // Nothing is added, and no update is sent, when no array element was a
                            // regular file.
                            if (!list.isEmpty()) {
                                dataHandler.addNewCopyData(list.toArray(), data, bundleContainer);
                                ProjectManager.getInstance().notifyUpdate(dataHandler.getRootProject());
                            }
                        }
                    }
                } else if (subCommand == ECCommands.EC_IMPORT_FILE) {
                    // Embeds files as project resources. Each file is first copied into the
                    // project archive, and only files that addResourceToProject accepted get a
                    // ZipReference child. Afterwards the handler's zip references are updated from
                    // the list of resources actually present in the archive.
                    if (b != null) {
                        Object src = b.get("source");
                        Object[] array = (Object[]) b.get("object_array");
                        BundleContainer bundleContainer = ECableUtils.createBundleContainer(b);
                        if (array == null) {
                            return null;
                        }
                        ECData data = null;
                        ECDataHandler dataHandler = null;
                        if (src instanceof ECData) {
                            data = (ECData) src;
                            dataHandler = data.getRootDataHandler();
                            if (!data.canHaveLinkData()) {
                                return null;
                            }
                        } else if (src instanceof ECDataHandler) {
                            dataHandler = (ECDataHandler) src;
                        }
                        if (dataHandler != null) {
                            FileReferenceHandler frh = dataHandler.getFileReferenceHandler();
                            Project project = dataHandler.getRootProject();
                            List<ECData> list = new ArrayList<ECData>(array.length);
                            boolean projectModified = false;
                            for (Object o : array) {
                                if (o instanceof File) {
                                    File file = (File) o;
                                    boolean added = ProjectManager.getInstance().getLoader().addResourceToProject(file, project);
                                    if (added == true) {
                                        projectModified = true;
                                        ECFileReference fileRef = new ECFileReference();
                                        // Embedded files live under a "Resources/" prefix with
                                        // their plain file name, so /tmp/spec.pdf is stored as
                                        // Resources/spec.pdf. Two files with the same name map to
                                        // the same internal path.
                                        ZipReference ref = new ZipReference(file.getAbsolutePath(), "Resources/" + file.getName());
                                        AbstractFileReference af = frh.referenceExist(ref);
                                        if (af != null) {
                                            fileRef.setFileReference(af);
                                        } else {
                                            frh.addReference(ref);
                                            fileRef.setFileReference(ref);
                                        }
                                        list.add(fileRef);
                                    }
                                }
                            }
                            // The project is saved once after the loop, and only if at least one
                            // file was embedded.
                            if (projectModified) {
                                ProjectManager.getInstance().saveProject(project);
                            }
                            if (!list.isEmpty()) {
                                dataHandler.addNewCopyData(list.toArray(), data, bundleContainer);
                            }
                            // The reference update runs even when no file was added, so existing
                            // zip references are always checked against the archive contents.
                            List<String> availableZipResourcesList = ProjectManager.getInstance().getLoader().getAvailableResourcesList(project);
                            dataHandler.getFileReferenceHandler().updateZipReferencesWithAvailableNameList(availableZipResourcesList);
                            ProjectManager.getInstance().notifyUpdate(dataHandler.getRootProject());
                        }
                    }
                } else if (subCommand == ECCommands.EC_ADD_RESOURCE_TO_PROJECT) {
                    // Copies an embedded resource from the reference's project into another
                    // project given by UID and instance UID. The reference is resolved in the same
                    // three steps as in buildModule. Only ZipReference is handled. No file
                    // reference data is created in the target project here.
                    if (b != null) {
                        Object src = b.get("source");
                        Object obProjectUID = b.get("string");
                        Object obInstanceUID = b.get("instance_uid");
                        if (src instanceof ECFileReference && obProjectUID instanceof String && obInstanceUID instanceof String) {
                            ECFileReference fRef = (ECFileReference) src;
                            String projectUID = (String) obProjectUID;
                            String instanceUID = (String) obInstanceUID;
                            ECDataHandler handler = fRef.getRootDataHandler();
                            if (handler == null) {
                                return null;
                            }
                            AbstractFileReference ref = fRef.getReference();
                            if (ref == null) {
                                FileReferenceHandler frh = handler.getFileReferenceHandler();
                                ref = frh.getRefWithIdentifier(fRef.getIdentifier());
                                fRef.setFileReference(ref);
                                if (ref == null) {
                                    ref = frh.addRefWithIdentifier(fRef.getIdentifier());
                                }
                            }
                            // Source and target projects must both be found; otherwise nothing is
                            // copied.
                            Project projectFrom = ProjectManager.getInstance().getProjectFromDataHandler(handler);
                            Project projectTo = ProjectManager.getInstance().getProjectWithUID(projectUID, instanceUID);
                            if (projectFrom == null || projectTo == null) {
                                return null;
                            }
                            if (!(ref instanceof ZipReference)) {
                                return null;
                            }
                            ZipReference zRef = (ZipReference) ref;
                            // copy the resource into the target project if it is not referenced there yet
                            if (projectTo.getDataHandler().getFileReferenceHandler().referenceExist(ref) == null) {
                                // The bytes are written under the same internal path in the target
                                // project, and only when its handler has no equal reference yet
                                // and the source returned data.
                                byte[] data = ProjectManager.getInstance().getLoader().getInternalFileByteData(projectFrom, zRef.getInternalPath());
                                if (data != null) {
                                    ProjectManager.getInstance().getLoader().addRawDataToProject(projectTo, zRef.getInternalPath(), data);
                                }
                            }
                        }
                    }
                } else if (subCommand == ECCommands.EC_SEARCH) {
                    // Selects a data item in a tree. With "search_type" 1, every open library is
                    // searched, the first hit focuses the library explorer, and a miss shows a
                    // message. Otherwise only the data's own handler is searched, and a hit
                    // focuses the library explorer for handler type 2 or the project explorer for
                    // any other type.
                    if (b != null) {
                        ECData data = (ECData) b.get("ec_data");
                        // Search in all libraries
                        if (b.getInt("search_type") == 1) {
                            // The search stops at the first library whose tree contains the data.
                            List<ECLibrary> list = ProjectManager.getInstance().getOpenLibraries();
                            boolean found = false;
                            for (ECLibrary lib : list) {
                                boolean b2 = lib.performFindTreeNodeForData(data);
                                if (b2) {
                                    found = true;
                                    Director.getInstance().getClient().selectAndFocusToolWithKey("library_explorer");
                                    ProjectManager.getInstance().notifyUpdate(lib.getRootProject());
                                    break;
                                }
                            }
                            if (!found) {
                                JOptionPane.showMessageDialog(Director.getInstance(), "Component " + data + " cannot be found in any open library.", "Not Found", JOptionPane.INFORMATION_MESSAGE);
                            }
                            return null;
                        }
                        if (data != null) {
                            ECDataHandler handler = data.getRootDataHandler();
                            if (handler != null) {
                                if (handler.performFindTreeNodeForData(data)) {
                                    if (handler.getHandlerType() == 2) {
                                        Director.getInstance().getClient().selectAndFocusToolWithKey("library_explorer");
                                    } else {
                                        Director.getInstance().getClient().selectAndFocusToolWithKey("project_explorer");
                                    }
                                    ProjectManager.getInstance().notifyUpdate(handler.getRootProject());
                                }
                            }
                        }
                    }
                } else if (subCommand == ECCommands.EC_UPDATE_TITLE_BLOCK) {
                    // Applies a title block to a diagram. When undo is requested, the
                    // EditTitleBlockAction stores a copy of the current template, which must be
                    // taken before updateTemplate replaces it. The first open module showing this
                    // diagram then redraws its title block.
                    if (b == null) {
                        return null;
                    }
                    Object object = b.get("ec_data");
                    Object object2 = b.get("ui_handler");
                    BundleContainer container = ECableUtils.createBundleContainer(b);
                    if (object instanceof ECDataTitleBlock) {
                        if (object2 instanceof ECUIHandler) {
                            ECDataTitleBlock titleBlock = (ECDataTitleBlock) object;
                            ECUIHandler uih = (ECUIHandler) object2;
                            if (container.hasFlagAddURAction()) {
                                EditTitleBlockAction bAction = new EditTitleBlockAction(uih.getTemplate().getCopy(), titleBlock, uih);
                                uih.getDataHandler().getUndoRedoManager().addAction(bAction);
                            }
                            uih.updateTemplate(titleBlock);
                            uih.getUIList().notifyDataChange();
                            ECDataHandler dataHandler = uih.getDataHandler();
                            // ECableModule is matched through getDiagram and AbstractModule
                            // through getUIHandler. The loop stops at the first match, so only one
                            // module is revalidated.
                            List<FlexModule> list = (List<FlexModule>) Director.getInstance().getClient().getModuleManager().getModules();
                            if (list != null) {
                                for (FlexModule module : list) {
                                    if (module instanceof ECableModule) {
                                        if (((ECableModule) module).getDiagram() == uih) {
                                            ((ECableModule) module).revalidateTitleBlock();
                                            break;
                                        }
                                    } else if (module instanceof AbstractModule) {
                                        if (((AbstractModule) module).getUIHandler() == uih) {
                                            ((AbstractModule) module).revalidateTitleBlock();
                                            break;
                                        }
                                    }
                                }
                            }
                            if (dataHandler != null) {
                                ProjectManager.getInstance().notifyUpdate(dataHandler.getRootProject());
                            }
                        }
                    }
                } else if (subCommand == ECCommands.EC_PURGE_DIAGRAM) {
                    // Deletes a diagram behind a link: the stored file and the file entry are
                    // removed, the handler runs its delete tasks, the link data is deleted and the
                    // diagram count is updated. Unlike the delete command's link branch, this one
                    // does not check the file deletion result and does not save the project.
                    if (b != null && b.get("ec_data") instanceof ECDiagramLink) {
                        ECDiagramLink link = (ECDiagramLink) b.get("ec_data");
                        Project project = link.getRootProject();
                        ECDataHandler dataHandler = link.getRootDataHandler();
                        BundleContainer container = ECableUtils.createBundleContainer(b);
                        if (project != null && dataHandler != null) {
                            ECUIHandler handlerUI = project.getDiagramWithPath(link.getPath());
                            if (handlerUI == null) {
                                return null;
                            }
                            ProjectManager.getInstance().getLoader().deleteFileFromPorject(project, handlerUI.getFileEntry().getPath(), true);
                            project.deleteFileEntry(handlerUI.getFileEntry(), true);
                            handlerUI.performTaskToDelete();
                            // The link data is deleted through the bundle's container, so undo
                            // behaviour follows the flags carried in the bundle.
                            dataHandler.deleteData(link, container);
                            dataHandler.updateDiagramCount();
                            ProjectManager.getInstance().notifyUpdate(project);
                        }
                    }
                } else if (subCommand == ECCommands.EC_REDRAW_CANVAS) {
                    // Refreshes a single diagram's UI list, found by the UID under "string" in the
                    // source project.
                    if (b != null) {
                        Object src = b.get("source");
                        String diagramUID = b.getString("string");
                        if (src instanceof Project) {
                            Project project = (Project) src;
                            ECUIHandler uih = project.getDiagramWithUID(diagramUID);
                            if (uih != null) {
                                uih.getUIList().notifyDataChange();
                            }
                        }
                    }
                } else if (subCommand == ECCommands.EC_CABLE_POINTER) {
                    // Sets the global cable pointer source to a one-element list holding the given
                    // data.
                    if (b != null && b.get("ec_data") instanceof ECData) {
                        List<ECData> list = new ArrayList<ECData>();
                        list.add((ECData) b.get("ec_data"));
                        Director.getGlobalCablePointerSettings().setSource(list);
                    }
                } else if (subCommand == ECCommands.EC_EXPORT_RESOURCE) {
                    // Exports a linked file to the given File. A missing reference is resolved or
                    // created like in buildModule, and an error message is shown if that fails.
                    // Plain file references are copied with commons-io FileUtils.copyFile, and
                    // archive entries are written from their bytes. Copy errors are printed and
                    // reported to the user.
                    if (b != null) {
                        Object src = b.get("source");
                        Object fileO = b.get("file");
                        if (src instanceof ECFileReference && fileO instanceof File) {
                            ECFileReference fRef = (ECFileReference) src;
                            File file = (File) fileO;
                            AbstractFileReference ref = fRef.getReference();
                            if (ref == null) {
                                ECDataHandler handler = fRef.getRootDataHandler();
                                if (handler == null) {
                                    return null;
                                }
                                FileReferenceHandler frh = handler.getFileReferenceHandler();
                                ref = frh.getRefWithIdentifier(fRef.getIdentifier());
                                fRef.setFileReference(ref);
                                if (ref == null) {
                                    ref = frh.addRefWithIdentifier(fRef.getIdentifier());
                                    if (ref == null) {
                                        JOptionPane.showMessageDialog(Director.getInstance(), "Failed to export resource", "Export", JOptionPane.ERROR_MESSAGE);
                                        return null;
                                    }
                                }
                            }
                            if (ref instanceof FileReference) {
                                try {
                                    org.apache.commons.io.FileUtils.copyFile(new File(ref.getPath()), file);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    JOptionPane.showMessageDialog(Director.getInstance(), "Failed to export resource", "Export", JOptionPane.ERROR_MESSAGE);
                                }
                            } else if (ref instanceof ZipReference) {
                                // Archive bytes are read from the reference's root project.
                                // Nothing is written when no bytes come back.
                                ZipReference zRef = (ZipReference) ref;
                                byte[] data = ProjectManager.getInstance().getLoader().getInternalFileByteData(fRef.getRootProject(), zRef.getInternalPath());
                                if (data != null && !FileUtils.WriteFile(data, file.getAbsolutePath())) {
                                    JOptionPane.showMessageDialog(Director.getInstance(), "Failed to export resource", "Export", JOptionPane.ERROR_MESSAGE);
                                }
                            }
                        }
                    }
                } else if (subCommand == ECCommands.EC_UPDATE_IN_LIBRARY) {
                    // Sub-command 2031616 updates the library references that projects use for the
                    // given library. Sub-command 2097152 reloads the projects affected by the
                    // library UID in "string", and a blank UID is ignored.
                    if (b != null) {
                        Object src = b.get("ec_library");
                        if (src instanceof ECLibrary) {
                            ECLibrary library = (ECLibrary) src;
                            ProjectManager.getInstance().updateUsedLibReferenceToProjects(library);
                        }
                    }
                } else if (subCommand == ECCommands.EC_NEW_LIBRARY_IMPORTED) {
                    if (b != null) {
                        String libUID = b.getString("string");
                        if (!libUID.isBlank()) {
                            ProjectManager.getInstance().reloadAffectedProjects(libUID);
                        }
                    }
                } else if (subCommand == ECCommands.EC_LIBRARY_REMOVED) {
                    // Marks a library UID as missing everywhere it is used. Open libraries are
                    // scanned together first. Then every model project is scanned alone by reusing
                    // libList with only that project's handler, so getLibraryUsage reports per
                    // project. The marking runs only after both scans.
                    if (b != null) {
                        String libUID = b.getString("string");
                        if (!libUID.isBlank()) {
                            List<ECLibrary> libraryList = ProjectManager.getInstance().getOpenLibraries();
                            List<ECDataHandler> libList = new ArrayList<ECDataHandler>();
                            libList.addAll(libraryList);
                            List<ECDataHandler> libLibList = ProjectManager.getInstance().getLibraryUsage(libList, libUID);
                            List<ECDataHandler> projList = new ArrayList<ECDataHandler>();
                            for (Project project : ProjectManager.getInstance().getModelProjects()) {
                                libList.clear();
                                libList.add(project.getDataHandler());
                                List<ECDataHandler> list = ProjectManager.getInstance().getLibraryUsage(libList, libUID);
                                if (!list.isEmpty()) {
                                    projList.add(project.getDataHandler());
                                }
                            }
                            for (ECDataHandler data : libLibList) {
                                data.addToMissingLibraryList(libUID);
                            }
                            for (ECDataHandler data : projList) {
                                data.addToMissingLibraryList(libUID);
                            }
                        }
                    }
                } else if (subCommand == ECCommands.EC_RELOAD_ENTRIES) {
                    // The source must be a valid list. Projects in it are split by the type string
                    // "Library" against every other type, and the refresh dialog is shown and then
                    // hidden again.
                    if (b != null) {
                        Object object = b.get("source");
                        if (GeneralUtils.checkIfValidArrayList(object, Object.class)) {
                            List<Object> list = (List<Object>) object;
                            List<Project> modelList = new ArrayList<Project>();
                            List<Project> libList = new ArrayList<Project>();
                            for (Object ob : list) {
                                if (ob instanceof Project) {
                                    Project project = (Project) ob;
                                    if (project.getProjectType() == "Library") {
                                        libList.add(project);
                                    } else {
                                        modelList.add(project);
                                    }
                                }
                            }
                            DialogRefreshProject dialogRefreshProject = new DialogRefreshProject(Director.getInstance());
                            dialogRefreshProject.showDialog(true, true);
                            dialogRefreshProject.showDialog(false);
                        }
                    }
                } else if (subCommand == ECCommands.EC_VERIFY_CONNECTIONS) {
                    // Only data of type 7 and its graphics of type 7 are handled. For each such
                    // graphic, the first connected graphic of type 7 is disconnected and
                    // reconnected only if acceptsConnection returns 1. The break means the other
                    // connections of that graphic are never touched.
                    if (b != null) {
                        Object src = b.get("source");
                        if (GeneralUtils.checkIfValidList(src, ECData.class)) {
                            // reconnect each connector UI to its first connected connector
                            for (ECData data : (List<ECData>) src) {
                                if (data.getType() != ECDataTypes.CONNECTOR) {
                                    continue;
                                }
                                List<ECDataUI> uiList = data.getConnectedUI();
                                if (uiList == null) {
                                    continue;
                                }
                                for (ECDataUI ui : uiList) {
                                    if (ui.getDataType() != 7) {
                                        continue;
                                    }
                                    List connectedList = ui.getConnectedList();
                                    if (connectedList == null) {
                                        continue;
                                    }
                                    for (ECDataUI connectedUI : (List<ECDataUI>) connectedList) {
                                        if (connectedUI.getDataType() == 7) {
                                            ui.disconnecData(connectedUI);
                                            if (ui.acceptsConnection(connectedUI) == 1) {
                                                ui.connectData(connectedUI);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (subCommand == ECCommands.EC_VERIFY_HARNESS) {
                    // Runs harness verification for a ProjectModel inside a loading dialog. A
                    // non-empty error list under "source" in the result opens the error table;
                    // otherwise "No errors found." is shown. A null result shows nothing.
                    if (b == null) {
                        return null;
                    }
                    if (!(b.get("ec_project") instanceof ProjectModel)) {
                        return null;
                    }
                    DialogLoading dialog = new DialogLoading(Director.getInstance(), new VerifyHarnessLoader());
                    Bundle returnBundle = dialog.showDialog(b);
                    if (returnBundle != null) {
                        boolean noError = true;
                        Object ob = returnBundle.get("source");
                        if (GeneralUtils.checkIfValidList(ob, AbstractError.class)) {
                            List<AbstractError> list = (List<AbstractError>) ob;
                            if (!list.isEmpty()) {
                                noError = false;
                                CommandHelper.showDialogErrorTable(list, this);
                            }
                        }
                        if (noError) {
                            JOptionPane.showMessageDialog(Director.getInstance(), "No errors found.", "Verify harness complete", JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                } else if (subCommand == ECCommands.EC_REFRESH_TABLES) {
                    // Refreshes component tables from a list of graphics. Each distinct group data
                    // item revalidates its entries once, each table reinitialises, and each
                    // distinct diagram is then notified once. The project comes from the first
                    // graphic's data; graphics that are not tables are ignored.
                    if (b != null) {
                        Object ob = b.get("source");
                        if (GeneralUtils.checkIfValidList(ob, ECDataUI.class)) {
                            List<ECDataUI> uiList = (List<ECDataUI>) ob;
                            List<ECData> groupList = new ArrayList<ECData>();
                            List<ECCompTable> tableList = new ArrayList<ECCompTable>();
                            List<String> diagramIds = new ArrayList<String>();
                            Project project = null;
                            for (ECDataUI ui : uiList) {
                                if (project == null) {
                                    project = ui.getData().getRootProject();
                                }
                                if (ui instanceof ECCompTable) {
                                    ECCompTable table = (ECCompTable) ui;
                                    tableList.add(table);
                                    if (!groupList.contains(table.getData())) {
                                        groupList.add(table.getData());
                                    }
                                }
                            }
                            // The cast assumes every table's data is an ECDataGroup. Groups are
                            // revalidated before the tables reinitialise, so the tables read the
                            // updated entries.
                            for (ECData group : groupList) {
                                ((ECDataGroup) group).revalidateDataEntries();
                            }
                            for (ECCompTable table : tableList) {
                                table.reinitializeComponent();
                                String uid = table.getDiagramUID();
                                boolean contains = false;
                                for (String str : diagramIds) {
                                    if (str.equals(uid)) {
                                        contains = true;
                                        break;
                                    }
                                }
                                if (!contains) {
                                    diagramIds.add(uid);
                                }
                            }
                            if (project != null) {
                                for (String uid : diagramIds) {
                                    ECUIHandler uih = project.getDiagramWithUID(uid);
                                    if (uih != null) {
                                        uih.notifyDataChange();
                                    }
                                }
                            }
                        }
                    }
                } else if (subCommand == ECCommands.EC_LOCK_PROJECT) {
                    // Locking only sets the flag and notifies. Unlocking also reloads the project
                    // and refreshes it, so the checks skipped while it was locked can run on the
                    // reloaded model.
                    if (b == null) {
                        return null;
                    }
                    Object ob = b.get("ec_project");
                    if (ob instanceof Project) {
                        Project proj = (Project) ob;
                        proj.setLocked(true);
                        ProjectManager.getInstance().notifyUpdate(proj);
                    }
                } else if (subCommand == ECCommands.EC_UNLOCK_PROJECT) {
                    if (b == null) {
                        return null;
                    }
                    Object ob = b.get("ec_project");
                    if (ob instanceof Project) {
                        Project proj = (Project) ob;
                        proj.setLocked(false);
                        ProjectManager.getInstance().reloadProject(proj);
                        CommandHelper.sendCCCommandRefreshProject(proj, this);
                        ProjectManager.getInstance().notifyUpdate(proj);
                    }
                } else if (subCommand == ECCommands.EC_SAVE_TEMPLATE) {
                    // Applies a new passive template version. The XDO is added to the project's
                    // template manager, and a copy of the template data carrying the new version
                    // replaces the old one. Libraries and model projects holding an outdated copy
                    // then update their template and refresh.
                    if (b == null) {
                        return null;
                    }
                    Object ob = b.get("ec_project");
                    Object obInfo = b.get("source");
                    Object obXDO = b.get("base_xdo");
                    BundleContainer container = ECableUtils.createBundleContainer(b);
                    if ((ob instanceof Project) && (obXDO instanceof ECPassiveXdo) && (obInfo instanceof ECDataEditorTemplate)) {
                        ECDataEditorTemplate template = (ECDataEditorTemplate) obInfo;
                        ECDataHandler handler = template.getRootDataHandler();
                        Project proj = (Project) ob;
                        ECPassiveXdo xdo = (ECPassiveXdo) obXDO;
                        if (proj != null && handler != null) {
                            proj.getTemplateManager().addPassive(xdo);
                            proj.getTemplateManager().setModified(true);
                            // The version is set on a copy, and updateECData swaps it in through
                            // the bundle's container, so the original template object stays
                            // unchanged.
                            ECDataEditorTemplate newTemplate = (ECDataEditorTemplate) template.getCopy();
                            newTemplate.setVersion(xdo.getVersion());
                            handler.updateECData(newTemplate, container);
                            Bundle bunldee = new Bundle();
                            bunldee.put("boolean", true);
                            CommandHelper.sendCCCommandParseToTools(bunldee, "project_explorer", newTemplate);
                            List<Project> projectList = ProjectManager.getInstance().getModelProjectWithOutdatedPassive(xdo);
                            List<Project> projectLibList = ProjectManager.getInstance().getLibraryProjectWithOutdatedPassive(xdo);
                            // The project that issued the update is always in the library loop,
                            // but it skips updateTemplate because its manager already received the
                            // XDO above; it only gets the refresh.
                            if (projectLibList.contains(proj) == false) {
                                projectLibList.add(proj);
                            }
                            for (Project projO : projectLibList) {
                                ECDataHandler handlerO = projO.getDataHandler();
                                if (handlerO instanceof ECLibrary) {
                                    if (projO != proj) {
                                        projO.getTemplateManager().updateTemplate(xdo);
                                    }
                                    CommandHelper.sendCCCommandRefreshLibrary(((ECLibrary) handlerO), this);
                                    ProjectManager.getInstance().notifyUpdate(projO);
                                }
                            }
                            for (Project projO : projectList) {
                                projO.getTemplateManager().updateTemplate(xdo);
                                CommandHelper.sendCCCommandRefreshProject(projO, this);
                                ProjectManager.getInstance().notifyUpdate(projO);
                            }
                            // For templates of type 151, every diagram in every project whose
                            // title block uses this template gets a new block built on the XDO.
                            // Extra data is merged in two steps, the template's first and the
                            // diagram's own second, so the diagram's values win. Template {Rev: A,
                            // Client: X} with diagram {Rev: C} gives {Rev: C, Client: X}.
                            if (template.getType() == ECDataTypes.GRAPHICAL_TITLE_BLOCK_TEMPLATE) {
                                Iterator<?> iterator = ProjectManager.getInstance().getAllProjects().iterator();
                                while (iterator.hasNext()) {
                                    Project projectO = (Project) iterator.next();
                                    for (ECUIHandler uih : (List<ECUIHandler>) (List) projectO.getAllDiagrams()) {
                                        if (uih.getTemplate().getTemplateUID().equals(template.getTemplateUID())) {
                                            ECDataTitleBlock block = (ECDataTitleBlock) uih.getTemplate().getCopy();
                                            block.setTemplate(xdo);
                                            LinkedHashMap map = new LinkedHashMap();
                                            if (template.getExtraData() != null) {
                                                map.putAll(template.getExtraData());
                                            }
                                            if (uih.getTemplate().getExtraData() != null) {
                                                map.putAll(uih.getTemplate().getExtraData());
                                            }
                                            block.setExtraData(map);
                                            CommandHelper.sendECCommandUpdateTitleBlock(block, uih, this);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (subCommand == ECCommands.EC_REFRESH_PASSIVE_UI) {
                    // Redraws one passive graphic on its own diagram, found through the project
                    // that owns the graphic's data handler.
                    if (b == null) {
                        return null;
                    }
                    Object obj = b.get("source");
                    if (obj instanceof ECDataUI) {
                        ECDataUI dataUI = (ECDataUI) obj;
                        Project proj = ProjectManager.getInstance().getProjectFromDataHandler(dataUI.getData().getRootDataHandler());
                        if (proj != null) {
                            ECUIHandler uih = proj.getDiagramWithUID(dataUI.getDiagramUID());
                            if (uih != null) {
                                uih.refreshPassiveUI(dataUI);
                            }
                        }
                    }
                } else if (subCommand == ECCommands.EC_FIND_IN_DIAGRAM) {
                    // The data can come directly or through a SimpleUIRelation's data of interest.
                    // If neither yields data, performFindInDiagram receives null and returns at
                    // once.
                    if (b == null) {
                        return null;
                    }
                    Object obj = b.get("source");
                    ECData data = null;
                    if (obj instanceof ECData) {
                        data = (ECData) obj;
                    } else if (obj instanceof SimpleUIRelation) {
                        ECDataUI dataOfInterest = ((SimpleUIRelation) obj).getDataOfInterest();
                        if (dataOfInterest != null) {
                            data = dataOfInterest.getData();
                        }
                    }
                    performFindInDiagram(data);
                } else if (subCommand == ECCommands.EC_FIND_SYMBOL) {
                    if (b == null) {
                        return null;
                    }
                    Object obj = b.get("source");
                    if (obj instanceof ECDataPassive) {
                        performSearchSymbol((ECDataPassive) obj);
                    }
                } else if (subCommand == ECCommands.EC_VALIDATE_PASSIVE_XDO) {
                    // Copies a passive template into a target project when its copy there is
                    // older. Resources are copied along only when a template was actually set and
                    // source and target are different projects. They keep the "<uid>/" prefix
                    // because the UID does not change.
                    if (b == null) {
                        return null;
                    }
                    Object obSrc = b.get("source");
                    if (obSrc instanceof RevalidatePassiveXDOEntry) {
                        RevalidatePassiveXDOEntry validatedXDOEntry = (RevalidatePassiveXDOEntry) obSrc;
                        Project sourceProject = ProjectManager.getInstance().getProjectWithUID(validatedXDOEntry.sourceUID, validatedXDOEntry.sourceInstanceUID);
                        Project targetProject = ProjectManager.getInstance().getProjectWithUID(validatedXDOEntry.targetUID, validatedXDOEntry.targetInstanceUID);

                        if (sourceProject != null && targetProject != null) {
                            ECPassiveXdo sourecPassiveXdo = sourceProject.getTemplateManager().getTemplateWithUID(validatedXDOEntry.passiveUID);
                            boolean passiveSet = targetProject.getTemplateManager().updatePassiveIfNewer(sourecPassiveXdo);
                            if (passiveSet && (sourceProject != targetProject)) {
                                Map map = sourceProject.getTemplateManager().extractResources(sourecPassiveXdo);
                                targetProject.getTemplateManager().importResources(map, sourecPassiveXdo.getUID() + "/", sourecPassiveXdo.getUID() + "/", sourecPassiveXdo.getTemplateType());
                            }
                        }
                    }
                } else if (subCommand == ECCommands.EC_DUPLICATE_GRAPHICAL_TEMPLATE) {
                    // Copies a template into a library project under a new random UUID, activated,
                    // and returns that UUID under "string". The original XDO comes from the
                    // template's own project or, for data without a handler, from a search whose
                    // first hit also provides the project for the resources.
                    if (b == null) {
                        return null;
                    }
                    Object obj = b.get("source");
                    String libID = b.getString("string");
                    if (obj instanceof ECDataEditorTemplate && !libID.isEmpty()) {
                        ECDataEditorTemplate template = (ECDataEditorTemplate) obj;
                        ECPassiveXdo xdo = null;
                        ECDataHandler handler = template.getRootDataHandler();
                        Project libProject = ProjectManager.getInstance().getLibraryProjectWithUID(libID);
                        if (libProject == null) {
                            return null;
                        }
                        Project project = null;
                        if (handler != null) {
                            project = ProjectManager.getInstance().getProjectFromDataHandler(handler);
                            if (project != null) {
                                xdo = project.getTemplateManager().getTemplateWithUID(template.getTemplateUID());
                            }
                        } else {
                            List<Project> list = new ArrayList<Project>();
                            xdo = ProjectManager.getInstance().searchForPassive(template.getTemplateUID(), list);
                            if (!list.isEmpty()) {
                                project = list.get(0);
                            }
                        }
                        if (xdo == null) {
                            return null;
                        }
                        // Create copy xdo
                        ECPassiveXdo xdoCopy = (ECPassiveXdo) XDOUtils.copyXDO(xdo);
                        if (xdoCopy == null) {
                            return null;
                        }
                        // A random UUID keeps the copy from replacing or being confused with the
                        // source template in the library's template manager.
                        String newUID = UUID.randomUUID().toString();
                        xdoCopy.setUID(newUID);
                        xdoCopy.setActive(true);

                        libProject.getTemplateManager().addNewTemplate(xdoCopy);
                        // Resources are imported from the old "<uid>/" prefix to the new one, so
                        // the copy's files sit under its own UID. Without a known source project,
                        // the template is added without resources.
                        if (project != null) {
                            Map map = project.getTemplateManager().extractResources(xdo);
                            libProject.getTemplateManager().importResources(map, xdo.getUID() + "/", xdoCopy.getUID() + "/", xdoCopy.getTemplateType());
                        }
                        Bundle bundleNew = new Bundle();
                        bundleNew.put("string", newUID);
                        return bundleNew;
                    }
                } else if (subCommand == ECCommands.EC_GET_ACTIVE_PROJECTS) {
                    // Returns a new ArrayList copied from the model projects, so the caller can
                    // iterate it while the manager's own observable list changes.
                    Bundle returnBundle = new Bundle();
                    returnBundle.put("source", new ArrayList<>(ProjectManager.getInstance().getModelProjects()));
                    return returnBundle;
                } else if (subCommand == ECCommands.EC_VERIFY_ID) {
                    return handleVerifyID(b);
                }
            } else if (command == ECCommands.CMD_AC) {
                // Command 9 adds new data: at the top level of a source handler, or as a child of
                // source data that can be modified. Sub-command 10944512 creates a passive from
                // the UID in "string", using ECPassiveManager first and the ProjectManager as a
                // fallback, and selects the new node for editing. Any other sub-command value is
                // passed to addNewData as the kind of data to create.
                if (b != null) {
                    Project proj = (Project) b.get("ec_project");
                    if (proj != null) {
                        Object src = b.get("source");
                        if (src instanceof ECDataHandler) {
                            ECDataHandler datahandler = (ECDataHandler) src;
                            if (subCommand == ECCommands.AC_PASSIVE_CUSTOM) {
                                ECDataPassive passive = ECPassiveManager.getInstance().createPassiveWithUID(b.getString("string"));
                                if (passive == null) {
                                    passive = ProjectManager.getInstance().createPassiveWithUID(b.getString("string"), datahandler);
                                }
                                ECData ecdata = datahandler.addNewCopyData(passive, null, true);
                                if (ecdata != null) {
                                    datahandler.getTreeRefreshContainer().setNodeToSelect(ecdata.getTree());
                                    datahandler.getTreeRefreshContainer().setNodeToEdit(ecdata.getTree());
                                }
                            } else {
                                datahandler.addNewData(subCommand, null, true);
                            }
                            // The new node stays in name-editing mode only when
                            // "_edit_name_on_tree" is set; otherwise edit mode is cleared again.
                            if (!b.getBoolean("_edit_name_on_tree")) {
                                datahandler.getTreeRefreshContainer().clearNodeToEdit();
                            }
                            ProjectManager.getInstance().notifyUpdate(proj);
                        } else if (src instanceof ECData) {
                            ECData data = (ECData) src;
                            if (!data.canBeModified()) {
                                showCannotMotifyDialog();
                                return null;
                            }
                            ECDataHandler datahandler = data.getRootDataHandler();
                            if (subCommand == ECCommands.AC_PASSIVE_CUSTOM) {
                                ECDataPassive passive = ECPassiveManager.getInstance().createPassiveWithUID(b.getString("string"));
                                if (passive == null) {
                                    passive = ProjectManager.getInstance().createPassiveWithUID(b.getString("string"), datahandler);
                                }
                                ECData ecdata = datahandler.addNewCopyData(passive, data, true);
                                if (ecdata != null) {
                                    datahandler.getTreeRefreshContainer().setNodeToSelect(ecdata.getTree());
                                    datahandler.getTreeRefreshContainer().setNodeToEdit(ecdata.getTree());
                                }
                            } else {
                                datahandler.addNewData(subCommand, data, true);
                            }
                            // After adding a child, the parent is added again to the diagrams that
                            // already show it, so the new child appears there too.
                            addAllToUI(data, proj);
                            if (!b.getBoolean("_edit_name_on_tree")) {
                                datahandler.getTreeRefreshContainer().clearNodeToEdit();
                            }
                            ProjectManager.getInstance().notifyUpdate(proj);
                        }
                    }
                }
            } else if (command == ECCommands.CMD_ED) {
                // Command 13 splits a conductor attach point of a design from the collision data
                // in the bundle, then notifies the design's project.
                if (subCommand == ECCommands.ED_ATTACH_CAP && b != null) {
                    Object obDesign = b.get("ec_design");
                    Object obCollision = b.get("cap_collision_data");
                    if (obDesign instanceof ECDesign && obCollision instanceof ConductorAttachPointCollisionData) {
                        ECDesign design = (ECDesign) obDesign;
                        design.performConductorAttachPointSplit((ConductorAttachPointCollisionData) obCollision);
                        Project proj = design.getRootProject();
                        ProjectManager.getInstance().notifyUpdate(proj);
                    }
                }
            } else if (command == ECCommands.CMD_MULTI) {
                // Groups the selected data into new components. Each run of items sharing a
                // handler and a parent becomes one new component of type 655360 for sub-command
                // 65536 or 524288 for sub-command 131072, created through the run's handler. Only
                // runs for which a component was actually created trigger an update.
                if (subCommand == ECCommands.MULTI_TWIST || subCommand == ECCommands.MULTI_SHIELD) {
                    if (b != null) {
                        HashMap<List<ECData>, ECDataHandler> map = generateHandlerMapParentID((Object[]) b.get("object_array"));
                        BundleContainer container = ECableUtils.createBundleContainer(b);
                        int componentType = subCommand == ECCommands.MULTI_TWIST ? ECCommands.AC_TWIST : ECCommands.AC_SHIELD;
                        if (map != null) {
                            for (Map.Entry<List<ECData>, ECDataHandler> entry : map.entrySet()) {
                                if (entry.getValue().createNewComponentAndMoveData(entry.getKey(), componentType, container) != null && entry.getValue() != null) {
                                    ProjectManager.getInstance().notifyUpdate(entry.getValue().getRootProject());
                                }
                            }
                        }
                    }
                } else if (subCommand == ECCommands.MULTI_MOVE && b != null) {
                    // Moves data into a target given as "source": a diagram handler places the
                    // data on a diagram, while data or a data handler receives it in the tree. A
                    // design target moves the data directly. A library target moves its own data
                    // and re-adds data from elsewhere as new library components.
                    Object obArray[] = (Object[]) b.get("object_array");
                    Object src = b.get("source");
                    BundleContainer container = ECableUtils.createBundleContainer(b);
                    if (src != null && obArray != null) {
                        Bundle returnBundle = new Bundle();
                        ECDataHandler datahandler = null;
                        ECData parent = null;
                        boolean sourceRemoved = false;
                        // The target is removed from the moved items by setting its slot to null,
                        // because it cannot be moved into itself. Later steps skip the null
                        // through their instanceof checks. An array [T] with target T ends the
                        // branch; [T, X] moves only X.
                        for (int i = 0; i < obArray.length; i++) {
                            if (obArray[i] == src) {
                                obArray[i] = null;
                                sourceRemoved = true;
                                break;
                            }
                        }
                        if (sourceRemoved && obArray.length == 1) {
                            return null;
                        }
                        if (src instanceof ECDiagramLink) {
                            ECDiagramLink link = (ECDiagramLink) src;
                            Project project = link.getRootProject();
                            if (project != null) {
                                project.getDiagramWithPath(link.getPath());
                            }
                            return null;
                        } else if (src instanceof ECUIHandler) {
                            // At this point parent is still null, so multiMoveToDiagram always
                            // receives a null onData from this call.
                            return multiMoveToDiagram(b, (ECUIHandler) src, obArray, parent, container);
                        } else if (src instanceof ECData) {
                            parent = (ECData) src;
                            datahandler = parent.getRootDataHandler();
                            if (!parent.canBeModified()) {
                                showCannotMotifyDialog();
                                return null;
                            }
                        } else if (src instanceof ECDataHandler) {
                            datahandler = (ECDataHandler) src;
                        }
                        // Every item must be allowed to move into the target handler, otherwise a
                        // warning is shown and the whole move is cancelled. Library data is
                        // replaced by its root active graphical parent, added once, so a library
                        // component moves as a whole. Other untyped data must be modifiable.
                        if (datahandler instanceof ECDesign) {
                            List<ECData> list = new ArrayList<ECData>(obArray.length);
                            for (Object ob : obArray) {
                                if (ob instanceof ECData) {
                                    ECData dataO = (ECData) ob;
                                    if (!dataO.canBeMovedToDifferentProject(datahandler)) {
                                        showCannotMoveDialog(dataO);
                                        return null;
                                    }
                                    if (dataO.isLibraryData()) {
                                        ECData root = dataO.getRootActiveGraphicalParent();
                                        if (!list.contains(root)) {
                                            list.add(root);
                                        }
                                    } else {
                                        if (dataO.getTypeData() == null) {
                                            if (!dataO.canBeModified()) {
                                                showCannotMotifyDialog();
                                                return null;
                                            }
                                        }
                                        list.add(dataO);
                                    }
                                }
                            }
                            // After the move, the new parent rebuilds its child structure on its
                            // diagrams, and the diagrams of all moved items are updated.
                            datahandler.moveData(list, parent, container);
                            Project projectO = datahandler.getRootProject();
                            if (parent != null) {
                                revalChildStructure(parent, projectO);
                            }
                            updateUIDiagrams(list, projectO);
                            ProjectManager.getInstance().notifyUpdate(projectO);
                        } else if (datahandler instanceof ECLibrary) {
                            // Data already in the target library is moved. Data from other
                            // libraries is deleted there and re-added one item at a time through
                            // the add-to-library command with undo export on. The returned actions
                            // are merged into one MultiAction registered on the target library.
                            // Data from designs is re-added the same way but is not deleted from
                            // its design.
                            HashMap<ECDataHandler, List<ECData>> map = generateDataHandlerMap(obArray);
                            if (map != null) {
                                List<ECData> libDataList = map.remove(datahandler);
                                if (libDataList != null) {
                                    datahandler.moveData(libDataList, parent, container);
                                    ProjectManager.getInstance().notifyUpdate(datahandler);
                                }

                                // data from other libraries is removed there and added again as new library data
                                for (Map.Entry<ECDataHandler, List<ECData>> entry : map.entrySet()) {
                                    // Only sources that are libraries lose their data. The
                                    // deletion happens before the re-adds below, through the
                                    // bundle's container.
                                    ECDataHandler handlerO = entry.getKey();
                                    if (handlerO instanceof ECLibrary) {
                                        handlerO.deleteData(entry.getValue().toArray(), container);
                                    }
                                }

                                List<ECData> ecdataList = new ArrayList<ECData>();
                                for (List<ECData> data : map.values()) {
                                    ecdataList.addAll(data);
                                }
                                if (ecdataList.size() > 0) {
                                    MultiAction uAction = null;
                                    for (ECData d : ecdataList) {
                                        // Each item is sent separately because the add-to-library
                                        // sub-command accepts exactly one item per call.
                                        Bundle bundleO = CommandHelper.sendECCommandAddToLibrary(new Object[]{d}, parent, (ECLibrary) datahandler, new String[]{"flag_export_ur_action"}, this);
                                        if (bundleO != null) {
                                            Object actionO = bundleO.get("ur_action");
                                            if (actionO instanceof URAction) {
                                                if (uAction == null) {
                                                    uAction = new MultiAction();
                                                }
                                                uAction.addAction((URAction) actionO);
                                            }
                                        }
                                    }
                                    if (uAction != null) {
                                        datahandler.getUndoRedoManager().addAction(uAction);
                                    }
                                }
                                // Every source handler's project is notified, including designs
                                // that only served as copy sources.
                                for (Map.Entry<ECDataHandler, List<ECData>> entry : map.entrySet()) {
                                    ECDataHandler handlerO = entry.getKey();
                                    if (handlerO != null) {
                                        ProjectManager.getInstance().notifyUpdate(handlerO.getRootProject());
                                    }
                                }
                            }
                        }
                        return returnBundle;
                    }
                }
            } else if (command == ECCommands.CMD_DELETE_COMPONENT) {
                // Command 42 deletes. A design is deleted after an OK/Cancel confirmation, a
                // folder and a diagram link without one. A single data item has its graphics
                // removed first. Any other source falls back to deleting the contents of
                // "object_array". "flag_notify_delete" only decides whether the multi-item path
                // asks before deleting graphics.
                if (b != null) {
                    Project proj = (Project) b.get("ec_project");
                    if (proj != null) {
                        Object src = b.get("source");
                        boolean showConfirm = b.getBoolean("flag_notify_delete");
                        BundleContainer container = ECableUtils.createBundleContainer(b);
                        if (src instanceof ECDesign) {
                            ECDesign design = (ECDesign) src;
                            int answer = JOptionPane.showConfirmDialog(Director.getInstance(), "Delete design file and all the included components?", "Delete design", JOptionPane.OK_CANCEL_OPTION);
                            if (answer == JOptionPane.OK_OPTION) {
                                proj.deleteFileEntry(design.getFileEntry());
                                ProjectManager.getInstance().notifyUpdate(proj);
                            }
                        } else if (src instanceof ECDiagramLink) {
                            // The stored diagram file is deleted first. The file entry, the
                            // handler's delete tasks, the link data and the save all happen only
                            // if that deletion succeeded, while the update is sent in either case.
                            ECDiagramLink link = (ECDiagramLink) src;
                            ECUIHandler handlerUI = proj.getDiagramWithPath(link.getPath());
                            boolean mainFileDeleted = handlerUI != null && ProjectManager.getInstance().getLoader().deleteFileFromPorject(proj, handlerUI.getFileEntry().getPath(), true);
                            if (mainFileDeleted) {
                                proj.deleteFileEntry(handlerUI.getFileEntry());
                                handlerUI.performTaskToDelete();
                                link.getRootDataHandler().deleteData(link, container);
                                ProjectManager.getInstance().saveProject(proj);
                            }
                            ProjectManager.getInstance().notifyUpdate(proj);
                        } else if (src instanceof Folder) {
                            Folder folder = (Folder) src;
                            proj.deleteFileEntry(folder.getFileEntry());
                            ProjectManager.getInstance().notifyUpdate(proj);
                        } else if (src instanceof ECData) {
                            // Graphics of the item and all its descendants are deleted through
                            // deleteDataUIForProject with the confirmation dialog. A cancelled
                            // dialog returns false and leaves the data itself untouched.
                            ECData data = (ECData) src;
                            ECDataHandler ecDataHandler = data.getRootDataHandler();
                            if (!data.canBeDeleted()) {
                                showCannotMotifyDialog();
                                return null;
                            }
                            boolean action = true;
                            List<ECDataUI> listUI = new ArrayList<ECDataUI>();
                            List<ECData> dataList = new ArrayList<ECData>();
                            data.getFullChildList(dataList);

                            dataList.add(data);
                            List<ECDataUI> list = null;
                            for (ECData dataO : dataList) {
                                list = dataO.getConnectedUI();
                                if (list != null) {
                                    listUI.addAll(list);
                                }
                            }
                            if (listUI.size() > 0) {
                                action = deleteDataUIForProject(proj, listUI, null, true);
                            }
                            if (action) {
                                boolean b2 = ecDataHandler.deleteData(data, container);
                                if (b2) {
                                    ProjectManager.getInstance().notifyUpdate(proj);
                                }
                            }
                        } else {
                            // The multi-item path groups "object_array" by data handler. The group
                            // of items without a root handler is reassigned to "data_handler" when
                            // that handler has no group of its own.
                            Object[] objectArr = (Object[]) b.get("object_array");
                            HashMap<ECDataHandler, List<ECData>> map = generateDataHandlerMap(objectArr);
                            ECDataHandler dataHnadlerO = null;
                            Object ob = b.get("data_handler");
                            if (ob instanceof ECDataHandler) {
                                dataHnadlerO = (ECDataHandler) ob;
                            }
                            if (map == null) {
                                return null;
                            }
                            if (map.size() == 0) {
                                return null;
                            }
                            if (dataHnadlerO != null) {
                                List<ECData> dummy = map.get(null);
                                if (dummy != null) {
                                    if (map.get(dataHnadlerO) == null) {
                                        map.put(dataHnadlerO, dummy);
                                    }
                                }
                            }
                            for (Map.Entry<ECDataHandler, List<ECData>> entry : map.entrySet()) {
                                ECDataHandler handlerO = entry.getKey();
                                if (handlerO == null) {
                                    continue;
                                }
                                List<ECData> list = entry.getValue();
                                // Each group is reduced with getLastParentList, and if any
                                // remaining item refuses deletion, the warning is shown and only
                                // that group is skipped.
                                List<ECData> listO = ECDataUtils.getLastParentList(list);
                                boolean b2 = false;
                                for (ECData d : listO) {
                                    if (!d.canBeDeleted()) {
                                        b2 = true;
                                        break;
                                    }
                                }
                                if (b2) {
                                    showCannotMotifyDialog();
                                    continue;
                                }
                                Object array[] = listO.toArray();
                                // Library groups are deleted directly, without graphics handling
                                // or an extra undo step here.
                                if (handlerO instanceof ECLibrary) {
                                    if (handlerO.deleteData(array, container)) {
                                        ProjectManager.getInstance().notifyUpdate(handlerO.getRootProject());
                                    }
                                    continue;
                                }
                                // The list used for graphics deletion and the undo copy is built
                                // from this handler's group only.
                                ArrayList<ECData> arrayList = new ArrayList<ECData>(array.length);
                                for (Object o : array) {
                                    if (o instanceof ECData) {
                                        ECData data = (ECData) o;
                                        arrayList.add(data);
                                    }
                                }
                                HashMap<ECUIHandler, ECUICopyContainer> uiMap = null;
                                if (array != null) {
                                    if (array.length > 0) {
                                        if (array[0] instanceof ECData) {
                                            uiMap = deleteDataUIForProjectsWithData(proj, arrayList, showConfirm);
                                        }
                                    }

                                    // A null map means the user cancelled the graphics dialog, so
                                    // the data is kept as well.
                                    if (uiMap != null) {
                                        if (handlerO.deleteData(array, container)) {
                                            ProjectManager.getInstance().notifyUpdate(handlerO.getRootProject());
                                            // The undo step holds the pending file changes from
                                            // addExtraURActions, then one RemoveUIAction per
                                            // diagram from the graphics snapshots, and finally the
                                            // RemoveAction for the data.
                                            if (container.hasFlagAddURAction()) {
                                                // The diagrams of deleted links, also of links in
                                                // deleted folders, leave the project and its archive,
                                                // stored for this undo step; undo and redo replay
                                                // them through its file actions.
                                                Project projectO = handlerO.getRootProject();
                                                List<ECData> deleted = new ArrayList<ECData>();
                                                for (ECData d : listO) {
                                                    d.getFullChildList(deleted);
                                                    deleted.add(d);
                                                }
                                                for (ECData d : deleted) {
                                                    ECUIHandler diagram = d instanceof ECDiagramLink ? projectO.getDiagramWithPath(((ECDiagramLink) d).getPath()) : null;
                                                    if (diagram != null) {
                                                        ProjectManager.getInstance().getLoader().deleteFileFromPorject(projectO, diagram.getFileEntry().getPath(), true);
                                                        projectO.deleteFileEntry(diagram.getFileEntry(), true);
                                                        diagram.performTaskToDelete();
                                                    }
                                                }
                                                MultiAction multiAction = new MultiAction();
                                                List<ECData> arrayListO = ECDataUtils.getFullStractureCopyOfECData(arrayList);
                                                RemoveAction removeAction = new RemoveAction(arrayListO, handlerO);
                                                addExtraURActions(multiAction, handlerO.getRootProject());
                                                for (Map.Entry<ECUIHandler, ECUICopyContainer> entry2 : uiMap.entrySet()) {
                                                    RemoveUIAction rAction = new RemoveUIAction(entry2.getValue(), entry2.getKey());
                                                    multiAction.addAction(rAction);
                                                }

                                                multiAction.addAction(removeAction);
                                                handlerO.getUndoRedoManager().addAction(multiAction);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (command == ECCommands.CMD_DELETE_COMPONENT_UI) {
                // Command 51 deletes the graphics held in an ECUICopyContainer from a diagram. An
                // optional component manager and an outer MultiAction are passed through, and an
                // update is sent when deleteDataAndChilds returns a non-null result.
                if (b != null) {
                    ECUIHandler handler = (ECUIHandler) b.get("ui_handler");
                    Object ob = b.get("ui_copy_container");
                    Object ecMan = b.get("ec_component_manager");
                    Object obUr = b.get("ur_action");
                    if (!(ob instanceof ECUICopyContainer)) {
                        return null;
                    }
                    if (handler == null) {
                        return null;
                    }
                    BundleContainer container = ECableUtils.createBundleContainer(b);
                    ECCompManager eem = null;
                    if (ecMan instanceof ECCompManager) {
                        eem = (ECCompManager) ecMan;
                    }
                    ECUICopyContainer urCopy = (ECUICopyContainer) ob;
                    List<ECDataUI> list = new ArrayList<ECDataUI>();
                    urCopy.addAllData(list);
                    MultiAction multiAction = null;
                    if (obUr instanceof MultiAction) {
                        multiAction = (MultiAction) obUr;
                    }
                    Object obBoolean = handler.deleteDataAndChilds(list, container, multiAction, eem);
                    if (obBoolean != null) {
                        ECDataHandler dh = handler.getDataHandler();
                        if (dh != null) {
                            ProjectManager.getInstance().notifyUpdate(dh.getRootProject());
                        }
                    }
                }
            } else if (command == ECCommands.CMD_ADD_COMPONENT_UI) {
                // Command 55 pastes graphics within the same model. Paste containers are copied
                // first and stripped of components already on the target diagram, so the caller's
                // container stays reusable. A container from another data handler is refused with
                // a warning.
                if (b != null) {
                    ECUIHandler handler = (ECUIHandler) b.get("ui_handler");
                    Object ob = b.get("ui_copy_container");
                    List<String> flags = ECableUtils.getFlagsFromBundle(b);
                    BundleContainer container = ECableUtils.createBundleContainer(b);
                    if (!(ob instanceof ECUICopyContainer)) {
                        return null;
                    }
                    if (handler == null) {
                        return null;
                    }
                    ECUICopyContainer urCopy = (ECUICopyContainer) ob;
                    if (urCopy.getContainerType() == ECUICopyContainer.TYPE_PASTE) {
                        urCopy = urCopy.getCopy();
                        urCopy.removeComponentAlreadyInUseFromContainer(handler);
                    }
                    if (!urCopy.getDataHandlerUID().equals(handler.getDataHandlerUID())) {
                        JOptionPane.showMessageDialog(Director.getInstance(), "Cannot copy graphical elements, different model.", "Copy", JOptionPane.WARNING_MESSAGE);
                        return null;
                    }
                    List<ECDataUI> list = handler.addUIFromCopyContainer(urCopy, container);
                    handler.reorderGraphics(null);
                    ECDataHandler dataHandler = handler.getDataHandler();
                    if (dataHandler != null) {
                        Project project = dataHandler.getRootProject();
                        ProjectManager.getInstance().notifyUpdate(project);
                        // With "flag_select_components", the pasted graphics are selected in the
                        // active module, but only when the target project is the active one.
                        if (flags.contains("flag_select_components")) {
                            if (project != null) {
                                if (Director.getInstance().getClient().getActiveProject() == project) {
                                    CommandHelper.sendMCCommandSelectComponents(Director.getInstance().getClient().getActiveModule(), list, ob);
                                }
                            }
                        }
                    }
                }
            } else if (command == ECCommands.CMD_ADD_ONLY_UI) {
                // Command 60 adds graphics exactly as given by the "ui_parent_map" and reorders
                // them. A missing handler or an empty map does nothing.
                if (b != null) {
                    ECUIHandler handler = (ECUIHandler) b.get("ui_handler");
                    HashMap map = (HashMap) b.get("ui_parent_map");
                    ECableUtils.createBundleContainer(b);
                    if (handler == null) {
                        return null;
                    }
                    if (map == null) {
                        return null;
                    }
                    if (map.size() < 1) {
                        return null;
                    }
                    handler.addUIAsIs(map);
                    handler.reorderGraphics(null);
                    ProjectManager.getInstance().notifyUpdate(handler.getDataHandler().getRootProject());
                }
            } else if (command == ECCommands.CMD_REMOVE_ONLY_UI) {
                // Command 61 deletes the graphics that are the keys of "ui_data_id_map", with an
                // optional component manager and no outer undo action.
                if (b != null) {
                    ECUIHandler handler = (ECUIHandler) b.get("ui_handler");
                    HashMap map = (HashMap) b.get("ui_data_id_map");
                    BundleContainer container = ECableUtils.createBundleContainer(b);
                    if (handler == null) {
                        return null;
                    }
                    if (map == null) {
                        return null;
                    }
                    if (map.size() < 1) {
                        return null;
                    }
                    Object ecMan = b.get("ec_component_manager");
                    ECCompManager eem = null;
                    if (ecMan instanceof ECCompManager) {
                        eem = (ECCompManager) ecMan;
                    }
                    Object obBoolean = handler.deleteDataAndChilds(new ArrayList(map.keySet()), container, null, eem);
                    if (obBoolean != null) {
                        ProjectManager.getInstance().notifyUpdate(handler.getDataHandler().getRootProject());
                    }
                }
            } else if (command == ECCommands.CMD_UPDATE_COMPONENT) {
                // Command 44 applies updated data, given as one item or a list, through the
                // handler. A library revalidates its entries for the changed items, and the
                // diagrams showing the changed items are refreshed.
                if (b != null) {
                    Object src = b.get("source");
                    BundleContainer container = ECableUtils.createBundleContainer(b);
                    List<ECData> list = null;
                    if (src instanceof ECData) {
                        list = new ArrayList<ECData>();
                        list.add((ECData) src);
                    } else if (GeneralUtils.checkIfValidArrayList(src, ECData.class)) {
                        list = (List<ECData>) src;
                    }
                    if (list != null) {
                        Project project = ((Project) b.get("ec_project"));
                        ECDataHandler handler = (ECDataHandler) b.get("data_handler");
                        if (project == null || handler == null) {
                            return null;
                        }
                        List<ECData> list2 = handler.updateECData(list, container);
                        if (handler instanceof ECLibrary) {
                            ECLibrary lib = (ECLibrary) handler;
                            lib.revalAllEntriesIfNeeded(list2);
                        }
                        if (list2 != null) {
                            updateUIDiagrams(list2, project);
                            ProjectManager.getInstance().notifyUpdate(project);
                        }
                    }
                }
            } else if (command == ECCommands.CMD_UPDATE_COMPONENT_UI) {
                // Command 52 hands a list of edited graphics to the diagram handler together with
                // the optional component manager.
                if (b != null) {
                    ECUIHandler handler = (ECUIHandler) b.get("ui_handler");
                    if (handler == null) {
                        return null;
                    }
                    BundleContainer container = ECableUtils.createBundleContainer(b);
                    Object src = b.get("source");
                    Object ecMan = b.get("ec_component_manager");
                    if (GeneralUtils.checkIfValidList(src, ECDataUI.class)) {
                        ArrayList list = (ArrayList) src;
                        ECCompManager eem = null;
                        if (ecMan instanceof ECCompManager) {
                            eem = (ECCompManager) ecMan;
                        }
                        handler.updateData(list, container, eem);
                    }
                }
            } else if (command == ECCommands.CMD_PASTE) {
                // Command 56 forwards the same bundle to the copy command 46 when the first
                // element is data, and returns that command's result.
                if (b != null) {
                    Object[] arr = (Object[]) b.get("object_array");
                    if (arr != null && arr.length > 0) {
                        if (arr[0] instanceof ECData) {
                            return Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_PASTE_COMPONENT, 0), b, this);
                        }
                    }
                }
            } else if (command == ECCommands.CMD_CUT) {
                // Command 67 forwards the bundle to the move sub-command, command 12 with
                // sub-command 196608, when the first element is data; the result is not passed
                // back.
                if (b != null) {
                    Object array[] = (Object[]) b.get("object_array");
                    if (array != null && array.length > 0) {
                        if (array[0] instanceof ECData) {
                            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MULTI, ECCommands.MULTI_MOVE), b, this);
                        }
                    }
                }
            } else if (command == ECCommands.CMD_CHANGE_PASSIVE) {
                if (b == null) {
                    return null;
                }
                // Command 68 switches a passive to the template referenced by the GC template
                // data, then notifies the passive's project.
                ECDataPassive passive = (ECDataPassive) b.getObject("source", ECDataPassive.class);
                performChangePassive(passive, (ECDataGCTemplate) b.getObject("ec_data", ECDataGCTemplate.class), ECableUtils.createBundleContainer(b));
                Project proj = passive.getRootProject();
                if (proj != null) {
                    ProjectManager.getInstance().notifyUpdate(proj);
                }
            } else if (command == ECCommands.CMD_CHANGE_INDEX) {
                // Command 59 reorders a data item among its siblings, placing it at the sub index
                // of the drop target; items with different parents are left alone. Dropping an
                // item on itself does nothing.
                if (b != null) {
                    Object[] array = (Object[]) b.get("object_array");
                    Object src = b.get("source");
                    if (array != null && array.length > 0 && array[0] instanceof ECData && src instanceof ECData) {
                        ECData dataO = (ECData) array[0];
                        ECData target = (ECData) src;
                        if (src == dataO) {
                            return null;
                        }
                        ECData parent = target.getParent();
                        // only siblings can be reordered
                        if (parent != null && parent == dataO.getParent()) {
                            // Sub indices are renumbered first so the target's index is reliable.
                            // With children A(0), B(1), C(2), dropping C on A passes index 0 to
                            // reorderSubindex.
                            parent.reassignChildSubIndex();
                            ECDataHandler dataHandler = parent.getRootDataHandler();
                            if (dataHandler != null) {
                                int subIndex = target.getSubIndex();
                                // Copies of the child list before and after the reorder form an
                                // UpdateAction, which is recorded only when reorderSubindex
                                // reports a change.
                                List oldList = ECDataUtils.copyList(parent.getChildList());
                                if (dataHandler.reorderSubindex(parent, dataO, subIndex)) {
                                    List newList = ECDataUtils.copyList(parent.getChildList());
                                    UpdateAction action = new UpdateAction(oldList, newList, dataHandler);
                                    dataHandler.getUndoRedoManager().addAction(action);
                                    ProjectManager.getInstance().notifyUpdate(parent.getRootProject());
                                }
                            }
                        }
                    }
                }
            } else if (command == ECCommands.CMD_PASTE_COMPONENT) {
                // Command 46 copies data into a data handler or under a parent item. Pasting a
                // single item onto itself places the copy beside it, under its own parent. A
                // parent that cannot be modified cancels with a warning. The returned bundle
                // carries the new data under "ec_data_list".
                if (b != null) {
                    Bundle returnBundle = new Bundle();
                    Project proj = (Project) b.get("ec_project");
                    if (proj != null) {
                        Object[] array = (Object[]) b.get("object_array");
                        Object src = b.get("source");
                        BundleContainer container = ECableUtils.createBundleContainer(b);
                        if (array != null && src != null) {
                            ECData parent = null;
                            ECDataHandler dataHandler = null;
                            if (src instanceof ECDataHandler) {
                                dataHandler = (ECDataHandler) src;
                            } else if (src instanceof ECData) {
                                parent = (ECData) src;
                                dataHandler = parent.getRootDataHandler();
                            }
                            // Copies into a library first get names set from their IDs.
                            boolean toLibrary = dataHandler instanceof ECLibrary;
                            if (toLibrary) {
                                ECDataUtils.helperFunctionToSetIDToName(array);
                            }
                            if (array.length == 1 && array[0] == parent) {
                                parent = parent.getParent();
                            }
                            if (parent != null && !parent.canBeModified()) {
                                showCannotMotifyDialog();
                                return null;
                            }
                            if (dataHandler != null) {
                                Project projectO = null;
                                FPoint point = (FPoint) b.get("fpoint");
                                boolean dontExpand = b.getBoolean("flag_dont_expand");
                                if (array.length == 1) {
                                    if (array[0] instanceof ECData) {
                                        ECData dataO = (ECData) array[0];
                                        // Data from another handler that canCopyToDifferentProject
                                        // rejects gives null, and nothing is copied.
                                        if (!dataO.canCopyToDifferentProject(dataHandler) && dataO.getRootDataHandler() != dataHandler) {
                                            return null;
                                        }
                                        ECData target = parent;
                                        if (!toLibrary) {
                                            // Outside a library, a library child is replaced by
                                            // its root graphical parent, so the whole library
                                            // component is copied. Inside a library, foreign
                                            // library data that depends on the target library is
                                            // flagged for dependency removal, with a warning.
                                            if (dataO.isLibraryData() && dataO.getRootGraphicalParent() != dataO) {
                                                dataO = dataO.getRootGraphicalParent();
                                            }
                                        } else if (dataO.isLibraryData()) {
                                            ECDataHandler handlerO = dataO.getRootDataHandler();
                                            if (handlerO != null && handlerO != dataHandler && dataO.hasLibraryDependancies(dataHandler.getUid())) {
                                                dataO.setFlagToRemoveDependancies(true);
                                                showDialogRemoveDependancies();
                                            }
                                        }
                                        // If the target is the item itself, the copy goes to its
                                        // parent. If the target does not accept the item
                                        // (acceptsChild not 1), the copy goes to the top level.
                                        if (target == dataO) {
                                            target = dataO.getParent();
                                        } else if (target != null && target.acceptsChild(dataO, false) != 1) {
                                            target = null;
                                        }
                                        // The single copy keeps the drop point from "fpoint".
                                        ECData newData = dataHandler.addNewFullCopyData(dataO, target, point, false, container);
                                        List<ECData> list = new ArrayList<ECData>();
                                        list.add(newData);
                                        returnBundle.put("ec_data_list", list);
                                        projectO = dataHandler.getRootProject();
                                        // "flag_dont_expand" clears the node selection and sets
                                        // refresh mode 1, so the tree does not jump to the new
                                        // node.
                                        if (dontExpand) {
                                            dataHandler.getTreeRefreshContainer().clearNodeToSelect();
                                            dataHandler.getTreeRefreshContainer().setMode(1);
                                        }
                                    }
                                } else {
                                    // For several items, only the higher parents are copied, so a
                                    // parent and its child selected together are copied once. A
                                    // null result cancels the copy.
                                    List<ECData> higherParentList = ECDataUtils.getHigherParentList(array);
                                    if (higherParentList == null) {
                                        return null;
                                    }
                                    // The dependency warning is shown at most once, however many
                                    // items are flagged.
                                    if (toLibrary) {
                                        boolean dialogShown = false;
                                        for (ECData dataO : higherParentList) {
                                            ECDataHandler handlerO = dataO.getRootDataHandler();
                                            if (handlerO != null && handlerO != dataHandler && dataO.hasLibraryDependancies(dataHandler.getUid())) {
                                                dataO.setFlagToRemoveDependancies(true);
                                                if (!dialogShown) {
                                                    showDialogRemoveDependancies();
                                                    dialogShown = true;
                                                }
                                            }
                                        }
                                        List<ECData> list = dataHandler.addNewCopyData(higherParentList.toArray(), parent, container);
                                        projectO = dataHandler.getRootProject();
                                        returnBundle.put("ec_data_list", list);
                                    } else {
                                        // Library children are replaced by their root graphical
                                        // parent, and duplicates are dropped. If nothing remains,
                                        // null is returned.
                                        List<ECData> list = new ArrayList<ECData>();
                                        for (ECData dataO : higherParentList) {
                                            if (dataO.isLibraryData()) {
                                                ECData rootGraphicalParent = dataO.getRootGraphicalParent();
                                                if (!list.contains(rootGraphicalParent)) {
                                                    list.add(rootGraphicalParent);
                                                }
                                                continue;
                                            }
                                            if (!list.contains(dataO)) {
                                                list.add(dataO);
                                            }
                                        }
                                        if (list.isEmpty()) {
                                            return null;
                                        }
                                        List<ECData> newList = dataHandler.addNewCopyData(list.toArray(), parent, container);
                                        projectO = dataHandler.getRootProject();
                                        returnBundle.put("ec_data_list", newList);
                                    }
                                    if (dontExpand) {
                                        dataHandler.getTreeRefreshContainer().clearNodeToSelect();
                                        dataHandler.getTreeRefreshContainer().setMode(1);
                                    }
                                }
                                // The parent is added again to the diagrams that already show it,
                                // so they pick up the new children.
                                if (parent != null) {
                                    addAllToUI(parent, proj);
                                }
                                ProjectManager.getInstance().notifyUpdate(projectO);
                            }
                        }
                    }
                    return returnBundle;
                }
            } else if (command == ECCommands.CMD_PASTE_MULTY_COMPONENT) {
                // Command 49 adds copies of the given items at the top level of the given handler,
                // then notifies the project.
                if (b != null) {
                    Project proj = (Project) b.get("ec_project");
                    if (proj != null) {
                        Object src[] = (Object[]) b.get("object_array");
                        ECDataHandler handler = (ECDataHandler) b.get("data_handler");
                        BundleContainer container = ECableUtils.createBundleContainer(b);
                        if (src != null && handler != null) {
                            handler.addNewCopyData(src, null, true, false, container);
                            ProjectManager.getInstance().notifyUpdate(proj);
                        }
                    }
                }
            } else if (command == ECCommands.CMD_ADD_DATA) {
                // Command 58 adds the given items to the handler, then clears the buffered tree
                // node list and sets refresh mode 1 so the tree is rebuilt.
                if (b != null) {
                    Project proj = (Project) b.get("ec_project");
                    if (proj != null) {
                        BundleContainer container = ECableUtils.createBundleContainer(b);
                        Object src[] = (Object[]) b.get("object_array");
                        ECDataHandler handler = (ECDataHandler) b.get("data_handler");
                        if (src != null && handler != null) {
                            handler.addData(src, container);
                            ECTreeRefreshContainer refreshContainer = handler.getTreeRefreshContainer();
                            refreshContainer.clearBufferedTreeNodeList();
                            refreshContainer.setMode(1);
                            ProjectManager.getInstance().notifyUpdate(proj);
                        }
                    }
                }
            } else if (command == ECCommands.CMD_PASTE_COMPONENT_UI) {
                // Command 50 drops graphics onto a diagram. Graphics without data are copied
                // directly. Graphics carrying data with UID -1 get their data copied into the
                // handler and graphics created for the copies. Undo steps and the label step are
                // collected into one MultiAction registered on the data handler.
                if (b != null) {
                    ECUIHandler handler = (ECUIHandler) b.get("ui_handler");
                    ECDataHandler dataH = (ECDataHandler) b.get("data_handler");
                    Object array[] = (Object[]) b.get("object_array");
                    BundleContainer container = ECableUtils.createBundleContainer(b);
                    // The export flag is added to the container before any work. Graphics whose
                    // data has any other UID fall into neither list and are not dropped.
                    container.addFlag("flag_export_ur_action");
                    if (handler == null) {
                        return null;
                    }
                    if (array == null) {
                        return null;
                    }
                    if (array.length < 1) {
                        return null;
                    }
                    if (!(array[0] instanceof ECDataUI)) {
                        return null;
                    }
                    FPoint fpoint = (FPoint) b.get("fpoint");
                    ECDataUI parentUI = (ECDataUI) b.get("ec_comp_parent");
                    ECDataUI ui[] = (ECDataUI[]) array;

                    ECData parent = null;

                    // A parent graphic whose data has a real UID is looked up in the handler, and
                    // the copied data goes under that data item.
                    if (parentUI != null) {
                        if (parentUI.getData().getUID() != -1) {
                            ECData d = dataH.getDataManger().getDataWithUID(parentUI.getData().getUID());
                            if (d != null) {
                                parent = d;
                            }
                        }
                    }

                    List<ECData> addList = new ArrayList<ECData>();
                    List<ECDataUI> uiList = new ArrayList<ECDataUI>();
                    Project project = null;
                    PreferencesHelper helper = null;
                    if (dataH != null) {
                        project = dataH.getRootProject();
                        if (project != null) {
                            helper = project.getPreferences();
                        }
                    }
                    if (helper == null) {
                        helper = SharedPreferences.getPreferences();
                    }
                    // UI without data is copied as is, UI with new data gets a copy of its data
                    for (ECDataUI uiO : ui) {
                        if (uiO.getData() == ECDataUI.emptyData) {
                            uiList.add(uiO);
                        } else if (uiO.getData().getUID() == -1) {
                            addList.add(uiO.getData());
                        }
                    }
                    List<ECDataUI> showLabels = new ArrayList<ECDataUI>();

                    MultiAction multiAction = null;
                    if (uiList.size() > 0) {
                        // Graphics without data are sorted by sub index before copying. The undo
                        // steps collected in the container are wrapped into the MultiAction.
                        Collections.sort(uiList, new ECDataUIComparatorSubIndex());
                        List<ECDataUI> retUIList = handler.createNewCopyOfUI(uiList, fpoint, container);
                        for (ECDataUI uiO : retUIList) {
                            if (helper.showLabelByDefault(uiO)) {
                                showLabels.add(uiO);
                            }
                        }

                        MultiAction uAction = container.getURActions();
                        if (uAction != null && multiAction == null) {
                            multiAction = new MultiAction();
                            multiAction.addAction(uAction);
                        }
                    }

                    if (addList.size() > 0) {
                        if (dataH != null) {
                            // The data is copied first, and its graphics are then created for the
                            // copies without undo recording. The undo step places AddAction first
                            // and AddUIAction after it.
                            List<ECData> cloneECData = dataH.addNewCopyData(addList.toArray(), parent, container);

                            List<ECDataUI> allUIListToAdd = handler.addData(cloneECData, fpoint, container.createNewNoURContainer());
                            for (ECDataUI uiO : allUIListToAdd) {
                                if (helper.showLabelByDefault(uiO)) {
                                    showLabels.add(uiO);
                                }
                            }
                            if (container.hasFlagAddURAction()) {
                                if (multiAction == null) {
                                    multiAction = new MultiAction();
                                }
                                List<ECData> addListO = ECDataUtils.copyList(cloneECData);
                                AddAction addAction = new AddAction(addListO, dataH);
                                AddUIAction addUIAction = new AddUIAction(new ECUICopyContainer(allUIListToAdd.toArray(), handler), handler);
                                multiAction.setFirstAction(addAction);
                                multiAction.addAction(addUIAction);
                            }
                            ProjectManager.getInstance().notifyUpdate(dataH.getRootProject());
                        }
                    }
                    // Graphics that the preferences mark for default labels get them through a
                    // command with undo export, and its action joins the MultiAction when one
                    // exists.
                    if (!showLabels.isEmpty()) {
                        ECDataUI uiO[] = new ECDataUI[showLabels.size()];
                        showLabels.toArray(uiO);
                        Bundle returnbundle = CommandHelper.sendMCCommandShowLabels(uiO, (FlexModule) b.get("flex_module"), new String[]{"flag_export_ur_action"}, this);
                        if (returnbundle != null) {
                            Object obAction = returnbundle.get("ur_action");
                            if (obAction instanceof URAction) {
                                URAction action = (URAction) obAction;
                                if (multiAction != null) {
                                    multiAction.addAction(action);
                                }
                            }
                        }
                    }

                    if (multiAction != null) {
                        if (dataH != null) {
                            dataH.getUndoRedoManager().addAction(multiAction);
                        }
                    }
                }
            } else if (command == ECCommands.CMD_ADD_COMPONENT_PLUS_UI) {
                // Command 53 copies data together with its graphics settings. The map keys are the
                // source data and the values are their original graphics. Position i in the key
                // list, the copies and the new graphics are paired, so settings transfer only when
                // both add calls return one result per input, in input order.
                if (b != null) {
                    Object obHandler = b.get("data_handler");
                    Object obUIHandler = b.get("ui_handler");
                    Object obMap = b.get("data_ui_map");
                    BundleContainer container = ECableUtils.createBundleContainer(b);
                    if (obHandler instanceof ECDataHandler) {
                        ECDataHandler dataHandler = (ECDataHandler) obHandler;
                        LinkedHashMap map = (LinkedHashMap) obMap;
                        Object src = b.get("source");
                        ECData parent = null;
                        if (src instanceof ECData) {
                            parent = (ECData) src;
                        } else if (src instanceof ECDataUI) {
                            parent = ((ECDataUI) src).getData();
                        }
                        List<ECData> list = new ArrayList<ECData>(map.size());
                        for (Object key : map.keySet()) {
                            list.add((ECData) key);
                        }
                        List cloneList = dataHandler.addNewCopyData(list.toArray(), parent, container);
                        // Graphics are created only when a diagram handler is given and every item
                        // was copied. A size mismatch between copies and new graphics returns null
                        // before any settings are transferred.
                        if (cloneList != null && obUIHandler instanceof ECUIHandler && cloneList.size() == list.size()) {
                            FPoint point = (FPoint) b.get("fpoint");
                            List uiList = ((ECUIHandler) obUIHandler).addData(cloneList, point, container.createNewNoURContainer());
                            if (uiList == null) {
                                return null;
                            }
                            if (uiList.size() != cloneList.size()) {
                                return null;
                            }
                            // take over the UI settings of the original data
                            for (int i = 0; i < cloneList.size(); i++) {
                                // Each new graphic takes over the state of the original graphic of
                                // the same data. A null original leaves its new graphic with
                                // default settings.
                                ECDataUI ui = (ECDataUI) map.get(list.get(i));
                                if (ui != null) {
                                    ((ECDataUI) uiList.get(i)).updateData(ui, false);
                                }
                            }
                        }
                        ProjectManager.getInstance().notifyUpdate(dataHandler.getRootProject());
                    }
                }
            } else if (command == ECCommands.CMD_DUPLICATE_COMPONENTS) {
                // Command 70 pastes graphics from another project or diagram. The source project
                // is found through the container's UIDs, and its diagram, if still present, must
                // be of the same type as the target. The root parents of the referenced data are
                // copied into the target model, the container is re-referenced to the copies, and
                // the graphics are added, recorded for undo and selected.
                if (b != null) {
                    ECUIHandler handler = (ECUIHandler) b.get("ui_handler");
                    Object ob = b.get("ui_copy_container");
                    Object object = b.get("ec_project");
                    BundleContainer container = ECableUtils.createBundleContainer(b);
                    if (!(ob instanceof ECUICopyContainer)) {
                        return null;
                    }
                    if (handler == null) {
                        return null;
                    }
                    if (!(object instanceof Project)) {
                        return null;
                    }
                    // The container is copied first, so the re-referencing below does not change
                    // the caller's clipboard container.
                    ECUICopyContainer urCopyContainer = (ECUICopyContainer) ob;
                    urCopyContainer = urCopyContainer.getCopy();
                    Project projectO = ProjectManager.getInstance().getProjectWithUID(urCopyContainer.getDataHandlerUID(), urCopyContainer.getDataHandlerInstanceUID());
                    if (projectO == null) {
                        return null;
                    }
                    ECUIHandler oldHandler = projectO.getDiagramWithUID(urCopyContainer.getUIHandlerUID());
                    if (oldHandler != null) {
                        if (!handler.typeEquals(oldHandler)) {
                            return null;
                        }
                    }
                    List<ECData> list = new ArrayList<ECData>();
                    ECDataHandler dataHandler = handler.getDataHandler();
                    if (dataHandler != null) {
                        ECDataHandler fromhandler = projectO.getDataHandler();
                        if (fromhandler == null) {
                            return null;
                        }
                        List uidList = urCopyContainer.extractAllDataUIDs();
                        List<ECData> fromlist = fromhandler.getDataManger().getDataWithUID(uidList);
                        // Root parents are copied with their full structure.
                        // "flag_dont_rename_ids" keeps the copied IDs, and no undo step is
                        // recorded because one combined action is registered at the end.
                        List<ECData> pasteList = ECDataUtils.getRootParents(fromlist);
                        HashMap<ECData, ECData> toFromMap = new HashMap<ECData, ECData>();
                        BundleContainer billi = container.createNewNoURContainer();
                        billi.addFlag("flag_dont_rename_ids");
                        for (ECData d : pasteList) {
                            ECData newData = dataHandler.addNewFullCopyData(d, null, billi);
                            if (newData != null) {
                                toFromMap.put(d, newData);
                                list.add(newData);
                            }
                        }
                        // Each referenced original is matched inside the copied tree of its root
                        // parent. The resulting original-to-copy map is turned into a UID map for
                        // rerefDataWithMap.
                        HashMap<ECData, ECData> dataMap = new HashMap<ECData, ECData>();
                        for (ECData d : fromlist) {
                            ECData rooParent = d.getRootParent(false);
                            if (rooParent == null) {
                                continue;
                            }
                            ECData pasteParent = toFromMap.get(rooParent);
                            ECData toData = ECDataUtils.matchDataInTree(rooParent, pasteParent, d);
                            if (toData != null) {
                                dataMap.put(d, toData);
                            }
                        }

                        urCopyContainer.rerefDataWithMap(ECDataUtils.convertToUIDMap(dataMap));
                        // performRereferencing runs only when the clipboard came from the very
                        // diagram it is pasted into.
                        if (urCopyContainer.getUIHandlerUID().equals(handler.getUid())) {
                            urCopyContainer.performRereferencing(handler);
                        }

                        List<ECDataUI> finalList = handler.addUIFromCopyContainer(urCopyContainer, container.createNewNoURContainer());
                        handler.reorderGraphics(null);
                        // The selection covers all child graphics of the pasted graphics, not just
                        // the top-level ones.
                        List<ECDataUI> finalSelectList = new ArrayList<ECDataUI>();
                        for (ECDataUI d : finalList) {
                            d.getFullChildList(finalSelectList);
                        }

                        if (list.size() > 0) {
                            List<ECData> fullList = new ArrayList<ECData>();
                            for (ECData d : list) {
                                d.getFullChildList(fullList);
                                if (!fullList.contains(d)) {
                                    fullList.add(d);
                                }
                            }
                            // The undo step places AddAction with copies of all new data trees
                            // first, then AddUIAction for the pasted graphics.
                            MultiAction multiAction = new MultiAction();

                            AddAction addAction = new AddAction(ECDataUtils.copyList(fullList), dataHandler);
                            multiAction.setFirstAction(addAction);
                            if (finalList != null) {
                                AddUIAction addUIAction = new AddUIAction(new ECUICopyContainer(finalList.toArray(), handler), handler);
                                multiAction.addAction(addUIAction);
                            }
                            dataHandler.getUndoRedoManager().addAction(multiAction);
                        }
                        Project proj = dataHandler.getRootProject();
                        ProjectManager.getInstance().notifyUpdate(proj);
                        if (proj != null) {
                            if (Director.getInstance().getClient().getActiveProject() == proj) {
                                CommandHelper.sendMCCommandSelectComponents(Director.getInstance().getClient().getActiveModule(), finalSelectList, ob);
                            }
                        }
                    }
                }
            } else if (command == ECCommands.CMD_PERFORM_TYPE_COMPONENT) {
                // Command 47 types a data item with a library component found by "lib_uid" and
                // "type_uid". In a design, the data is updated from a change map and diagram
                // graphics are rebuilt from match entries, with an optional confirmation dialog.
                // In a library, the children are deleted and the data is retyped.
                if (b != null) {
                    String lib_uid = b.getString("lib_uid");
                    Long typeUID = b.getLong("type_uid");
                    BundleContainer container = ECableUtils.createBundleContainer(b);
                    boolean copyAll = b.getBoolean("boolean");
                    boolean showDialog = b.getBoolean("flag_show_ui_change_dialog");
                    ECDataHandler dataHandler = null;
                    Object ob = b.get("ec_data");
                    if (ob instanceof ECData) {
                        ECData d = (ECData) ob;
                        // For data that is already typed, labels with an "ID" line but no "Type"
                        // line are collected; their "Type" line is removed after typing.
                        List<ECCompLabel> labelList = new ArrayList<ECCompLabel>();
                        if (d.getTypeData() != null) {
                            List<ECDataUI> uiList = d.getConnectedUI();
                            if (uiList != null) {
                                for (ECDataUI ui : uiList) {
                                    ECCompLabel compLabel = ui.getLabelWithLineID("ID");
                                    if (compLabel != null) {
                                        if (!compLabel.containsLineWithID("Type")) {
                                            labelList.add(compLabel);
                                        }
                                    }
                                }
                            }
                        }

                        ECData dataO = ProjectManager.getInstance().getLibData(lib_uid, typeUID.longValue());
                        if (dataO == null) {
                            return null;
                        }
                        // Data without a handler is resolved through its owner and instance UIDs.
                        // The branch returns null when neither a handler nor a project can be
                        // found.
                        dataHandler = d.getRootDataHandler();
                        Project proj = d.getRootProject();
                        if (dataHandler == null) {
                            proj = ProjectManager.getInstance().getProjectWithUID(d.getOwnerUID(), d.getInstanceUID());
                            if (proj == null) {
                                return null;
                            }
                            dataHandler = proj.getDataHandler();
                        }
                        if (dataHandler == null || proj == null) {
                            return null;
                        }
                        if (dataO.getType() == ECDataTypes.PASSIVE) {         // For PassiveDataSymbols revalidation is needed for setting the passive for new UI
                            RevalidatePassiveXDOEntry revalidatePassiveEntry = new RevalidatePassiveXDOEntry();
                            revalidatePassiveEntry.sourceUID = dataO.getOwnerUID();
                            revalidatePassiveEntry.sourceInstanceUID = dataO.getInstanceUID();
                            revalidatePassiveEntry.targetUID = dataHandler.getUid();
                            revalidatePassiveEntry.targetInstanceUID = dataHandler.getInstanceUID();
                            revalidatePassiveEntry.passiveUID = ((ECDataPassive) dataO).getPassiveUID();
                            CommandHelper.sendECCommandRevalidatePassiveXDO(revalidatePassiveEntry, this);
                        }
                        // The change map and the UI match map come from comparing the data with
                        // the library component. With "flag_show_ui_change_dialog" and a non-empty
                        // change list, the user must confirm, and cancelling returns null before
                        // anything is modified.
                        if (dataHandler instanceof ECDesign) {
                            HashMap<ECData, ECDataDifEntry> changeMap = ProjectManager.getInstance().performCheckForTypeAction(d, dataO);
                            HashMap<String, List<UIMatchEntry>> uiMatchMap = ProjectManager.getInstance().performMatchDifEntries(changeMap, dataO, d);
                            List uiChangeList = ECDataUIUtils.generateUIChangeList(changeMap, uiMatchMap);
                            if (!uiChangeList.isEmpty()) {
                                if (showDialog) {
                                    DialogECDataUIChanges duic = new DialogECDataUIChanges(Director.getInstance());
                                    Bundle dialogBundle = (Bundle) duic.showDialog(uiChangeList);
                                    if (dialogBundle == null) {
                                        return null;
                                    }
                                }
                            }
                            // A null change map is reported to the caller as a bundle with
                            // "flag_failed_to_type" set to true.
                            if (changeMap == null) {
                                Bundle failedBundle = new Bundle();
                                failedBundle.put("flag_failed_to_type", true);
                                return failedBundle;
                            }
                            // disconnect all connection to reconnect at the end
                            HashMap<ECDataUI, List<ECDataUI>> disconnectMap = new HashMap<ECDataUI, List<ECDataUI>>();
                            // Unless "boolean" (copyAll) is set, every graphic of the data is
                            // disconnected first. Each one's former partners are remembered, and
                            // it is reconnected to the first of them at the end.
                            if (copyAll == false) {
                                if (d.getConnectedUI() != null) {
                                    for (ECDataUI connUI : d.getConnectedUI()) {
                                        disconnectMap.put(connUI, ECDataUIUtils.disconnectConnectors(connUI));
                                    }
                                }
                            }
                            List<ECData> copyAllList = new ArrayList<ECData>();

                            if (dataHandler != null) {
                                ECDataUIUtils.getCopyMapOfUI(d);
                                MultiAction multiAction = null;
                                MultiAction multiActionUI = null;
                                MultiAction compoundAction = null;
                                // The three MultiActions exist only when undo is requested: one
                                // for data changes, one for graphics, and a compound action
                                // holding both.
                                if (container.hasFlagAddURAction()) {
                                    multiAction = new MultiAction();
                                    multiActionUI = new MultiAction();
                                    compoundAction = new MultiAction();
                                }
                                // The copy taken before updateDataWithMap and setTypeData is the
                                // undo state; another copy taken after typing is the redo state of
                                // the UpdateAction.
                                ECData dataCopy = d.getCopy();
                                if (dataCopy == null) {
                                    return null;
                                }

                                // updateDataWithMap applies the change map, returns the changed
                                // items and fills copyAllList with data whose graphics are rebuilt
                                // below. The graphics of the changed items are deleted into
                                // multiActionO, which joins the graphics undo only when undo is
                                // active.
                                List<ECData> changeDataList = dataHandler.updateDataWithMap(changeMap, d, multiAction, null, copyAllList, container);
                                d.setTypeData(lib_uid, typeUID, dataO);
                                for (ECCompLabel label : labelList) {
                                    label.removeLine("Type");
                                }
                                if (multiAction != null) {
                                    ECData dataCopyNew = d.getCopy();
                                    UpdateAction updateAction = new UpdateAction(dataCopy, dataCopyNew, dataHandler);
                                    multiAction.addAction(updateAction);
                                }
                                List<ECData> updateList = new ArrayList<ECData>();
                                updateList.add(d);
                                MultiAction multiActionO = new MultiAction();
                                if (changeDataList != null) {
                                    List<ECDataUI> uiDeleteList = new ArrayList<ECDataUI>();
                                    for (ECData dataO2 : changeDataList) {
                                        if (dataO2.getConnectedUI() != null) {
                                            uiDeleteList.addAll(dataO2.getConnectedUI());
                                        }
                                    }
                                    if (uiDeleteList.size() > 0) {
                                        deleteDataUIForProject(proj, uiDeleteList, multiActionO, false);
                                    }
                                    if (multiActionUI != null) {
                                        multiActionUI.addAction(multiActionO);
                                    }
                                }
                                // Each item of copyAllList and its descendants are gathered once,
                                // as candidates for matching against the UI entries.
                                List<ECData> fullDataList = new ArrayList<ECData>();
                                for (ECData data : copyAllList) {
                                    if (!fullDataList.contains(data)) {
                                        fullDataList.add(data);
                                        data.getFullChildList(fullDataList);
                                    }
                                }

                                List<ECDataUI> allUIListToAdd = new ArrayList<ECDataUI>();
                                // For each diagram, the match entries are sorted with the depth
                                // comparator. Each entry builds graphics for the first candidate
                                // whose counterpart under the entry's rootLib has the UID of the
                                // entry data's final type data, or of the entry data itself when
                                // it has none.
                                for (Map.Entry<String, List<UIMatchEntry>> entry : uiMatchMap.entrySet()) {
                                    ECUIHandler temphandler = proj.getDiagramWithUID(entry.getKey());
                                    if (temphandler == null) {
                                        continue;
                                    }
                                    List<ECDataUI> addUIList = new ArrayList<ECDataUI>();
                                    List<UIMatchEntry> matchEntryList = entry.getValue();
                                    Collections.sort(matchEntryList, new ECDataMatchEntryDepthComparator(false));
                                    for (UIMatchEntry matchEntry : matchEntryList) {
                                        for (ECData data : fullDataList) {
                                            ECData matchedData = ECDataUtils.performMatchDataToRootByDepth(data, matchEntry.rootLib);
                                            if (matchedData == null) {
                                                continue;
                                            }
                                            ECData endData = matchEntry.data.getFinalTypeData();
                                            if (endData == null) {
                                                endData = matchEntry.data;
                                            }
                                            if (matchedData.getUID() == endData.getUID()) {
                                                addUIList.addAll(ECDataUIUtils.buildMatchedUI(temphandler, data, matchEntry, allUIListToAdd));
                                                break;
                                            }
                                        }
                                    }
                                    // The root graphical parent revalidates its UI before the new
                                    // graphics revalidate themselves and their connections.
                                    d.getRootGraphicalParent().revalidateUI();
                                    for (ECDataUI ui : addUIList) {
                                        ui.revalidate();
                                        ui.revalidateConnections();
                                    }
                                    if (multiActionUI != null) {
                                        ECUICopyContainer copyUI = new ECUICopyContainer(addUIList.toArray(), temphandler);
                                        AddUIAction addUIAction = new AddUIAction(copyUI, temphandler);
                                        multiActionUI.addAction(addUIAction);
                                    }
                                }
                                // reconnect
                                Iterator<Map.Entry<ECDataUI, List<ECDataUI>>> iterator = disconnectMap.entrySet().iterator();
                                // Each graphic is reconnected only to the first graphic it was
                                // disconnected from; any other former connections stay open.
                                while (iterator.hasNext()) {
                                    Map.Entry<ECDataUI, List<ECDataUI>> entry = iterator.next();
                                    ECDataUI uiO = entry.getKey();
                                    List<ECDataUI> list = entry.getValue();
                                    if (uiO != null) {
                                        if (list != null) {
                                            if (!list.isEmpty()) {
                                                uiO.connectData(list.get(0));
                                            }
                                        }
                                    }
                                }
                                // The data actions come first and the graphics actions last, so
                                // undo reverses the graphics before the data.
                                if (compoundAction != null) {
                                    compoundAction.setFirstAction(multiAction);
                                    compoundAction.setLastAction(multiActionUI);
                                    dataHandler.getUndoRedoManager().addAction(compoundAction);
                                }

                                addAllToUI(d.getRootGraphicalParent(), proj);
                                updateUIDiagrams(updateList, proj);
                                dataHandler.getTreeRefreshContainer().clearBufferedTreeNodeList();
                                dataHandler.getTreeRefreshContainer().setMode(1);
                                ProjectManager.getInstance().notifyUpdate(proj);
                                CommandHelper.sendCommandSelectComponent(proj, d, this);
                            }
                        } else {
                            // In a library, all descendants are deleted before typing. The copy
                            // taken afterwards and a copy taken after typing form the
                            // UpdateAction, registered after the RemoveAction for the deleted
                            // descendants.
                            if (dataHandler != null) {
                                List<ECData> list = new ArrayList<ECData>();
                                d.getFullChildList(list);
                                dataHandler.deleteData(list.toArray(), container);
                                ECData data = d.getCopy();
                                if (data == null) {
                                    return null;
                                }
                                d.setTypeData(lib_uid, typeUID, dataO);
                                // The library entry is force-updated and entries depending on the
                                // data's root are revalidated, so other entries see the new type.
                                if (dataHandler instanceof ECLibrary) {
                                    ((ECLibrary) dataHandler).forceUpdateLibEntry(d);
                                    List<ECData> parentList = new ArrayList<ECData>();
                                    parentList.add(d.getRootParent(false));
                                    ((ECLibrary) dataHandler).revalAllEntriesIfNeeded(parentList);
                                }
                                if (container.hasFlagAddURAction()) {
                                    MultiAction multiAction = new MultiAction();
                                    RemoveAction rAction = new RemoveAction(list, dataHandler);
                                    UpdateAction uAction = new UpdateAction(data, d.getCopy(), dataHandler);
                                    multiAction.addAction(rAction);
                                    multiAction.addAction(uAction);
                                    dataHandler.getUndoRedoManager().addAction(multiAction);
                                }
                                dataHandler.getTreeRefreshContainer().clearBufferedTreeNodeList();
                                dataHandler.getTreeRefreshContainer().setMode(1);
                                ProjectManager.getInstance().notifyUpdate(proj);
                                CommandHelper.sendCommandSelectComponent(proj, d, this);
                            }
                        }
                    }
                }
            } else if (command == ECCommands.CMD_PERFORM_UNTYPE_COMPONENT) {
                // Command 48 removes the type from a data item and stores it through the handler.
                // It stops if the update is refused, and otherwise revalidates library entries,
                // notifies the project and reselects the data.
                if (b != null) {
                    Object ob = b.get("ec_data");
                    if (ob instanceof ECData) {
                        ECData dataO = (ECData) ob;
                        BundleContainer container = ECableUtils.createBundleContainer(b);
                        dataO.untype();
                        Project proj = dataO.getRootProject();
                        ECDataHandler dataHandler = dataO.getRootDataHandler();
                        if (dataHandler != null) {
                            boolean b2 = dataHandler.updateECData(dataO, container);
                            if (!b2) {
                                return null;
                            }
                            if (dataHandler instanceof ECLibrary) {
                                List<ECData> parentList = new ArrayList<ECData>();
                                parentList.add(dataO.getRootParent(false));
                                ((ECLibrary) dataHandler).revalAllEntriesIfNeeded(parentList);
                            }
                            ProjectManager.getInstance().notifyUpdate(proj);
                            CommandHelper.sendCommandSelectComponent(proj, dataO, this);
                        }
                    }
                }
            } else if (command == ECCommands.CMD_BRING_FRONT) {
                // Commands 54 and 66 reorder a diagram's graphics from the array in "source"; a
                // source that is not an array passes null. Command 66 passes the extra true
                // argument.
                if (b != null) {
                    Object src = b.get("source");
                    Object ui = b.get("ui_handler");

                    if (ui instanceof ECUIHandler) {
                        Object array[] = null;
                        if (src != null) {
                            if (src.getClass().isArray()) {
                                array = (Object[]) src;
                            }
                        }
                        ((ECUIHandler) ui).reorderGraphicsList(array);
                    }
                }
            } else if (command == ECCommands.CMD_BRING_BACK) {
                if (b != null) {
                    Object src = b.get("source");
                    Object ui = b.get("ui_handler");

                    if (ui instanceof ECUIHandler) {
                        Object array[] = null;
                        if (src != null) {
                            if (src.getClass().isArray()) {
                                array = (Object[]) src;
                            }
                        }
                        ((ECUIHandler) ui).reorderGraphicsList(array, true);
                    }
                }
            } else if (command == ECCommands.CMD_REMOVE_FILE_FROM_PROJECT) {
                // Commands 62 and 63 use a map from archive path to bytes: 62 deletes each path
                // from the project, and 63 writes each byte array under its path.
                if (b != null) {
                    Object proj = b.get("ec_project");
                    Object src = b.get("source");
                    if ((proj instanceof Project) && (GeneralUtils.checkIfValidHashMap(src, String.class, byte[].class))) {
                        Project project = (Project) proj;
                        HashMap<String, byte[]> map = (HashMap<String, byte[]>) src;
                        for (Map.Entry<String, byte[]> entry : map.entrySet()) {
                            String path = entry.getKey();
                            ProjectManager.getInstance().getLoader().deleteFileFromPorject(project, path, false);
                        }
                    }
                }
            } else if (command == ECCommands.CMD_ADD_FILE_TO_PROJECT) {
                if (b != null) {
                    Object proj = b.get("ec_project");
                    Object src = b.get("source");
                    if ((proj instanceof Project) && (GeneralUtils.checkIfValidHashMap(src, String.class, byte[].class))) {
                        Project project = (Project) proj;
                        HashMap<String, byte[]> map = (HashMap<String, byte[]>) src;
                        for (Map.Entry<String, byte[]> entry : map.entrySet()) {
                            String path = entry.getKey();
                            ProjectManager.getInstance().getLoader().addRawDataToProject(project, path, entry.getValue());
                        }
                    }
                }
            } else if (command == ECCommands.CMD_REMOVE_XDO_FROM_PROJECT) {
                // Command 64 removes the project file entries whose paths match the XDO keys.
                // Command 65 rebuilds a diagram handler for every ECDiagramXdo value and registers
                // it under its file entry key.
                if (b != null) {
                    Object proj = b.get("ec_project");
                    Object src = b.get("source");
                    if ((proj instanceof Project) && (GeneralUtils.checkIfValidHashMap(src, FileEntryXDO.class, BaseXDO.class))) {
                        Project project = (Project) proj;
                        HashMap<FileEntryXDO, BaseXDO> map = (HashMap<FileEntryXDO, BaseXDO>) src;
                        for (Map.Entry<FileEntryXDO, BaseXDO> entry : map.entrySet()) {
                            FileEntryXDO originalXDO = entry.getKey();
                            FileEntryXDO projentry = project.getFileEntryWithPath(originalXDO.getPath());
                            if (projentry != null) {
                                project.deleteFileEntry(projentry);
                            }
                        }
                    }
                }
            } else if (command == ECCommands.CMD_ADD_XDO_TO_PROJECT) {
                if (b != null) {
                    Object proj = b.get("ec_project");
                    Object src = b.get("source");
                    if ((proj instanceof Project) && (GeneralUtils.checkIfValidHashMap(src, FileEntryXDO.class, BaseXDO.class))) {
                        Project project = (Project) proj;
                        HashMap<FileEntryXDO, BaseXDO> map = (HashMap<FileEntryXDO, BaseXDO>) src;
                        for (Map.Entry<FileEntryXDO, BaseXDO> entry : map.entrySet()) {
                            BaseXDO xdo = entry.getValue();
                            if (xdo instanceof ECDiagramXdo) {
                                ECUIHandler uih = new ECUIHandler(xdo, entry.getKey(), project.getDataHandler());
                                project.addFileEntry(entry.getKey(), uih);
                            }
                        }
                    }
                }
            } else if (command == ECCommands.CMD_ADD_VALID_MATE) {
                // Command 69 connects two connectors through performAddValidMate, and command 71
                // substitutes components through performSubstituteComponents; both return their
                // helper's result.
                return performAddValidMate(b);
            } else if (command == ECCommands.CMD_SUBSTITUTE_COMPONENTS) {
                return performSubstituteComponents(b);
            }
        }
        return null;
    }

    /**
     * Replaces diagram components with the choices made in each match entry's combo box; entries
     * without a graphic or without a selection are skipped. The diagram handler performs the
     * substitution, after which the module showing it is found and its canvas refreshed. Always
     * returns null.
     */
    private Bundle performSubstituteComponents(Bundle b) {
        if (b == null) {
            return null;
        }
        Object ob = b.get("source");
        ECUIHandler uiHandler = ECBundler.extractUIHandler(b);
        if ((GeneralUtils.checkIfValidList(ob, ECDataMatchEntry.class)) && uiHandler != null) {
            List<ECDataMatchEntry> entryList = (List<ECDataMatchEntry>) ob;

            Map<ECDataUI, ECData> map = new HashMap<ECDataUI, ECData>();

            for (ECDataMatchEntry entry : entryList) {
                ECDataUI ui = entry.getUI();
                ECData d = (ECData) entry.getComboBoxData().getSelection();
                if (ui != null) {
                    if (d != null) {
                        map.put(ui, d);
                    }
                }
            }
            uiHandler.substitudeComponents(map);
            b = CommandHelper.sendCCCommandGetFlexModuleFromUIHandler(uiHandler, this);
            if (b != null) {
                CommandHelper.sendMCCommandRefreshCanvas(ECBundler.extractFlexModule(b), this);
            }
        }
        return null;
    }

    /**
     * Places two connectors on the module's diagram and connects them. Both are moved through the
     * multi-move command, and the connection command then joins the first connector with the moved
     * copy of the second. The two undo actions are combined into one MultiAction, which is
     * exported or registered on the module's data handler.
     */
    private Bundle performAddValidMate(Bundle b) {
        if (b == null) {
            return null;
        }
        Object source = b.get("source");
        Object source2 = b.get("ec_data");
        Object fPoint = b.get("fpoint");
        Object module = b.get("flex_module");
        BundleContainer bcontainer = ECableUtils.createBundleContainer(b);

        Bundle returnBundle = new Bundle();
        // ECableModule is checked before AbstractModule. The two branches differ only in reading
        // the diagram and data handler through getDiagram and getDesign or through getUIHandler
        // and getDataHandler.
        if ((source instanceof ECDataConnector) && (source2 instanceof ECDataConnector) && (module instanceof ECableModule)) {
            ECData sData = (ECData) source;
            ECData sData2 = (ECData) source2;
            ECableModule eModule = (ECableModule) module;

            List<ECData> list = new ArrayList<ECData>();
            list.add(sData);
            list.add(sData2);
            String flags[] = new String[]{"flag_export_ur_action"};
            Bundle moveBundle = CommandHelper.sendMultiCommandMove(eModule.getDiagram(), list.toArray(new ECData[0]), eModule.getDesign(), null, eModule, (FPoint) fPoint, flags, this);
            // The first type-7 item in the moved list replaces the second connector; without a
            // move result, the original second connector is used.
            ECData newData2 = sData2;
            if (moveBundle != null) {
                Object obO = moveBundle.get("ec_data_list");
                if (GeneralUtils.checkIfValidList(obO, ECData.class)) {
                    for (ECData data2 : (List<ECData>) obO) {
                        if (data2.getType() == ECDataTypes.CONNECTOR) {
                            newData2 = data2;
                            break;
                        }
                    }
                }
            }
            // The connection uses the original first connector and the possibly replaced second
            // one.
            Bundle connectBundle = CommandHelper.sendMCCommandPerformConnection(sData, newData2, eModule, flags, this);
            URAction action = null;
            URAction action2 = null;
            if (moveBundle != null) {
                action = (URAction) moveBundle.get("ur_action");
            }
            if (connectBundle != null) {
                action2 = (URAction) connectBundle.get("ur_action");
            }

            // The move action goes first and the connection action after it. With
            // "flag_export_ur_action", the caller receives the MultiAction under "ur_action"
            // instead of it being registered here.
            if (action != null || action2 != null) {
                MultiAction multiAction = new MultiAction();
                if (action != null) {
                    multiAction.setFirstAction(action);
                }
                if (action2 != null) {
                    multiAction.addAction(action2);
                }
                if (bcontainer.hasFlag("flag_export_ur_action")) {
                    returnBundle.put("ur_action", multiAction);
                } else {
                    eModule.getDesign().getUndoRedoManager().addAction(multiAction);
                }
            }
        } else if ((source instanceof ECDataConnector) && (source2 instanceof ECDataConnector) && (module instanceof AbstractModule)) {
            ECData sData = (ECData) source;
            ECData sData2 = (ECData) source2;
            AbstractModule eModule = (AbstractModule) module;

            List<ECData> list = new ArrayList<ECData>();
            list.add(sData);
            list.add(sData2);
            String flags[] = new String[]{"flag_export_ur_action"};
            Bundle moveBundle = CommandHelper.sendMultiCommandMove(eModule.getUIHandler(), list.toArray(new ECData[0]), eModule.getDataHandler(), null, eModule, (FPoint) fPoint, flags, this);
            ECData newData2 = sData2;
            if (moveBundle != null) {
                Object obO = moveBundle.get("ec_data_list");
                if (GeneralUtils.checkIfValidList(obO, ECData.class)) {
                    for (ECData data2 : (List<ECData>) obO) {
                        if (data2.getType() == ECDataTypes.CONNECTOR) {
                            newData2 = data2;
                            break;
                        }
                    }
                }
            }
            Bundle connectBundle = CommandHelper.sendMCCommandPerformConnection(sData, newData2, eModule, flags, this);
            URAction action = null;
            URAction action2 = null;
            if (moveBundle != null) {
                action = (URAction) moveBundle.get("ur_action");
            }
            if (connectBundle != null) {
                action2 = (URAction) connectBundle.get("ur_action");
            }

            if (action != null || action2 != null) {
                MultiAction multiAction = new MultiAction();
                if (action != null) {
                    multiAction.setFirstAction(action);
                }
                if (action2 != null) {
                    multiAction.addAction(action2);
                }
                if (bcontainer.hasFlag("flag_export_ur_action")) {
                    returnBundle.put("ur_action", multiAction);
                } else {
                    eModule.getDataHandler().getUndoRedoManager().addAction(multiAction);
                }
            }
        }

        return returnBundle;
    }

    /**
     * Places data on a diagram, first moving items from other data handlers into this handler.
     * Library data is kept only when it is its own root active graphical parent, so parts of
     * library components are dropped. The result carries the new graphics under "source" and,
     * after a move, the moved data under "ec_data_list".
     */
    private Bundle multiMoveToDiagram(Bundle b, ECUIHandler uiHandlerTo, Object[] array, ECData onData, BundleContainer container) {
        if (b == null || uiHandlerTo == null || array == null || container == null) {
            return null;
        }
        Object obj = b.get("data_handler");
        FPoint point = (FPoint) b.get("fpoint");
        Object treeRefO = b.get("tree_reference_structure");
        Bundle returnBundle = new Bundle();
        if (obj instanceof ECDataHandler) {
            ECDataHandler dataHandler = (ECDataHandler) obj;

            Project proj = dataHandler.getRootProject();
            if (proj != null) {
                List<ECDataTreeStructureReference> treeRef = null;

                if (GeneralUtils.checkIfValidArrayList(treeRefO, ECDataTreeStructureReference.class)) {
                    treeRef = (List<ECDataTreeStructureReference>) treeRefO;
                }
                List<ECData> listU = new ArrayList<ECData>(array.length);
                for (Object o : array) {
                    if (o instanceof ECData) {
                        ECData data = (ECData) o;
                        if (data.isLibraryData()) {
                            ECData root = data.getRootActiveGraphicalParent();
                            if (root == data) {
                                listU.add(root);
                            }
                        } else {
                            listU.add(data);
                        }
                    }
                }
                // Items owned by other handlers are replaced by their moved counterparts. Children
                // identified by the tree references are added afterwards, so the moved data brings
                // its referenced children along.
                List<ECData> dataWithDifferentDataHandler = ECDataUtils.getDataThatHasDifferentDataHandler(listU, dataHandler);
                List<ECDataUI> finalUIList = null;
                if (dataWithDifferentDataHandler != null) {
                    listU.removeAll(dataWithDifferentDataHandler);

                    List<ECData> list2 = dataHandler.moveData(dataWithDifferentDataHandler, onData, container);
                    if (list2 != null) {
                        listU.addAll(list2);
                    }
                    returnBundle.put("ec_data_list", list2);
                    List<ECData> listTree = getTreeStructureDataListFromReference(dataWithDifferentDataHandler, list2, treeRef);
                    if (listTree != null) {
                        for (ECData d : listTree) {
                            if (listU.contains(d) == false) {
                                listU.add(d);
                            }
                        }
                    }

                    // Graphics are added at the drop point without undo recording, because one
                    // AddUIAction covers all of them below.
                    finalUIList = uiHandlerTo.addData(listU, point, container.createNewNoURContainer());
                    ProjectManager.getInstance().notifyUpdate(proj);
                } else {
                    finalUIList = uiHandlerTo.addData(listU, point, container.createNewNoURContainer());
                }
                if (finalUIList != null) {
                    FlexModule module = (FlexModule) b.get("flex_module");

                    List<URAction> urActionList = new ArrayList<URAction>();

                    // With "flag_add_valid_mate", each connector pair from
                    // createConnectedConnectorMap is joined through the add-valid-mate command,
                    // and the exported actions are collected.
                    if (container.hasFlag("flag_add_valid_mate")) {
                        Map<ECData, ECData> autoConnectMap = ECDataUtils.createConnectedConnectorMap(listU);
                        for (Iterator it = autoConnectMap.entrySet().iterator(); it.hasNext();) {
                            Map.Entry<ECData, ECData> entry = (Map.Entry<ECData, ECData>) it.next();
                            Bundle bundleO = CommandHelper.sendCommandAddValidMate(entry.getKey(), entry.getValue(), module, point, new String[]{"flag_export_ur_action"}, this);
                            if (bundleO != null) {
                                URAction action = (URAction) bundleO.get("ur_action");
                                urActionList.add(action);
                            }
                        }
                    }
                    // Default labels are shown without undo recording. Their graphics are appended
                    // to the result list, so the AddUIAction also restores or removes them.
                    List<ECDataUI> showLabelList = new ArrayList<ECDataUI>(finalUIList.size());
                    for (int i = 0; i < finalUIList.size(); i++) {
                        ECDataUI ui = finalUIList.get(i);
                        PreferencesHelper helper = proj.getPreferences();
                        if (helper == null) {
                            helper = SharedPreferences.getPreferences();
                        }
                        if (helper.showLabelByDefault(ui)) {
                            showLabelList.add(finalUIList.get(i));
                        }
                    }

                    ECDataUI uisLabel[] = new ECDataUI[showLabelList.size()];
                    showLabelList.toArray(uisLabel);
                    CommandHelper.sendMCCommandShowLabels(uisLabel, module, new String[]{"flag_dont_create_ur"}, this);
                    List<ECDataUI> labelUIList = new ArrayList<ECDataUI>();
                    for (ECDataUI ui : showLabelList) {
                        List<ECDataUI> labelList = ui.getLabels();
                        if (labelList != null) {
                            labelUIList.addAll(labelList);
                        }
                    }
                    finalUIList.addAll(labelUIList);

                    // The AddUIAction is set last and the mate actions are added before it. When
                    // exporting, the container's collected actions are added too.
                    if (container.hasFlagAddURAction()) {
                        MultiAction multiAction = new MultiAction();
                        AddUIAction uiAction = new AddUIAction(new ECUICopyContainer(finalUIList.toArray(), uiHandlerTo), uiHandlerTo);
                        multiAction.setLastAction(uiAction);
                        multiAction.addActions(urActionList);
                        if (container.hasFlag("flag_export_ur_action")) {
                            multiAction.addActions(container.getURActionsList());
                            returnBundle.put("ur_action", multiAction);
                        } else {
                            dataHandler.getUndoRedoManager().addAction(multiAction);
                        }

                    }
                    returnBundle.put("source", finalUIList);

                    ProjectManager.getInstance().notifyUpdate(proj);
                }
            }
        }
        return returnBundle;
    }

    /**
     * Switches a passive to the template found by the GC template's template UID. Nothing happens
     * when no template is found or the passive already uses it. The handler's undo history is
     * cleared, so the switch and everything before it cannot be undone.
     */
    private void performChangePassive(ECDataPassive passive, ECDataGCTemplate gcTemplate, BundleContainer container) {
        if (passive == null || gcTemplate == null || container == null) {
            return;
        }
        ECPassiveXdo xdo = ProjectManager.getInstance().searchForPassiveTemplate(gcTemplate.getTemplateUID());
        if (xdo == null) {
            return;
        }
        if (passive.getPassiveUID().equals(xdo.getUID())) {
            return;
        }
        ECDataHandler handler = passive.getRootDataHandler();

        if (handler != null) {
            handler.getUndoRedoManager().clear();
        }

        // The template is first revalidated from the GC template's owner into the passive's owner,
        // so the target project holds it before setPassivesTemplate uses it.
        RevalidatePassiveXDOEntry revalidatePassiveEntry = new RevalidatePassiveXDOEntry();
        revalidatePassiveEntry.sourceUID = gcTemplate.getOwnerUID();
        revalidatePassiveEntry.sourceInstanceUID = gcTemplate.getInstanceUID();
        revalidatePassiveEntry.targetUID = passive.getOwnerUID();
        revalidatePassiveEntry.targetInstanceUID = passive.getInstanceUID();
        revalidatePassiveEntry.passiveUID = xdo.getUID();
        CommandHelper.sendECCommandRevalidatePassiveXDO(revalidatePassiveEntry, this);

        // The change is stored through updateECData with the caller's container, as a one-item
        // list.
        passive.setPassivesTemplate(xdo);
        List<ECData> list = new ArrayList<ECData>(1);
        list.add(passive);
        if (handler != null) {
            handler.updateECData(list, container);
        }
    }

    /**
     * Searches the open libraries for the passive's template and selects its tree node in the
     * first library that has it. A non-blank library UID limits the search to that library. Not
     * finding it shows a warning.
     */
    private void performSearchSymbol(ECDataPassive passive) {
        if (passive == null) {
            return;
        }
        List<ECLibrary> libList = ProjectManager.getInstance().getOpenLibraries();
        String libUID = passive.getLibUID();
        boolean found = false;
        for (ECLibrary library : libList) {
            if (!libUID.isBlank()) {
                if (!library.getUid().equals(libUID)) {
                    continue;
                }
            }
            if (library.performFindTreeNodeForTemplate(passive.getPassiveUID())) {
                ProjectManager.getInstance().notifyUpdate(library.getRootProject());
                Director.getInstance().getClient().selectAndFocusToolWithKey("library_explorer");
                found = true;
                break;
            }
        }
        if (!found) {
            JOptionPane.showMessageDialog(Director.getInstance(), "Cannot find symbol template.", "Search template", JOptionPane.WARNING_MESSAGE);
        }
    }

    private void saveProject(Project project, boolean check) {

    }

    /**
     * Checks a new ID for data in a handler of type 1. It returns null for missing input or when
     * the user declines the suggested ID. A bundle with the suggested ID under "string" means the
     * user accepted it. An empty bundle means the ID was free, no alternative could be suggested,
     * or the handler has another type.
     */
    private Bundle handleVerifyID(Bundle b) {
        if (b == null) {
            return null;
        }
        ECDataHandler handler = ECBundler.extractDataHandler(b);
        String newID = b.getString("string");
        Object src = b.get("source");
        if (handler == null || newID.isBlank() || (src instanceof ECData == false)) {
            return null;
        }
        // Only handler type 1 checks IDs; every other handler type returns an empty bundle at
        // once.
        if (handler.getHandlerType() == 1) {
            ECData dataO = (ECData) src;
            // checkIDExist receives the edited data item itself, and suggestNewID derives its
            // proposal from the requested ID.
            boolean checkID = handler.getDataManger().checkIDExist(newID, dataO);
            if (checkID) {
                String suggestedID = handler.getDataManger().suggestNewID(newID, dataO);
                if (suggestedID != null) {
                    int ret = ECDialogManager.showDialogSuggestID(Director.getInstance(), suggestedID);
                    if (ret == JOptionPane.YES_OPTION) {
                        Bundle returnBundle = new Bundle();
                        returnBundle.put("string", suggestedID);
                        return returnBundle;
                    }
                    return null;
                }
            }
            return new Bundle();
        }
        return new Bundle();
    }

    private void duplicateDiagram(ECUIHandler handler, ECDiagramLink link, Object src, String projectUID, String instanceUID) {
        if (handler == null || projectUID == null) {
            return;
        }
        Project projectTo = ProjectManager.getInstance().getProjectWithUID(projectUID, instanceUID);
        if (projectTo == null) {
            return;
        }
        // As for a copy within the project (EC 0x1C0000), with the target project's data handler
        // taking the new diagram, its file and its link.
        ECDataHandler dataHandler = projectTo.getDataHandler();
        String diagramName = dataHandler.getDataManger().getGenerateID().generateNextNameOfType(10001, dataHandler.getDataManger().getDataList(), "Diagram");
        if (!handler.isInitialised()) {
            ProjectManager.getInstance().getLoader().initialiseDiagram(link.getRootProject(), handler);
        }
        addDiagramCopy(projectTo, dataHandler, null, link, diagramName, (BaseXDO) handler.toXDO());
    }

    /**
     * Builds a diagram of the link's type from the XDO under the new name in the project, with its
     * file, link (added as a copy under the parent) and title block.
     */
    private void addDiagramCopy(Project project, ECDataHandler dataHandler, ECData parent, ECDiagramLink link, String diagramName, BaseXDO baseXDO) {
        ECDiagramBuilder rxDiagramBuilder = new ECDiagramBuilder();
        DiagramInitSettings settings = new DiagramInitSettings();
        // An empty handler of the link's type is built first, so it owns a
        // new UID. The XDO is then rewritten with the target handler's
        // UID, the new handler's UID and the new name before fromXDO loads
        // it. This keeps the copy from sharing the source diagram's UID.
        // An XDO of another class is loaded unchanged.
        ECUIHandler handler = rxDiagramBuilder.buildUIHandler(link.getType(), dataHandler, settings);
        if (baseXDO instanceof ECDiagramXdo) {
            ECDiagramXdo xdo = (ECDiagramXdo) baseXDO;
            xdo.setDataHandlerUID(dataHandler.getUid());
            xdo.setUID(handler.getUid());
            xdo.setName(diagramName);
        }
        // The handler's file entry is registered only after the content is
        // loaded, so the project receives a fully built diagram.
        handler.fromXDO(baseXDO);
        project.addFileEntry(handler.getFileEntry(), handler);

        // The new link is built from the handler and points to it through
        // path and name; setExternal(false) marks it as an internal link.
        ECDiagramLink nLink = rxDiagramBuilder.buildDiagramLink(handler, settings);
        nLink.setPath(handler.getPath());
        nLink.setName(handler.getName());
        nLink.setExternal(false);
        // The project's validated title block is reused when one exists
        // and only gets its initial data from the new template. Otherwise
        // a copy of the new handler's template is used, titled with the
        // new diagram name. Either way, the update-title-block command
        // applies it to the new handler.
        PreferencesHelper helper = project.getPreferences();
        helper.validateTitleBlock(project);
        ECDataTitleBlock block = helper.getTitleBlock();
        if (block == null) {
            block = ((ECDataTitleBlock) handler.getTemplate().getCopy());
            block.setInitialData(handler.getTemplate());
            block.setTitle(diagramName);
        } else {
            block.setInitialData(handler.getTemplate());
        }
        CommandHelper.sendECCommandUpdateTitleBlock(block, handler, this);

        // The link is added as a copy under the container parent, or at
        // the top level when the parent is null, and the tree then selects
        // the new node.
        ECData newData = dataHandler.addNewCopyData(nLink, parent, true);
        dataHandler.getTreeRefreshContainer().setNodeToSelect(newData.getTree());
        ProjectManager.getInstance().notifyUpdate(project);
    }
}

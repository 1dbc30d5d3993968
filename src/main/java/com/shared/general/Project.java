/*
 * A project or library archive as the program holds it: its name, path and id (the UID of its main
 * data handler), its open, locked, initialised, recovered and missing states, its own preferences
 * (or the shared ones), its template manager, and its files. Each file is a FileEntryXDO of the
 * archive mapped to the tree node of the object loaded from it (data handler, diagram, folder ...).
 * The stored form (project.ecp) is a ProjectXdo holding the name, id, lock, the list of file
 * entries and, when the project has its own, the preferences. Its tree node is the project's node
 * in the explorer, with the shown files below it, folders holding their own files.
 */
package com.shared.general;

import com.welreria.ecable.components.managers.ECTemplateManagerInternal;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandlerCableAssembly;
import com.welreria.ecable.containers.datahandlers.ECUIHandlerHarness;
import com.welreria.ecable.global.GlobalComparators;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.PreferencesHelper;
import com.welreria.ecable.utils.SharedPreferences;
import com.onemileup.common.XdoIO;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.components.ExplorerTreeNode;
import com.shared.xdo.FileEntryXDO;
import com.shared.xdo.ListXDO;
import com.shared.xdo.PreferencesXdo;
import com.shared.xdo.ProjectXdo;
import com.sparescripts.swing.components.printing.PrintableInterface;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class Project extends FileEntry implements XdoIO, TreeNodeInterface, PrintableInterface {

    protected String name = "";
    /**
     * UID of the main data handler; stored so that settings can name a library before it is
     * opened.
     */
    protected String id = "";
    private boolean open = false;
    private boolean locked = false;
    private boolean initialised = false;
    private boolean flagRecovered = false;
    private boolean projectFileMissing = false;

    /**
     * Null while the project uses the shared preferences.
     */
    private PreferencesXdo preferencesXdo = null;
    private PreferencesHelper preferencesHelper = null;

    private ECTemplateManagerInternal templateManager = new ECTemplateManagerInternal();

    /**
     * Every entry of the project, stored or loaded, in archive order.
     */
    private List<FileEntryXDO> fileEntries = new ArrayList<>();
    /**
     * The loaded entries: each file entry to the node whose user object is the loaded file.
     */
    private Map<FileEntryXDO, DefaultMutableTreeNode> fileMap = new LinkedHashMap<>();
    /**
     * Parent folder of an entry added through addFileToParent.
     */
    private Map<FileEntryXDO, Folder> parentMap = new HashMap<>();
    /**
     * Entries deleted with storing on, with the stored form of their object, until the caller
     * turns them into an undo step.
     */
    private HashMap<FileEntryXDO, BaseXDO> storedMap = new HashMap<>();
    private ECDataHandler dataHandler = null;

    /**
     * The pages to print, one per diagram, while printing.
     */
    private List<DiagramExportEntry> printBuffer = null;

    protected ExplorerTreeNode treeNode = new ExplorerTreeNode(this);

    public Project(String path, String name) {
        fe.setPath(path);
        setName(name);
    }

    /**
     * "Project" or "Library"; the same String instances as ProjectType.PROJECT_TYPES.
     */
    public abstract String getProjectType();

    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name == null ? "" : name;
        fe.setName(this.name);
    }

    public void setPath(String path) {
        fe.setPath(path);
        fe.setModified(true);
    }

    /**
     * Takes another path without marking the project changed (the file is swapped on disk).
     */
    public void forceChangePath(String path) {
        fe.setPath(path);
    }

    public String getId() {
        return id;
    }

    // ---------- states ----------

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
        if (dataHandler != null) {
            dataHandler.setOpen(open);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * A locked project is not synchronised with its libraries; its data learns the lock too.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        fe.setModified(true);
        parseLockToComponents();
    }

    public void parseLockToComponents() {
        if (dataHandler == null) {
            return;
        }
        for (ECData data : dataHandler.getDataManger().getDataList()) {
            data.setFlagProjectIsLocked(locked);
        }
    }

    public boolean isInitialised() {
        return initialised;
    }

    public void setInitialised(boolean initialised) {
        this.initialised = initialised;
    }

    public boolean getFlagRecovered() {
        return flagRecovered;
    }

    public void setFlagRecovered(boolean flagRecovered) {
        this.flagRecovered = flagRecovered;
    }

    public void setProjectFileMissing(boolean missing) {
        this.projectFileMissing = missing;
    }

    /**
     * A project whose file is missing is shown disabled.
     */
    @Override
    public boolean isDisabled() {
        return projectFileMissing;
    }

    // ---------- modification ----------

    /**
     * True when a loaded file or the templates have unsaved changes.
     */
    public boolean isAFileEntryModified() {
        for (FileEntryXDO entry : fileMap.keySet()) {
            if (entry.getModified()) {
                return true;
            }
        }
        return templateManager.isModified();
    }

    /**
     * Clears the changed marks of the project, its files and its templates.
     */
    public void clearModificationFlagAll() {
        fe.setModified(false);
        for (FileEntryXDO entry : fileMap.keySet()) {
            entry.setModified(false);
        }
        templateManager.setModified(false);
    }

    /**
     * As clearModificationFlagAll, and the templates' silent mark too.
     */
    public void forceUnmodifedToAll() {
        clearModificationFlagAll();
        templateManager.setSilentModifiedFlag(false);
    }

    // ---------- preferences and templates ----------

    /**
     * The project's own preferences, or the shared ones when it has none.
     */
    public PreferencesHelper getPreferences() {
        if (preferencesHelper != null) {
            return preferencesHelper;
        }
        return SharedPreferences.getPreferences();
    }

    public PreferencesXdo getPreferencesXDO() {
        return preferencesXdo;
    }

    /**
     * Null returns the project to the shared preferences.
     */
    public void setPreferencesXdo(PreferencesXdo xdo) {
        preferencesXdo = xdo;
        if (xdo == null) {
            preferencesHelper = null;
        } else {
            preferencesHelper = new PreferencesHelper();
            preferencesHelper.setPreferences(xdo);
        }
    }

    /**
     * Applies the current preferences to the model and the diagrams.
     */
    public void revalidatePreferences() {
        getPreferences().revalidatePreferences(this);
    }

    public ECTemplateManagerInternal getTemplateManager() {
        return templateManager;
    }

    // ---------- parts ----------

    /**
     * The main data handler: the design of a model project, the library of a library project.
     */
    public ECDataHandler getDataHandler() {
        return dataHandler;
    }

    public ECDesign getModule() {
        return dataHandler instanceof ECDesign ? (ECDesign) dataHandler : null;
    }

    public ECLibrary getLibrary() {
        return dataHandler instanceof ECLibrary ? (ECLibrary) dataHandler : null;
    }

    /**
     * Every loaded diagram, cable assemblies included.
     */
    public List<ECUIHandler> getAllECUIHandler() {
        List<ECUIHandler> list = new ArrayList<>();
        for (DefaultMutableTreeNode node : fileMap.values()) {
            if (node.getUserObject() instanceof ECUIHandler) {
                list.add((ECUIHandler) node.getUserObject());
            }
        }
        return list;
    }

    /**
     * The schematic diagrams: neither harness diagrams nor cable assemblies.
     */
    public List<ECUIHandler> getAllDiagrams() {
        List<ECUIHandler> list = new ArrayList<>();
        for (ECUIHandler handler : getAllECUIHandler()) {
            if (!(handler instanceof ECUIHandlerHarness) && !(handler instanceof ECUIHandlerCableAssembly)) {
                list.add(handler);
            }
        }
        return list;
    }

    public List<ECUIHandlerHarness> getAllHarnessDiagrams() {
        List<ECUIHandlerHarness> list = new ArrayList<>();
        for (ECUIHandler handler : getAllECUIHandler()) {
            if (handler instanceof ECUIHandlerHarness) {
                list.add((ECUIHandlerHarness) handler);
            }
        }
        return list;
    }

    public ECUIHandler getDiagramWithUID(String uid) {
        if (uid == null) {
            return null;
        }
        for (ECUIHandler handler : getAllECUIHandler()) {
            if (uid.equals(handler.getUid())) {
                return handler;
            }
        }
        return null;
    }

    /**
     * The diagrams with any of the UIDs, each once.
     */
    public List<ECUIHandler> getDiagramsWithUID(List<String> uids) {
        List<ECUIHandler> list = new ArrayList<>();
        if (uids == null) {
            return list;
        }
        for (ECUIHandler handler : getAllECUIHandler()) {
            if (uids.contains(handler.getUid())) {
                list.add(handler);
            }
        }
        return list;
    }

    /**
     * The diagram stored under the archive path, as its diagram link names it.
     */
    public ECUIHandler getDiagramWithPath(String path) {
        if (path == null) {
            return null;
        }
        for (ECUIHandler handler : getAllECUIHandler()) {
            if (path.equals(handler.getFileEntry().getPath())) {
                return handler;
            }
        }
        return null;
    }

    /**
     * The cable assembly diagram of the assembly with this UID (its diagram takes the assembly's
     * UID).
     */
    public ECUIHandlerCableAssembly getCableAssemblyWithUID(String uid) {
        ECUIHandler handler = getDiagramWithUID(uid);
        return handler instanceof ECUIHandlerCableAssembly ? (ECUIHandlerCableAssembly) handler : null;
    }

    public ECUIHandlerCableAssembly getDiagramCableAssemblyWithUID(String uid) {
        return getCableAssemblyWithUID(uid);
    }

    // ---------- files ----------

    public ArrayList<FileEntryXDO> getFileEntries() {
        return new ArrayList<>(fileEntries);
    }

    public FileEntryXDO getFileEntryWithPath(String path) {
        if (path == null) {
            return null;
        }
        for (FileEntryXDO entry : fileEntries) {
            if (path.equals(entry.getPath())) {
                return entry;
            }
        }
        return null;
    }

    public Map<FileEntryXDO, DefaultMutableTreeNode> getFileMap() {
        return fileMap;
    }

    /**
     * Adds a loaded file, which changes the project's file list.
     */
    public void addFileEntry(FileEntryXDO entry, Object file) {
        if (addFileEntryNoModification(entry, file)) {
            fe.setModified(true);
        }
    }

    /**
     * Adds a file loaded from the archive; an entry with the same path is replaced. The first
     * data handler becomes the project's main one and gives the project its id.
     */
    public boolean addFileEntryNoModification(FileEntryXDO entry, Object file) {
        if (entry == null || file == null) {
            return false;
        }
        FileEntryXDO samePath = getFileEntryWithPath(entry.getPath());
        if (samePath != null && samePath != entry) {
            removeEntry(samePath);
        }
        if (!fileEntries.contains(entry)) {
            fileEntries.add(entry);
        }
        fileMap.put(entry, nodeOf(file));

        if (file instanceof ECDataHandler && dataHandler == null) {
            dataHandler = (ECDataHandler) file;
            id = dataHandler.getUid();
            dataHandler.setOpen(open);
        }
        return true;
    }

    /**
     * The file's own tree node when it holds the file, otherwise a new node holding it.
     */
    private DefaultMutableTreeNode nodeOf(Object file) {
        if (file instanceof TreeNodeInterface) {
            DefaultMutableTreeNode node = ((TreeNodeInterface) file).getTree();
            if (node != null && node.getUserObject() == file) {
                return node;
            }
        }
        return new DefaultMutableTreeNode(file);
    }

    /**
     * Puts a new folder into the entry it was created under, when that entry is a folder; under
     * any other entry it stays at the project's top level.
     */
    public void addFileToParent(Folder folder, FileEntry parent) {
        if (folder != null && parent instanceof Folder) {
            parentMap.put(folder.getFileEntry(), (Folder) parent);
        }
    }

    /**
     * A design created under a design stays at the project's top level: only folders hold files.
     */
    public void addFileToParent(ECDesign parent, FileEntry child) {
    }

    public void deleteFileEntry(FileEntryXDO entry) {
        deleteFileEntry(entry, false);
    }

    /**
     * Removes the file from the project; with store, the stored form of its object is kept for
     * getStoredMapCopy. The files of a removed folder move to the project's top level.
     */
    public void deleteFileEntry(FileEntryXDO entry, boolean store) {
        if (entry == null) {
            return;
        }
        DefaultMutableTreeNode node = fileMap.get(entry);
        Object file = node == null ? null : node.getUserObject();
        if (store && file instanceof XdoIO) {
            storedMap.put(entry, ((XdoIO) file).toXDO());
        }
        removeEntry(entry);
        fe.setModified(true);
        if (file instanceof Folder) {
            parentMap.values().removeIf(folder -> folder == file);
            refreshTree();
        }
    }

    private void removeEntry(FileEntryXDO entry) {
        DefaultMutableTreeNode node = fileMap.remove(entry);
        fileEntries.remove(entry);
        parentMap.remove(entry);
        if (node != null) {
            if (node.getUserObject() == dataHandler) {
                dataHandler = null;
            }
            if (node.getParent() == treeNode || isFolderNode(node.getParent())) {
                node.removeFromParent();
            }
        }
    }

    public HashMap<FileEntryXDO, BaseXDO> getStoredMapCopy() {
        return new HashMap<>(storedMap);
    }

    public void clearStoredMap() {
        storedMap.clear();
    }

    /**
     * Adds the archive's root entries the stored list does not have yet.
     */
    public void populateFileFromList(ListXDO list) {
        if (list == null) {
            return;
        }
        Iterator<?> iterator = list.getChildren();
        while (iterator.hasNext()) {
            Object child = iterator.next();
            if (child instanceof FileEntryXDO) {
                FileEntryXDO entry = (FileEntryXDO) child;
                if (getFileEntryWithPath(entry.getPath()) == null) {
                    fileEntries.add(entry);
                }
            }
        }
    }

    /**
     * Forgets every loaded file when the project closes, taking their nodes out of the explorers;
     * the stored list is read again on the next opening.
     */
    public void purgeFileMap() {
        for (DefaultMutableTreeNode node : fileMap.values()) {
            // The main handler's node also leaves the library explorer, which shows it at the top.
            if (node.getUserObject() == dataHandler || node.getParent() == treeNode || isFolderNode(node.getParent())) {
                node.removeFromParent();
            }
        }
        fileMap.clear();
        parentMap.clear();
        storedMap.clear();
        dataHandler = null;
        treeNode.removeAllChildren();
        templateManager = new ECTemplateManagerInternal();
    }

    /**
     * Rebuilds the project's node: each file shown in the tree goes below its folder, or below the
     * project.
     */
    public void refreshTree() {
        treeNode.removeAllChildren();
        for (Map.Entry<FileEntryXDO, DefaultMutableTreeNode> entry : fileMap.entrySet()) {
            DefaultMutableTreeNode node = entry.getValue();
            if (node.getUserObject() instanceof Folder) {
                node.removeAllChildren();
            }
        }
        for (Map.Entry<FileEntryXDO, DefaultMutableTreeNode> entry : fileMap.entrySet()) {
            // Diagrams are reached through their links in the model, not as files.
            if (!entry.getKey().isShowInTree() || entry.getValue().getUserObject() instanceof ECUIHandler) {
                continue;
            }
            Folder folder = getParentFolder(entry.getKey());
            DefaultMutableTreeNode parent = folder == null ? null : fileMap.get(folder.getFileEntry());
            if (parent == null) {
                parent = treeNode;
            }
            DefaultMutableTreeNode node = entry.getValue();
            // The Library Explorer holds a library's own node, so the project holds its stand-in.
            if (node.getUserObject() instanceof ECLibrary) {
                node = ((ECLibrary) node.getUserObject()).getTreeLinkTree();
            }
            parent.add(node);
        }
    }

    /**
     * The folder holding the entry: the one it was put into, or the folder whose path its path
     * continues ("A" holds "A/B").
     */
    private Folder getParentFolder(FileEntryXDO entry) {
        Folder folder = parentMap.get(entry);
        if (folder != null) {
            return folder;
        }
        String path = entry.getPath();
        int cut = path == null ? -1 : path.lastIndexOf('/');
        if (cut <= 0) {
            return null;
        }
        FileEntryXDO parentEntry = getFileEntryWithPath(path.substring(0, cut));
        DefaultMutableTreeNode node = parentEntry == null ? null : fileMap.get(parentEntry);
        if (node != null && node.getUserObject() instanceof Folder) {
            return (Folder) node.getUserObject();
        }
        return null;
    }

    private boolean isFolderNode(Object node) {
        return node instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) node).getUserObject() instanceof Folder;
    }

    // ---------- printing ----------

    /**
     * An open project with diagrams prints them, one page each.
     */
    @Override
    public boolean printingEnable() {
        return open && !(getAllDiagrams().isEmpty() && getAllHarnessDiagrams().isEmpty());
    }

    /**
     * Takes the schematic and harness diagrams as pages, loading those not loaded yet.
     */
    public void initializePrintBuffer() {
        printBuffer = new ArrayList<>();
        for (ECUIHandler handler : getPrintableDiagrams()) {
            printBuffer.add(new DiagramExportEntry(handler));
        }
    }

    public void clearPrintBuffer() {
        printBuffer = null;
    }

    @Override
    public int getPrintablePageCount() {
        return printBuffer == null ? 0 : printBuffer.size();
    }

    @Override
    public int getPrintableWidth() {
        return largestPage(DiagramExportEntry::getWidth);
    }

    @Override
    public int getPrintableHeight() {
        return largestPage(DiagramExportEntry::getHeight);
    }

    /**
     * Pages are drawn from their top left corner, so the page size is that of the largest one.
     */
    private int largestPage(ToDoubleFunction<DiagramExportEntry> size) {
        double largest = 0;
        for (DiagramExportEntry page : printBuffer) {
            largest = Math.max(largest, size.applyAsDouble(page));
        }
        return (int) Math.ceil(largest);
    }

    @Override
    public void printPage(Graphics2D g, int pageIndex) {
        printBuffer.get(pageIndex).paint(g);
    }

    /**
     * The schematic diagrams, then the harness diagrams, each in name order and loaded, as they
     * are printed and exported.
     */
    protected List<ECUIHandler> getPrintableDiagrams() {
        List<ECUIHandler> schematics = getAllDiagrams();
        List<ECUIHandler> harnesses = new ArrayList<>(getAllHarnessDiagrams());
        Collections.sort(schematics, GlobalComparators.naturalSortObject);
        Collections.sort(harnesses, GlobalComparators.naturalSortObject);
        List<ECUIHandler> handlers = new ArrayList<>(schematics);
        handlers.addAll(harnesses);
        for (ECUIHandler handler : handlers) {
            if (!handler.isInitialised()) {
                ProjectManager.getInstance().getLoader().initialiseDiagram(this, handler);
            }
        }
        return handlers;
    }

    // ---------- stored form ----------

    @Override
    public void fromXDO(BaseXDO xdo) {
        if (!(xdo instanceof ProjectXdo)) {
            return;
        }
        ProjectXdo projectXdo = (ProjectXdo) xdo;
        setName(projectXdo.getName());
        id = projectXdo.getUID();
        locked = projectXdo.isLocked();

        PreferencesXdo preferences = null;
        fileEntries.clear();
        Iterator<?> iterator = projectXdo.getChildren();
        while (iterator.hasNext()) {
            Object child = iterator.next();
            if (child instanceof PreferencesXdo) {
                preferences = (PreferencesXdo) child;
            } else if (child instanceof ListXDO) {
                Iterator<?> files = ((ListXDO) child).getChildren();
                while (files.hasNext()) {
                    Object file = files.next();
                    if (file instanceof FileEntryXDO) {
                        fileEntries.add((FileEntryXDO) file);
                    }
                }
            }
        }
        setPreferencesXdo(preferences);
    }

    @Override
    public BaseXDO toXDO() {
        ProjectXdo xdo = new ProjectXdo();
        xdo.setName(name);
        xdo.setUID(id);
        xdo.setLocked(locked);

        ListXDO files = new ListXDO();
        files.setName("Files list");
        for (FileEntryXDO entry : fileEntries) {
            files.add(entry);
        }
        xdo.add(files);

        if (preferencesXdo != null) {
            xdo.add(preferencesXdo);
        }
        return xdo;
    }

    // ---------- tree ----------

    @Override
    public DefaultMutableTreeNode getTree() {
        return treeNode;
    }

    @Override
    public Icon getTreeIcon() {
        return locked ? ECResources.getInstance().TREE_ICON_PROJECT_LOCKED : ECResources.getInstance().TREE_ICON_PROJECT;
    }

    @Override
    public Icon getTreeIconExpanded() {
        return getTreeIcon();
    }

    @Override
    public String getTreeName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}

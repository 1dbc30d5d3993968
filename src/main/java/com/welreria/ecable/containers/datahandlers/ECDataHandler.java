/*
 * Keeps the component data of one design document and all the work done on it. An ECDataManager
 * owns the flat list of ECData, and treeNode mirrors that list as an explorer tree in which only
 * top-level, non-hidden data sit directly under the handler. Each mutating method follows the same
 * path: the data manager builds, moves, updates or deletes; the result is hooked into the tree as
 * a child of its parent or as a top-level node; an undo action may be recorded, either in
 * urManager or, when the bundle carries flag_export_ur_action, in the bundle itself; finally
 * handlerModified marks the file entry and stamps the time. trContainer collects the nodes the UI
 * should refresh, select or edit, and fromXDO/toXDO load and save the document.
 */
package com.welreria.ecable.containers.datahandlers;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.comparators.ECDataComparatorSubIndex;
import com.welreria.ecable.components.managers.ECDataManager;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.components.tree.ECDataMutableTreeNode;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.DataProperty;
import com.welreria.ecable.containers.ECDataDifEntry;
import com.welreria.ecable.containers.ECTreeRefreshContainer;
import com.welreria.ecable.containers.RelationHandler;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.helpers.ConductorAttachPointCollisionData;
import com.welreria.ecable.containers.components.uractions.AddAction;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.containers.components.uractions.RemoveAction;
import com.welreria.ecable.containers.components.uractions.UpdateAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataEditorTemplate;
import com.welreria.ecable.containers.data.ECDataFolder;
import com.welreria.ecable.containers.data.ECDataGCTemplate;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.containers.data.ECDiagramLink;
import com.welreria.ecable.containers.data.ECEmptyData;
import com.welreria.ecable.containers.relations.SimpleRelation;
import com.welreria.ecable.global.GlobalComparators;
import com.welreria.ecable.interfaces.DataLink;
import com.welreria.ecable.io.xdo.ECCompListXdo;
import com.welreria.ecable.io.xdo.ECDesignXdo;
import com.welreria.ecable.io.xdo.ECLibraryXdo;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.ECDataUtils;
import com.welreria.ecable.utils.ECFileReferenceHandler;
import com.onemileup.common.XdoIO;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.components.ExplorerTreeNode;
import com.shared.general.FileEntry;
import com.shared.general.Project;
import com.shared.general.TreeNodeInterface;
import com.shared.xdo.FileEntryXDO;
import com.shared.xdo.ListXDO;
import com.sparescripts.containers.FPoint;
import com.sparescripts.helper.undoredo.UndoRedoManager;
import com.sparescripts.list.ObservableList;
import com.sparescripts.list.ObservableListAction;
import com.sparescripts.list.ObservableListListener;
import com.sparescripts.utils.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * EC data handler - this class is used for storing ECData list and handling them.
 *
 */
public class ECDataHandler extends FileEntry implements XdoIO, TreeNodeInterface, ObservableListListener {

    /**
     * Handler kinds kept in handlerType; addNewFullCopyData compares against HANDLER_TYPE_MODEL
     * and HANDLER_TYPE_LIBRARY to decide whether a pasted library component also needs a type
     * command.
     */
    public static final int HANDLER_TYPE_NONE    = 0x00;
    public static final int HANDLER_TYPE_MODEL   = 0x01;
    public static final int HANDLER_TYPE_LIBRARY = 0x02;

    /**
     * Stand-alone tree node that getTreeLinkTree creates on demand; getRootProject prefers its
     * user-object path over the path of treeNode.
     */
    public class TreeLink extends DefaultMutableTreeNode
    {

        /**
         * Set to the handler's own treeNode when the link is created, so holders of the link can
         * reach the real tree.
         */
        public DefaultMutableTreeNode node = null;

        public TreeLink() {
            super("tree link");
        }
    }

    /**
     * Owner identifier of this handler; setUID keeps it in step with the data manager's builder
     * and initFileEntry derives the file name from it.
     */
    protected String         uid                = "";
    protected String         name               = "";
    protected String         numericVersion     = "0.0.0";
    protected boolean        open               = false;
    /**
     * Created during field initialisation, while uid is still empty; the constructors later push
     * the real uid to its builder through setUID.
     */
    protected ECDataManager  dataManager        = new ECDataManager(uid);
    /**
     * Root explorer node of the document; its children are the relation handler node and the
     * non-hidden top-level data, ordered by the folder comparator.
     */
    protected ExplorerTreeNode treeNode         = new ExplorerTreeNode(this, GlobalComparators.folderComparator);
    /**
     * Undo/redo history for all edits that are not exported to a bundle container.
     */
    protected UndoRedoManager urManager         = new UndoRedoManager();
    /**
     * Collects tree nodes to refresh and the node to select or edit after each change; filled by
     * addToTreeNode, addToBufferedNodeList and the find methods.
     */
    protected ECTreeRefreshContainer trContainer = new ECTreeRefreshContainer();
    protected RelationHandler   relationHandler = new RelationHandler();
    protected ECFileReferenceHandler frHandler  = new ECFileReferenceHandler();
    /**
     * One ECLibraryXdo per library UID; populateUsedLibList and addUsedLibReference keep it free
     * of duplicates, and toXDO writes it out.
     */
    protected List<ECLibraryXdo> usedLibList    = new ArrayList<>();
    /**
     * Library UIDs reported as missing, each stored once by addToMissingLibraryList.
     */
    protected List<String>       missingLibraries = new ArrayList<>();
    /**
     * Epoch milliseconds of the last change made through handlerModified; stays 0 until the first
     * change and is copied onto every touched data.
     */
    private long modifyTimestamp               = 0;
    /**
     * Set only when setOpen(true) is called, so it records the last opening, never the closing.
     */
    private long lastOpenTimestamp             = 0;
    private int handlerType                    = HANDLER_TYPE_NONE;
    /**
     * Only stored and returned by this class.
     */
    private boolean flagForRemove              = false;
    /**
     * Null until getTreeLinkTree is first called; treeLinkIsActive reports whether that happened.
     */
    private TreeLink treeLink                  = null;

    /**
     * Number of data with sub-type 6, recomputed by updateDiagramCount and exposed to property
     * views through getDataLinkProperties.
     */
    private DataProperty<Integer> dpCountDiagrams = new DataProperty("sheet_num_max");

    /**
     * Passing null makes the main constructor generate a random identifier.
     */
    public ECDataHandler() {
        this(null);
    }

    public ECDataHandler(String uid)
    {
        if (uid == null)
        {
            // A random UUID has 36 characters; removing its four hyphens leaves a 32-character
            // identifier.
            setUID(UUID.randomUUID().toString().replace("-", ""));
        }
        else
        {
            setUID(uid);
        }
        // setUID must run first because initFileEntry builds the file name and path from uid;
        // buildTree runs last so the new, empty handler still gets the relation node.
        initFileEntry();
        urManager.enableDebug(true);

        buildTree();
    }

    /**
     * Sets up the file entry of a fresh document: for uid "abc" the name is "abc", the path
     * "abc.ecd" and the type "ecd"; it starts as modified so it counts as unsaved, and the display
     * name starts as "Diagram".
     */
    protected void initFileEntry()
    {
        fe.setName(uid);
        fe.setPath(uid + ".ecd");
        fe.setType("ecd");
        fe.setModified(true);
        name = "Diagram";
    }

    protected void setHandlerType(int handlerType) {
        this.handlerType = handlerType;
    }

    /**
     * Builds a handler from stored data; fromXDO sets the uid and rebuilds the tree, and the given
     * file entry replaces the inherited one only when it is not null.
     */
    public ECDataHandler(BaseXDO xdo, FileEntryXDO fe)
    {
        fromXDO(xdo);

        if(fe != null)
        {
            this.fe = fe;
        }

        urManager.enableDebug(true);
    }

    /**
     * A null uid is ignored, so the builder's owner UID and the field never diverge.
     */
    protected void setUID(String uid)
    {
        if (uid == null)
        {
            return;
        }
        this.uid = uid;
        dataManager.getBuilder().setOwnerUID(uid);
    }

    public String getInstanceUID()
    {
        return dataManager.getInstanceUID();
    }

    /**
     * Returns a new list on each call, containing only the diagram-count property.
     */
    public List<DataLink> getDataLinkProperties()
    {
        List<DataLink> list = new ArrayList<>();
        list.add(dpCountDiagrams);

        return list;
    }

    /**
     * Always true here; buildTree adds the relation handler node only when this returns true, and
     * a subclass can override it.
     */
    protected boolean haveRelations()
    {
        return true;
    }

    public void setFlagForRemove(boolean flagForRemove) {
        this.flagForRemove = flagForRemove;
    }

    public boolean getFlagForRemove() {
        return flagForRemove;
    }

    /**
     * Copies the current modifyTimestamp onto the data and then hands it up to its parents, so
     * callers must refresh the timestamp first, as handlerModified(ECData) does.
     */
    private void modifyDataTimestamp(ECData ecData)
    {
        if (ecData != null)
        {
            ecData.setModifyTimestamp(modifyTimestamp);
            ecData.parseModifyTimestampToParent(modifyTimestamp);
        }
    }

    /**
     * Counts data of sub-type 6; a null list from the data manager is treated as zero, so the
     * property always holds a number.
     */
    public void updateDiagramCount()
    {
        List<ECData> diagramList = dataManager.getDataWithSubType(6);

        if (diagramList == null)
        {
            dpCountDiagrams.setValue(0);
        }
        else
        {
            dpCountDiagrams.setValue(diagramList.size());
        }
    }

    /**
     * The handler-level stamp runs first so the data receives the new time, not the previous one.
     */
    protected void handlerModified(ECData data)
    {
        handlerModified();
        modifyDataTimestamp(data);
    }

    /**
     * A null list still marks the file modified and refreshes the timestamp; only the per-data
     * stamping is skipped.
     */
    protected void handlerModified(List<ECData> list)
    {
        handlerModified();

        if (list != null)
        {
            for (ECData data : list) {
                modifyDataTimestamp(data);
            }
        }
    }

    /**
     * Common end of every change path: flags the file entry as unsaved and records the current
     * epoch time, for example 1700000000000, in modifyTimestamp.
     */
    protected void handlerModified()
    {
        fe.setModified(true);
        modifyTimestamp = Instant.now().toEpochMilli();
    }

    public void setHandlerModified()
    {
        handlerModified();
    }

    public long getLastModificationTimestamp() {
        return modifyTimestamp;
    }

    public long getLastOpenTimestamp() {
        return lastOpenTimestamp;
    }

    public ECFileReferenceHandler getFileReferenceHandler()
    {
        return frHandler;
    }

    /**
     * The open time is refreshed only when opening; closing leaves lastOpenTimestamp unchanged.
     */
    public void setOpen(boolean open)
    {
        this.open = open;
        if (open)
        {
            lastOpenTimestamp = System.currentTimeMillis();
        }
    }

    public boolean isOpen()
    {
        return open;
    }

    public String getUid()
    {
        return uid;
    }

    public ECTreeRefreshContainer getTreeRefreshContainer()
    {
        return trContainer;
    }

    /**
     * Adds a top-level node and reorders the whole tree so it lands at its sorted place. When the
     * node's parent afterwards is a data node, that parent is queued for refresh; otherwise the
     * node itself becomes the one to select.
     */
    private void addToTreeNode(ECDataMutableTreeNode node)
    {
        treeNode.add(node);
        treeNode.reorderTree();

        /*
         * if component is added with parent then list defined for refresh, else its root and tree must be selected first
         */

        TreeNode parent = node.getParent();

        if (parent instanceof ECDataMutableTreeNode)
        {
            trContainer.addToBufferedNodes((ECDataMutableTreeNode)parent);
        }
        else
        {
            trContainer.setNodeToSelect(node);
        }
    }

    private void addToBufferedNodeList(ECDataMutableTreeNode node)
    {
        trContainer.addToBufferedNodes(node);
    }

    /**
     * Lets the data manager build data of the given type under parent and links it into the tree.
     * The new data is both selected and put into edit mode, and it gets an undo entry when
     * addUrAction is true. Returns null when the manager builds nothing, and in that case no state
     * changes.
     */
    public ECData  addNewData(int type, ECData parent, boolean addUrAction) {

        ECData newData = dataManager.buildNewDataWithCommand(type, parent);

        if (newData != null) {

            if (parent != null) {
                // The parent's node is queued for refresh only when addChild reports that the
                // child was accepted.
                if (parent.addChild(newData) == true) {
                    addToBufferedNodeList(parent.getTree());
                }
            } else {
                // Hidden top-level data stays in the data manager but gets no place in the
                // explorer tree.
                if (newData.isTreeNodeHidden() == false) {
                    addToTreeNode(newData.getTree());
                }
            }

            if(addUrAction)
            {
                List<ECData> list = new ArrayList<>();
                // The undo entry holds the state getCopy returns at this moment, not the live
                // object that later edits change.
                list.add(newData.getCopy());

                AddAction urAction = new AddAction(list, this);
                urManager.addAction(urAction);
            }

            trContainer.setNodeToSelect(newData.getTree());
            trContainer.setNodeToEdit(newData.getTree());

            handlerModified(newData);
        }

        return newData;
    }

    /**
     * The data manager creates a component of the given type and moves the listed data under it; a
     * created component with parent id -1 is top level and is added to the tree unless hidden.
     */
    public ECData createNewComponentAndMoveData(List<ECData> list, int componentType, BundleContainer bundle)
    {
        ECData data = dataManager.createNewComponentAndMoveData(list, componentType);

        if (data != null)
        {
            if (data.getParentId() == -1 && data.isTreeNodeHidden() == false)
            {
                addToTreeNode(data.getTree());
            }

            handlerModified(data);

        }

        return data;
    }

    /**
     * Moves data under parent, or to top level when parent is null, and mutates the given list
     * along the way. Local data is moved in place and null is returned; data from another handler
     * is copied in, and the list of new copies is returned. The result is null when nothing needs
     * to move or when list or container is null.
     */
    public List<ECData> moveData(List<ECData> list, ECData parent, BundleContainer container)
    {
        // revalidate before move to remove data that causes cycle on tree

        if (list != null && container != null)
        {
            if (parent != null)
            {
                // remove all data that is an ancestor of the target parent

                List<ECData> parentalList = new ArrayList<>();

                for (ECData data : list)
                {
                    // Drops any item that the target lies beneath: moving folder A into its own
                    // child B would make A an ancestor of itself, so A is removed from the list.
                    if (parent.getTree().isNodeAncestor(data.getTree()))
                    {
                        parentalList.add(data);
                    }
                }

                list.removeAll(parentalList);
            }

            boolean moved           = false;
            boolean needMovingData  = false;
            boolean dataIsForeign   = false;
            List<String> flags      = container.getFlags();
            // Undo recording is on unless the bundle carries flag_dont_create_ur.
            boolean createUndoRedo  = !flags.contains("flag_dont_create_ur");
            List<ECData> copied     = null;

            // check if we have foreign data - one that was imported from different DataHandler

            for (ECData data : list)
            {
                // The first item that belongs to a different handler switches the whole batch to
                // the copy path and ends the scan.
                if (data.getRootDataHandler() != this)
                {
                    needMovingData = true;
                    dataIsForeign = true;
                    break;
                }

                // Local data already under the target parent needs no move; if every item is like
                // that, the method returns null below.
                if (data.getParent() != parent)
                {
                    needMovingData = true;
                }
            }

            if (needMovingData == false)
            {
                // no moving data needs to be done -> nothing to moved here

                return null;
            }

            if (dataIsForeign == true)
            {
                // add foreign data as new child to end of the tree children list.

                for (ECData data : list)
                {
                    // Foreign data is never moved in place; a full copy is appended to the target,
                    // and that call records its own undo entry according to the same bundle flags.
                    ECData newData = addNewFullCopyData(data, parent, container);

                    if (newData != null)
                    {
                        if (data.isLibraryData())
                        {
                            ProjectManager.getInstance().getLibWithUID(data.getLibUID());
                        }

                        if (copied == null)
                        {
                            copied = new ArrayList<ECData>();
                        }
                        copied.add(newData);
                        moved = true;
                    }
                }
            }
            else
            {
                // get full list of childs with moved data

                List<ECData> removedRefs    = new ArrayList<>();
                List<ECData> fullList       = null;

                // make copy of Data for later use in URManager

                List<ECData> oldData        = null;

                // Before the move, captures the full subtree of every moved item, including the
                // item itself, so the undo action can restore their previous parents and
                // positions.
                if (createUndoRedo)
                {
                    fullList = new ArrayList<>();

                    for (ECData data : list)
                    {
                        // getFullChildList appends the descendants; the item itself is added only
                        // when it is not already in the list, which also avoids duplicates when
                        // one moved item contains another.
                        data.getFullChildList(fullList);

                        if (fullList.contains(data) == false)
                        {
                            fullList.add(data);
                        }
                    }

                    oldData = new ArrayList<>(fullList.size());

                    for (ECData data : fullList)
                    {
                        oldData.add(data.getCopy());
                    }
                }

                // The data manager performs the move and may fill removedRefs with additional data
                // that the move affected.
                moved = dataManager.moveData(list, parent, this, removedRefs);

                if (createUndoRedo)
                {
                    // Looks up each snapshot by UID after the move to capture the new state; a
                    // snapshot whose data is gone is skipped, so the old and new lists can differ
                    // in length.
                    List<ECData> newData    = new ArrayList<>(oldData.size());

                    for (ECData data : oldData)
                    {
                        ECData ecData = dataManager.getDataWithUID(data.getUID());

                        if (ecData != null)
                        {
                            newData.add(ecData.getCopy());
                        }
                    }

                    // make update action for undo

                    UpdateAction action = new UpdateAction(oldData, newData, this);

                    // add to undoManager only if we dont have export flag

                    if (flags.contains("flag_export_ur_action"))
                    {
                        // With flag_export_ur_action the caller collects the action from the
                        // bundle, so urManager must not get it as well, or the move would be
                        // undone twice.
                        container.addAction(action);
                    }
                    else
                    {
                        urManager.addAction(action);
                    }
                }

                if (removedRefs != null)
                {
                    // Appending the extra references makes the change notification below cover
                    // them as well as the moved items.
                    list.addAll(removedRefs);
                }

            }

            if (moved)
            {
                // For a local move copied is null, so only the file flag and the timestamp are
                // updated; for a foreign batch the new copies are stamped.
                handlerModified(copied);
                if (parent != null) {
                    addToBufferedNodeList(parent.getTree());
                }
                // Tells the data list's listeners which items changed place.
                dataManager.getDataList().notifyDataChange(list);
            }

            return copied;
        }

        return null;
    }

    /**
     * Deletes data with all its descendants and returns what the data manager removed; null input
     * or a null result leaves the modified state untouched.
     */
    public List<ECData> removeData(ECData data, boolean createUndoAction)
    {
        if (data == null) {
            return null;
        }

        List<ECData> removedList = dataManager.deleteDataWithAllChildrens(data);

        if(removedList != null)
        {
            handlerModified();
        }

        return removedList;
    }

    /**
     * Adds a library UID once, found by a linear scan; null is ignored.
     */
    public void addToMissingLibraryList(String UID)
    {
        if (UID != null)
        {
            boolean add = true;

            for (String string : missingLibraries)
            {
                if (string.equals(UID))
                {
                    add = false;
                    break;
                }
            }

            if (add)
            {
                missingLibraries.add(UID);
            }
        }
    }

    /**
     * Linear search by equality; a null UID matches nothing and gives false.
     */
    public boolean isLibraryMissing(String UID)
    {
        for (String string : missingLibraries)
        {
            if (string.equals(UID))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the live list, so changes by the caller affect this handler.
     */
    public List<String> getMissingLibList()
    {
        return missingLibraries;
    }

    /**
     * Inserts already built data, with their stored ids and parent ids, in two passes. The first
     * registers all items with the data manager; the second links each to its parent, so a parent
     * that comes later in the array is still found. Non-ECData entries and items the manager
     * rejects are skipped.
     */
    public List<ECData> addData(Object[] data, BundleContainer container)
    {
        if (data == null || container == null)
        {
            return null;
        }


        List<ECData> newData = new ArrayList<>(data.length);

        for (Object ecData : data)
        {
            if (ecData instanceof ECData)
            {
                ECData dataNew = dataManager.addData((ECData)ecData);

                if (dataNew != null)
                {
                    newData.add(dataNew);
                }
            }
        }

        // Add data as child to parent and if is root then add to the tree node

        for (ECData ecData : newData)
        {
            long parendId = ecData.getParentId();

            ECData parent = null;

            if (parendId != -1L)
            {
                parent = dataManager.getDataWithUID(parendId);
            }

            if (parent != null)
            {
                 // Reinserts the child at its stored sub-index so the original order among
                 // siblings is kept.
                 parent.addChild(ecData, ecData.getSubIndex());
                 addToBufferedNodeList(parent.getTree());
            }
            else
            {
                if (ecData.isTreeNodeHidden() == false)
                {
                    addToTreeNode(ecData.getTree());
                }
            }
        }

        // The check is on the input length, so a non-empty array marks the handler modified even
        // when every item was rejected.
        if (data.length > 0)
        {
            handlerModified(newData);
        }

        return newData;
    }

    /**
     * Overload without a position that also allows adding a component type.
     */
    public ECData addNewFullCopyData(ECData copy, ECData parent, BundleContainer container)
    {
        return addNewFullCopyData(copy, parent, null, true, container);
    }

    /**
     * Overload with a position that also allows adding a component type.
     */
    public ECData addNewFullCopyData(ECData copy, ECData parent, FPoint position, BundleContainer container) {
        return addNewFullCopyData(copy, parent, position, true, container);
    }

    /**
     * Builds a deep copy of copy with all its children under parent, or at top level. It may send
     * a type command for library components pasted into a model, and records an undo entry unless
     * the bundle forbids it. Returns null when container is null or the data manager builds
     * nothing.
     */
    public ECData addNewFullCopyData(ECData copy, ECData parent, FPoint position, boolean buildHandlerType, BundleContainer container) {

        if (container == null) {
            return null;
        }

        // The third argument is true for every builder except a library builder.
        ECData newData = dataManager.buildNewDataFullCopy(copy, parent, !dataManager.getBuilder().isLibBuilder(), container.getFlags());

        if (newData != null)
        {
            if (parent != null)
            {
                parent.addChild(newData);
                addToBufferedNodeList(parent.getTree());
            }
            else
            {
                if (newData.isTreeNodeHidden() == false) {
                    addToTreeNode(newData.getTree());
                }
            }

            // add additional type if needed only in case of copy-paste for component in design handler

            if (buildHandlerType && !copy.getLibEntryUID().equals("") && copy.canBeType() && getHandlerType() == HANDLER_TYPE_MODEL) {

                ECDataHandler copyHandler = copy.getRootDataHandler();

                // Only copies whose source handler is a library trigger the command, and that
                // handler is used as an ECLibrary to pass its UID.
                if (copyHandler.getHandlerType() == HANDLER_TYPE_LIBRARY) {

                    CommandHelper.sendCommandTypeComponent(parent,
                            ((ECLibrary)copyHandler).getUid(),
                            copy.getComponentTypeUID(),
                            true,
                            this);
                }
            }

            if (container.hasFlag("flag_dont_create_ur") == false) {

                // The undo list holds the new data first and then its descendants, so undoing
                // removes the whole pasted subtree.
                List list = new ArrayList(1);
                list.add(newData);
                newData.getFullChildList(list);

                AddAction action = new AddAction(list, this);

                if (container.hasFlag("flag_export_ur_action")) {
                    container.addAction(action);
                } else {
                    urManager.addAction(action);
                }
            }

            handlerModified(newData);
        }

        return newData;
    }

    /**
     * Copies objects under parent without keeping their parents but keeping their ids.
     */
    public List<ECData> addNewCopyData(Object[] objects, ECData parent, BundleContainer container)
    {
        return addNewCopyData(objects, parent, false, true, container);
    }

    /**
     * Copies a batch of ECData. With keepParents false every copy goes under newRoot, or to top
     * level if newRoot is null; with keepParents true each copy is relinked by its own parent id.
     * Returns the copies the data manager built, or null when objects or container is null or
     * nothing was built.
     */
    public List<ECData> addNewCopyData(Object[] objects, ECData newRoot, boolean keepParents, boolean keepIds, BundleContainer container)
    {
        if (objects == null || container == null)
        {
            return null;
        }

        List<ECData> copy = new ArrayList<>(objects.length);

        for (Object object : objects)
        {
            if (object instanceof ECData)
            {
                ECData data = (ECData)object;

                // An object is copied when it may go to another project or already belongs to this
                // handler; everything else, including non-ECData objects, is silently dropped.
                if (data.canCopyToDifferentProject(this) == true)
                {
                    copy.add(data);
                }
                else if (data.getRootDataHandler() == this)
                {
                    copy.add(data);
                }
            }
        }

        List<ECData> newList = dataManager.buildNewDataCopy(copy, newRoot, keepIds, container.getFlags());

        List<ECData> urActionList = null;

        if (newList != null)
        {
            // Undo recording here depends on hasFlagAddURAction, not on the flag_dont_create_ur
            // check used by addNewFullCopyData.
            if (container.hasFlagAddURAction())
            {
                urActionList = new ArrayList<>();
            }

            if (keepParents == false)
            {
                if (newRoot != null)
                {
                    for (ECData ecData : newList)
                    {
                        newRoot.addChild(ecData);
                        addToBufferedNodeList(newRoot.getTree());

                        if (urActionList != null)
                        {
                            urActionList.add(ecData.getCopy());
                        }

                    }
                }
                else
                {
                    for (ECData ecData : newList)
                    {
                        if (ecData.isTreeNodeHidden() == false)
                        {
                            addToTreeNode(ecData.getTree());
                        }

                        if (urActionList != null)
                        {
                            urActionList.add(ecData.getCopy());
                        }
                    }
                }
            }
            else
            {
                // Copies with parent id -1 become top-level nodes. The others are looked up by id,
                // and a copy whose parent is not found is neither linked nor recorded for undo.
                for (ECData ecData : newList)
                {
                    long parendId = ecData.getParentId();

                    if (parendId == -1L)
                    {
                        if (ecData.isTreeNodeHidden() == false)
                        {
                            addToTreeNode(ecData.getTree());
                        }

                        if (urActionList != null)
                        {
                            urActionList.add(ecData.getCopy());
                        }

                        continue;
                    }

                    ECData parent = dataManager.getDataWithId(parendId);

                    if (parent != null)
                    {
                        parent.addChild(ecData);
                        addToBufferedNodeList(parent.getTree());

                        if (urActionList != null)
                        {
                            urActionList.add(ecData.getCopy());
                        }
                    }
                }
            }

            if (urActionList != null)
            {
                AddAction undoRedoAction = new AddAction(urActionList, this);

                // add to undoManager only if we dont have export flag

                if (container.hasFlag("flag_export_ur_action"))
                {
                    container.addAction(undoRedoAction);
                }
                else
                {
                    urManager.addAction(undoRedoAction);
                }
            }

            handlerModified(newList);
        }

        return newList;
    }

    /**
     * Builds a single copy through the data manager and links it under parent or at top level. The
     * copy is stamped as modified before the optional undo entry is added.
     */
    public ECData addNewCopyData(ECData copy, ECData parent, FPoint position, boolean addUrAction)
    {
        ECData newData = dataManager.buildNewDataCopy(copy);

        if (newData != null)
        {
            if (parent != null)
            {
                if (parent.addChild(newData))
                {
                    addToBufferedNodeList(parent.getTree());
                }
            }
            else
            {
                if (newData.isTreeNodeHidden() == false)
                {
                    addToTreeNode(newData.getTree());
                }
            }

            handlerModified(newData);

            if(addUrAction)
            {
                // This AddAction form takes one copied item with an extra true argument, unlike
                // the list form used elsewhere.
                AddAction urAction = new AddAction(newData.getCopy(), this, true);
                urManager.addAction(urAction);
            }
        }

        return newData;
    }

    /**
     * Creates a blank instance of dataClass through its no-argument constructor and adds it like a
     * copied item; a null class or one that is not an ECData gives null.
     */
    public ECData buildNewCopyData(Class dataClass, ECData parent, FPoint position, boolean addUrAction)
    {
        if (dataClass == null)
        {
            return null;
        }

        if (ECData.class.isAssignableFrom(dataClass) == false)
        {
            return null;
        }

        ECData instance = null;

        try
        {
            instance = (ECData)(dataClass.getDeclaredConstructor().newInstance());
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }

        return addNewCopyData(instance, parent, position, addUrAction);
    }

    /**
     * Overload without a position.
     */
    public ECData addNewCopyData(ECData copy, ECData parent, boolean addUrAction)
    {
        return addNewCopyData(copy, parent, null, addUrAction);
    }

    /**
     * Recreates data from a map of item to new parent. It first groups the items by parent and
     * sorts each group by sub-index, then builds full copies and attaches them in that order.
     * Example: {a→P, b→P, c→null} gives P:[a,b] and top level:[c], where a comes before b when its
     * sub-index is lower.
     */
    public List<ECData> addNewCopyDataMap(HashMap<ECData, ECData> dataMap, boolean createUndoRedoAction)
    {
        if (dataMap == null)
        {
            return null;
        }

        Iterator<Map.Entry<ECData, ECData>> iter = dataMap.entrySet().iterator();

        HashMap<ECData, List<ECData>> childMap = new HashMap<>();
        // A single sentinel object stands for all null parents, so top-level items share one
        // group.
        ECData nullData = new ECEmptyData();

        while (iter.hasNext())
        {
            Map.Entry<ECData, ECData> entry = iter.next();
            ECData data = entry.getValue();

            if (data == null)
            {
                data = nullData;
            }

            List<ECData> list = childMap.get(data);

            if (list == null)
            {
                list = new ArrayList<ECData>();
                childMap.put(data, list);
            }

            list.add(entry.getKey());
        }

        // sort lists

        for (List<ECData> values : childMap.values())
        {
            Collections.sort(values, new ECDataComparatorSubIndex());
        }

        Iterator<Map.Entry<ECData, List<ECData>>> childIter = childMap.entrySet().iterator();
        List<ECData> newList = new ArrayList<ECData>(dataMap.size());

        while (childIter.hasNext())
        {
            Map.Entry<ECData, List<ECData>> entry = childIter.next();
            ECData parent = entry.getKey();
            List<ECData> list = entry.getValue();

            for (ECData data : list)
            {
                // The flag list is null here, so no bundle flags affect these copies.
                ECData createdData = dataManager.buildNewDataFullCopy(data, parent != nullData ? parent : null, false, true, null);

                if (createdData != null)
                {
                    // Identity check against the sentinel: its group goes to the top level and all
                    // other groups go under their parent at the stored sub-index.
                    if (parent != nullData)
                    {
                        parent.addChild(createdData, createdData.getSubIndex());
                        addToBufferedNodeList(parent.getTree());
                    }
                    else
                    {
                        if (createdData.isTreeNodeHidden() == false)
                        {
                            addToTreeNode(createdData.getTree());
                        }
                    }

                    newList.add(createdData);
                }
            }
        }

        handlerModified(newList);

        return newList;
    }

    /**
     * Adds each key through the data manager and then adds its listed children under it,
     * revalidating after every child. Each new parent is revalidated once more at the end; keys or
     * children the manager rejects are skipped, and the list of new parents is returned.
     */
    public List<ECData> addNewCopyFromChildParentMap(HashMap<ECData, List<ECData>> parentMap, boolean createUndoRedoAction)
    {
        if (parentMap == null)
        {
            return null;
        }

        List<ECData> newList = new ArrayList<ECData>();

        for (Map.Entry<ECData, List<ECData>> entry : parentMap.entrySet())
        {
            ECData copyData = entry.getKey();
            ECData newData = dataManager.addData(copyData);

            if (newData != null)
            {
                newList.add(newData);

                for (ECData childData : entry.getValue())
                {
                    ECData newChildData = dataManager.addData(childData);

                    if (newChildData != null)
                    {
                        newData.addChild(newChildData);
                        newData.revalitade();
                    }
                }
            }
        }

        for (ECData data : newList)
        {
            data.revalitade();
        }

        return newList;
    }

    /**
     * Deletes data with all its descendants; on success it sets only the file entry's modified
     * flag and does not touch modifyTimestamp.
     */
    public boolean deleteData(ECData data, BundleContainer container)
    {
        boolean dataRemoved = dataManager.deleteDataWithAllChildrens(data) != null ? true : false;

        if (dataRemoved)
        {
            getFileEntry().setModified(true);
        }

        return dataRemoved;
    }

    /**
     * Deletes each passed item by first resolving its UID to the instance held by the data
     * manager, so a detached copy still deletes the live data. Returns true if at least one
     * deletion succeeded.
     */
    public boolean deleteData(Object[] copy, BundleContainer container)
    {
        boolean dataRemoved = false;

        if (copy == null)
        {
            return dataRemoved;
        }

        List<ECData> list = new ArrayList<ECData>(copy.length);

        for (Object object : copy)
        {
            if (object instanceof ECData)
            {
                list.add((ECData)object);
            }
        }

        for (ECData data : list)
        {
            ECData refData = dataManager.getDataWithId(data.getUID());

            if (dataManager.deleteDataWithAllChildrens(refData) != null)
            {
                dataRemoved = true;
            }
        }

        if (dataRemoved)
        {
            handlerModified();
        }

        return dataRemoved;
    }

    /**
     * Applies a diff to the subtree of root: status 2 entries are deleted, status 1 entries are
     * recreated under their new parent, and status 3 entries are replaced by updated copies. This
     * order is kept and the children are then reordered by sub-index. When the bundle asks for
     * undo, the whole subtree before and after is recorded as a remove/add pair. Returns all
     * deleted data; a null map, root or container gives null.
     */
    public List<ECData> updateDataWithMap(Map<ECData, ECDataDifEntry> map, ECData root, MultiAction actionForAdd, List<ECData> added, List<ECData> copy, BundleContainer container)
    {
        if (map == null || root == null || container == null)
        {
            return null;
        }

        // add new Undo Action if needed

        List<ECData> copyActionList = null;

        if (container.hasFlagAddURAction())
        {
            List<ECData> updatedData = new ArrayList<>();
            root.getFullChildList(updatedData);
            root.getCopy();

            // Snapshot of root's whole subtree taken before any change, later used by the
            // RemoveAction.
            copyActionList = ECDataUtils.copyList(updatedData);
        }

        Iterator<Map.Entry<ECData, ECDataDifEntry>> iter = map.entrySet().iterator();
        HashMap<ECData, ECData> updateMap = new HashMap<ECData, ECData>();
        HashMap<ECData, ECData> moveMap   = null;
        List<ECData> removeList           = null;

        while (iter.hasNext() == true)
        {
            Map.Entry<ECData, ECDataDifEntry> pairs = iter.next();

            ECDataDifEntry entry = pairs.getValue();
            ECData key           = pairs.getKey();

            if (entry.getStatus() == 1)
            {
                if (moveMap == null)
                {
                    moveMap = new HashMap<ECData, ECData>();
                }

                moveMap.put(key, entry.getParent());
            }
            else if (entry.getStatus() == 3)
            {
                // The replacement takes its ID from the name of the diff's data; a non-container
                // root keeps its own ID instead.
                ECData updated = entry.getData().getCopy();
                updated.setID(entry.getData().getName());

                if (!key.isContainer() && key == root)
                {
                    updated.setID(root.getID());
                }

                // Overrides and static data are carried over from the existing item onto its
                // replacement.
                updated.updateOverrides(key);
                updated.updateStaticData(key);
                updateMap.put(key, updated);
            }
            else if (entry.getStatus() == 2)
            {
                if (removeList == null)
                {
                    removeList = new ArrayList<ECData>();
                }
                removeList.add(key);
            }
        }

        List<ECData> removedList = new ArrayList<ECData>();

        if (removeList != null)
        {
            for (ECData data : removeList)
            {
                // Deletions here never create their own undo entries; the subtree snapshot covers
                // them.
                List<ECData> deleted = removeData(data, false);

                if (deleted != null)
                {
                    removedList.addAll(deleted);
                }
            }
        }

        if (moveMap != null)
        {
            // Moves are done as fresh copies under the new parent; the resulting data is reported
            // both through added and through copy when those lists are given.
            List<ECData> movedList = addNewCopyDataMap(moveMap, false);

            if (movedList != null && added != null)
            {
                added.addAll(movedList);
            }

            if (movedList != null && copy != null)
            {
                copy.addAll(movedList);
            }
        }

        if (!updateMap.isEmpty())
        {
            // The map update asks the data manager for undo data but adds no undo action of its
            // own here.
            List<ECData> updatedList = updateECData(updateMap, true, false);

            if (updatedList != null && added != null)
            {
                added.addAll(updatedList);
            }
        }

        // Restores sibling order by sub-index across the whole subtree after removals, moves and
        // updates.
        root.reorderFullChildsWithSubIndex();

        if (container.hasFlagAddURAction() && copyActionList != null)
        {
            List<ECData> updatedData = new ArrayList<>();
            root.getFullChildList(updatedData);

            List<ECData> finalActionList = ECDataUtils.copyList(updatedData);

            // When the caller passes a MultiAction the pair is appended to it for the caller to
            // register; otherwise a new MultiAction goes straight to the undo manager.
            if (actionForAdd == null)
            {
                MultiAction multiAction = new MultiAction();
                multiAction.addAction(new RemoveAction(copyActionList, this));
                multiAction.addAction(new AddAction(finalActionList, this));
                getUndoRedoManager().addAction(multiAction);
            }
            else
            {
                actionForAdd.addAction(new RemoveAction(copyActionList, this));
                actionForAdd.addAction(new AddAction(finalActionList, this));
            }
        }

        // The timestamp is stamped onto the removed data, and the file entry is marked modified
        // even when nothing was removed.
        handlerModified(removedList);

        return removedList;
    }

    /**
     * Reorders only the direct children of the root node.
     */
    public void reorderChilds() {
        treeNode.reorder();
    }

    /**
     * Build tree nodes and add them to the handler tree node. Here we also add relationHandler tree node.
     */
    protected void buildTree()
    {
        // Clearing first lets the method run again, for example from fromXDO, without duplicating
        // nodes.
        treeNode.removeAllChildren();

        // add relation handler node if needed

        if (haveRelations()) {
            treeNode.add(relationHandler.getTree());
        }

        // add root datas

        ObservableList<ECData> list = dataManager.getDataList();
        ECData checkData                = null;
        ECDataMutableTreeNode rootNode  = null;

        for (Iterator iterData = list.iterator(); iterData.hasNext();)
        {
            ECData data = (ECData)iterData.next();

            for (Iterator iterCheck = list.iterator(); iterCheck.hasNext();)
            {
                checkData = (ECData)iterCheck.next();

                if (data == checkData)
                {
                    continue;
                }

                if (data.getParentId() == checkData.getUID())
                {
                    checkData.addChild(data);
                    break;
                }
            }

            if (data.getParentId() == -1L && data.isTreeNodeHidden() == false)
            {
                rootNode = data.getTree();
                treeNode.add(rootNode);
            }
        }
    }

    /**
     * Replaces the live data that has newData's UID. The undo pair is captured from copies taken
     * before the update and is stored only if the update succeeds; afterwards the parent's
     * children are reordered so a renamed item moves to its sorted place.
     */
    public boolean updateECData(ECData newData, BundleContainer container)
    {
        // first add new Undo Action if needed

        UpdateAction updateAction = null;

        if (newData == null)
        {
            return false;
        }

        ECData oldData = dataManager.getDataWithUID(newData.getUID());

        if (container.hasFlagAddURAction())
        {
            updateAction = new UpdateAction(oldData.getCopy(), newData.getCopy(), this);
        }

        boolean updated = dataManager.updateData(oldData, newData);

        if (updated)
        {
            reloadTree(oldData);

            if (updateAction != null)
            {
                if (container.hasFlag("flag_export_ur_action"))
                {
                    container.addAction(updateAction);
                }
                else
                {
                    urManager.addAction(updateAction);
                }
            }

            // Only the file entry flag is set here; modifyTimestamp is not refreshed.
            getFileEntry().setModified(true);
        }

        return updated;
    }

    /**
     * Updates a list of data in one call. When undo is requested, empty old/new lists are handed
     * to the data manager to fill, and null lists otherwise. Updated items that have become top
     * level and are not hidden are put under treeNode if missing, and every updated item's sibling
     * list is reordered.
     */
    public List<ECData> updateECData(List<ECData> list, BundleContainer container)
    {
        List<ECData> oldData = null;
        List<ECData> newData = null;

        if (container != null)
        {
            if (container.hasFlagAddURAction())
            {
                oldData = new ArrayList<>(list.size());
                newData = new ArrayList<>(list.size());
            }
        }

        List<ECData> updated = dataManager.updateData(list, oldData, newData);

        if (updated != null)
        {
            for (ECData data : updated)
            {
                if (data.getParentId() == -1L && data.isTreeNodeHidden() == false && treeNode.contains(data.getTree()) == false)
                {
                    treeNode.add(data.getTree());
                }

                reloadTree(data);
            }

            if (container != null && container.hasFlagAddURAction())
            {
                UpdateAction action = new UpdateAction(oldData, newData, this);

                // add to undoManager only if we dont have export flag

                if (container.hasFlag("flag_export_ur_action"))
                {
                    container.addAction(action);
                }
                else
                {
                    urManager.addAction(action);
                }
            }

            handlerModified(updated);
        }

        return updated;
    }

    public UndoRedoManager getUndoRedoManager()
    {
        return urManager;
    }

    /**
     * Reorders the siblings of ecData: the root's children when it has no parent, otherwise its
     * parent's children.
     */
    private void reloadTree(ECData ecData)
    {
        if (ecData != null)
        {
            ECData parent = ecData.getParent();

            if (parent == null)
            {
                treeNode.reorder();
            }
            else
            {
                parent.getTree().reorder();
            }
        }
    }

    /**
     * Replaces oldData with newData through the data manager and stamps and reorders on success;
     * no undo action is created here.
     */
    public boolean updateECData(ECData oldData, ECData newData, boolean addURAction)
    {
        boolean updated = dataManager.updateData(oldData, newData);

        if (updated) {
            handlerModified(oldData);
            reloadTree(oldData);
        }

        return updated;
    }

    /**
     * Applies a map of item to replacement in one call and reorders the whole tree afterwards;
     * returns null when the data manager returns null.
     */
    public List<ECData> updateECData(HashMap<ECData, ECData> dataList, boolean createUndoAction, boolean addUndoAction)
    {
        List<ECData> list = dataManager.updateData(dataList, createUndoAction);
        if (list != null) {
            treeNode.reorderTree();
            handlerModified(list);
            return list;
        } else {
            return null;
        }
    }

    public ECDataManager getDataManger()
    {
        return dataManager;
    }

    /**
     * Registers a listener for changes of the data list; a null listener is ignored.
     */
    public void addDataListListener(ObservableListListener listener)
    {
        if (listener != null)
        {
            if (!dataManager.getDataList().contains(listener))
            {
                dataManager.getDataList().addObservableListListener(listener);
            }
        }
    }

    public void removeDataListListener(ObservableListListener listener)
    {
        if (listener != null)
        {
            dataManager.getDataList().removeObservableListListener(listener);
        }
    }

    /**
     * Removes every listener of the data list, including any registered by other parts of the
     * program.
     */
    public void removeAllDataListeners()
    {
        dataManager.getDataList().removeAllObservableListListener();
    }

    /**
     * Finds the nearest enclosing Project by walking the user-object path from the deepest entry
     * up to the root. The tree link's path is used once the link exists, since getUserObjectPath
     * never returns null; if no Project is on the path, null is returned.
     */
    public Project getRootProject()
    {
        Project project = null;

        // use tree link if it is used as dragged tree for executing commands

        Object[] path = null;

        if(treeLink != null) {
            path = treeLink.getUserObjectPath();
        }

        // if nothing then use original

        if(path == null) {
            path = treeNode.getUserObjectPath();
        }

        for (int x = path.length - 1; x >= 0; --x)
        {
            if (path[x] instanceof Project)
            {
                project = (Project)path[x];
                break;
            }
        }

        return project;
    }

    public void performConductorAttachPointSplit(ConductorAttachPointCollisionData splitData)
    {

    }

    /**
     * Delegates to the undo manager; the result reports whether an undo was performed.
     */
    public boolean undoAction()
    {
        return urManager.doUndo();
    }

    /**
     * Delegates to the undo manager; the result reports whether a redo was performed.
     */
    public boolean redoAction()
    {
        return urManager.doRedo();
    }

    public boolean containsData(ECData data)
    {
        return dataManager.getDataList().contains(data);
    }

    /**
     * When the data belongs to this handler, its node is set as both the node to select and a node
     * to refresh, with mode 1; otherwise nothing changes and false is returned.
     */
    public boolean performFindTreeNodeForData(ECData data)
    {
        if (data == null)
        {
            return false;
        }
        else if (containsData(data))
        {
            trContainer.setNodeToSelect(data.getTree());
            trContainer.addToBufferedNodes(data.getTree());
            trContainer.setMode(1);
            return true;
        }

        return false;
    }

    /**
     * Searches data of sub-type 10 for an editor template with the given template UID and marks
     * the first match like performFindTreeNodeForData; a null or blank UID gives false.
     */
    public boolean performFindTreeNodeForTemplate(String componentUID)
    {

        if (componentUID == null)
        {
            return false;
        }
        else if (componentUID.isBlank())
        {
            return false;
        }

        List<ECData> dataList = dataManager.getDataList();

        for (ECData ecData : dataList)
        {
            if (ecData.getSubType() == ECDataTypes.SUB_EDITOR_TEMPLATE)
            {
                ECDataEditorTemplate editorTemplate = (ECDataEditorTemplate)ecData;

                if (editorTemplate.getTemplateUID().equals(componentUID))
                {
                    trContainer.setNodeToSelect(editorTemplate.getTree());
                    trContainer.addToBufferedNodes(editorTemplate.getTree());
                    trContainer.setMode(1);
                    return true;
                }
            }
        }

        return false;
    }

    public RelationHandler getRelationHandler()
    {
        return relationHandler;
    }

    /**
     * Calls dataRemoved on every data of sub-type 6 or type 10002; the data stays in the list.
     */
    public void closeAllOpenModules()
    {
        List<ECData> datas = dataManager.getDataList();

        for (ECData data : datas)
        {
            if (data.getSubType() == ECDataTypes.SUB_DIAGRAM_LINK || data.getType() == ECDataTypes.IMAGE_LINK)
            {
                data.dataRemoved();
            }
        }
    }

    /**
     * Sends command (8, 1441792) with the root project under the key "ec_project", naming this
     * handler as the sender.
     */
    public void refreshProject()
    {
        Project rootProject = getRootProject();

        Bundle bundle = new Bundle();
        bundle.put("ec_project", rootProject);

        Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_REFRESH_PROJECT), bundle, this);
    }

    public void reorder() {
        treeNode.reorder();
    }

    /**
     * Reads library entries from a ListXDO and keeps the first entry for each UID; any other kind
     * of XDO is ignored.
     */
    protected void populateUsedLibList(BaseXDO xdo) {
        if (xdo instanceof ListXDO) {
            Iterator it = xdo.getChildren();
            Object libXdo = null;
            boolean libExist = false;
            while (it.hasNext()) {
                libXdo = it.next();
                if (libXdo instanceof ECLibraryXdo) {
                    libExist = false;
                    ECLibraryXdo libXdoCheck = (ECLibraryXdo)libXdo;
                    for (ECLibraryXdo readedLibXdo : usedLibList) {
                        if (readedLibXdo.getUID().equals(libXdoCheck.getUID())) {
                            libExist = true;
                            break;
                        }
                    }

                    if (libExist == false) {
                        usedLibList.add((ECLibraryXdo)libXdo);
                    }
                }
            }
        }
    }

    /**
     * Records a library the document uses. A null library or one with an empty UID is ignored. An
     * existing entry with the same UID is overwritten only when the version differs; otherwise a
     * new entry is appended.
     */
    public void addUsedLibReference(ECLibrary lib) {
        if (lib == null) {
            return;
        }

        if (lib.getUid().equals("")) {
            return;
        }

        boolean inList = false;

        for (ECLibraryXdo libXdo : usedLibList) {
            if (libXdo.getUID().equals(lib.getUid())) {
                inList = true;

                if (!lib.getVersion().equals(libXdo.getVersion())) {
                    libXdo.setName(lib.getName());
                    libXdo.setUID(lib.getUid());
                    libXdo.setVersion(lib.getVersion());
                    libXdo.setOwner(lib.getOwner());
                }
                break;
            }
        }

        if (inList == false) {
            ECLibraryXdo libXdo = new ECLibraryXdo();
            libXdo.setName(lib.getName());
            libXdo.setUID(lib.getUid());
            libXdo.setVersion(lib.getVersion());
            libXdo.setOwner(lib.getOwner());
            usedLibList.add(libXdo);
        }
    }

    /**
     * Returns the recorded name for a library UID, or an empty string when uid is null or not
     * recorded.
     */
    public String getLibNameFromUID(String uid) {
        if (uid == null) {
            return "";
        }

        for (ECLibraryXdo libXdo : usedLibList) {
            if (libXdo.getUID().equals(uid)) {
                return libXdo.getName();
            }
        }

        return "";
    }

    /**
     * Moves data relative to targetData on the given side and reorders its children; returns true,
     * and marks the handler modified, only when the target's sub-index afterwards equals side.
     */
    public boolean reorderSubindex(ECData data, ECData targetData, int side) {
        if (data == null || targetData == null) {
            return false;
        }

        data.reorderSubIndex(targetData, side);
        data.reorderChilds();

        boolean ok = (targetData.getSubIndex() == side);

        if (ok) {
            handlerModified(data);
        }
        return ok;
    }

    public int getHandlerType() {
        return handlerType;
    }

    public String getNumericVersion() {
        return numericVersion;
    }

    /**
     * A null version is ignored, so the field always holds a string.
     */
    public void setNumericVersion(String numericVersion) {
        if (numericVersion != null) {
            this.numericVersion = numericVersion;
        }
    }

    /**
     * Create directories if need to pointed by path array.
     * Returns list of created folders - performed during operation.
     *
     * @param path
     * @return
     */
    public List<ECData> createDirectoryIfNotExist(String[] path)
    {
        if (path == null)
        {
            return null;
        }

        List<ECData> creatorList = null;
        ECData folder = null;
        ECData parent = null;

        for (String treeName : path) {
            folder = getChildFolderOfName(treeName, parent);

            if (folder == null) {
                ECDataFolder newFolder = new ECDataFolder();
                newFolder.setName(treeName);

                folder = addNewCopyData(newFolder, parent, false);

                if (folder != null) {
                    if (creatorList == null) {
                        creatorList = new ArrayList<ECData>();
                    }
                    creatorList.add(folder);
                }
            }

            if (folder != null) {
                parent = folder;
            } else {
                break;
            }

        }

        return creatorList;
    }

    /**
     * Follows the path folder by folder from the top level and returns null as soon as one name is
     * missing; an empty path also gives null.
     */
    public ECData getFolderFromPath(String[] path)  {
        if (path == null) {
            return null;
        }

        ECDataFolder folder = null;

        for (String treeName : path) {
            folder = getChildFolderOfName(treeName, folder);
            if (folder == null) {
                return null;
            }
        }

        return folder;
    }

    /**
     * Looks only at the direct children of parent's tree node, or of the root node when parent is
     * null, and returns the first folder whose tree name equals name.
     */
    public ECDataFolder getChildFolderOfName(String name, ECData parent) {
        if (name == null) {
            return null;
        }

        DefaultMutableTreeNode children = null;
        DefaultMutableTreeNode childTree = null;
        ECDataFolder folder = null;
        Enumeration childEnum = null;

        if (parent == null) {
            children = treeNode;
        } else {
            children = parent.getTree();
        }

        if (children == null) {
            return null;
        }

        childEnum = children.children();
        while (childEnum.hasMoreElements()) {
            childTree = (DefaultMutableTreeNode)childEnum.nextElement();
            if (childTree.getUserObject() instanceof ECDataFolder) {
                folder = (ECDataFolder)childTree.getUserObject();
                if (name.equals(folder.getTreeName())) {
                    return folder;
                }
            }
        }

        return null;
    }

    /**
     * Returns list of families of available components in design.
     *
     * @return
     */
    public List<String> getAvailableFamilies()
    {
        List<String> familyList = new ArrayList<>();

        for (ECData ecData : dataManager.getDataList())
        {
            String family = ecData.getFamily();

            if (family.isBlank())
            {
                continue;
            }
            else
            {
                boolean newFamily = true;

                for (String oldFamily : familyList)
                {
                    if (oldFamily.equals(family))
                    {
                        newFamily = false;
                        break;
                    }
                }

                if (newFamily)
                {
                    familyList.add(family);
                }
            }
        }

        return familyList;
    }

    /**
     * Scans data of type 10000 and returns the first whose tree name equals name; with onlyRoot,
     * data that have a parent are skipped.
     */
    public ECData getFolderWithName(String name, boolean onlyRoot) {
        for (ECData data : dataManager.getDataList()) {
            if (data.getType() == ECDataTypes.FOLDER) {
                if (onlyRoot && data.getParent() != null) {
                    continue;
                }
                if (data.getTreeName().equals(name)) {
                    return data;
                }
            }
        }

        return null;
    }

    /**
     * Linear search for a passive data with the given passive UID; a null or blank UID gives null.
     */
    public ECDataPassive getPassiveWithUID(String passiveUID) {
        if (passiveUID == null) {
            return null;
        }

        if (passiveUID.isBlank()) {
            return null;
        }

        for (ECData data : dataManager.getDataList()) {
            if (data instanceof ECDataPassive) {
                if ( ((ECDataPassive)data).getPassiveUID().equals(passiveUID)) {
                    return (ECDataPassive)data;
                }
            }
        }

        return null;
    }

    /**
     * Linear search for a GC template with the given template UID; a null or blank UID gives null.
     */
    public ECDataGCTemplate getTemplateWithUID(String gcTemplateUID)  {
        if (gcTemplateUID == null) {
            return null;
        }

        if (gcTemplateUID.isBlank()) {
            return null;
        }

        for (ECData data : dataManager.getDataList()) {
            if (data instanceof ECDataGCTemplate) {
                if (((ECDataGCTemplate)data).getTemplateUID().equals(gcTemplateUID)) {
                    return (ECDataGCTemplate)data;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first diagram link whose path equals the given handler's path, or null.
     */
    public ECDiagramLink getDiagramLink(ECUIHandler diagramHandler) {
        if (diagramHandler == null) {
            return null;
        }

        for (ECData data : dataManager.getDataList()) {
            if (data instanceof ECDiagramLink) {
                if (diagramHandler.getPath().equals(((ECDiagramLink)data).getPath())){
                    return (ECDiagramLink)data;
                }
            }
        }

        return null;
    }

    /**
     * Creates the link once and returns the same object afterwards; once it exists, getRootProject
     * uses the link's path and treeLinkIsActive stays true.
     */
    public DefaultMutableTreeNode getTreeLinkTree() {
        if (treeLink == null) {
            treeLink = new TreeLink();
            treeLink.node = treeNode;
        }

        return treeLink;
    }

    public boolean treeLinkIsActive() {
        return treeLink != null;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Loads a design only from an ECDesignXdo and ignores any other XDO. The order matters: the
     * uid is set before data arrive, every component list is loaded, buildTree links parents and
     * children, and each data is then reordered. Library references and file references are read
     * next, and the diagram count is computed last because it needs the loaded data.
     */
    @Override
    public void fromXDO(BaseXDO xdo) {
        if (xdo instanceof ECDesignXdo) {
            ECDesignXdo project = (ECDesignXdo)xdo;
            name = project.getName();
            setUID(project.getUID());

            numericVersion = project.getNumericVersion();

            BaseXDO child = null;
            Iterator it = project.getChildren();

            while (it.hasNext()) {
                child = (BaseXDO)it.next();
                if (child instanceof ECCompListXdo) {
                    dataManager.fromXDO(child);
                }
            }

            // rebuild references between childs in dataManager and store

            buildTree();

            // re-organize childs by subindex and revalidate them

            for (ECData ecData : dataManager.getDataList()) {
                // Revalidates only the data whose child order actually changed.
                if (ecData.reorderChildsWithSubIndex()) {
                    ecData.revalitade();
                }
            }

            // populate ECLibraryXdo list for later use

            populateUsedLibList(project.matchChildToString("ListXDO"));

            // look up relation list

            BaseXDO data = project.matchChildToString("RelationList");

            // set file reference handler

            data = project.matchChildToString("FileReferenceHandler");
            // The file reference handler is loaded and its tree refreshed right away.
            frHandler.fromXDO(data);
            frHandler.refreshTree();

            // update diagram count - needed for properties

            updateDiagramCount();
        }
    }

    /**
     * Writes the name, uid, the data manager's XDO (when present), the file references and the
     * used-library list as children of one ECDesignXdo.
     */
    @Override
    public BaseXDO toXDO() {
        ECDesignXdo xdo = new ECDesignXdo();
        xdo.setName(name);
        xdo.setUID(uid);
        xdo.setNumericVersion("2.1.11");

        BaseXDO dataManagerXdo = dataManager.toXDO();

        if (dataManagerXdo != null)
        {
            xdo.add(dataManagerXdo);
        }

        xdo.add(frHandler.toXDO());

        // add list with used libs

        ListXDO libListXdo = new ListXDO();

        for (ECLibraryXdo libXdo : usedLibList) {
            libListXdo.add(libXdo);
        }

        xdo.add(libListXdo);

        return xdo;
    }

    @Override
    public byte[] toByteArray() {
        // Serialises the XDO as XML and encodes it as UTF-8.
        return toXDO().toXML().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Accepts any file entry whose type is "ecd".
     */
    @Override
    public boolean acceptFile(FileEntry fe)
    {
        if (fe.getFileEntry().getType().equals("ecd") == true)
        {
            return true;
        }

        return false;
    }

    @Override
    public DefaultMutableTreeNode getTree()
    {
        return treeNode;
    }

    @Override
    public Icon getTreeIcon()
    {
        return ECResources.getInstance().TREE_DESIGN;
    }
    
    @Override
    public Icon getTreeIconExpanded() {
        return ECResources.getInstance().TREE_DESIGN;
    }

    /**
     * Shows the name with " *" appended, for example "Diagram *", only when the handler is
     * enabled, open and has unsaved changes.
     */
    @Override
    public String getTreeName() {
        if (isDisabled() || !isOpen()) {
            return name;
        }
        return fe.getModified() ? name + " *" : name;
    }

    public String getName(){
        return name;
    }

    /**
     * After renaming, the parent explorer node is reordered so this document moves to its sorted
     * place among its siblings.
     */
    @Override
    public void setName(String name) {
        this.name = name;
        if (treeNode.getParent() instanceof ExplorerTreeNode) {
            ((ExplorerTreeNode)treeNode.getParent()).reorder();
        }
    }

    // Observable list listeners

    @Override
    public void onDataChanged(ObservableListAction action, Object changedObject, String changedKey)
    {
        if (changedObject instanceof SimpleRelation)
        {
            SimpleRelation relation = (SimpleRelation)changedObject;
            ECData[] data = relation.getData();

            for (int n=0; n<data.length; n++)
            {
                if (data[n] == null) {
                    continue;
                }

                Project rootProject = data[n].getRootProject();
                Bundle bundle = new Bundle();
                bundle.put("ec_project", rootProject);

                Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_REFRESH_PROJECT), bundle, this);
                break;
            }
        }
    }

    @Override
    public void onDataChangedMap(ObservableListAction action, Object changedObject, Object valueObject, String changedKey)
    {
    }

    /**
     * Returns the display name as the value shown in editors.
     */
    public String getEditorValue() {
        return name;
    }

}

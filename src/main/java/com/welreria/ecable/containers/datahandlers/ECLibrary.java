/*
 * Keeps a component library: it extends the generic data handler so that every add, copy, move,
 * update, reorder and delete also maintains libEntryMap. That map ties each root ECData (one that
 * is its own root graphical parent) to an ECInternalLibraryEntry, and the entry's modify timestamp
 * is copied into the root's version. Editing a part stamps its root's entry with the current time.
 * An edit that turns a part into a root creates a new entry, and moving a root under a
 * non-container drops its entry. fromXDO clears everything, rebuilds data and tree, then rebuilds
 * the map; toXDO writes the data list, the loaded entry records and the used-library list.
 */
package com.welreria.ecable.containers.datahandlers;

import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.ECDataDifEntry;
import com.welreria.ecable.containers.ECInternalLibraryEntry;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.containers.components.uractions.RemoveAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.io.xdo.ECCompListXdo;
import com.welreria.ecable.io.xdo.ECLibraryEntryXdo;
import com.welreria.ecable.io.xdo.ECLibraryXdo;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.ECLibraryBuilder;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.FileEntry;
import com.shared.general.Project;
import com.shared.xdo.FileEntryXDO;
import com.shared.xdo.ListXDO;
import com.sparescripts.containers.FPoint;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/**
 * Most overrides call the superclass first and then adjust libEntryMap from the data it returns,
 * so entries follow the handler's actual result rather than the request.
 */
public class ECLibrary extends ECDataHandler {

    /**
     * Stays empty unless setLibPath receives a non-null value.
     */
    private String path = "";

    private String version = "";

    /**
     * True for libraries built from an XDO; otherwise taken from the first constructor's argument.
     */
    private boolean external = false;

    /**
     * Assigned only in fromXDO; the owner passed to the first constructor goes to the superclass
     * and the builder instead.
     */
    private String owner = "";

    /**
     * Keys are root data objects, so lookups depend on ECData equality and hash codes; containers
     * never get an entry because checkAndCreateNewLibraryEntry descends into their children
     * instead.
     */
    private HashMap<ECData, ECInternalLibraryEntry> libEntryMap = new HashMap();

    /**
     * Entry records read from the LibraryEntries list on load; they back the string UID lookups
     * and are written back by toXDO, while libEntryMap itself is rebuilt from the data rather than
     * saved.
     */
    private List<ECLibraryEntryXdo> oldEntries = new ArrayList<>();

    public ECLibrary(String owner, boolean external) {
        super(owner);

        setHandlerType(2);
        // A fresh builder replaces the data manager's builder and carries the owner UID.
        ECLibraryBuilder builder = new ECLibraryBuilder();
        builder.setOwnerUID( owner );
        dataManager.setBuilder(builder);

        this.external = external;
    }

    public ECLibrary(BaseXDO xdo, FileEntryXDO fe_) {

        // The builder must be installed before fromXDO, which sets the builder's initial count
        // from the saved data.
        setHandlerType(2);
        ECLibraryBuilder builder = new ECLibraryBuilder();
        dataManager.setBuilder(builder);
        external = true;

        fromXDO(xdo);
        // A null file entry leaves fe unchanged.
        if (fe_ != null) {
            fe = fe_;
        }
    }

    public void setLibPath(String path_) {
        if (path_ != null) {
            path = path_;
        }
    }

    @Override
    public String getPath() {
        return path;
    }

    public String getVersion() {return version;}

    public boolean isExternal() {
        return external;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * Runs revalidateLibEntry on every entry, letting each root inherit newer timestamps from type
     * roots found in its subtree.
     */
    public void revalidateAllLibraryEntries() {
        Set entrySet;
        Map.Entry me;

        entrySet = libEntryMap.entrySet();
        me = null;

        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            me = (Map.Entry) it.next();
            revalidateLibEntry((ECData) me.getKey(), (ECInternalLibraryEntry) me.getValue());
        }
    }

    //replace passive templates whose version differs from the library project's template
    public void revalidatePassives() {
        Iterator iterator = libEntryMap.entrySet().iterator();
        Map.Entry me = null;

        ECDataPassive dp;
        // The project is looked up by this handler's UID; without one, no passive is changed.
        Project project = ProjectManager.getInstance().getLibraryProjectWithUID(getUid());
        if(project == null) {
            return;
        }

        while (iterator.hasNext()) {
            me = (Map.Entry) iterator.next();
            if(me.getKey() instanceof ECDataPassive) {
                dp = (ECDataPassive)me.getKey();
                ECPassiveXdo template = project.getTemplateManager().getTemplateWithUID(dp.getPassiveUID());
                // Versions are compared for inequality, not order: the project's template is
                // applied whichever of the two versions is higher.
                if(template != null && (template.getVersion().longValue() != dp.getPassiveVersion())) {
                    dp.setPassivesTemplate(template);
                }
            }
        }

    }

    public boolean hasLibEntry(ECData data) {
        if (data == null) {
            return false;
        }

        return libEntryMap.containsKey(data);
    }

    /**
     * Raises le's timestamp to the newest timestamp among entries of the root type data of data
     * and each of its descendants; it never lowers it. Example: le at 100 and a child whose type
     * root has an entry at 250 leaves le at 250.
     */
    private void revalidateLibEntry(ECData data, ECInternalLibraryEntry le) {
        if (data == null || le == null) {
            return;
        }

        List dataList = null;
        ECData data2;
        ECInternalLibraryEntry le2;

        dataList = new ArrayList();
        data.getFullChildList(dataList);
        // data itself is added so its own type root is considered too.
        dataList.add(data);

        for (Iterator it = dataList.iterator(); it.hasNext(); ) {
            data2 = (ECData) it.next();
            data2 = data2.getRootTypeData();
            le2 = libEntryMap.get(data2);
            if (le2 != null) {
                if (le.getModifyTimestamp() < le2.getModifyTimestamp()) {
                    le.setModifyTimestamp(le2.getModifyTimestamp());
                }
            }
        }

    }

    /**
     * Merges entries keyed by data from elsewhere: each key is resolved by UID to this handler's
     * own instance first, and keys with no match are skipped with a console message.
     */
    public void updateLibraryEntriesWithMap(HashMap<ECData, ECInternalLibraryEntry> map) {
        if (map == null) {
            return;
        }

        Map.Entry me = null;
        ECData data, chk;
        ECInternalLibraryEntry leNew = null;
        ECInternalLibraryEntry le = null;

        for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
            me = (Map.Entry) it.next();
            data = (ECData) me.getKey();
            chk = dataManager.getDataWithUID(data.getUID());
            if (chk != null) {
                data = chk;
            } else {
                System.out.println("Library: " + this + " could not link library reference " + me.getValue());
                continue;
            }

            le = libEntryMap.get(data);
            if (le == null) {
                //copy instead of using the same reference
                leNew = ((ECInternalLibraryEntry) me.getValue()).getCopy();
                libEntryMap.put(data, leNew);
            } else {
                // An existing entry keeps its identity and takes the other entry's values through
                // updateData.
                le.updateData((ECInternalLibraryEntry) me.getValue());
            }
        }
    }

    /**
     * Every returned item, or for containers every non-container descendant, is checked for a new
     * library entry after the superclass adds it.
     */
    @Override
    public List<ECData> addData(Object [] vec, BundleContainer flags) {
        List dataList = super.addData(vec, flags);
        if(dataList != null) {
            ECData data;
            for(Iterator it = dataList.iterator(); it.hasNext();) {
                data = (ECData)it.next();
                checkAndCreateNewLibraryEntry(data);
            }
        }
        return dataList;
    }

    /**
     * A single listed item that has an entry is enough to revalidate the whole map; otherwise
     * nothing runs.
     */
    public void revalAllEntriesIfNeeded(List<ECData> dataList) {
        if(dataList == null) {
            return;
        }
        boolean reval = false;
        for(ECData data:dataList) {
            if(hasLibEntry(data)) {
                reval = true;
                break;
            }
        }
        if(reval) {
            revalidateAllLibraryEntries();
        }
    }

    /**
     * Stamps the entry of data's root parent with the current epoch milliseconds and copies that
     * value into the root's version; a root without an entry is left alone.
     */
    private void updateLibEntry(ECData data) {
        if (data == null) {
            return;
        }

        ECData rootParent = data.getRootParent(false);
        ECInternalLibraryEntry le = null;

        le = libEntryMap.get(rootParent);
        if (le != null) {
            le.setModifyTimestamp(Instant.now().toEpochMilli());
            rootParent.setVersion(le.getModifyTimestamp());
        }
    }

    /**
     * Public access to updateLibEntry for callers outside the handler's own edit methods.
     */
    public void forceUpdateLibEntry(ECData data) {
        updateLibEntry(data);
    }

    /**
     * Containers are not keys themselves, so the call recurses into their children; a null child
     * list ends at the null check.
     */
    public void removeLibraryEntry(List<ECData> levec) {
        if (levec == null) {
            return;
        }
        ECData data;

        for (Iterator it = levec.iterator(); it.hasNext(); ) {
            data = (ECData) it.next();
            if (data.isContainer()) {
                removeLibraryEntry(data.getChildList());
            } else {
                libEntryMap.remove(data);
            }
        }
    }

    /**
     * Decides for each non-container whether it is the root of its own graphical structure. A root
     * without an entry gets one, stamped now, with the same time written to its modify timestamp
     * and version. A non-root has its lib entry UID cleared and stamps its root's entry, if there
     * is one.
     */
    private void checkAndCreateNewLibraryEntry(ECData data) {
        if (data == null) {
            return;
        }

        if (data.isContainer()) {
            List dataList = data.getChildList();
            if (dataList != null) {
                for (Iterator it = dataList.iterator(); it.hasNext(); ) {
                    data = (ECData) it.next();
                    checkAndCreateNewLibraryEntry(data);
                }
            }
            return;
        }

        ECData rootParent = data.getRootGraphicalParent();
        ECInternalLibraryEntry le = null;

        le = libEntryMap.get(rootParent);
        if (rootParent == data) {
            if (le == null) {//create new one
                le = new ECInternalLibraryEntry();

                le.setUID(rootParent.getUID());
                rootParent.setModifyTimestamp(Instant.now().toEpochMilli());
                le.setModifyTimestamp(rootParent.getModifyTimestamp());

                rootParent.setVersion(rootParent.getModifyTimestamp());
            }

            // Untyping and the put run for new and existing entries alike, so an existing root is
            // stored again under the same entry.
            data.untype();
            libEntryMap.put(data, le); //IMPORTANT, SHOULD BE OUTSIDE
        } else {
            data.setLibEntryUID(null);
            if (le != null) {
                le.setModifyTimestamp(Instant.now().toEpochMilli());
            }
        }
    }

    /**
     * Like updateLibEntry, but stamps the entry of data itself rather than that of its root
     * parent.
     */
    private void updateVersion(ECData data) {
        if(data == null) {
            return;
        }

        ECInternalLibraryEntry le = null;
        le = libEntryMap.get(data);
        if (le != null) {
            le.setModifyTimestamp(Instant.now().toEpochMilli());
            data.setVersion(le.getModifyTimestamp());
        }
    }

    /**
     * Returns the live map, so changes made by callers alter this library's entries directly.
     */
    public HashMap<ECData, ECInternalLibraryEntry> getLibraryEntryMap() {
        return libEntryMap;
    }

    //should be used internally to get the lib data, do not add to anything
    public ECData getLibDataFromUID(long dataUid) {

        // Linear scan comparing each entry's UID with dataUid; a match also sets the data's
        // version to the entry's timestamp before the map's own instance is returned, and no match
        // returns null.
        Map.Entry me = null;

        for (Iterator it = libEntryMap.entrySet().iterator(); it.hasNext(); ) {
            me = (Map.Entry) it.next();
            if (((ECInternalLibraryEntry) me.getValue()).getUID() == dataUid) {
                ECData data = (ECData) me.getKey();
                data.setVersion(((ECInternalLibraryEntry) me.getValue()).getModifyTimestamp());
                return data;
            }
        }

        return null;
    }

    //should be used internally to get the lib data, do not add to anything
    public ECData getLibDataFromUID(String UID) {
        if (UID == null) {
            return null;
        }

        // -1 means no loaded record carries this UID, so a record whose data UID is itself -1 is
        // treated as not found.
        long dataUid = -1;
        for (ECLibraryEntryXdo xdo : oldEntries) {
            if (xdo.getUid().equals(UID)) {
                dataUid = xdo.getDataUID();
                break;
            }
        }
        if (dataUid == -1) {
            return null;
        }

        return getLibDataFromUID(dataUid);
    }

    /**
     * Reverse of the string lookup over the loaded records; returns an empty string, not null,
     * when no record has this data UID.
     */
    public String getLibEntryUIDFromCompUID(long uid) {
        for (ECLibraryEntryXdo xdo : oldEntries) {
            if (xdo.getDataUID() == uid) {
                return xdo.getUid();
            }
        }
        return "";
    }

    /**
     * Only virtual file entries are accepted; null and non-virtual entries are refused.
     */
    @Override
    public boolean acceptFile(FileEntry file_) {
        if (file_ != null && file_.isVirtual()) {
            return true;
        }
        return false;
    }

    /**
     * Each item the superclass reports as updated stamps its root's entry.
     */
    @Override
    public List<ECData> updateECData(List<ECData> vec, BundleContainer flags) {

        List dataList = super.updateECData(vec, flags);
        ECData data;
        if(dataList != null) {
            for (Iterator it = dataList.iterator(); it.hasNext(); ) {
                data = (ECData) it.next();
                updateLibEntry(data);
            }
        }
        return dataList;
    }

    /**
     * The root is stamped whenever data is non-null, even if the superclass reports nothing done.
     */
    @Override
    public boolean updateECData(ECData data, BundleContainer flags) {

        boolean done = super.updateECData(data, flags);
        if (data != null) {
            updateLibEntry(data);
        }
        return done;
    }

    /**
     * Sorts each item before the superclass move. A part moved to the top level, or a root moved
     * into a container, may become a new root and goes to hasHierChange. A root moved under a
     * non-container goes to nonPorts and loses its entry afterwards. Items whose node is an
     * ancestor of newParent's node would land in their own subtree, so they are taken out of the
     * list before the move.
     */
    @Override
    public List<ECData> moveData(List<ECData> dataList, ECData newParent, BundleContainer container) {
        if(dataList == null || container == null) {
            return null;
        }
        List rootForUpdate = new ArrayList();
        List nonPorts = new ArrayList();
        List hasHierChange = new ArrayList();
        List ignore = container.getFlags() != null ? new ArrayList() : new ArrayList();

        List ancestors = new ArrayList();

        ECData parent;

        for(Iterator it = dataList.iterator(); it.hasNext();) {
            ECData data = (ECData)it.next();
            // Uses the tree nodes to detect newParent lying inside data's subtree.
            if(newParent == null || !newParent.getTree().isNodeAncestor(data.getTree())) {
                parent = data.getRootGraphicalParent();
                if(parent != data) {
                    //the object is part of a larger structure, its root needs an update
                    if(!rootForUpdate.contains(parent)) {
                        rootForUpdate.add(parent);
                    }

                    if(newParent != null) {
                        if(!rootForUpdate.contains(newParent)) {
                            rootForUpdate.add(newParent);
                        }
                    }else {
                        if(!hasHierChange.contains(data)) {
                            hasHierChange.add(data);
                        }
                    }
                }else {
                    if(!rootForUpdate.contains(newParent)) {
                        rootForUpdate.add(newParent);
                    }

                    if(newParent != null) {
                        if(!newParent.isContainer()) {
                            if (!nonPorts.contains(data)) {
                                nonPorts.add(data);
                            }
                        }else {
                            //this is a container move, check the hierarchy change
                            if(!hasHierChange.contains(data)) {
                                hasHierChange.add(data);
                            }
                        }
                    }else {
                        if(!rootForUpdate.contains(parent)) {
                            rootForUpdate.add(parent);
                        }
                    }
                }
            }else {
                ancestors.add(data);
            }
        }

        // This changes the list the caller passed in.
        dataList.removeAll(ancestors);

        List moved = super.moveData(dataList, newParent, container);
        //root objects moved under a non-container lose their own library entry
        if(nonPorts != null) {
            for(Iterator it = nonPorts.iterator(); it.hasNext();) {
                ECData data = (ECData)it.next();
                libEntryMap.remove(data);
            }
        }

        // Runs after the move so checkAndCreateNewLibraryEntry sees each item's new graphical
        // root.
        if(hasHierChange != null) {
            for(Iterator it = hasHierChange.iterator(); it.hasNext();) {
                ECData data = (ECData)it.next();
                checkAndCreateNewLibraryEntry(data);
            }
        }
        // Finally every moved item stamps the root it now belongs to.
        if(moved != null) {
            ECData data;
            for(Iterator it = moved.iterator(); it.hasNext();) {
                data = (ECData)it.next();
                updateLibEntry(data);
            }
        }
        return moved;
    }

    /**
     * New data may be its own root, so it is checked for an entry right after creation.
     */
    @Override
    public ECData addNewData(int index, ECData parent, boolean strict) {
        ECData newData = super.addNewData(index, parent, strict);
        checkAndCreateNewLibraryEntry(newData);
        return newData;
    }

    /**
     * The new component holding the moved data is checked for an entry like any other new root.
     */
    @Override
    public ECData createNewComponentAndMoveData(List<ECData> dataList, int index, BundleContainer container) {
        ECData data = super.createNewComponentAndMoveData(dataList, index, container);
        checkAndCreateNewLibraryEntry(data);
        return data;
    }

    @Override
    public List<ECData> addNewCopyData(Object [] vec, ECData parent,
                                   boolean typeExist, boolean addUR, BundleContainer flag) {
        List dataList = super.addNewCopyData(vec, parent, typeExist, addUR, flag);
        if(dataList != null) {
            ECData data;
            for(Iterator it = dataList.iterator(); it.hasNext();) {
                data = (ECData)it.next();
                checkAndCreateNewLibraryEntry(data);
            }
        }
        return dataList;
    }

    @Override
    public ECData addNewCopyData(ECData data, ECData parent, boolean addUR) {
        ECData newData = super.addNewCopyData(data, parent, addUR);

        checkAndCreateNewLibraryEntry(newData);

        return newData;
    }

    /**
     * Besides the entry check, typed source data that can be a type and belongs to a library
     * handler causes a type command for the copy, naming the source type's handler UID and
     * component type UID.
     */
    @Override
    public ECData addNewFullCopyData(ECData data, ECData parent,
                                     FPoint offset, boolean complete, BundleContainer flags) {
        ECData newData = super.addNewFullCopyData(data, parent, offset, complete, flags);

        checkAndCreateNewLibraryEntry(newData);

        if (data.getTypeData() != null && data.canBeType() && data.getRootDataHandler() instanceof ECLibrary) {
            CommandHelper.sendCommandTypeComponent(newData, data.getTypeData().getRootDataHandler().getUid(),
                    data.getTypeData().getComponentTypeUID(), true, this);
        }

        return newData;
    }

    /**
     * Same typing step as the overload with the complete flag.
     */
    @Override
    public ECData addNewFullCopyData(ECData data, ECData parent, FPoint offset, BundleContainer flags) {
        ECData newData = super.addNewFullCopyData(data, parent, offset, flags);

        checkAndCreateNewLibraryEntry(newData);

        if (data.getTypeData() != null && data.canBeType() && data.getRootDataHandler() instanceof ECLibrary) {
            CommandHelper.sendCommandTypeComponent(newData, data.getTypeData().getRootDataHandler().getUid(),
                    data.getTypeData().getComponentTypeUID(), true, this);
        }

        return newData;
    }

    /**
     * Looks the item up by UID in this handler, so a copy with the same UID deletes the stored
     * instance; an unknown UID returns false without deleting.
     */
    @Override
    public boolean deleteData(ECData data, BundleContainer flags) {
        ECData lib = getDataManger().getDataWithUID(data.getUID());
        if(lib == null) {
            return false;
        }

        // The root is read before deletion, while lib is still attached to its structure.
        ECData rootParent = lib.getRootGraphicalParent();

        boolean done = false;

        Boolean relDeleted = false;

        // The superclass runs without its own undo records; this method records one RemoveAction
        // instead, only when the flags request undo.
        done = super.deleteData(lib, flags.createNewNoURContainer());

        if (done) {
            MultiAction ma = null;

            if(flags.hasFlagAddURAction()) {
                ma = new MultiAction();
            }

            if (rootParent == lib) {
                //complete removal of library data, remove the entry
                libEntryMap.remove(lib);
            } else {
                //the removed object was a part of data structure, update its entry as changed
                updateLibEntry(rootParent);
            }

            if (ma != null) {
                ma.addAction(new RemoveAction(lib, this));
                // With flag_export_ur_action the action is handed back through the flags for the
                // caller to collect instead of going to the undo manager.
                if(flags.hasFlag("flag_export_ur_action")) {
                    flags.addAction(ma);
                }else {
                    urManager.addAction(ma);
                }
            }
        }

        return done;
    }

    /**
     * Removes every descendant of dataFromCopy. If difMap has an entry for it, a copy of that
     * entry's data, keeping dataFromCopy's ID, name and addToBom, is applied and typed ancestors
     * are stamped. Returns the removed descendants; a null dataFromCopy returns an empty list.
     */
    public List<ECData> updateDataWithMap(Map<ECData, ECDataDifEntry> difMap, ECData dataFromCopy, List<ECData> deleteList, boolean addTemplate) {

        List deleted = new ArrayList();

        if (dataFromCopy == null) {
            return deleted;
        }

        //delete the ports from the data to be updated
        dataFromCopy.getFullChildList(deleted);

        if(deleted != null) {
            ECData ed;
            for (Iterator it = deleted.iterator(); it.hasNext(); ) {
                ed = (ECData) it.next();
                removeData(ed, false);
            }
        }

        ECDataDifEntry entry;
        HashMap changeMap = null;

        entry = difMap.get(dataFromCopy);
        if (entry != null) {
            changeMap = new HashMap();
            ECData newData = entry.getData().getCopy();
            // Identity fields come from the existing data, so only the content changes.
            newData.setID(dataFromCopy.getID());
            newData.setName(dataFromCopy.getName());
            newData.setAddToBom(dataFromCopy.getAddToBom());

            changeMap.put(dataFromCopy, newData);

            if (!changeMap.isEmpty()) {
                updateECData(changeMap, true, false);
                // Only ancestors are notified; dataFromCopy's own entry is not stamped here.
                notifyParentsDataChanged(dataFromCopy);
            }
        }

        return deleted;
    }

    /**
     * Forwards with a null action and a fresh list in the deleteList position; every item the
     * superclass puts in that list then stamps its root's entry.
     */
    @Override
    public List<ECData> updateDataWithMap(Map<ECData, ECDataDifEntry> difMap, ECData dataFromCopy,
                                          MultiAction action, List<ECData> deleteList, List<ECData> addList, BundleContainer container) {

        List autoAdd = new ArrayList();
        List deleted = super.updateDataWithMap(difMap, dataFromCopy, null, autoAdd, addList, container);
        for(Iterator it = autoAdd.iterator(); it.hasNext();) {
            updateLibEntry((ECData)it.next());
        }
        return deleted;
    }

    /**
     * Same forwarding with a null addList, but each item collected by the superclass is checked
     * for a new entry instead of only stamped.
     */
    public List<ECData> updateDataWithMapOriginal(Map<ECData, ECDataDifEntry> difMap, ECData dataFromCopy,
                                                   BundleContainer container) {

        List autoAdd = new ArrayList();
        List deleted = super.updateDataWithMap(difMap, dataFromCopy, null, autoAdd, null, container);
        for(Iterator it = autoAdd.iterator(); it.hasNext();) {
            checkAndCreateNewLibraryEntry((ECData)it.next());
        }

        return deleted;
    }

    /**
     * Walks up from targetData's parent, stopping at the top or at the first container; each
     * ancestor with type data gets a fresh timestamp and version through updateVersion. Example:
     * port P under typed part T under container C updates T only.
     */
    private void notifyParentsDataChanged(ECData targetData) {
        if(targetData != null) {
            ECData current = targetData;
            while(true) {
                current = current.getParent();
                if(current == null) {
                    break;
                }

                if(current.isContainer()) {
                    break;
                }
                if(current.getTypeData() != null) {
                    updateVersion(current);
                }
            }
        }
    }

    /**
     * A null or non-list XDO, or a list with another name, leaves oldEntries unchanged; matching
     * records are appended to those already held.
     */
    private void buildLibraryEntryMapFromXDO(BaseXDO list_) {
        if(!(list_ instanceof ListXDO)) {
            return;
        }
        ListXDO xdo = (ListXDO)list_;
        if(!xdo.getName().equals("LibraryEntries")) {
            return;
        }

        Iterator it = list_.getChildren();
        ECLibraryEntryXdo entryXdo;
        while(it.hasNext()) {
            Object object = it.next();
            if(!(object instanceof ECLibraryEntryXdo)) {
                continue;
            }
            entryXdo = (ECLibraryEntryXdo)object;
            oldEntries.add(entryXdo);
        }
    }

    /**
     * Rebuilds the map from scratch with one entry per distinct root parent of the data list,
     * using each root's UID and stored version, so a reload restores saved versions instead of
     * stamping new times.
     */
    protected void buildLibraryEntryMap() {
        ECInternalLibraryEntry le = null;
        ECData data;
        long startCount = Instant.now().toEpochMilli();
        long timestamp;

        libEntryMap.clear();

        List dataList = dataManager.getDataList();
        for(Iterator it = dataList.iterator(); it.hasNext();) {
            data = (ECData)it.next();
            data = data.getRootParent(false);
            if(!libEntryMap.containsKey(data)) {
                timestamp = data.getModifyTimestamp() > 0 ? data.getModifyTimestamp() : startCount;
                le = new ECInternalLibraryEntry(data.getUID(), data.getVersion());
                libEntryMap.put(data, le);
            }
        }
    }

    /**
     * Marks the library closed and empties data, map and tree; fromXDO calls it first so a reload
     * starts from nothing.
     */
    public void closeLibrary() {
        open = false;
        // Cleared without notification, so listeners are not told of each removal.
        dataManager.getDataList().clearNoNotification();
        libEntryMap.clear();
        oldEntries.clear();

        treeNode.removeAllChildren();
    }

    @Override
    public boolean reorderSubindex(ECData data, ECData sibling, int delta) {
        // Only a successful reorder stamps the root.
        if(super.reorderSubindex(data, sibling, delta)) {
            updateLibEntry(data);
            return true;
        }
        return false;
    }

    /**
     * Libraries report no relations.
     */
    @Override
    protected boolean haveRelations() {
        return false;
    }

    /**
     * Resolves the array to this handler's instances by UID, dropping non-ECData elements and
     * unknown UIDs. Roots are deleted whole and lose their entries; parts make their roots get
     * stamped after the delete. When undo is requested, copies of each item and its descendants
     * are taken before deletion and recorded as one RemoveAction.
     */
    @Override
    public boolean deleteData(Object [] vec, BundleContainer flags) {

        List deleteVec = null;
        List deleteVecADDUR = null;
        List dataList = null;
        List dataListUR = null;

        if (vec == null) {
            return false;
        }

        ECData data, dataFromUID;
        dataList = new ArrayList(vec.length);
        for (int i = 0; i < vec.length; i++) {
            if (vec[i] instanceof ECData) {
                data = (ECData) vec[i];
                dataFromUID = getDataManger().getDataWithUID(data.getUID());
                if (dataFromUID != null) {
                    dataList.add(dataFromUID);
                }
            }
        }

        List fullList = new ArrayList();
        ECData rootParent;
        for (Iterator it = dataList.iterator(); it.hasNext();) {
            data = (ECData) it.next();
            // Root or part decides whether the entry is dropped or the root is stamped later.
            rootParent = data.getRootGraphicalParent();
            if (rootParent == data) {
                if (deleteVec == null) {
                    deleteVec = new ArrayList();
                }
                deleteVec.add(rootParent);
                rootParent.getFullChildList(deleteVec);
            } else {
                if (deleteVecADDUR == null) {
                    deleteVecADDUR = new ArrayList();
                }
                deleteVecADDUR.add(rootParent);
            }
            if (flags.hasFlagAddURAction()) {
                // Descendants are gathered first and data is appended once, so the copies cover
                // the whole subtree.
                data.getFullChildList(fullList);
                if (!fullList.contains(data)) {
                    fullList.add(data);
                }
            }
        }

        //copies of the removed data for undo/redo
        if (fullList.size() > 0) {
            dataListUR = new ArrayList();
            for (Iterator it = fullList.iterator(); it.hasNext();) {
                dataListUR.add(((ECData) it.next()).getCopy());
            }
        }

        // As in the single-item delete, the superclass gets a container without undo recording.
        boolean done = super.deleteData(dataList.toArray(), flags.createNewNoURContainer());
        //save URs
        if (done) {
            // Entries go only after a successful delete; containers recurse into their children.
            removeLibraryEntry(dataList);

            MultiAction ma = null;

            if(flags.hasFlagAddURAction()) {
                ma = new MultiAction();
            }

            if (ma != null && dataListUR != null) {
                ma.addAction(new RemoveAction(dataListUR, this));
                if(flags.hasFlag("flag_export_ur_action")) {
                    flags.addAction(ma);
                }else {
                    urManager.addAction(ma);
                }
            }

            //update other entries as changed
            if (deleteVecADDUR != null) {

                for (Iterator it = deleteVecADDUR.iterator(); it.hasNext();) {
                    updateLibEntry((ECData) it.next());
                }
            }
        }

        return done;
    }

    @Override
    protected void initFileEntry() {
        // Name and path both derive from the UID, so UID abc gives file abc.ecl of type ecl; the
        // display name is fixed.
        fe.setName(uid);
        fe.setPath(uid + ".ecl");
        fe.setType("ecl");

        name = "Library";
    }

    @Override
    public String getTreeName() {
        // A disabled library never shows the marker; otherwise a modified file appends " *",
        // giving "Library *".
        if(isDisabled()) {
            return name;
        }
        return fe.getModified() ? name + " *" : name;
    }

    @Override
    public Icon getTreeIcon() {
        return ECResources.getInstance().TREE_FOLDER_LIBRARY;
    }

    @Override
    public Icon getTreeIconExpanded() {
        // Expanded and collapsed states share one icon.
        return ECResources.getInstance().TREE_FOLDER_LIBRARY;
    }

    /**
     * Only an ECLibraryXdo is read; anything else leaves the library closed and empty, and either
     * way the file entry ends unmodified.
     */
    @Override
    public void fromXDO(BaseXDO xdo) {

        closeLibrary();

        if(xdo instanceof ECLibraryXdo) {
            ECLibraryXdo mainXdo = (ECLibraryXdo)xdo;
            name = mainXdo.getName();
            version = mainXdo.getVersion();
            setUID(mainXdo.getUID());

            // Starts the builder's count one past the saved last build ID, so a saved 41 gives 42.
            dataManager.getBuilder().setInitCount(mainXdo.getLastBuildId() + 1L);

            owner = mainXdo.getOwner();
            numericVersion = mainXdo.getNumericVersion();

            Iterator it = mainXdo.getChildren();

            ListXDO list;
            ListXDO listUsedLibs = null;
            ListXDO listDiff = null;

            Object object = null;
            while (it.hasNext()) {
                object = it.next();

                // The component list goes straight to the data manager, while the two named lists
                // are held until the tree exists.
                if (object instanceof ECCompListXdo) {
                    dataManager.fromXDO((BaseXDO) object);
                    continue;
                }

                if (!(object instanceof ListXDO)) {
                    continue;
                }
                list = (ListXDO) object;

                if (list.getName().equals("LibraryEntries")) {
                    listDiff = list;
                } else if (list.getName().equals("UsedLibList")) {
                    listUsedLibs = list;
                }
            }

            // The tree is built and children reordered by sub-index before entry records and the
            // entry map are rebuilt from the loaded data.
            buildTree();

            for(ECData data:dataManager.getDataList()) {
                if(data.reorderChildsWithSubIndex()) {
                    data.revalitade();
                }
            }

            buildLibraryEntryMapFromXDO(listDiff);
            buildLibraryEntryMap();
            populateUsedLibList(listUsedLibs);

        }
        getFileEntry().setModified(false);
    }

    /**
     * Writes the data list, then LibraryEntries with a new record per loaded record filled through
     * updateData, then UsedLibList from usedLibList.
     */
    @Override
    public BaseXDO toXDO() {
        ECLibraryXdo library = new ECLibraryXdo();

        library.setName(name);
        // The saved version string is the last modification timestamp in decimal.
        long time = getLastModificationTimestamp();
        library.setVersion("" + time);
        library.setUID(uid);
        library.setOwner(owner);
        // Stores the builder's current count, which fromXDO adds one to on reload.
        library.setLastBuildId(dataManager.getBuilder().getUidCount());
        library.setNumericVersion("2.1.11");

        BaseXDO xdoDataList = dataManager.toXDO();
        if (xdoDataList != null) {
            library.add(xdoDataList);
        }

        ListXDO compListXdo = new ListXDO();
        compListXdo.setName("LibraryEntries");

        ListXDO usedLibXdo = new ListXDO();
        usedLibXdo.setName("UsedLibList");

        ECLibraryEntryXdo xcopy;
        for(Iterator it = oldEntries.iterator(); it.hasNext();) {
            xcopy = new ECLibraryEntryXdo();
            xcopy.updateData((ECLibraryEntryXdo)it.next());
            compListXdo.add(xcopy);
        }

        library.add(compListXdo);

        //add used libraries
        for(ECLibraryXdo xdo:usedLibList) {
            usedLibXdo.add(xdo);
        }
        library.add(usedLibXdo);

        return library;
    }

    /**
     * Prints each map key with its hash code to the console.
     */
    public void debugPrintEntryMap() {
        for(Map.Entry me:libEntryMap.entrySet()) {
           System.out.println(me.getKey() + " " + me.getKey().hashCode());
        }
    }
}

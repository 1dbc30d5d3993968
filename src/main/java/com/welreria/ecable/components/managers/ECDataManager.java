/*
 * Keeps the live set of ECData components in one ObservableList and routes every create, copy,
 * update, move, delete and search through it, so the list's observers see each change. New
 * components and UIDs come from the ECDataBuilder, and display IDs come from the GenerateID
 * instance. Either can be swapped at runtime, and the UID count carries over when the builder is
 * replaced. Updates copy fields onto the stored objects, rewire parents through ECData's
 * addChild/removeFromParent and then notify observers. fromXDO/toXDO persist the list along with
 * the builder's UID count, so UIDs created after a reload continue past the loaded ones.
 */
package com.welreria.ecable.components.managers;

import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.filters.AbstractFilter;
import com.welreria.ecable.io.xdo.ECCompListXdo;
import com.welreria.ecable.io.xdo.ECComponentXdo;
import com.welreria.ecable.utils.ECDataBuilder;
import com.welreria.ecable.utils.ECDataUtils;
import com.welreria.ecable.utils.XDOtoECBuilder;
import com.welreria.ecable.utils.idgen.GenerateID;
import com.onemileup.common.XdoIO;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.list.ObservableList;
import com.sparescripts.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ECDataManager implements XdoIO {

    /**
     * Returned by getDataWithUID(List) and searchData for null input, so those callers get this
     * same list object every time.
     */
    private static final List<ECData> EMPTY_DATA_LIST = new ArrayList<>();

    /**
     * Every managed component lives here; lookups scan it linearly by UID. The constructor creates
     * it with initial size 50 and a name, and a null name becomes an empty name.
     */
    private ObservableList<ECData> dataList = null;
    /**
     * Its UID count is carried into a replacement builder by setBuilder and written out as the
     * last build id by toXDO.
     */
    private ECDataBuilder builder = new ECDataBuilder();
    /**
     * May be set to null through setGenerateID. Most build paths then skip ID assignment and keep
     * the ID the builder produced.
     */
    private GenerateID idGenerator = new GenerateID();
    private Logger log = LogManager.getLogger(ECDataManager.class);
    /**
     * 32 hex characters (a random UUID with the dashes removed), fixed for the life of this
     * manager and not written by toXDO.
     */
    private String instanceUID = "";

    public ECDataManager(final String name) {
        if (name == null) {
            dataList = new ObservableList<>(50, "");
        } else {
            dataList = new ObservableList<>(50, name);
        }
        this.instanceUID = UUID.randomUUID().toString().replace("-", "");
    }

    public ObservableList<ECData> getDataList()
    {return this.dataList;}

    /**
     * The old builder's UID count is read before the swap and passed to the new builder's
     * setInitCount. A null argument is ignored and the current builder stays.
     */
    public void setBuilder(final ECDataBuilder builder) {
        if(builder != null) {
            final long uidCount = this.builder.getUidCount();
            this.builder = builder;
            this.builder.setInitCount(uidCount);
        }
    }

    //Creates new component
    public ECData buildNewDataWithCommand(final int command, final ECData parent) {

        // If the builder returns null for the command, nothing is added and null is returned.
        ECData data = null;
        data = builder.buildNewDataWithCommand(command);
        if (data != null) {
            // The BOM flag is reset to the component's default only at top level or under a
            // container. Under a non-container parent, the builder's value stays.
            if (parent == null) {
                data.setAddToBom(data.isInBOMByDefault());
            } else if (parent.isContainer()) {
                data.setAddToBom(data.isInBOMByDefault());
            }
            if (this.idGenerator != null) {
                // The ID is generated against dataList before the new item is added, so the item
                // is not yet in the list the generator sees.
                data.setID(this.idGenerator.generateID(data, parent, dataList,false));
            }
            dataList.add(data);
        }
        return data;
    }

    /**
     * Makes a single copy through builder.buildCopy and then adds it to dataList. Returns null for
     * null input or when the builder yields nothing.
     */
    public ECData buildNewDataCopy(ECData element) {
        if (element == null)
            return null;

        final ECData newData = builder.buildCopy(element);

        if (newData != null) {
            if (this.idGenerator != null) {
                final ECData parent = null;
                // The ID is derived from the source element with no parent, not from the copy.
                newData.setID(this.idGenerator.generateID(element, parent, dataList,false));
            }
            dataList.add(newData);
        }
        return newData;
    }

    public List<ECData> buildNewDataCopyList(final List<ECData> elements) {
        if (elements == null)
            return null;

        final List<ECData> newDataList = new ArrayList<>(elements.size());
        // The returned UID is discarded. The call is made only for its effect on the builder
        // before the batch is copied.
        builder.getNewUid();
        for (final ECData data : elements) {
            ECData newData = builder.buildCopy(data);
            if (newData != null) {
                if (this.idGenerator != null) {
                    final ECData parent = null;
                    newData.setID(this.idGenerator.generateID(data, parent, dataList,false));
                }

                newDataList.add(newData);
            }
        }
        // If no element could be copied, the result is null rather than an empty list, and
        // dataList is left untouched. Otherwise the copies go in through a single addAll.
        if (newDataList.isEmpty())
            return null;

        dataList.addAll(newDataList);
        return newDataList;
    }

    public void setGenerateID(final GenerateID generateID)
    {this.idGenerator = generateID;}

    public GenerateID getGenerateID()
    {return this.idGenerator;}

    public String getInstanceUID()
    {return this.instanceUID;}

    /**
     * Keys are source components. Each value is the parent the key's copy is attached to; a null
     * value leaves the copy unattached. HashMap iteration order is unspecified, so UIDs and IDs
     * are handed out in map order, not source order.
     */
    public List<ECData> buildNewDataCopyMap(final HashMap<ECData,ECData> sourceAndNewParentMap) {
        if(sourceAndNewParentMap==null)
            return null;

        final List<ECData> newDataList= new ArrayList<>(sourceAndNewParentMap.size());
        builder.getNewUid();
        ECData newData=null;
        for(final Map.Entry<ECData,ECData> entry : sourceAndNewParentMap.entrySet())
        {
            // The copy comes from ECData.getCopy rather than from the builder. A UID from
            // builder.getNewUid then replaces the UID the copy carries.
            newData=entry.getKey().getCopy();
            if(newData!=null)
            {
                newData.setUID(builder.getNewUid());
                if(this.idGenerator!=null)
                {
                    newData.setID(this.idGenerator.generateID(entry.getKey(),null,dataList,false));
                }
                newDataList.add(newData);
                final ECData newParent=entry.getValue();
                if(newParent!=null)
                {
                    // The copy is attached to its new parent before the batch is added to
                    // dataList.
                    newParent.addChild(newData);
                }
            }
        }
        if(newDataList.isEmpty())
            return null;

        dataList.addAll(newDataList);
        return newDataList;
    }

    /**
     * Same as the five-argument overload with copyParentId false.
     */
    public ECData buildNewDataFullCopy(final ECData elementData,final ECData newParent,final boolean generateNewId,final List<String> flags) {
        return this.buildNewDataFullCopy(elementData,newParent,generateNewId,false,flags);
    }

    public ECData buildNewDataFullCopy(final ECData elementData,final ECData newParent,final boolean generateNewId,boolean copyParentId,final List<String> flags) {
        final ECData newData=builder.buildFullCopyOfData(elementData,dataList,true, false, copyParentId);

        boolean copyContainer = false;
        boolean noId = false;

        // Flags are matched as exact strings. "flag_copy_container" enables the " (copy)" rename
        // when no new ID is generated. "flag_dont_rename_ids" lets the copy keep its ID when that
        // ID is free.
        if (flags != null) {
            copyContainer = flags.contains("flag_copy_container");
            noId = flags.contains("flag_dont_rename_ids");
        }


        if(newData!=null)
        {
            // -1 is the top-level marker that updateData and checkIDExist test for. The copy
            // starts detached here and handleDefaultBOMSetting then treats it relative to
            // newParent.
            newData.setParentId(-1);
            handleDefaultBOMSetting(newData, newParent);

            if (generateNewId) {
                boolean skipidgeneration=false;
                // Generation is skipped only when idOfCompExist reports the copied ID unused in
                // dataList. For example, with flags ["flag_dont_rename_ids"] and a copied ID
                // nobody else has, the ID is kept; if the ID is taken, a new one is generated
                // anyway.
                if (noId) {
                    if (!ECDataUtils.idOfCompExist(dataList, newData)) {
                        skipidgeneration = true;
                    }
                }
                if (!skipidgeneration) {
                    if (this.idGenerator != null) {

                        // The library flag comes from the source elementData and is passed as
                        // generateID's last argument.
                        if(!elementData.isLibraryData()) {
                            newData.setID(this.idGenerator.generateID(newData, newParent, dataList, false));
                        }
                        else
                        {
                            newData.setID(this.idGenerator.generateID(newData, newParent, dataList, true));
                        }
                    }
                }
            } else if (copyContainer) {
                // The rename needs the same parent instance (reference equality) and the same
                // owner UID as the builder. A copy named "X" becomes "X (copy)".
                if (elementData.getParent() == newParent &&
                        elementData.getOwnerUID().equals(this.builder.getOwnerUID()))
                    newData.setNameFromTree(newData.getName() + " (copy)");
            }
        }

        return newData;
    }

    /**
     * Forces the BOM flag on only for copies with no new parent. Copies with a parent keep the
     * flag the builder gave them.
     */
    private void handleDefaultBOMSetting(final ECData newData,final ECData newParent)
    {
        if(newData==null)
            return;

        if(newParent==null)
        {
            newData.setAddToBom(true);
        }
    }

    /**
     * Uses addToBom true.
     */
    public List<ECData> buildNewDataCopy(final List<ECData> data, final ECData newParent, final List<String> flags) {
        return this.buildNewDataCopy(data, newParent, true,flags);
    }

    /**
     * Rejected items are removed from the caller's data list in place before copying. A null list
     * gives a new empty list.
     */
    public List<ECData> buildNewDataCopy(final List<ECData> data, final ECData newParent, final boolean addToBom, final List<String> flags) {
        if (data == null)
            return new ArrayList<>();

        //Checking whether it's acceptable to add copy to the given parent.
        //Not acceptable items will be removed from the list.

        final List<ECData> notAcceptableChilds = new ArrayList<>();
        if (newParent != null) {
            for (final ECData d : data) {
                // acceptsChild returns an int, and only 1 counts as accepted. With a null
                // newParent every item is kept.
                if (newParent.acceptsChild(d, false) != 1) {
                    notAcceptableChilds.add(d);
                }
            }
        }
        data.removeAll(notAcceptableChilds);
        final List<ECData> newDataList = builder.buildFullCopyOfDataList(data, dataList, addToBom);

        boolean copyContainer = false;
        if (flags != null) {
            copyContainer = flags.contains("flag_copy_container");
        }

        // All post-processing (parent id reset, BOM default, IDs, rename) runs only when a
        // generator is set. Otherwise the builder's copies are returned as built.
        if(this.idGenerator!=null)
        {
            // Holds the copies already handled in this batch, so generateID can take them into
            // account alongside dataList.
            final List<ECData> generatedIdComps= new ArrayList<>();
            for(int i=0;i<newDataList.size();i++)
            {
                final ECData newData=newDataList.get(i);
                newData.setParentId(-1);

                handleDefaultBOMSetting(newData, newParent);

                boolean skipidgeneration=false;

                // No flag is involved here. A copy whose tree name is not "<>" keeps its ID when
                // idOfCompExist finds no clash, and a "<>" tree name always gets a generated ID.
                if(!newData.getTreeName().equals("<>"))
                {
                    if(!ECDataUtils.idOfCompExist(dataList,newData))
                    {
                        skipidgeneration=true;
                    }
                }



                if(!skipidgeneration) {
                    if(!newData.isLibraryData())
                        newData.setID(this.idGenerator.generateID(newData, newParent, dataList, generatedIdComps, false));
                    else
                        newData.setID(this.idGenerator.generateID(newData, newParent, dataList, generatedIdComps, true));
                }
                // Recorded whether or not the ID was regenerated.
                generatedIdComps.add(newData);

                // Copy i is paired with data.get(i) by position in the filtered source list. The
                // size check covers the builder returning more copies than there are sources.
                if (builder.isLibBuilder() && copyContainer) {
                    if (data.size() > i) {
                        if (data.get(i).getParent() == newParent) {
                            newData.setNameFromTree(newData.getName() + " (copy)");
                        }
                    }
                }
            }
        }
        return newDataList;
    }

    /**
     * The stored instance is found by UID, so the argument may be a separate copy; null is
     * returned when it isn't managed here. The returned list holds the descendants followed by the
     * item itself.
     */
    public List<ECData> deleteDataWithAllChildrens(final ECData dataIn) {
        if (dataIn == null)
            return null;

        final ECData data = getDataWithUID(dataIn.getUID());
        if (data == null)
            return null;

        final List<ECData> allElements = new ArrayList<ECData>();
        // Fills allElements with every descendant.
        data.getFullChildList(allElements);

        allElements.add(data);
        for (final ECData element : allElements) {
            if (element.performDelete())
            {
            }
        }
        // The subtree is detached from its parent before the whole subtree is removed from
        // dataList in one call.
        final ECData parent = data.getParent();
        if (parent != null) {
            parent.removeChild(data);
        }
        //Remove all elements from list
        dataList.removeAll(allElements);

        //Removes the tree representation of the given data
        final DefaultMutableTreeNode node = data.getTree();
        // The tree node comes from the stored instance, not from the argument dataIn.
        node.removeFromParent();

        // Walks the detached node's subtree, removing each node's ECData user object from dataList
        // and calling dataRemoved on it.
        this.deleteDataFromTreePath(node);


        return allElements;
    }

    /**
     * Linear scan that returns a new list, empty when nothing matches.
     */
    public List<ECData> getDataWithType(final int type) {
        final List<ECData> returnList = new ArrayList<ECData>();
        for (final ECData data : dataList) {
            if (data.getType() == type)
                returnList.add(data);
        }
        return returnList;
    }

    /**
     * Linear scan that returns a new list, empty when nothing matches.
     */
    public List<ECData> getDataWithSubType(final int subType) {
        final List<ECData> returnList = new ArrayList<ECData>();
        for (final ECData data : dataList) {
            if (data.getSubType() == subType)
                returnList.add(data);
        }
        return returnList;
    }

    /**
     * Returns the first item whose UID matches, or null. It is a linear scan, so the list overload
     * costs one full scan per requested UID.
     */
    public ECData getDataWithUID(final long uid) {
        for (final ECData data : dataList) {
            if (data.getUID() == uid)
                return data;
        }
        return null;
    }

    /**
     * UIDs with no match are skipped, so the result can be shorter than the input and loses
     * nothing else. Null input returns the shared EMPTY_DATA_LIST.
     */
    public List<ECData> getDataWithUID(final List<Long> uids) {
        if (uids == null)
            return EMPTY_DATA_LIST;

        final List<ECData> returnList = new ArrayList<>(uids.size());
        for (final Long uid : uids) {
            final ECData data = getDataWithUID(uid.longValue());
            if (data != null)
                returnList.add(data);
        }
        return returnList;
    }

    /**
     * For an unknown UID, a getCopy copy is stored and returned, not the argument itself, so
     * callers should keep the returned object. For a known UID, the fields are copied onto the
     * stored item, which is returned without a notifyDataChange call.
     */
    public ECData addData(final ECData data) {
        if (data == null)
            return null;

        ECData existingData = this.getDataWithUID(data.getUID());
        if (existingData == null) {
            ECData copy = data.getCopy();
            if (copy != null) {
                this.dataList.add(copy);
            }
            return copy;
        }
        existingData.copyData(data, false);
        return existingData;
    }

    /**
     * Copies the fields onto the first item with the same UID and notifies observers of that item
     * only. Returns false when no UID matches.
     */
    public boolean updateData(final ECData sourceData) {
        if (sourceData == null)
            return false;

        for (final ECData data : dataList) {
            if (data.getUID() == sourceData.getUID()) {
                data.copyData(sourceData, false);
                this.dataList.notifyDataChange(data);
                return true;
            }
        }
        return false;
    }

    /**
     * fieldPointer must already be in dataList, checked with contains. Parent ids are compared
     * before copyData runs, so the original parent id of fieldPointer is the one tested.
     */
    public boolean updateData(final ECData fieldPointer, final ECData dataUpdate) {
        if (dataUpdate == null || fieldPointer == null)
            return false;

        boolean repositioningNeeded = (fieldPointer.getParentId() != dataUpdate.getParentId());

        if (this.dataList.contains(fieldPointer)) {
            fieldPointer.copyData(dataUpdate, false);

            if (repositioningNeeded) {
                // A parent id of -1 detaches the item to top level. Otherwise the stored parent is
                // looked up by UID, and an unknown parent UID leaves the item unmoved.
                if (dataUpdate.getParentId() == -1) {
                    fieldPointer.removeFromParent();
                } else {
                    final ECData parent = getDataWithUID(dataUpdate.getParentId());
                    if (parent != null) {
                        parent.addChild(fieldPointer);
                    }
                }
            }
            this.dataList.notifyDataChange(fieldPointer);

            return true;
        }
        return false;
    }

    /**
     * Same update with no before or after snapshots collected.
     */
    public List<ECData> updateData(final List<ECData> updatedDataList) {
        return this.updateData(updatedDataList, null, null);
    }

    /**
     * oldData and currData, when non-null, receive getCopy snapshots taken before and after each
     * change, in dataList order. The returned list holds the live stored objects.
     */
    public List<ECData> updateData(final List<ECData> updatedDataList, List<ECData> oldData, List<ECData> currData) {
        if (updatedDataList == null)
            return null;

        boolean changeDone = false;

        final List<ECData> receivedData = new ArrayList<>(updatedDataList.size());
        // The nested scan costs dataList size times update count. A UID listed twice is applied
        // twice, so the last entry wins and the item appears twice in the result.
        for (final ECData fromCable : dataList) {
            for (final ECData fromUser : updatedDataList) {
                if (fromCable.getUID() == fromUser.getUID()) {
                    if (oldData != null) {
                        ECData dataCopy = fromCable.getCopy();
                        if (dataCopy != null) {
                            oldData.add(dataCopy);
                        }
                    }

                    boolean repositioningNeeded = (fromCable.getParentId() != fromUser.getParentId());
                    fromCable.copyData(fromUser, false);

                    if (repositioningNeeded) {
                        if (fromUser.getParentId() == -1) {
                            fromCable.removeFromParent();
                        } else {
                            final ECData parent = getDataWithUID(fromUser.getParentId());
                            if (parent != null) {
                                // Reattached at its own sub-index.
                                parent.addChild(fromCable, fromCable.getSubIndex());
                            }
                        }
                    }
                    final ECData parent = fromCable.getParent();
                    if (parent != null) {
                        // Runs even when the parent didn't change, so an edit to the sub-index
                        // alone still reorders the siblings.
                        parent.reorderChildsWithSubIndex();
                    }

                    if (currData != null) {
                        ECData dataCopy = fromCable.getCopy();
                        if (dataCopy != null) {
                            currData.add(dataCopy);
                        }
                    }
                    receivedData.add(fromCable);
                    changeDone = true;
                }
            }
        }
        if (changeDone) {
            // Observers get one notification for the whole batch.
            this.dataList.notifyDataChange(receivedData);
        }
        return receivedData;
    }

    /**
     * Keys are the objects updated in place, without any lookup in dataList, and values are the
     * sources. updateChilds is passed to copyData. There is no repositioning or reordering, and an
     * empty map returns null.
     */
    public List<ECData> updateData(final HashMap<ECData, ECData> currentAndNewData,final boolean updateChilds) {
        if(currentAndNewData==null)
            return null;

        boolean changeDone=false;
        final List<ECData> receivedData=new ArrayList<>(currentAndNewData.size());

        ECData cableCopy=null;
        ECData userCopy=null;

        for(Map.Entry<ECData,ECData> entryset : currentAndNewData.entrySet())
        {
            cableCopy=entryset.getKey();
            userCopy=entryset.getValue();
            cableCopy.copyData(userCopy,updateChilds);
            receivedData.add(cableCopy);
            changeDone = true;
        }
        if (changeDone) {
            this.dataList.notifyDataChange(receivedData);
        }
        if (receivedData.isEmpty()) {
            return null;
        }

        return receivedData;
    }

    /**
     * Matches on UID exactly like getDataWithUID(long).
     */
    public ECData getDataWithId(long id) {
        for (ECData dataElement : dataList)
            if (dataElement.getUID() == id)
                return dataElement;
        return null;
    }

    /**
     * Post-order recursion: children are cleared before their node.
     */
    private void deleteDataFromTreePath(final DefaultMutableTreeNode node) {
        if (node == null)
            return;

        if (node.getChildCount() != 0) {
            final Iterator<TreeNode> it = node.children().asIterator();
            while (it.hasNext()) {
                final TreeNode child = it.next();
                if (child instanceof DefaultMutableTreeNode) {
                    this.deleteDataFromTreePath((DefaultMutableTreeNode) child);
                }
            }
        }
        final Object obj = node.getUserObject();
        if (obj instanceof ECData) {
            dataList.remove(obj);
            ((ECData) obj).dataRemoved();
        }
    }

    /**
     * parent must be non-null whenever data has elements. Each child is handed to parent.addChild
     * in list order.
     */
    public void setNewParent(final List<ECData> data, final ECData parent) {
        if (data == null)
            return;

        for (final ECData child : data) {
            parent.addChild(child);
        }
    }

    /**
     * Returns true when at least one item was moved or accepted. sourceParents, when given,
     * collects each former parent once, for example so the caller can refresh them.
     */
    public boolean moveData(final List<ECData> data, final ECData destination, final ECDataHandler handler, List<ECData> sourceParents) {
        if (data == null || handler == null)
            return false;


        boolean parentChanged = false;
        // Null destination means top level. Each item that has a parent is detached and its tree
        // node appended under the handler's tree, and items already at top level are left alone.
        if (destination == null) {
            ECData parent = null;
            for (final ECData dataUnit : data) {
                parent = dataUnit.getParent();
                if (parent != null) {
                    if (sourceParents != null) {
                        if (!sourceParents.contains(parent))
                            sourceParents.add(parent);
                    }
                    dataUnit.removeFromParent();
                    handler.getTree().add(dataUnit.getTree());
                    parentChanged = true;
                }
            }
        } else {
            for (final ECData dataUnit : data) {
                // parentChanged becomes true on acceptance even when the item already sits under
                // the destination and nothing moves.
                if (destination.acceptsChild(dataUnit) == 1) {
                    parentChanged = true;
                    if (destination.getUID() != dataUnit.getParentId()) {
                        final ECData parent = dataUnit.getParent();
                        if (parent != null && sourceParents != null) {
                            if (!sourceParents.contains(parent))
                                sourceParents.add(parent);
                        }
                        destination.addChild(dataUnit);
                    }
                }
            }
        }
        return parentChanged;
    }

    /**
     * Wraps the given items in a new component built from command, placed beside them under the
     * first item's parent. Returns null for null or empty input, or when nothing can be built.
     */
    public ECData createNewComponentAndMoveData(final List<ECData> data, final int command) {
        if (data == null)
            return null;

        if (data.size() == 0) {
            return null;
        }

        final ECData parent = data.get(0).getParent();

        final ECData newComponent = builder.buildNewDataWithCommand(command);

        if (newComponent == null)
            return null;

        if (this.idGenerator != null) {
            // The ID is generated with a null parent even when the component ends up nested.
            newComponent.setID(this.idGenerator.generateID(newComponent, null, dataList,false));
        }

        // At top level, every item is moved under the new component regardless of its own parent.
        if (parent == null) {
            dataList.add(newComponent);
            for (final ECData dataUnit : data) {
                newComponent.addChild(dataUnit);
            }
        } else if (parent.acceptsChild(newComponent) == 1) {
            dataList.add(newComponent);
            parent.addChild(newComponent);
            for (final ECData dataUnit : data) {
                if (dataUnit.getParentId() == parent.getUID())
                    newComponent.addChild(dataUnit);
            }
        }
        return newComponent;
    }

    public ECDataBuilder getBuilder()
    {return this.builder;}

    /**
     * Depth-first: each ECComponentXdo node becomes one ECData added to dataList, and its children
     * are visited even when that node built nothing. Non-component nodes and everything under them
     * are ignored. Returns the data built for the top node.
     */
    public ECData addCompTreeFromXDO(BaseXDO item)
    {
        if(item instanceof ECComponentXdo)
        {
            ECData data=new XDOtoECBuilder().buildDataFromXDO(item,this.builder.getOwnerUID(), this.builder.isLibBuilder());
            if(data!=null)
            {
                dataList.add(data);
            }
            Iterator<BaseXDO> iter=item.getChildren();
            while(iter.hasNext())
            {
                this.addCompTreeFromXDO(iter.next());
            }
            return data;
        }
        return null;
    }

    /**
     * Filters are combined with AND, and the first rejection stops checking that item. An empty
     * filter list returns every item, and null returns EMPTY_DATA_LIST.
     */
    public List<ECData> searchData(final List<AbstractFilter> filterList)
    {
        if(filterList==null)
            return EMPTY_DATA_LIST;

        final List<ECData> returnList= new ArrayList<>();

        boolean continueSearch=false;

        for(final ECData dataObj : dataList)
        {
            continueSearch=true;

            for(final AbstractFilter filter : filterList)
            {
                if(!filter.acceptsData(dataObj))
                {
                    continueSearch=false;
                    break;
                }
            }
            if(continueSearch)
            {returnList.add(dataObj);}
        }

        return returnList;
    }


    /**
     * compUnderEdit must be non-null and is skipped by reference. Under a non-container parent
     * only its siblings are checked; otherwise the check covers items with parent id -1 and the
     * children of containers that are not themselves top level. Null or blank ids never clash.
     */
    public boolean checkIDExist(final String id,final ECData compUnderEdit)
    {
        if(id==null) return false;
        if(id.isBlank()) return false;

        List<ECData> compList=this.dataList;

        boolean topLevel=true;
        // For example, editing a component whose non-container parent has children "J1" and "J2":
        // checking "J2" returns true, while "J3" returns false.
        final ECData parent=compUnderEdit.getParent();
        if(parent!=null)
        {
            if(!parent.isContainer())
            {
                topLevel=false;
                compList=parent.getChildList();
            }
        }
        if(compList==null)
            compList=new ArrayList<>();

        for(final ECData data : compList)
        {
            if(data==compUnderEdit)
                continue;

            if(!topLevel)
            {
                if(data.getID().equals(id))
                    return true;
            }
            else
            {
                if(data.getParentId()==-1)
                {
                    if(data.getID().equals(id))
                        return true;
                }
                else
                {
                    if(data.isContainer())
                    {
                        final List<ECData> childs=data.getChildList();
                        if(childs!=null)
                        {
                            for(final ECData child : childs)
                            {
                                if(child.getID().equals(id))
                                    return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The id is passed through StringUtils.removeIntegerStrFromTheEnd, and the result is the base
     * from which the generator picks the next ID. Null input returns null.
     */
    public String suggestNewID(final String id, final ECData currDataObj)
    {
        if(id==null || this.idGenerator==null)
            return null;
        final String baseStr= StringUtils.removeIntegerStrFromTheEnd(id);
        return idGenerator.generateNextComponentID(dataList,currDataObj,baseStr);
    }

    /**
     * Only an ECCompListXdo is loaded, and only its direct children are iterated. Loaded items are
     * appended, because dataList is not cleared first.
     */
    @Override
    public void fromXDO(BaseXDO baseXdoData) {

        if(baseXdoData instanceof ECCompListXdo)
        {
            final ECCompListXdo xdo=(ECCompListXdo)baseXdoData;
            // Counting resumes after the saved value; for example, a saved last build id of 41
            // sets the init count to 42.
            this.builder.setInitCount(xdo.getLastBuildId()+1);
            final XDOtoECBuilder xdoBuilder= new XDOtoECBuilder();

            final Iterator<BaseXDO> children=xdo.getChildren();
            ECData data=null;
            while(children.hasNext())
            {
                data=xdoBuilder.buildDataFromXDO(children.next(),this.builder.getOwnerUID(),this.builder.isLibBuilder());
                if(data!=null)
                {
                    this.dataList.add(data);
                }
            }
        }
    }

    /**
     * Writes the fixed name "ECComponentList", the builder's UID count as last build id (the value
     * fromXDO adds 1 to), and each item's XDO in list order. Items whose toXDO returns null are
     * left out.
     */
    @Override
    public BaseXDO toXDO() {
        final ECCompListXdo xdo=new ECCompListXdo();
        xdo.setName("ECComponentList");
        xdo.setLastBuildId(this.builder.getUidCount());

        BaseXDO childxdo=null;
        for(final ECData data : dataList)
        {
            childxdo=null;
            childxdo=data.toXDO();
            if(childxdo!=null)
            {
                xdo.add(childxdo);
            }
        }
        return xdo;
    }
}

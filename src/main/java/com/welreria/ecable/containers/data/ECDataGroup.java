/*
 * Abstract group that holds an ordered list of GroupDataEntry records, which point to other data
 * by UID. Entries come from data objects, from copies of another group's entries, or from the XDO.
 * After a load from data objects or from the XDO, each entry's index is reset to its list
 * position. revalidateDataEntries uses ECDataUtils.recoverData to try to repair entries whose UID
 * no longer resolves in the root handler.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.components.comparators.GroupDataIndexComparator;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.GroupDataEntry;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.io.xdo.ECDataGroupXdo;
import com.welreria.ecable.io.xdo.GroupDataEntryXdo;
import com.welreria.ecable.utils.ECDataUtils;
import com.onemileup.common.xdo.BaseXDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class ECDataGroup extends ECData {

	/**
	 * getDataList returns this list itself, so changes made by a caller change the group.
	 */
	private List<GroupDataEntry> dataList = new ArrayList<GroupDataEntry>();
	
	public ECDataGroup(int category, boolean libraryData) {
		super(category, libraryData);
		subType=ECDataTypes.SUB_DATA_GROUP;
	}
	
	public ECDataGroup(int category) {
		super(category);
		subType=ECDataTypes.SUB_DATA_GROUP;
	}
	
	public List<GroupDataEntry> getDataList() {
		return dataList;
	}
	
	public List<Long> getDataUIDs() {
		
		List<Long> uidList = new ArrayList<Long>(dataList.size());
		
		for (GroupDataEntry entry : dataList) {
			long uid_in_group = entry.getDataUID();
			// Entries with UID -1 are skipped, e.g. [5, -1, 7] gives [5, 7].
			if (uid_in_group != -1) {
				uidList.add(uid_in_group);
			}
		}
		
		return uidList;
	}
	
	public void setDataList(List<ECData> dataList) {
		// The list is cleared before the null check, so a null argument empties the group.
		this.dataList.clear();
		
		if (dataList == null) {
			return;
		}
		
		for (ECData child : dataList) {
			this.dataList.add(new GroupDataEntry(child));
		}
		
		reindexDataList();
	}
	
	public void setDataEntryList(List<GroupDataEntry> dataList) {
		this.dataList.clear();
		
		if (dataList==null) {
			return;
		}
		
		for (GroupDataEntry entry : dataList) {
			// Each entry is copied, and the copied indices are kept as they are, without
			// renumbering.
			this.dataList.add(entry.getCopy());
		}
	}
	
	private void reindexDataList() {
		for (int i = 0; i < dataList.size(); i++) {
			GroupDataEntry indexedEntry = dataList.get(i);
			indexedEntry.setIndex(i);
		}
	}
	
	public void revalidateDataEntries() {
		
		ECDataHandler dataHandler = getRootDataHandler();
		// Without a root data handler, nothing is checked.
		if (dataHandler == null) {
			return;
		}
		
		for (GroupDataEntry entry : dataList) {
			long uid_in_entry = entry.getDataUID();
			ECData data = dataHandler.getDataManger().getDataWithUID(uid_in_entry);
			// Only unresolved entries are touched; if recovery also returns null, the entry is
			// left unchanged.
			if (data == null) {
				data = ECDataUtils.recoverData(entry, dataHandler);
				if (data != null) {
					entry.initFromData(data);
				}
			}
		}
	}

	@Override
	protected void updateData(ECData other, boolean advancedCopyMode) {
		// When the source is not a group, nothing is copied, not even the base fields.
		if (other instanceof ECDataGroup) {
			setDataEntryList(((ECDataGroup)other).getDataList());
			super.updateData(other, advancedCopyMode);
		}
	}

	@Override
	public void fromXDO(BaseXDO xdo) {
		
		if (xdo==null) {
			return;
		}
		
		// The list is cleared first, so loading replaces the entries instead of adding to them.
		dataList.clear();
		
		super.fromXDO(xdo);
		
		ECDataGroupXdo datagroupxdo = (ECDataGroupXdo) xdo.matchChildToString("ECDataGroup");
		if (datagroupxdo!= null) {
			Iterator children_it = datagroupxdo.getChildren();
			while (children_it.hasNext()) {
				Object o = children_it.next();
				if (o instanceof GroupDataEntryXdo) {
					GroupDataEntryXdo entryxdo = (GroupDataEntryXdo) o;
					GroupDataEntry entry = new GroupDataEntry(entryxdo);
					dataList.add(entry);
				}
			}
			
			// A plain UID array is also read, and each element is cast to Long. These entries hold
			// only a UID and are appended after those read as entry children.
			List array = datagroupxdo.getArray();
			if (array != null) {
				for (Object o : array) {
					long uid_in_entry = (Long)o;
					GroupDataEntry entry = new GroupDataEntry(uid_in_entry);
					dataList.add(entry);
				}
			}
		}
		
		// The sort uses the stored indices and the renumbering follows it. For example, indices 3,
		// 7, 7 become 0, 1, 2, and the stable sort keeps tied entries in the order they were read.
		Collections.sort(dataList, new GroupDataIndexComparator());
		
		reindexDataList();
	}
	
	@Override
	public BaseXDO toXDO() {
		BaseXDO xdo = super.toXDO();
		
		ECDataGroupXdo datagroupxdo = new ECDataGroupXdo();
		
		// Entries are written in their current list order.
		for (GroupDataEntry entry : dataList) {
			datagroupxdo.add(entry.toXDO());
		}
		xdo.add(datagroupxdo);
		
		return xdo;
	}
}

/*
 * Keeps an ordered list of GroupDataEntry records that refer to data objects by UID rather than
 * holding the objects. fromXDO fills the list from entry children and from a plain UID array, then
 * sorts it with GroupDataIndexComparator, and toXDO writes every entry back as a child.
 * reinitializeComponent resolves each UID through the root data handler, trying recovery for
 * missing ones, and passes the resolved objects to refreshData, which is a no-op here for
 * subclasses to override.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.components.comparators.GroupDataIndexComparator;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.GroupDataEntry;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.io.xdo.ECDataGroupXdo;
import com.welreria.ecable.io.xdo.GroupDataEntryXdo;
import com.welreria.ecable.utils.ECDataUtils;
import com.onemileup.common.xdo.BaseXDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class ECCompDataGroup extends ECDataUI {
	
	/**
	 * getDataList returns this list itself, so changes by callers alter the group.
	 */
	private List<GroupDataEntry> dataList = new ArrayList<GroupDataEntry>(); 

	public ECCompDataGroup(int type) {
		super(type, ECDataTypes.SUB_DATA_GROUP);
	}
	
	public List<GroupDataEntry> getDataList() {
		return dataList;
	}
	
	public void setDataList(List<ECData> list) {
		// Cleared first; a null list leaves the group empty.
		dataList.clear();
		if (list == null) return;
		for (ECData d:list) {
			dataList.add(new GroupDataEntry(d));
		}
	}
	
	public void setDataEntryList(List<GroupDataEntry> list) {
		dataList.clear();
		if (list == null) return;
		for (GroupDataEntry d:list) {
			// Stores each entry's getCopy() result rather than the entry passed in.
			dataList.add(d.getCopy());
		}
	}
	
	@Override
	/** Rebuilds the data objects of the group from the root data handler */
	public void reinitializeComponent() {
		List<ECData> freshDataList = new ArrayList<ECData>();
		// getData() must not be null here; a null handler returns before refreshData is called.
		ECDataHandler handler = getData().getRootDataHandler();
		if (handler == null) return;
		// Setup data list based on all existing data objects
		for (Iterator iterator = dataList.iterator(); iterator.hasNext();) {
			GroupDataEntry entry = (GroupDataEntry) iterator.next();
			ECData data = handler.getDataManger().getDataWithUID(entry.getDataUID());
			// If recovery succeeds, the entry is re-initialised from the recovered data; if it
			// fails, the entry stays in dataList but is left out of the fresh list.
			if (data == null) {
				// Try to recover missing data
				data = ECDataUtils.recoverData(entry, handler);
				if (data != null) entry.initFromData(data);
			}
			if (data != null) freshDataList.add(data);
		}
		refreshData(freshDataList);
	}
	
	/** Update old data list with new entries */
	protected void refreshData(List<ECData> dataList) {
		// Default does nothing.
		return;
	}
	
	/** Data group is never locked */
	@Override
	public boolean isLocked()  {
		return false;
	}
	
	@Override
	public void fromXDO(BaseXDO obj) {
		if (obj == null) return;
		super.fromXDO(obj);
		ECDataGroupXdo xdo = (ECDataGroupXdo) obj.matchChildToString("ECDataGroup");
		if (xdo != null) {
			// Find data
			for (Iterator iterator = xdo.getChildren(); iterator.hasNext();) {
				Object child = iterator.next();
				if (child instanceof GroupDataEntryXdo) {
					GroupDataEntryXdo e = (GroupDataEntryXdo)child;
					// Entries are appended to whatever dataList already holds; it is not cleared
					// first.
					dataList.add(new GroupDataEntry(e));
				}	
			}	
			// Add data stored as plain UID array
			List arraY = xdo.getArray();
			if (arraY != null) {
				for (Iterator<Long> iterator = arraY.iterator(); iterator.hasNext();) {
					Long entry = iterator.next();
					dataList.add(new GroupDataEntry(entry.longValue()));
				}
			}
		}
		// Sorting runs even when no ECDataGroup child was found.
		Collections.sort(dataList, new GroupDataIndexComparator());
	}
	
	@Override
	public BaseXDO toXDO() {
		BaseXDO xdo = super.toXDO();
		ECDataGroupXdo dataGroup = new ECDataGroupXdo();
		for (Iterator<GroupDataEntry> iterator = dataList.iterator(); iterator.hasNext();) {
			GroupDataEntry entry = iterator.next();
			// Only the entry form is written, so UIDs loaded from the plain array are saved back
			// as entries.
			dataGroup.add(entry.toXDO());
		}
		xdo.add(dataGroup);
		return xdo;
	}
	
	@Override
	public void updateData(ECDataUI ui, boolean flipCopy) {
		// For any other kind of UI nothing is copied, not even the superclass state.
		if (ui instanceof ECCompDataGroup) {
			ECCompDataGroup oldGroup = (ECCompDataGroup) ui;
			super.updateData(ui, flipCopy);
			setDataEntryList(oldGroup.getDataList());
		}
	}
}

/*
 * Models a mating between two ECData ends, kept both as direct references in a two-slot array and
 * as UIDs for persistence. The constructor and setters fill a slot and record its UID. toXDO
 * writes those UIDs under the base RelationXdo, and fromXDO reads them back. After loading,
 * connectsData restores each slot by matching a candidate's UID. isActive, containsData and
 * removeData all compare the direct references by identity.
 */
package com.welreria.ecable.containers.relations;

import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.io.xdo.RelationConnectionXdo;
import com.onemileup.common.xdo.BaseXDO;

import java.util.List;

/**
 * This class represents a relation of two components data.
 */
public class RelationMate extends SimpleRelation {

	/**
	 * Slot 0 is the first end and slot 1 the second; getData returns this array itself, so a
	 * caller writing into it changes the relation.
	 */
	private ECData[] data = new ECData[2];
	private long uid1 = 0;
	private long uid2 = 0;

	public RelationMate() {
		super(1001);
	}

	public RelationMate(ECData con1, ECData con2) {
		super(1001);
		setCon1(con1);
		setCon2(con2);
	}

	/**
	 * A null argument clears the slot but leaves uid1 as it was, so toXDO still writes the earlier
	 * UID.
	 */
	public void setCon1(ECData data) {
		this.data[0] = data;
		if (data != null) {
			uid1 = data.getUID();
		}
	}

	public void setCon2(ECData data) {
		this.data[1] = data;
		if (data != null) {
			uid2 = data.getUID();
		}
	}

	/**
	 * If we have exactly one of our data points in the list, the missing data
	 * is put in the ECData list.
	 */
	@Override
	public void getMissingData(List<ECDataUI> ds, List<ECData> missingData) {
		if (ds == null || missingData == null) {
			return;
		}
		boolean contains1 = false;
		boolean contains2 = false;
		for (ECDataUI d : ds) {
			// Matching is by identity, and the else-if means a UI whose data fills both slots sets
			// only contains1.
			if (d.getData() == this.data[0]) {
				contains1 = true;
			}
			else if (d.getData() == this.data[1]) {
				contains2 = true;
			}
		}
		// Both ends found, or neither, ends the call here. Example: ds holds only the UI of
		// data[0], so contains1 is true and contains2 false, and data[1] is appended once.
		if (contains1 == contains2) {
			return;
		}
		if (contains1) {
			if (!missingData.contains(this.data[1])) {
				missingData.add(this.data[1]);
			}
		}
		else {
			if (!missingData.contains(this.data[0])) {
				missingData.add(this.data[0]);
			}
		}
	}

	@Override
	public boolean isActive() {
		if (this.data[0] == null || this.data[1] == null) {
			return false;
		}
		return true;
	}

	@Override
	public void removeData(ECData data) {
		// Only the first matching slot is cleared, and uid1 and uid2 stay set, so connectsData can
		// refill the slot later.
		if (data == this.data[0]) {
			this.data[0] = null;
		}
		else if (data == this.data[1]) {
			this.data[1] = null;
		}
	}

	@Override
	public void fromXDO(BaseXDO _xdo) {
		super.fromXDO(_xdo);
		// The UIDs come from the "RelationConnection" child that toXDO adds; without such a child
		// they keep their current values.
		Object child = _xdo.matchChildToString("RelationConnection");
		if (child instanceof RelationConnectionXdo) {
			RelationConnectionXdo rXdo = (RelationConnectionXdo) child;
			uid1 = rXdo.getConUID1();
			uid2 = rXdo.getConUID2();
		}
	}

	@Override
	public BaseXDO toXDO() {
		BaseXDO xdo = super.toXDO();
		RelationConnectionXdo rXdo = new RelationConnectionXdo();
		rXdo.setConUID1(uid1);
		rXdo.setConUID2(uid2);
		xdo.add(rXdo);
		return xdo;
	}

	@Override
	public String getTreeName() {
		// String concatenation prints a missing end as "null", for example "Mating (A<->null)"
		// after removeData on the second end.
		return "Mating" + " (" + data[0] + "<->" + data[1] + ")";
	}

	public String getEditorValue() {
		return getTreeName();
	}

	@Override
	public boolean containsData(ECData _data) {
		if (_data == this.data[0] || _data == this.data[1]) {
			return true;
		}
		return false;
	}

	/**
	 * If the UID stored in either relation point is the same as the UID of
	 * the passed object the object is set.
	 */
	@Override
	public void connectsData(ECData _data) {
		if (_data == null) {
			return;
		}
		// When uid1 equals uid2 the else-if fills only slot 0.
		if (_data.getUID() == uid1) {
			this.data[0] = _data;
		}
		else if (_data.getUID() == uid2) {
			this.data[1] = _data;
		}
	}

	@Override
	public String toString() {
		return "Mating" + " (" + data[0] + "<->" + data[1] + ")";
	}

	@Override
	public ECData[] getData() {
		return data;
	}

	@Override
	public ECData getDataOfInterest() {
		return data[0];
	}
}

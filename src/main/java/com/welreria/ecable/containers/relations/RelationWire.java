/*
 * Links two connection ECData objects through a wire ECData, held in a three-slot array and
 * mirrored by three UIDs for persistence. Setters record both the reference and the UID. toXDO
 * appends a RelationConnectionXdo with all three UIDs, and fromXDO finds that child by string
 * match and reloads them. connectsData then rebuilds the references by UID. getMissingData lets a
 * caller pull in a wire whose two ends are in the list but which is not shown itself.
 */
package com.welreria.ecable.containers.relations;

import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.io.xdo.RelationConnectionXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;

import java.util.List;

import javax.swing.Icon;

/**
 * This class represents a relation of two components data and a wire data.
 * The data is referenced directly and, for persistence, by UID.
 */
public class RelationWire extends SimpleRelation {

	/**
	 * Indexes 0 and 1 are the connections and 2 is the wire; getData returns this array itself.
	 */
	private ECData[] d = new ECData[3];
	private long conUID1 = 0;
	private long conUID2 = 0;
	private long wireUID = 0;

	public RelationWire() {
		super(1000);
	}

	public RelationWire(ECData con1, ECData con2, ECData wire) {
		super(1000);
		setCon1(con1);
		setCon2(con2);
		setWire(wire);
	}

	public ECData getCon1() {
		return this.d[0];
	}

	public ECData getCon2() {
		return this.d[1];
	}

	public void setCon1(ECData data) {
		this.d[0] = data;
		if (data != null) {
			conUID1 = data.getUID();
		}
	}

	public void setCon2(ECData data) {
		this.d[1] = data;
		if (data != null) {
			conUID2 = data.getUID();
		}
	}

	public void setWire(ECData data) {
		this.d[2] = data;
		if (data != null) {
			wireUID = data.getUID();
		}
	}

	/**
	 * If we have both of connection data points in the list, but no visible
	 * wire data, the missing wire data is put in the ECData list.
	 */
	@Override
	public void getMissingData(List<ECDataUI> ds, List<ECData> missingData) {
		if (ds == null || missingData == null) {
			return;
		}
		boolean contains1 = false;
		boolean contains2 = false;
		boolean containsW = false;
		for (ECDataUI d : ds) {
			// Slot 0 counts even when its UI is hidden, while slot 1 and the wire count only when
			// their UI is visible.
			if (d.getData() == this.d[0]) {
				contains1 = true;
			}
			else if (d.getData() == this.d[1]) {
				if (!d.isHidden()) {
					contains2 = true;
				}
			}
			else if (d.getData() == this.d[2]) {
				if (!d.isHidden()) {
					containsW = true;
				}
			}
		}
		// Example: ds has visible UIs for d[0] and d[1] and none for the wire, so the wire is
		// appended unless missingData already holds it. If the wire's UI is present and visible,
		// nothing is added.
		if (containsW == false && contains1 && contains2) {
			if (!missingData.contains(this.d[2])) {
				missingData.add(this.d[2]);
			}
		}
	}

	@Override
	public boolean isActive() {
		// All three slots must be set, so removeData on any one of them makes the relation report
		// inactive.
		if (this.d[2] == null || this.d[0] == null || this.d[1] == null) {
			return false;
		}
		return true;
	}

	/**
	 * Removes an object from the reference
	 */
	@Override
	public void removeData(ECData _data) {
		// The UIDs are kept, so connectsData with the same object can refill the cleared slot.
		if (_data == this.d[0]) {
			this.d[0] = null;
		}
		else if (_data == this.d[1]) {
			this.d[1] = null;
		}
		else if (_data == this.d[2]) {
			this.d[2] = null;
		}
	}

	/**
	 * Reads the UIDs of the data objects included in the relation from the
	 * XDO.
	 */
	@Override
	public void fromXDO(BaseXDO _xdo) {
		super.fromXDO(_xdo);
		// As in RelationMate, the UIDs are taken from a child of the passed XDO that is matched
		// against the string "RelationConnection". If no child matches, the UIDs keep their
		// values.
		Object child = _xdo.matchChildToString("RelationConnection");
		if (child instanceof RelationConnectionXdo) {
			RelationConnectionXdo rXdo = (RelationConnectionXdo) child;
			conUID1 = rXdo.getConUID1();
			conUID2 = rXdo.getConUID2();
			wireUID = rXdo.getWireUID();
		}
	}

	@Override
	public BaseXDO toXDO() {
		BaseXDO xdo = super.toXDO();
		RelationConnectionXdo rXdo = new RelationConnectionXdo();
		rXdo.setConUID1(conUID1);
		rXdo.setConUID2(conUID2);
		rXdo.setWireUID(wireUID);
		xdo.add(rXdo);
		return xdo;
	}

	@Override
	public Icon getTreeIcon() {
		return ECResources.getInstance().TREE_ICON_NEW;
	}

	@Override
	public String getTreeName() {
		return this.d[2] + " (" + this.d[0] + " -> " + this.d[1] + ")";
	}

	public String getEditorValue() {
		return getTreeName();
	}

	@Override
	public boolean containsData(ECData _data) {
		if (_data == this.d[0] || _data == this.d[1] || _data == this.d[2]) {
			return true;
		}
		return false;
	}

	/**
	 * If the UID stored in any relation point is the same as the UID of the
	 * passed object the object is set.
	 */
	@Override
	public void connectsData(ECData _data) {
		if (_data == null) {
			return;
		}
		// Matching order is conUID1, then conUID2, then wireUID; a data whose UID equals more than
		// one of them fills only the first of those slots.
		if (_data.getUID() == conUID1) {
			this.d[0] = _data;
		}
		else if (_data.getUID() == conUID2) {
			this.d[1] = _data;
		}
		else if (_data.getUID() == wireUID) {
			this.d[2] = _data;
		}
	}

	@Override
	public String toString() {
		return this.d[2] + " (" + this.d[0] + " -> " + this.d[1] + ")";
	}

	@Override
	public ECData[] getData() {
		return this.d;
	}

	@Override
	public ECData getDataOfInterest() {
		// Here the wire, not one of the ends, is the data of interest.
		return this.d[2];
	}
}

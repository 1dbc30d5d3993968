/*
 * Keeps the wire relation of RelationWire over ECDataUI objects, on the SimpleUIRelation base with
 * type code 1002. Slots and UIDs follow the same layout and lifecycle: setters record both, toXDO
 * and fromXDO exchange the three UIDs through a RelationConnectionXdo child, and connectsData
 * resolves the UI references by UID after loading. It has no getMissingData or removeData of its
 * own, so the base no-ops apply.
 */
package com.welreria.ecable.containers.relations;

import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.io.xdo.RelationConnectionXdo;
import com.onemileup.common.xdo.BaseXDO;

/**
 * This class represents a relation of two components data and a wire data,
 * holding references to the UI versions of the data. For persistence the
 * UID based references are used.
 */
public class RelationWireUI extends SimpleUIRelation {

	/**
	 * Indexes 0 and 1 hold the connection UIs and 2 holds the wire UI; getData returns this array
	 * itself.
	 */
	private ECDataUI[] d = new ECDataUI[3];
	private long conUID1 = 0;
	private long conUID2 = 0;
	private long wireUID = 0;

	public RelationWireUI() {
		super(1002);
	}

	public RelationWireUI(ECDataUI con1, ECDataUI con2, ECDataUI wire) {
		super(1002);
		setCon1(con1);
		setCon2(con2);
		setWire(wire);
	}

	public ECDataUI getCon1() {
		return this.d[0];
	}

	public ECDataUI getCon2() {
		return this.d[1];
	}

	public void setCon1(ECDataUI ui) {
		this.d[0] = ui;
		if (ui != null) {
			conUID1 = ui.getUID();
		}
	}

	public void setCon2(ECDataUI ui) {
		this.d[1] = ui;
		if (ui != null) {
			conUID2 = ui.getUID();
		}
	}

	public void setWire(ECDataUI ui) {
		this.d[2] = ui;
		if (ui != null) {
			wireUID = ui.getUID();
		}
	}

	@Override
	public boolean isActive() {
		// Active only once all three UI slots are filled, for example after connectsData has been
		// called with an object matching each of the three UIDs.
		if (this.d[2] == null || this.d[0] == null || this.d[1] == null) {
			return false;
		}
		return true;
	}

	/**
	 * Reads the UIDs of the data objects included in the relation from the
	 * XDO.
	 */
	@Override
	public void fromXDO(BaseXDO _xdo) {
		super.fromXDO(_xdo);
		// The child is looked up by string match; with no matching child the three UIDs stay
		// unchanged.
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
	public String getTreeName() {
		return this.d[2] + " (" + this.d[0] + " -> " + this.d[1] + ")";
	}

	public String getEditorValue() {
		return getTreeName();
	}

	@Override
	public ECDataUI[] getData() {
		return this.d;
	}

	@Override
	public ECDataUI getDataOfInterest() {
		return this.d[2];
	}

	@Override
	public String toString() {
		return this.d[2] + " (" + this.d[0] + " -> " + this.d[1] + ")";
	}

	@Override
	public boolean containsData(ECDataUI _data) {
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
	public void connectsData(ECDataUI _data) {
		if (_data == null) {
			return;
		}
		// A UID that equals several stored UIDs fills only the first slot in this order.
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
}

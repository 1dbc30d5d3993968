/*
 * Holds the same two-ended mating as RelationMate, but over ECDataUI objects and on the
 * SimpleUIRelation base with type code 1003. Each setter stores the UI and its UID. toXDO and
 * fromXDO carry the UIDs in a RelationConnectionXdo, and connectsData restores the slots by UID
 * after loading.
 */
package com.welreria.ecable.containers.relations;

import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.io.xdo.RelationConnectionXdo;
import com.onemileup.common.xdo.BaseXDO;

public class RelationMateUI extends SimpleUIRelation {

	private ECDataUI[] data = new ECDataUI[2];
	private long uid1 = 0;
	private long uid2 = 0;

	public RelationMateUI() {
		super(1003);
	}

	public RelationMateUI(ECDataUI con1, ECDataUI con2) {
		super(1003);
		setCon1(con1);
		setCon2(con2);
	}

	/**
	 * A null argument leaves uid1 unchanged, so a later toXDO still writes the old UID.
	 */
	public void setCon1(ECDataUI ui) {
		this.data[0] = ui;
		if (ui != null) {
			uid1 = ui.getUID();
		}
	}

	public void setCon2(ECDataUI ui) {
		this.data[1] = ui;
		if (ui != null) {
			uid2 = ui.getUID();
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
	public boolean containsData(ECDataUI _data) {
		if (_data == this.data[0] || _data == this.data[1]) {
			return true;
		}
		return false;
	}

	@Override
	public void connectsData(ECDataUI _data) {
		if (_data == null) {
			return;
		}
		// Checked in order, so a match on uid1 wins; when both UIDs are equal, slot 1 is never
		// filled this way.
		if (_data.getUID() == uid1) {
			this.data[0] = _data;
		}
		else if (_data.getUID() == uid2) {
			this.data[1] = _data;
		}
	}

	@Override
	public ECDataUI[] getData() {
		return data;
	}

	@Override
	public ECDataUI getDataOfInterest() {
		return data[0];
	}

	@Override
	public String getTreeName() {
		return "Mating" + " (" + data[0] + "<->" + data[1] + ")";
	}

	public String getEditorValue() {
		return getTreeName();
	}

	@Override
	public String toString() {
		return "Mating" + " (" + data[0] + "<->" + data[1] + ")";
	}

	@Override
	public void fromXDO(BaseXDO _xdo) {
		super.fromXDO(_xdo);
		// As in RelationMate, the UIDs come from the "RelationConnection" child that toXDO adds;
		// without such a child they stay unchanged.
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
}

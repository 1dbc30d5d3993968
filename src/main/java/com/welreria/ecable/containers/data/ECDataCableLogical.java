/*
 * Describes a logical cable (type 20, subtype 1) that is hidden in the tree, kept out of the BOM
 * by default and not part of the graphical child structure. Color text and length live only in
 * memory here: toXDO appends an empty ECCableLogicalXdo marker and fromXDO reads only the base
 * data, so neither field is saved or restored by this class.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.io.xdo.ECCableLogicalXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;

import javax.swing.Icon;

public class ECDataCableLogical extends ECData {
	private String colorTxt = "";
	private String length = "";

	public ECDataCableLogical() {
		super(ECDataTypes.CABLE_LOGICAL);
		name = "<>";
		ID = name;
		subType = ECDataTypes.SUB_TYPE_WIRE;
	}

	public ECDataCableLogical(boolean libData) {
		super(ECDataTypes.CABLE_LOGICAL, libData);
		name = "<>";
		ID = name;
		subType = ECDataTypes.SUB_TYPE_WIRE;
	}

	public String getColor() {
		return colorTxt;
	}

	public void setColor(String colorTxt) {
		this.colorTxt = colorTxt;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	@Override
	public boolean isPartOfGraphicalChildStracture() {
		return false;
	}

	@Override
	public void copyData(ECData other, boolean strict) {
		updateData(other, strict);
	}

	@Override
	public ECDataCableLogical getCopy() {
		// Built with the no-argument constructor, so the copy is not library data whatever this
		// instance is.
		ECDataCableLogical copy = new ECDataCableLogical();
		copy.updateData(this);
		return copy;
	}

	@Override
	public void fromXDO(BaseXDO baseXDO) {
		super.fromXDO(baseXDO);
	}

	@Override
	public BaseXDO toXDO() {
		BaseXDO xdo = super.toXDO();
		ECCableLogicalXdo assemblyUIBaseXDO = new ECCableLogicalXdo();
		xdo.add(assemblyUIBaseXDO);
		return xdo;
	}

	@Override
	public boolean isTreeNodeHidden() {
		return true;
	}

	@Override
	public boolean isInBOMByDefault() {
		return false;
	}
	
	@Override
	public Icon getTreeIcon() {
		return ECResources.getInstance().TREE_CABLE;
	}
}

/*
 * Represents a connection element (type code 6, subType 2) that holds no state beyond ECData. It
 * is hidden from the tree, kept out of the BOM, and accepts connections only from type 4 data,
 * while connectionListSelection rejects that same type. Serialization adds an empty
 * ECConnectionXdo child to the base record.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.io.xdo.ECConnectionXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;

import java.util.List;

import javax.swing.Icon;

public class ECDataConnection extends ECData {

	
	/* ****************************
	 * Constructor
	 * ****************************
	 */
	
	public ECDataConnection(){
		super(ECDataTypes.CONNECTION);
		
		name="<>";
		ID=name;
		subType=ECDataTypes.SUB_TYPE_CONTACT_POINT;
	}
		
	public ECDataConnection(boolean libData){
		super(ECDataTypes.CONNECTION, libData);
		
		name="<>";
		ID=name;
		subType=ECDataTypes.SUB_TYPE_CONTACT_POINT;
	}
	
	/*
	 * **********************
	 * Copy
	 * **********************
	 */
	
	@Override
	public void copyData(ECData o, boolean extendedUI) {
		// Only base data is copied, because this class adds no fields.
		updateData(o, extendedUI);
		
	}

	@Override
	public ECData getCopy() {
		ECDataConnection c=new ECDataConnection(isLibraryData());
		c.updateData(this);
		
		return c;
	}

	/*
	 * **************************
	 * Tree
	 * **************************
	 */

	@Override
	public boolean isTreeNodeHidden() {
		return true;
	}

	@Override
	public boolean isInBOMByDefault() {
		return false;
	}
	
	@Override
	public boolean connectionListSelection(ECData o) {
		// Returns false for type 4, the only type acceptsConnection admits.
		if(o.getType()==ECDataTypes.CONDUCTOR)
			return false;
		
		return true;
	}

	/*
	 * **********************
	 * Connection
	 * **********************
	 */
	
	@Override
	public int acceptsConnection(ECData o) {
		if ((o != null) && (o.getType() == ECDataTypes.CONDUCTOR))
			return 1;

		return 0;
	}
	
	/*
	 * ******************
	 * XDO
	 * ******************
	 */
	
	@Override
	public void fromXDO(BaseXDO data) {
		super.fromXDO(data);
		
		
	}

	@Override
	public BaseXDO toXDO() {
		BaseXDO xData = super.toXDO();
		
		// An empty child record is added, so the saved data carries a connection entry.
		ECConnectionXdo cData=new ECConnectionXdo();
		
		xData.add(cData);
		
		return xData;
	}
	
	/*
	 * *********************
	 * Graphic
	 * *********************
	 */
	
	@Override
	public Icon getTreeIcon() {
		return ECResources.getInstance().TREE_CONNECTION;
	}

	@Override
	public void getPropertiesDisplayableKeys(List<String> list) {
		// These keys come before the keys the base class appends.
		list.add("Type");
		list.add("Part Number");
		list.add("Description");
		list.add("Manufacturer");
		list.add("Extra Properties");
		list.add("Tools");
		list.add("Note");
		list.add("reset_default");
		list.add("Add to BOM");
		
		super.getPropertiesDisplayableKeys(list);
	}
	
	@Override
	public Boolean getAddToBomValue() {
		// Always false, consistent with isInBOMByDefault.
		return false;
	}
	
}

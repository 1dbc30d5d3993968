/*
 * Models a connector (type code 7) whose only extra state is conType, one of the TYPE_ constants.
 * Its tree orders children with the connector comparator, and it accepts children of type codes 8,
 * 10003, 5 and 102. conType travels three ways: copies, a child record keyed "ECConnector" in
 * toXDO and fromXDO, and the "Connector Subtype" property used by getDataWithKey and
 * setDataWithKey. Position requests from children and performConnection are empty overrides, so
 * nothing happens here for them.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.global.GlobalComparators;
import com.welreria.ecable.io.xdo.ECConnectorXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;

import java.util.List;

import javax.swing.Icon;

public class ECDataConnector extends ECData {

	public static final int TYPE_SYMMETRIC = 3;

	public static final int TYPE_RECEPTACLE = 2;

	public static final int TYPE_PLUG = 1;

	public static final int TYPE_UNDEFINED = 0;

	/*
	 * One of types: TYPE_SYMMETRIC , TYPE_RECEPTACLE, TYPE_PLUG, TYPE_UNDEFINED
	 */
	private int conType;

	/*
	 * ****************************************
	 * Constructor
	 * ****************************************
	 */

	public ECDataConnector() {
		super(ECDataTypes.CONNECTOR);
		conType = TYPE_UNDEFINED;

		name = "<>";
		ID = name;

		// The comparator is installed right after base construction, so every child added later is
		// ordered by it.
		getTree().setComparator(GlobalComparators.connectorComparator);
	}

	public ECDataConnector(boolean libData) {
		super(ECDataTypes.CONNECTOR, libData);
		conType = TYPE_UNDEFINED;
		name = "<>";
		ID = name;

		getTree().setComparator(GlobalComparators.connectorComparator);
	}

	/*
	 * ****************************************
	 * Public
	 * ****************************************
	 */

	public void setConnectorType(int type) {
		// The value is not checked, so any int may be stored.
		conType = type;
	}

	public int getConnectorType() {
		return conType;
	}

	/**
	 * Any value other than 1, 2 or 3 reports "undefined".
	 */
	public String getConnectorTypeString() {
		if (conType == TYPE_SYMMETRIC)
			return "symetric";
		else if (conType == TYPE_RECEPTACLE)
			return "receptacle";
		else if (conType == TYPE_PLUG)
			return "plug";

		return "undefined";
	}

	@Override
	protected boolean isHarnessNode() {
		return true;
	}

	@Override
	public String getComponentName() {
		return "Connector";
	}

	@Override
	public boolean connectionListSelection(ECData o) {
		
		if(o==null)
			return false;

		// Only other connectors, type code 7, are selectable in the connection list.
		if (o.getType() == ECDataTypes.CONNECTOR)
			return true;

		return false;
	}

	@Override
	public void childRequestChangePosition(float x, float y, ECData o) {

	}

	@Override
	public int acceptsChild(ECData o, boolean checkTotal) {
		if (o == null)
			return 0;

		if ((o.getType() == ECDataTypes.CONTACT) || (o.getType() == ECDataTypes.FILE_REFERENCE) || (o.getType() == ECDataTypes.CONDUCTOR_ATTACH_POINT)
				|| (o.getType() == ECDataTypes.NOTE)) {
			// The duplicate check runs only when checkTotal is set; otherwise a matching type is
			// accepted even if it is already a child.
			if (checkTotal && containsChild(o))
				return 0;

			return 1;
		}

		return 0;
	}

	@Override
	protected void performConnection(ECData o) {

	}

	/*
	 * *****************************
	 * Copy
	 * *****************************
	 */

	@Override
	public void copyData(ECData o, boolean extendedUI) {
		updateData(o, extendedUI);

		if ((o != null) && (o instanceof ECDataConnector)) {
			ECDataConnector c = (ECDataConnector) o;

			setConnectorType(c.getConnectorType());
		}
	}

	@Override
	public ECDataConnector getCopy() {
		ECDataConnector c = new ECDataConnector(isLibraryData());

		c.updateData(this);

		c.setConnectorType(getConnectorType());

		return c;
	}

	/*
	 * ****************************
	 * XDO
	 * *****************************
	 */

	@Override
	public void fromXDO(BaseXDO data) {
		if (data == null)
			return;

		super.fromXDO(data);

		ECConnectorXdo cData = (ECConnectorXdo) data.matchChildToString("ECConnector");
		if (cData != null) {
			// When the record is missing, the current type is kept.
			setConnectorType(cData.getConnectorType());
		}
	}

	@Override
	public BaseXDO toXDO() {
		BaseXDO xData = super.toXDO();

		ECConnectorXdo cData = new ECConnectorXdo();
		cData.setConnectorType(conType);

		xData.add(cData);

		return xData;
	}

	/*
	 * *****************************
	 * Graphic
	 * *****************************
	 */

	@Override
	public Icon getTreeIcon() {
		return ECResources.getInstance().TREE_CONNECTOR;

	}

	@Override
	public Object getDataWithKey(String key) {
		if (key == "Connector Subtype")
			return conType;

		return super.getDataWithKey(key);
	}

	@Override
	public boolean setDataWithKey(Object o, String key) {
		if (key == "Connector Subtype") {
			// A non-Integer value leaves conType unchanged, but the base class still receives the
			// key, and its result is returned.
			if (o instanceof Integer) {
				conType = (Integer) o;
			}
		}

		return super.setDataWithKey(o, key);
	}

	@Override
	public void getPropertiesDisplayableKeys(List<String> list) {
		list.add("Type");
		list.add("Part Number");
		list.add("Description");
		list.add("Manufacturer");
		// This key is the one served by getDataWithKey and setDataWithKey.
		list.add("Connector Subtype");
		list.add("Number of Contacts");
		list.add("Valid Mates");
		list.add("Accessories");
		list.add("Extra Properties");
		list.add("Tools");
		list.add("Note");
		list.add("reset_default");
		list.add("Add to BOM");

		super.getPropertiesDisplayableKeys(list);
	}
}

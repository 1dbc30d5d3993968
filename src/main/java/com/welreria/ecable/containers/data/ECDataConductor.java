/*
 * Holds one conductor: its line look, gauge, text and numeric length, override length and two
 * terminations, plus persistence through ECConductorXdo. getDataWithKey and setDataWithKey serve
 * the property sheet by key; for length keys a parent of type 2 is asked first, so a conductor
 * inside one reports that parent's values, and only a conductor without one answers from its own
 * fields. copyData, getCopy, fromXDO and toXDO each move the same set of fields and must be kept
 * in step when a field is added.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.Gauge;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.io.xdo.ECConductorXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.Bundle;

import java.awt.Color;
import java.util.List;

import javax.swing.Icon;

public class ECDataConductor extends ECData {

	/**
	 * Returned by getBundleKeys as the keys this component offers.
	 */
	private static final String[] dKeys = {
			"ID",
			"Type",
			"Part Number",
			"Length",
			"Gauge",
			"Color Text",
			"Description",
			"Note",
			"Manufacturer" };
	
	private Color color = Color.BLACK;
	private int lineType = 0;
	private Gauge gauge = new Gauge();

	private boolean hidden = false;
	private String colorTxt = "";
	/**
	 * Free text length, separate from lengthNum and lengthUnit, which the "Length" reading uses.
	 */
	private String length = "";
	private float lengthNum = 0;
	private String lengthUnit = "cm";
	private String term1 = "";
	private String term2 = "";
	/**
	 * -1 means no override; any other value replaces lengthNum when length is read.
	 */
	private float owLength = -1;

	public ECDataConductor() {
		super(ECDataTypes.CONDUCTOR);
		name = "<>";
		ID = name;
		subType = ECDataTypes.SUB_TYPE_WIRE;
	}

	public ECDataConductor(boolean libData) {
		super(ECDataTypes.CONDUCTOR, libData);
		name = "<>";
		ID = name;
		subType = ECDataTypes.SUB_TYPE_WIRE;
	}

	@Override
	public void setHidden(boolean hidden) {
		if (this.hidden == hidden)
			return;
		this.hidden = hidden;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setLength(float num) {
		this.lengthNum = num;
	}

	public void setLengthUnit(String unit) {
		this.lengthUnit = unit;
	}

	public float getLengthNum() {
		return lengthNum;
	}

	public String getLengthUnit() {
		return lengthUnit;
	}

	public String getColor() {
		return colorTxt;
	}

	public void setColor(String colorTxt) {
		this.colorTxt = colorTxt;
	}

	public String getTerm1() {
		return term1;
	}

	public void setTerm1(String term1) {
		this.term1 = term1;
	}

	public String getTerm2() {
		return term2;
	}

	public void setTerm2(String term2) {
		this.term2 = term2;
	}
	
	public void setGaugeUnit(int value) {
		this.gauge.setUnit(value);
	}

	public void setGaugeValue(int value) {
		this.gauge.setValue(value);
	}

	public int getGaugeUnit() {
		return this.gauge.getUnit();
	}

	public int getGaugeValue() {
		return this.gauge.getValue();
	}
	
	public Color getLineColor() {
		return color;
	}

	public int getLineType() {
		return lineType;
	}
	
	public void setLineColor(Color color) {
		if (color == null)
			return;
		this.color = color;
	}

	public void setLineType(int type) {
		this.lineType = type;
	}

	public void setOverwriteLength(float length) {
		owLength = length;
	}
	
	public float getLengthOverwrite() {
		return owLength;
	}
	
	@Override
	public boolean isPartOfGraphicalChildStracture() {
		return false;
	}

	@Override
	public void updateStaticData(ECData other) {
		if (other == null)
			return;
		if (other instanceof ECDataConductor) {
			ECDataConductor conductor = (ECDataConductor) other;
			this.owLength = conductor.owLength;
			this.length = conductor.length;
			this.lengthNum = conductor.lengthNum;
			this.lengthUnit = conductor.lengthUnit;
		}
	}

	@Override
	public boolean isBomAvailable() {
		// The BOM entry is offered only when no parent of type 2 is found, so
		// getPropertiesDisplayableKeys adds "Add to BOM" only then.
		ECData parent = getNextParentOfType(ECDataTypes.CABLE);
		if (parent != null)
			return false;
		return true;
	}

	@Override
	public String getComponentName() {
		return "Conductor";
	}
	
	@Override
	public String[] getBundleKeys() {
		return dKeys;
	}
	
	@Override
	public boolean connectionListSelection(ECData parent) {
		return true;
	}

	@Override 
	public String getTreeName()
	{
		String treeName = super.getTreeName();
		// A "~" prefix marks a conductor that has connected UIs; library data with connected UIs
		// is logged and keeps the plain name.
		if(connectedUIs != null && connectedUIs.size() > 0)
		{
			if(!isLibraryData())
				return "~"+treeName;
			else
				log.error("data: " + this + " is a library data, connected UIs found: " + connectedUIs);
		}
		return treeName;
	}
	
	@Override
	public int acceptsChild(ECData newChild, boolean dataOnly) {

		if (newChild == null)
			return 0;

		if (newChild.getType() == ECDataTypes.CONTACT)
			return 1;

		return 0;
	}

	@Override
	public int acceptsConnection(ECData data) {
		if (data == null)
			return 0;

		if ((data.getType() == ECDataTypes.CONTACT)
				|| (data.getType() == ECDataTypes.CONNECTION)
				|| (data.getType() == ECDataTypes.LABEL)
				|| (data.getType() == ECDataTypes.NOTE)
				|| (data.getType() == ECDataTypes.FILE_REFERENCE)) {
			// A supported type that is already a child of this conductor is refused, so one data
			// is never connected twice.
			if(this.containsChild(data))
				return 0;
			return 1;
		}

		return 0;
	}

	@Override
	public void copyData(ECData other, boolean strict) {
		// Base fields come first, then the conductor fields, and revalitade runs only after all of
		// them are set; a non-conductor source updates base data only.
		updateData(other, strict);
		if (other instanceof ECDataConductor) {
			ECDataConductor conductor = (ECDataConductor) other;
			setLineColor(conductor.getLineColor());
			setLineType(conductor.getLineType());
			setColor(conductor.getColor());
			setGaugeValue(conductor.getGaugeValue());
			setGaugeUnit(conductor.getGaugeUnit());
			setLength(conductor.getLength());
			setTerm1(conductor.getTerm1());
			setTerm2(conductor.getTerm2());
			setLength(conductor.getLengthNum());
			setLengthUnit(conductor.getLengthUnit());
			setOverwriteLength(conductor.getLengthOverwrite());
			revalitade();
		}
	}

	@Override
	public ECDataConductor getCopy() {
		// Keeps the library flag of the source, which copyData cannot change on an existing
		// instance.
		ECDataConductor copy = new ECDataConductor(isLibraryData());
		copy.updateData(this);
		copy.setLineColor(this.color);
		copy.setLineType(this.lineType);
		copy.setGaugeUnit(this.gauge.getUnit());
		copy.setGaugeValue(this.gauge.getValue());
		copy.setColor(this.colorTxt);
		copy.setLength(this.length);
		copy.setTerm1(this.term1);
		copy.setTerm2(this.term2);
		copy.setLengthUnit(this.lengthUnit);
		copy.setLength(this.lengthNum);
		copy.setOverwriteLength(this.owLength);
		return copy;
	}

	@Override
	public void fromXDO(BaseXDO baseXDO) {
		if (baseXDO == null)
			return;
		super.fromXDO(baseXDO);
		// When no ECConductor child exists, the base fields stay loaded and every conductor field
		// keeps its current value.
		ECConductorXdo xdo = (ECConductorXdo) baseXDO.matchChildToString("ECConductor");
		if (xdo == null)
			return;
		setGaugeValue(xdo.getGaugeValue());
		setGaugeUnit(xdo.getGaugeUnit());
		// Color is stored as an integer RGB value, matching the getRGB call in toXDO.
		color = new Color(xdo.getColor().intValue());
		lineType = xdo.getLineType();
		colorTxt = xdo.getColorTxt();
		length = xdo.getLength();
		term1 = xdo.getTerm1();
		term2 = xdo.getTerm2();
		lengthNum = xdo.getLengthNum();
		lengthUnit = xdo.getUnit();
		owLength = xdo.getLengthOverwrite();
	}

	@Override
	public BaseXDO toXDO() {
		BaseXDO xdo = super.toXDO();
		ECConductorXdo baseXDO = new ECConductorXdo();
		baseXDO.setLineType(lineType);
		baseXDO.setColor(color.getRGB());
		baseXDO.setGaugeValue(gauge.getValue());
		baseXDO.setGaugeUnit(gauge.getUnit());
		baseXDO.setColorTxt(colorTxt);
		baseXDO.setLength(length);
		baseXDO.setLengthNum(lengthNum);
		baseXDO.setUnit(lengthUnit);
		baseXDO.setTerm1(term1);
		baseXDO.setTerm2(term2);
		baseXDO.setLengthOverwrite(owLength);
		xdo.add(baseXDO);
		return xdo;
	}
	
	@Override
	public Icon getTreeIcon() {
		return ECResources.getInstance().TREE_CONDUCTOR;
	}
	

	@Override
	public boolean bundleData(Bundle data, String[] keys) {
		// Signal goes in when keys is null or when the list holds the "Signal" entry; any other
		// key list adds nothing beyond the base bundle.
		if (data == null)
			return false;
		super.bundleData(data, keys);
		if (keys != null) {
			for (String key : keys) {
				if (key == "Signal")
					data.put("Signal", getSignal());
			}
		} else
			data.put("Signal", getSignal());
		return true;
	}

	@Override
	public Object getDataWithKey(String key) {

		// Keys are matched with ==, so only the same string instances, such as these literals,
		// pick a branch; anything else goes to the superclass.
		if(key == "Color Text") {
			return colorTxt;
		}
		else if(key == "Length") {
			// Length text is built from the number and unit: lengthNum 12.5, unit "cm", owLength
			// -1 gives "12.5cm"; owLength 30 gives "30.0cm".
			ECData parent = getFinalParentOfType(ECDataTypes.CABLE);
			if(parent != null)
				return parent.getDataWithKey(key);
			else {
				if(owLength != -1)
					return owLength + lengthUnit;
				else
					return lengthNum + lengthUnit;
			}
		}
		else if(key == "var_num_length") {
			ECData parent = getFinalParentOfType(ECDataTypes.CABLE);
			if(parent != null)
				return parent.getDataWithKey(key);
			else {
				if(owLength != -1)
					return owLength;
				else
					return lengthNum;
			}
		}
		
		else if(key == "Length_harness") {
			// Ignores the override and returns the plain numeric length when no parent of type 2
			// is found.
			ECData parent = getFinalParentOfType(ECDataTypes.CABLE);
			if(parent != null)
				return parent.getDataWithKey(key);			
			else 
				return lengthNum;
		}
		else if(key == "Length_override") {
			ECData parent = getFinalParentOfType(ECDataTypes.CABLE);
			if(parent != null)
				return parent.getDataWithKey(key);
			else
				return owLength;
		}
		else if(key == "Var_Gauge") {
			return this.gauge;
		}
		else if(key == "Gauge") {
			return this.gauge.toString();
		}
		
		else if(key == "Contact Label") {
			return getSignalValue();
		}
		
		else if(key == "Endpoint 1") {
			// With no connected UIs these endpoint and contact branches fall through to the
			// superclass lookup at the end.
			if(connectedUIs != null && connectedUIs.size() >0)
				return connectedUIs.iterator().next().getDataWithKey(key);
		}
		else if(key == "Endpoint 2") {
			if(connectedUIs != null && connectedUIs.size() >0)
				return connectedUIs.iterator().next().getDataWithKey(key);
		}
		else if(key == "Contact 1") {
			if(connectedUIs != null && connectedUIs.size() >0)
				return connectedUIs.iterator().next().getDataWithKey(key);
		}
		else if(key == "Contact 2") {
			if(connectedUIs != null && connectedUIs.size() >0)
				return connectedUIs.iterator().next().getDataWithKey(key);
		}
		else if(key == "Description") {
			// Description and part number come from the root parent; a conductor that is its own
			// root falls through to the superclass.
			ECData root = getRootParent(false);
			if(root != this)
				return root.getDataWithKey(key);
		}
		else if(key == "Part Number") {
			ECData root = getRootParent(false);
			if(root != this)
				return root.getDataWithKey(key);
		}
		else if(key == "Cable ID") {
			ECData parent = getNextParentOfType(ECDataTypes.CABLE);
			if(parent != null)
				return parent.getID();
			else
				return "";
		}
		else if(key == "Length_override_enabled") {
			// Override editing is enabled only for a conductor with no parent of type 2, the same
			// test used by isBomAvailable.
			ECData parent = this.getNextParentOfType(ECDataTypes.CABLE);
			if(parent == null)
				return Boolean.TRUE;
			return Boolean.FALSE;
		}
		return super.getDataWithKey(key);
	}

	@Override
	public boolean setDataWithKey(Object data, String key) {
		// Null data is refused for every key before any branch is tried.
		if(data == null)
			return false;
		
		if(key == "Color Text") {
			if(data instanceof String) {
				colorTxt = data.toString();
				return true;
			}
		}
		else if(key == "Length") {
			if(data instanceof String) {
				length = data.toString();
				return true;
			}
		}
		
		else if(key == "Var_Gauge") {
			// The gauge is copied field by field into this conductor's own Gauge, so later changes
			// to the passed object do not affect it.
			if(data instanceof Gauge) {
				Gauge gauge = (Gauge) data;
				this.gauge.setUnit(gauge.getUnit());
				this.gauge.setValue(gauge.getValue());
				return true;
			}
		}
		
		else if(key == "Contact Label") {
			if(data instanceof String) {
				setSignalValue(data.toString());
				return true;
			}
		}
		else if(key == "var_num_length") {
			if(data instanceof Float) {
				this.setLength(((Float) data).floatValue());
				return true;
			}
		}
		else if(key == "var_unit_length") {
			if(data instanceof String) {
				lengthUnit = (String) data;
				return true;
			}
		}
		// Data of the wrong class for a known key also reaches the superclass instead of returning
		// false.
		return super.setDataWithKey(data, key);
	}

	@Override
	public void getPropertiesDisplayableKeys(List<String> keys) {
		keys.add("Type");
		keys.add("Part Number");
		keys.add("Description");
		keys.add("Manufacturer");
		keys.add("Var_Gauge");
		keys.add("Length");
		keys.add("Color Text");
		keys.add("Accessories");
		keys.add("Contact Label");
		keys.add("Extra Properties");
		keys.add("Tools");
		keys.add("Note");
		keys.add("reset_default");
		keys.add("Length_override");
		if(isBomAvailable())
			keys.add("Add to BOM");
		
		// Termination fields are listed only for project data, not library data.
		if(!isLibraryData()) {
			keys.add("Termination 1");
			keys.add("Termination 2");
		}
		super.getPropertiesDisplayableKeys(keys);
	}
	
	@Override
	public boolean singleDiagramUI() {
		return true;
	}
}

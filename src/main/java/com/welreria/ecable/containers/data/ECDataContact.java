/*
 * A contact node that holds a gauge, an integer contact type and a cached flag telling whether it
 * has child contacts. Its own category is 8, and it keeps its category-8 children ordered with
 * mtnComparator. Every addChild, removeChild and copyData recomputes multiContact, so the flag
 * follows the current children. Two contacts can connect only when their ordered child contacts
 * pair off one to one and each pair accepts the other. The gauge, contact type and hidden flag
 * pass through key-based property access, Bundle export and an ECContact XDO child added after the
 * base serialization.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.Gauge;
import com.welreria.ecable.global.GlobalComparators;
import com.welreria.ecable.io.xdo.ECContactXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.Bundle;

import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;

public class ECDataContact extends ECData {

	public static final int TYPE_UNDEFINED = 0;
	public static final int TYPE_PIN = 1;
	public static final int TYPE_SOCKED = 2;
	
	/**
	 * Never replaced, only changed in place: setDataWithKey copies unit and value into it, and
	 * getDataWithKey hands out this same instance, so a caller's changes reach the contact.
	 */
	private Gauge gauge = new Gauge();
	/**
	 * Any int is stored as given; no setter checks it against the TYPE_ constants.
	 */
	private int contactType = 0;
	private boolean hideContactPoint = false;
	/**
	 * Cached value that is refreshed only by checkForMultiContact, so it is correct only after a
	 * child change or copyData.
	 */
	private boolean multiContact = false;
	
	public ECDataContact(boolean libraryData) {
		super(ECDataTypes.CONTACT, libraryData);
		name="<>";
		ID="<>";
		subType = ECDataTypes.SUB_TYPE_CONTACT_POINT;
		getTree().setComparator(GlobalComparators.mtnComparator);
	}
	
	public ECDataContact() {
		super(ECDataTypes.CONTACT);
		name="<>";
		ID="<>";
		subType = ECDataTypes.SUB_TYPE_CONTACT_POINT;
		getTree().setComparator(GlobalComparators.mtnComparator);
	}
	
	public boolean isContactPointHidden()
	{
		return hideContactPoint;
	}
	
	@Override
	public boolean isReorderLocked() {
		return false;
	}
	
	public void setGaugeUnit(int unit)
	{
		gauge.setUnit(unit);
	}
	
	public void setGaugeValue(int value)
	{
		gauge.setValue(value);
	}
	
	public int getGaugeUnit()
	{
		return gauge.getUnit();
	}
	
	public int getGaugeValue()
	{
		return gauge.getValue();
	}
	
	public void setContactType(int t)
	{
		contactType = t;
	}
	
	public int getContactType()
	{
		return contactType;
	}
	
	private void checkForMultiContact() {

		// True as soon as one direct child has category 8, the same category as this class.
		boolean buff= (getNumberOfChildrensOfType(ECDataTypes.CONTACT) != 0);
		multiContact = buff;
	}
	
	public boolean isMultiContact() {
		return multiContact;
	}
	
	protected boolean isHarnessNode() {

		// True only when getRootParent(false) returns this same object.
		if (getRootParent(false)==this)
		{
			return true;
		}
		return false;
	}
	
	/*returneaza hashmap cu ce ar trebui sa nu se suprapuna intre alte tipuri de obiecte*/
	@Override
	public void getUniqueKeys(HashMap<String, Boolean> uniqueKeysAndAllowedMultiplicity) {
		// The base keys are collected first, then "Contact Label" is added with a null
		// multiplicity value.
		super.getUniqueKeys(uniqueKeysAndAllowedMultiplicity);
		if (uniqueKeysAndAllowedMultiplicity!=null)
		{
			uniqueKeysAndAllowedMultiplicity.put("Contact Label", null);			
		}
	}
	
	@Override
	public boolean addChild(ECData data) {
		// The check runs after super.addChild so that a newly added child is counted, even if the
		// add was refused.
		boolean retVal = super.addChild(data);
		checkForMultiContact();
		return retVal;
	}

	@Override
	public void removeChild(ECData data) {
		super.removeChild(data);
		checkForMultiContact();
	}
	
	@Override
	public boolean bundleDataLabel(Bundle b) {
		
		if (b==null) {
			return false;
		}
		
		// The label exported is the signal value, not the name.
		b.put("Contact Label", getSignalValue());
		return true;
	}
	
	@Override
	public boolean bundleData(Bundle b, String[] requiredKeys) {

		if (b == null) {
			return false;
		}
		
		// Null requiredKeys means export everything. Base data is added only for a top-level
		// contact or one inside a container, so a contact nested in another contact exports just
		// its label.
		if (requiredKeys == null) {
			b.put("Contact Label", getSignalValue());
			ECData parent = getParent();
			if (parent == null || parent.isContainer()) {
					super.bundleData(b, requiredKeys);
			}
		} else {
			for (String str : requiredKeys) {
				if (str == "Contact Label") {
					b.put("Contact Label", getSignalValue());
				}
			}
			// With explicit keys, the base data is always exported, whatever the parent is.
			super.bundleData(b, requiredKeys);
		}

		return true;
	}
	
	@Override
	public void setName(String n) {
		name = n;
	}

	@Override
	public boolean isVisible() {
		return (!hidden);
	}
	
	@Override
	public int acceptsConnection(ECData data) {
		
		if (data != null) {
			// A partner of type 4 is always accepted, with no further checks.
			if (data.getType() == ECDataTypes.CONDUCTOR) {
				return 1;
			}
			else if (data.getType() == ECDataTypes.CONTACT) {

			boolean match = false;
				// Both lists are ordered, so children are compared by position. For example, with
				// two children each, 0 is checked against 0 and 1 against 1, and a single refusal
				// gives 0. Different sizes, or one list null and the other not, leave match false.
				// Two empty lists match because the loop never runs.
				List<ECData> l1 = data.getChildsOfTypeOrdered(ECDataTypes.CONTACT);
				List<ECData> l2 = getChildsOfTypeOrdered(ECDataTypes.CONTACT);

				if (l1 == null && l2 == null) {
					match = true;
				}
				if (l1 != null && l2 != null)
				{
					if (l1.size() == l2.size()) {
						int i;
						match = true;
						for (i = 0; i < l1.size(); i++) {
							ECData d1 = l1.get(i);
							ECData d2 = l2.get(i);
							if (d1.acceptsConnection(d2) != 1) {
								match = false;
								break;
							}
						}
					}
				}

				if (match) {
					return 1;
				}
			}
			else if (data.getType()==ECDataTypes.NOTE || 
					data.getType()==ECDataTypes.FILE_REFERENCE) {
				return 1;
			}

		}
		
		// Null data and every other type are refused.
		return 0;
	}
	
	@Override
	public int acceptsChild(ECData data, boolean checkPosition) {
		if (data==null) {
			return 0;			
		}
		
		int dtype = data.getType();
		
		// Only category 8 and 10003 children are taken; with checkPosition, a child already
		// present is refused.
		if (dtype == 8
				|| dtype==10003) {
			if (checkPosition && containsChild(data)) {
				return 0;
			}
			return 1;
		}
		return 0;
	}
	
	@Override
	public void copyData(ECData other,boolean advancedCopyMode) {
		// Base fields are updated first; the contact fields are copied only when the source is
		// also a contact.
		updateData(other, advancedCopyMode);
		
		if (other instanceof ECDataContact) {
			setHidden(((ECDataContact)other).isHidden());
			setGaugeValue(((ECDataContact)other).getGaugeValue());
			setGaugeUnit(((ECDataContact)other).getGaugeUnit());
			setContactType(((ECDataContact)other).getContactType());
			checkForMultiContact();	
		}
	}
	
	@Override
	public ECDataContact getCopy() {
		
		// The copy keeps this node's library flag; multiContact is not set here.
		ECDataContact copy = new ECDataContact(isLibraryData());
		copy.updateData(this);
		copy.setHidden(hidden);
		copy.setGaugeValue(gauge.getValue());
		copy.setGaugeUnit(gauge.getUnit());
		copy.setContactType(contactType);

		return copy;
	}
	
	@Override
	public void fromXDO(BaseXDO xdo) {
		
		if (xdo==null) {
			return;
		}
		
		super.fromXDO(xdo);
		
		// If there is no ECContact child, the base fields are still loaded and the contact fields
		// keep their current values.
		ECContactXdo contactxdo = (ECContactXdo) xdo.matchChildToString("ECContact");
		if (contactxdo != null) {
			setHidden(contactxdo.getHidden());
			setIndex(contactxdo.getIndex());
			setGaugeValue(contactxdo.getGaugeValue());
			setGaugeUnit(contactxdo.getGaugeUnit());
			setContactType(contactxdo.getContactType());
		}
	}
	
	@Override
	public Object getDataWithKey(String key) {
		// "Var_Gauge" returns the live gauge object and "Contact Subtype" returns the type as a
		// boxed Integer.
		if (key == "Var_Gauge") {
			return gauge;
		}
		else if (key == "Contact Subtype") {
			return contactType;
		}
		else if (key == "Contact Label") {
			return getSignalValue();
		}
		
		return super.getDataWithKey(key);
	}
	
	@Override
	public boolean setDataWithKey(Object value,String key) {
		
		if (key == "Var_Gauge") {
			// A Gauge value is copied field by field and returns true without calling super; any
			// other value falls through to super.
			if (value instanceof Gauge) {
				gauge.setUnit( ((Gauge)value).getUnit());
				gauge.setValue(((Gauge)value).getValue());
				return true;
			}
		}
		else if (key == "Contact Subtype") {
			// Even after the type is stored, super still runs and its result is returned.
			if (value instanceof Integer) {
				contactType = (Integer)value;
			}			
		}
		
		return super.setDataWithKey(value,key);
	}
	
	@Override
	public BaseXDO toXDO() {
		
		BaseXDO xdo = super.toXDO();
		
		// This is the child that fromXDO looks up with matchChildToString("ECContact").
		ECContactXdo contactxdo = new ECContactXdo();
		contactxdo.setHidden(hidden);
		contactxdo.setIndex(getIndex());
		contactxdo.setGaugeValue(gauge.getValue());
		contactxdo.setGaugeUnit(gauge.getUnit());
		contactxdo.setContactType(contactType);
		xdo.add(contactxdo);
		
		return xdo;
	}
	
	@Override
	public void getPropertiesDisplayableKeys(List<String> keys) {
		keys.add("Type");	
		keys.add("Part Number");
		keys.add("Description");
		keys.add("Manufacturer");
		keys.add("Contact Subtype");
		keys.add("Valid Mates");
		keys.add("Var_Gauge");
		keys.add("Accessories");
		keys.add("Contact Label");
		keys.add("Extra Properties");
		keys.add("Tools");
		keys.add("Note");
		keys.add("reset_default");
		keys.add("Add to BOM");
		
		// The contact keys are added before the ones the superclass appends.
		super.getPropertiesDisplayableKeys(keys);
	}
	
	@Override
	public boolean canHaveLabel() {
		return false;
	}

	@Override
	public Icon getTreeIcon() {
		return ECResources.getInstance().TREE_CONTACT;
	}
	
	public boolean isInBOMByDefault() {
		return true;
	}
	
	@Override
	public boolean singleDiagramUI() {
		return true;
	}
	
	@Override
	public String getTreeName() {
		
		String treeName = super.getTreeName();
		// When at least one UI is connected, the tree name gets a "~" prefix, e.g. "J1" becomes
		// "~J1".
		if (connectedUIs!=null && connectedUIs.size()>0) {
			treeName = "~"+ treeName;
		}
		return treeName ;
	}
}

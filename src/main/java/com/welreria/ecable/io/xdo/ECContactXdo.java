/*
 * Describes a contact by six required attributes: name, hidden flag, index, gauge unit, gauge
 * value and contact type. The accessors address rows 1 to 5 by position, and the name in row 0 has
 * no accessor here. The constructor fills both tables before passing componentName to setTagName.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECContactXdo extends BaseXDO{

	public ECContactXdo() {
		super();
		
		componentName = "ECContact";
		// Index and gaugeValue default to -1, while gaugeUnit and contactType default to 0. The
		// getters return these defaults until a setter replaces them.
		requiredAttributes = new Object[][]{
			{"name", new String("")},
			{"hidden", Boolean.FALSE},
			{"index", Integer.valueOf(-1)},
			{"gaugeUnit", Integer.valueOf(0)},
			{"gaugeValue", Integer.valueOf(-1)},
			{"contactType", Integer.valueOf(0)}
		};
		optionalAttributes = new Object[][]{
		};
		
		setTagName(componentName);
	}
	
	public String toString() {
		return componentName;
	}
	
	public Boolean getHidden()
	{
		return (Boolean) requiredAttributes[1][1];
	}

	public Integer getIndex()
	{
		return (Integer)requiredAttributes[2][1];
	}

	public Integer getGaugeUnit()
	{
		return (Integer)requiredAttributes[3][1];
	}

	public Integer getGaugeValue()
	{
		return (Integer)requiredAttributes[4][1];
	}

	public Integer getContactType()
	{
		return (Integer)requiredAttributes[5][1];
	}
	
	public void setHidden(Boolean hidden) {
		requiredAttributes[1][1] = hidden;
	}

	public void setIndex(Integer index) {
		requiredAttributes[2][1] = index;
	}

	public void setGaugeUnit(Integer gaugeUnit) {
		requiredAttributes[3][1] = gaugeUnit;
	}

	public void setGaugeValue(Integer gaugeValue) {
		requiredAttributes[4][1] = gaugeValue;
	}

	public void setContactType(Integer contactType) {
		requiredAttributes[5][1] = contactType;
	}
}

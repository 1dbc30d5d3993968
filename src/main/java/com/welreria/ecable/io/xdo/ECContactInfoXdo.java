/*
 * Holds a single Boolean expand flag, default false, in row 0 of requiredAttributes. isExpand
 * reads the flag and setExpand writes it, and the component name also serves as the tag name.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECContactInfoXdo extends BaseXDO{
	
	public ECContactInfoXdo() {
		super();
		
		componentName = "ECContactInfo";
		requiredAttributes = new Object[][]{
			{"expand", Boolean.FALSE},
		};
		optionalAttributes = new Object[][]{
		};
		
		setTagName(componentName);
	}
	
	public String toString() {
		return componentName;
	}
	
	public void setExpand(Boolean expand) {
		requiredAttributes[0][1] = expand;
	}
	
	public Boolean isExpand() {
		return (Boolean)requiredAttributes[0][1];
	}
	
	
}

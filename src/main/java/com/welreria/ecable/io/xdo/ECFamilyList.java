/*
 * Holds one name under the tag FamilyList in row 0 of requiredAttributes. Unlike in ECFamily, the
 * name is stored and returned without any XMLUtils conversion.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECFamilyList extends BaseXDO {

	public ECFamilyList() {
		super();
		
		componentName = "FamilyList";
		requiredAttributes = new Object[][]{
			{"name", new String("")}
		};
		optionalAttributes = new Object[][]{
		};
		
		setTagName(componentName);
	}
	
	public String toString() {
		return componentName;
	}
	
	public void setName(String name) {
		requiredAttributes[0][1] = name;
	}
	
	public String getName() {
		return (String)requiredAttributes[0][1];
	}
}

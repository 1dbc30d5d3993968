/*
 * Describes a connection by a single required name attribute with no optional attributes, and adds
 * no accessor for that name.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECConnectionXdo extends BaseXDO{

	public ECConnectionXdo() {
		super();
		
		componentName = "ECConnection";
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
}

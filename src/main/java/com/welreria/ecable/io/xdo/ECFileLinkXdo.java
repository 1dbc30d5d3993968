/*
 * Links to a file by a single identifier string, default empty, under the tag ECFileLink.
 * setIdentifier and getIdentifier read and write row 0 of requiredAttributes without conversion.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECFileLinkXdo extends BaseXDO {
	
	public ECFileLinkXdo() {
		super();
		
		componentName = "ECFileLink";
		requiredAttributes = new Object[][]{
			{"identifier", new String("")}
		};
		optionalAttributes = new Object[][]{
		};
		
		setTagName(componentName);
	}
	
	public String toString() {
		return componentName;
	}

	public void setIdentifier(String identifier) {
		requiredAttributes[0][1] = identifier;
	}

	public String getIdentifier() {
		return (String)requiredAttributes[0][1];
	}

}

/*
 * Describes a connector by a required name and an integer type. Only the type has accessors, which
 * read and write row 1, so the rows must stay in the order name then type.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECConnectorXdo extends BaseXDO {
	public ECConnectorXdo() {
		super();
		
		componentName = "ECConnector";
		requiredAttributes = new Object[][]{
			{"name", new String("")},
			{"type", Integer.valueOf(0)}			
		};
		optionalAttributes = new Object[][]{
		};
		
		setTagName(componentName);
	}
	
	public String toString() {
		return componentName;
	}

	public Integer getConnectorType() {
		return (Integer)requiredAttributes[1][1];
	}

	public void setConnectorType(Integer connectorType) {
		requiredAttributes[1][1] = connectorType;
	}
}

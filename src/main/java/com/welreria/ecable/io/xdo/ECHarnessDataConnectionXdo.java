/*
 * Links two data items by a pair of Long data UIDs and a pair of Integer internal UIDs under the
 * tag ECHarnessDataConnection. Each setter and getter addresses one of the four rows by position.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECHarnessDataConnectionXdo extends BaseXDO{
	
	public ECHarnessDataConnectionXdo() {
		super();
		
		componentName = "ECHarnessDataConnection";
		// Data UIDs default to 0 and internal UIDs to -1. The getters cast rows 0 and 1 to Long
		// and rows 2 and 3 to Integer, so the boxed types of these defaults must stay as they are.
		requiredAttributes = new Object[][]{
				{"dataUID1", Long.valueOf(0)},
				{"dataUID2", Long.valueOf(0)},
				{"internalUID1", Integer.valueOf(-1)},
				{"internalUID2", Integer.valueOf(-1)}
		};
		optionalAttributes = new Object[][]{
		};
		
		setTagName(componentName);
	}
	
	public String toString() {
		return componentName;
	}
	
	public void setDataUID1(Long dataUID1) {
		requiredAttributes[0][1] = dataUID1;
	}
	
	public void setDataUID2(Long dataUID2) {
		requiredAttributes[1][1] = dataUID2;
	}
	
	public void setInternalUID1(Integer internalUID1) {
		requiredAttributes[2][1] = internalUID1;
	}
	
	public void setInternalUID2(Integer internalUID2) {
		requiredAttributes[3][1] = internalUID2;
	}
	
	public Long getDataUID1() {
		return (Long)requiredAttributes[0][1];
	}
	
	public Long getDataUID2() {
		return (Long)requiredAttributes[1][1];
	}
	
	public Integer getInternalUID1() {
		return (Integer)requiredAttributes[2][1];
	}
	
	public Integer getInternalUID2() {
		return (Integer)requiredAttributes[3][1];
	}
}

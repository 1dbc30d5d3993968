/*
 * Keeps a list of Long ids as one string attribute named array. setArray turns the list into that
 * string with ECableUtils.stringFromIdList, and getArray rebuilds a list from it with
 * ECableUtils.idListFromString on every call.
 */
package com.welreria.ecable.io.xdo;

import com.welreria.ecable.utils.ECableUtils;
import com.onemileup.common.xdo.BaseXDO;

import java.util.List;

public class ECDataGroupXdo extends BaseXDO{

	public ECDataGroupXdo() {
		super();
		componentName = "ECDataGroup";
		requiredAttributes = new Object[][]{
			{"array", new String("")}
		};
		optionalAttributes = new Object[][]{
		};
		setTagName(componentName);
	}
	
	public String toString() {
		return componentName;
	}
	
	public void setArray(List<Long> array) {
		requiredAttributes[0][1] = ECableUtils.stringFromIdList(array);
	}
	
	public List<Long> getArray() {
		return ECableUtils.idListFromString((String)requiredAttributes[0][1]);
	}
}

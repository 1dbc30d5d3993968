/*
 * Describes a design by name, type, path, uid and a version string, plus an optional description
 * that has no accessors here. Setters and getters address rows 0 to 4 of requiredAttributes by
 * position.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.XMLUtils;

public class ECDesignXdo extends BaseXDO {

	public ECDesignXdo() {
		super();
		
		componentName = "ECDesign";
		requiredAttributes = new Object[][]{
			{"name", new String("")},
			{"type", Integer.valueOf(0)},
			{"path", new String("")},
			{"uid", new String("")},
			{"ver", new String("0.0.0")}
		};
		optionalAttributes = new Object[][]{
			{"description", new String("")}
		};
		
		setTagName(componentName);
	}
	
	public String toString() {
		return componentName;
	}
	
	public void setName(String name) {
		// The name is stored after it passes through XMLUtils.convertStringToXMLString.
		requiredAttributes[0][1] = XMLUtils.convertStringToXMLString(name);
	}
	
	public void setType(Integer type) {
		requiredAttributes[1][1] = type;
	}
	
	public void setPath(String path) {
		requiredAttributes[2][1] = path;
	}

	public void setUID(String uid) {
		requiredAttributes[3][1] = uid;
	}

	public void setNumericVersion(String version) {
		requiredAttributes[4][1] = version;
	}

	public String getName() {
		return XMLUtils.convertXMLStringToString((String)requiredAttributes[0][1]);
	}

	public Integer getType() {
		return (Integer)requiredAttributes[1][1];
	}

	public String getPath() {
		return (String)requiredAttributes[2][1];
	}

	public String getUID() {
		// The uid goes through XMLUtils.convertXMLStringToString on the way out, while setUID
		// stores it unchanged.
		return XMLUtils.convertXMLStringToString((String)requiredAttributes[3][1]);
	}

	public String getNumericVersion() {
		return (String)requiredAttributes[4][1];
	}
}

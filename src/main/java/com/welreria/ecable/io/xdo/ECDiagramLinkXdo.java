/*
 * Links to a diagram by a path string and an external flag, default false. setPath and getPath use
 * row 0 and setExternal and getExternal use row 1, so the two rows must keep their order in the
 * constructor.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECDiagramLinkXdo extends BaseXDO {

	public ECDiagramLinkXdo() {
		super();
		
		componentName = "ECDiagramLink";
		requiredAttributes = new Object[][]{
			{"path", new String("")},
			{"external", Boolean.valueOf(false)}
		};
		optionalAttributes = new Object[][]{
		};
		
		setTagName(componentName);
	}
	
	public String toString() {
		return componentName;
	}
	
	public void setPath(String path) {
		requiredAttributes[0][1] = path;
	}

	public void setExternal(Boolean external) {
		requiredAttributes[1][1] = external;
	}

	public String getPath() {
		return (String)requiredAttributes[0][1];
	}

	public Boolean getExternal() {
		return (Boolean)requiredAttributes[1][1];
	}
}

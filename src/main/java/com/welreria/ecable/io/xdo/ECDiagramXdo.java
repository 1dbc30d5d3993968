/*
 * Describes a diagram by name, type, path, uid, parent id, data handler uid, width, height and
 * last unit, plus an optional description without accessors. Each accessor addresses one row of
 * requiredAttributes by position. The constructor sets the tag name only after building both
 * tables.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.XMLUtils;

public class ECDiagramXdo extends BaseXDO{

	public ECDiagramXdo() {
		super();
		
		componentName = "ECDiagram";
		// Until they are set, parentId reads as -1, width as 1188, height as 842, and the string
		// rows as empty.
		requiredAttributes = new Object[][]{
			{"name", new String("")},
			{"type", Integer.valueOf(0)},
			{"path", new String("")},
			{"uid", new String("")},
			{"parentId", Long.valueOf(-1)},
			{"dataHandlerUID", new String("")},
			{"width", Float.valueOf(1188f)},
			{"height", Float.valueOf(842f)},
			{"lastUnit", new String("")}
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
		// setName stores the name through XMLUtils.convertStringToXMLString, and getName applies
		// XMLUtils.convertXMLStringToString. Callers therefore work with the unconverted form on
		// both sides.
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

	/**
	 * The setter is named setParentID, while the stored attribute is named parentId.
	 */
	public void setParentID(Long parentId) {
		requiredAttributes[4][1] = parentId;
	}

	public void setDataHandlerUID(String uid) {
		requiredAttributes[5][1] = uid;
	}

	public void setWidth(Float width) {
		requiredAttributes[6][1] = width;
	}
	
	public void setHeight(Float height) {
		requiredAttributes[7][1] = height;
	}
	
	public void setLastUnit(String unit) {
		requiredAttributes[8][1] = unit;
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
		return (String)requiredAttributes[3][1];
	}

	public Long getParentID() {
		return (Long)requiredAttributes[4][1];
	}

	public String getDataHandlerUID() {
		return (String)requiredAttributes[5][1];
	}

	public Float getWidth() {
		return (Float)requiredAttributes[6][1];
	}

	public Float getHeight() {
		return (Float)requiredAttributes[7][1];
	}
	
	public String getLastUnit() {
		return (String)requiredAttributes[8][1];
	}
}

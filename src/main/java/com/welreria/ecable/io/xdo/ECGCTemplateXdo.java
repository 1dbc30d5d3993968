/*
 * Refers to a template by uid, an x and y offset and a Long version, under the tag GCTemplate.
 * Each accessor addresses one row of requiredAttributes by position.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECGCTemplateXdo extends BaseXDO {

	public ECGCTemplateXdo() {
		super();
		
		componentName = "GCTemplate";
		// The defaults are an empty uid, offsets of 0 and version 0. The getters cast the offset
		// rows to Float and the version row to Long, so values placed there must have those boxed
		// types.
		requiredAttributes = new Object[][]{
			{"uid", new String("")},
			{"offX", Float.valueOf(0)},
			{"offY", Float.valueOf(0)},
			{"version", Long.valueOf(0)}
		};
		optionalAttributes = new Object[][]{
		};
		
		setTagName(componentName);
	}
	
	public String toString() {
		return componentName;
	}

	public void setUID(String uid) {
		requiredAttributes[0][1] = uid;
	}
	
	public void setOffX(Float x) {
		requiredAttributes[1][1] = x;
	}

	public void setOffY(Float y) {
		requiredAttributes[2][1] = y;
	}
	
	public void setVersion(Long version) {
		requiredAttributes[3][1] = version;
	}
	
	public String getUID() {
		return (String)requiredAttributes[0][1];
	}

	public Float getOffX() {
		return (Float)requiredAttributes[1][1];
	}

	public Float getOffY() {
		return (Float)requiredAttributes[2][1];
	}
	
	public Long getVersion() {
		return (Long)requiredAttributes[3][1];
	}
}

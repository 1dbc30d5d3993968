/*
 * Describes a black-box component as three required attributes (color, line pattern and stroke
 * color), each read and written by a fixed row index into requiredAttributes.
 */
package com.welreria.ecable.io.xdo.components;

import com.onemileup.common.xdo.BaseXDO;

public class ECCompBlackBoxXdo extends BaseXDO {
	public ECCompBlackBoxXdo() {
		componentName = "ECCompBlackBox";
		// The getters and setters below address rows 0 to 2 by position, so reordering these rows
		// changes what every accessor reads and writes.
		requiredAttributes = new Object[][] { 

				{ "color", Integer.valueOf(16119285) }, 
				{ "linePatternID", Integer.valueOf(0) },
				{ "colorStroke", Integer.valueOf(0) } 
				};
		optionalAttributes = new Object[][] {};
		setTagName(componentName);
	}

	public String toString() {
		return componentName;
	}
	
	public void setColor(Integer color) {requiredAttributes[0][1] = color;}
	public void setLinePatternID(Integer linePatternID) {requiredAttributes[1][1] = linePatternID;}
	public void setColorStroke(Integer colorStroke) {requiredAttributes[2][1] = colorStroke;}
	
	public Integer getColor() {return (Integer)requiredAttributes[0][1];}
	public Integer getLinePatternID() {return (Integer)requiredAttributes[1][1];}
	public Integer getColorStroke() {return (Integer)requiredAttributes[2][1];}
}

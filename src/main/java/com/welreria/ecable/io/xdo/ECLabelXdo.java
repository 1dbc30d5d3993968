/*
 * Places a label by a Float offset and a Float alignment on each axis, under the tag ECLabel. Each
 * accessor addresses one row of requiredAttributes by position.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECLabelXdo extends BaseXDO{
	
	public ECLabelXdo() {
		super();
		
		componentName = "ECLabel";
		// Offsets default to 0 and both alignments to 0.5. Every row holds a boxed Float, which
		// matches the casts in the getters, so setting any row to another type would make its
		// getter throw.
		requiredAttributes = new Object[][]{
			{"offsetX", Float.valueOf(0f)},
			{"offsetY", Float.valueOf(0f)},
			{"alignX", Float.valueOf(.5f)},
			{"alignY", Float.valueOf(.5f)}
		};
		optionalAttributes = new Object[][]{
		};
		
		setTagName(componentName);
	}
	
	public String toString() {
		return componentName;
	}
	
	public void setOffsetX(Float offsetX) {
		requiredAttributes[0][1] = offsetX;
	}
	
	public void setOffsetY(Float offsetY) {
		requiredAttributes[1][1] = offsetY;
	}
	
	public void setAlignX(Float alignX) {
		requiredAttributes[2][1] = alignX;
	}
	
	public void setAlignY(Float alignY) {
		requiredAttributes[3][1] = alignY;
	}
	
	public Float getOffsetX() {
		return (Float)requiredAttributes[0][1];
	}
	
	public Float getOffsetY() {
		return (Float)requiredAttributes[1][1];
	}
	
	public Float getAlignX() {
		return (Float)requiredAttributes[2][1];
	}
	
	public Float getAlignY() {
		return (Float)requiredAttributes[3][1];
	}
}

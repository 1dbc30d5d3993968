/*
 * Holds drawing style values (background color, stroke color, stroke thickness and line pattern),
 * each zero by default and read or written through a fixed row of requiredAttributes.
 */
package com.welreria.ecable.io.xdo.shapes;

import com.onemileup.common.xdo.BaseXDO;

public class GraphicalDataXdo extends BaseXDO {
	public GraphicalDataXdo() {
		componentName = "GraphicalData";
		requiredAttributes = new Object[][] { 

				{ "backColor", new Integer(0 )}, 
				{ "strokeColor", new Integer(0 )}, 
				{ "strokeThickness", new Float(0.0f )}, 
				{ "linePattern", new Integer(0) }
				};
		optionalAttributes = new Object[][] {};
		
		setTagName(componentName);
	}

	public String toString() {return componentName;}
	
	public void setBackColor(Integer backColor) {requiredAttributes[0][1] = backColor;}
	public void setStrokeColor(Integer strokeColor) {requiredAttributes[1][1] = strokeColor;}
	public void setStrokeThickness(Float strokeThickness) {requiredAttributes[2][1] = strokeThickness;}
	/**
	 * This setter writes row 3, whose stored attribute name is linePattern, not linePatternID.
	 */
	public void setLinePatternID(Integer linePatternID) {requiredAttributes[3][1] = linePatternID;}
	
	public Integer getBackColor() {return (Integer)requiredAttributes[0][1];}
	public Integer getStrokeColor() {return (Integer)requiredAttributes[1][1];}
	public Float getStrokeThickness() {return (Float)requiredAttributes[2][1];}
	public Integer getLinePatternID() {return (Integer)requiredAttributes[3][1];}
}

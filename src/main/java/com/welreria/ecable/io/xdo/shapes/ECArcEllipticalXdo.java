/*
 * Describes an elliptical arc by two float attributes, a start angle and an extent angle, both 0.0
 * by default and accessed at rows 0 and 1 of requiredAttributes.
 */
package com.welreria.ecable.io.xdo.shapes;

import com.onemileup.common.xdo.BaseXDO;

public class ECArcEllipticalXdo extends BaseXDO {
	public ECArcEllipticalXdo() {
		componentName = "ECArcElliptical";
		requiredAttributes = new Object[][] { 

				{ "startAngle", new Float(0.0f )}, 
				{ "extAngle", new Float(0.0f )}, 				
				};
		optionalAttributes = new Object[][] {};
		
		setTagName(componentName);
	}

	public String toString() {return componentName;}
	
	/**
	 * Both getters cast to Float, which holds because the setters accept only Float; a null passed
	 * to a setter comes back as null.
	 */
	public Float getStartAngle() {return (Float)requiredAttributes[0][1];}
	public Float getExtAngle() {return (Float)requiredAttributes[1][1];}

	public void setStartAngle(Float startAngle) {requiredAttributes[0][1] = startAngle;}
	public void setExtAngle(Float extAngle) {requiredAttributes[1][1] = extAngle;}
}

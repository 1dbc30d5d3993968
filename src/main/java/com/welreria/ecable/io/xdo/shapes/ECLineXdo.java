/*
 * Describes a straight segment by two endpoints held as four float attributes defaulting to 0.0,
 * so an unset line has both ends at the origin.
 */
package com.welreria.ecable.io.xdo.shapes;

import com.onemileup.common.xdo.BaseXDO;

public class ECLineXdo extends BaseXDO {
	public ECLineXdo() {
		componentName = "ECLine";
		requiredAttributes = new Object[][] { 

				{ "XPoint1", new Float(0.0f )}, 
				{ "YPoint1", new Float(0.0f )}, 
				{ "XPoint2", new Float(0.0f )}, 
				{ "YPoint2", new Float(0.0f )}
				};
		optionalAttributes = new Object[][] {};
		
		setTagName(componentName);
	}

	public String toString() {return componentName;}
	
	/**
	 * Rows 0 and 1 hold the first endpoint and rows 2 and 3 the second, and both getters and
	 * setters depend on this order matching the constructor's array.
	 */
	public Float getXPoint1() {return (Float)requiredAttributes[0][1];}
	public Float getYPoint1() {return (Float)requiredAttributes[1][1];}
	public Float getXPoint2() {return (Float)requiredAttributes[2][1];}
	public Float getYPoint2() {return (Float)requiredAttributes[3][1];}

	public void setXPoint1(Float xPoint1) {requiredAttributes[0][1] = xPoint1;}
	public void setYPoint1(Float yPoint1) {requiredAttributes[1][1] = yPoint1;}
	public void setXPoint2(Float xPoint2) {requiredAttributes[2][1] = xPoint2;}
	public void setYPoint2(Float yPoint2) {requiredAttributes[3][1] = yPoint2;}
}

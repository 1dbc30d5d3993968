/*
 * Describes an arc by three points (control, final and start), stored as six float attributes that
 * all start at 0.0. The accessors map the short attribute names to readable ones by fixed index:
 * cpx and cpy are rows 0 and 1, fpx and fpy rows 2 and 3, spx and spy rows 4 and 5.
 */
package com.welreria.ecable.io.xdo.shapes;

import com.onemileup.common.xdo.BaseXDO;

public class ECArcXdo extends BaseXDO {
	public ECArcXdo() {
		componentName = "ECArc";
		requiredAttributes = new Object[][] { 

				{ "cpx", new Float(0.0f )}, 
				{ "cpy", new Float(0.0f )}, 
				{ "fpx", new Float(0.0f )}, 
				{ "fpy", new Float(0.0f )}, 
				{ "spx", new Float(0.0f )}, 
				{ "spy", new Float(0.0f )}, 
				
				};
		optionalAttributes = new Object[][] {};
		
		setTagName(componentName);
	}

	public String toString() {return componentName;}
	
	/**
	 * Each getter casts its row to Float, so the rows must keep holding Float values, as the typed
	 * setters ensure.
	 */
	public Float getControlX() {return (Float)requiredAttributes[0][1];}
	public Float getControlY() {return (Float)requiredAttributes[1][1];}
	public Float getFinalX() {return (Float)requiredAttributes[2][1];}	
	public Float getFinalY() {return (Float)requiredAttributes[3][1];}
	public Float getStartX() {return (Float)requiredAttributes[4][1];}	
	public Float getStartY() {return (Float)requiredAttributes[5][1];}
	
	public void setControlX(Float controlX) {requiredAttributes[0][1] = controlX;}
	public void setControlY(Float controlY) {requiredAttributes[1][1] = controlY;}
	public void setFinalX(Float finalX) {requiredAttributes[2][1] = finalX;}	
	public void setFinalY(Float finalY) {requiredAttributes[3][1] = finalY;}
	public void setStartX(Float startX) {requiredAttributes[4][1] = startX;}	
	public void setStartY(Float startY) {requiredAttributes[5][1] = startY;}

}

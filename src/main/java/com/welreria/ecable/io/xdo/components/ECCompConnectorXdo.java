/*
 * Describes a connector component as four required attributes, including the UID of the component
 * on the other side of its pair. Typed accessors cast whatever value is held at a fixed row of
 * requiredAttributes.
 */
package com.welreria.ecable.io.xdo.components;

import com.onemileup.common.xdo.BaseXDO;

public class ECCompConnectorXdo extends BaseXDO {
	public ECCompConnectorXdo() {
		componentName = "ECCompConnector";
		// The row order fixes the accessor indexes: color 0, matedPairUID 1, LinePatternID 2,
		// strokeColor 3. matedPairUID stays -1 until setMatedPairUID stores another value.
		requiredAttributes = new Object[][] { 

				{ "color", Integer.valueOf(16119285) }, 
				{ "matedPairUID", Long.valueOf((long) -1) }, // UID of the component at the other side of the pair
				{ "LinePatternID", Integer.valueOf(0) }, 
				{ "strokeColor", Integer.valueOf(0) }, 
				};
		optionalAttributes = new Object[][] {};
		setTagName(componentName);
	}

	public String toString() {return componentName;}

	public void setColor(Integer color) {requiredAttributes[0][1] = color;}
	public void setMatedPairUID(Long matedPairUID) {requiredAttributes[1][1] = matedPairUID;}
	public void setLinePatternID(Integer LinePatternID) {requiredAttributes[2][1] = LinePatternID;}
	public void setColorStroke(Integer colorStroke) {requiredAttributes[3][1] = colorStroke;}

	public Integer getColor() {return (Integer)requiredAttributes[0][1];}
	public Long getMatedPairUID() {return (Long)requiredAttributes[1][1];}
	public Integer getLinePatternID() {return (Integer)requiredAttributes[2][1];}
	public Integer getColorStroke() {return (Integer)requiredAttributes[3][1];}
}

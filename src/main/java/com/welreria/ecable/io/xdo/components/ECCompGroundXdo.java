/*
 * Describes a ground component whose only required attribute is an image string, empty until
 * setImage stores a value at row 0 of requiredAttributes.
 */
package com.welreria.ecable.io.xdo.components;

import com.onemileup.common.xdo.BaseXDO;

public class ECCompGroundXdo extends BaseXDO {
	public ECCompGroundXdo() {
		componentName = "ECCompGround";
		requiredAttributes = new Object[][] { 

				{ "image", new String("") }
				};
		optionalAttributes = new Object[][] {};
		setTagName(componentName);
	}

	public String toString() {return componentName;}
	
	public void setImage(String image) {requiredAttributes[0][1] = image;}

	public String getImage() {return (String)requiredAttributes[0][1];}
}

/*
 * Holds a family name under the tag Family. setName stores it through
 * XMLUtils.convertStringToXMLString, and getName reverses this with convertXMLStringToString, so
 * callers work with the unconverted form.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.XMLUtils;

public class ECFamily extends BaseXDO {

	public ECFamily() {
		super();
		
		componentName = "Family";
		requiredAttributes = new Object[][]{
			{"name", new String("")}
		};
		optionalAttributes = new Object[][]{
		};
		
		setTagName(componentName);
	}
	
	public String toString() {
		return componentName;
	}
	
	public void setName(String name) {
		requiredAttributes[0][1] = XMLUtils.convertStringToXMLString(name);
	}
	
	public String getName() {
		return XMLUtils.convertXMLStringToString((String)requiredAttributes[0][1]);
	}
}

/*
 * Record tagged "ECConductorAttachPoint" with one required name attribute that starts as an empty
 * string; this class declares no typed accessor for it.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECConductorAttachPointXdo extends BaseXDO {

	public ECConductorAttachPointXdo() {
		
		componentName = "ECConductorAttachPoint";
		requiredAttributes = new Object[][] {
			{ "name", new String("") }
		};

		optionalAttributes = new Object[][] { };

		this.setTagName(componentName);
	}

    @Override
    public String toString() {
        return componentName;
    }
	
}

/*
 * Record tagged "ECCableAssembly" carrying one required string attribute, uuid. It starts empty
 * and is stored and returned exactly as given, with no XML conversion.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECCableAssemblyXdo extends BaseXDO {

	public ECCableAssemblyXdo() {
		componentName = "ECCableAssembly";
		requiredAttributes = new Object[][] {
			{ "uuid", new String("") }
		};
		optionalAttributes = new Object[][] { };

		this.setTagName(componentName);
	}

    @Override
    public String toString() {
        return componentName;
    }

    public void setUID(String uuid) {
        requiredAttributes[0][1] = uuid;
    }

    public String getUID() {
        return (String) requiredAttributes[0][1];
    }

}

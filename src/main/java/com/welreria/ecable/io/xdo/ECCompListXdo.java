/*
 * Record tagged "ECCompList" with a name and a Long lastId in required rows and a description in
 * its single optional row. All three use plain pass-through accessors.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECCompListXdo extends BaseXDO {

	public ECCompListXdo() {
		componentName = "ECCompList";
		requiredAttributes = new Object[][] {
			{ "name", new String("") },
			{ "lastId", 0L }
		};

		optionalAttributes = new Object[][] { { "description", new String("") } };

		this.setTagName(componentName);
	}

    @Override
    public String toString() {
        return componentName;
    }

    public void setName(String val) {
        requiredAttributes[0][1] = val;
    }

    /**
     * The "lastId" attribute is exposed under the LastBuildId accessor names; its value is stored
     * unchanged.
     */
    public void setLastBuildId(Long val) {
        requiredAttributes[1][1] = val;
    }

    /**
     * The description and name are stored as given, with no XMLUtils conversion.
     */
    public void setDescription(String val) {
        optionalAttributes[0][1] = val;
    }

    public String getName() {
        return (String) requiredAttributes[0][1];
    }

    public Long getLastBuildId() {
        return (Long) requiredAttributes[1][1];
    }

    public String getDescription() {
        return (String) optionalAttributes[0][1];
    }
}

/* Stand-in for com.shared.xdo.ListXDO, an outside shared library: a named list of child elements
   (project entries, templates, image entries ...), with an optional description. */
package com.shared.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ListXDO extends BaseXDO {

    public ListXDO() {
        componentName = "ListXDO";
        requiredAttributes = new Object[][] {
            { "name", "" }
        };
        optionalAttributes = new Object[][] {
            { "description", "" }
        };
        setTagName(componentName);
    }

    public String getName() {
        return (String) requiredAttributes[0][1];
    }

    public void setName(String name) {
        requiredAttributes[0][1] = name;
    }

    public String getDescription() {
        return (String) optionalAttributes[0][1];
    }

    public void setDescription(String description) {
        optionalAttributes[0][1] = description;
    }
}

/* Stand-in for com.shared.xdo.GroupXdo, an outside shared library: a group of child elements
   identified by a number (the label settings of one component type). */
package com.shared.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class GroupXdo extends BaseXDO {

    public GroupXdo() {
        componentName = "GroupXdo";
        requiredAttributes = new Object[][] {
            { "id", 0 }
        };
        optionalAttributes = new Object[][] {};
        setTagName(componentName);
    }

    public Integer getID() {
        return (Integer) requiredAttributes[0][1];
    }

    public void setId(int id) {
        requiredAttributes[0][1] = id;
    }
}

/*
 * Describes a tool by name only: one required "name" attribute that starts empty, no optional
 * attributes, and a toString that returns "ECTool".
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

/**
 * Contains basic information to construct a tool object.
 *
 */
public class ECToolXdo extends BaseXDO {
    public ECToolXdo() {
        componentName = "ECTool";
        requiredAttributes = new Object[][]{
                {"name",new String("")},


        };

        optionalAttributes = new Object[][]{};
        setTagName(componentName);
    }
    public String toString(){
        return componentName;
    }


}

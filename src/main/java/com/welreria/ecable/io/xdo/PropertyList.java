/*
 * Names a list of properties. The name is a required attribute and the description an optional
 * one.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

/**
 * Default values are set for Values, not for keys.
 */
public class PropertyList extends BaseXDO{

    public PropertyList(){
        componentName = "PropertyList";
        requiredAttributes = new Object[][]{
                {"name",new String("")}
        };
        optionalAttributes = new Object[][]{
                {"description",new String("")}
        };
        setTagName(componentName);

    }

    public String toString(){ return componentName; }

    public void setName(String name){
        requiredAttributes[0][1] = name;
    }
    /**
     * The description is row 0 of the optional table, not the required one, so its index is
     * counted separately from the name's.
     */
    public void setDescription(String description){
        optionalAttributes[0][1] = description;
    }


    public String getName(){
        return (String)requiredAttributes[0][1];
    }
    public String getDescription(){
        return (String)optionalAttributes[0][1];
    }


}

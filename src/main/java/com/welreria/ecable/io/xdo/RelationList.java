/*
 * Names a relation list and keeps a lastUID value, both set and read through fixed rows 0 and 1.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

/**
 * Default values are set for Values, not for keys.
 */
public class RelationList extends BaseXDO {
    public RelationList(){
        componentName = "RelationList";
        requiredAttributes = new Object[][]{
                {"name", new String("")},
                {"lastUID", 0L}
        };
        optionalAttributes = new Object[][]{};
        setTagName(componentName);

    }

    public String toString(){
        return componentName;
    }

    public void  setName(String name){
        requiredAttributes[0][1] = name;
    }

    /**
     * Only stores the given value; no method in this class changes lastUID in any other way.
     */
    public void setLastUID(Long lastUID){
        requiredAttributes[1][1] = lastUID;
    }

    public String getName(){
        return (String)requiredAttributes[0][1];
    }

    public Long getLastUID(){
        return (Long)requiredAttributes[1][1];
    }
}

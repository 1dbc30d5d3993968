/*
 * Identifies a relation by a Long uid and an Integer type, kept in rows 0 and 1 of its attribute
 * table.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

/**
 * Default values are set for Values, not for keys.
 */
public class RelationXdo extends BaseXDO {
    public RelationXdo(){
        componentName = "Relation";
        // uid defaults to 0L, a Long, and type to 0, an Integer. getUID and getType cast to
        // exactly these types.
        requiredAttributes = new Object[][]{
                {"uid",0L},
                {"type",0}
        };
        optionalAttributes = new Object[][]{};
        setTagName(componentName);

    }

    public String toString(){ return componentName; }

    public void setUID(Long uid){
        requiredAttributes[0][1] = uid;
    }

    public void setType(Integer type){
        requiredAttributes[1][1] = type;
    }

    public Long getUID(){
        return (Long)requiredAttributes[0][1];
    }
    public Integer getType(){
        return (Integer)requiredAttributes[1][1];
    }

}

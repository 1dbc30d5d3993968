/*
 * Links two connection UIDs through a wire UID. All three are Long rows that start at 0 and are
 * read back by fixed index.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

/**
 * Default values are set for Values, not for keys.
 */
public class RelationConnectionXdo extends BaseXDO{
    public RelationConnectionXdo() {
        componentName = "RelationConnection";
        requiredAttributes = new Object[][]{
                {"conUID1", 0L},
                {"conUID2", 0L},
                {"wireUID", 0L}

        };

        optionalAttributes = new Object[][]{};
        setTagName(componentName);
    }
    public String toString(){
        return componentName;
    }

    /**
     * Setters store the boxed Long as given, null included. The getters cast back to Long, so rows
     * 0 to 2 must keep holding Long values.
     */
    public void setConUID1(Long conUID1){
        requiredAttributes[0][1] = conUID1;
    }
    public void setConUID2(Long conUID2){
        requiredAttributes[1][1] = conUID2;
    }
    public void setWireUID(Long wireUID){
        requiredAttributes[2][1] = wireUID;
    }

    public Long getConUID1(){
        return (Long)requiredAttributes[0][1];
    }
    public Long getConUID2(){
        return (Long)requiredAttributes[1][1];
    }
    public Long getWireUID(){
        return (Long)requiredAttributes[2][1];
    }
}

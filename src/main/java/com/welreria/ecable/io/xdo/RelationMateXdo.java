/*
 * Pairs two connection UIDs as a mate relation, without a wire, in two Long rows that start at 0.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

/**
 * Default values are set for Values, not for keys.
 */
public class RelationMateXdo extends BaseXDO{
    public RelationMateXdo(){
        componentName = "RelationMate";
        requiredAttributes = new Object[][]{
                {"conUID1", 0L},
                {"conUID2", 0L}

        };

        optionalAttributes = new Object[][]{};
        setTagName(componentName);
    }
    public String toString(){
        return componentName;
    }

    /**
     * Row 0 holds the first UID and row 1 the second, and the getters read the same rows, so the
     * constructor's row order must stay fixed.
     */
    public void setConUID1(Long conUID1){
        requiredAttributes[0][1] = conUID1;
    }
    public void setConUID2(Long conUID2){
        requiredAttributes[1][1] = conUID2;
    }

    public Long getConUID1(){
        return (Long)requiredAttributes[0][1];
    }
    public Long getConUID2(){
        return (Long)requiredAttributes[1][1];
    }

}

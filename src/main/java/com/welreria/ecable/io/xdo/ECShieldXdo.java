/*
 * Holds a shield component's name and two connection UIDs in a table of name and default-value
 * rows. The UID setters and getters read and write that table by row position.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECShieldXdo extends BaseXDO {

    public ECShieldXdo(){

        componentName = "ECShield";
        // Each row is {attribute name, value}. getUIDCon1 and getUIDCon2 depend on rows 1 and 2,
        // so reordering the rows breaks them.
        requiredAttributes = new Object[][]
                {
                        {"name",new String("")},
                        {"uidCon1",0L},
                        {"uidCon2",0L}
                };

        optionalAttributes = new Object[][]{};
        setTagName(componentName);
    }
    public String toString(){
        return componentName;
    }

    public void setUIDCon1(Long uid){
        requiredAttributes[1][1] = uid;
    }

    public void setUIDCon2(Long uid){
        requiredAttributes[2][1] = uid;
    }

    public Long getUIDCon1(){
        return (Long) requiredAttributes[1][1];
    }

    public Long getUIDCon2(){
        return (Long) requiredAttributes[2][1];
    }

}

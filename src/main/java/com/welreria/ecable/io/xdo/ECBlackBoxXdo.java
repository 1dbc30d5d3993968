/*
 * Record tagged "ECBlackBox" holding one required integer, bbType, which starts at 0 and is read
 * and written through the typed pair below.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECBlackBoxXdo extends BaseXDO {

    public ECBlackBoxXdo() {
        componentName = "ECBlackBox";
        requiredAttributes = new Object[][] {
            { "bbType", 0 },
        };
        optionalAttributes = new Object[][] {
        };

        this.setTagName(componentName);
    }

    @Override
    public String toString() {
        return componentName;
    }

    public void setBlackBoxType(Integer bbType) {
        requiredAttributes[0][1] = bbType;
    }

    /**
     * The cast relies on the row still holding an Integer, which is all the constructor and setter
     * ever store.
     */
    public Integer getBlackBoxType() {
        return (Integer) requiredAttributes[0][1];
    }
    
}

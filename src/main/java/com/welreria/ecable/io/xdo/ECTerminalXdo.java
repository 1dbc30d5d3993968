/*
 * Holds a terminal's name and its gauge unit and value as Integer attributes. The gauge value
 * starts at -1 and the unit at 0 until set.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECTerminalXdo extends BaseXDO{

    public ECTerminalXdo(){
        componentName = "ECTerminal";
        requiredAttributes = new Object[][]{
                {"name", new String("")},
                {"gaugeUnit",0},
                {"gaugeValue",-1}
        };

        optionalAttributes = new Object[][]{};
        setTagName(componentName);
    }
    public String toString(){
        return componentName;
    }


    /**
     * The getters cast the stored object to Integer. A setter given null stores null, and the
     * matching getter then returns null.
     */
    public Integer getGaugeUnit(){
        return (Integer) requiredAttributes[1][1];
    }
    public Integer getGaugeValue(){
        return (Integer) requiredAttributes[2][1];
    }

    public void setGaugeUnit(Integer gaugeUnit){
        requiredAttributes[1][1] = gaugeUnit;
    }
    public void setGaugeValue(Integer gaugeValue){
        requiredAttributes[2][1] = gaugeValue;
    }

}

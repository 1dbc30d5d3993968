/*
 * Describes a measurement between two points as a tag named ECMeasure. It holds the two end
 * points, a unit string that starts as cm, and a length. All values are stored as given, and
 * length is its own row rather than being worked out from the points here.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECMeasureXdo extends BaseXDO {

    public ECMeasureXdo() {
        componentName = "ECMeasure";
        requiredAttributes = new Object[][] {
                {"px1",  (Float)0.0f},
                {"py1",  (Float)0.0f},
                {"px2",  (Float)0.0f},
                {"py2",  (Float)0.0f},
                {"unit",  new String("cm")},
                {"length",  (Float)0.0f},
        };
        optionalAttributes = new Object[][] {};
        setTagName(componentName);
    }

    public String toString() {
        return componentName;
    }

    public void setPointX1(Float px) 
    {requiredAttributes[0][1] = px;}
    /**
     * The float cast unboxes the stored value and the return boxes it again, so a null stored by
     * setPointX1 raises a NullPointerException here. The other point getters do the same, while
     * getLength returns the stored object directly.
     */
    public Float getPointX1() 
    {return (float) requiredAttributes[0][1];}

    public void setPointY1(Float py) 
    {requiredAttributes[1][1] = py;}
    public Float getPointY1() 
    {return (float) requiredAttributes[1][1];}

    public void setPointX2(Float px) 
    {requiredAttributes[2][1] = px;}
    public Float getPointX2() 
    {return (float) requiredAttributes[2][1];}

    public void setPointY2(Float py) 
    {requiredAttributes[3][1] = py;}
    public Float getPointY2() 
    {return (float) requiredAttributes[3][1];}

    public void setUnit(String unit) 
    {requiredAttributes[4][1] = unit;}
    public String getUnit() 
    {return (String)requiredAttributes[4][1];}
    
    public void setLength(Float l) 
    {requiredAttributes[5][1] = l;}
    public Float getLength() 
    {return (Float) requiredAttributes[5][1];}

}

/*
 * Record tagged "ECCable" that stores a cable's text attributes (name, color text, length text,
 * unit) alongside two float values, lengthNum and lengthOverwrite, in fixed rows of the
 * required-attribute table. Each setter writes its row as given and each getter casts it back,
 * with no conversion or validation.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECCableXdo extends BaseXDO {

    public ECCableXdo() {
        componentName = "ECCable";
        requiredAttributes = new Object[][] {
            { "name", new String("") },
            { "colorTxt", new String("") },
            { "length", new String("")},
            { "lengthNum", 0f },
            { "unit", new String("") },
            { "lengthOverwrite", -1f }
        };
        optionalAttributes = new Object[][] { };

        this.setTagName(componentName);
    }

    @Override
    public String toString() {
        return componentName;
    }

    public void setColorTxt(String val) {
        requiredAttributes[1][1] = val;
    }

    /**
     * The text length and the numeric length in lengthNum are separate rows; setting one does not
     * update the other.
     */
    public void setLength(String val) {
        requiredAttributes[2][1] = val;
    }

    public void setLengthNum(Float val) {
        requiredAttributes[3][1] = val;
    }

    public void setUnit(String val) {
        requiredAttributes[4][1] = val;
    }

    public void setLengthOverwrite(Float val) {
        requiredAttributes[5][1] = val;
    }
    
    public String getColorTxt() {
        return (String) requiredAttributes[1][1];
    }

    public String getLength() {
        return (String) requiredAttributes[2][1];
    }

    public Float getLengthNum() {
        return (Float) requiredAttributes[3][1];
    }

    public String getUnit() {
        return (String) requiredAttributes[4][1];
    }

    public Float getLengthOverwrite() {
        return (Float) requiredAttributes[5][1];
    }
}

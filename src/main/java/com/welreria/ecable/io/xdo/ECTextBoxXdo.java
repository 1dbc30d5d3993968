/*
 * Keeps every display setting of a text box in one fourteen-row name/value table: colors, text
 * style, alignment, margins, font, size, text and line pattern. Each getter and setter reaches its
 * row through a fixed index, so the row order in the constructor and the indices in the accessors
 * must change together. Only the text is transformed. It is stored in the form
 * XMLUtils.convertStringToXMLString returns and turned back with convertXMLStringToString when
 * read.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.XMLUtils;

/**
 * Contains info to construct the ECTextBox.
 */
public class ECTextBoxXdo extends BaseXDO{

    public ECTextBoxXdo(){
        componentName = "ECTextBox";
        // Alignment, margins and text size default to Float 0.0f, and the colors, style and line
        // pattern default to Integer 0. The getters cast to exactly these boxed types, and the
        // typed setters keep those types in place.
        requiredAttributes = new Object[][]{
                {"backColor",0},
                {"borderColor",0},
                {"textColor",0},
                {"textStyle",0},
                {"textAlignmentVertical",0.0f},
                {"textAlignmentHorizontal",0.0f},
                {"marginTop",0.0f},
                {"marginBottom", 0.0f},
                {"marginLeft", 0.0f},
                {"marginRight", 0.0f},
                {"Font",new String("")},
                {"textSize",0.0f},
                {"text",new String("")},
                {"LinePatternID",0}
        };

        optionalAttributes = new Object[][]{};
        setTagName(componentName);
    }
    public String toString(){
        return componentName;
    }

    public Integer getBackColor(){
        return (Integer)requiredAttributes[0][1];
    }
    public Integer getBorderColor(){
        return (Integer)requiredAttributes[1][1];
    }
    public Integer getTextColor(){
        return (Integer)requiredAttributes[2][1];
    }
    public Integer getTextStyle(){
        return (Integer)requiredAttributes[3][1];
    }
    public Float getTextAlignmentHorizontal(){
        return (Float)requiredAttributes[4][1];
    }
    public Float getTextAlignmentVertical(){
        return (Float)requiredAttributes[5][1];
    }
    public Float getMarginTop(){
        return (Float)requiredAttributes[6][1];
    }
    public Float getMarginBottom(){
        return (Float)requiredAttributes[7][1];
    }
    public Float getMarginLeft(){
        return (Float)requiredAttributes[8][1];
    }
    public Float getMarginRight(){
        return (Float)requiredAttributes[9][1];
    }
    public String getFont(){
        return (String)requiredAttributes[10][1];
    }
    /**
     * Reads the row named "textSize", so font size and text size are the same stored value.
     */
    public Float getFontSize(){
        return (Float)requiredAttributes[11][1];
    }
    /**
     * Undoes the conversion that setText applied. Reading the raw attribute row directly would
     * give the converted form instead.
     */
    public String getText(){
        return XMLUtils.convertXMLStringToString((String)requiredAttributes[12][1]);
    }
    public Integer getLinePatternID(){ return (Integer) requiredAttributes[13][1]; }

    public void setBackColor(Integer val) { requiredAttributes[0][1] = val;}
    public void setBorderColor(Integer val) { requiredAttributes[1][1] = val;}
    public void setTextColor(Integer val) { requiredAttributes[2][1] = val;}
    public void setTextStyle(Integer val) { requiredAttributes[3][1] = val;}
    public void setTextAlignmentHorizontal(Float val) { requiredAttributes[4][1] = val;}
    public void setTextAlignmentVertical(Float val) { requiredAttributes[5][1] = val;}
    public void setMarginTop(Float val) { requiredAttributes[6][1] = val;}
    public void setMarginBottom(Float val) { requiredAttributes[7][1] = val;}
    public void setMarginLeft(Float val) { requiredAttributes[8][1] = val;}
    public void setMarginRight(Float val) { requiredAttributes[9][1] = val;}
    public void setFont(String val) { requiredAttributes[10][1] = val;}
    public void setFontSize(Float val) { requiredAttributes[11][1] = val;}
    /**
     * Converts the text before storing it so that getText can restore the caller's original
     * string.
     */
    public void setText(String val) { requiredAttributes[12][1] = XMLUtils.convertStringToXMLString(val);}
    public void setLinePatternID(Integer val) { requiredAttributes[13][1] = val;}
}

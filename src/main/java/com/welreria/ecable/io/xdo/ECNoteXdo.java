/*
 * Describes a text note as a tag named ECNote, with colours, a text style, alignments, margins, a
 * font, a text size, the text itself and a line pattern. Each value sits in a fixed row of the
 * inherited requiredAttributes table and is reached by its index. Only the text is XML-escaped on
 * write and unescaped on read; every other value is stored as given.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.XMLUtils;

public class ECNoteXdo extends BaseXDO {

    public ECNoteXdo() {
        componentName = "ECNote";
        // Rows 0 to 13 follow this order, and every accessor below depends on it, so adding or
        // moving a row means changing each index that follows. Colours, style and pattern start as
        // Integer 0; alignments, margins and size start as Float 0; Font and text start as empty
        // strings.
        requiredAttributes = new Object[][] {
                                             {"backColor", Integer.valueOf(0)},
                                             {"borderColor", Integer.valueOf(0)},
                                             {"textColor", Integer.valueOf(0)},
                                             {"textStyle", Integer.valueOf(0)},
                                             {"textAlignmentVertical", Float.valueOf(0)},
                                             {"textAlignmentHorizontal", Float.valueOf(0)},
                                             {"marginTop", Float.valueOf(0)},
                                             {"marginBottom", Float.valueOf(0)},
                                             {"marginLeft", Float.valueOf(0)},
                                             {"marginRight", Float.valueOf(0)},
                                             {"Font", new String("")},
                                             {"textSize", Float.valueOf(0)},
                                             {"text", new String("")},
                                             {"LinePatternID", Integer.valueOf(0)}
                                             };
        optionalAttributes = new Object[][] {};
        setTagName (componentName);
    }

    public String toString() {
        return componentName;
    }
    
    public Integer getBackColor() 
    {return (Integer)requiredAttributes[0][1];}
    public Integer getBorderColor() 
    {return (Integer)requiredAttributes[1][1];}
    public Integer getTextColor() 
    {return (Integer)requiredAttributes[2][1];}
    public Integer getTextStyle() 
    {return (Integer)requiredAttributes[3][1];}
    public Float getTextAlignmentHorizontal() 
    {return (Float)requiredAttributes[4][1];}
    public Float getTextAlignmentVertical() 
    {return (Float)requiredAttributes[5][1];}
    public Float getMarginTop() 
    {return (Float)requiredAttributes[6][1];}
    public Float getMarginBottom() 
    {return (Float)requiredAttributes[7][1];}
    public Float getMarginLeft() 
    {return (Float)requiredAttributes[8][1];}
    public Float getMarginRight() 
    {return (Float)requiredAttributes[9][1];}
    public String getFont() 
    {return (String)requiredAttributes[10][1];}
    /**
     * Reads the row created as textSize, which setFontSize also writes, so the font size and
     * textSize are one value.
     */
    public Float getFontSize() 
    {return (Float)requiredAttributes[11][1];}
    /**
     * Decodes the escaped text that setText stored; reading row 12 directly would give the escaped
     * form.
     */
    public String getText() 
    {return XMLUtils.convertXMLStringToString((String)requiredAttributes[12][1]);}
	public Integer getLinePatternID() {return (Integer)requiredAttributes[13][1];}

    public void setBackColor(Integer i) 
    {requiredAttributes[0][1] = i;}
    public void setBorderColor(Integer i) 
    {requiredAttributes[1][1] = i;}
    public void setTextColor(Integer i) 
    {requiredAttributes[2][1] = i;}
    public void setTextStyle(Integer i) 
    {requiredAttributes[3][1] = i;}
    public void setTextAlignmentHorizontal(Float i) 
    {requiredAttributes[4][1] = i;}
    public void setTextAlignmentVertical(Float i) 
    {requiredAttributes[5][1] = i;}
    public void setMarginTop(Float i) 
    {requiredAttributes[6][1] = i;}
    public void setMarginBottom(Float i) 
    {requiredAttributes[7][1] = i;}
    public void setMarginLeft(Float i) 
    {requiredAttributes[8][1] = i;}
    public void setMarginRight(Float i) 
    {requiredAttributes[9][1] = i;}
    public void setFont(String font) 
    {requiredAttributes[10][1] = font;}
    public void setFontSize(Float fontSize) 
    {requiredAttributes[11][1] = fontSize;}
    /**
     * Only the note text is escaped here; the Font string in row 10 is stored without escaping.
     */
    public void setText(String text) 
    {requiredAttributes[12][1] =  XMLUtils.convertStringToXMLString(text);}
	/**
	 * Stores the ID as given, so passing null replaces the Integer 0 default with null.
	 */
	public void setLinePatternID(Integer lineID) {
		requiredAttributes[13][1] = lineID;
	}
}

/* Stand-in for com.sparescripts.xdo.TextSettingsXDO, an outside XML data library: the stored form
   of com.sparescripts.containers.TextSettings (font name, size, style bits, ARGB colours,
   alignment, top margin), with an identifier that tells several settings of one owner apart. */
package com.sparescripts.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class TextSettingsXDO extends BaseXDO {

    public TextSettingsXDO() {
        componentName = "TextSettings";
        requiredAttributes = new Object[][] {
            { "font", "SansSerif" },
            { "fontSize", 12f },
            { "textStyle", 0 },
            { "textColor", 0xFF000000 },
            { "backColor", 0xFFFFFFFF },
            { "horizontalAlign", 0f },
            { "verticalAlign", 0f },
            { "marginTop", 0f }
        };
        optionalAttributes = new Object[][] {
            { "identifier", "" }
        };
        setTagName(componentName);
    }

    public String getFont() {
        return (String) requiredAttributes[0][1];
    }

    public void setFont(String font) {
        requiredAttributes[0][1] = font;
    }

    public Float getFontSize() {
        return (Float) requiredAttributes[1][1];
    }

    public void setFontSize(float size) {
        requiredAttributes[1][1] = size;
    }

    /**
     * Bold, italic and underline as bits 1, 2 and 4 (TextSettings.getTextStyle).
     */
    public Integer getTextStyle() {
        return (Integer) requiredAttributes[2][1];
    }

    public void setTextStyle(int style) {
        requiredAttributes[2][1] = style;
    }

    public Integer getTextColor() {
        return (Integer) requiredAttributes[3][1];
    }

    public void setTextColor(int argb) {
        requiredAttributes[3][1] = argb;
    }

    public Integer getBackColor() {
        return (Integer) requiredAttributes[4][1];
    }

    public void setBackColor(int argb) {
        requiredAttributes[4][1] = argb;
    }

    public Float getHorizontalAlign() {
        return (Float) requiredAttributes[5][1];
    }

    public void setHorizontalAlign(float align) {
        requiredAttributes[5][1] = align;
    }

    public Float getVerticalAlign() {
        return (Float) requiredAttributes[6][1];
    }

    public void setVerticalAlign(float align) {
        requiredAttributes[6][1] = align;
    }

    public Float getMarginTop() {
        return (Float) requiredAttributes[7][1];
    }

    public void setMarginTop(float margin) {
        requiredAttributes[7][1] = margin;
    }

    public String getIdentifier() {
        return (String) optionalAttributes[0][1];
    }

    public void setIdentifier(String identifier) {
        optionalAttributes[0][1] = identifier;
    }
}

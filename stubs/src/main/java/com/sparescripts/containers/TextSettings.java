/* Stand-in for com.sparescripts.containers.TextSettings, an outside drawing library that no registry serves:
   font, size, style, colours, alignment and background switch of a drawn text. */
package com.sparescripts.containers;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.xdo.TextSettingsXDO;

import java.awt.Color;
import java.awt.Font;

public class TextSettings {

    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int STYLE_UNDERLINE = 4;

    public Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    public float size = 12f;
    public boolean bold = false;
    public boolean italic = false;
    public boolean underline = false;
    public Color textColor = Color.BLACK;
    public Color backColor = Color.WHITE;
    /** 0 left, 1 centre, 2 right. */
    public float horizontalAlign = 0f;
    /** 0 top, 1 centre, 2 bottom. */
    public float verticalAlign = 0f;
    /** Space above the text; 0 also means no background box. */
    public float marginTop = 0f;

    /** Copies every value of other into this object. */
    public void update(TextSettings other) {
        font = other.font;
        size = other.size;
        bold = other.bold;
        italic = other.italic;
        underline = other.underline;
        textColor = other.textColor;
        backColor = other.backColor;
        horizontalAlign = other.horizontalAlign;
        verticalAlign = other.verticalAlign;
        marginTop = other.marginTop;
    }

    /** Rebuilds the font in the named family with the current style and size. */
    public void setFontName(String name) {
        if (name == null) return;
        font = new Font(name, getFontStyle(), (int) size);
    }

    /** Rebuilds the font from its family, the style flags and size. */
    public void revalfont() {
        font = new Font(font.getFamily(), getFontStyle(), (int) size);
    }

    private int getFontStyle() {
        return (bold ? Font.BOLD : Font.PLAIN) | (italic ? Font.ITALIC : Font.PLAIN);
    }

    /** Bold, italic and underline packed as bits 1, 2 and 4. */
    public Integer getTextStyle() {
        int style = 0;
        if (bold) style |= STYLE_BOLD;
        if (italic) style |= STYLE_ITALIC;
        if (underline) style |= STYLE_UNDERLINE;
        return style;
    }

    /** Reads the flags written by getTextStyle; null leaves them unchanged. */
    public void parseTextStyle(Integer style) {
        if (style == null) return;
        bold = (style & STYLE_BOLD) != 0;
        italic = (style & STYLE_ITALIC) != 0;
        underline = (style & STYLE_UNDERLINE) != 0;
        revalfont();
    }

    /** The stored form of these settings. */
    public TextSettingsXDO toXDO() {
        TextSettingsXDO x = new TextSettingsXDO();
        x.setFont(font.getName());
        x.setFontSize(size);
        x.setTextStyle(getTextStyle());
        x.setTextColor(textColor.getRGB());
        x.setBackColor(backColor.getRGB());
        x.setHorizontalAlign(horizontalAlign);
        x.setVerticalAlign(verticalAlign);
        x.setMarginTop(marginTop);
        return x;
    }

    /** Takes the values stored by toXDO; anything but a TextSettingsXDO is ignored. */
    public void fromXDO(BaseXDO xdo) {
        if (!(xdo instanceof TextSettingsXDO)) return;
        TextSettingsXDO x = (TextSettingsXDO) xdo;
        if (x.getFontSize() != null) size = x.getFontSize();
        if (x.getTextColor() != null) textColor = new Color(x.getTextColor(), true);
        if (x.getBackColor() != null) backColor = new Color(x.getBackColor(), true);
        if (x.getHorizontalAlign() != null) horizontalAlign = x.getHorizontalAlign();
        if (x.getVerticalAlign() != null) verticalAlign = x.getVerticalAlign();
        if (x.getMarginTop() != null) marginTop = x.getMarginTop();
        parseTextStyle(x.getTextStyle());
        setFontName(x.getFont());
    }
}

/*
 * Shows a property placeholder as a single text note that reads the element's name in braces, and
 * sizes the element to fit that text. The TextSettings field holds all styling; bundleUIData and
 * setDataFromBundle exchange it with property bundles, and toXDO and fromXDO store it as a child
 * node. revalidate pushes the settings into the text note, recomputes the anchor from the
 * alignment values and resizes the element to the text's bounding box. setDataFromBundle only
 * writes the settings, so style changes appear once revalidate runs, while name changes go through
 * setName, which refreshes the text at once.
 */
package com.welreria.ecable.containers.graphical;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.FPoint;
import com.sparescripts.containers.TextSettings;
import com.sparescripts.draw.DNText;
import com.sparescripts.utils.Bundle;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

public class ECCompProperty extends ECDataUI
{
    /**
     * The single text note drawn for this element; its bounding box sets the element's size.
     */
    private DNText dnText;
    /**
     * Styling shared by drawing, bundles and persistence; getTextSettings hands out this same
     * object, not a copy.
     */
    private TextSettings ts;

    public ECCompProperty()
    {
        super(ECDataTypes.PROPERTY);
        dnText = new DNText();
        ts = new TextSettings();
        // Starts anchored at its top-left corner; reculcTextAnchor replaces this from the
        // alignment values during revalidate.
        dnText.setAnchor(0, 0);
        ts.size = 7f;
        // The font is rebuilt from the new size before it is handed to the text note, so the note
        // starts at size 7.
        ts.revalfont();
        dnText.setFont(ts.font);
        drawBorderLayer.addNote(dnText);
        name = "property";
        dnText.setPosition(0, 0);
        // Applies the settings and sizes the element to the initial "{property}" text.
        revalidate();

    }

    private void updateDNText()
    {
        // The name is wrapped in braces, so a name of "speed" is drawn as "{speed}".
        dnText.setText("{" + name + "}");
    }

    public TextSettings getTextSettings()
    {
        return ts;
    }

    private void reculcTextAnchor()
    {
        // Alignment value 0 maps to anchor 0, 1 to 0.5 and 2 to 1, and any other value falls back
        // to 0; for example, horizontalAlign 2 and verticalAlign 1 give the anchor (1, 0.5).
        float anchorX = 0;
        float anchorY = 0;
        if (ts.horizontalAlign == 1f) anchorX = 0.5f;
        else if (ts.horizontalAlign == 2f) anchorX = 1f;
        if (ts.verticalAlign == 1f) anchorY = 0.5f;
        else if (ts.verticalAlign == 2f) anchorY = 1f;
        dnText.setAnchor(anchorX, anchorY);
        // The anchor moves the drawn text relative to the position, so the collider is rebuilt to
        // follow it.
        updateCollider();
    }

    @Override
    public boolean canHaveLabel()
    {
        return false;
    }

    @Override
    public boolean canBeRotated()
    {
        return false;
    }

    @Override
    public int getResizeableType()
    {
        return 0;
    }

    @Override
    public boolean movingOnGrid()
    {
        return false;
    }

    @Override
    public void setName(String name)
    {
        super.setName(name);
        updateDNText();
    }

    @Override
    public void bundleUIData(Bundle bundle)
    {
        if(bundle == null) return;
        // The keys match those read by setDataFromBundle; the name is not written here and reaches
        // the text only through the "text" key there.
        bundle.put("text_font_color", ts.textColor);
        bundle.put("text_bold", ts.bold);
        bundle.put("text_italic", ts.italic);
        bundle.put("text_underline", ts.underline);
        bundle.put("text_font", ts.font.getName());
        bundle.put("text_size", ts.size);
        bundle.put("text_font", ts.font.getName());
        bundle.put("text_size", ts.size);
        bundle.put("text_vertical_align", ts.verticalAlign);
        bundle.put("text_horizontal_align", ts.horizontalAlign);
    }

    @Override
    public void getDisplayableProperties(LinkedHashMap<String, Object> map)
    {
        if(map == null) return;
        map.put("position", position);
        map.put("property", name);
    }

    @Override
    public boolean setDataFromBundle(Map<String, Object> map)
    {
        // Returns true when at least one recognised key carried a value that was applied; keys
        // that are missing leave their setting unchanged.
        if(map == null) return false;
        boolean res = false;
        // The casts assume the bundle holds these exact types, and a value of any other type
        // throws ClassCastException.
        Color c = (Color) map.get("text_font_color");
        String fn = (String) map.get("text_font");
        Float sz = (Float) map.get("text_size");
        String txt = (String) map.get("text");
        Boolean bld = (Boolean) map.get("text_bold");
        Boolean itlc = (Boolean) map.get("text_italic");
        Boolean udln = (Boolean) map.get("text_underline");
        Float vAlign = (Float) map.get("text_vertical_align");
        Float hAlign = (Float) map.get("text_horizontal_align");

        if (c != null)
        {
            ts.textColor = c;
            res = true;
        }
        if (sz != null)
        {
            // Sizes below 1 are clamped, so 0.5 becomes 1 while 7.5 is kept.
            if (sz < 1) ts.size = 1;
            else ts.size = sz;
            res = true;
        }
        if (bld != null)
        {
            ts.bold = bld;
            res = true;
        }
        if (itlc != null)
        {
            ts.italic = itlc;
            res = true;
        }
        if (udln != null)
        {
            ts.underline = udln;
            res = true;
        }
        if (vAlign != null)
        {
            ts.verticalAlign = vAlign;
            res = true;
        }
        if (hAlign != null)
        {
            ts.horizontalAlign = hAlign;
            res = true;
        }
        if (fn != null)
        {
            // A font name equal to the current one is skipped and does not count as a change.
            if (fn.equals(ts.font.getName()) == false)
            {
                ts.setFontName(fn);
                res = true;
            }
        }
        if (txt != null)
        {
            // Goes through setName so the displayed braces text follows the new name.
            setName(txt);
            res = true;
        }
        return res;
    }

    @Override
    public boolean requiredData()
    {
        return false;
    }

    @Override
    public void fromXDO(BaseXDO xdo)
    {
        super.fromXDO(xdo);
        // Styling is read back from the child node that toXDO appends, and the text is refreshed
        // to match the loaded name.
        BaseXDO tsComp = xdo.matchChildToString("TextSettings");
        ts.fromXDO(tsComp);
        updateDNText();
    }

    @Override
    public BaseXDO toXDO()
    {
        BaseXDO res = super.toXDO();
        res.add(ts.toXDO());
        return res;
    }

    @Override
    public void updateData(ECDataUI dataUI, boolean positionChange)
    {
        super.updateData(dataUI, positionChange);
        // Text settings are copied only from another property element; other sources update only
        // the base data.
        if (dataUI instanceof ECCompProperty)
        {
            ECCompProperty prop = (ECCompProperty) dataUI;
            ts.update(prop.getTextSettings());
        }
    }

    @Override
    public boolean haveSizeInTemplate()
    {
        return false;
    }

    @Override
    public void revalidate()
    {
        super.revalidate();
        // The anchor must be set before the text is styled and measured, because updateCollider
        // and the offsets depend on it.
        reculcTextAnchor();
        dnText.setColor(ts.textColor);
        dnText.setBold(ts.bold);
        dnText.setItalic(ts.italic);
        dnText.setUnderline(ts.underline);
        dnText.setFontSizeType(ts.size, ts.font.getName());
        updateDNText();
        // The element's size always comes from the rendered text, which is why performResize
        // ignores resize requests.
        setSize(dnText.getBoundingBox().width, dnText.getBoundingBox().height);
    }

    @Override
    public float getUIOffsetX()
    {
        // Shifts left by the anchored share of the width; a width of 40 with anchor x 0.5 gives
        // -20.
        return -size.width * dnText.getAnchor().x;
    }

    @Override
    public float getUIOffsetY()
    {
        // With a height of 10, anchor y 0 gives -10 and anchor y 1 gives 0.
        return size.height * dnText.getAnchor().y - size.height;
    }

    @Override
    protected void performResize(float v, float v1)
    {
        //do nothing
    }

    @Override
    protected void performRotate(float v)
    {
        // Rotation is passed straight to the text note.
        dnText.setRotation(v);
    }

    @Override
    protected void performChangePosition(float v, float v1)
    {
        //do nothing
    }

    @Override
    protected boolean performUpdateWithValue(String key, Object data)
    {
        return setDataWithKey(data, key);
    }

    @Override
    public Object getDataWithKey(String key)
    {
        // These keys return the element's own position object and fields; any other key falls
        // through to the base class.
        if ("position".equals(key)) return position;
        else if ("position_x".equals(key)) return position.x;
        else if ("position_y".equals(key)) return position.y;
        else if ("rotation".equals(key)) return rotation;
        else if ("property".equals(key)) return name;
        return super.getDataWithKey(key);
    }

    @Override
    public boolean setDataWithKey(Object data, String key)
    {
        // Null data, an unknown key or a value of the wrong type all return false and change
        // nothing.
        if (data == null) return false;

        if ("position".equals(key))
        {
            if (data instanceof FPoint)
            {
                FPoint pointVal = (FPoint) data;
                // Writes the position directly, with no anchor offset applied.
                position.set(pointVal.x, pointVal.y);
                return true;
            }
        }
        else if ("position_x".equals(key))
        {
            if (data instanceof Float)
            {
                Float val = (Float) data;
                position.set(val, position.y);
                return true;
            }
        }
        else if ("position_y".equals(key))
        {
            if (data instanceof Float)
            {
                Float val = (Float) data;
                position.set(position.x, val);
                return true;
            }
        }
        else if ("rotation".equals(key))
        {
            if (data instanceof Float)
            {
                Float val = (Float) data;
                rotation = val;
                return true;
            }
        }
        else if ("property".equals(key))
        {
            if (data instanceof String)
            {
                final String nameVal = (String) data;
                // Renaming goes through setName, so the braces text is refreshed.
                setName(nameVal);
                return true;
            }
        }
        return false;
    }

    @Override
    public ECDataUI getCopy()
    {
        ECCompProperty comp = new ECCompProperty();
        // The new instance copies this element's state, including its text settings, through
        // updateData.
        comp.updateData(this);
        return comp;
    }

    @Override
    public String toString()
    {
        return "Property {" + name + "}";
    }
}

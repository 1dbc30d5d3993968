/*
 * Holds a label's text as an ordered map of property lines and renders it as one string. Lines are
 * joined by double spaces when horizontal and by unit separator characters when vertical. setText,
 * addLine and clearAll fill the map, and getText builds the display string from it, falling back
 * to the data name while the map is empty. Copies take the orientation and a cloned map. The label
 * reports itself as locked, hidden in the tree and out of the BOM by default.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import java.util.LinkedHashMap;
import java.util.List;

public class ECDataLabel extends ECData
{

    private boolean horizontal = false;
    /**
     * The insertion order of this map is the order in which getText emits the lines.
     */
    private LinkedHashMap<String, String> sMap= new LinkedHashMap<>();
    private boolean hidden = false;


    /**
     * Default constructor
     */
    public ECDataLabel()
    {
        super(ECDataTypes.LABEL);
    }


    /**
     * Constructor with library data flag
     */
    public ECDataLabel(boolean isLibrary)
    {
        super(ECDataTypes.LABEL, isLibrary);
    }

    /**
     * rotate label horizontally or vertically, just the divider will be changed, not actual symbol rotation
     * @param value
     */
    public void setHorizontalOrientation(boolean value)
    {
        horizontal = value;
    }

    public boolean getHorizontalOrientation()
    {
        return horizontal;
    }

    @Override
    public void setHidden(boolean value)
    {
        if (hidden != value)
        {
            hidden = value;
        }
    }

    @Override
    public boolean isHidden()
    {
        return hidden;
    }

    /**
     * fill string map, "Type" is merged into the "ID" line
     * @param data
     */
    public void setText(LinkedHashMap<String, String> data)
    {
        // The given map is kept by reference, not copied. When it has both "ID" and "Type", the
        // "Type" entry is removed from that same map, so the caller's map changes too. A null map
        // leaves the current lines untouched.
        if (data == null)
        {
            return;
        }

        String type = data.get("Type");
        String id = data.get("ID");
        if (type != null && id != null)
        {
            data.remove("Type");
            // Example: {"ID"="K1", "Type"="Relay"} becomes {"ID"="K1 : Relay"}. Putting an
            // existing key keeps its place in the LinkedHashMap order, so the ID line does not
            // move.
            id += " : " + type;
            data.put("ID", id);
        }

        sMap = data;
    }

    public String getText()
    {
        // An empty map shows the data name instead of property lines.
        if (sMap.size() == 0)
        {
            return name;
        }

        String value = "";
        if (horizontal)
        {
            // Every value, the last included, is followed by two spaces, so the lines "A" and "B"
            // give "A  B  ".
            for (String s : sMap.values())
            {
                value += (s + "  ");
            }
        }
        else
        {
            // unit separator between vertical lines
            int separator = 0x1f;

            // The separator also follows the last line, so two lines give "A", separator, "B",
            // separator.
            for (String s : sMap.values())
            {
                value += (s + (char)separator);
            }
        }

        return value;
    }

    /**
     * add single property to label
     * @param key
     * @param data
     */
    public void addLine(String key, String data)
    {
        // A null key or value is ignored, and an existing key has its value replaced in place.
        if (key == null || data == null)
        {
            return;
        }

        sMap.put(key, data);
    }

    /**
     * clear all property lines from label
     */
    public void clearAll()
    {
        sMap.clear();
    }

    public LinkedHashMap<String, String> getPropertyMap()
    {
        return sMap;
    }

    @Override
    public boolean canHaveLabel()
    {
        return false;
    }

    @Override
    public boolean connectionListSelection(ECData c)
    {
        // Only a candidate whose type code is 4 is refused; every other type is accepted.
        if (c.getType() == ECDataTypes.CONDUCTOR)
        {
            return false;
        }

        return true;
    }

    @Override
    public boolean isLocked()
    {
        return true;
    }

    @Override
    public void setName(String value)
    {
        name = value;
    }

    @Override
    public void copyData(ECData x, boolean name)
    {
        updateData(x, name);

        // label specific data
        if (x instanceof ECDataLabel)
        {
            ECDataLabel label = (ECDataLabel)x;
            horizontal = label.getHorizontalOrientation();
            setText(new LinkedHashMap<>(label.getPropertyMap()));
        }
    }

    @Override
    public ECDataLabel getCopy()
    {
        // create
        ECDataLabel label = new ECDataLabel();

        // copy
        label.updateData(this);
        label.setHorizontalOrientation(horizontal);
        // The map is cloned before setText, so the copy's later edits, including the Type merge,
        // do not touch this label's map.
        label.setText((LinkedHashMap<String, String>) getPropertyMap().clone());

        // return
        return label;
    }

    @Override
    public boolean isTreeNodeHidden()
    {
        return true;
    }

    @Override
    public boolean isInBOMByDefault()
    {
        return false;
    }

    @Override
    public void getPropertiesDisplayableKeys(List<String> keys)
    {
        // This key is added before the base class keys, so it comes first in the list.
        keys.add("Extra Properties");
        super.getPropertiesDisplayableKeys(keys);
    }
}

/*
 * Holds one required attribute, labelSize, defaulting to 7.0, under the "SettingsComponents" tag,
 * with typed accessors over the inherited attribute table.
 */
package com.welreria.ecable.components.settings.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class SettingsComponentsXdo extends BaseXDO
{
    public SettingsComponentsXdo()
    {
        componentName = "SettingsComponents";

        Object ra[][] = {{"labelSize", 7.0f}};
        requiredAttributes = ra;
        Object rs[][] = {};
        optionalAttributes = rs;

        setTagName(componentName);
    }

    public String toString()
    {
        return componentName;
    }

    public void setLabelSize(Float labelSize)
    {
        // Slot [0][1] is the value half of the labelSize name/value pair, and the getter casts it
        // back to Float.
        requiredAttributes[0][1] = labelSize;
    }

    public Float getLabelSize()
    {
        return (Float)requiredAttributes[0][1];
    }
}

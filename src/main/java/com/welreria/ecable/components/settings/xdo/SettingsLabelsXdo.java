/*
 * Holds per-label-type display settings under a "SettingsLabels" node with a required unit
 * attribute defaulting to "cm". Children are searched by type: a ListXDO for the overall list, and
 * GroupXdo entries keyed by numeric ID whose first BooleanProperty child decides whether that
 * label type is shown by default.
 */
package com.welreria.ecable.components.settings.xdo;

import com.welreria.ecable.io.xdo.BooleanProperty;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.xdo.GroupXdo;
import com.shared.xdo.ListXDO;

import java.util.Iterator;

public class SettingsLabelsXdo extends BaseXDO
{
    public SettingsLabelsXdo()
    {
        componentName = "SettingsLabels";

        Object ra[][] = {{"unit", new String("cm")}};
        requiredAttributes = ra;
        Object rs[][] = {};
        optionalAttributes = rs;

        setTagName(componentName);
    }

    public String toString()
    {
        return componentName;
    }

    public ListXDO getLabelsSettingsList()
    {
        Iterator it = getChildren();
        while (it.hasNext())
        {
            Object child = it.next();
            if (child instanceof ListXDO)
                return (ListXDO)child;
        }
        return null;
    }

    public GroupXdo getLabelSettingsForType(int id)
    {
        Iterator it = getChildren();
        while (it.hasNext())
        {
            Object child = it.next();
            // Compares the group ID by int value, and the first group with a matching ID wins.
            if ((child instanceof GroupXdo)&&(((GroupXdo)child).getID().intValue() == id))
                return (GroupXdo)child;
        }
        return null;
    }

    public boolean labelVisibleByDefault(int id)
    {
        GroupXdo labelSettings = getLabelSettingsForType(id);
        // No settings group for this ID means the label is hidden by default.
        if (labelSettings == null)
            return false;
        Iterator labelProperties = labelSettings.getChildren();
        while (labelProperties.hasNext())
        {
            Object prop = labelProperties.next();
            // Only the first BooleanProperty in the group counts; a group with none yields false.
            if (prop instanceof BooleanProperty)
                return ((BooleanProperty)prop).getValue();
        }
        return false;
    }
}

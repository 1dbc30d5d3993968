/*
 * Describes diagram settings: a required titleBlockName attribute, defaulting to an empty string,
 * plus lookups that pull a schematic template, a passive template and a stored resource list out
 * of this node's children. Each lookup returns null when no child of the expected type is present.
 */
package com.welreria.ecable.components.settings.xdo;

import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.io.xdo.ECSchematicTemplateXdo;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.xdo.ListXDO;

import java.util.Iterator;

public class SettingsDiagramXdo extends BaseXDO
{
    public SettingsDiagramXdo()
    {
        componentName = "SettingsDiagram";

        Object ra[][] = {{"titleBlockName", new String("")}};
        requiredAttributes = ra;
        Object rs[][] = {};
        optionalAttributes = rs;

        setTagName(componentName);
    }

    public String toString()
    {
        return componentName;
    }

    public void setTitleBlockName(String titleBlockName)
    {
        requiredAttributes[0][1] = titleBlockName;
    }

    public String getTitleBlockName()
    {
        return (String)requiredAttributes[0][1];
    }

    public ECSchematicTemplateXdo getSettingsDiagramXdo()
    {
        // Returns the child matched by "SchematicTemplate" only if it is an
        // ECSchematicTemplateXdo; any other type, or no match, yields null.
        BaseXDO child = matchChildToString("SchematicTemplate");
        if (child instanceof ECSchematicTemplateXdo)
            return (ECSchematicTemplateXdo)child;
        else
            return null;
    }
    
    public ECPassiveXdo getTemplate()
    {
        BaseXDO child = matchChildToString("ECPassive");
        if (child instanceof ECPassiveXdo)
            return (ECPassiveXdo)child;
        else
            return null;
    }      
    
    public ListXDO getStoredResourcesList()
    {
        // Returns the first ListXDO among the children in iteration order, so any later lists are
        // ignored.
        Iterator it = children.iterator();
        while (it.hasNext())
        {
            Object obj = it.next();
            if (obj instanceof ListXDO)
                return (ListXDO)obj;
        }
        return null;
    }
}

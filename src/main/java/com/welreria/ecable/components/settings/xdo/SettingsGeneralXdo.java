/*
 * Stores the unit, date format and time format as required attributes under the "SettingsGeneral"
 * tag. Format strings are converted to XML-string form when set and converted back when read, so
 * callers pass and receive the plain pattern.
 */
package com.welreria.ecable.components.settings.xdo;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.XMLUtils;

public class SettingsGeneralXdo extends BaseXDO
{
    public SettingsGeneralXdo()
    {
        componentName = "SettingsGeneral";

        // Attribute order fixes the indices the accessors use: 0 is unit, 1 is dateFormat, 2 is
        // timeFormat.
        Object ra[][] = {{"unit", new String("cm")}, {"dateFormat", new String("yyyy-MM-dd")}, {"timeFormat", new String("HH:mm")}};
        requiredAttributes = ra;
        Object rs[][] = {};
        optionalAttributes = rs;

        setTagName(componentName);
    }

    public String toString()
    {
        return componentName;
    }

    public void setUnit(String unit)
    {
        requiredAttributes[0][1] = unit;
    }

    public void setDateFormat(String dateFormat)
    {
        // Stored in XML-string form; getDateFormat reverses the conversion on read.
        dateFormat = XMLUtils.convertStringToXMLString(dateFormat);
        requiredAttributes[1][1] = dateFormat;
    }

    public void setTimeFormat(String timeFormat)
    {
        timeFormat = XMLUtils.convertStringToXMLString(timeFormat);
        requiredAttributes[2][1] = timeFormat;
    }

    public String getUnit()
    {
        return (String)requiredAttributes[0][1];
    }

    public String getDateFormat()
    {
        String dateFormat = (String)requiredAttributes[1][1];
        dateFormat = XMLUtils.convertXMLStringToString(dateFormat);
        return dateFormat;
    }

    public String getTimeFormat()
    {
        String timeFormat = (String)requiredAttributes[2][1];
        timeFormat = XMLUtils.convertXMLStringToString(timeFormat);
        return timeFormat;
    }

    public String getDateTimeFormat()
    {
        // Joins the two patterns with one space, for example "yyyy-MM-dd" and "HH:mm" give
        // "yyyy-MM-dd HH:mm".
        return getDateFormat()+" "+getTimeFormat();
    }
}

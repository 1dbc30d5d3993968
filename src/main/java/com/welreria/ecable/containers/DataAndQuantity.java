/*
 * Keeps a count and a total length for one ECData item, in the way of a bill-of-materials row. The
 * constructor counts the first occurrence. Callers add more with addOneToQuantity and addToLength,
 * then format the total with getLengthStr.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.utils.calc.Unit;

public class DataAndQuantity
{
    public ECData data = null;
    public int num = 0;
    public boolean enable = true;

    public String ids = "";

    public float totalLength = 0.0f;

    public boolean allNonZeroLength = true;

    public DataAndQuantity(ECData data){
        this.data = data;
        addOneToQuantity();
    }

    public void addToLength(ECData data)
    {
        if(data == null){
            return;
        }
        // Only a Float stored under var_num_length is added; any other value, or a missing key,
        // leaves the total unchanged.
        Object obj = data.getDataWithKey("var_num_length");

        //Cable Instance Type check
        //Only Cables supports length
        if(obj instanceof Float){
            totalLength +=  ((Float)obj).floatValue();
        }
    }

    public String getLengthStr(Unit unit)
    {
        // A zero total or a missing unit gives "-". Otherwise a total that converts to 12.5 prints
        // as "12.50" plus the unit's short name, with "*" added when allNonZeroLength is false.
        if(totalLength == 0.0f || unit == null){
            return "-";
        }

        String value = String.format("%.2f",unit.fromUV(totalLength))+unit.getShort();

        if(!allNonZeroLength){
            value +="*";
        }

        return value;
    }

    public void addOneToQuantity(){
        if(data == null){
            return;
        }

        // Subtype 1 sets the count back to zero on every call, so such data never counts.
        if(data.getSubType() == ECDataTypes.SUB_TYPE_WIRE){
            //if general bom data, no quantity
            num = 0;
        }
        else
        {
            this.num++;
        }
    }

    public String toString()
    {
        return data+" "+ids;
    }
}

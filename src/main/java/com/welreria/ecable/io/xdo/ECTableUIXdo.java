/*
 * Stores a table UI's rows as a single string attribute. XMLUtils converts it to and from
 * List<Integer> on every get and set.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.XMLUtils;

import java.util.List;

public class ECTableUIXdo extends BaseXDO {

    public ECTableUIXdo(){
        componentName = "ECTableUI";
        requiredAttributes = new Object[][]{
                {"rows",new String("")}
        };

        optionalAttributes = new Object[][]{};
        setTagName(componentName);
    }
    public String toString(){
        return componentName;
    }

    /**
     * Row 0 keeps only the string form, and this converts it back into a list on each call instead
     * of caching one.
     */
    public List<Integer> getRows(){
        return XMLUtils.convertStringToIntegerList((String)requiredAttributes[0][1]);

    }

    public void setRows(List<Integer> rows){
        requiredAttributes[0][1] = XMLUtils.convertIntegerListToString(rows);
    }
}

/*
 * Keeps a String in row 1 of the AbstractPropertyXdo table, naming itself "StringProperty" with an
 * empty default.
 */
package com.welreria.ecable.io.xdo;

import com.sparescripts.utils.XMLUtils;

public class StringProperty extends AbstractPropertyXdo {

    public String getValue(){
        // Reverses the XMLUtils conversion that setValue applies before storing, so callers get
        // back their original text.
        return XMLUtils.convertXMLStringToString((String)requiredAttributes[1][1]);
    }

    public void setValue(String val){
        requiredAttributes[1][1] = XMLUtils.convertStringToXMLString(val);
    }

    @Override
    public String getName() {
        return "StringProperty";
    }

    @Override
    public Object getDefaultValue() {
        return new String("");
    }
}

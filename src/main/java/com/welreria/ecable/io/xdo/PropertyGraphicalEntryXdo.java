/*
 * Places a key/value text pair at an x/y position, with the key and value stored as strings and x
 * and y as floats in a four-row table. Its text settings are not an attribute but a child object,
 * which getTextSettings looks up.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.xdo.TextSettingsXDO;

/**
 * Default values are set for Values, not for keys.
 */
public class PropertyGraphicalEntryXdo extends BaseXDO {

    public PropertyGraphicalEntryXdo(){
        componentName = "PropertyGraphicalEntry";
        requiredAttributes = new Object[][]{
                {"key",new String("")},
                {"value",new String("")},
                {"x",0.0f},
                {"y",0.0f}
        };
        optionalAttributes = new Object[][]{};
        setTagName(componentName);
    }
    public String toString(){
        return componentName;
    }

    public void setKey(String key){
        requiredAttributes[0][1] = key;
    }
    public void setValue(String value){
        requiredAttributes[1][1] = value;
    }
    public void setX(Float x){
        requiredAttributes[2][1] = x;
    }
    public void setY(Float y){
        requiredAttributes[3][1] = y;
    }

    public String getKey(){
        return (String)requiredAttributes[0][1];
    }
    public String getValue(){
        return (String)requiredAttributes[1][1];
    }
    public Float getX(){
        return (Float)requiredAttributes[2][1];
    }
    public Float getY(){
        return (Float)requiredAttributes[3][1];
    }

    /**
     * Looks up the child matched by the string "TextSettings" and casts it to TextSettingsXDO. A
     * matched child of any other type makes the cast throw ClassCastException.
     */
    public TextSettingsXDO getTextSettings(){
       return (TextSettingsXDO)matchChildToString("TextSettings");
    }

}

/*
 * Converts plain values into XDO property objects and collects the boolean properties among an
 * XDO's children.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.io.xdo.AbstractPropertyXdo;
import com.welreria.ecable.io.xdo.BooleanProperty;
import com.welreria.ecable.io.xdo.IntegerProperty;
import com.welreria.ecable.io.xdo.StringProperty;
import com.onemileup.common.xdo.BaseXDO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ECXdoUtils {

    /**
     * Only String, Integer and Boolean are mapped, each to a new property that holds the value.
     * Any other type, including null, yields null.
     */
    public static AbstractPropertyXdo getPropertyXDOForObject(Object data) {
        if (data instanceof String) {
            StringProperty stringProp = new StringProperty();
            stringProp.setValue((String) data);
            return stringProp;
        } else if (data instanceof Integer) {
            IntegerProperty intProp = new IntegerProperty();
            intProp.setValue((Integer) data);
            return intProp;
        } else if (data instanceof Boolean) {
            BooleanProperty boolProp = new BooleanProperty();
            boolProp.setValue((Boolean) data);
            return boolProp;
        }
        return null;
    }

    /**
     * Always returns a new list, which is empty for a null xdo. Children that are not
     * BooleanProperty are skipped, and each element from the raw Iterator is cast individually.
     */
    public static List<BooleanProperty> getBooleanProperties(BaseXDO xdo) {
        List<BooleanProperty> booleanProps = new ArrayList<BooleanProperty>();
        if (xdo == null) {
            return booleanProps;
        }
        Iterator it = xdo.getChildren();
        Object child;
        while (it.hasNext()) {
            child = it.next();
            if (child instanceof BooleanProperty) {
                booleanProps.add((BooleanProperty) child);
            }
        }
        return booleanProps;

    }

}

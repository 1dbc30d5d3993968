/*
 * Record tagged "ECBomSettings" that keeps two lists, numeric ids and string keys. ECableUtils
 * flattens each list into one string attribute on set and parses it back into an ArrayList on get.
 * Both rows start as empty strings, so getters on an untouched record parse empty input. The two
 * lists are stored independently of each other.
 */
package com.welreria.ecable.io.xdo;

import com.welreria.ecable.utils.ECableUtils;
import com.onemileup.common.xdo.BaseXDO;

import java.util.ArrayList;
import java.util.List;

public class ECBomSettingsXdo extends BaseXDO {

    public ECBomSettingsXdo() {
        componentName = "ECBomSettings";
        requiredAttributes = new Object[][] {
            { "idArray", new String("") },
            { "keyArray", new String("") }
        };
        optionalAttributes = new Object[][] {
        };

        this.setTagName(componentName);
    }

    @Override
    public String toString() {
        return componentName;
    }

    public void setIDArray(List<Long> values) {
        requiredAttributes[0][1] = ECableUtils.stringFromIdList(values);
    }

    public void setKeyArray(List<String> values) {
        requiredAttributes[1][1] = ECableUtils.stringFromStringList(values);
    }

    /**
     * Both getters parse the stored string again on every call rather than keeping a list.
     */
    public ArrayList<Long> getIDList() {
        return ECableUtils.idListFromString((String) requiredAttributes[0][1]);
    }

    public ArrayList<String> getKeyList() {
        return ECableUtils.stringListFromString((String) requiredAttributes[1][1]);
    }
}

/* Stand-in for com.shared.xdo.PreferencesXdo, an outside shared library: the root element of
   preferences.xml; its children are the settings sections. */
package com.shared.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class PreferencesXdo extends BaseXDO {

    public PreferencesXdo() {
        componentName = "Preferences";
        requiredAttributes = new Object[][] {};
        optionalAttributes = new Object[][] {};
        setTagName(componentName);
    }
}

/*
 * Provides one lazily created instance whose decorateWire copies the unit from the general
 * preferences onto a wire component.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.containers.components.ECCompAbstractWire;

/**
 * utility class for decorate components with values from the preferences.
 *
 */
public class ECUIDecorator {

    private static ECUIDecorator instance = null;

    private ECUIDecorator() {
    }

    public static ECUIDecorator getInstance() {
        if(instance == null) {
            instance = new ECUIDecorator();
        }
        return instance;
    }

    /**
     * Does nothing when either argument is null, so callers need not check first.
     */
    public void decorateWire(ECCompAbstractWire wire, PreferencesHelper helper) {
        if(wire == null || helper == null) {
            return;
        }
        // set unit through preferences
        wire.setUnit(helper.getGeneralPrefs().getUnit());

    }

}

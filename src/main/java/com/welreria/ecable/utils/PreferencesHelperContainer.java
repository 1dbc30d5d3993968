/*
 * Lets a caller inject its own PreferencesHelper; when none is set, every lookup falls back to the
 * shared application-wide helper from SharedPreferences.
 */
package com.welreria.ecable.utils;

public class PreferencesHelperContainer {
    private PreferencesHelper ph = null;

    public PreferencesHelperContainer() {
    }

    public void setPreferencesHelper(PreferencesHelper ph){
        this.ph = ph;
    }

    public PreferencesHelper getPreferencesHelper(){
        if (ph != null){
            return ph;
        }

        return SharedPreferences.getPreferences();
    }
}

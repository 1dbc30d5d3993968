/*
 * Describes library settings as a tag named ECLibrarySettings with one attribute, a version string
 * that starts empty and has no accessor here.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECLibrarySettingsXdo extends BaseXDO {
    
    public ECLibrarySettingsXdo() {
        componentName = "ECLibrarySettings";
        requiredAttributes = new Object[][] { 
        											{"version", new String ("")},
        											};
        optionalAttributes = new Object[][] {};
        setTagName (componentName);
	}
	
    public String toString() {
        return componentName;
    }
}

/*
 * Describes a library as a tag named ECLibrary whose six values sit in the inherited
 * requiredAttributes table, each reached by a fixed row index. The name is XML-escaped on write
 * and unescaped on read, and the rest are stored as given.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.XMLUtils;

public class ECLibraryXdo extends BaseXDO {
    
    public ECLibraryXdo() {
        componentName = "ECLibrary";
        // There are two separate version rows. version starts empty and is set by setVersion,
        // while ver starts at 0.0.0 and is set by setNumericVersion. lastId is read and written
        // through the LastBuildId accessors.
        requiredAttributes = new Object[][] { 
        											{"name", new String ("")},
        											{"uid", new String ("")},
        											{"version", new String ("")},
                                                    {"owner", new String ("")},
        											{"lastId", Long.valueOf(0)},
        											{"ver", new String ("0.0.0")},
        											};
        optionalAttributes = new Object[][] {};
        setTagName (componentName);
	}
	
    public String toString() {
        return componentName;
    }
    
    /**
     * Stores the escaped form, so read the name back through getName rather than from the raw row.
     */
    public void setName(String e) {requiredAttributes[0][1] = XMLUtils.convertStringToXMLString(e);}
    public void setUID(String e) {requiredAttributes[1][1] = e;}
    public void setVersion(String e) {requiredAttributes[2][1] = e;}
    public void setOwner(String e) {requiredAttributes[3][1] = e;}
    public void setLastBuildId(Long e) {requiredAttributes[4][1] = e;}
    public void setNumericVersion(String e) {requiredAttributes[5][1] = e;}
    
    public String getName() {return XMLUtils.convertXMLStringToString((String)requiredAttributes[0][1]);}
    public String getUID() {return (String) requiredAttributes[1][1];}
    public String getVersion() {return (String) requiredAttributes[2][1];}
    public String getOwner() {return (String) requiredAttributes[3][1];}
    public Long getLastBuildId() {return (Long) requiredAttributes[4][1];}
    public String getNumericVersion() {return (String) requiredAttributes[5][1];}
}

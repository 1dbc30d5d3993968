/*
 * Holds one library entry as a tag named ECLibraryEntry, with its values kept in the
 * requiredAttributes table inherited from BaseXDO. Every accessor reaches its value by a fixed row
 * index, so the row order built in the constructor is what ties each getter and setter to its
 * attribute name. The name is XML-escaped on write and unescaped on read, while the other values
 * are stored as given. updateData and getCopy move all seven values through these accessors.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.XMLUtils;

public class ECLibraryEntryXdo extends BaseXDO {
    
    public ECLibraryEntryXdo() {
        componentName = "ECLibraryEntry";
        // The row order fixes the indices used below, from name at 0 to revalTimestamp at 6. The
        // String and Long defaults match the casts in the getters, so a new entry can be read
        // before any setter runs.
        requiredAttributes = new Object[][] { 
        											{"name", new String ("")},
        											{"uid", new String ("")},
        											{"owner", new String ("")},
        											{"virtualPath", new String ("")},
        											{"version", (Long)0L},
        											{"entryUID", (Long)0L},
        											{"revalTimestamp", (Long) 0L} 
        											};
        optionalAttributes = new Object[][] {};
        setTagName (componentName);
    }
    
    public String toString() {
        return componentName;
    }
    
    public void setName(String e) {requiredAttributes[0][1] = XMLUtils.convertStringToXMLString(e);}
    public void setUID(String e) {requiredAttributes[1][1] = e;}
    public void setOwner(String e) {requiredAttributes[2][1] = e;}
    public void setVirtualPath(String e) {requiredAttributes[3][1] = e;}
    public void setVersion(Long e) {requiredAttributes[4][1] = e;}
    /**
     * Writes the row created as entryUID; getDataUID reads the same row.
     */
    public void setDataUID(Long e) {requiredAttributes[5][1] = e;}
    public void setRevalTimestamp(Long e) {requiredAttributes[6][1] = e;}
    
    public String getName() {return XMLUtils.convertXMLStringToString((String)requiredAttributes[0][1]);}
    public String getUid() {return (String)requiredAttributes[1][1];}
    public String getOwner() {return (String)requiredAttributes[2][1];}
    public String getVirtualPath() {return (String)requiredAttributes[3][1];}
    public Long getVersion() {return (Long)requiredAttributes[4][1];}
    public Long getDataUID() {return (Long)requiredAttributes[5][1];}
    public Long getRevalTimestamp() {return (Long)requiredAttributes[6][1];}
    
    /**
     * A null source leaves this entry untouched. The name goes through getName and setName, so it
     * is unescaped and escaped again rather than copied from the raw row.
     */
    public void updateData(ECLibraryEntryXdo xdo) {
    	if (xdo != null) {
    		setName(xdo.getName());
    		setUID(xdo.getUid());
    		setOwner(xdo.getOwner());
    		setVirtualPath(xdo.getVirtualPath());
    		setVersion(xdo.getVersion());
    		setDataUID(xdo.getDataUID());
    		setRevalTimestamp(xdo.getRevalTimestamp());
    	}
    }
    
    /**
     * The copy starts from constructor defaults, and updateData then overwrites all seven rows
     * with this entry's values.
     */
    public ECLibraryEntryXdo getCopy() {
    	ECLibraryEntryXdo xdo = new ECLibraryEntryXdo ();
    	xdo.updateData(this);
    	return xdo;
    }
}

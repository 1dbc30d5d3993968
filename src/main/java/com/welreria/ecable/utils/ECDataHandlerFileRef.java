/*
 * File reference to a path relative to the folder of the library project whose UID it holds.
 * getName looks the library up through ProjectManager and caches that folder in libPath and the
 * file's name in name. getAbsolutePath joins libPath with path, so it gives a full path only after
 * getName or fromXDO has run. toXDO and fromXDO carry only path and UID.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.xdo.ECHandlerFileRefXDO;
import com.shared.xdo.ProjectEntry;
import com.sparescripts.utils.filereference.AbstractFileReference;

import java.io.File;

public class ECDataHandlerFileRef extends AbstractFileReference {
    
    /**
     * Prefix used by getIdentifier, shared by all instances.
     */
    public static String identifier = "9";
    
    private String uid = "";
    private String libPath = "";
    
    public ECDataHandlerFileRef(ECDataHandler p_dataHandler, String p_path) {
        if (p_path != null) {
            path = p_path;
        }
        if (p_dataHandler != null) {
            uid = p_dataHandler.getUid();
        }
        // Stays empty until getName resolves the library.
        name = "";
    }
    
	public ECDataHandlerFileRef(String p_uid, String p_path) {
        if (p_path != null) {
            path = p_path;
        }
        if (p_uid != null) {
            uid = p_uid;
        }
        name = "";
    }
    
    public String getUID() {
        return uid;
    }
    
    @Override
    public String getAbsolutePath() {
        return libPath + File.separator + path;
    }
    
    @Override
    public String getName() {
        
        // If no library entry matches uid, or the entry's path has no parent, name and libPath
        // keep their previous values.
        ProjectManager pm = ProjectManager.getInstance();
        
        ProjectEntry entry = pm.getLibraryEntryWithUID(uid);
        
        if (entry != null) {
            
            File libFile = new File(entry.getPath());
            
            String libDir = libFile.getParent();
            
            if (libDir != null) {
                
                libPath = libDir;
                
                File refFile = new File(libDir + File.separator + path);
                
                name = refFile.getName();
            }
        }
        
        return name;
    }
    
    public boolean refEquals(AbstractFileReference p_afr) {
        
        if (p_afr instanceof ECDataHandlerFileRef) {
            
            ECDataHandlerFileRef dhfr = (ECDataHandlerFileRef)p_afr;
            
            // Equal only when both path and UID match.
            return (path.equals(dhfr.getPath()) & uid.equals(dhfr.getUID()));
        }
        
        return false;
    }
    
    public void fromXDO(BaseXDO p_xdo) {
        if (p_xdo instanceof ECHandlerFileRefXDO) {
            
            ECHandlerFileRefXDO xdo = (ECHandlerFileRefXDO)p_xdo;
            
            path = xdo.getPath();
            uid = xdo.getUID();
            libPath = "";
            name = "";
            
            // Called for its side effect of refreshing libPath and name for the loaded UID.
            getName();
        }
    }
    
    public BaseXDO toXDO() {
        
        ECHandlerFileRefXDO xdo = new ECHandlerFileRefXDO();
        
        xdo.setPath(path);
        xdo.setUID(uid);
        
        return xdo;
    }
    
    /**
     * With path "parts/a.xml" and uid "u1", this returns "9@parts/a.xml@u1".
     */
    @Override
    public String getIdentifier() {
        
        //The identifier will make sure it checks when identical paths are
        //being compared but the path should be unique and not match others
        //in the same way that the name does but with a file location.
        //when setting the data entry the uid should make it so it will never
        //equal another data handler.
        return identifier + "@" + path + "@" + uid;
    }
}

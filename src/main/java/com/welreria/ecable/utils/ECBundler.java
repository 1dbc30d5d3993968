/*
 * Static helpers that read typed values out of a Bundle by fixed keys and store an undo/redo
 * action under "ur_action". Each extract method takes the object stored under its key and returns
 * it only when it has the expected type, otherwise null. A null bundle, a missing key and a wrong
 * type therefore all look the same to the caller. The key strings here must match the ones used
 * wherever these bundles are filled.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.shared.general.Project;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.swing.components.flex.FlexModule;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;

import java.io.File;
import java.util.List;

public class ECBundler {
    
    /**
     * Stores action under the fixed key "ur_action". With a null bundle nothing happens.
     */
    public static void bundle(URAction action, Bundle urBundle, String key) {
        if (urBundle == null) return;
        
        urBundle.put("ur_action", action);
    }
    
    public static void unbundle(String key) {
        
    }
    
    public static ECDataHandler extractDataHandler(Bundle bundle) {
        if (bundle == null) return null;
        
        Object dataHandler = bundle.get("data_handler");
        
        // instanceof is false for null, so a missing key also returns null.
        if (dataHandler instanceof ECDataHandler) {
            return (ECDataHandler)dataHandler;
        }
        else {
            return null;
        }
    }
    
    public static ECUIHandler extractUIHandler(Bundle bundle) {
        if (bundle == null) return null;
        
        Object uiHandler = bundle.get("ui_handler");
        
        if (uiHandler instanceof ECUIHandler) {
            return (ECUIHandler)uiHandler;
        }
        else {
            return null;
        }
    }
    
    public static FlexModule extractFlexModule(Bundle bundle) {
        if (bundle == null) return null;
        
        Object flexM = bundle.get("flex_module");
        
        if (flexM instanceof FlexModule) {
            return (FlexModule)flexM;
        }
        else {
            return null;
        }
    }
    
    public static Project extractProject(Bundle bundle) {
        if (bundle == null) return null;
        
        Object prj = bundle.get("ec_project");
        
        if (prj instanceof Project) {
            return (Project)prj;
        }
        else {
            return null;
        }
    }
    
    public static File extractFile(Bundle bundle) {
        if (bundle == null) return null;
        
        Object obj = bundle.get("file");
        
        if (obj instanceof File) {
            return (File)obj;
        }
        else {
            return null;
        }
    }
    
    public static ECDataUI extractECDataUI(Bundle bundle) {
        if (bundle == null) return null;
        
        // The key is "ec_comp", not a name derived from ECDataUI.
        Object obj = bundle.get("ec_comp");
        
        if (obj instanceof ECDataUI) {
            return (ECDataUI)obj;
        }
        else {
            return null;
        }
    }
    
    public static List<ECDataUI> extractECDataUIList(Bundle bundle) {
        if (bundle == null) return null;
        
        Object obj = bundle.get("ec_data_ui_list");
        
        // The list is returned only when GeneralUtils.checkIfValidList accepts the object for
        // ECDataUI. The cast itself is unchecked, so the element type rests entirely on that
        // check.
        if (GeneralUtils.checkIfValidList(obj, ECDataUI.class)) {
            return ((List<ECDataUI>)obj);
        }
        else {
            return null;
        }
    }
    
    public static List<ECData> extractECDataList(Bundle bundle) {
        if (bundle == null) return null;
        
        Object obj = bundle.get("ec_data_list");
        
        // Same check as extractECDataUIList, applied to ECData elements under "ec_data_list".
        if (GeneralUtils.checkIfValidList(obj, ECData.class)) {
            return ((List<ECData>)obj);
        }
        else {
            return null;
        }
    }
}

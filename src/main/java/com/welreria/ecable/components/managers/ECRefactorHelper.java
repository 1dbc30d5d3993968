/*
 * Finds model components that no diagram uses. getUnusedModelComponents collects the distinct root
 * parents of all design data, then the root parents of data referenced by diagram UI elements. It
 * returns the first set minus the second.
 */
package com.welreria.ecable.components.managers;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.shared.general.Project;

import java.util.ArrayList;
import java.util.List;

public class ECRefactorHelper {
    public List<ECData> getUnusedModelComponents(ECDesign design) {
        // Returns null, not an empty list, when design or its root project is missing.
        if ( design == null )
            return null;

        List<ECData> dataList = (List<ECData>) design.getDataManger().getDataList();
        List<ECData> unusedList = new ArrayList<ECData>();
        List<ECData> usedList = new ArrayList<ECData>();

        Project rootProject = design.getRootProject();
        if ( rootProject == null)
            return null;

        List<?> handlers = rootProject.getAllDiagrams();

        // Get unused
        for ( ECData d : dataList ) {
            // Comparison is by root parent, so a child placed on a diagram marks its whole root as
            // used; e.g. if only child B of root A appears, A is not reported.
            d = d.getRootParent(false);
            // Containers and subtype 6 are never reported as unused.
            if ( d.isContainer() == true || d.getSubType() == ECDataTypes.SUB_DIAGRAM_LINK)
                continue;

            if ( unusedList.contains(d) )
                continue;
            
            unusedList.add(d);
        }

        // Get used
        for ( Object o : handlers ) {
            // Every diagram must be an ECUIHandler, or this cast throws ClassCastException.
            ECUIHandler h = (ECUIHandler) o;
            for ( ECDataUI ui : h.getUIList() ) {
                // UI elements that do not require data are ignored.
                if ( ui.requiredData() == false)
                    continue;

                ECData d = ui.getData();
                if ( d == null)
                    continue;

                d = d.getRootParent(false);

                // Add to the list
                if ( usedList.contains(d) == false)
                    usedList.add(d);
            }
        }

        unusedList.removeAll(usedList);

        return unusedList;
    }
}

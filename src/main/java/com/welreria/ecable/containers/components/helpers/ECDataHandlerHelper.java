/*
 * Imports library data into a library. It recreates each item's folder path, deep-copies the item
 * into that folder and records everything created. All of it is then registered as one undoable
 * add action.
 */
package com.welreria.ecable.containers.components.helpers;

import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.components.uractions.AddAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.utils.ECDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECDataHandlerHelper {
    
    public void importToLibrary(ECLibrary library, List<ECData> libData) {
        
        if (library == null || libData == null) {
            return;
        }

        List<ECData> currentData = new ArrayList<>();
        Map<ECData, ECData> libMatch = new HashMap<>();
        List<ECData> actionAdds = new ArrayList<>();
        
        BundleContainer toExistingCons = new BundleContainer();
        // A container made without undo/redo, handed to every copy below so that each copy is not
        // recorded as its own undo step.
        toExistingCons = toExistingCons.createNewNoURContainer();
        
        for (ECData d : libData) {
            // generate folder path and add at original pos

            String[] folderPath = ECDataUtils.getFolderPath(d);

            if (folderPath != null) {
                // Only folders this call creates come back, so existing folders are never put in
                // the undo action.
                List<ECData> folders = library.createDirectoryIfNotExist(folderPath);

                if (folders != null) {
                    actionAdds.addAll(folders);
                }                    
            }

            // The copy goes into the folder the path resolves to. Its whole child tree is added to
            // actionAdds, so undoing also removes every nested item.
            ECData data = library.addNewFullCopyData(d, library.getFolderFromPath(folderPath), toExistingCons);

            if (data != null) {
                actionAdds.add(data);
                data.getFullChildList(actionAdds);
            }
        }

        // A single action covers the whole import, so one undo reverts it; an import that created
        // nothing records no action.
        if (actionAdds.isEmpty() == false) {
            AddAction action = new AddAction(actionAdds, library);
            library.getUndoRedoManager().addAction(action);
        }
    }
}

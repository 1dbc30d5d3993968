/*
 * Editor UI handler that installs ECUIBuilderEditor into uiManager and gives each newly built
 * component of type 119 the next free sub-index.
 */
package com.welreria.ecable.editor;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.utils.UIBuildListener;

import java.util.List;

public class ECEditorUIHandler extends ECUIHandler  {
    
    
    public ECEditorUIHandler() {
        super();
        init();
    }
    
    
    public ECEditorUIHandler(String root) {
        super(root);
        init();
    }
    
    
    private void init()
    {
        ECUIBuilderEditor b = new ECUIBuilderEditor();
        uiManager.setBuilder(b);
        // The listener runs for every component the builder creates but acts only on type 119.
        b.setUIBuildListener(new UIBuildListener(){
            @Override
            public void onNewUIBuilded(ECDataUI ui) {
               // 119: graphical contact point
               if (ui.getType() == ECDataTypes.GRAPHICAL_CONTACTOR_ATTACH_POINT) { 
                        ui.setSubIndex(getNextContactNumber());

                }
            }
        });
    }
    
    
    
    private int getNextContactNumber()
    {
        // Finds the smallest sub-index from 1 upward that no type-119 component uses; with 1, 2
        // and 4 taken it returns 3. The search stops after testing 10000, so the result is at most
        // 10001.
        List<ECDataUI> all = getUIOfType(119);
        int curNum = 1;
        boolean searching = true;
        
        while(searching) {
            boolean found = false;
            for(ECDataUI e : all) {
                if(e.getSubIndex() == curNum) 
                    found = true;
                
            }
            
            if(curNum > 9999) searching = false;
            
            if(found == true) {
                curNum++;
            } else {
                searching  = false;
            }
            
        }
        
        return curNum;
    }


    
    
}

/*
 * Callback told which UI components are selected each time the selection changes.
 */
package com.welreria.ecable.editor;

import com.welreria.ecable.containers.components.ECDataUI;

import java.util.List;

public interface ECUISelectionChangeListener{
    
    public void onSelectionChange(List<ECDataUI> comp);
    
}

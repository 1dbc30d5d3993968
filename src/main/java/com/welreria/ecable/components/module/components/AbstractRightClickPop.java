/*
 * Base for a right-click popup menu tied to a module. showPopup stores the module and the gathered
 * data, lets the subclass build its items through decoratePopup, then shows the menu at the given
 * point on the frame. Subclasses read module, objs and the action listener when their items are
 * used.
 */
package com.welreria.ecable.components.module.components;

import com.welreria.ecable.components.module.AbstractModule;
import com.welreria.ecable.listeners.ActionPerformedListener;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;

//=====================================================================================================================
//  ABSTRACT CLASS DEFINITION
//=====================================================================================================================
public abstract class AbstractRightClickPop extends JPopupMenu
{
    protected ActionPerformedListener actionPerformedlistener = null;
    protected AbstractModule module = null;
    
    /**
     * Holds the data from the latest showPopup call and is replaced on every call.
     */
    protected Object[] objs = null;

    //-----------------------------------------------------------------------------------------------------------------
    //  PROTECTED ABSTRACT METHODS
    //-----------------------------------------------------------------------------------------------------------------
    protected abstract void decoratePopup(Object extraObj);
    
    
    //-----------------------------------------------------------------------------------------------------------------
    //  PUBLIC METHODS
    //-----------------------------------------------------------------------------------------------------------------
    /** Show pop-up */
    public void showPopup(JFrame frame, int x, int y, Object[] gatheredData, AbstractModule module)
    {
        // Delegates with a null decoration object.
        showPopup(frame, x, y, gatheredData, module, null);
    }
    
    
    /**
     * Show popup window for this module.
     * @param frame
     * @param x
     * @param y
     * @param gatheredData
     * @param module
     * @param decorationObj
     */
    public void showPopup(JFrame frame, int x, int y, Object[] gatheredData, AbstractModule module, Object decorationObj)
    {
        this.module = module;
        this.objs = gatheredData;
        
        // The fields are assigned before this check, so a call with a null module still overwrites
        // module and objs but shows nothing.
        if(module == null)  return;
        
        // Runs on every show, before the menu appears, so the items can depend on the current
        // module, data and decoration object.
        decoratePopup(decorationObj);
        
        show(frame, x, y);
    }
    
    
    //-----------------------------------------------------------------------------------------------------------------
    //  SETTERS
    //-----------------------------------------------------------------------------------------------------------------
    /** Add Action performed listener. */
    public void setActionPerformedListener( ActionPerformedListener l )
    {
        this.actionPerformedlistener = l;
    }
}

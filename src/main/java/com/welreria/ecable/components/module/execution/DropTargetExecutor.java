/*
 * Unpacks a DNDManager drop-target event container into its event and screen point, and lets
 * onDropTargetEvent pick the key and payload that CaseExecutor dispatches. The hook returns null
 * here, so a plain instance never runs anything. Subclasses override it to return an entry keyed
 * like a registered executor.
 */
package com.welreria.ecable.components.module.execution;

import com.welreria.ecable.components.module.DNDManager;

import java.awt.Point;
import java.awt.dnd.DropTargetEvent;
import java.util.Map;

/**
 * A class to direct executing drop target events. if additional methods
 * to execute on a drop target, extend the class to manages leading to
 * states that trigger those methods. "Add executor" tied to state defines methods.
 * Access methods using case.
 */
public class DropTargetExecutor extends CaseExecutor {

    public Map.Entry<Object, Object> onDropTargetEvent(DropTargetEvent event, Point screenPoint){
        /*
            note: add methods to manage any additional cases
        */
        return null;
    }

    @Override
    public Map.Entry<Object, Object> executeCase(Object data) {

        if (data instanceof DNDManager.DropTargetEventContainer c){

            DropTargetEvent e = c.e;
            Point screenPoint = c.p;

            return onDropTargetEvent(e, screenPoint);

        }
        return null;
    }
}

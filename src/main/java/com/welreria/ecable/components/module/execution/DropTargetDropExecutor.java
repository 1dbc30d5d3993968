/*
 * Unpacks a DNDManager drop-event container into its event and screen point, and lets
 * onDropTargetDropEvent choose the key and payload that CaseExecutor dispatches. The hook returns
 * null here, so a plain instance never runs an executor. A subclass overrides it to return an
 * entry whose key matches one registered with addExecutor.
 */
package com.welreria.ecable.components.module.execution;

import com.welreria.ecable.components.module.DNDManager;

import java.awt.Point;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Map;

/**
 * A class to direct executing drop target drop events. if additional methods
 * to execute on a drop target drop, extend the class to manages leading to
 * states that trigger those methods. "Add executor" tied to state defines methods.
 * Access methods using case.
 */
public class DropTargetDropExecutor extends CaseExecutor {

    public Map.Entry<Object, Object> onDropTargetDropEvent(DropTargetDropEvent event, Point screenPoint){
        /*
            note: add methods to manage any additional cases
        */
        return null;
    }

    @Override
    public Map.Entry<Object, Object> executeCase(Object data) {

        if (data instanceof DNDManager.DropTargetDropEventContainer c){

            DropTargetDropEvent e = c.e;
            Point screenPoint = c.p;

            return onDropTargetDropEvent(e, screenPoint);

        }

        return null;

    }
}

/*
 * Unpacks a DNDManager drag-event container into its event and screen point, and lets
 * onDropTargetDragEvent choose the key and payload that CaseExecutor dispatches. The hook returns
 * null here, so a plain instance never runs an executor. A subclass overrides it to return an
 * entry whose key matches one registered with addExecutor.
 */
package com.welreria.ecable.components.module.execution;

import com.welreria.ecable.components.module.DNDManager;

import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.util.Map;

/**
 * A class to direct executing drop target drag events. if additional methods
 * to execute on a drop target drag, extend the class to manages leading to
 * states that trigger those methods. "Add executor" tied to state defines methods.
 * Access methods using case.
 */
public class DropTargetDragExecutor extends CaseExecutor {

    public Map.Entry<Object, Object> onDropTargetDragEvent(DropTargetDragEvent event, Point screenPoint){
        /*
            note: add methods to manage any additional cases
        */
        return null;
    }

    @Override
    public Map.Entry<Object, Object> executeCase(Object data) {

        if (data instanceof DNDManager.DropTargetDragEventContainer c){

            DropTargetDragEvent e = c.e;
            Point screenPoint = c.p;

            return onDropTargetDragEvent(e, screenPoint);

        }

        return null;

    }
}

/*
 * Adapts the generic Executor to mouse handling. execute forwards only MouseEvent data to
 * executeMouseEvent, which is empty here and meant to be overridden, and it silently ignores any
 * other data.
 */
package com.welreria.ecable.components.module.execution;

import java.awt.event.MouseEvent;

/**
 * A class to direct executing mouse events. if additional methods to execute
 * on mouse changes, extend the class to manages leading to state changes. "Add
 * executor" tied to different states to define what methods manage those states.
 * Access methods using case.
 */
public class MouseExecutor implements Executor {

    public void executeMouseEvent(MouseEvent e){

    }

    @Override
    public void execute(Object data) {

        if (data instanceof MouseEvent){
            executeMouseEvent((MouseEvent) data);
        }

    }

}

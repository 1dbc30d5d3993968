/*
 * Specialises State for mouse handling: the string constants serve as keys in the inherited
 * executor map, and each setter registers a MouseExecutor under one of them. MouseStateManager
 * later passes a key to runExecutor, so which executor runs depends on the constant the caller
 * supplies.
 */
package com.welreria.ecable.components.module.execution;

/**
 * A class to hold states and the executors that kick off methods to run
 * based on mouse state.
 */
public class MouseState extends State {

    /**
     * Keys are matched with equals through the HashMap, so callers must pass these exact values.
     * Calling a setter twice for the same key replaces the earlier executor.
     */
    public static final String MOUSE_STATE_ENTERED = "mouse state entered";
    public static final String MOUSE_STATE_EXITED = "mouse state exited";
    public static final String MOUSE_STATE_CLICKED = "mouse state clicked";
    public static final String MOUSE_STATE_PRESSED = "mouse state pressed";
    public static final String MOUSE_STATE_DRAGGED = "mouse state dragged";
    public static final String MOUSE_STATE_MOVED = "mouse state moved";
    public static final String MOUSE_STATE_RELEASE = "mouse state release";


    public MouseState(String name) {
        super(name);
    }

    public void setMouseEnteredExecutor(MouseExecutor executor){
        this.addExecutor(MOUSE_STATE_ENTERED, executor);
    }

    public void setMouseExitedExecutor(MouseExecutor executor){
        this.addExecutor(MOUSE_STATE_EXITED, executor);
    }

    public void setMouseClickedExecutor(MouseExecutor executor){
        this.addExecutor(MOUSE_STATE_CLICKED, executor);
    }

    public void setMousePressedExecutor(MouseExecutor executor){
        this.addExecutor(MOUSE_STATE_PRESSED, executor);
    }

    public void setMouseDraggedExecutor(MouseExecutor executor){
        this.addExecutor(MOUSE_STATE_DRAGGED, executor);
    }

    public void setMouseMovedExecutor(MouseExecutor executor){
        this.addExecutor(MOUSE_STATE_MOVED, executor);
    }

    public void setMouseReleasedExecutor(MouseExecutor executor){
        this.addExecutor(MOUSE_STATE_RELEASE, executor);
    }

}

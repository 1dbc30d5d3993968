/*
 * Replays a recorded change to diagram UI elements as an undo or redo step. It mirrors
 * UpdateAction but works on ECDataUI lists and an ECUIHandler. execute puts the chosen list under
 * "source" and the handler under "ui_handler", sets flag_dont_create_ur, and sends command 52, 0
 * rather than 44, 0, with no root project in the bundle.
 */
package com.welreria.ecable.containers.components.uractions;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.utils.Bundle;

import java.util.ArrayList;
import java.util.List;

public class UpdateUIAction extends URAction {

    private List<ECDataUI> undo = null;
    private List<ECDataUI> redo = null;

    private ECUIHandler handler = null;

    /**
     * Lists are kept by reference, so the caller must leave them unchanged after handing them over
     * if the step is to replay the same elements.
     */
    public UpdateUIAction(List<ECDataUI> undo, List<ECDataUI> redo, ECUIHandler handler) {
        this.undo = undo;
        this.redo = redo;

        this.handler = handler;
    }

    /**
     * A null object leaves its side as an empty list, which execute still sends as the source.
     */
    public UpdateUIAction(ECDataUI undoObj, ECDataUI redoObj, ECUIHandler handler) {
        this.undo = new ArrayList<ECDataUI>();
        this.redo = new ArrayList<ECDataUI>();

        if(undoObj != null)
            this.undo.add(undoObj);

        if(redoObj != null)
            this.redo.add(redoObj);

        this.handler = handler;
    }

    @Override
    public void execute(boolean undo) {

        Bundle b = new Bundle();

        b.put("flag_dont_create_ur", true);

        b.put("ui_handler", handler);

        if(undo)
            b.put("source", this.undo);
        else
            b.put("source", this.redo);

        Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_UPDATE_COMPONENT_UI, 0), b, this);
    }

    @Override
    public List<ECDataUI> getObject1() {
        return undo;
    }

    @Override
    public List<ECDataUI> getObject2() {
        return redo;
    }

    @Override
    public String toString() {
        return "Undo List: " + undo + ", Redo List: " + redo;
    }

}

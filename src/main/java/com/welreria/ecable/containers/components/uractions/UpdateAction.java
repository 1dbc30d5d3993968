/*
 * Replays a recorded change to a list of data objects as an undo or redo step. A constructor
 * captures the before and after lists with the data handler. execute picks one list and puts it in
 * a Bundle as "source", along with the handler, its root project and flag_dont_create_ur set to
 * true. It then sends that bundle and this action through the Director singleton.
 */
package com.welreria.ecable.containers.components.uractions;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.utils.Bundle;

import java.util.ArrayList;
import java.util.List;

public class UpdateAction extends URAction {

    private List<ECData> undo = null;
    private List<ECData> redo = null;

    private ECDataHandler handler = null;

    /**
     * Both lists are stored by reference, not copied, so later changes the caller makes to them
     * show up when the action is replayed.
     */
    public UpdateAction(List<ECData> undo, List<ECData> redo, ECDataHandler handler) {
        this.undo = undo;
        this.redo = redo;

        this.handler = handler;
    }

    /**
     * Each non-null object goes into its own new list; a null argument leaves that side as an
     * empty list, never null.
     */
    public UpdateAction(ECData undoObj, ECData redoObj, ECDataHandler handler) {
        this.undo = new ArrayList<ECData>();
        this.redo = new ArrayList<ECData>();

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

        b.put("ec_project", handler.getRootProject());
        b.put("data_handler", handler);

        if(undo)
            b.put("source", this.undo);
        else
            b.put("source", this.redo);

        Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_UPDATE_COMPONENT, 0), b, this);
    }

    @Override
    public List<ECData> getObject1() {
        return undo;
    }

    @Override
    public List<ECData> getObject2() {
        return redo;
    }

    @Override
    public String toString() {
        return "Undo List: " + undo + ", Redo List: " + redo;
    }

}

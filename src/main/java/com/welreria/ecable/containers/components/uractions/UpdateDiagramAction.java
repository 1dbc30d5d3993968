/*
 * Undo/redo step for diagram settings: it keeps the settings from before and after a change and,
 * when executed, passes the chosen one to CommandHelper with the UI handler, the
 * flag_dont_create_ur flag and itself.
 */
package com.welreria.ecable.containers.components.uractions;

import com.welreria.ecable.containers.DiagramInitSettings;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.sparescripts.helper.undoredo.URAction;

public class UpdateDiagramAction extends URAction {

    private DiagramInitSettings undo = null;
    private DiagramInitSettings redo = null;

    private ECUIHandler uiHandler = null;

    public UpdateDiagramAction(DiagramInitSettings undo, DiagramInitSettings redo, ECUIHandler uiHandler) {

        this.undo = undo;
        this.redo = redo;
        this.uiHandler = uiHandler;
    }

    @Override
    public void execute(boolean undo) {

        // Starts from the redo settings and switches to the undo settings only when undo is true.
        DiagramInitSettings sets = redo;

        if(undo)
            sets = this.undo;

        CommandHelper.sendCCCommandChangeDiagramSettings(uiHandler, sets, new String[]{"flag_dont_create_ur"}, this);
    }

    /**
     * Unlike the list-based actions, both object accessors return null here.
     */
    @Override
    public Object getObject1() {
        return null;
    }

    @Override
    public Object getObject2() {
        return null;
    }
}

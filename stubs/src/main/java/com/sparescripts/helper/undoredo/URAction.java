/* Stand-in for com.sparescripts.helper.undoredo.URAction, an outside helper library that no registry
   serves: one undoable step. execute(true) undoes it, execute(false) redoes it; the two objects
   are the states before and after the step. */
package com.sparescripts.helper.undoredo;

public abstract class URAction {

    public abstract void execute(boolean isUndo);

    public abstract Object getObject1();

    public abstract Object getObject2();
}

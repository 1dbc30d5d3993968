/* Stand-in for com.sparescripts.helper.undoredo.UndoRedoManager, an outside helper library that no
   registry serves: an undo stack and a redo stack of URActions. A new action clears the redo
   stack. */
package com.sparescripts.helper.undoredo;

import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UndoRedoManager {

    private static final Logger log = LogManager.getLogger(UndoRedoManager.class);

    private final Deque<URAction> undoStack = new ArrayDeque<>();
    private final Deque<URAction> redoStack = new ArrayDeque<>();
    private boolean debug = false;

    public void addAction(URAction action) {
        if (action == null)
            return;
        undoStack.push(action);
        redoStack.clear();
        if (debug)
            log.debug("UR add: " + action);
    }

    /**
     * Undoes the last action and moves it to the redo stack; false when there is nothing to undo.
     */
    public boolean doUndo() {
        if (undoStack.isEmpty())
            return false;
        URAction action = undoStack.pop();
        if (debug)
            log.debug("UR undo: " + action);
        action.execute(true);
        redoStack.push(action);
        return true;
    }

    /**
     * Redoes the last undone action and moves it back to the undo stack; false when there is
     * nothing to redo.
     */
    public boolean doRedo() {
        if (redoStack.isEmpty())
            return false;
        URAction action = redoStack.pop();
        if (debug)
            log.debug("UR redo: " + action);
        action.execute(false);
        undoStack.push(action);
        return true;
    }

    public void clear() {
        undoStack.clear();
        redoStack.clear();
    }

    public void enableDebug(boolean debug) {
        this.debug = debug;
    }
}

/*
 * A tree selection model whose single-path selection keeps the current, possibly multiple,
 * selection when the path is already one of its members, and otherwise replaces it.
 */
package com.welreria.ecable.components.tree;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Customized JTree selection model class.
 */
public class ECTreeSelectionModel extends DefaultTreeSelectionModel {

    /**
     * Replaces the selection with the given path unless it is already
     * part of the current selection.
     * @param newPath TreePath. New path to be selected.
     */
    @Override
    public void setSelectionPath(TreePath newPath) {
         TreePath[] newPaths = null;
         if (newPath != null) {
            boolean isPathAlsoPreviousSelectedPath = false;
            for (TreePath tp : getSelectionPaths()) {
                // The match is by reference, so a distinct TreePath object with equal contents
                // still replaces the selection.
                if (newPath == tp) {
                    isPathAlsoPreviousSelectedPath = true;
                    break;
                }
            }
            // Clicking a path that is already selected therefore keeps a multi-selection intact
            // instead of collapsing it to one path.
            if (!isPathAlsoPreviousSelectedPath) {
                newPaths = new  TreePath[] {newPath};
                setSelectionPaths(newPaths);
            }
        } else {
            // A null path clears the selection, because newPaths is still null here.
            setSelectionPaths(newPaths);
        }
    }

}

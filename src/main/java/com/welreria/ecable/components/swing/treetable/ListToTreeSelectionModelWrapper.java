/*
 * A tree selection model in which the list selection model inherited from
 * DefaultTreeSelectionModel drives the tree selection. Whenever the list selection changes, the
 * listener registered in the constructor rebuilds the selected tree paths from the selected row
 * indices. The updatingListSelectionModel flag guards both rebuilding and resetRowSelection. While
 * paths are being copied from the list, the superclass therefore cannot write the tree selection
 * back into the list and trigger the listener again.
 */
package com.welreria.ecable.components.swing.treetable;

import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {
    /**
     * True only while a sync is running; both guarded methods return without work while it is set.
     */
    protected boolean updatingListSelectionModel;  //Flag
    protected JTree tree;

    public ListToTreeSelectionModelWrapper(JTree tree) {
        super();
        this.tree = tree;
        getListSelectionModel().addListSelectionListener(createListSelectionListener());// Creates listener which calls updateSelectedPathsFromSelectedRows()
    }

    ListSelectionModel getListSelectionModel() {  //Exposes the list selection model kept by the superclass.
        return listSelectionModel;
    }

    protected void updateSelectedPathsFromSelectedRows() { // Mirrors the selected list rows as selected tree paths.
        if (!updatingListSelectionModel) {
            updatingListSelectionModel = true;
            try {
                // The tree selection is replaced rather than merged: it is cleared before the list
                // rows are copied in.
                clearSelection();

                // Get the selection range of the list selection model.

                int min = listSelectionModel.getMinSelectionIndex();
                int max = listSelectionModel.getMaxSelectionIndex();

                // An empty list selection reports -1, which leaves the tree selection cleared.
                if (min != -1 && max != -1) {                    // If there is a selection, walk all rows in the range.

                    // Every index in the range is tested because the list selection may have gaps;
                    // e.g. rows 1 and 3 selected gives min 1 and max 3, and row 2 is skipped.
                    for (int counter = min; counter <= max; counter++) {
                        if (listSelectionModel.isSelectedIndex(counter)) { //If the row is selected, the corresponding tree row is selected too.
                            TreePath selPath = tree.getPathForRow(counter);     //Tree path for the processed row.
                            // A row with no tree path, such as an index past the tree's row count,
                            // is skipped.
                            if (selPath != null) {
                                addSelectionPath(selPath);
                            }
                        }
                    }
                }
            } finally {
                // Reset in finally so a failure while copying cannot leave the flag stuck and
                // block every later sync.
                updatingListSelectionModel = false;
            }
        }
    }

    protected ListSelectionListener createListSelectionListener() {
        return new ListSelectionHandler();
    }

    // 
    //  This is overridden to set
    //  <code>updatingListSelectionModel</code> and message super.
    // 
    @Override
    public void resetRowSelection() {
        // While a sync from the list is running, super.resetRowSelection is skipped entirely, so
        // the list selection is not rewritten from the half-built tree selection.
        if (!updatingListSelectionModel) {
            updatingListSelectionModel = true;
            try {
                super.resetRowSelection();
            } finally {
                updatingListSelectionModel = false;
            }
        }
    }

    protected class ListSelectionHandler implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            updateSelectedPathsFromSelectedRows();// Keeps the tree selection in sync with the table selection.
        }
    }
}

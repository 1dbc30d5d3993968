/*
 * Adds per-column values to a tree model so each node can act as a table row. Cells are addressed
 * by node and column instead of by row index. JTreeTable hands this model, together with its tree,
 * to TreeTableModelAdapter to build the table's model.
 */
package com.welreria.ecable.components.swing.treetable;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {

    int getColumnCount();     // Returns the number of columns in the model.
    String getColumnName(int column);      //Returns the name for a particular column.
    Class<?> getColumnClass(int column);      //Returns the type for a particular column.
    Object getValueAt(Object node, int column);      //Returns the value for the node arg and column. Analogous to getValueAt on the TableModel interface.

    boolean isCellEditable(Object node, int column);      //Returns true if the cell at column and node is editable. Analogous to the TableModel interface.
    void setValueAt(Object aValue, Object node, int column);      //Sets the value for node arg and column to value arg. Analogous to setValueAt in the TableModel interface.
}

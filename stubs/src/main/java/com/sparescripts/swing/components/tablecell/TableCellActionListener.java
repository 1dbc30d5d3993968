/* Stand-in for com.sparescripts.swing.components.tablecell.TableCellActionListener, an outside Swing widget library that no registry serves:
   told when Enter confirmed the text of an edited table cell; source is the cell editor. */
package com.sparescripts.swing.components.tablecell;

public interface TableCellActionListener {

    void onTableCellActionPerformed(int row, int column, Object source);
}

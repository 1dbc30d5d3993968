/* Stand-in for com.sparescripts.draw.table.TableSelectionChangeListener, an outside drawing library that no
   registry serves: told the number of columns (width) and rows (height) picked for a new table. */
package com.sparescripts.draw.table;

public interface TableSelectionChangeListener {
    void onTableSelectionChange(int width, int height, Object source);
}

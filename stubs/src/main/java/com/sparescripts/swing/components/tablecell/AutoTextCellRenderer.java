/* Stand-in for com.sparescripts.swing.components.tablecell.AutoTextCellRenderer, an outside Swing widget library that no registry serves:
   a text cell renderer that shows the whole text as a tooltip, for cells too narrow to show it. */
package com.sparescripts.swing.components.tablecell;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class AutoTextCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        String text = value == null ? null : value.toString();
        setToolTipText(text == null || text.isEmpty() ? null : text);
        return this;
    }
}

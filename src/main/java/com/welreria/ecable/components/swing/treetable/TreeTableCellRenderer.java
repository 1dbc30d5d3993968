/*
 * A JTree used as the table renderer for column 0. Each call records the table row being drawn.
 * setBounds makes the tree exactly one row tall, and paint shifts the whole tree up so that only
 * that row appears in the cell.
 */
package com.welreria.ecable.components.swing.treetable;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;

public class TreeTableCellRenderer extends JTree implements TableCellRenderer {
    protected int visibleRow;

    public TreeTableCellRenderer(TreeModel model) {
        super(model);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        visibleRow = row;

        // The background follows the table's selection colours so the tree cell matches the rest
        // of the row.
        if (isSelected)
            setBackground(table.getSelectionBackground());
        else
            setBackground(table.getBackground());

        return this;
    }

    public int getRowHeight() {

        int rowHeight = super.getRowHeight();
        // Falls back to 24 when the row height is zero or negative, because paint and setBounds
        // multiply by it and would otherwise collapse the cell.
        return (rowHeight <= 0) ? 24 : rowHeight;
    }

    public void setBounds(int x, int y, int w, int h) {
        // The requested y and height are ignored, so the tree always starts at 0 and is one row
        // tall.
        super.setBounds(x, 0, w, this.getRowHeight());
    }


    // Shifts the whole tree so that only the visible row is painted in the cell.
    public void paint(Graphics g) {
        // Example: visibleRow 3 with height 24 translates by -72, so tree row 3 is drawn at the
        // top of the cell.
        g.translate(0, -visibleRow * this.getRowHeight());

        super.paint(g);
    }
}

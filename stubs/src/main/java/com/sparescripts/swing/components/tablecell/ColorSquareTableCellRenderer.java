/* Stand-in for com.sparescripts.swing.components.tablecell.ColorSquareTableCellRenderer, an outside Swing widget library that no registry serves:
   a table cell renderer that shows a Color value as a filled square; other values leave the cell empty. */
package com.sparescripts.swing.components.tablecell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ColorSquareTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private Color color = null;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
        color = value instanceof Color ? (Color) value : null;
        return this;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (color == null) return;
        int size = Math.max(4, Math.min(getWidth(), getHeight()) - 6);
        int x = (getWidth() - size) / 2;
        int y = (getHeight() - size) / 2;
        g.setColor(color);
        g.fillRect(x, y, size, size);
        g.setColor(Color.GRAY);
        g.drawRect(x, y, size - 1, size - 1);
    }
}

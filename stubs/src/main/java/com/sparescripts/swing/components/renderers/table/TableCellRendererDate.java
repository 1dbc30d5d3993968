/* Stand-in for com.sparescripts.swing.components.renderers.table.TableCellRendererDate, an outside Swing widget library that no registry serves:
   a table cell renderer that shows dates in a given format and draws a SelectableDate marked as
   selected in the mark colour (e.g. the newer of two dates). */
package com.sparescripts.swing.components.renderers.table;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableCellRendererDate extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final SimpleDateFormat format;
    private Color markColor = Color.GREEN.darker();

    public TableCellRendererDate(SimpleDateFormat format) {
        super();
        this.format = format;
    }

    public void setMarkColor(Color color) {
        this.markColor = color;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        String text = value instanceof Date ? format.format((Date) value) : (value == null ? "" : value.toString());
        super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        boolean marked = value instanceof SelectableDate && ((SelectableDate) value).isSelected();
        if (marked) {
            setForeground(markColor);
        } else {
            setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        }
        return this;
    }

    /**
     * A date that carries a "selected" mark for the renderer.
     */
    public static class SelectableDate extends Date {

        private static final long serialVersionUID = 1L;

        private boolean selected = false;

        public SelectableDate(long time) {
            super(time);
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}

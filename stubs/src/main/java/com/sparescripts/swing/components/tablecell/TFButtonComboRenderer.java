/* Stand-in for com.sparescripts.swing.components.tablecell.TFButtonComboRenderer, an outside Swing widget library that no registry serves:
   renderer and editor of one table column, made of a text field and (optionally) a small "..." button.
   The button runs the action with the row as action command; Enter ends editing and tells the
   TableCellActionListener. The constructor installs it on the column. */
package com.sparescripts.swing.components.tablecell;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

public class TFButtonComboRenderer extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {

    private static final long serialVersionUID = 1L;

    protected JTable table;
    protected int column;
    protected Action action;

    /** Render path. */
    protected JPanel panelRen = new JPanel(new BorderLayout());
    protected JTextField tvEditRen = new JTextField();
    protected JButton bRen = new JButton("...");

    /** Edit path. */
    protected JPanel panel = new JPanel(new BorderLayout());
    protected JTextField tvEdit = new JTextField();
    protected JButton bEdit = new JButton("...");

    /**
     * What the editor hands back when set by a subclass (e.g. the text component itself);
     * otherwise the edited text is returned.
     */
    protected Object editorValue = null;

    private TableCellActionListener cellActionListener = null;
    private int editingRow = -1;

    public TFButtonComboRenderer(JTable table, Action action, int column) {
        this(table, action, column, true);
    }

    public TFButtonComboRenderer(JTable table, Action action, int column, boolean showButton) {
        this.table = table;
        this.action = action;
        this.column = column;

        tvEditRen.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        tvEditRen.setOpaque(false);
        panelRen.add(tvEditRen, BorderLayout.CENTER);
        tvEdit.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        panel.add(tvEdit, BorderLayout.CENTER);
        if (showButton) {
            for (JButton b : new JButton[] { bRen, bEdit }) {
                b.setMargin(new Insets(0, 2, 0, 2));
                b.setFocusable(false);
                b.setPreferredSize(new Dimension(22, 16));
            }
            panelRen.add(bRen, BorderLayout.EAST);
            panel.add(bEdit, BorderLayout.EAST);
        }

        bEdit.addActionListener(e -> {
            int row = currentRow();
            cancelCellEditing();
            if (this.action != null) {
                this.action.actionPerformed(new ActionEvent(this.table, ActionEvent.ACTION_PERFORMED, String.valueOf(row)));
            }
        });
        tvEdit.addActionListener(e -> {
            int row = currentRow();
            stopCellEditing();
            if (cellActionListener != null) cellActionListener.onTableCellActionPerformed(row, this.column, this);
        });

        if (table != null && column < table.getColumnModel().getColumnCount()) {
            TableColumn tc = table.getColumnModel().getColumn(column);
            tc.setCellRenderer(this);
            tc.setCellEditor(this);
        }
    }

    private int currentRow() {
        if (table != null && table.getEditingRow() >= 0) return table.getEditingRow();
        return editingRow;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setTableCellActionListener(TableCellActionListener listener) {
        this.cellActionListener = listener;
    }

    /** The text field of the edit path. */
    public JTextField getTextField() {
        return tvEdit;
    }

    public int getColumn() {
        return column;
    }

    @Override
    public Object getCellEditorValue() {
        if (editorValue instanceof JTextComponent) return editorValue;
        return tvEdit.getText();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        tvEditRen.setText(value == null ? "" : value.toString());
        panelRen.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        tvEditRen.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        return panelRen;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        editingRow = row;
        editorValue = null;
        tvEdit.setText(value == null ? "" : value.toString());
        return panel;
    }
}

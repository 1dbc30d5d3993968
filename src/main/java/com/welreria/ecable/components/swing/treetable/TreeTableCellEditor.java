/*
 * Cell editor for the tree column that never enters edit mode. Its only job is to pass mouse
 * events on to the tree during the table's editability check, so the tree handles clicks itself.
 * The editor component is the tree and the editor value is always null.
 */
package com.welreria.ecable.components.swing.treetable;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;

public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {
    public TreeTableCellEditor(JTree tree) {
        this.tree = tree;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c) {
        return tree;
    }

    public Object getCellEditorValue() {
        return null;
    }

    // Forwards mouse events to the tree; the cell itself is never edited.
    public boolean isCellEditable(EventObject e) {
        if (e instanceof MouseEvent) {
            // Rows are scanned from last to first. The event goes only to the first row whose
            // bounds contain the point, tested with the event's coordinates as they are. The copy
            // is retargeted at the tree with the same id, time, modifiers, position and click
            // count.
            for (int counter = tree.getRowCount() - 1; counter >= 0; counter--) {
                Rectangle bounds = tree.getRowBounds(counter);
                if (bounds != null && bounds.contains(((MouseEvent) e).getPoint())) {
                    MouseEvent me = (MouseEvent) e;
                    MouseEvent newME =
                            new MouseEvent(tree, me.getID(),
                                    me.getWhen(), me.getModifiersEx(),
                                    me.getX(), me.getY(),
                                    me.getClickCount(),
                                    me.isPopupTrigger());
                    tree.dispatchEvent(newME);
                    break;
                }

            }
        }
        // Always false, so the table never starts editing, even after forwarding a click.
        return false;
    }


    private JTree tree;
}

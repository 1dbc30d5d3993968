/*
 * Acts as both renderer and editor for table cells that hold ComboBoxData, using one JComboBox for
 * drawing cells and a separate one for editing. Before each render or edit, the matching combo is
 * refilled from the value's data list and set to its selection. updateComboBox also records that
 * value for its combo so the list renderers can grey out and disable items whose enable flag is false.
 * Picking an item in the editor ends editing at once, and the chosen item becomes the cell value.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.containers.datapack.ComboBoxData;

import java.awt.Color;
import java.awt.Component;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class CheckBoxRenderer extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {
    /**
     * Two instances are used so that drawing other cells does not replace the items of the combo
     * being edited.
     */
    private JComboBox renderComponent, editorComponent;
    /**
     * Used by the render combo, so it always holds whichever cell was rendered most recently.
     */
    private ComboBoxData cbd = null;
    /**
     * Used by the editor combo, so it holds the cell being edited.
     */
    private ComboBoxData editorCbd = null;

    public CheckBoxRenderer() {
        editorComponent = new JComboBox();
        renderComponent = new JComboBox();
        // Popup items whose enable flag is false are drawn grey and disabled. When there is no
        // data, no flag list, or the index lies past its end, the default look is kept.
        editorComponent.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                final Component listCellRendererComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                if(editorCbd == null) return listCellRendererComponent;
                List<Boolean> enableList = editorCbd.getEnableList();
                if(enableList == null) return listCellRendererComponent;
                if(enableList.size() <= index) return listCellRendererComponent;

                // index used to identify "unselected" state.
                if (index >= 0 && enableList.get(index) == false) {
                    listCellRendererComponent.setForeground(Color.GRAY);
                    listCellRendererComponent.setEnabled(false);
                } else {
                    listCellRendererComponent.setEnabled(true);
                }
                return listCellRendererComponent;
            }
        });

        renderComponent.setRenderer(new DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                final Component listCellRendererComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                if(cbd == null) return listCellRendererComponent;
                List<Boolean> enableList = cbd.getEnableList();
                if(enableList == null) return listCellRendererComponent;
                if(enableList.size() <= index) return listCellRendererComponent;


                // Index -1 is the closed box's own display area rather than a popup item, so it
                // keeps the default look.
                if (index == -1) {
                    return listCellRendererComponent;
                }

                if (index >= 0 && enableList.get(index) == false) {
                    listCellRendererComponent.setForeground(Color.GRAY);
                    listCellRendererComponent.setEnabled(false);
                } else {
                    listCellRendererComponent.setEnabled(true);
                }

                return listCellRendererComponent;
            }

        });

        // Selecting an item commits the edit immediately, without the user having to leave the
        // cell.
        editorComponent.addActionListener( e -> {
            stopCellEditing();
        } );
    }

    /**
     * Replaces all of the box's items with the value's list and records the value for the item
     * renderers. Callers then set the selection, which must be one of the items just added.
     */
    private void updateComboBox(JComboBox box, ComboBoxData value){
        if (box == editorComponent) editorCbd = value; else cbd = value;
        box.removeAllItems();
        for(Object o : value.getDataList()){
            box.addItem(o);
        }
    }

    @Override
    public Object getCellEditorValue() {
        // The value returned is the chosen item itself, not the ComboBoxData the cell held.
        return editorComponent.getSelectedItem();
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        return true;
    }

    @Override
    public boolean shouldSelectCell(EventObject e) {
        return true;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A value that is not ComboBoxData leaves the editor with its previous items and
        // selection.
        if(value instanceof ComboBoxData){
            ComboBoxData cbd = (ComboBoxData)value;
            updateComboBox(editorComponent,cbd);
            editorComponent.setSelectedItem(cbd.getSelection());
        }
        return editorComponent;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                   int column) {
        // As with the editor, other value types reuse whatever the render combo last showed.
        if(value instanceof ComboBoxData){
            ComboBoxData cbd = (ComboBoxData)value;
            updateComboBox(renderComponent,cbd);
            renderComponent.setSelectedItem(cbd.getSelection());
        }
        return renderComponent;

    }
}

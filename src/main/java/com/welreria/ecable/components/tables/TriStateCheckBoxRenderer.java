/*
 * Serves as both renderer and editor for integer-state cells, using two separate tri-state check
 * boxes so that drawing other cells never disturbs the one being edited. The render box shows any
 * state, while the edit box has tri-state selection turned off. A click on the edit box ends
 * editing at once, and the table then reads the box's state back as the new cell value.
 */
package com.welreria.ecable.components.tables;

import com.sparescripts.swing.components.SSTriStateCheckBox;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings( "serial" )
public class TriStateCheckBoxRenderer extends AbstractCellEditor implements TableCellRenderer, TableCellEditor
    {
    private SSTriStateCheckBox renderComponent = new SSTriStateCheckBox( "" );

    private SSTriStateCheckBox editComponent = new SSTriStateCheckBox( "" );


    public TriStateCheckBoxRenderer()
        {
        super();

        renderComponent.setHorizontalAlignment( JCheckBox.CENTER );

        editComponent.setHorizontalAlignment( JCheckBox.CENTER );

        // The editor only toggles between two states
        editComponent.enableTriStateSelection( false );

        // Each action on the edit box stops editing straight away, which makes the table commit
        // getCellEditorValue.
        editComponent.addActionListener( e -> {
            fireEditingStopped();
        } );
        }


    @Override
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
        {
        // Colours are set on every call because the single render box is shared by all cells and
        // would otherwise keep the previous cell's colours.
        if( isSelected )
            {
            renderComponent.setBackground( table.getSelectionBackground() );
            renderComponent.setForeground( table.getSelectionForeground() );
            }
        else
            {
            renderComponent.setBackground( table.getBackground() );
            renderComponent.setForeground( table.getForeground() );
            }

        // A value that is not an Integer, including null, leaves the box at the state of the last
        // rendered cell.
        if( value instanceof Integer )
            {
            renderComponent.setState( (int) value );
            }

        return renderComponent;
        }


    @Override
    public Object getCellEditorValue()
        {
        // When editing stops, the table passes this state to the model's setValueAt.
        return editComponent.getState();
        }


    @Override
    public boolean isCellEditable( EventObject arg0 )
        {
        // Any event starts editing, including a single mouse click.
        return true;
        }


    @Override
    public boolean shouldSelectCell( EventObject arg0 )
        {
        return true;
        }


    @Override
    public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
        {
        // Loads the cell's current state before the box is shown, so the toggle starts from that
        // state.
        if( value instanceof Integer )
            {
            editComponent.setState( (int) value );
            }

        return editComponent;
        }

    }

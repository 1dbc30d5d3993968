/*
 * Adapts the inherited button-combo cell renderer and editor to ECData values. The render path and
 * the edit path each copy the signal value into their own inherited text component, and each
 * returns its own inherited panel. A value that is not ECData leaves the components showing
 * whatever they held before.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.containers.data.ECData;
import com.sparescripts.swing.components.tablecell.TFButtonComboRenderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.JTable;

public class SignalTableButtonComboRendererEditor extends TFButtonComboRenderer
    {

    public SignalTableButtonComboRendererEditor( JTable tbl, Action a, int indx )
        {
        super( tbl, a, indx );
        }


    public SignalTableButtonComboRendererEditor( JTable tbl, Action a, int indx, boolean isRenderer )
        {
        super( tbl, a, indx, isRenderer );
        }


    @Override
    public Component getTableCellRendererComponent( JTable table, Object value, boolean selected, boolean isFocus, int rowIndex, int colIndex )
        {
        if( value instanceof ECData )
            {

            ECData ecdat = (ECData) value;
            tvEditRen.setText( ecdat.getSignalValue() );

            // Bold marks a value with a signal override set. A value with no override renders in
            // plain style.
            if( ecdat.getSignalOverride() != null )
                tvEditRen.setFont( tvEditRen.getFont().deriveFont( Font.BOLD ) );
            else
                tvEditRen.setFont( tvEditRen.getFont().deriveFont( Font.PLAIN ) );
            }

        return panelRen;
        }


    @Override
    public Component getTableCellEditorComponent( JTable table, Object value, boolean selected, int rowIndex, int colIndex )
        {

        if( value instanceof ECData )
            {
            ECData ecdat = (ECData) value;
            tvEdit.setText( ecdat.getSignalValue() );
            // Stores the text component itself in the inherited editorValue field, not a string
            // copy of its text.
            editorValue = tvEdit;
            }

        // The panel is returned even when the value was not ECData, with its text left from the
        // previous edit.
        return panel;
        }

    }

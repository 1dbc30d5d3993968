/*
 * Table model listing passive internal contact entries by ID and label, where only the label
 * column can be edited from the table. It works directly on the list it is given, so label edits
 * land in the caller's entries. setValueAt accepts either a String or a text component for the
 * label and then tells the table the row changed.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.containers.PassiveInternalContactEntry;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.text.JTextComponent;

@SuppressWarnings( "serial" )
public class SymbolLabelTableModel extends AbstractTableModel
    {
    private List< PassiveInternalContactEntry > dataList = new ArrayList< PassiveInternalContactEntry >();

    // 0 = Integer ID
    // 1 = String label
    private final String[] columnNames = { "ID", "Label" };

    private final Class[] columnClass = { Integer.class, String.class };


    public void setData( List< PassiveInternalContactEntry > dList )
        {
        if( dList == null )
            return;

        // Keeps the caller's list itself rather than a copy. Later additions or removals by the
        // caller change the rows without any event.
        dataList = dList;

        fireTableDataChanged();
        }


    public List< PassiveInternalContactEntry > getData()
        {
        return dataList;
        }


    @Override
    public int getRowCount()
        {
        return dataList.size();
        }


    @Override
    public int getColumnCount()
        {
        return 2;
        }


    @Override
    public String getColumnName( int column )
        {
        return columnNames[column];
        }


    @Override
    public Class< ? > getColumnClass( int columnIndex )
        {
        return columnClass[columnIndex];
        }


    @Override
    public boolean isCellEditable( int nRow, int nCol )
        {
        boolean editable = false;
        if( nCol == 1 )
            {
            editable = true;
            }
        return editable;
        }


    @Override
    public Object getValueAt( int nRow, int nCol )
        {
        Object retVal = null;

        // Rows past the end read as null instead of throwing.
        if( dataList.size() <= nRow )
            return null;

        switch( nCol )
            {
            case 0:
                retVal = dataList.get( nRow ).getId();
                break;
            case 1:
                retVal = dataList.get( nRow ).getLabel();
                break;
            }
        return retVal;
        }


    @Override
    public void setValueAt( Object oVal, int nRow, int nCol )
        {
        // Column 0 is not editable through the table, so this branch runs only when code calls
        // setValueAt directly.
        if( nCol == 0 )
            {
            if( oVal instanceof Integer )
                {
                PassiveInternalContactEntry pice = dataList.get( nRow );
                pice.setId( (Integer) oVal );
                }
            }
        else if( nCol == 1 )
            {
            String str = null;
            // An editor may hand over its text component instead of a string; in that case its
            // current text is taken.
            if( oVal instanceof JTextComponent )
                {
                str = ((JTextComponent) oVal).getText();
                }
            else if( oVal instanceof String )
                {
                str = (String) oVal;
                }

            // Any other value type, or null, leaves the label unchanged, but the row update below
            // is still fired.
            if( str != null )
                {
                PassiveInternalContactEntry pice = dataList.get( nRow );
                pice.setLabel( str );
                }
            }

        fireTableRowsUpdated( nRow, nRow );
        }

    }

/*
 * Two-column table model for swapping contacts. Each row shows an entry's ID and a combo whose
 * selection is the contact it maps to. Edits arrive as ECData through setValueAt from the column 1
 * editor. Choosing a new target in one row hands that row's old target to whichever other row held
 * the new one, so the two rows trade targets.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datapack.ComboBoxData;
import com.welreria.ecable.containers.datapack.ECDataMatchEntry;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings( "serial" )
public class SwapContactsTableModule extends AbstractTableModel
    {
    private List< ECDataMatchEntry > list = new ArrayList< ECDataMatchEntry >();

    private final String[] columnNames = { "Contact", "Swap To" };

    private final Class[] columnClass = { String.class, ComboBoxData.class };


    public void setData( List< ECDataMatchEntry > refs )
        {
        if( refs == null )
            return;

        list.clear();
        // Entries are copied into the model's own list, so later changes to the caller's list do
        // not change the rows. The entry objects themselves are shared.
        list.addAll( refs );
        fireTableDataChanged();
        }


    private void changeSelection( ECData sel, int nRow )
        {
        if( sel == null )
            return;

        // The previous target is read before it is overwritten, because it is what the other row
        // receives.
        ECData oldSel = (ECData) list.get( nRow ).getComboBoxData().getSelection();

        list.get( nRow ).getComboBoxData().setSelection( sel );

        ECData ecTo = (ECData) list.get( nRow ).getComboBoxData().getSelection();
        int nMatch = -1;

        for( int i = 0; i < list.size(); i++ )
            {
            if( i != nRow )
                {
                ECDataMatchEntry mEnt = list.get( i );

                // Matching is by reference, not equals, and stops at the first other row found.
                // Example: rows A->X and B->Y; choosing Y in row A sets A->Y, finds B holding Y,
                // and sets B->X.
                if( mEnt.getComboBoxData().getSelection() == ecTo )
                    {
                    mEnt.getComboBoxData().setSelection( oldSel );
                    nMatch = i;
                    break;
                    }
                }
            }

        // Only the swapped partner row is announced. Nothing is fired for nRow itself, and nothing
        // at all when no other row held the target.
        if( nMatch != -1 )
            {
            fireTableRowsUpdated( nMatch, nMatch );
            }
        }


    /**
     * @return the list
     */
    public List< ECDataMatchEntry > getData()
        {
        // Returns the live internal list, so callers see the current selections after swaps.
        return list;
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
    public int getRowCount()
        {
        return list.size();
        }


    @Override
    public int getColumnCount()
        {
        return 2;
        }


    @Override
    public Object getValueAt( int nRow, int nCol )
        {
        Object retVal = null;

        if( nCol == 0 )
            retVal = list.get( nRow ).getData().getID();
        else if( nCol == 1 )
            retVal = list.get( nRow ).getComboBoxData();

        return retVal;
        }


    @Override
    public void setValueAt( Object oVal, int nRow, int nCol )
        {
        if( nCol == 1 )
            {
            // Values that are not ECData, including null, are ignored.
            if( oVal instanceof ECData )
                {
                changeSelection( (ECData) oVal, nRow );
                }
            }
        }

    }

/*
 * Read-only table model listing UI changes. Each row shows the changed data's tree icon and ID,
 * the diagram name, and an action text derived from the change's status code. setData copies rows
 * from the given list into the model's own list and tells the table to reload.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.UIChangesContainer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

@SuppressWarnings( "serial" )
public class UIDataChangesTableModule extends AbstractTableModel
    {
    private List< UIChangesContainer > dataList = new ArrayList< UIChangesContainer >();

    // 0 = Icon
    // 1 = String, ID
    // 2 = String, diagram name
    // 3 = String, action message
    private final String[] columnNames = { "", "ID", "Diagram", "Action" };

    private final Class[] columnClass = { Icon.class, String.class, String.class, String.class };


    private String getMessage( int status )
        {
        // Status 3 reads as a modify and status 2 as a delete. Every other code gives an empty
        // action text.
        if( 3 == status )
            {
            return "Modify component";
            }
        if( 2 == status )
            {
            return "Delete component";
            }

        return "";
        }


    public void setData( List< UIChangesContainer > dList )
        {
        if( dList == null )
            return;

        // Copying means later changes to the caller's list do not alter the rows. A null list
        // keeps the current rows.
        dataList.clear();
        dataList.addAll( dList );

        fireTableDataChanged();
        }


    @Override
    public boolean isCellEditable( int nRow, int nCol )
        {
        return false;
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
        return dataList.size();
        }


    @Override
    public int getColumnCount()
        {
        return 4;
        }


    @Override
    public Object getValueAt( int nRow, int nCol )
        {
        Object retVal = null;

        if( nCol == 0 )
            {
            ECData dat = dataList.get( nRow ).getData();
            // A change without data shows no icon in column 0 and an empty ID in column 1.
            if( dat == null )
                return null;

            retVal = dat.getTreeIcon();
            }
        else if( nCol == 1 )
            {
            ECData dat = dataList.get( nRow ).getData();
            if( dat == null )
                return "";

            retVal = dat.getID();
            }
        else if( nCol == 2 )
            {
            // The diagram name and action text are read even when the change has no data.
            retVal = dataList.get( nRow ).getDiagramName();
            }
        else if( nCol == 3 )
            {
            retVal = getMessage( dataList.get( nRow ).getStatus() );
            }

        return retVal;
        }
    }

/*
 * Table model over a rectangular grid of strings plus a grid of enable flags of the same shape,
 * which renderers read through isCellEnabled to grey out cells. Loading new data replaces the flag
 * grid and enables every cell, so enable and disable calls must come after setData. The model is
 * read-only and never fires change events itself.
 */
package com.welreria.ecable.components.tables;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings( "serial" )
public class StringTableModule extends AbstractTableModel
    {
    /**
     * Both grids start at 1x1, so getColumnCount can always read row 0. The single data cell
     * starts null.
     */
    private String[][] dataArr = new String[1][1];
    private boolean[][] enableArr = new boolean[1][1];
    private String[] columnNames = new String[1];


    public StringTableModule()
        {

        }


    public void setData( String[][] arr )
        {
        if( arr == null )
            return;

        if( arr.length < 1 )
            return;

        // Only row 0 is checked, and its length becomes the column count for the whole table and
        // for the flag grid.
        if( arr[0].length < 1 )
            return;

        dataArr = arr;

        // The new flag grid is sized from row 0. For example, a 3x4 data array gives 3x4 flags,
        // which are then all set to true.
        enableArr = new boolean[dataArr.length][dataArr[0].length];

        enableAllRows();
        }


    public void enableAllRows()
        {
        for( int k = 0; k < enableArr.length; k++ )
            {
            for( int i = 0; i < enableArr[0].length; i++ )
                {
                enableArr[k][i] = true;
                }
            }
        }


    public void disableAllRows()
        {
        for( int k = 0; k < enableArr.length; k++ )
            {
            for( int i = 0; i < enableArr[0].length; i++ )
                {
                enableArr[k][i] = false;
                }
            }
        }


    public void setColumnNames( String[] arr )
        {
        if( arr != null )
            columnNames = arr;
        }


    public void enableRow( int row )
        {
        if( row < 0 )
            return;

        if( enableArr.length <= row )
            return;
        
        for( int i = 0; i < enableArr[row].length; i++ )
            {
            enableArr[row][i] = true;
            }
        }


    /**
     * Column comes before row here, the reverse of getValueAt. Indexes out of range report
     * disabled instead of throwing.
     */
    public boolean isCellEnabled( int column, int row )
        {
        if( row < 0 || column < 0 )
            return false;

        if( enableArr.length <= row )
            return false;

        if( enableArr[0].length <= column )
            return false;

        return enableArr[row][column];
        }


    @Override
    public int getRowCount()
        {
        return dataArr.length;
        }


    @Override
    public int getColumnCount()
        {
        return dataArr[0].length;
        }


    @Override
    public String getColumnName( int columnIndex )
        {
        // A missing name gives an empty header. For example, two names for four columns leave
        // columns 2 and 3 blank.
        if( columnNames.length <= columnIndex )
            return "";
        else
            return columnNames[columnIndex];
        }


    @Override
    public Class< ? > getColumnClass( int columnIndex )
        {
        return String.class;
        }


    @Override
    public Object getValueAt( int nRow, int nCol )
        {
        return dataArr[nRow][nCol];
        }

    }

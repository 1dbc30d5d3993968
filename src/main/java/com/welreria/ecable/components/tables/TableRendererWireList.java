/*
 * Renders wire list cells with the default label. Every cell of a row is greyed out when the
 * WireListTableModule row data for that row has its enable flag cleared. With any other model, the
 * enabled state is not touched.
 */
package com.welreria.ecable.components.tables;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class TableRendererWireList extends DefaultTableCellRenderer
    {
    private String msg = "";


    public TableRendererWireList()
        {
        super();
        }


    @Override
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int nRow,
            int nCol )
        {
        JLabel result = (JLabel) super.getTableCellRendererComponent( table, value, isSelected, hasFocus, nRow, nCol );

        TableModel model = table.getModel();

        if( model instanceof WireListTableModule )
            {
            WireListTableModule wMod = (WireListTableModule) model;

            // nRow is the view row and is passed to the model as is. getDataForRow must return an
            // object for every displayed row, as no null check is made.
            result.setEnabled( wMod.getDataForRow( nRow ).enable );
            }

        return result;
        }

    }

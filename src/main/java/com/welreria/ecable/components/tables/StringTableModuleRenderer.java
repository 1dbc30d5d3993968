/*
 * Renders string cells with the default label and greys out any cell that a StringTableModule
 * model reports as disabled. With any other model, the label's enabled state is not touched.
 */
package com.welreria.ecable.components.tables;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class StringTableModuleRenderer extends DefaultTableCellRenderer
    {

    public StringTableModuleRenderer()
        {
        super();
        }


    @Override
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int nRow,
            int nCol )
        {

        JLabel result = (JLabel) super.getTableCellRendererComponent( table, value, isSelected, hasFocus, nRow, nCol );

        TableModel model = table.getModel();

        if( model instanceof StringTableModule )
            {
            StringTableModule strMod = (StringTableModule) model;

            // isCellEnabled takes the column before the row, so the arguments are swapped relative
            // to this method's parameters.
            result.setEnabled( strMod.isCellEnabled( nCol, nRow ) );
            }

        return result;
        }

    }

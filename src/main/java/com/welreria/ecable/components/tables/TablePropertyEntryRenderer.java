/*
 * Renders cells of an ExtraPropertiesTableModule table with the default label. Every cell of a row
 * whose property entry is static is greyed out. With any other model, the enabled state is not
 * touched.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.containers.PropertyEntry;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class TablePropertyEntryRenderer extends DefaultTableCellRenderer
    {
    @Override
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int nRow,
            int nCol )
        {

        JLabel cmp = (JLabel) super.getTableCellRendererComponent( table, value, isSelected, hasFocus, nRow, nCol );
        TableModel mod = table.getModel();

        if( mod instanceof ExtraPropertiesTableModule )
            {
            ExtraPropertiesTableModule emod = (ExtraPropertiesTableModule) mod;

            List< PropertyEntry > el = emod.getData();
            // Rows at or past the end of the data list are shown enabled instead of failing the
            // lookup.
            if( el.size() > nRow )
                {
                PropertyEntry pent = el.get( nRow );
                // A static property shows as disabled. Any other property shows as enabled, which
                // resets the state left from the previous cell.
                cmp.setEnabled( !pent.staticProperty );
                }
            else
                {
                cmp.setEnabled( true );
                }
            }

        return cmp;
        }

    }

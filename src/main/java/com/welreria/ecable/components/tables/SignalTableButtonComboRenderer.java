/*
 * Renders an ECData cell as a plain text label showing its signal value, in bold when the value
 * carries a signal override. The text is chosen before the default label renderer runs, and the
 * font style is applied afterwards on every call.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.containers.data.ECData;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SignalTableButtonComboRenderer extends DefaultTableCellRenderer
    {

    public SignalTableButtonComboRenderer()
        {
        super();
        }


    @Override
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int nRow, int nCol )
        {
        // Anything that is not ECData, including null, renders as an empty string in plain style.
        String str = "";
        boolean isBold = false;
        if( value instanceof ECData )
            {
            ECData ecdat = (ECData) value;
            str = ecdat.getSignalValue();

            if( ecdat.getSignalOverride() != null )
                isBold = true;
            }

        Component retVal = super.getTableCellRendererComponent( table, str, isSelected, hasFocus, nRow, nCol );

        if( retVal instanceof JLabel )
            {
            JLabel jl = (JLabel) retVal;
            if( isBold )
                {
                // deriveFont keeps the face and size that the default renderer set and changes
                // only the style, so both branches are needed to give every cell an explicit
                // style.
                jl.setFont( jl.getFont().deriveFont( Font.BOLD ) );
                }
            else
                {
                jl.setFont( jl.getFont().deriveFont( Font.PLAIN ) );
                }
            }

        return retVal;
        }

    }

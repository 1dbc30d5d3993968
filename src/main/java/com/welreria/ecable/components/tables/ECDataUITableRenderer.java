/*
 * Draws ECDataUI cell values as the default table label, with the component's icon and name
 * replacing the text. The default renderer still applies selection colours and the focus border.
 * Because the same label is reused for every cell, any other value clears both the icon and the
 * text.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.utils.SSUtilsSwing;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class ECDataUITableRenderer extends DefaultTableCellRenderer {
    private static final Border DEFAULT_BORDER = (new DefaultTableCellRenderer()).getBorder();
    private JPanel panelRen;
    private JLabel icon;
    private JLabel lName;
    public ECDataUITableRenderer(){
        panelRen = new JPanel();
        icon = new JLabel();
        lName = new JLabel("Component");

        panelRen.setLayout(new GridBagLayout());

        SSUtilsSwing.addPairToGridBagLayout(icon, lName, panelRen, 0);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        // The default renderer first sets colours, border and text from the value; icon and text
        // are then overwritten.
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if(comp instanceof JLabel){
            JLabel l = (JLabel)comp;
            if(value instanceof ECDataUI) {
                ECDataUI ui = (ECDataUI)value;
                l.setIcon(ui.getIcon());
                l.setText(ui.getComponentName());
            } else {
                // Clearing is needed because the label is reused, so a previous cell's icon would
                // otherwise remain.
                l.setIcon(null);
                l.setText("");
            }
        }
        return comp;
    }
}

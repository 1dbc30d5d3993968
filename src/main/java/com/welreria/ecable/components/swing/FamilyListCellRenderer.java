/*
 * Draws family list entries with the stock list renderer, colouring the text blue when an item's
 * remove flag is set and otherwise restoring the label's default foreground.
 */
package com.welreria.ecable.components.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class FamilyListCellRenderer extends JPanel implements ListCellRenderer<FamilyListItem>
{
    private JLabel label = new JLabel();
    private Color defColor = Color.BLACK;
    /**
     * Delegate that produces the returned cell component; this panel and its label are never what
     * the list paints.
     */
    private DefaultListCellRenderer defRenderer = new DefaultListCellRenderer();

    public FamilyListCellRenderer()
    {
        super();
        initComponet();
    }

    private void initComponet()
    {
        add(label);
        // Taken from a fresh JLabel so unflagged cells use the look-and-feel's normal text colour
        // in place of the black initial value.
        defColor = label.getForeground();
    }

    @Override
    public Component getListCellRendererComponent
            (
                JList<? extends FamilyListItem> list,
                FamilyListItem value,
                int index, 
                boolean isSelected,
                boolean cellHasFocus
            )
    {

        Component c = defRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // The value must be non-null, since its flag is read directly.
        if (value.getRemoveFlag())
        {
            c.setForeground(Color.BLUE);
        }
        else
        {
            c.setForeground(defColor);
        }

        return c;

    }
    
}

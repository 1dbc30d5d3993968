/*
 * Caret that makes a double click select all of its component's text.
 */
package com.welreria.ecable.text;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

public class SelectAllCaret extends DefaultCaret {

    @Override
    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
        if (e.getClickCount() == 2) {
            JTextComponent component = getComponent();
            if (component != null) {
                // Deferred with invokeLater so that it runs after the default handling of this
                // click has set its own selection.
                SwingUtilities.invokeLater(component::selectAll);
            }
        }
    }
}

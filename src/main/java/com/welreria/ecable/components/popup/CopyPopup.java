/*
 * Popup menu with two paste choices that tells a single ActionPerformedListener which one was
 * picked by action name, passing no extra data.
 */
package com.welreria.ecable.components.popup;

import com.welreria.ecable.listeners.ActionPerformedListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Copy / paste of selected components.
 */
public class CopyPopup extends JPopupMenu implements ActionListener {
    /**
     * Action names passed to the listener, one per menu item.
     */
    public static final String ACTION_PASTE_MODULE = "action_paste_module";
    public static final String ACTION_PASTE_UI = "acction_paste_ui";

    private JMenuItem miPaste = new JMenuItem("Create New Components");
    private JMenuItem miPasteUI = new JMenuItem("Copy Existing Components");

    private ActionPerformedListener listener = null;

    /**
     * Standard
     */
    public CopyPopup() {
        miPaste.addActionListener(this);
        miPasteUI.addActionListener(this);

        add(miPaste);
        add(miPasteUI);
    }

    /**
     * Sets the action performed listener.
     *
     * @param listener Action Performed Listener
     */
    public void setActionPerformedListener(ActionPerformedListener listener) {
        this.listener = listener;
    }

    /**
     * The action performed method.
     */
    @Override
    public void actionPerformed(ActionEvent ex) {
        // Both items share this handler, so the event source picks the action name; with no
        // listener set, a choice does nothing.
        if (ex.getSource() == miPaste) {
            if (listener != null) {
                listener.onActionPerformed(ACTION_PASTE_MODULE, null);
            }
        } else if (ex.getSource() == miPasteUI) {
            if (listener != null) {
                listener.onActionPerformed(ACTION_PASTE_UI, null);
            }
        }
    }
}

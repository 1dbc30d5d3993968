/*
 * Context menu for the editor canvas. showPopup rebuilds the menu each time from the current
 * selection and the paste payload held by Director, and remembers the module and selected objects
 * for the click that follows. Bring-to-front and send-to-back go straight to CommandHelper with
 * the module's diagram. Edit items call the EditorModule. Delete, copy, cut and paste are passed
 * to a registered listener as action strings.
 */
package com.welreria.ecable.editor;

import com.welreria.ecable.Director;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.listeners.ActionPerformedListener;
import com.sparescripts.swing.components.flex.FlexModule;
import com.sparescripts.utils.Bundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class EditorPopup extends JPopupMenu implements ActionListener {
    /**
     * These values are the same literals actionPerformed passes to the listener, so listeners can
     * compare against them.
     */
    public static final String ACTION_DELETE = "action_delete";
    public static final String ACTION_COPY = "action_copy";
    public static final String ACTION_CUT = "action_cut";
    public static final String ACTION_PASTE = "action_paste";
    private JMenuItem miCopy = new JMenuItem("Copy");
    private JMenuItem miCut = new JMenuItem("Cut");
    private JMenuItem miPaste = new JMenuItem("Paste");
    private JMenuItem miDelete = new JMenuItem("Delete");
    private JMenuItem miEditInPlace = new JMenuItem("Edit in place");
    private JMenuItem miEditText = new JMenuItem("Edit Text Box");
    private JMenuItem miBringFront = new JMenuItem("Bring to Front");
    private JMenuItem miBringBack = new JMenuItem("Send to Back");

    /**
     * Set by showPopup and read by actionPerformed, so menu actions act on the state captured when
     * the popup last opened.
     */
    private FlexModule module = null;
    private Object[] objs = null;

    private ActionPerformedListener listener = null;

    public EditorPopup() {
        super();
        this.miCut.addActionListener(this);
        this.miCopy.addActionListener(this);
        this.miPaste.addActionListener(this);
        this.miDelete.addActionListener(this);
        this.miBringFront.addActionListener(this);
        this.miBringBack.addActionListener(this);
        this.miEditInPlace.addActionListener(this);
        this.miEditText.addActionListener(this);
        // 113 = F2
        this.miEditInPlace.setAccelerator(KeyStroke.getKeyStroke(113, 0));
    }

    /**
     * module and objs are stored before the null check, so a call with a null module still
     * replaces the stored selection even though no menu is shown.
     */
    public void showPopup(JFrame frame, int x, int y, Object[] objs, FlexModule module) {
        this.module = module;
        this.objs = objs;
        if (module == null) return;
        // Clears the items left from the previous showing before adding the ones that fit this
        // selection.
        removeAll();

        Bundle payload = Director.getInstance().getPastePayload();
        // Paste is enabled only when a payload exists and holds the "ui_copy_container" key.
        if (payload == null)
            this.miPaste.setEnabled(false);
        else
            this.miPaste.setEnabled(payload.containsKey("ui_copy_container"));

        // With nothing selected the menu holds only Paste, enabled or not.
        if ((objs == null) || (objs.length == 0)) {
            add(this.miPaste);
        } else {
            // The two text-edit items appear only when exactly one object is selected and it is an
            // ECCompTextBox.
            if ((objs.length == 1) && ((objs[0] instanceof ECCompTextBox))) {
                add(this.miEditInPlace);
                add(this.miEditText);
                addSeparator();
            }
            add(this.miBringFront);
            add(this.miBringBack);
            addSeparator();
            add(this.miCopy);
            add(this.miCut);
            addSeparator();
            add(this.miDelete);
        }

        show(frame, x, y);
    }

    public void setActionPerformedListener(ActionPerformedListener listener) {
        this.listener = listener;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.miBringFront) {
            // The diagram is available only on an EditorModule; for any other module this item
            // does nothing.
            if ((this.module instanceof EditorModule)) {
                EditorModule eModule = (EditorModule) this.module;
                CommandHelper.sendCommandBringFrontUI(this.objs, null, eModule.getDiagram(), this);
            }
        } else if (e.getSource() == this.miEditInPlace) {
            if ((this.module instanceof EditorModule))
                ((EditorModule) this.module).editTextInPlace();
        } else if (e.getSource() == this.miEditText) {
            if ((this.module instanceof EditorModule))
                ((EditorModule) this.module).editTextBox();
        } else if (e.getSource() == this.miBringBack) {
            if ((this.module instanceof EditorModule)) {
                EditorModule eModule = (EditorModule) this.module;
                CommandHelper.sendCommandBringBackUI(this.objs, null, eModule.getDiagram(), this);
            }
        } else if (e.getSource() == this.miDelete) {
            // Without a listener, delete, copy, cut and paste are ignored.
            if (this.listener != null) this.listener.onActionPerformed("action_delete", null);
        } else if (e.getSource() == this.miCopy) {
            if (this.listener != null) this.listener.onActionPerformed("action_copy", null);
        } else if (e.getSource() == this.miCut) {
            if (this.listener != null) this.listener.onActionPerformed("action_cut", null);
        } else if ((e.getSource() == this.miPaste) &&
                (this.listener != null)) this.listener.onActionPerformed("action_paste", null);
    }
}

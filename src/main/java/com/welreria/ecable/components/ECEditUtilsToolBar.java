/*
 * Provides undo, redo, copy, cut and paste buttons. Undo and redo go through the Director as
 * commands built from group 2. Copy, cut and paste instead post synthetic Ctrl+C, Ctrl+X and
 * Ctrl+V key presses to the system event queue, so whatever component handles those keys acts as
 * if they were typed. initComponent builds everything and is called once from the constructor.
 */
package com.welreria.ecable.components;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.resources.ECResources;
import com.sparescripts.swing.components.flex.FlexToolBar;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/**
 * This class builds and manages the UI for the Edit Utils ToolBar.
 *
 */
public class ECEditUtilsToolBar extends FlexToolBar implements ActionListener {

    private JButton bUndo = new JButton();
    private JButton bRedo = new JButton();
    private JButton bCopy = new JButton();
    private JButton bCut = new JButton();
    private JButton bPaste = new JButton();

    /**
     * Constructor ECEditUtilsToolBar.
     */
    public ECEditUtilsToolBar() {
        initComponent();
    }

    private void initComponent() {
        bUndo.setToolTipText("Undo (Ctrl+Z)");
        bRedo.setToolTipText("Redo (Ctrl+Y)");
        bCopy.setToolTipText("Copy (Ctrl+C)");
        bCut.setToolTipText("Cut (Ctrl+X)");
        bPaste.setToolTipText("Paste (Ctrl+V)");

        bUndo.setIcon(ECResources.getInstance().getFlatSvgIcon("undo.svg"));
        bRedo.setIcon(ECResources.getInstance().getFlatSvgIcon("redo.svg"));
        bCopy.setIcon(ECResources.getInstance().getFlatSvgIcon("copy.svg"));
        bCut.setIcon(ECResources.getInstance().getFlatSvgIcon("menu-cut.svg"));
        bPaste.setIcon(ECResources.getInstance().getFlatSvgIcon("menu-paste.svg"));

        // The separator splits the history actions, undo and redo, from the clipboard actions.
        add(bUndo);
        add(bRedo);
        addSeparator();
        add(bCopy);
        add(bCut);
        add(bPaste);

        bUndo.addActionListener(this);
        bRedo.addActionListener(this);
        bCopy.addActionListener(this);
        bCut.addActionListener(this);
        bPaste.addActionListener(this);
    }

    /**
     * Undo and redo share the command group and differ only in the second buildCommand argument.
     * The clipboard buttons bypass the Director entirely.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == bUndo) {
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_CC, ECCommands.CC_UNDO), null, this);
        } else if (e.getSource() == bRedo) {
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_CC, ECCommands.CC_REDO), null, this);
        } else if (e.getSource() == bCopy) {
            // Only a KEY_PRESSED event is posted, with no matching release or typed event, and its
            // source is the button itself. postEvent queues it for the event dispatch thread, so
            // the copy happens after this method returns.
            KeyEvent ke = new KeyEvent(bCopy, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, 'c');
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(ke);
        } else if (e.getSource() == bCut) {
            // Same pattern as copy, with VK_X and 'x'.
            KeyEvent ke = new KeyEvent(bCut, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_X, 'x');
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(ke);
        } else if (e.getSource() == bPaste) {
            // Same pattern as copy, with VK_V and 'v'.
            KeyEvent ke = new KeyEvent(bPaste, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_V, 'v');
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(ke);
        }

    }
}

/*
 * Toolbar with a snap-to-grid toggle and horizontal and vertical flip buttons, each of which sends
 * a command through the Director singleton with the bar as sender. The snap command carries the
 * toggle state in a Bundle under "boolean", while the flips send no bundle.
 */
package com.welreria.ecable.editor;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.resources.ECResources;
import com.sparescripts.utils.Bundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class ECEditorActionBar extends JToolBar implements ActionListener {

    private JToggleButton bSnap = new JToggleButton();
    private JButton bFlip   = new JButton();
    private JButton bFlipVertical = new JButton();




    public ECEditorActionBar() {
        super();
        // Keeps the bar docked so it cannot be dragged out of its container.
        setFloatable(false);


        initComponents();
    }

    private void initComponents() {
        bSnap.setToolTipText("Snap to grid");

        bFlip.setToolTipText("Flip Horizontal");
        bFlipVertical.setToolTipText("Flip Vertical");

        bFlip.setIcon(ECResources.getInstance().FLIP);
        bSnap.setIcon(ECResources.getInstance().SNAP_TO_GRID);
        bFlipVertical.setIcon(ECResources.getInstance().FLIP_VERTICAL);
        add(bSnap);
        add(bFlip);
        add(bFlipVertical);
        addSeparator();


        // All three buttons share this listener, and actionPerformed tells them apart by comparing
        // the event source.
        bSnap.addActionListener(this);
        bFlip.addActionListener(this);
        bFlipVertical.addActionListener(this);

    }


    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == bFlip) {
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_FLIP_SELECTION), null, this);
            return;
        }

        if (e.getSource() == bFlipVertical) {
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_FLIP_VERTICAL_SELECTION), null, this);
            return;
        }

        if (e.getSource() == bSnap) {
            Bundle b = new Bundle();
            // The toggle's selected state has already changed when the action fires, so the bundle
            // holds the new state.
            b.put("boolean", bSnap.isSelected());
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_SNAP_TO_GRID), b, this);

            return;
        }

    }


}

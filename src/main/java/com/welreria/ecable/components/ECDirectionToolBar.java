/*
 * Provides four zoom buttons, each of which sends a zoom command through the Director singleton.
 * Every click builds a command from group 11 and a per-button code with ECCommands.buildCommand.
 * sendCmd gets null as its second argument and this toolbar as sender. No zoom state is kept here
 * beyond the buttons themselves.
 */
package com.welreria.ecable.components;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.resources.ECResources;
import com.sparescripts.swing.components.flex.FlexToolBar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * This class builds and manages the UI for the zoom ToolBar.
 *
 */
public class ECDirectionToolBar extends FlexToolBar implements ActionListener {

    private JButton bZoomIn = new JButton();
    private JButton bZoomOut = new JButton();
    private JButton bZoomExtent = new JButton();
    private JButton bZoomMax = new JButton();

    /**
     * Constructor ECDirectionToolBar.
     */
    public ECDirectionToolBar() {
        bZoomIn.setToolTipText("Zoom In (Ctrl + NumPad +)");
        bZoomOut.setToolTipText("Zoom Out (Ctrl + NumPad -)");
        bZoomExtent.setToolTipText("Zoom Extents");
        bZoomMax.setToolTipText("Max Zoom");

        // All four icons are requested at 18 by 18 so the zoom buttons match in size.
        bZoomIn.setIcon(ECResources.getInstance().getFlatSvgIcon("Zoom_In_20x20.svg", 18, 18));
        bZoomOut.setIcon(ECResources.getInstance().getFlatSvgIcon("Zoom_Out_20x20.svg", 18, 18));
        bZoomExtent.setIcon(ECResources.getInstance().getFlatSvgIcon("Zoom_Box.svg", 18, 18));
        bZoomMax.setIcon(ECResources.getInstance().getFlatSvgIcon("Zoom_Arrow.svg", 18, 18));

        add(bZoomIn);
        add(bZoomOut);
        add(bZoomExtent);
        add(bZoomMax);

        bZoomIn.addActionListener(this);
        bZoomOut.addActionListener(this);
        bZoomExtent.addActionListener(this);
        bZoomMax.addActionListener(this);
    }

    /**
     * Buttons are told apart by the identity of the event source. Only the second buildCommand
     * argument differs between branches, and it selects the zoom action, so a new zoom button
     * needs its own code and branch here.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == bZoomIn) {
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ZOOM_IN), null, this);
        } else if (e.getSource() == bZoomOut) {
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ZOOM_OUT), null, this);
        } else if (e.getSource() == bZoomExtent) {
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ZOOM_EXTENT), null, this);
        } else if (e.getSource() == bZoomMax) {
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ZOOM_MAX), null, this);
        }
    }
}

/*
 * Non-modal, resizable help window that shows a CHMViewer opened on the path given to the
 * constructor; showDialog only makes it visible.
 */
package com.welreria.ecable.components.dialogs;

import com.sparescripts.swing.chm.CHMViewer;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class DialogHelp extends JDialog {
    private String path = "";
    private CHMViewer viewer = null;

    public DialogHelp(JFrame parent, String defaultPath) {
        super(parent, false);
        setTitle("Help Contents");
        // The path has to be stored before initComponents, which passes it to the viewer.
        this.path = defaultPath;
        initComponents();
        pack();
        setLocationRelativeTo(getOwner());
        setResizable(true);
    }

    public void initComponents() {
        // Opens at 1000x700 and cannot be resized below 200x200.
        setPreferredSize(new Dimension(1000, 700));
        setMinimumSize(new Dimension(200, 200));
        getContentPane().setLayout(new BorderLayout());
        CHMViewer viewer = new CHMViewer(path);
        getContentPane().add(viewer, BorderLayout.CENTER);
    }

    public void showDialog() {
        setVisible(true);
    }
}

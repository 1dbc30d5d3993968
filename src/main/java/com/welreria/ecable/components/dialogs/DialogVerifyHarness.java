/*
 * Modal dialog with a message label, a progress bar and a Cancel button. The Cancel button and the
 * window's close control both go through closeDialog, which disposes the dialog. showDialog blocks
 * in setVisible until that happens.
 */
package com.welreria.ecable.components.dialogs;

import com.sparescripts.swing.components.ResizeableLabel;
import com.sparescripts.utils.Bundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class DialogVerifyHarness extends JDialog implements ActionListener {
	private JButton bCancel = new JButton("Cancel");
	private ResizeableLabel lDesc = new ResizeableLabel("");
	private JProgressBar pb = new JProgressBar();

public DialogVerifyHarness(JFrame owner) {
	super(owner, true);
	setTitle("Verify Harness");
	initComponents();
	pack();
	setLocationRelativeTo(getOwner());
	}

private void initComponents() {
	setPreferredSize(new Dimension(250, 150));
    getContentPane().setLayout(new BorderLayout());
    JPanel bPanel = new JPanel();
    ((FlowLayout)bPanel.getLayout()).setAlignment(FlowLayout.TRAILING);
    JPanel cPanel = new JPanel();
    bCancel.addActionListener(this);
    bPanel.add(bCancel);
    
    cPanel.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.HORIZONTAL;
	// With weighty 1, the label's row takes the spare height and SOUTH keeps the label at the
	// bottom of it, next to the bar.
	gbc.anchor = GridBagConstraints.SOUTH;
	gbc.insets = new Insets(5,10,0,10);
	gbc.weighty = 1;
	gbc.weightx = 1;
	cPanel.add(lDesc, gbc);

	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.insets = new Insets(10,10,15,10);
	// gridx 0 with the default relative gridy places the bar in the next row of the label's
	// column.
	gbc.gridx = 0;
	cPanel.add(pb, gbc);
	
	getContentPane().add(cPanel, BorderLayout.CENTER);
    getContentPane().add(bPanel, BorderLayout.SOUTH);
    
    // The default close action is turned off, so the frame's close control goes through
    // windowClosing and closeDialog, the same path as Cancel.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
            closeDialog();
        	}});
	}

/**
 * Returns only after closeDialog disposes the modal dialog.
 */
public void showDialog(Bundle parms) {
	setVisible(true);
	}

private void closeDialog() {
	dispose();
	}

@Override
public void actionPerformed(ActionEvent e) {
	if (e.getSource() == bCancel) {
		closeDialog();
		}
	}}

/*
 * Modal prompt offering to download a newer version. showDialog fills in the message and blocks in
 * setVisible until a button disposes the dialog. It then returns status, which only the Download
 * button sets to true, so closing the window through its frame leaves it false.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.containers.Version;
import com.sparescripts.swing.components.ResizeableLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class DialogUpdateVersion extends JDialog implements ActionListener {
	private ResizeableLabel lDesc = new ResizeableLabel();
	private JButton bOk = new JButton("Download");
	private JButton bCancel = new JButton("Cancel");
	/**
	 * Set once on Download and never reset by the shown code.
	 */
	private boolean status = false;

public DialogUpdateVersion(JFrame owner) {
	super(owner, true);
	setTitle("Software Update");
	initComponents();
	pack();
	setLocationRelativeTo(getOwner());
	}

private void initComponents() {
	setPreferredSize(new Dimension(350, 140));
    getContentPane().setLayout(new BorderLayout());
    JPanel bPanel = new JPanel();
    ((FlowLayout)bPanel.getLayout()).setAlignment(FlowLayout.TRAILING);
	bPanel.add(bOk);
	bPanel.add(bCancel);

	JPanel cPanel = new JPanel();
	cPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
	cPanel.setLayout(new BorderLayout());
	cPanel.add(lDesc, BorderLayout.CENTER);

	getContentPane().add(cPanel, BorderLayout.CENTER);
    getContentPane().add(bPanel, BorderLayout.SOUTH);

    bOk.addActionListener(this);
	bCancel.addActionListener(this);
	}

public boolean showDialog(Version version) {
	String text = "";
	// With no version, a generic message without a version number is shown.
	if (version != null) text = "Wiring Planner "+version.toString()+" is available, with the latest fixes "
		+ "and improvements. Click below to download.";
	else text = "Wiring Planner is available, with the latest fixes and improvements. Click below to download.";
	lDesc.setText(text);
	// The dialog is modal, so this call returns only after the dialog is disposed or hidden.
	setVisible(true);
	return status;
	}

@Override
public void actionPerformed(ActionEvent e) {
	if (e.getSource() == bOk) {
		status = true;
		// status is set before dispose so that showDialog's return sees it.
		dispose();
		}
	else if (e.getSource() == bCancel) {
		dispose();
		}
	}

/**
 * Standalone launcher that shows the prompt over an empty frame for version 2.0.15.
 */
public static void main(String[] args) {
	JFrame frame = new JFrame();
	frame.setVisible(true);
	new DialogUpdateVersion(frame).showDialog(new Version("2.0.15"));
	}}

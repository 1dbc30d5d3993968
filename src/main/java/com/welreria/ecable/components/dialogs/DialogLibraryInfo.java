/*
 * Shows a library's name, version, UID and path in read-only text fields inside a modal dialog
 * with one Close button. The layout is built once in the constructor. showDialog fills the fields
 * and then blocks in setVisible until Close or Enter disposes the dialog.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.containers.datahandlers.ECLibrary;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for displaying information about a library.
 */
public class DialogLibraryInfo extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	private JButton bClose = new JButton("Close");
	/**
	 * The bold captions sit in column 0 of the grid, and the matching text fields sit in column 1.
	 */
	private JLabel lTitle = new JLabel("Library Info"), lName = new JLabel("Name:"), lVersion = new JLabel("Version:"), lUID = new JLabel("UID:"),
			lPath = new JLabel("Path:");
	/**
	 * The values use non-editable text fields, so the text can still be selected and copied.
	 */
	private JTextField llName = new JTextField(), llVersion = new JTextField(), llUID = new JTextField(), llPath = new JTextField();

	public DialogLibraryInfo(JFrame owner) {
		super(owner, true);
		setTitle("Info");
		initComponents();
		pack();
		setLocationRelativeTo(getOwner());
		setResizable(false);
	}

	private void initComponents() {
		setPreferredSize(new Dimension(300, 250));

		// Setup our main panel, which contains our buttons
		getContentPane().setLayout(new BorderLayout());
		JPanel bPnl = new JPanel();
		((FlowLayout) bPnl.getLayout()).setAlignment(FlowLayout.TRAILING);
		bPnl.add(bClose);

		// A single bold font, derived from lName's font, is shared by the four captions; the title
		// gets the same bold font at 18 points.
		Font font = lName.getFont().deriveFont(Font.BOLD);
		lName.setFont(font);
		lVersion.setFont(font);
		lUID.setFont(font);
		lPath.setFont(font);

		llName.setEditable(false);
		llUID.setEditable(false);
		llVersion.setEditable(false);
		llPath.setEditable(false);

		lTitle.setFont(font.deriveFont(18f));

		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());

		// Add everything to our panel
		GridBagConstraints constraints = new GridBagConstraints();
		// The title spans both columns of the grid.
		constraints.gridwidth = 2;
		constraints.insets = new Insets(3, 3, 5, 3);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 0;
		constraints.gridx = 0;
		pnl.add(lTitle, constraints);

		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 1;
		constraints.gridx = 0;
		constraints.insets = new Insets(3, 3, 3, 3);
		pnl.add(lName, constraints);

		constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		// Only this field sets weightx on the first rows, which makes column 1 take the spare
		// width; the fields below fill that width horizontally.
		constraints.weightx = 1;
		// A zero left inset keeps each field close to its caption.
		constraints.insets = new Insets(3, 0, 3, 3);
		constraints.gridy = 1;
		constraints.gridx = 1;
		pnl.add(llName, constraints);

		constraints = new GridBagConstraints();
		constraints.insets = new Insets(3, 3, 3, 3);
		constraints.gridy = 2;
		constraints.gridx = 0;
		pnl.add(lVersion, constraints);

		constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridy = 2;
		constraints.gridx = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(3, 0, 3, 3);
		pnl.add(llVersion, constraints);

		constraints = new GridBagConstraints();
		constraints.insets = new Insets(3, 3, 3, 3);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 3;
		constraints.gridx = 0;
		pnl.add(lUID, constraints);

		constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(3, 0, 3, 3);
		constraints.gridy = 3;
		constraints.gridx = 1;
		pnl.add(llUID, constraints);

		constraints = new GridBagConstraints();
		// NORTHWEST keeps the Path caption at the top of the last row, which grows taller than the
		// rest.
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(3, 3, 3, 3);
		constraints.gridy = 4;
		constraints.gridx = 0;
		pnl.add(lPath, constraints);

		constraints = new GridBagConstraints();
		// weighty 1 on the last row takes up spare height, so every row stays packed at the top.
		constraints.weighty = 1;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(3, 0, 3, 3);
		constraints.gridy = 4;
		constraints.gridx = 1;
		pnl.add(llPath, constraints);

		// Add our panels to main panel
		getContentPane().add(pnl, BorderLayout.CENTER);
		getContentPane().add(bPnl, BorderLayout.SOUTH);

		bClose.addActionListener(this);

		// Pressing Enter fires Close.
		getRootPane().setDefaultButton(bClose);
	}

	/**
	 * library must not be null; since the dialog is modal, this call returns only after the dialog
	 * closes.
	 */
	public void showDialog(ECLibrary library) {
		llName.setText(library.getName());
		llVersion.setText(library.getVersion());
		llUID.setText(library.getUid());
		llPath.setText(library.getPath());
		
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Other action sources are ignored.
		if (e.getSource() == bClose)
			dispose();
	}
}

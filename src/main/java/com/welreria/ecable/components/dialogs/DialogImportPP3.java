/*
 * Non-modal, resizable dialog that shows a single fixed "Importing PP3 File..." label centred in a
 * grid-bag panel; it holds no state and handles no actions of its own.
 */
package com.welreria.ecable.components.dialogs;

import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogImportPP3 extends JDialog
{
	private JLabel lDesc = new JLabel("Importing PP3 File...");

	public DialogImportPP3(JFrame parent)
	{
		super(parent, false);
		setTitle("Import Panel Planner Project");
		initComponents();
		pack();
		setLocationRelativeTo(getOwner());
		setResizable(true);
	}

	private void initComponents()
	{
		setPreferredSize(new Dimension(300, 300));

		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		p.add(lDesc);
		add(p);
	}
}

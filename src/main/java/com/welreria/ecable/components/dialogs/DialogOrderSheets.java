/*
 * Shows a modal, non-resizable OK/Cancel dialog titled "Order Sheets" that holds an empty grid-bag
 * panel. updateData ignores the project, performDataValidation returns false and parseData returns
 * null.
 */
package com.welreria.ecable.components.dialogs;

import com.shared.general.Project;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.Bundle;

import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;

public class DialogOrderSheets extends FlexDialogOkCancel<Bundle, Project>
{
	private JTable           table                 = null;

	public DialogOrderSheets(JFrame frame)
	{
		super(frame, true);
		setTitle("Order Sheets");

		initComponents();

		pack();
		setLocationRelativeTo(getOwner());
		setResizable(false);
	}

	private void initComponents()
	{
		// The size stays at 270 by 210, because resizing is turned off after pack.
		setPreferredSize(new Dimension(270, 210));

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		setMainPanel(panel);
	}

	@Override public Bundle parseData()
	{
		return null;
	}

	public boolean performDataValidation()
	{
		return false;
	}

	@Override public void updateData(Project data)
	{
		
	}
}

/*
 * Shows which diagram graphics a change of a component's type will modify or delete (one row per
 * change: icon, ID, diagram and action) and asks the user to go on. OK returns an empty Bundle as
 * the go-ahead; cancel returns null so the caller changes nothing.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.tables.UIDataChangesTableModule;
import com.welreria.ecable.containers.data.UIChangesContainer;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.Bundle;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;

public class DialogECDataUIChanges extends FlexDialogOkCancel<Bundle, List<UIChangesContainer>>
{
	private UIDataChangesTableModule tableModule = new UIDataChangesTableModule();
	private JTable table = new JTable(tableModule);

	public DialogECDataUIChanges(JFrame owner)
	{
		super(owner, true);
		this.setTitle("Diagram Changes");
		initComponents();
		pack();
		setLocationRelativeTo(this.getOwner());
		setResizable(true);
	}

	private void initComponents()
	{
		setPreferredSize(new Dimension(500, 400));
		setMinimumSize(new Dimension(300, 250));
		this.setMainPanel(DialogDeleteModelComponents.tablePanel("Changing the component will modify or delete "
				+ "the following graphics in the diagrams. Do you want to continue?", table));
		table.getColumnModel().getColumn(0).setMaxWidth(30);
	}

	@Override
	public Bundle parseData()
	{
		return new Bundle();
	}

	@Override
	public void updateData(List<UIChangesContainer> data)
	{
		tableModule.setData(data);
	}
}

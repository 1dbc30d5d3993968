/*
 * Lists the model components that nothing uses, each with a Delete box that starts ticked, and
 * returns the ticked ones on OK (null on cancel). The first row has no component: its box ticks
 * or clears all rows at once, as DeleteModelComponentTableModule handles it.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.tables.DeleteModelComponentTableModule;
import com.welreria.ecable.components.tables.data.ModelDataSelectEntry;
import com.welreria.ecable.containers.data.ECData;
import com.sparescripts.swing.components.ResizeableLabel;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

public class DialogDeleteModelComponents extends FlexDialogOkCancel<List<ECData>, List<ECData>>
{
	private DeleteModelComponentTableModule tableModule = new DeleteModelComponentTableModule();
	private JTable table = new JTable(tableModule);

	public DialogDeleteModelComponents(JFrame owner)
	{
		super(owner, true);
		this.setTitle("Clean Model");
		initComponents();
		pack();
		setLocationRelativeTo(this.getOwner());
		setResizable(true);
	}

	private void initComponents()
	{
		setPreferredSize(new Dimension(400, 450));
		setMinimumSize(new Dimension(250, 250));
		this.setMainPanel(tablePanel("These model components are not used in any diagram. "
				+ "The ticked components are deleted from the model.", table));
	}

	/**
	 * The layout shared with DialogECDataUIChanges: a description above the table.
	 */
	static JPanel tablePanel(String desc, JTable table)
	{
		JPanel mp = new JPanel();
		mp.setLayout(new BorderLayout(0, 5));
		mp.setBorder(new EmptyBorder(10, 10, 5, 10));

		table.setRowSelectionAllowed(false);
		table.setFillsViewportHeight(true);
		table.getTableHeader().setReorderingAllowed(false);

		mp.add(new ResizeableLabel(desc), BorderLayout.NORTH);
		mp.add(new JScrollPane(table), BorderLayout.CENTER);
		return mp;
	}

	@Override
	public List<ECData> parseData()
	{
		List<ECData> result = new ArrayList<ECData>();
		for (ModelDataSelectEntry entry : tableModule.getData())
		{
			if (entry.getData() != null && entry.getSelected())
				result.add(entry.getData());
		}
		return result;
	}

	@Override
	public void updateData(List<ECData> data)
	{
		List<ModelDataSelectEntry> entries = new ArrayList<ModelDataSelectEntry>();
		// The entry without data is the select-all row, which the table module expects first.
		entries.add(new ModelDataSelectEntry(null));
		if (data != null)
		{
			for (ECData d : data)
				entries.add(new ModelDataSelectEntry(d));
		}
		tableModule.setData(entries);
		// fireTableStructureChanged in setData rebuilds the columns, so they are sized afterwards.
		table.getColumnModel().getColumn(0).setMaxWidth(40);
		table.getColumnModel().getColumn(2).setMaxWidth(60);
	}
}

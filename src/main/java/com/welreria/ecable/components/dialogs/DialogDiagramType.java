/*
 * Lets the user choose the kind of a new diagram and returns its type code: 10001 for a schematic
 * diagram or 10004 for a harness diagram, the codes ECDiagramBuilder.buildUIHandler builds. The
 * schematic entry starts selected, and a double-click acts as OK.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.resources.ECResources;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DialogDiagramType extends FlexDialogOkCancel<Integer, Integer>
{
	/**
	 * Each row carries its own type code, so the dialog's result comes from the selected row
	 * rather than from a list index.
	 */
	private JList<ListEntryType>		lTypes = new JList<>();

	public DialogDiagramType(JFrame owner)
	{
		super(owner, true);
		this.setTitle("New Diagram");
		initComponents();
		pack();
		setLocationRelativeTo(this.getOwner());
		setResizable(false);
	}

	private void initComponents()
	{
		setPreferredSize(new Dimension(300, 250));

		JPanel mp = new JPanel();
		mp.setLayout(new GridBagLayout());
		JScrollPane scp = new JScrollPane(lTypes);

		// The description label uses the default relative grid position, which puts it in row 0
		// above the list placed explicitly at row 1.
		GridBagConstraints gbcLDesc = new GridBagConstraints();
		gbcLDesc.anchor = GridBagConstraints.WEST;
		gbcLDesc.insets = new Insets(10, 10, 0, 10);
		mp.add(new JLabel("Select diagram type"), gbcLDesc);

		GridBagConstraints gbcScp = new GridBagConstraints();
		gbcScp.gridy = 1;
		gbcScp.gridx = 0;
		gbcScp.fill = GridBagConstraints.BOTH;
		gbcScp.insets = new Insets(5, 10, 10, 10);
		// With the only non-zero weights, the list takes all extra space in the panel.
		gbcScp.weighty = 1.0;
		gbcScp.weightx = 1.0;
		mp.add(scp, gbcScp);

		DefaultListModel<ListEntryType> l = new DefaultListModel<>();
		l.addElement(new ListEntryType("Schematic diagram", ECDataTypes.DIAGRAM_LINK,
				ECResources.getInstance().TREE_DESIGN));
		l.addElement(new ListEntryType("Harness diagram", ECDataTypes.DIAGRAM_HARNESS_LINK,
				ECResources.getInstance().TREE_CABLE_ASSEMBLY));
		this.lTypes.setModel(l);
		// Starting with a selection lets OK succeed without a click and makes Schematic the
		// default result.
		this.lTypes.setSelectedIndex(0);
		this.lTypes.setCellRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus)
			{
				// The default renderer sets the text from toString (the entry name) and the
				// selection colours; only the icon is added here.
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof ListEntryType)
					setIcon(((ListEntryType) value).icon);
				return this;
			}
		});

		this.setMainPanel(mp);

		this.lTypes.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent evt)
			{
				// Only a double-click triggers OK; a single click just changes the selection.
				if (evt.getClickCount() == 2)
					pressOk();
			}
		});
	}

	@Override
	public Integer parseData()
	{
		// getSelectedValue returns null when no row is selected, which is the case
		// performDataValidation checks for.
		return this.lTypes.getSelectedValue().type;
	}

	/**
	 * OK needs a selected type.
	 */
	@Override
	public boolean performDataValidation()
	{
		return this.lTypes.getSelectedValue() != null;
	}

	/**
	 * The input is ignored because the entries are fixed in initComponents, so the selection
	 * persists between uses of the same dialog.
	 */
	@Override
	public void updateData(Integer p_data)
	{}

	/**
	 * List row pairing a label with the diagram type code returned on OK.
	 */
	private static class ListEntryType
	{
		private final String	name;
		/**
		 * This holds one of the ECDataTypes diagram link codes and is returned as-is by parseData.
		 */
		private final int		type;
		private final Icon		icon;

		ListEntryType(String name, int type, Icon icon)
		{
			this.name = name;
			this.type = type;
			this.icon = icon;
		}

		/**
		 * The JList renderer shows this name as the row's label.
		 */
		@Override
		public String toString()
		{ return name; }
	}
}

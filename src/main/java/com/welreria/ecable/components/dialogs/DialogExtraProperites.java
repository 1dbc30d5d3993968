/*
 * Edits the extra properties of a copy of an ECData object in a table that also shows its static
 * properties. updateData loads the copy into the table model. The Add and Delete buttons and a
 * custom Tab key change the rows, and every ended cell edit triggers a duplicate-key check on the
 * selected row. parseData then rebuilds the copy's extra data from the non-static rows and returns
 * that copy, so the object passed in is never edited directly.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.tables.ExtraPropertiesTableModule;
import com.welreria.ecable.components.tables.TablePropertyEntryRenderer;
import com.welreria.ecable.containers.PropertyEntry;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.resources.ECResources;
import com.sparescripts.swing.components.ButtonIcon;
import com.sparescripts.swing.components.ResizeableLabel;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.StringToKey;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.text.JTextComponent;

public class DialogExtraProperites extends FlexDialogOkCancel <ECData,ECData> implements ActionListener, CellEditorListener
{		
	private JFrame frame = null;
	private JTable table = null;
	private ExtraPropertiesTableModule tableModule = new ExtraPropertiesTableModule();
	/**
	 * The working copy that parseData returns; it stays null until updateData receives data whose
	 * getCopy is not null.
	 */
	private ECData copy = null;
	private ButtonIcon bDelete = new ButtonIcon();
	private ButtonIcon bAdd = new ButtonIcon();
	private ResizeableLabel lDesc = new ResizeableLabel();
	
	public DialogExtraProperites(JFrame frame)
	{
		super(frame, true);
		this.frame = frame;
		setTitle("Properties");
		initComponents();
		pack();
		setLocationRelativeTo(getOwner());
		setResizable(false);
	}
	
	private void initComponents()
	{
		setPreferredSize(new Dimension(400,500));
		bDelete.setIcon(ECResources.getInstance().REMOVE);
		bAdd.setIcon(ECResources.getInstance().CREATE);
		bDelete.setToolTipText("Delete property");
		bAdd.setToolTipText("Add property");
		lDesc.setText("Press Add to add a new property to the model. To delete an existing property, select and press delete");
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		
		table = new JTable(tableModule);
		table.setShowHorizontalLines(true);
		table.setShowVerticalLines(true);
		// Single selection lets the Delete button act on exactly one row index.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setDefaultRenderer(String.class, new TablePropertyEntryRenderer());
		JScrollPane scrollPane = new JScrollPane(table);
		table.setFillsViewportHeight(true);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 2;
		gbc.gridx = 0;
		gbc.insets = new Insets(2, 5, 5, 5);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty=1;
		gbc.weightx=1;
		mainPanel.add(scrollPane, gbc);
		
		JPanel panel = new JPanel();
		FlowLayout fl = (FlowLayout) panel.getLayout();
		fl.setAlignment(FlowLayout.TRAILING);
		fl.setVgap(0);
		fl.setHgap(0);
		
		panel.add(bAdd);
		panel.add(bDelete);
		
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 1;
		gbc.gridx = 0;
		mainPanel.add(panel, gbc);
		
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridy = 0;
		gbc.gridx = 0;
		mainPanel.add(lDesc, gbc);
		
		setMainPanel(mainPanel);
		
		bDelete.addActionListener(this);
		bAdd.addActionListener(this);
		
		// Only the default String editor is listened to, so the duplicate-key check runs after
		// edits made with that editor.
		table.getDefaultEditor(String.class)
		.addCellEditorListener(this);

		//tab for next row, col2
		InputMap im = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap am = table.getActionMap();

		KeyStroke tab = KeyStroke.getKeyStroke("TAB");
		im.put(tab, "tabToNextRow");

		am.put("tabToNextRow", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int row = table.getSelectedRow();
				int col = table.getSelectedColumn();

				// Bevestig edit
				if (table.isEditing())
				{
					table.getCellEditor().stopCellEditing();
				}
				// Column 1 moves to column 2 of the same row; any other column moves to column 1
				// of the next row. For example, row 3 column 2 goes to row 4 column 1, and with no
				// selection (-1,-1) it goes to row 0 column 1.
				if (row < table.getRowCount())
				{
					int nextRow = row;
					int nextCol = col;

					// Tab voorbij col1 -> edit col2 op huidige rij
					if (col == 1) {
						nextCol = 2;
					} 
					else
					{
						// Val terug op col2, ga naar volgende rij
						nextCol = 1;
						nextRow = row + 1;
					}
					if (nextRow >= table.getRowCount())
						return;
					table.changeSelection(nextRow, nextCol, false, false);
					table.editCellAt(nextRow, nextCol);
					table.requestFocusInWindow();
					// The editor component exists only after editCellAt, so focus and selection
					// are set on the next event cycle. Moving the caret from the end back to 0
					// selects all the text, so typing replaces the old value.
					SwingUtilities.invokeLater(() -> {
						Component editor = table.getEditorComponent();
						if (editor instanceof JTextComponent)
						{
							JTextComponent text = (JTextComponent) editor;
							text.requestFocusInWindow();
							text.setCaretPosition(text.getDocument().getLength());
							text.moveCaretPosition(0);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Edits column 1 of the last row, which is where a newly added entry is expected to be; the
	 * entry is only checked for null.
	 */
	private void startEditingRow(PropertyEntry entry)
	{
		if (entry == null)
			return;
		
		if (table.isEditing())
		{
			table.getCellEditor().stopCellEditing();
		}
		
		int row = table.getRowCount() -1;
		if (row >= 0)
		{
			int col = 1;
			table.changeSelection(row, col, false, false);
			table.editCellAt(row, col);
			table.requestFocusInWindow();
			SwingUtilities.invokeLater(() -> {
				Component editor = table.getEditorComponent();
				if (editor instanceof JTextComponent)
				{
					JTextComponent text = (JTextComponent) editor;
					text.requestFocusInWindow();
					text.setCaretPosition(text.getDocument().getLength());
					text.moveCaretPosition(0);
				}
			});
		}
	}
	
	@Override
	public ECData parseData()
	{
		if (copy != null)
		{
			List<PropertyEntry> data = tableModule.getData();
			// Clearing first and re-adding every non-static row means deleted rows disappear and
			// renamed rows drop their old keys. Names pass through StringToKey before use as keys.
			copy.clearExtraData();
			//only add extra data
			for (PropertyEntry entry : data)
			{
				if (entry.staticProperty == true)
					continue;	
				copy.addExtraData(StringToKey.getKey(entry.name), entry.value);
			}
		}
		return copy;						
	}

	@Override
	public boolean performDataValidation() {
		return true;
	}

	@Override
	public void updateData(ECData data) 
	{
		if (data != null)
		{
			copy = data.getCopy();
			// If the copy fails, the table keeps its old contents and parseData returns null.
			if (copy == null)
				return;
			tableModule.setStaticData(copy.getStaticDataMap());
			tableModule.setExtraData(copy.getExtraData());
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// add new property
		if (e.getSource() == bAdd)
		{
			// Placeholder text that startEditingRow selects, so the user types the name straight
			// over it.
			PropertyEntry entry = new PropertyEntry("<Name>", "<Value>", 0, false);
			tableModule.addEntry(entry);
			startEditingRow(entry);
		}
		else if (e.getSource() == bDelete) //delete property
		{
			if (table.isEditing())
			{
				// A pending edit is committed before the selected row is read and removed.
				table.getCellEditor().stopCellEditing();
			}
			
			int r = table.getSelectedRow();
			if (r >= 0)
			{
				PropertyEntry entry = tableModule.getData().get(r);
				// Rows belonging to the model itself are refused with a message instead of being
				// deleted.
				if (entry.staticProperty == false)
				{
					tableModule.deleteRow(r);
				}
				else 
				{
					JOptionPane.showMessageDialog(frame, "Property: \"" + entry.name + "\" is part of the model and cannot be removed.",
							"Cannot remove", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
	}

	@Override
	public void editingStopped(ChangeEvent e) 
	{
		int r = table.getSelectedRow();
		// Runs after both a committed and a cancelled edit, checking the selected row for a key
		// that is already in use.
		tableModule.checkForKeyDuplicationRow(r);
	}

	@Override
	public void editingCanceled(ChangeEvent e) 
	{
		int r = table.getSelectedRow();
		tableModule.checkForKeyDuplicationRow(r);
	}	
}

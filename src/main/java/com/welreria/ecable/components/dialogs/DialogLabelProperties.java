/*
 * Merges the label data of several ECDataUI items into one editable table, where a value that
 * differs between items shows as "*" and each property gets a three-state check. updateData keeps
 * only items that can have a label. For each of those items it gathers the property maps of the
 * item's labels, folds the item's bundled data into a shared Bundle through addToBundle, and folds
 * property presence into a shared state map through addToStateBundle. The merged bundle, the union
 * of properties and the states are then handed to the table model. parseData returns the model's
 * name-to-Integer map after editing.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.tables.LabelPropertiesTableModule;
import com.welreria.ecable.components.tables.TriStateCheckBoxRenderer;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
public class DialogLabelProperties extends FlexDialogOkCancel<LinkedHashMap<String, Integer>, Bundle> {
	private JTable table = null;
	private LabelPropertiesTableModule tableModule = new LabelPropertiesTableModule();

	public DialogLabelProperties(JFrame owner) {
		super(owner, true);
		setTitle("Edit Label");
		initComponents();
		pack();
		setLocationRelativeTo(getOwner());
		setResizable(false);
	}

	private void initComponents() {
		setPreferredSize(new Dimension(300, 400));

		JPanel mainPnl = new JPanel();
		mainPnl.setLayout(new GridBagLayout());
		// Column 2 falls back to the normal lookup by column class, which picks the
		// TriStateCheckBoxRenderer for Integer cells; every other column uses one shared
		// left-aligned renderer.
		table = new JTable(tableModule) {
			DefaultTableCellRenderer renderRight = new DefaultTableCellRenderer();
			{
				renderRight.setHorizontalAlignment(SwingConstants.LEFT);
			}

			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				if (column == 2)
					return super.getCellRenderer(row, column);
				else
					return renderRight;
			}
		};
		// Because of the override above, this renderer is used only in column 2, while the editor
		// applies to any Integer column.
		TriStateCheckBoxRenderer renderer = new TriStateCheckBoxRenderer();
		table.setDefaultRenderer(Integer.class, renderer);
		table.setDefaultEditor(Integer.class, renderer);
		table.setRowSelectionAllowed(false);
		JScrollPane scrollPane = new JScrollPane(table);
		table.setFillsViewportHeight(true);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 1;
		mainPnl.add(scrollPane, constraints);

		setMainPanel(mainPnl);
	}

	/**
	 * Merges one item's values into the running bundle key by key, skipping null values. A key
	 * holding "*" never changes again. If either side is empty, the two values are concatenated,
	 * so "10" meeting "" stays "10". Two different non-empty values become "*" ("10" then "12"),
	 * and equal values leave the key unchanged.
	 */
	private void addToBundle(Bundle mainBundle, Bundle extraBundle) {
		if (mainBundle == null || extraBundle == null)
			return;

		String toAdd = null;
		for (Entry<String, Object> entry : extraBundle.entrySet()) {

			if (entry.getValue() == null)
				continue;
			toAdd = entry.getValue().toString();

			String existing = mainBundle.getString(entry.getKey());

			if (existing == null)
				existing = "";
			if (!existing.equals("*")) {
				if (existing.isEmpty() || toAdd.isEmpty())
					// Concat
					mainBundle.put(entry.getKey(), toAdd + existing);
				else {
					// Check if we equal
					if (existing.equals(toAdd) == false)
						// We are not equal, replace with *
						mainBundle.put(entry.getKey(), "*");
				}
			}
		}
	}

	/**
	 * States are 0 for no text, 1 for text and 2 for mixed. The first loop seeds keys not yet seen
	 * from this item's values. The second loop compares every key gathered so far with this item,
	 * counting a missing key as empty. For example, "size"="10" in the first item gives state 1,
	 * and "size"="" in the next item turns it to 2. State 2 is never tested, so it stays 2.
	 */
	private void addToStateBundle(Map<String, Integer> mainBundle, Map<String, String> extraBundle) {
		if (mainBundle == null || extraBundle == null)
			return;

		boolean hasString;
		String value = null;
		Integer state = null;
		// First prime our state bundle, if needed
		for (Entry<String, String> entry : extraBundle.entrySet()) {
			value = entry.getValue();
			hasString = false;
			if (value != null)
				hasString = !value.isEmpty();
			state = mainBundle.get(entry.getKey());
			// Will be null if our state bundle doesn't have the key yet
			if (state == null)
				if (hasString)
					// We have text, state is 1
					mainBundle.put(entry.getKey(), 1);
				else
					mainBundle.put(entry.getKey(), 0);
		}

		String extraData = null;
		boolean extraHasData;
		// Check NULL or empty string is same, consider as empty
		for (Entry<String, Integer> mainEntry : mainBundle.entrySet()) {
			extraData = extraBundle.get(mainEntry.getKey());
			if (extraData == null)
				extraData = "";
			extraHasData = !extraData.isEmpty();
			if ((mainEntry.getValue() == 0 && extraHasData == true) || ((mainEntry.getValue() == 1 && extraHasData == false)))
				mainBundle.put(mainEntry.getKey(), 2);
		}
	}

	@Override
	public LinkedHashMap<String, Integer> parseData() {
		return tableModule.getData();
	}

	public boolean performDataValidation() {
		return true;
	}

	@Override
	public void updateData(Bundle wrapper) {
		if (wrapper == null)
			return;
		Object obj = wrapper.get("source");
		// The unchecked cast below depends on this check passing.
		if (GeneralUtils.checkIfValidList(obj, ECDataUI.class) == false)
			return;

		// Extract a list of labels
		List<ECDataUI> uis = (List<ECDataUI>) obj;
		List<ECDataUI> extractList = new ArrayList<>();
		for (ECDataUI ecuiData : uis) {
			if (ecuiData.canHaveLabel()) {
				extractList.add(ecuiData);
			}
		}

		// Add our properties to a hash map, same with any data. Add
		// up every data we find
		LinkedHashMap<String, String> properties = new LinkedHashMap<>();
		Map<String, Integer> checkStates = new HashMap<>();
		Bundle bBundle = new Bundle();
		boolean firstItem = true;

		for (ECDataUI ecDataUI : extractList) {
			// First bundle up the data
			Bundle xtracountedBundle = new Bundle();
			LinkedHashMap<String, String> xtraProperties = new LinkedHashMap<>();
			// Each label is cast to ECCompLabel; when several labels share a key, the later
			// label's value overwrites the earlier one.
			for (ECDataUI label : ecDataUI.getLabels()) {
				xtraProperties.putAll(((ECCompLabel) label).getPropertyMap());
			}
			// Union over all items; for a key repeated across items the last value wins, while
			// LinkedHashMap keeps the position of its first insertion.
			properties.putAll(xtraProperties);
			// Get our bundle
			ecDataUI.bundleData(xtracountedBundle, null);
			// Add our extra bundle to a bBundle
			addToBundle(bBundle, xtracountedBundle);
			// Add our properties to a tracking bundle. Keys new to a later item count as
			// having had no text in the earlier items.
			if (!firstItem)
				for (String key : xtraProperties.keySet())
					if (!checkStates.containsKey(key))
						checkStates.put(key, 0);
			addToStateBundle(checkStates, xtraProperties);
			firstItem = false;
		}

		// Set our bundle for the table module
		tableModule.setData(bBundle, properties, checkStates);
	}
}

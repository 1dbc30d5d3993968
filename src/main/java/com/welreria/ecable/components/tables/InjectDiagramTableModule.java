/*
 * Table model that shows each ECDataMatchEntry's data ID next to a combo box choice. setData
 * copies the given entries into the model's own list. A choice made through setValueAt goes to
 * setSelection, which lets an item of non-zero type be held by only one row by resetting any other
 * row that held it to index 0.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datapack.ComboBoxData;
import com.welreria.ecable.containers.datapack.ECDataMatchEntry;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class InjectDiagramTableModule extends AbstractTableModel {
	private List<ECDataMatchEntry> list = new ArrayList<ECDataMatchEntry>();
	private final String[] columnNames = {"Name", "Match"};
	private final Class[] columnClass = {String.class, ComboBoxData.class};
	
	public void setData(List<ECDataMatchEntry> list) {
		if(list == null) return;
		// The list is copied, so later changes to the caller's list do not alter the rows,
		// although the entries themselves are shared.
		this.list.clear();
		this.list.addAll(list);
		fireTableDataChanged();
	}
	
	// update selection for the row and reset other rows matching the same item
	private void setSelection(ECData item, int row) {
		if(item == null) return;
		if(row >= 0 && row < list.size()) {
			// The edited row fires no update of its own; only rows that get reset fire one.
			this.list.get(row).getComboBoxData().setSelection(item);
			// items of type 0 may be matched by several rows
			if(item.getType() != ECDataTypes.NULL_DATA) {
				for(int i=0; i<this.list.size(); i++) {
					if(row != i) {
						ComboBoxData cbd = this.list.get(i).getComboBoxData();
						// Matching is by reference, not equals.
						if(cbd.getSelection() == item) {
							// For example, if rows 0 and 2 both hold item X of type 1, choosing X
							// in row 0 resets row 2 to index 0.
							cbd.setSelectionIndex(0);
							fireTableRowsUpdated(i, i);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the live backing list.
	 */
	public List<ECDataMatchEntry> getData() { return this.list; }

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if(columnIndex == 1) return true;
		return false;
	}
	
	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}
	
	@Override
	public Class<?> getColumnClass(int column){
		return columnClass[column];
	}
	
	@Override
	public int getRowCount() {
		return this.list.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if(columnIndex == 0) return this.list.get(rowIndex).getData().getID();
		if(columnIndex == 1) return this.list.get(rowIndex).getComboBoxData();
		return null;
	}
	
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if(columnIndex == 1) {
			// Values that are not ECData are ignored.
			if(value instanceof ECData) {
				setSelection((ECData) value, rowIndex);
			}
		}
	}
}

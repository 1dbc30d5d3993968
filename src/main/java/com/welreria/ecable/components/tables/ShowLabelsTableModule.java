/*
 * Table model that lists the String entries of a Bundle with a checkbox saying whether each label
 * is visible. The flag is stored as an int, 1 for checked and 0 for not, and shown as a Boolean.
 * setData rebuilds all rows sorted by DataBundleEntryComparator with every row hidden. getData
 * returns the keys of checked rows in table order.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.components.comparators.DataBundleEntryComparator;
import com.welreria.ecable.containers.DataBundleEntry;
import com.sparescripts.utils.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class ShowLabelsTableModule extends AbstractTableModel{
	private Bundle bundle = null;
	private List<DataBundleEntry> list = new ArrayList<DataBundleEntry>();
	private final String[] columnNames = {"Name", "Visible"};
	private final Class[] columnClass = {String.class, Boolean.class};
	
	public void setData(Bundle bundle) {
		this.bundle = bundle;
		// Rebuilding resets every row to hidden, so earlier checkbox choices are lost.
		updateModule();
		fireTableDataChanged();
	}
	
	private void updateModule() {
		this.list.clear();
		if(this.bundle == null) return;
		// The double cast views the bundle's entries as raw Map.Entry objects; non-String values
		// get no row.
		for(Map.Entry entry : (Set<Map.Entry>) (Set) this.bundle.entrySet()) {
			if(entry.getValue() instanceof String) {
				this.list.add(new DataBundleEntry((String) entry.getKey(), (String) entry.getValue(), 0));
			}
		}
		Collections.sort( this.list, new DataBundleEntryComparator());
	}
	
	public List<String> getData() {
		List<String> out = new ArrayList<>();
		for(DataBundleEntry entry : this.list) {
			// Only a value of exactly 1 counts as visible.
			if(entry.visible == 1) out.add(entry.key);
		}
		return out;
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
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if(columnIndex == 1) return true;
		return false;
	}
	
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if(columnIndex == 1) {
			// The cast unboxes, so the value must be a Boolean; true becomes 1 and false becomes
			// 0.
			this.list.get(rowIndex).visible = ((boolean) value ? 1 : 0);
		}
		// A full data-changed event is fired even when a different column was targeted.
		fireTableDataChanged();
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
		switch(columnIndex) {
		case 0: return this.list.get(rowIndex).key;
		// Any value other than 1 is shown unchecked.
		case 1: return (this.list.get(rowIndex).visible == 1 ? true : false);
		default: return null;
		}
	}

}

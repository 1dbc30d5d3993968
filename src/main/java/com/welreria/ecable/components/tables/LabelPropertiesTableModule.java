/*
 * Table model that lists the String entries of a Bundle as name and value rows with an editable
 * integer visibility. setData rebuilds the rows from the bundle, sorted by
 * DataBundleEntryComparator, and then overlays stored visibility values from the state map.
 * getData returns only rows with non-zero visibility as a key-to-visibility map in table order.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.components.comparators.DataBundleEntryComparator;
import com.welreria.ecable.containers.DataBundleEntry;
import com.sparescripts.utils.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class LabelPropertiesTableModule extends AbstractTableModel {
	private Bundle bundle = null;
	private LinkedHashMap<String,String> sMap = null;
	private List<DataBundleEntry> list = new ArrayList<DataBundleEntry>();
	private final String[] columnNames = {"Name", "Value", "Visible"};
	private final Class[] columnClass = {String.class, String.class, Integer.class};
	
	public void setData(Bundle bundle, LinkedHashMap<String,String> sMap, Map<String,Integer> stateMap) {
		// The order matters: updateModule recreates every row with visibility 0, so the state map
		// has to be applied afterwards.
		this.bundle = bundle;
		this.sMap = sMap;
		updateModule();
		setStateMap(stateMap);
		fireTableDataChanged();
	}
	
	private void updateModule() {
		this.list.clear();
		if(this.bundle == null) return;
		// The double cast views the bundle's entry set as raw Map.Entry objects; entries whose
		// value is not a String get no row.
		for(Map.Entry entry : (Set<Map.Entry>) (Set) this.bundle.entrySet()) {
			if(entry.getValue() instanceof String) {
				this.list.add(new DataBundleEntry((String) entry.getKey(), (String) entry.getValue(), 0));
			}
		}
		Collections.sort( this.list, new DataBundleEntryComparator());
	}
	
	public void setStateMap(Map<String,Integer> map) {
		if(map != null) {
			for(Map.Entry<String, Integer> entry : map.entrySet()) {
				for(DataBundleEntry item : this.list) {
					// Only the first row with an equal key is updated; keys absent from the table
					// are ignored, and a null value keeps the row's current visibility.
					if(Objects.equals(entry.getKey(), item.key)) {
						if(entry.getValue() != null) item.visible = entry.getValue();
						break;
					}
				}
			}
		}
	}
	
	public LinkedHashMap<String,Integer> getData() {
		LinkedHashMap<String,Integer> visiblesMap = new LinkedHashMap<>();
		for(DataBundleEntry entry : list) {
			// Zero is left out; for example, rows a=0 and b=2 give the map {b=2}.
			if(entry.visible != 0) {
				visiblesMap.put(entry.key, entry.visible);
			}
		}
		return visiblesMap;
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
		if(columnIndex == 2) return true;
		return false;
	}
	
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if(columnIndex == 2) {
			// The cast unboxes, so the value must be an Integer.
			this.list.get(rowIndex).visible = (int) value;
		}
		// Fires a full data change even when another column was targeted.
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
		case 1: return this.list.get(rowIndex).value;
		case 2: return this.list.get(rowIndex).visible;
		default: return null;
		}
	}

}

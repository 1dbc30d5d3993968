/*
 * Swing table model over a list of PropertyEntry rows showing a running number, a name and a
 * value. setData adopts the caller's list as the backing list, and getData hands back that same
 * live list, so edits made through setValueAt are seen by the caller. setExtraData and
 * setStaticData append map entries to the current rows; the static ones are flagged so that
 * isCellEditable locks them. checkForKeyDuplicationRow checks one row's name against all others
 * and, on a clash, warns and resets that row's name to the placeholder.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.Director;
import com.welreria.ecable.containers.PropertyEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class ExtraPropertiesTableModule extends AbstractTableModel {
	private final String[] columnNames = {"#", "Name", "Value"};
	private final Class[] columnClass = {String.class, String.class, String.class};
	private List<PropertyEntry> list = new ArrayList<PropertyEntry>();
	
	public void setData(List<PropertyEntry> list) {
		if(list != null) {
			this.list = list;
			fireTableDataChanged();
		}
	}
	
	public void setExtraData(Map<String,String> map) {
		if(map != null) {
			// The counter restarts at 1 on every call and is passed as the third PropertyEntry
			// argument; neither append method fires a table event, so the view only updates on a
			// later fire.
			int count = 1;
			for(Map.Entry<String,String> entry : map.entrySet()) {
				this.list.add(new PropertyEntry(entry.getKey(), entry.getValue(), count, false));
				count++;
			}
		}
	}
	
	public void setStaticData(Map<String,String> map) {
		if(map != null) {
			int count = 1;
			for(Map.Entry<String,String> entry : map.entrySet()) {
				this.list.add(new PropertyEntry(entry.getKey(), entry.getValue(), count, true));
				count++;
			}
		}
	}
	
	public List<PropertyEntry> getData() {
		return this.list;
	}
	
	public void deleteRow(int row) {
		if(row < 0) return;
		// An out-of-range row leaves the list unchanged but still fires a data-changed event.
		if(row < this.list.size()) this.list.remove(row);
		fireTableDataChanged();
	}
	
	public void addEntry(PropertyEntry entry) {
		if(entry == null) return;
		this.list.add(entry);
		fireTableDataChanged();
	}
	
	public void checkForKeyDuplicationRow(int row) {
		if(row >= this.list.size()) return;
		if(row == -1) return;
		String name = this.list.get(row).name;
		// Rows still holding the placeholder are skipped, so several "<Name>" rows never count as
		// duplicates of each other.
		if(name.equals("<Name>")) return;	// place holder name
		for(int i=0; i<this.list.size(); i++) {
			if(i != row) {
				if(name.equals(this.list.get(i).name)) {
					JOptionPane.showMessageDialog(Director.getInstance(), 
							"Property with name " + this.list.get(i).name + " already exist. Please use a different name.", "Property info", 
							JOptionPane.WARNING_MESSAGE);
					// Only the checked row is renamed and the matching row keeps its name; for
					// example, with names "a","b","a" and row 2 checked, row 0 matches and row 2
					// becomes "<Name>".
					this.list.get(row).name = "<Name>";
					fireTableRowsUpdated(row,row);
					return;
				}
			}
		}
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
		// The number is derived from the position, so rows always read 1..n even after deletions.
		if(columnIndex == 0) return rowIndex + 1;
		if(columnIndex == 1) return this.list.get(rowIndex).name;
		if(columnIndex == 2) return this.list.get(rowIndex).value;
		return null;
	}
	
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if(columnIndex == 1) {
			// No table event is fired here; the cast expects a String value.
			this.list.get(rowIndex).name = (String) value;
		} else if(columnIndex == 2) {
			this.list.get(rowIndex).value = (String) value;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Static rows are read-only in every column; other rows allow editing of name and value
		// but never the number column.
		if(this.list.get(rowIndex).staticProperty) return false;
		if(columnIndex != 0) return true;
		return false;
	}

}

/*
 * Table model that lists property keys with a Show checkbox. setData adopts the caller's list
 * directly, so rows and the caller share the same PropertyKey objects. getKeyList returns the
 * names of shown properties in list order. Toggling a checkbox notifies the single registered
 * listener with PROPERTY_SHOW and the old and new values.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.containers.PropertyKey;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class PropertyBOMTableModule extends AbstractTableModel {
	public static final String PROPERTY_SHOW = "property_show";
	private List<PropertyKey> list = new ArrayList<PropertyKey>();
	private PropertyChangeListener listener = null;
	private final String[] columnNames = {"Property", "Show"};
	private final Class[] columnClass = {String.class, Boolean.class};
	
	public void setData(List<PropertyKey> list) {
		if(list == null) return;
		// No table event is fired here, so the caller has to refresh the view.
		this.list = list;
	}
	
	public List<String> getKeyList() {
		List<String> outList = new ArrayList<>();
		if(outList == null) return outList;
		for(PropertyKey key : list) {
			if(key.show) outList.add(key.property);
		}
		return outList;
	}
	
	public void setPropertyChangeListener(PropertyChangeListener listener) {
		// Only one listener is held; a new call replaces it and null turns notification off.
		this.listener = listener;
	}
	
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
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if(columnIndex == 1) {
			boolean tmp = this.list.get(rowIndex).show;
			// The cast unboxes, so the value must be a Boolean.
			this.list.get(rowIndex).show = (boolean) value;
			if(listener != null) {
				// The listener is told only on a real change, for example false to true, never for
				// true to true.
				if(this.list.get(rowIndex).show != tmp) {
					listener.propertyChange(new PropertyChangeEvent(this, PROPERTY_SHOW, tmp, this.list.get(rowIndex).show));
				}
			}
		}
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if(columnIndex == 1) return this.list.get(rowIndex).show;
		if(columnIndex == 0) return this.list.get(rowIndex).property;
		return null;
	}

}

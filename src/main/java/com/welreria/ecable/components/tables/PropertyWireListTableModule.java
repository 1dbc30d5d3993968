/*
 * Table model for choosing which property keys appear, each row holding a property name and a Show
 * checkbox. setData adopts the caller's list without copying it or firing an event. getKeyList
 * collects the names whose show flag is set, keeping list order. A checkbox toggle that changes
 * the flag sends a PROPERTY_SHOW event with old and new values to the one registered listener.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.containers.PropertyKey;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class PropertyWireListTableModule extends AbstractTableModel {
	public static final String PROPERTY_SHOW = "property_show";
	private List<PropertyKey> list = new ArrayList<PropertyKey>();
	private PropertyChangeListener listener = null;
	private final String[] columnNames = {"Property", "Show"};
	private final Class[] columnClass = {String.class, Boolean.class};
	
	public void setData(List<PropertyKey> list) {
		if(list == null) return;
		// The caller's list becomes the backing list; the view is not notified.
		this.list = list;
	}
	
	public List<String> getKeyList() {
		List<String> outList = new ArrayList<>();
		if(outList == null) return outList;
		// Returns an empty list when nothing is shown.
		for(PropertyKey key : list) {
			if(key.show) outList.add(key.property);
		}
		return outList;
	}
	
	public void setPropertyChangeListener(PropertyChangeListener listener) {
		// Replaces any earlier listener; passing null stops notification.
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
			// The value must be a Boolean, since the cast unboxes it.
			this.list.get(rowIndex).show = (boolean) value;
			if(listener != null) {
				// The old value is saved first so an unchanged toggle, such as true set to true,
				// sends no event.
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

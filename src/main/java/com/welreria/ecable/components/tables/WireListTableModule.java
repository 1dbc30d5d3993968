/*
 * Backs a Swing table with a list of DataAndQuantity rows and a list of column names, both owned
 * by the model and refilled through setData or setColumnData. getValueAt turns each column name
 * into a cell: a running row number, the collected ids, a length converted through the current
 * Unit, the library name, or else the row data's value under that key. performSearch sets each
 * row's enable flag from a lowercase substring match and fires a data change. Rows are never
 * removed by a search, so hiding them is left to whatever reads enable.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.containers.DataAndQuantity;
import com.welreria.ecable.utils.calc.Unit;
import com.welreria.ecable.utils.calc.Units;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class WireListTableModule extends AbstractTableModel {
	
    private List<String> columnNames = new ArrayList<String>();
    private List<DataAndQuantity> dataList = new ArrayList<DataAndQuantity>();
    private String searchString = "";
    private String searchKey = null;
    private Unit unit = Units.getDefault();
    
    /**
     * Copies both lists into the model's own lists, so later changes to the caller's lists do not
     * reach the table; a null for either argument leaves the model unchanged.
     */
    public void setData(List<String> columnNames, List<DataAndQuantity> dataList) {
    	if(columnNames==null || dataList==null) {
    		return;
    	}
    	
    	this.columnNames.clear();
    	this.dataList.clear();
    	this.columnNames.addAll(columnNames);
    	this.dataList.addAll(dataList);
    	
    	fireTableStructureChanged();
    }
    
    /**
     * Keeps the current order: kept names stay in place, new names go at the end, and dropped
     * names are removed last. Example: current [#, ID, Type] and new [Type, Length, #] gives [#,
     * ID, Type, Length], then [#, Type, Length].
     */
    public void setColumnData(List<String> columnNames) {
    	if(columnNames==null) {
    		return;
    	}
    	
    	List<String> temp1 = new ArrayList<String>();
    	for(String val: this.columnNames) {
    		if(!columnNames.contains(val)) {
    			temp1.add(val);
    		}
    	}
    	
    	for(String val: columnNames) {
    		if(!this.columnNames.contains(val)) {
    			this.columnNames.add(val);
    		}
    	}
    	
    	this.columnNames.removeAll(temp1);
    	
    	fireTableStructureChanged();
    }
    
    /**
     * Returns the model's own list, so edits made through it fire no table events.
     */
    public List<DataAndQuantity> getData(){
    	return dataList;
    }
    
    public void setUnit(Unit unit) {
    	if(unit==null) {
    		return;
    	}
    	this.unit = unit;
    }
    
    /**
     * Moves the inclusive block fromIndex..toIndex to start at vTargetIndex, counted after the
     * block is removed. Removing from the top keeps lower indexes valid but fills temp in reverse;
     * inserting each at the same index reverses it back. Example: [a,b,c,d], move 1..2 to 0: temp
     * [c,b], list [a,d], then [c,a,d], then [b,c,a,d].
     */
    public void moveRow(int fromIndex, int toIndex, int vTargetIndex) {
    	final List<DataAndQuantity> temp = new ArrayList<DataAndQuantity>();
    	
    	for(int i=toIndex;i>=fromIndex;i--) {
    		temp.add(dataList.remove(i));
    	}
    	
    	for(int i=0; i<=toIndex-fromIndex; i++) {
    		dataList.add(vTargetIndex, temp.get(i));
    	}
    	
    	// Spans from the lower of old and new start to the higher of old and new end; in the
    	// example above that is rows 0 to 2, every row whose content moved.
    	fireTableRowsUpdated(Math.min(fromIndex, vTargetIndex), Math.max(toIndex, vTargetIndex+(toIndex-fromIndex)));
    }
    
    public DataAndQuantity getDataForRow(int row) {
    	if(row < 0) {
    		return null;
    	}
    	if(row >= dataList.size()) {
    		return null;
    	}
    	return dataList.get(row);
    }
    
    /**
     * A value equal to the stored lowercase search string, with the same key, returns early
     * without an event. An empty search enables every row; otherwise each row is matched on its
     * ids text or on the toString of its value for the key, and a row with no value for the key
     * is disabled.
     */
    public void performSearch(String val, String key) {
    	if(val == null || key == null) {
    		return;
    	}

    	if(val.equals(searchString) && key.equals(searchKey)) {
    		return;
    	}

    	searchString = val.toLowerCase();
    	searchKey = key;

    	for(DataAndQuantity dataQ : dataList) {
    		if(searchString.equals("")) {
    			dataQ.enable = true;
    		}
    		else if("ID".equals(key)) {
    			dataQ.enable = dataQ.ids.toLowerCase().contains(searchString);
    		}
    		else {
    			Object data = dataQ.data.getDataWithKey(key);
    			if(data != null) {
    				dataQ.enable = data.toString().toLowerCase().contains(searchString);
    			}
    			else {
    				dataQ.enable = false;
    			}
    		}
    	}

    	fireTableDataChanged();
    }
    
	@Override
	public String getColumnName(int vColIndex) {
		return columnNames.get(vColIndex);
	}
	
	@Override
	public Class<?> getColumnClass(int column) {
		// Every column is declared as String, whatever object getValueAt returns.
		return String.class;
	}

	@Override
	public int getRowCount() {
		return dataList.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
    	if("#".equals(columnNames.get(column))) {
    		return ""+(row+1);
    	}
    	if("ID".equals(columnNames.get(column))) {
    		return dataList.get(row).ids;
    	}
    	if("Length".equals(columnNames.get(column))) {
    		Object data = dataList.get(row).data.getDataWithKey("var_num_length");
    		// A zero length shows '-', otherwise the value converted by the current unit with two
    		// decimals and its short name. A non-Float value falls through to the lookup under the
    		// column name.
    		if(data instanceof Float) {
    			Float f = (Float)data;
    			if(f == 0.0f) {
    				return "-";
    			}
    			return String.format( "%.02f", unit.fromUV(f) ) + unit.getShort();
    		}
    	}
    	if("Type".equals(columnNames.get(column))) {
    		// Non-library rows fall through to the value stored under the column name.
    		if(dataList.get(row).data.isLibraryData()) {
    			return dataList.get(row).data.getName();
    		}
    	}

    	return dataList.get(row).data.getDataWithKey(columnNames.get(column));
	}
}

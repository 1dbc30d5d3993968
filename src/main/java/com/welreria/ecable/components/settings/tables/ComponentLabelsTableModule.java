/*
 * Table model behind the label settings table: each row wraps a ComponentLabelsTableEntry, and its
 * six columns map to the component, font family, font size, text colour, background colour and
 * show flag. Row 0 is treated as an all-rows row. It shows nothing except a show checkbox, which
 * is checked when every other row is shown, and writes to it are spread to all rows. Incoming
 * values may be Strings, JTextFields, Colors or Booleans; values of the wrong type or that fail
 * validation are dropped silently.
 */
package com.welreria.ecable.components.settings.tables;

import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.utils.FontUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

public class ComponentLabelsTableModule extends AbstractTableModel {
	private List<ComponentLabelsTableEntry> list=new ArrayList<ComponentLabelsTableEntry>();
	/**
	 * Cache of the last all-rows check, recomputed on each read of row 0, column 5.
	 */
	private Boolean all=false;
	
	private final String[] columnNames={"Component", "Font", "Font size", "Font color", "Background", "Show"};
	private final Class[] columnClass={ECDataUI.class, String.class, String.class, Color.class, Color.class, Boolean.class};
	
	private void setValueNoNotification(Object value, int row, int col){
		// Row 0 has no settings of its own: only the show flag is handled here, by setting every
		// other row, and other columns are left to the per-row calls.
		if(row ==0){
			if(col==5 && value instanceof Boolean){
				setShowToAll((Boolean) value);
			}
			return;
		}
		if(col==1){
			if(value instanceof String) {
				list.get(row).getTs().setFontName((String) value);
			}
			else if(value instanceof JTextField){
				String name = ((JTextField) value).getText();
				// Typed font names are kept only if they name a valid font family, while plain
				// Strings are taken as given.
				if(FontUtils.isValidFontFamily(name))
					list.get(row).getTs().setFontName(name);
			}
		}
		else if (col==2) {
			String val=null;
			if(value instanceof String) val=(String) value;
			else if(value instanceof JTextField){val=((JTextField) value).getText();}
			// For example "12.5" sets size 12.5, while "abc" or null leaves the size unchanged.
			Float size=validFloat(val);
			if(size != null) list.get(row).getTs().size=size;
		}
		else if(col==3){
			if(value instanceof Color){
				list.get(row).getTs().textColor=(Color) value;
			}
		}
		else if(col==4){
			if(value instanceof Color){
				list.get(row).getTs().backColor=(Color) value;
			}
		}
		else if(col==5){
			if(value instanceof Boolean){
				list.get(row).setShowByDefault((Boolean)value);
			}
		}
	}
	
	public void setData(List<ComponentLabelsTableEntry> l){
		list.clear();
		if(l!=null) list.addAll(l);
		fireTableDataChanged();
	}
	public List<ComponentLabelsTableEntry> getData(){
		return list;
	}
	public ComponentLabelsTableEntry getEntryAtRow(int row){
		if(list.size()>row){
			return list.get(row);
		}
		return null;
	}
	private Float validFloat(String val) {
		if(val==null) return null;
		Float result=null;
		try{ result = Float.parseFloat(val); } catch (Exception e){}
		return result;
	}
	private boolean refreshAllSelected(){
		all=true;
		// Starts at 1 to skip row 0; with no other rows the result is true.
		for(int i=1;i<list.size();++i){
			if(!list.get(i).getShowByDefault()){
				all=false;
				break;
			}
		}
		return all;
	}
	private void setShowToAll(boolean value){
		for(int i=1;i<list.size();++i){
			list.get(i).setShowByDefault(value);;
		}
	}
	@Override
	public int getRowCount() {return list.size();}
	@Override
	public int getColumnCount() { return columnNames.length; }
	@Override
	public String getColumnName(int columnIndex) { return columnNames[columnIndex]; }
	@Override
	public Class<?> getColumnClass(int columnIndex) { return columnClass[columnIndex]; }
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Colour columns stay read-only here and are changed from outside through setValueAt.
		if(columnIndex==1 || columnIndex==2 || columnIndex==5) return true;
		return false;
	}
	@Override
	public Object getValueAt(int row, int col) {
		if(row==0){
			if(col==5) return refreshAllSelected();
			else return null;
		}
		switch (col) {
		case 0: return list.get(row).getData();
		case 1: return list.get(row).getTs().font.getFamily();
		case 2: return list.get(row).getTs().size;
		case 3: return list.get(row).getTs().textColor;
		case 4: return list.get(row).getTs().backColor;
		case 5: return list.get(row).getShowByDefault();
		default:return null;
		} 
	}
	@Override
	public void setValueAt(Object value, int row, int col) {
		if (row == 0){ 
			// Index 0 is included so a show-flag write also goes through setShowToAll; the other
			// rows then receive the value one by one.
			for(int i=0;i<list.size();++i){
				setValueNoNotification(value, i, col);
			}
			fireTableDataChanged();
		}
		else {
			setValueNoNotification(value, row, col);
			fireTableRowsUpdated(row,row);
			// A single show-flag change can flip the all-rows checkbox, so row 0 is repainted too.
			if(col==5) fireTableRowsUpdated(0,0);
		} 
	}
}

/*
 * Serves a bill-of-materials table whose rows are DataAndQuantity entries and whose columns come
 * from a caller-supplied list of names. setData replaces both lists, while setColumnData
 * reconciles the columns with a new set and keeps the order of those that stay. getValueAt
 * computes a few named columns ("Quantity", "#", "ID", "Length", "Type") and looks every other
 * column name up as a key in the row's data. performSearch never removes rows; it only sets each
 * entry's enable flag. The unit set by setUnit controls how the Length column is formatted.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.containers.DataAndQuantity;
import com.welreria.ecable.utils.calc.Unit;
import com.welreria.ecable.utils.calc.Units;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class BOMTableModule extends AbstractTableModel {
    /**
     * Column names in display order; getColumnName and getValueAt index this list directly, so a
     * column index is a position here.
     */
    private List<String> columnNames = new ArrayList<String>();
    private List<DataAndQuantity> dataList = new ArrayList<DataAndQuantity>();
    /**
     * The last search text, stored lower-cased; performSearch returns early when handed the same
     * text again for the same column.
     */
    private String searchString = "";
    private String searchColumn = null;
    /**
     * setUnit ignores null, so this only ever changes to a non-null unit.
     */
    private Unit unit = Units.getDefault();

    /**
     * Copies the elements into the model's own lists; if either argument is null the model is left
     * untouched. A structure event is fired because the column count may change.
     */
    public void setData(List<String> columnNames, List<DataAndQuantity> data) {
        if (columnNames == null || data == null) return;
        this.columnNames.clear();
        this.dataList.clear();
        this.columnNames.addAll(columnNames);
        this.dataList.addAll(data);
        fireTableStructureChanged();
    }

    /**
     * Columns missing from the new set are dropped and new ones are appended at the end, keeping
     * the order of the survivors. Example: current [A,B,C] and new [C,D,A] collect B for removal,
     * append D to give [A,B,C,D], then remove B to give [A,C,D].
     */
    public void setColumnData(List<String> columnNames) {
        if (columnNames == null) return;
        List<String> temp = new ArrayList<String>();
        // remover columnas que no estan
        for (String s : this.columnNames) {
            if (!columnNames.contains(s)) {
                temp.add(s);
            }
        }
        // agregar las columnas que faltan
        for (String s : columnNames) {
            if (!this.columnNames.contains(s)) {
                this.columnNames.add(s);
            }
        }
        // Removal waits until both loops finish, because the first loop iterates this same list
        // and removing inside it would fail.
        this.columnNames.removeAll(temp);
        fireTableStructureChanged();
    }

    /**
     * Returns the live backing list, so changes made through it fire no table events.
     */
    public List<DataAndQuantity> getData() {
        return this.dataList;
    }

    /**
     * No table event is fired, so cells already shown keep their old unit until they are drawn
     * again.
     */
    public void setUnit(Unit unit) {
        if(unit == null) return;
        this.unit = unit;
    }

    /**
     * Moves the inclusive block first..last so that it starts at target, an index into the list
     * after the block is removed. Removing from last down keeps lower indices valid but stores the
     * block reversed, and inserting each item at the same target reverses it back. Example:
     * [a,b,c,d,e] with first=1, last=2, target=3 removes c then b, leaving [a,d,e]; inserting c
     * then b at 3 gives [a,d,e,b,c].
     */
    public void moveRow(int first, int last, int target) {
        List<DataAndQuantity> subList = new ArrayList<DataAndQuantity>();

        // primero removemos los elementos de la lista
        // y los almacenamos en la sublista
        for(int i = last; i >= first; i--){
            subList.add(dataList.remove(i));
        }

        // ahora los agregamos a la lista en la posicion destino
        for(int i = 0; i <= last - first; i++) {
            dataList.add(target, subList.get(i));
        }

        // The refreshed range runs from the smaller old or new start to the larger old or new end;
        // in the example above that is rows 1 to 4.
        int a,b;
        a = Math.min(first,target);
        b = Math.max(last,target + (last-first));
        fireTableRowsUpdated(a, b);
    }

    /**
     * An out-of-range index yields null rather than an exception.
     */
    public DataAndQuantity getDataForRow(int index){
        if(index < 0) return null;
        if(index >= dataList.size()) return null;
        return dataList.get(index);
    }

    /**
     * Matching is a lower-cased substring test. "ID" matches against the entry's ids, and any
     * other column matches against the toString of the value stored under that key. Rows that lack
     * the key are disabled.
     */
    public void performSearch(String lowerCaseSearch, String columnName){
        if(lowerCaseSearch == null || columnName == null) return;
        if(lowerCaseSearch.equals(this.searchString) && columnName.equals(this.searchColumn)) return;

        this.searchString = lowerCaseSearch.toLowerCase();
        this.searchColumn = columnName;
        for(DataAndQuantity data : dataList){
            // An empty search re-enables every row.
            if(this.searchString.equals("")) {
                data.enable = true;
            } else {
                // si la columna es ID
                if("ID".equals(columnName)){
                    data.enable = data.ids.toLowerCase().contains(searchString);
                } else {
                    Object o = data.data.getDataWithKey(columnName);
                    if(o != null) {
                        data.enable = o.toString().toLowerCase().contains(searchString);
                    } else {
                        data.enable = false;
                    }
                }
            }
        }
        fireTableDataChanged();
    }

    @Override
    public String getColumnName(int column) {
        return columnNames.get(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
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
    public Object getValueAt(int rowIndex, int columnIndex) {
        // A quantity of zero is shown as "-", and any other quantity as plain text.
        if("Quantity".equals(columnNames.get(columnIndex))) {
            if(dataList.get(rowIndex).num == 0) return "-";
            return "" + dataList.get(rowIndex).num;
        }
        if("#".equals(columnNames.get(columnIndex))) {
            // "#" is the 1-based position, so it changes when rows are moved.
            return "" + (rowIndex + 1);
        }
        if("ID".equals(columnNames.get(columnIndex))) {
            return dataList.get(rowIndex).ids;
        }
        if("Length".equals(columnNames.get(columnIndex))){
            return dataList.get(rowIndex).getLengthStr(unit);
        }
        if("Length".equals(columnNames.get(columnIndex))){
            Object o = dataList.get(rowIndex).data.getDataWithKey("var_num_length");
            if(o instanceof Float){
                return unit.fromUV((Float)o) + unit.getShort();
            }
        } else {
            // For library data the Type column shows the data's name; otherwise it falls through
            // to the key lookup below.
            if("Type".equals(columnNames.get(columnIndex))){
                if(dataList.get(rowIndex).data.isLibraryData()){
                    return dataList.get(rowIndex).data.getName();
                }
            }
        }
        // Every other column name is read as a key from the row's data and may yield null.
        return dataList.get(rowIndex).data.getDataWithKey(columnNames.get(columnIndex));
    }
}

/*
 * Lists model components with an icon, a name and a Delete checkbox. An entry whose getData is
 * null serves as the select-all row. getValueAt shows all on row 0, so that entry is expected to
 * come first. Ticking a real row recomputes all through revalAll, and ticking the data-less row
 * sets every real row through setEnableAll.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.components.tables.data.ModelDataSelectEntry;
import com.welreria.ecable.containers.data.ECData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

public class DeleteModelComponentTableModule extends AbstractTableModel {
    private List<ModelDataSelectEntry> dataList = new ArrayList<ModelDataSelectEntry>();
    private Boolean all = false;
    private final String[] columnNames = {"Symbol", "ID", "Delete"};
    private final Class[] columnClass = new Class[] {Icon.class, String.class, Boolean.class};

    public void setData(List<ModelDataSelectEntry> data){
        dataList.clear();
        // all is reset to true whatever the entries' selections are, and stays so until an edit
        // recomputes it.
        this.all = true;
        if(data != null) {
            dataList.addAll(data);
        }
        fireTableStructureChanged();
    }

    /**
     * Returns the live list, so callers read the current selections directly.
     */
    public List<ModelDataSelectEntry> getData(){
        return dataList;
    }

    /**
     * Entries without data are skipped, so only real components change.
     */
    public void setEnableAll(boolean enable){
        for(ModelDataSelectEntry tmp : dataList){
            if(tmp.getData() != null) {
                tmp.setSelected(enable);
            }
        }
        fireTableDataChanged();
    }

    /**
     * all is true only if every entry with data is selected, and also when there are none. Only
     * row 0 is refreshed because that is the only row that shows all.
     */
    private void revalAll(){
        boolean value = true;
        for(ModelDataSelectEntry data : dataList){
            if(data.getData() != null){
                if(data.getSelected() == false){
                    value = false;
                    break;
                }
            }
        }
        all = value;
        fireTableRowsUpdated(0,0);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if(columnIndex == 2) return true;
        return false;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnClass[columnIndex];
    }

    @Override
    public int getRowCount() {
        return dataList.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // A row without data shows no icon and an empty name.
        if(columnIndex == 0){
            ECData data = dataList.get(rowIndex).getData();
            if(data == null) return null;
            return data.getTreeIcon();
        } else {
            if(columnIndex == 1){
                ECData data = dataList.get(rowIndex).getData();
                if(data == null) return "";
                return data.getTreeName();
            } else {
                if(columnIndex == 2){
                    // Row 0 shows the aggregate state rather than its own selected flag.
                    if(rowIndex == 0) return all;
                    return dataList.get(rowIndex).getSelected();
                }
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if(columnIndex == 2){
            if(aValue instanceof Boolean){
                // la fila sin datos controla la seleccion de todas
                if(dataList.get(rowIndex).getData() == null){
                    all = ((boolean)aValue);
                    this.setEnableAll(all);
                } else {
                    dataList.get(rowIndex).setSelected((Boolean) aValue);
                    this.revalAll();
                }
            }
        }
    }
}

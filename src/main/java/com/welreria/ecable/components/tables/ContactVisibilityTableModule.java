/*
 * Holds the table that shows and hides contacts, with columns ID, Label and Visible. setData puts
 * a placeholder at row 0 whose checkbox shows and sets visibility for all rows, and getData strips
 * it again. Visibility is stored as the hidden flag on each entry's ECDataUI from getCompContact.
 * Inactive entries and entries with a connected conductor cannot be edited, and setVisibleAll
 * skips the conductor-connected ones. The select-all state is recomputed every time row 0 is read.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.containers.ContactAndUIEntry;
import com.welreria.ecable.containers.components.ECDataUI;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ContactVisibilityTableModule extends AbstractTableModel {
    private List<ContactAndUIEntry> list = new ArrayList<ContactAndUIEntry>();
    /**
     * setData seeds this from the contacts' own hidden flags, while reads of row 0 recompute it
     * from the ECDataUI flags.
     */
    private Boolean all = false;
    private boolean enableEdit = true;

    private final String[] columnNames = {"ID", "Label", "Visible"};
    private final Class[] columnClass = new Class[] {String.class, String.class, Boolean.class};

    public void setData(List<ContactAndUIEntry> list){
        if(list == null) return;
        this.list.clear();
        this.list.add(new ContactAndUIEntry());
        this.list.addAll(list);
        // Entries without a contact are skipped, so an empty list or one with no hidden contacts
        // yields true.
        all = true;
        for(ContactAndUIEntry tmp: list){
            if(tmp.getContact() != null) {
                if (tmp.getContact().isHidden()) {
                    all = false;
                    break;
                }
            }
        }
        fireTableDataChanged();
    }

    /**
     * Sets hidden to the opposite of visible on each ECDataUI, skipping conductor-connected
     * entries but not inactive ones. Fires no event; setValueAt does.
     */
    public void setVisibleAll(boolean visible){
        for(ContactAndUIEntry tmp : list){
            if(tmp.getCompContact() != null && tmp.isConductorConnected() == false){
                tmp.getCompContact().setHidden(!visible);
            }
        }
    }

    public List<ContactAndUIEntry> getData(){
        List<ContactAndUIEntry> temp = new ArrayList<ContactAndUIEntry>(list.size());

        // empezar desde el index 1. Omitir el primero
        for(int i = 1; i < list.size(); i++){
            temp.add(list.get(i));
        }

        return temp;
    }

    /**
     * When false, no cell is editable, including the select-all checkbox.
     */
    public void enableEdit(boolean bEnable){
        this.enableEdit = bEnable;
    }

    @Override
    public int getRowCount() {
        return list.size();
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
    public int getColumnCount() {
        return 3;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {

        // edicion desactivada
        if(enableEdit == false) return false;

        if(columnIndex == 2){
            ContactAndUIEntry tmp = list.get(rowIndex);

            // Row 0 stays editable whenever editing is enabled, since it is the select-all
            // control.
            if(rowIndex == 0) return true;
            if(tmp.isInactive()) return false;

            // cables are always shown
            if(tmp.isConductorConnected()) return false;

            return true;
        }
        return false;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if(columnIndex == 2) {
            // Column 2's class is Boolean, so the editor hands back a Boolean here.
            Boolean bTmp = (Boolean)aValue;
            if(rowIndex == 0){
                all = bTmp;
                setVisibleAll(all);
                fireTableDataChanged();
            } else {
                // An entry without an ECDataUI changes nothing, but the table is still refreshed.
                ECDataUI data = list.get(rowIndex).getCompContact();
                if (data != null) {
                    data.setHidden(bTmp == false);
                }
                fireTableDataChanged();
            }
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex){
            case 0:{
                if(rowIndex == 0) return "";
                ContactAndUIEntry temp;
                temp = list.get(rowIndex);
                // Internal contacts are identified by their ECDataUI name and show no label; other
                // contacts show their ID and signal.
                if(temp.isInternalContact()){
                    return temp.getCompContact().getName();
                } else {
                    return temp.getContact().getID();
                }
            }
            case 1: {
                if(rowIndex == 0) return "";
                ContactAndUIEntry temp;
                temp = list.get(rowIndex);
                if(temp.isInternalContact()){
                    return "";
                } else {
                    return temp.getContact().getSignal();
                }
            }
            case 2: {
                if(rowIndex == 0){
                    all = true;
                    ECDataUI data = null;
                    ContactAndUIEntry temp = null;

                    // Starts at 1 to skip the placeholder row.
                    for(int i = 1; i < list.size(); i++){
                        temp = list.get(i);

                        // no considerar los conectores inactivos para determinar el valor de all
                        if(temp.isInactive()) continue;

                        data = temp.getCompContact();
                        if(data != null){
                            if(data.isHidden()){
                                all = false;
                                break;
                            }
                        }
                    }
                    return all;
                }

                ContactAndUIEntry temp = list.get(rowIndex);
                ECDataUI data = temp.getCompContact();

                // los conectores inactivos se muestran como visibles
                if(temp.isInactive()) return true;

                // An active entry without an ECDataUI is shown unchecked.
                if(data == null) return false;
                return data.isHidden() == false;
            }
        }
        return null;
    }
}

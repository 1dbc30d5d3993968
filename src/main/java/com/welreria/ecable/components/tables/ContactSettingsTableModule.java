/*
 * Holds the table for editing a list of contacts, with columns for index, ID or name, contact
 * type, label and BOM flag. setData inserts a placeholder entry at row 0 that shows blanks
 * everywhere except the BOM column, where it reflects and sets the flag for all contacts; getData
 * strips it again. Edits go through setValueAtNoNotify, which takes String or text-component
 * values, writes them into each contact's ECData and sets flag_modified_signal or
 * flag_modified_bom. When a type is later applied through setTypeToContact, those flags decide
 * whether the user's signal and BOM choices survive as overrides. setValueAt adds a table event
 * after each edit.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.containers.ContactAndUIEntry;
import com.welreria.ecable.containers.LibRefEntry;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.filters.AbstractFilter;
import com.welreria.ecable.containers.filters.DataTypeFilter;
import com.welreria.ecable.utils.ECDataUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.text.JTextComponent;

public class ContactSettingsTableModule extends AbstractTableModel {
    private List<ContactAndUIEntry> list = new ArrayList<ContactAndUIEntry>();
    /**
     * Cached "every contact is in the BOM" state, recomputed by setData and each time row 0's BOM
     * cell is read.
     */
    private Boolean all = false;
    /**
     * True shows and edits contact IDs in column 1; false uses the contact's name.
     */
    private boolean mode = true;
    private boolean typeEditable = true;

    private final String[] columnNames1 = {"Index", "ID", "Contact Type", "Label", "BOM"};
    private final String[] columnNames2 = {"Index", "ID", "Contact Type", "Label", "BOM"};
    private String[] columnNames = columnNames1;
    /**
     * The Label column is typed as ECData and getValueAt returns the contact itself there, so the
     * table uses whatever renderer or editor is registered for ECData.
     */
    private final Class[] columnClass = new Class[] {String.class, String.class, String.class, ECData.class, Boolean.class};
    /**
     * Filters passed to the type search when a type name is typed; the constructor adds one
     * DataTypeFilter.
     */
    private List<AbstractFilter> fl = new ArrayList<AbstractFilter>();

    public ContactSettingsTableModule(){
        fl.add(new DataTypeFilter(new int[]{8}));
    }

    /**
     * Fires no table event, so a caller must refresh the table for column 1 to switch between ID
     * and name.
     */
    public void setMode(boolean mode){
        this.mode = mode;
        if(mode){
            columnNames = columnNames1;
        } else {
            columnNames = columnNames2;
        }
    }

    public boolean getMode(){
        return mode;
    }

    /**
     * Governs editing of the ID and type columns, and, together with mode, the label column.
     */
    public void setTypeEditalbe(boolean edit){
        this.typeEditable = edit;
    }

    /**
     * A null list is ignored. all starts true and drops to false at the first contact not marked
     * for the BOM, so an empty list leaves it true. Each passed entry is expected to have a
     * contact, since getContact is dereferenced directly.
     */
    public void setData(List<ContactAndUIEntry> list){
        if(list == null) return;
        this.list.clear();
        this.list.add(new ContactAndUIEntry());
        this.list.addAll(list);
        all = true;
        for(ContactAndUIEntry tmp : list){
            if(!tmp.getContact().getAddToBomValue()){
                all = false;
                break;
            }
        }
        fireTableDataChanged();
    }

    /**
     * Returns a new list without the placeholder row; the entries themselves are shared with the
     * model.
     */
    public List<ContactAndUIEntry> getData(){
        List<ContactAndUIEntry> temp = new ArrayList<ContactAndUIEntry>(list.size());

        // empezar desde el index 1. Omitir el primero
        for(int i = 1; i < list.size(); i++){
            temp.add(list.get(i));
        }

        return temp;
    }

    @Override
    public int getRowCount() {
        return list.size();
    }

    @Override
    public int getColumnCount() {
        // Always five, whichever name array is active.
        return 5;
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
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if(columnIndex == 4) return true;
        if(columnIndex == 2) return typeEditable;
        if(columnIndex == 3) return (mode || typeEditable);
        if(columnIndex == 1) {
            if(rowIndex == 0) return false;
            return typeEditable;
        }
        return false;
    }

    /**
     * Links the contact to the library type while keeping the user's own signal and BOM choices.
     * An override is kept only when it differs from the new type's default. Example: if the user
     * typed "VCC" and the new type's signal is "GND", "VCC" becomes the override; if the type's
     * signal is "VCC", the override is cleared.
     */
    public void setTypeToContact(LibRefEntry type, ContactAndUIEntry tmpData){
        if(type == null) return;
        if(tmpData == null) return;
        if(type.getData() == null) return;

        // Seting type.
        String temp1 = tmpData.getContact().getSignalOverride();
        if(temp1 == null) {
            if(tmpData.flag_modified_signal){
                if(tmpData.getContact().getSignalValue().isEmpty() == false){
                    temp1 = tmpData.getContact().getSignalValue();
                }
            }
        }
        ECData ecData = tmpData.getContact();
        ecData.setTypeData(type.getLibUID(), type.getData().getUID(), type.getData());
        ecData.setSignal(type.getData().getSignalValue());

        boolean sov = temp1 != null;
        if(temp1 != null){
            if(type.getData() != null){
                sov = type.getData().getSignalValue().equals(temp1) == false;
            }
        }
        if(sov){
            tmpData.getContact().setSignalOverride(temp1);
        } else {
            tmpData.getContact().setSignalOverride(null);
        }

        // An existing BOM override is kept. Otherwise, a BOM flag edited here becomes the
        // override, and an untouched flag leaves no override.
        Boolean temp2 = tmpData.getContact().getAddToBomOverride();
        sov = temp2 != null;
        if(sov == false){
            if(tmpData.flag_modified_bom){
                temp2 = tmpData.getContact().getAddToBomValue();
                sov = true;
            }
        }
        if(sov){
            tmpData.getContact().setAddToBomOverride(temp2);
        } else {
            tmpData.getContact().setAddToBomOverride(null);
        }
    }

    /**
     * Applies an edit without firing a table event; setValueAt adds that event. Columns 1 to 3
     * accept a String or a JTextComponent's text and ignore other values and rows past the end of
     * the list.
     */
    public void setValueAtNoNotify(Object aValue, int rowIndex, int columnIndex) {
        if(columnIndex == 1){
            String tmp = null;

            if(aValue instanceof JTextComponent){
                tmp = ((JTextComponent)aValue).getText();
            } else {
                if(aValue instanceof String){
                    tmp = (String)aValue;
                }
            }

            if(tmp != null){
                ECData temp;
                if(list.size() <= rowIndex) return;
                temp = list.get(rowIndex).getContact();
                if(temp != null){

                    if(mode){
                        temp.setID(tmp);
                    } else {
                        temp.setNameFromTree(tmp);
                    }
                }
            }
        } else {
            if(columnIndex == 3){
                String tmp = null;
                if(aValue instanceof JTextComponent){
                    tmp = ((JTextComponent)aValue).getText();
                } else {
                    if(aValue instanceof String){
                        tmp = (String)aValue;
                    }
                }

                if(tmp != null){
                    if(list.size() <= rowIndex) return;
                    ECData data = list.get(rowIndex).getContact();
                    if(data != null){
                        // The flag is set only when the text really changes, so committing the
                        // same label again does not mark the signal as user-edited.
                        if(data.getSignalValue().equals(tmp) == false){
                            list.get(rowIndex).flag_modified_signal = true;
                        }
                        data.setSignalValue(tmp);
                    }
                }
            } else {
                if(columnIndex == 2){
                    String tmp = null;
                    if(aValue instanceof JTextComponent){
                        tmp = ((JTextComponent)aValue).getText();
                    } else {
                        if(aValue instanceof String){
                            tmp = (String)aValue;
                        }
                    }

                    if(tmp != null){
                        if(list.size() <= rowIndex) return;

                        ContactAndUIEntry tmpData = list.get(rowIndex);
                        if(tmpData == null) return;
                        if(tmpData.getContact() == null) return;

                        // The type lookup runs only when the name changes. A name that matches no
                        // library type leaves the contact untyped and calls
                        // transferAndClearOverrides on it.
                        if(tmpData.getContact().getTypeName().equals(tmp) == false) {
                            LibRefEntry type = ECDataUtils.searchForTypeWithName(tmp, fl);
                            if (type != null) {
                                this.setTypeToContact(type, tmpData);
                            } else {
                                tmpData.getContact().untype();
                                tmpData.getContact().transferAndClearOverrides();
                            }
                        }
                    }


                } else {
                    if(columnIndex == 4) {

                        // A row whose contact is null acts as the select-all row and pushes its
                        // value to every contact through setBomAll. Only in mode true does a
                        // single-row edit set flag_modified_bom.
                        if(mode) {
                            ECData data = list.get(rowIndex).getContact();
                            if (aValue instanceof Boolean) {
                                Boolean bTmp = (Boolean) aValue;
                                if(data != null){
                                    data.setAddToBomValue(bTmp);
                                    list.get(rowIndex).flag_modified_bom = true;
                                } else {
                                    all = bTmp;
                                    setBomAll(all);
                                }
                            }
                        } else {
                            ECData data = list.get(rowIndex).getContact();
                            if (aValue instanceof Boolean) {
                                Boolean bTmp = (Boolean) aValue;
                                if(data != null){
                                    data.setAddToBomValue(bTmp);
                                } else {
                                    all = bTmp;
                                    setBomAll(all);
                                }
                            }
                        }


                    }
                }
            }
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        setValueAtNoNotify( aValue,  rowIndex,  columnIndex);
        fireTableDataChanged();
    }

    /**
     * Marks every contact as BOM-modified as well, so a later setTypeToContact keeps the value as
     * an override. Fires no event itself.
     */
    public void setBomAll(boolean bAll){
        for(ContactAndUIEntry tmp : list){
            if(tmp.getContact() != null) {
                tmp.getContact().setAddToBomValue(bAll);
                tmp.flag_modified_bom = true;
            }
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex){
            case 0:{
                if(rowIndex == 0) return "";
                // The index column shows the list position, so the first real contact is numbered
                // 1.
                return "" + rowIndex;
            }
            case 1: {
                if(rowIndex == 0) return "";
                if(mode){
                    return list.get(rowIndex).getContact().getID();
                } else {
                    return list.get(rowIndex).getContact().getName();
                }
            }
            case 2: {
                if(rowIndex == 0) return "";

                ECData data = list.get(rowIndex).getContact();
                // Shows the linked type's name when there is one, and otherwise the contact's
                // short type name.
                ECData ecData = data.getTypeData();
                if(ecData == null){
                    return data.getTypeShortName();
                } else {
                    return ecData.getName();
                }
            }
            case 3: {
                if(rowIndex == 0) return "";
                return list.get(rowIndex).getContact();
            }
            case 4: {
                // Recomputed from the real rows on every read, so the placeholder checkbox follows
                // individual edits; with no contacts it shows true.
                if(rowIndex == 0) {
                    all = true;
                    for (int i = 1; i < list.size(); i++) {
                        if (list.get(i).getContact().getAddToBomValue() == false) {
                            all = false;
                            break;
                        }
                    }
                    return all;
                }
                return list.get(rowIndex).getContact().getAddToBomValue();
            }
        }
        return null;
    }
}

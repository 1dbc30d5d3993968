/*
 * Holds a combo box's items, an optional list of per-item enabled flags and the current selection.
 * setData copies items in and selects the last one. The selection can then move by object
 * reference or by index, and isSelectionEnabled looks up the flag at the selection's position.
 */
package com.welreria.ecable.containers.datapack;

import java.util.ArrayList;
import java.util.List;

public class ComboBoxData<T> {
    List<T> dataList = new ArrayList<T>();
    /**
     * Null means every item counts as enabled; positions line up with dataList, and a shorter list
     * leaves the trailing items enabled.
     */
    List<Boolean> enableList = null;
    T selection = null;

    public ComboBoxData(){}
    public ComboBoxData(List<T> dList){
        setData(dList);
    }
    public ComboBoxData(List<T> dList, List<Boolean> enableList){
        setData(dList);
        setItemEnableStatus(enableList);
    }

    public void setData(List<T> dList){
        // The old selection is not cleared, so a null or empty input keeps it even though it is no
        // longer in the list.
        dataList.clear();

        if (dList != null){
            dataList.addAll(dList);

            if (dataList.size() != 0){
                selection = dataList.get(dataList.size()-1);
            }
        }
    }

    public boolean isSelectionEnabled(){
        if (enableList == null){
            return true;
        }
        if (selection == null){
            return false;
        }

        // indexOf compares with equals, so among equal duplicates the first one's flag decides.
        int index = dataList.indexOf(selection);

        if (index == -1){
            return false;
        }

        if (enableList.size() > index){
            return enableList.get(index);
        }

        return true;
    }

    public void setItemEnableStatus(List<Boolean> eList){
        enableList = eList;
    }

    public List<Boolean> getEnableList(){
        return enableList;
    }

    public void setSelection(T select){
        if (select == null){
            return;
        }

        for (T s: dataList){
            // Matching is by identity, so an equal but distinct object, or one not in the list,
            // leaves the selection unchanged.
            if (s == select){
                selection = s;
                break;
            }
        }
    }

    public void setSelectionIndex(int i){
        if (i < 0){
            return;
        }
        if (i >= dataList.size()){
            return;
        }

        selection = dataList.get(i);
    }

    /**
     * Gets the data list itself, not a copy
     * @return the backing data list
     */
    public List<T> getDataList(){
        return dataList;
    }

    public T getSelection(){
        return selection;
    }
}

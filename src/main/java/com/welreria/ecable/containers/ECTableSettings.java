/*
 * Pairs a list of ECData rows with a list of key strings for a table. Both lists are stored as
 * given and may be null.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.containers.data.ECData;

import java.util.List;

public class ECTableSettings
{
    private List<ECData> dataList = null;
    private List<String> keys = null;

    public ECTableSettings(List<ECData> dataList, List<String> keys){
        this.dataList = dataList;
        this.keys = keys;
    }

    public List<ECData> getDataList(){
        return dataList;
    }

    public List<String> getKeys(){
        return keys;
    }
}

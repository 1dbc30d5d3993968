/*
 * Pairs a source ECData with the combo box choices offered for it and the UI element that shows
 * it.
 */
package com.welreria.ecable.containers.datapack;

import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;

public class ECDataMatchEntry{
    private ECData srcData = null;
    private ECData matchData = null;
    private ComboBoxData<ECData> cbData = null;
    private ECDataUI ui = null;

    public ECDataMatchEntry(ECData data){
        this(data, null);
    }

    public ECDataMatchEntry(ECData data, ComboBoxData<ECData> cbd){
        srcData = data;
        // A null argument is replaced with an empty ComboBoxData, so the getter returns a non-null
        // value until setComboBoxData is passed null.
        if (cbd != null){
            cbData = cbd;
        }
        else{
            cbData = new ComboBoxData<ECData>();
        }
    }

    public void setComboBoxData(ComboBoxData<ECData> cbd){
        cbData = cbd;
    }
    public ComboBoxData<ECData> getComboBoxData(){
        return cbData;
    }
    public void setUI(ECDataUI uin){
        ui = uin;
    }
    public ECDataUI getUI(){
        return ui;
    }
    public ECData getData(){
        return srcData;
    }
}

/*
 * Keeps an ECData and its ECDataUI together with copies taken at construction. The state from
 * before editing stays available after the live objects change.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;

/*
 * Container which contains information of update
 * e.g. when update, the changed data and ui is stored before editing started.
 */
public class DataUpdateContainer
{
    private ECData data = null;
    private ECData dataCopy = null;

    private ECDataUI ui = null;
    private ECDataUI uiCopy = null;

    public DataUpdateContainer(ECData data,ECDataUI ui)
    {
        this.data = data;
        this.ui = ui;

        // The copies are taken only here. A null data or UI leaves its copy null.
        if(data != null){
            dataCopy = data.getCopy();
        }

        if(ui != null){
            uiCopy = ui.getCopy();
        }
    }

    public ECData getData(){
        return data;
    }

    public ECData getCopyData(){
        return dataCopy;
    }

    public ECDataUI getUI(){
        return ui;
    }

    public ECDataUI getCopyUI(){
        return uiCopy;
    }

    /**
     * Null data gives null. Otherwise it returns the root data handler of the live data, not of
     * the copy.
     */
    public ECDataHandler getDataHandler(){
        if(data == null){
            return null;
        }
        return data.getRootDataHandler();
    }
}

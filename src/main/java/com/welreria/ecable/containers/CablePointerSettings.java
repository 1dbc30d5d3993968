/*
 * The pending source of the cable pointer tool: the data picked first, waiting for the second
 * pick.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;

import java.util.List;

public class CablePointerSettings {

    private List<ECData> source = null;

    /**
     * Null clears the pending source.
     */
    public void setSource(List<ECData> source) {
        this.source = source;
    }

    public ECData getFirstComponent() {
        if (source == null || source.isEmpty()) {
            return null;
        }
        return source.get(0);
    }

    /**
     * The first UI showing the first source data, or null.
     */
    public ECDataUI getFirstUI() {
        ECData data = getFirstComponent();
        if (data == null) {
            return null;
        }
        List<ECDataUI> uiList = data.getConnectedUI();
        if (uiList == null || uiList.isEmpty()) {
            return null;
        }
        return uiList.get(0);
    }
}

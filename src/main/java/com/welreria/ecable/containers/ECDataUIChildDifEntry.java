/*
 * Groups an ECDataUI with the lists of child UIs to update, add and remove. The lists are stored
 * as passed in and may be null.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.containers.components.ECDataUI;

import java.util.List;

public class ECDataUIChildDifEntry
{
    public ECDataUI ui = null;
    public List<ECDataUI> toUpdate = null;
    public List<ECDataUI> toAdd = null;
    public List<ECDataUI> toRemove = null;

    public ECDataUIChildDifEntry(ECDataUI ui,List<ECDataUI> toUpdate,List<ECDataUI> toAdd,List<ECDataUI> toRemove){
        this.ui = ui;
        this.toUpdate = toUpdate;
        this.toAdd = toAdd;
        this.toRemove = toRemove;
    }
}

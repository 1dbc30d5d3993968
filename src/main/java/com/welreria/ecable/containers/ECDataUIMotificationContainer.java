/*
 * Collects the ECDataUI objects to add, remove and update in three public lists that start empty.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.containers.components.ECDataUI;

import java.util.ArrayList;
import java.util.List;

/*
* Container that stores which data ui which is updated, added and removed
* */
public class ECDataUIMotificationContainer
{
    public List<ECDataUI> toAdd = new ArrayList<ECDataUI>();
    public List<ECDataUI> toRemove = new ArrayList<ECDataUI>();
    public List<ECDataUI> toUpdate = new ArrayList<ECDataUI>();

    public ECDataUIMotificationContainer(){
    }

    public boolean isEmpty(){
        // True only when all three lists are empty. The non-short-circuit & checks every list.
        return  (toAdd.isEmpty() & toRemove.isEmpty() & toUpdate.isEmpty());
    }
}

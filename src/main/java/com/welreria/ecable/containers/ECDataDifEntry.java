/*
 * Records one pending change to an ECData item: a status code from the STATUS_ constants, the item
 * itself and its parent. The constructor sets these values, and afterwards they are only read.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.containers.data.ECData;

public class ECDataDifEntry  {

    public static final int STATUS_NO_ACTION = 0;
    public static final int STATUS_TO_BE_ADDED = 1;
    public static final int STATUS_TO_BE_REMOVED = 2;
    public static final int STATUS_TO_BE_MODIFIED = 3;

    private int curStatus = STATUS_NO_ACTION;
    private ECData data = null;
    private ECData parent = null;

    /**
     * The status is stored as given and is not checked against the four constants.
     */
    public ECDataDifEntry(int status, ECData data, ECData parent){
        curStatus = status;
        this.data = data;
        this.parent = parent;
    }

    public ECData getData(){
        return data;
    }

    public ECData getParent(){
        return parent;
    }

    public int getStatus(){
        return curStatus;
    }

    public String toString()
    {
        return "Status: "+curStatus+" ,Data: "+data;
    }
}

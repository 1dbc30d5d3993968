/*
 * Records a connection between two diagram UIs as found on a wire, with an internal id for each
 * end. ImportToHarnessHelper builds these objects, deduplicates them with connectionEqual, and
 * wires them up, using the ids to pick child conductors.
 */
package com.welreria.ecable.harness;

import com.welreria.ecable.containers.components.ECDataUI;

public class UIConnection {
    public ECDataUI uiCon1 = null;
    public ECDataUI uiCon2 = null;
    /**
     * 0 means the end connects to the UI itself; any other value selects its first child with that
     * internal id.
     */
    public int internalID1 = 0;
    public int internalID2 = 0;

    public UIConnection(ECDataUI uiCon1, ECDataUI uiCon2){
        this.uiCon1 = uiCon1;
        this.uiCon2 = uiCon2;
    }

    /**
     * The comparison ignores order and goes through each UI's getData by reference, so two
     * distinct UIs showing the same data count as equal. As in DataHarnessConnection, each
     * internal id only needs to appear somewhere among the other connection's ids.
     */
    public boolean connectionEqual(UIConnection inCon){
        if(inCon == null) return false;
        if(uiCon1 == null || uiCon2 == null || inCon.uiCon1 == null || inCon.uiCon2 == null) return false;
        if(uiCon1.getData() == inCon.uiCon1.getData() || uiCon1.getData() == inCon.uiCon2.getData()) {
            return (uiCon2.getData() == inCon.uiCon1.getData() || uiCon2.getData() == inCon.uiCon2.getData()) && (internalID1 == inCon.internalID1 || internalID1 == inCon.internalID2) && (internalID2 == inCon.internalID1 || internalID2 == inCon.internalID2);
        }else  return false;
    }

    @Override
    public String toString(){
        return uiCon1 + " intID: " + internalID1 +" " + uiCon2 +" intID: " + internalID2;
    }
}

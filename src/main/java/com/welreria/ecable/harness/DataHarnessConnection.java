/*
 * Stores one connection between two ECData items so that it can be saved and restored as an
 * ECHarnessDataConnectionXdo. Each end keeps the data object, its UID and an internal UI id. The
 * data object and its UID are only set together, through setData1 and setData2. A connection built
 * from a UIConnection keeps live data references. A connection restored through fromXDO keeps only
 * the UIDs and internal ids, so isValid stays false until both setters receive non-null data.
 * getID1 and getID2 turn an end into a string key built from the UID and the internal id.
 */
package com.welreria.ecable.harness;

import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.io.xdo.ECHarnessDataConnectionXdo;
import com.onemileup.common.XdoIO;
import com.onemileup.common.xdo.BaseXDO;

public class DataHarnessConnection implements XdoIO {

    /**
     * Stays null until a setter gets non-null data; isValid and connectionsEqual both depend on
     * it.
     */
    public ECData data1 = null;
    public ECData data2 = null;
    /**
     * 0 means no internal id; getID1/getID2 append the id only when it is greater than 0.
     */
    public int internalUiID1 = 0;
    public int internalUiID2 = 0;
    private int internalUID1 = -1;
    private int internalUID2 = -1;
    /**
     * -1 until data is set or read from an XDO; toXDO writes this value even when no data was ever
     * attached.
     */
    private long dataUID1 = -1;
    private long dataUID2 = -1;

    public DataHarnessConnection(ECData data1, ECData data2) {
        setData1(data1);
        setData2(data2);
    }

    /**
     * A null connection, or a null end, leaves that end's data null and its UID -1. The internal
     * ids are copied only when the connection itself is not null.
     */
    public DataHarnessConnection(UIConnection con){
        if(con != null){
            if(con.uiCon1 != null) setData1(con.uiCon1.getData());
            if(con.uiCon2 != null) setData2(con.uiCon2.getData());
            this.internalUiID1 = con.internalID1;
            this.internalUiID2 = con.internalID2;
        }
    }

    public DataHarnessConnection(ECHarnessDataConnectionXdo xdo){
        fromXDO(xdo);
    }

    /**
     * A null argument is ignored, so an end can never be cleared through this setter.
     */
    public void setData1(ECData data1){
        if(data1 == null) return;
        this.data1 = data1;
        dataUID1 = data1.getUID();
    }

    public void setData2(ECData data2){
        if(data2 == null) return;
        this.data2 = data2;
        dataUID2 = data2.getUID();
    }

    public long getDataUID1() {
        return dataUID1;
    }

    public long getDataUID2() {
        return dataUID2;
    }

    /**
     * The match ignores order and compares data by reference. Each data end must appear among the
     * other connection's ends. Each internal id must also appear among the other's ids, checked
     * apart from which data it came with. Example: A(3)-B(0) equals B(0)-A(3). Both connections
     * need all four data references set, otherwise the result is false.
     */
    public boolean connectionsEqual(DataHarnessConnection inCon){
        if(inCon == null) return false;
        if(data1 == null || data2 == null || inCon.data1 == null || inCon.data2 == null) return false;
        if(data1 == inCon.data1 || data1 == inCon.data2){
            return (data2 == inCon.data1 || data2 == inCon.data2) && (internalUiID1 == inCon.internalUiID1 || internalUiID1 == inCon.internalUiID2) && (internalUiID2 == inCon.internalUiID1 || internalUiID2 == inCon.internalUiID2);
        }else  return false;
    }

    public boolean isValid(){
        return data1 != null && data2 != null;
    }

    /**
     * Builds a key from the UID and the internal id. Example: UID 123 with internal id 4 gives
     * "123_4", and with internal id 0 it gives "123".
     */
    public String getID1(){
        String ret = ""+getDataUID1();
        if(internalUiID1 > 0) ret = ret + "_" + internalUiID1;
        return ret;
    }

    public String getID2(){
        String ret = ""+getDataUID2();
        if(internalUiID2 > 0) ret = ret + "_" + internalUiID2;
        return ret;
    }

    @Override
    public String toString(){
        return data1 + "(" + (data1 == null ? null : data1.getClass()) + ") intID: " + internalUiID1 +" " + data2 + "(" + (data2 == null ? null : data2.getClass()) +") intID: " + internalUiID2;
    }

    @Override
    public void fromXDO(BaseXDO xdoData) {
        // Any other XDO type is ignored and the fields stay unchanged. Only UIDs and ids are
        // restored, never the data objects.
        if(xdoData instanceof ECHarnessDataConnectionXdo){
            ECHarnessDataConnectionXdo xdo = (ECHarnessDataConnectionXdo) xdoData;
            dataUID1 = xdo.getDataUID1();
            dataUID2 = xdo.getDataUID2();
            this.internalUiID1 = xdo.getInternalUID1();
            this.internalUiID2 = xdo.getInternalUID2();
        }
    }

    @Override
    public BaseXDO toXDO() {
        ECHarnessDataConnectionXdo newXDO = new ECHarnessDataConnectionXdo();
        newXDO.setDataUID1(dataUID1);
        newXDO.setDataUID2(dataUID2);
        newXDO.setInternalUID1(internalUiID1);
        newXDO.setInternalUID2(internalUiID2);
        return newXDO;
    }
}

/*
 * Type 2 data node named "BOM", hidden from the tree, that holds an ordered list of long IDs and a
 * list of keys. toXDO writes both lists into one ECBomSettingsXdo child after the superclass data,
 * and copies go through updateData.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.io.xdo.ECBomSettingsXdo;
import com.onemileup.common.xdo.BaseXDO;

import java.util.ArrayList;
import java.util.List;

public class ECDataBOMSettings extends ECData {

    private List<Long> orderList = new ArrayList<Long>();
    private List<String> keyList = new ArrayList<String>();

    public ECDataBOMSettings() {

        super(ECDataTypes.CABLE);

        this.name = "BOM";
        this.ID = this.name;
    }

    public ECDataBOMSettings(boolean isLibraryData) {

        super(ECDataTypes.CABLE, isLibraryData);

        this.name = "BOM";
        this.ID = this.name;
    }

    /**
     * A null list is ignored; any other list is stored by reference, so later changes by the
     * caller alter this node's order.
     */
    public void setOrderList(List<Long> order) {
        if(order == null)
            return;

        this.orderList = order;
    }

    public void setKeyList(List<String> keyList) {

    }

    public List<Long> getOrderList() {
        return orderList;
    }

    @Override
    public void fromXDO(BaseXDO xdo) {

        // A null XDO returns before the superclass is called.
        if(xdo == null)
            return;

        super.fromXDO(xdo);

        ECBomSettingsXdo set = (ECBomSettingsXdo) xdo.matchChildToString("ECBomSettings");
        if(set != null) {
        }
    }

    @Override
    public BaseXDO toXDO() {

        BaseXDO xdo = super.toXDO();
        ECBomSettingsXdo comp = new ECBomSettingsXdo();

        comp.setIDArray(orderList);
        comp.setKeyArray(keyList);

        xdo.add(comp);

        return xdo;
    }

    @Override
    public boolean isTreeNodeHidden() {
        return true;
    }

    @Override
    public void copyData(ECData data, boolean useNewInstance) {
        updateData(data, useNewInstance);
    }

    @Override
    public ECData getCopy() {

        // The copy is built with the no-argument constructor, not the library-flag one, and then
        // filled by updateData.
        ECDataBOMSettings co = new ECDataBOMSettings();

        co.updateData(this);
        co.orderList = new ArrayList<Long>(orderList);
        co.keyList = new ArrayList<String>(keyList);

        return co;
    }
}

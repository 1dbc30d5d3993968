/*
 * Type 5, subtype 2 data node that reports itself as a harness node with a single diagram UI and
 * accepts connections only from type 4 data. Copies go through the superclass updateData, and
 * serialization adds one ECConductorAttachPointXdo child to the base XDO.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.io.xdo.ECConductorAttachPointXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;

import java.util.List;

import javax.swing.Icon;

public class ECConductorAttachPoint extends ECData {


    public ECConductorAttachPoint() {

        super(ECDataTypes.CONDUCTOR_ATTACH_POINT);

        // Name and ID both start as the placeholder "<>" in either constructor, so every fresh
        // instance shares that ID until it is renamed.
        this.name = "<>";
        this.ID = this.name;

        this.subType = ECDataTypes.SUB_TYPE_CONTACT_POINT;
    }

    public ECConductorAttachPoint(boolean isLibraryData) {

        super(ECDataTypes.CONDUCTOR_ATTACH_POINT, isLibraryData);

        this.name = "<>";
        this.ID = this.name;

        this.subType = ECDataTypes.SUB_TYPE_CONTACT_POINT;
    }

    @Override
    public void copyData(ECData data, boolean useNewInstance) {
        updateData(data, useNewInstance);
    }

    @Override
    public Icon getTreeIcon() {
        return ECResources.getInstance().TREE_CONDUCTOR_ATTACH_POINT;
    }

    @Override
    public boolean singleDiagramUI() {
        return true;
    }

    /**
     * The copy is built with the no-argument constructor and then filled by updateData from this
     * node.
     */
    @Override
    public ECData getCopy() {

        ECConductorAttachPoint conAP = new ECConductorAttachPoint();
        conAP.updateData(this);

        return conAP;
    }

    /**
     * Returns 1 for type 4 data and 0 for everything else, including null.
     */
    @Override
    public int acceptsConnection(ECData data) {
        if(data != null && data.getType() == ECDataTypes.CONDUCTOR)
            return 1;

        return 0;
    }

    @Override
    public void fromXDO(BaseXDO xdo) {
        super.fromXDO(xdo);
    }

    @Override
    public BaseXDO toXDO() {

        BaseXDO xdo = super.toXDO();
        ECConductorAttachPointXdo con = new ECConductorAttachPointXdo();

        xdo.add(con);

        return xdo;
    }

    /**
     * These keys are added before the superclass adds its own, so they come first in the list.
     */
    @Override
    public void getPropertiesDisplayableKeys(List<String> keyList) {

        keyList.add("Type");
        keyList.add("Part Number");
        keyList.add("Description");
        keyList.add("Manufacturer");
        keyList.add("Accessories");
        keyList.add("Extra Properties");
        keyList.add("Tools");
        keyList.add("Note");
        keyList.add("reset_default");
        keyList.add("Add to BOM");
        super.getPropertiesDisplayableKeys(keyList);
    }

    @Override
    protected boolean isHarnessNode() {
        return true;
    }
}

/*
 * Type 501 data node with placeholder name and ID "<>" that takes only type 10003 children and
 * copies through updateData. Its property keys are the common set without an Accessories entry.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.resources.ECResources;

import java.util.List;

import javax.swing.Icon;

public class ECDataAccessory extends ECData {

    public ECDataAccessory() {

        super(ECDataTypes.ACCESSORY);

        this.name = "<>";
        this.ID = this.name;
    }

    public ECDataAccessory(boolean isLibraryData) {

        super(ECDataTypes.ACCESSORY, isLibraryData);

        this.name = "<>";
        this.ID = this.name;
    }

    @Override
    public int acceptsChild(ECData data, boolean useNewInstance) {
        if(data == null)
            return 0;

        if(data.getType() == ECDataTypes.FILE_REFERENCE) {
            // With useNewInstance set, a child already present is refused so it cannot be added
            // twice; without it, a present child is still accepted.
            if(useNewInstance && containsChild(data))
                return 0;

            return 1;
        }

        return 0;
    }

    @Override
    public void copyData(ECData data, boolean useNewInstance) {
        updateData(data, useNewInstance);
    }

    @Override
    public Icon getTreeIcon() {
        return ECResources.getInstance().TREE_ACCESSORY;
    }

    @Override
    public ECData getCopy() {

        // The copy keeps this node's library flag by passing it to the constructor before
        // updateData runs.
        ECDataAccessory copy = new ECDataAccessory(isLibraryData());
        copy.updateData(this);

        return copy;
    }

    @Override
    public void getPropertiesDisplayableKeys(List<String> keyList) {

        keyList.add("Type");
        keyList.add("Part Number");
        keyList.add("Description");
        keyList.add("Manufacturer");
        keyList.add("Extra Properties");
        keyList.add("Tools");
        keyList.add("Note");
        keyList.add("reset_default");
        keyList.add("Add to BOM");
        super.getPropertiesDisplayableKeys(keyList);
    }


}

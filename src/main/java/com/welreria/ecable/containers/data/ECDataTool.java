/*
 * Type 500 data node for a tool, with placeholder name and ID "<>"; it copies through updateData,
 * like its sibling ECDataAccessory.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.resources.ECResources;

import java.util.List;

import javax.swing.Icon;

/**
 * A tool data node that leaves its behaviour to ECData. Both copy paths go through updateData. Its
 * property list is a fixed set of keys, followed by whatever the base class adds.
 */
public class ECDataTool extends ECData {

    public ECDataTool() {
        this(false);
    }

    public ECDataTool(boolean isLibraryData) {

        super(ECDataTypes.TOOL, isLibraryData);

        this.name = "<>";
        // The ID starts equal to the placeholder name, so the two read the same until one is
        // changed.
        this.ID = this.name;
    }

    @Override
    public void copyData(ECData data, boolean useNewInstance) {
        updateData(data, useNewInstance);
    }

    @Override
    public Icon getTreeIcon() {
        return ECResources.getInstance().TREE_TOOL;
    }

    @Override
    public ECData getCopy() {

        ECDataTool copy = new ECDataTool(isLibraryData());
        // The copy keeps this node's library-data flag from the constructor and takes everything
        // else from updateData.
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
        keyList.add("Note");
        keyList.add("reset_default");
        keyList.add("Add to BOM");
        // The base class keys are appended after the tool's own, so they always come last in the
        // list.
        super.getPropertiesDisplayableKeys(keyList);
    }
}

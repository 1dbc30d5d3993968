/*
 * Type 1 data node whose children are kept in sub-index groups and re-sorted by sub index after a
 * move. It accepts a fixed set of child types and only type 100 connections, and ignores child
 * position requests. It also stores a black box type that picks the tree icon and is carried by
 * copies and by ECBlackBoxXdo.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.components.comparators.ECDataComparatorSubIndex;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.global.GlobalComparators;
import com.welreria.ecable.io.xdo.ECBlackBoxXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class ECDataBlackBox extends ECData {

    /**
     * 1 shows the passive icon; 0 and any other value show the black box icon.
     */
    private int bbType = 0;

    public ECDataBlackBox() {

        super(ECDataTypes.BLACK_BOX);

        this.name = "<>";
        this.ID = this.name;

        // Both constructors install the same tree comparator, so nodes made either way sort alike.
        this.getTree().setComparator(GlobalComparators.mtnComparator);
    }

    public ECDataBlackBox(boolean isLibraryData) {

        super(ECDataTypes.BLACK_BOX, isLibraryData);

        this.name = "<>";
        this.ID = this.name;

        this.getTree().setComparator(GlobalComparators.mtnComparator);
    }

    public void setBlackBoxType(int bbType) {
        this.bbType = bbType;
    }

    public int getBlackBoxType() {
        return bbType;
    }

    @Override
    public String getComponentName() {

        return "BlackBox";
    }

    /**
     * Empty override: child position requests change nothing on this node.
     */
    @Override
    public void childRequestChangePosition(float dX, float dY, ECData child){

    }

    /**
     * Gives data the sub index position and renumbers the other children of its group from the
     * group base upward, skipping the slot data now holds. Example: A=10000, B=10001, C=10002;
     * moving C to 10000 sets C=10000, A=10001, B=10002, and the sort then orders them C, A, B.
     */
    @Override
    public void reorderSubIndex(ECData data, int position) {
        if(childList == null || data == null)
            return;

        // A negative position is clamped to 0, and since the group comes from position itself and
        // Java division truncates toward zero, it also lands in group 0.
        int pos = position;
        if(pos < 0) pos = 0;

        int realPos = 0;

        // the group of a sub index is its ten-thousands part, capped at 3
        int parentType = position / 10000;
        if(parentType > 3)
            parentType = 3;

        for(int i=0; i<childList.size(); i++) {
            if(childList.get(i) == data) {
                childList.get(i).setSubIndex(pos);
            } else {
                // Children of other groups keep their sub index; anything 30000 and above counts
                // as group 3 and is renumbered from 30000.
                int childType = childList.get(i).getSubIndex() / 10000;
                if(childType > 3)
                    childType = 3;

                if(childType == parentType) {

                    if(realPos == (pos - parentType * 10000))
                        realPos++; //jump over the allocated slot

                    childList.get(i).setSubIndex((parentType * 10000 ) + realPos);
                    realPos++;
                }
            }
        }

        Collections.sort(childList, new ECDataComparatorSubIndex());
    }


    /**
     * Accepts types 7, 5, 10003 and 102, refusing a child already present when useNewInstance is
     * set; any other type, or null, gets 0.
     */
    @Override
    public int acceptsChild(ECData data, boolean useNewInstance) {
        if(data == null)
            return 0;

        if(data.getType() == ECDataTypes.CONNECTOR ||
                data.getType() == ECDataTypes.CONDUCTOR_ATTACH_POINT ||
                data.getType() == ECDataTypes.FILE_REFERENCE ||
                data.getType() == ECDataTypes.NOTE) {
            if(useNewInstance && containsChild(data))
                return 0;

            return 1;
        }

        return 0;
    }

    @Override
    public int acceptsConnection(ECData data) {

        if(data != null && data.getType() == ECDataTypes.LABEL)
            return 1;

        return 0;
    }

    @Override
    public void copyData(ECData data, boolean useNewInstance) {
        updateData(data, useNewInstance);
    }

    @Override
    public ECData getCopy() {

        ECDataBlackBox bb = new ECDataBlackBox(isLibraryData());

        bb.updateData(this);
        // bbType is copied separately after updateData.
        bb.setBlackBoxType(this.bbType);

        return bb;
    }

    @Override
    public void fromXDO(BaseXDO xdo) {

        super.fromXDO(xdo);


        BaseXDO comp = xdo.matchChildToString("ECBlackBox");
        // The black box type is read only when the ECBlackBox child is an ECBlackBoxXdo; otherwise
        // the current value stays.
        if(comp instanceof ECBlackBoxXdo) {

            ECBlackBoxXdo bb = (ECBlackBoxXdo) comp;

            this.bbType = bb.getBlackBoxType();
        }

    }

    @Override
    public BaseXDO toXDO() {

        BaseXDO xdo = super.toXDO();
        ECBlackBoxXdo comp = new ECBlackBoxXdo();

        comp.setBlackBoxType(this.bbType);

        xdo.add(comp);

        return xdo;
    }

    @Override
    public Icon getTreeIcon() {
        if(bbType == 1)
            return ECResources.getInstance().TREE_PASSIVE;
        return ECResources.getInstance().TREE_BLACK_BOX;
    }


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
}

/*
 * Tree node that holds only a display name and passes type -1 to the superclass. It always shows
 * the closed and open folder icons, sorts with order index 0, and may be modified but never
 * deleted.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.resources.ECResources;

import javax.swing.Icon;

public class DampData extends ECData {

    private String name = "";

    public DampData(String name, int subIndex) {

        super(-1);

        setName(name);
    }

    /**
     * Null is ignored and the previous name kept, so the name starts as "" and is never null.
     */
    @Override
    public void setName(String str) {
        if(str == null)
            return;

        this.name = str;
    }

    @Override
    public void copyData(ECData data, boolean useNewInstance) {

    }

    @Override
    public ECData getCopy() {
        return null;
    }

    @Override
    public Icon getTreeIcon() {
        return ECResources.getInstance().TREE_ICON_CLOSSED;
    }

    @Override
    public Icon getTreeIconExpanded(){
        return ECResources.getInstance().TREE_ICON_OPEN;
    }

    @Override
    public String getTreeName() {
        return name;
    }

    @Override
    public int getOrderIndex() {
        return 0;
    }

    @Override
    public boolean canBeModified() {
        return true;
    }

    @Override
    public boolean canBeDeleted() {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}

/*
 * Provides a fixed 10 by 10 internal placeholder that cannot be selected and needs no data. A
 * child's ID stored as text in its description marks it as locked; an empty description marks it
 * as free.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;

public class ECCompSpace extends ECDataUI {
    public ECCompSpace(){
        super(ECDataTypes.SPACE);
        setSize(10,10);
    }

    public void lockSpace(long childID){
        // The child ID is kept only as its decimal text, so a lock is recognised only by reading
        // the description back.
        description = ""+childID;
    }

    public void unlockSpace(){
        // Clearing to the empty string is what frees the space; the previous child ID is lost.
        description = "";
    }

    @Override
    public boolean requiredData() {
        return false;
    }

    @Override
    public ECDataUI getCopy() {
        ECCompSpace rv = new ECCompSpace();
        rv.updateData(this);
        return rv;
    }

    @Override
    protected void performResize(float newWidth, float newHeight) {

    }

    @Override
    protected void performRotate(float rotateAngle) {

    }

    @Override
    protected void performChangePosition(float newPosX, float newPosY) {

    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public String toString() {
        // Identifies the space by its sub-index, for example "Space - index 3".
        return "Space - index "+getSubIndex();
    }

    @Override
    public boolean isInternal() {
        return true;
    }
}

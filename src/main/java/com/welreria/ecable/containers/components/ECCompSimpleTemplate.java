/*
 * Provides a template with no geometry behaviour: resize, rotate and position changes do nothing,
 * and copying creates a new template carrying this one's data.
 */
package com.welreria.ecable.containers.components;

public class ECCompSimpleTemplate extends ECCompTemplate {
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
    public ECCompSimpleTemplate getCopy() {
        ECCompSimpleTemplate copy = new ECCompSimpleTemplate();
        copy.updateData(this);
        return copy;
    }
}

/*
 * A minimal text label component: it passes type code 100 to ECDataUI, holds a DNText note,
 * ignores resize, rotation and moves, and copies itself through updateData.
 */
package com.welreria.ecable.containers.components;

import com.sparescripts.draw.DNText;
import com.welreria.ecable.constants.ECDataTypes;

public class ECCompTextLabel extends ECDataUI {

    private DNText dnText = new DNText();

    public ECCompTextLabel() {
        super(ECDataTypes.LABEL);
    }


    @Override
    protected void performResize(float width, float height) {
    }


    @Override
    protected void performRotate(float rAngle) {
    }

    @Override
    protected void performChangePosition(float deltaX, float deltaY) {
    }

    @Override
    public ECDataUI getCopy() {
        ECCompTextLabel copy = new ECCompTextLabel();
        copy.updateData(this);
        return copy;
    }
}

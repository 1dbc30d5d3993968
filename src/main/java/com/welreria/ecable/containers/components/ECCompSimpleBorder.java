/*
 * Draws a schematic frame that sizes itself with the component and ignores rotation and moves. Its
 * background starts light grey and can be changed.
 */
package com.welreria.ecable.containers.components;

import com.sparescripts.draw.borders.SimpleSchematicBorder;
import com.welreria.ecable.constants.ECDataTypes;

import java.awt.Color;

/**
 * A simple schematic border that can add a frame to a schematic diagram.
 * */
public class ECCompSimpleBorder extends ECDataUI {
    private SimpleSchematicBorder ssb = new SimpleSchematicBorder();
    public ECCompSimpleBorder(){
        super(ECDataTypes.BORDER);
        // Default background is light grey (245,245,245).
        ssb.setBackColor(new Color(245,245,245));
        drawLayer.addNote(ssb);
    }

    public void setBackColor(Color backColor){
        // A null colour leaves the current background unchanged.
        if(backColor != null){
            ssb.setBackColor(backColor);
        }
    }

    @Override
    public ECDataUI getCopy() {
        ECCompSimpleBorder rv = new ECCompSimpleBorder();
        rv.updateData(this);
        return rv;
    }

    @Override
    protected void performResize(float newWidth, float newHeight) {
        // The frame always fills the component's new bounding box.
        ssb.setBoundingBox(newWidth, newHeight);
    }

    @Override
    protected void performRotate(float rotateAngle) {

    }

    @Override
    protected void performChangePosition(float newPosX, float newPosY) {

    }
}

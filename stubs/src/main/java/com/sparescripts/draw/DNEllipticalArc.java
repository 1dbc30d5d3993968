/* Stand-in for com.sparescripts.draw.DNEllipticalArc, an outside drawing library that no registry serves:
   an open arc of the ellipse filling the box, from a start angle over an extent
   (degrees, as java.awt.geom.Arc2D), drawn with Java2D. */
package com.sparescripts.draw;

import java.awt.Shape;
import java.awt.geom.Arc2D;

public class DNEllipticalArc extends DNPrimitive {

    protected float startAngle = 0f;
    protected float extentAngle = 90f;

    public void setArcAngles(float startAngle, float extentAngle) {
        this.startAngle = startAngle;
        this.extentAngle = extentAngle;
    }

    @Override
    protected Shape getShape() {
        return new Arc2D.Float(0, 0, bbox.width, bbox.height, startAngle, extentAngle, Arc2D.OPEN);
    }
}

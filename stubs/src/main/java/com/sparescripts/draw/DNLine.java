/* Stand-in for com.sparescripts.draw.DNLine, an outside drawing library that no registry serves:
   a straight line primitive between a start and an end point in box coordinates,
   drawn with Java2D in the stroke colour. */
package com.sparescripts.draw;

import java.awt.Shape;
import java.awt.geom.Line2D;

public class DNLine extends DNPrimitive {

    protected Line2D.Float line = new Line2D.Float();

    public DNLine() {
        fill = false;
    }

    public void setStartPoint(float x, float y) {
        line.x1 = x;
        line.y1 = y;
    }

    public void setEndPoint(float x, float y) {
        line.x2 = x;
        line.y2 = y;
    }

    @Override
    protected Shape getShape() {
        return line;
    }
}

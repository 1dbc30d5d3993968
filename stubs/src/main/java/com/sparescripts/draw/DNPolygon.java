/* Stand-in for com.sparescripts.draw.DNPolygon, an outside drawing library that no registry serves:
   a polygon primitive drawn with Java2D; its points are box coordinates and its box
   starts as the size of the polygon's bounds. */
package com.sparescripts.draw;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;

public class DNPolygon extends DNPrimitive {

    protected Polygon polygon;

    public DNPolygon(Polygon polygon) {
        this.polygon = polygon;
        Rectangle r = polygon.getBounds();
        bbox.set(r.width, r.height);
    }

    @Override
    protected Shape getShape() {
        return polygon;
    }
}

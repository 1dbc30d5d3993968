/* Stand-in for com.sparescripts.draw.DNRect, an outside drawing library that no registry serves:
   a rectangle primitive filling its box, drawn with Java2D. */
package com.sparescripts.draw;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class DNRect extends DNPrimitive {

    @Override
    protected Shape getShape() {
        return new Rectangle2D.Float(0, 0, bbox.width, bbox.height);
    }
}

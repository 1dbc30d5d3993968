/* Stand-in for com.sparescripts.draw.DNCircle, an outside drawing library that no registry serves:
   an ellipse primitive filling its box, drawn with Java2D. */
package com.sparescripts.draw;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class DNCircle extends DNPrimitive {

    @Override
    protected Shape getShape() {
        return new Ellipse2D.Float(0, 0, bbox.width, bbox.height);
    }
}

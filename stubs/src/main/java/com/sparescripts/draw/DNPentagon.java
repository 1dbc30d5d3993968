/* Stand-in for com.sparescripts.draw.DNPentagon, an outside drawing library that no registry serves:
   a regular pentagon primitive stretched to its box, drawn with Java2D. */
package com.sparescripts.draw;

import java.awt.Shape;

public class DNPentagon extends DNPrimitive {

    @Override
    protected Shape getShape() {
        return RegularShapes.regular(5, -90, bbox.width, bbox.height);
    }
}

/* Stand-in for com.sparescripts.draw.DNHexagon, an outside drawing library that no registry serves:
   a regular hexagon primitive stretched to its box, drawn with Java2D. */
package com.sparescripts.draw;

import java.awt.Shape;

public class DNHexagon extends DNPrimitive {

    @Override
    protected Shape getShape() {
        return RegularShapes.regular(6, 0, bbox.width, bbox.height);
    }
}

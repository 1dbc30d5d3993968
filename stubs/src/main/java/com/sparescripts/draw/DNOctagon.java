/* Stand-in for com.sparescripts.draw.DNOctagon, an outside drawing library that no registry serves:
   a regular octagon primitive stretched to its box, drawn with Java2D. */
package com.sparescripts.draw;

import java.awt.Shape;

public class DNOctagon extends DNPrimitive {

    @Override
    protected Shape getShape() {
        return RegularShapes.regular(8, 22.5, bbox.width, bbox.height);
    }
}

/* Stand-in for com.sparescripts.draw.DNTriangle, an outside drawing library that no registry serves:
   a triangle primitive, apex at the top centre of its box, drawn with Java2D. */
package com.sparescripts.draw;

import java.awt.Shape;

public class DNTriangle extends DNPrimitive {

    @Override
    protected Shape getShape() {
        return RegularShapes.regular(3, -90, bbox.width, bbox.height);
    }
}

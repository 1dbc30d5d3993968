/* Stand-in for com.sparescripts.draw.DNGeneralPath, an outside drawing library that no registry serves:
   a general path primitive drawn with Java2D. The path is in the note's own coordinates
   (origin on the position, turned around it); the anchor does not shift it, so a path centred on
   (0,0) is centred on the position. */
package com.sparescripts.draw;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class DNGeneralPath extends DNPrimitive {

    protected GeneralPath path = new GeneralPath();

    public GeneralPath getPath() {
        return path;
    }

    public void setGeneralPath(GeneralPath path) {
        this.path = path;
    }

    @Override
    protected Shape getShape() {
        return path;
    }

    @Override
    protected java.awt.geom.Rectangle2D getLocalBounds() {
        return path.getBounds2D();
    }

    @Override
    protected java.awt.geom.AffineTransform getTransform(float scale) {
        return getTransformAtPosition();
    }
}

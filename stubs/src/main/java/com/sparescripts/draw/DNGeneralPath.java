/* Stand-in for com.sparescripts.draw.DNGeneralPath, an outside drawing library that no registry serves:
   a general path primitive drawn with Java2D; the path is in box coordinates. */
package com.sparescripts.draw;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class DNGeneralPath extends DNPrimitive {

    protected GeneralPath path = new GeneralPath();

    public DNGeneralPath() {
    }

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
}

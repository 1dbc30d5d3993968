/* Stand-in for com.sparescripts.algorithms.rectanglepack.RectanglePacker, an outside library that no registry
   serves: packs rectangles one by one into a bin of given width and height (guillotine free-rectangle split). */
package com.sparescripts.algorithms.rectanglepack;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class RectanglePacker {
    private final List<Rectangle2D.Double> free = new ArrayList<>();

    public RectanglePacker(double width, double height) {
        free.add(new Rectangle2D.Double(0, 0, width, height));
    }

    /**
     * Places a width x height rectangle in the free area that leaves the shortest leftover side, and
     * returns where it went, or null when it fits nowhere.
     */
    public Rectangle2D.Double insert(double width, double height) {
        Rectangle2D.Double best = null;
        double bestFit = Double.MAX_VALUE;
        for (Rectangle2D.Double r : free) {
            if (width <= r.width && height <= r.height) {
                double fit = Math.min(r.width - width, r.height - height);
                if (fit < bestFit) {
                    bestFit = fit;
                    best = r;
                }
            }
        }
        if (best == null) {
            return null;
        }
        free.remove(best);
        // The leftover is cut along the shorter leftover axis, keeping the larger free piece whole.
        double restW = best.width - width;
        double restH = best.height - height;
        if (restW < restH) {
            add(best.x + width, best.y, restW, height);
            add(best.x, best.y + height, best.width, restH);
        } else {
            add(best.x + width, best.y, restW, best.height);
            add(best.x, best.y + height, width, restH);
        }
        return new Rectangle2D.Double(best.x, best.y, width, height);
    }

    private void add(double x, double y, double w, double h) {
        if (w > 0 && h > 0) {
            free.add(new Rectangle2D.Double(x, y, w, h));
        }
    }
}

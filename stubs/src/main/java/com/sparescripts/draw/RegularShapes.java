/* Part of the stand-in for the outside drawing library com.sparescripts.draw (no registry serves it):
   outlines of regular polygons stretched to fill a box, shared by the polygon primitives. */
package com.sparescripts.draw;

import java.awt.geom.Path2D;

final class RegularShapes {

    /**
     * A regular polygon of n corners, the first at startDegrees (0 is to the right, 90 down),
     * scaled so that its corners touch all four sides of the box w by h.
     */
    static Path2D regular(int n, double startDegrees, float w, float h) {
        double[] xs = new double[n];
        double[] ys = new double[n];
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            double a = Math.toRadians(startDegrees + i * 360.0 / n);
            xs[i] = Math.cos(a);
            ys[i] = Math.sin(a);
            minX = Math.min(minX, xs[i]);
            maxX = Math.max(maxX, xs[i]);
            minY = Math.min(minY, ys[i]);
            maxY = Math.max(maxY, ys[i]);
        }
        Path2D.Float p = new Path2D.Float();
        for (int i = 0; i < n; i++) {
            double x = (xs[i] - minX) / (maxX - minX) * w;
            double y = (ys[i] - minY) / (maxY - minY) * h;
            if (i == 0) p.moveTo(x, y);
            else p.lineTo(x, y);
        }
        p.closePath();
        return p;
    }
}

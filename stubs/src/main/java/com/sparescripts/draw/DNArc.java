/* Stand-in for com.sparescripts.draw.DNArc, an outside drawing library that no registry serves:
   a circular arc through a start, a control and a final point, drawn with Java2D.
   The points are relative to the centre of the box (the position, with anchor 0.5); three points on
   one line give a straight segment. */
package com.sparescripts.draw;

import com.sparescripts.containers.FPoint;
import com.sparescripts.utils.GeoUtils;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;

public class DNArc extends DNPrimitive {

    protected FPoint start = new FPoint();
    protected FPoint control = new FPoint();
    protected FPoint end = new FPoint();

    /** The arc runs from start through control to end. */
    public void setArc(FPoint start, FPoint end, FPoint control) {
        this.start.set(start);
        this.end.set(end);
        this.control.set(control);
    }

    @Override
    protected Shape getShape() {
        float cx = bbox.width / 2f;
        float cy = bbox.height / 2f;
        double ax = start.x + cx, ay = start.y + cy;
        double bx = control.x + cx, by = control.y + cy;
        double ex = end.x + cx, ey = end.y + cy;
        // centre of the circle through the three points
        double d = 2 * (ax * (by - ey) + bx * (ey - ay) + ex * (ay - by));
        if (Math.abs(d) < 1e-9) {
            return new Line2D.Double(ax, ay, ex, ey);
        }
        double a2 = ax * ax + ay * ay, b2 = bx * bx + by * by, e2 = ex * ex + ey * ey;
        double ux = (a2 * (by - ey) + b2 * (ey - ay) + e2 * (ay - by)) / d;
        double uy = (a2 * (ex - bx) + b2 * (ax - ex) + e2 * (bx - ax)) / d;
        double r = Math.hypot(ax - ux, ay - uy);
        // Arc2D angles are in degrees, counter-clockwise with y pointing up
        double angA = Math.toDegrees(Math.atan2(-(ay - uy), ax - ux));
        double angB = Math.toDegrees(Math.atan2(-(by - uy), bx - ux));
        double angE = Math.toDegrees(Math.atan2(-(ey - uy), ex - ux));
        double ext = GeoUtils.normaliseAngleDegrees(angE - angA);
        // go the other way round when the control point is not on the counter-clockwise run
        if (GeoUtils.normaliseAngleDegrees(angB - angA) > ext) ext = ext - 360;
        return new Arc2D.Double(ux - r, uy - r, 2 * r, 2 * r, angA, ext, Arc2D.OPEN);
    }
}

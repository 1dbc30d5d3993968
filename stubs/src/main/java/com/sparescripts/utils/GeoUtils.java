/* Stand-in for com.sparescripts.utils.GeoUtils, an outside drawing library that no registry serves:
   plane geometry helpers (distances, angles, intersections, bounds). Angles in radians unless the
   name says degrees; y points down as on screen. */
package com.sparescripts.utils;

import com.sparescripts.containers.DPoint;
import com.sparescripts.containers.FPoint;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class GeoUtils {

    /** Distance between (x1, y1) and (x2, y2). */
    public static float calcHypotenuse(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * True when the three points lie on one line within tolerance: the height of their triangle
     * over its longest side is at most tolerance.
     */
    public static boolean arePointsOnTheSameLine(float x1, float y1, float x2, float y2, float x3, float y3, double tolerance) {
        double area2 = Math.abs((x2 - x1) * (double) (y3 - y1) - (y2 - y1) * (double) (x3 - x1));
        double longest = Math.max(Math.hypot(x2 - x1, y2 - y1), Math.max(Math.hypot(x3 - x2, y3 - y2), Math.hypot(x3 - x1, y3 - y1)));
        if (longest == 0) return true;
        return area2 / longest <= tolerance;
    }

    public static boolean pointsHaveSameX(FPoint p1, FPoint p2, double tolerance) {
        return Math.abs(p1.x - p2.x) <= tolerance;
    }

    public static boolean pointsHaveSameY(FPoint p1, FPoint p2, double tolerance) {
        return Math.abs(p1.y - p2.y) <= tolerance;
    }

    /** True when the points are at most tolerance apart. */
    public static boolean pointOnTheSameSpot(FPoint p1, FPoint p2, double tolerance) {
        return Math.hypot(p1.x - p2.x, p1.y - p2.y) <= tolerance;
    }

    /** value rounded up to a whole multiple of step. */
    public static double roundUp(double value, double step) {
        return Math.ceil(value / step) * step;
    }

    /** The smallest whole-unit rectangle holding all points (empty at 0,0 for no points). */
    public static Rectangle getRectangleFromPoints(List<FPoint> points) {
        return getRectangleFromPoints(points == null ? new FPoint[0] : points.toArray(new FPoint[0]));
    }

    public static Rectangle getRectangleFromPoints(FPoint[] points) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        boolean any = false;
        for (FPoint p : points) {
            if (p == null) continue;
            any = true;
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        if (!any) return new Rectangle();
        int x = (int) Math.floor(minX);
        int y = (int) Math.floor(minY);
        return new Rectangle(x, y, (int) Math.ceil(maxX) - x, (int) Math.ceil(maxY) - y);
    }

    /** True when segment a-b crosses or lies in the rectangle at topLeft sized w by h. */
    public static boolean lineIntersectsRect(FPoint a, FPoint b, FPoint topLeft, float w, float h) {
        return new Line2D.Float(a.x, a.y, b.x, b.y).intersects(topLeft.x, topLeft.y, w, h);
    }

    /**
     * Distance from (x, y) to the segment (x1, y1)-(x2, y2) along the perpendicular; null when the
     * perpendicular foot falls outside the segment.
     */
    public static Double findPerpenticularIntersectDistanceFromPointToLine(float x, float y, float x1, float y1, float x2, float y2) {
        double dx = x2 - x1, dy = y2 - y1;
        double len2 = dx * dx + dy * dy;
        if (len2 == 0) return null;
        double t = ((x - x1) * dx + (y - y1) * dy) / len2;
        if (t < 0 || t > 1) return null;
        return Math.hypot(x - (x1 + t * dx), y - (y1 + t * dy));
    }

    /** Foot of the perpendicular from p on the line through a and b; null when a and b coincide. */
    public static FPoint calcPerpendicularPoint(FPoint a, FPoint b, FPoint p) {
        double dx = b.x - a.x, dy = b.y - a.y;
        double len2 = dx * dx + dy * dy;
        if (len2 == 0) return null;
        double t = ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2;
        return new FPoint((float) (a.x + t * dx), (float) (a.y + t * dy));
    }

    /** Crossing point of segments p1-p2 and p3-p4; null when they do not cross or are parallel. */
    public static FPoint calcLineIntersectionPoint(FPoint p1, FPoint p2, FPoint p3, FPoint p4) {
        double d = (p2.x - p1.x) * (double) (p4.y - p3.y) - (p2.y - p1.y) * (double) (p4.x - p3.x);
        if (d == 0) return null;
        double t = ((p3.x - p1.x) * (double) (p4.y - p3.y) - (p3.y - p1.y) * (double) (p4.x - p3.x)) / d;
        double u = ((p3.x - p1.x) * (double) (p2.y - p1.y) - (p3.y - p1.y) * (double) (p2.x - p1.x)) / d;
        if (t < 0 || t > 1 || u < 0 || u > 1) return null;
        return new FPoint((float) (p1.x + t * (p2.x - p1.x)), (float) (p1.y + t * (p2.y - p1.y)));
    }

    public static FPoint calcPointInTheMiddle(FPoint p1, FPoint p2) {
        return new FPoint((p1.x + p2.x) / 2f, (p1.y + p2.y) / 2f);
    }

    /** Of three points on one line, the one lying between the other two. */
    public static FPoint findPointInTheMiddle(FPoint a, FPoint b, FPoint c) {
        double ab = Math.hypot(a.x - b.x, a.y - b.y);
        double bc = Math.hypot(b.x - c.x, b.y - c.y);
        double ac = Math.hypot(a.x - c.x, a.y - c.y);
        if (ac >= ab && ac >= bc) return b;
        if (ab >= bc) return c;
        return a;
    }

    /** The point at distance from a toward b; (0,0) when a and b coincide. */
    public static FPoint pointOnLineAtDistance(FPoint a, FPoint b, float distance) {
        double len = Math.hypot(b.x - a.x, b.y - a.y);
        if (len == 0) return new FPoint();
        return new FPoint((float) (a.x + (b.x - a.x) * distance / len), (float) (a.y + (b.y - a.y) * distance / len));
    }

    /**
     * Right-angled route from a to b with the vertical run half way across: a, (mid, a.y),
     * (mid, b.y), b; just a and b when they share x or y within tolerance.
     */
    public static List<FPoint> getRectMiddleCorner(FPoint a, FPoint b, float tolerance) {
        List<FPoint> list = new ArrayList<>(4);
        list.add(a.copy());
        if (Math.abs(a.x - b.x) > tolerance && Math.abs(a.y - b.y) > tolerance) {
            float mid = (a.x + b.x) / 2f;
            list.add(new FPoint(mid, a.y));
            list.add(new FPoint(mid, b.y));
        }
        list.add(b.copy());
        return list;
    }

    /**
     * Where the moving end of a line goes when dragged to (x, y): the line from the fixed end
     * (ax, ay) to (x, y) is turned to the nearest whole multiple of step radians, keeping its
     * length. (px, py) is the moving end's current place, kept when (x, y) is on the fixed end.
     */
    public static DPoint moveLinePointLimitAngle(float x, float y, float px, float py, float ax, float ay, double step) {
        double len = Math.hypot(x - ax, y - ay);
        if (len == 0) return new DPoint(px, py);
        double snapped = closedAngleTo(Math.atan2(y - ay, x - ax), step);
        return new DPoint(ax + len * Math.cos(snapped), ay + len * Math.sin(snapped));
    }

    /** angle rounded to the nearest whole multiple of step (degrees or radians alike). */
    public static double closedAngleTo(double angle, double step) {
        return Math.round(angle / step) * step;
    }

    public static double closerAngle(float angle, float step) {
        return step == 0 ? angle : closedAngleTo(angle, step);
    }

    /** The angle in [0, 360). */
    public static double normaliseAngleDegrees(double angle) {
        return normalise(angle, 360.0);
    }

    /** The angle in [0, 2 pi). */
    public static double normaliseAngleRadians(double angle) {
        return normalise(angle, 2 * Math.PI);
    }

    private static double normalise(double angle, double turn) {
        double a = angle % turn;
        return a < 0 ? a + turn : a;
    }

    /** Bounds of rectangle r turned by angle radians around its centre. */
    public static Rectangle2D getOuterRectangleOfARotatingRectangle(Rectangle2D r, double angle) {
        AffineTransform t = AffineTransform.getRotateInstance(angle, r.getCenterX(), r.getCenterY());
        return t.createTransformedShape(r).getBounds2D();
    }

    /** The factor that fits w by h into maxW by maxH, keeping the proportions. */
    public static double getScaleToFit(double w, double h, double maxW, double maxH) {
        if (w <= 0 || h <= 0) return 1.0;
        return Math.min(maxW / w, maxH / h);
    }

    /** Moves the points so that their bounds start at (0,0); returns the former top-left corner. */
    public static FPoint moveToOrigin(List<FPoint> points) {
        if (points.isEmpty()) return null;
        Rectangle2D r = bounds(points);
        for (FPoint p : points) p.set((float) (p.x - r.getX()), (float) (p.y - r.getY()));
        return new FPoint((float) r.getX(), (float) r.getY());
    }

    /** Moves the points so that their bounds are centred on (0,0); returns the former centre. */
    public static FPoint moveToCenter(List<FPoint> points) {
        if (points.isEmpty()) return null;
        Rectangle2D r = bounds(points);
        for (FPoint p : points) p.set((float) (p.x - r.getCenterX()), (float) (p.y - r.getCenterY()));
        return new FPoint((float) r.getCenterX(), (float) r.getCenterY());
    }

    private static Rectangle2D bounds(List<FPoint> points) {
        Rectangle2D.Float r = new Rectangle2D.Float(points.get(0).x, points.get(0).y, 0, 0);
        for (FPoint p : points) r.add(p.x, p.y);
        return r;
    }
}

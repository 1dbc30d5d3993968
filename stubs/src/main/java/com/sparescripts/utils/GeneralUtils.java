/* Stand-in for com.sparescripts.utils.GeneralUtils, an outside utility library that no registry serves:
   type checks of untyped command values and hit tests (points, rectangles, lines, rotated boxes). */
package com.sparescripts.utils;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneralUtils {

    /** True when the value is a List whose elements are all of the class (nulls allowed). */
    public static boolean checkIfValidList(Object value, Class<?> type) {
        if (!(value instanceof List))
            return false;
        for (Object o : (List<?>) value)
            if (o != null && !type.isInstance(o))
                return false;
        return true;
    }

    /** True when the value is an ArrayList whose elements are all of the class (nulls allowed). */
    public static boolean checkIfValidArrayList(Object value, Class<?> type) {
        return value instanceof ArrayList && checkIfValidList(value, type);
    }

    /** True when the value is a HashMap whose keys and values are all of the two classes. */
    public static boolean checkIfValidHashMap(Object value, Class<?> keyType, Class<?> valueType) {
        if (!(value instanceof HashMap))
            return false;
        for (Map.Entry<?, ?> e : ((HashMap<?, ?>) value).entrySet()) {
            if (e.getKey() != null && !keyType.isInstance(e.getKey()))
                return false;
            if (e.getValue() != null && !valueType.isInstance(e.getValue()))
                return false;
        }
        return true;
    }

    /** True when the two rectangles overlap or touch. */
    public static boolean checkForCollition(double x1, double y1, double w1, double h1,
            double x2, double y2, double w2, double h2) {
        return x1 <= x2 + w2 && x2 <= x1 + w1 && y1 <= y2 + h2 && y2 <= y1 + h1;
    }

    /** True when the point lies in the rectangle, edges included. */
    public static boolean checkForCollitionPoint(double px, double py, double x, double y, double w, double h) {
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    /** True when the point lies within the distance of the segment from (x1,y1) to (x2,y2). */
    public static boolean checkForCollitionPointAndLine(double px, double py, double x1, double y1,
            double x2, double y2, double distance) {
        return Line2D.ptSegDist(x1, y1, x2, y2, px, py) <= distance;
    }

    /**
     * True when the point lies in the rectangle turned by rotation radians about its anchor, the
     * anchor given as a fraction of the width and height (0.5, 0.5 is the centre). Here x,y is the
     * anchor itself, not the top-left corner: with anchor 0.5, 0.5 it is the rectangle's centre.
     */
    public static boolean checkForColisionRotatingPoint(float px, float py, float x, float y, float w, float h,
            float rotation, float anchorX, float anchorY) {
        return rotated(x - w * anchorX, y - h * anchorY, w, h, rotation, anchorX, anchorY).contains(px, py);
    }

    /** True when the two rectangles, each turned by its rotation (radians) about its centre, overlap. */
    public static boolean checkForCollisionRect(float x1, float y1, float w1, float h1, float rotation1,
            float x2, float y2, float w2, float h2, float rotation2) {
        if (rotation1 == 0)
            return rotated(x2, y2, w2, h2, rotation2).intersects(x1, y1, Math.max(w1, 0.001f), Math.max(h1, 0.001f));
        Area area = new Area(rotated(x1, y1, w1, h1, rotation1));
        area.intersect(new Area(rotated(x2, y2, w2, h2, rotation2)));
        return !area.isEmpty();
    }

    /** True when all three values are within epsilon of each other. */
    public static boolean floatsEquals(float a, float b, float c, float epsilon) {
        return Math.abs(a - b) <= epsilon && Math.abs(b - c) <= epsilon && Math.abs(a - c) <= epsilon;
    }

    /** The same colour fully opaque; null stays null. */
    public static Color removeAlpha(Color color) {
        return color == null ? null : new Color(color.getRed(), color.getGreen(), color.getBlue());
    }

    private static Shape rotated(float x, float y, float w, float h, float rotation) {
        return rotated(x, y, w, h, rotation, 0.5f, 0.5f);
    }

    private static Shape rotated(float x, float y, float w, float h, float rotation, float anchorX, float anchorY) {
        Rectangle2D rect = new Rectangle2D.Float(x, y, w, h);
        if (rotation == 0)
            return rect;
        return AffineTransform.getRotateInstance(rotation, x + w * anchorX, y + h * anchorY).createTransformedShape(rect);
    }
}

/* Stand-in for com.sparescripts.wirerouting.Wire, an outside library that no registry serves:
   an ordered list of points forming a wire. A new wire has its two ends, both at the origin, so it can
   be attached before it is drawn. Points are found by identity, so two points at the same place stay
   distinct. The list object itself is kept for the life of the wire. */
package com.sparescripts.wirerouting;

import com.sparescripts.containers.FPoint;

import java.util.ArrayList;
import java.util.List;

public class Wire {
    private final List<FPoint> points = new ArrayList<>();

    public Wire() {
        points.add(new FPoint());
        points.add(new FPoint());
    }

    public List<FPoint> getPoints() {
        return points;
    }

    /**
     * Replaces the content of the point list, keeping the list object that others may hold.
     */
    public void setPoints(List<FPoint> newPoints) {
        if (newPoints == points) return;
        points.clear();
        if (newPoints != null) points.addAll(newPoints);
    }

    public FPoint getFirstPoint() {
        return points.isEmpty() ? null : points.get(0);
    }

    public FPoint getLastPoint() {
        return points.isEmpty() ? null : points.get(points.size() - 1);
    }

    public int getIndexOfPoint(FPoint point) {
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i) == point) return i;
        }
        return -1;
    }

    public FPoint getBeforePoint(FPoint point) {
        int i = getIndexOfPoint(point);
        return i > 0 ? points.get(i - 1) : null;
    }

    public FPoint getNextPoint(FPoint point) {
        int i = getIndexOfPoint(point);
        return i != -1 && i < points.size() - 1 ? points.get(i + 1) : null;
    }

    /**
     * Inserts the new point just before the anchor; nothing happens when the anchor is absent.
     */
    public void addPointBefore(FPoint point, FPoint anchor) {
        int i = getIndexOfPoint(anchor);
        if (i != -1) points.add(i, point);
    }

    /**
     * Inserts the new point just after the anchor; nothing happens when the anchor is absent.
     */
    public void addPointNext(FPoint point, FPoint anchor) {
        int i = getIndexOfPoint(anchor);
        if (i != -1) points.add(i + 1, point);
    }

    public void removePoints(List<FPoint> remove) {
        if (remove == null) return;
        for (FPoint p : remove) {
            int i = getIndexOfPoint(p);
            if (i != -1) points.remove(i);
        }
    }

    /**
     * The points strictly between a and b, in wire order; empty when either is missing.
     */
    public List<FPoint> getPointsBetween(FPoint a, FPoint b) {
        List<FPoint> out = new ArrayList<>();
        int i1 = getIndexOfPoint(a);
        int i2 = getIndexOfPoint(b);
        if (i1 == -1 || i2 == -1) return out;
        for (int i = Math.min(i1, i2) + 1; i < Math.max(i1, i2); i++) {
            out.add(points.get(i));
        }
        return out;
    }
}

/* Stand-in for com.sparescripts.containers.FPoint, an outside drawing library that no registry serves:
   a point with float coordinates. */
package com.sparescripts.containers;

public class FPoint {

    public float x;
    public float y;

    public FPoint() {
    }

    public FPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Reads a point from two number strings; null when either is missing or not a number. */
    public static FPoint parse(String x, String y) {
        if (x == null || y == null) return null;
        try {
            return new FPoint(Float.parseFloat(x.trim()), Float.parseFloat(y.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(FPoint p) {
        this.x = p.x;
        this.y = p.y;
    }

    public FPoint copy() {
        return new FPoint(x, y);
    }

    public FPoint getCopy() {
        return new FPoint(x, y);
    }

    @Override
    public String toString() {
        return "FPoint(" + x + ", " + y + ")";
    }
}

/* Stand-in for com.sparescripts.containers.DPoint, an outside drawing library that no registry serves:
   a point with double coordinates. */
package com.sparescripts.containers;

public class DPoint {

    public double x;
    public double y;

    public DPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}

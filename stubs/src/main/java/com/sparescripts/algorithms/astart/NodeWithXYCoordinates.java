/* Stand-in for com.sparescripts.algorithms.astart.NodeWithXYCoordinates, an outside library that no registry serves:
   a graph node with a name and x/y coordinates. */
package com.sparescripts.algorithms.astart;

public class NodeWithXYCoordinates {
    private final String name;
    private final float x;
    private final float y;

    public NodeWithXYCoordinates(String name, float x, float y) {
        this.name = name;
        this.x = x;
        this.y = y;
    }

    public String getName() {
        return name;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

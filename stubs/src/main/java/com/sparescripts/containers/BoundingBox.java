/* Stand-in for com.sparescripts.containers.BoundingBox, an outside drawing library that no registry serves:
   the width and height of a drawn note. */
package com.sparescripts.containers;

public class BoundingBox {

    public float width;
    public float height;

    public BoundingBox() {
    }

    public BoundingBox(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void set(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void set(BoundingBox b) {
        this.width = b.width;
        this.height = b.height;
    }
}

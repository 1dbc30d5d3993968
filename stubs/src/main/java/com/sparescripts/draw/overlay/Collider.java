/* Stand-in for com.sparescripts.draw.overlay.Collider, an outside drawing library that no registry serves:
   a rectangular hit box with an id, tested against points, areas and other colliders. */
package com.sparescripts.draw.overlay;

public class Collider {
    protected String id;
    public float x;
    public float y;
    public float width;
    public float height;

    public Collider(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setRect(double x, double y, double width, double height) {
        this.x = (float) x;
        this.y = (float) y;
        this.width = (float) width;
        this.height = (float) height;
    }

    public boolean checkForCollision(double x, double y) {
        return x >= this.x && x <= this.x + width && y >= this.y && y <= this.y + height;
    }

    /**
     * True when the area overlaps the box, edges included.
     */
    public boolean checkForCollision(double x, double y, double width, double height) {
        return x <= this.x + this.width && x + width >= this.x && y <= this.y + this.height && y + height >= this.y;
    }

    public boolean checkForCollision(Collider collider) {
        if (collider == null) return false;
        return checkForCollision(collider.x, collider.y, collider.width, collider.height);
    }
}

/* Stand-in for com.sparescripts.containers.Margin, an outside drawing library that no registry serves:
   the four inner margins of a box. */
package com.sparescripts.containers;

public class Margin {

    public float top;
    public float bottom;
    public float left;
    public float right;

    public void setMargins(float top, float bottom, float left, float right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    public void update(Margin m) {
        setMargins(m.top, m.bottom, m.left, m.right);
    }
}

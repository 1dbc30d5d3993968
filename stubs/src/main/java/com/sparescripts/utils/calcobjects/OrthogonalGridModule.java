/* Stand-in for com.sparescripts.utils.calcobjects.OrthogonalGridModule, an outside library that no registry
   serves: a rectangular grid with a horizontal and a vertical step that snaps coordinates onto its lines. */
package com.sparescripts.utils.calcobjects;

public class OrthogonalGridModule {
    private final float stepX;
    private final float stepY;
    /** Snap to the nearest grid line when set; otherwise to the grid line below. */
    private boolean closerRound = false;

    public OrthogonalGridModule(float stepX, float stepY) {
        this.stepX = stepX;
        this.stepY = stepY;
    }

    public void setEnableCloserRound(boolean closerRound) {
        this.closerRound = closerRound;
    }

    public float getStepX() {
        return stepX;
    }

    public float transformX(float x) {
        return snap(x, stepX);
    }

    public float transformY(float y) {
        return snap(y, stepY);
    }

    private float snap(float v, float step) {
        double n = closerRound ? Math.round(v / step) : Math.floor(v / step);
        return (float) (n * step);
    }
}

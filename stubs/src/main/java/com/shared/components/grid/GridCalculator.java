/* Stand-in for com.shared.components.grid.GridCalculator, an outside library that no registry serves:
   snaps positions and movement deltas to the grid of the diagrams (10 units, nearest line, unless another
   grid module is set). */
package com.shared.components.grid;

import com.sparescripts.utils.calcobjects.OrthogonalGridModule;

public class GridCalculator {
    private OrthogonalGridModule gridModule;

    public GridCalculator() {
        gridModule = new OrthogonalGridModule(10.0F, 10.0F);
        gridModule.setEnableCloserRound(true);
    }

    public void setGridModule(OrthogonalGridModule gridModule) {
        this.gridModule = gridModule;
    }

    public float getStep() {
        return gridModule.getStepX();
    }

    public float transformX(float x) {
        return gridModule.transformX(x);
    }

    public float transformY(float y) {
        return gridModule.transformY(y);
    }

    /**
     * A movement delta snapped to whole grid steps; callers keep the rest for the next move.
     */
    public float transformDX(float dx) {
        return gridModule.transformX(dx);
    }

    public float transformDY(float dy) {
        return gridModule.transformY(dy);
    }
}

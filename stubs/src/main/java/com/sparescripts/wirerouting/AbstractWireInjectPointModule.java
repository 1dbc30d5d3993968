/* Stand-in for the inject-point module of com.sparescripts.wirerouting, an outside library that no registry
   serves: decides which bend points are put into a segment whose far end cannot follow a move, so that the
   wire stays horizontal and vertical. */
package com.sparescripts.wirerouting;

import com.sparescripts.containers.FPoint;

import java.util.List;

public abstract class AbstractWireInjectPointModule {
    /**
     * The points to put between moved and fixed, in that order, when the segment between them was
     * horizontal (or vertical) before the move.
     */
    public abstract List<FPoint> getInjectPoints(FPoint moved, FPoint fixed, boolean horizontal);
}

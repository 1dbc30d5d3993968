/* Stand-in for com.sparescripts.wirerouting.AbstractPointSelectionModule, an outside library that no registry
   serves: decides which points of a wire a selection between two points takes. */
package com.sparescripts.wirerouting;

import com.sparescripts.containers.FPoint;

import java.util.List;

public abstract class AbstractPointSelectionModule {
    /**
     * The points to select from startPoint to endPoint (endPoint may be null), or null.
     */
    public abstract List<FPoint> getPointsForSelection(FPoint startPoint, FPoint endPoint, Wire wire);
}

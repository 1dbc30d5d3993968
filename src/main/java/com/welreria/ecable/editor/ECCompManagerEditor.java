/*
 * Moves a selection of editor components by a drag delta and can snap the move to the grid. On the
 * grid path, raw deltas build up in the inherited dxRem and dyRem. Only the transformed part is
 * applied, and the rest carries into later calls. An anchor chosen by findTheLockOnGridComponent
 * gives a snap offset that shifts the off-grid components, so the selection keeps its relative
 * layout.
 */
package com.welreria.ecable.editor;

import com.welreria.ecable.components.managers.ECCompManager;
import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.utils.GeoUtils;

import java.util.List;

public class ECCompManagerEditor extends ECCompManager {

    public ECCompManagerEditor() {
        super();
    }

    @Override
    public void moveComponents(List<ECDataUI> e, float x, float y, boolean forceGrid) {
        if (e == null) return;

        float selectionGridDx = 0;
        float selectionGridDy = 0;

        float nxx = x;
        float nyy = y;

        // forceGrid turns grid handling on even when isMovingOnGrid reports false for this
        // selection.
        boolean isOnGrid = isMovingOnGrid(e);
        ECDataUI gridComp = null;
        if (forceGrid)
            isOnGrid = true;


        gridComp = findTheLockOnGridComponent(e);
        if (gridComp != null) {
            // The offset is the anchor's transformed position minus its current one; if transformX
            // maps 13 to 10, selectionGridDx is -3.
            selectionGridDx = gridCalc.transformX(gridComp.getTopLeftPositionX());
            selectionGridDx -= gridComp.getTopLeftPositionX();
            selectionGridDy = gridCalc.transformY(gridComp.getTopLeftPositionY());
            selectionGridDy -= gridComp.getTopLeftPositionY();
        }


        //Running here instead of individual components
        if (isOnGrid) {
            // Small deltas are kept, not dropped: with dxRem at 0 and x=4, if transformX(4) is 0
            // nothing moves; a second x=4 makes 8, and if transformX(8) is 10 the move is 10 and
            // dxRem becomes -2.
            dxRem += x;
            dyRem += y;
            nxx = gridCalc.transformX(dxRem);
            nyy = gridCalc.transformY(dyRem);
            if (nxx == 0 && nyy == 0) return;
            dxRem -= nxx;
            dyRem -= nyy;
        }

        for (ECDataUI comp : e) {
            if (!comp.isMoveable(e)) continue;

            if (isOnGrid) {
                if (comp == gridComp || comp.movingOnGrid()) {
                    // The anchor and grid components are placed at their own transformed position
                    // plus the step, so they land on transformed coordinates.
                    comp.setTopLeftPosition(gridCalc.transformX(comp.getTopLeftPositionX()) + nxx,
                            gridCalc.transformY(comp.getTopLeftPositionY()) + nyy);
                } else {
                    comp.setTopLeftPosition(comp.getTopLeftPositionX() + nxx + selectionGridDx,
                            comp.getTopLeftPositionY() + nyy + selectionGridDy);
                }
            } else {
                comp.setTopLeftPosition(comp.getTopLeftPositionX() + nxx,
                        comp.getTopLeftPositionY() + nyy);
            }


        }


    }

    /**
     * Picks the grid-moving component whose collision point is nearest the origin, and falls back
     * to the nearest of the rest only if none moves on grid. The strict comparison keeps the
     * earlier one on a tie, and an empty list gives null.
     */
    private ECDataUI findTheLockOnGridComponent(List<ECDataUI> e) {
        if (e == null) return null;
        ECDataUI result = null;
        double mg = 0;
        double d;
        for (ECDataUI comp : e) {
            if (!comp.movingOnGrid()) continue;
            if (result == null) {
                result = comp;
                mg = GeoUtils.calcHypotenuse(0, 0, comp.getCollisionX(), comp.getCollisionY());
            } else {
                d = GeoUtils.calcHypotenuse(0, 0, comp.getCollisionX(), comp.getCollisionY());
                if (mg > d) {
                    mg = d;
                    result = comp;
                }
            }


        }

        if (result != null) return result;


        for (ECDataUI comp : e) {
            if (comp.movingOnGrid()) continue;
            if (result == null) {
                result = comp;
                mg = GeoUtils.calcHypotenuse(0, 0, comp.getCollisionX(), comp.getCollisionY());
            } else {
                d = GeoUtils.calcHypotenuse(0, 0, comp.getCollisionX(), comp.getCollisionY());
                if (mg > d) {
                    mg = d;
                    result = comp;
                }
            }


        }


        return result;
    }
}

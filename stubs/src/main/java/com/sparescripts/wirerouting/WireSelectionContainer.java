/* Stand-in for com.sparescripts.wirerouting.WireSelectionContainer, an outside library that no registry serves:
   the selected run a1..a2 of one wire, the edge segments (a1,b1) and (a2,b2) that join it to the rest of the
   wire, and how the two end sectors may move. */
package com.sparescripts.wirerouting;

import com.sparescripts.containers.FPoint;

import java.util.ArrayList;
import java.util.List;

public class WireSelectionContainer {
    private final Wire wire;
    private FPoint a1, b1, a2, b2;
    private boolean endPointLocked1 = false;
    private boolean endPointLocked2 = false;
    private boolean sector1FreeMove = false;
    private boolean sector2FreeMove = false;
    private boolean allPointMove = false;
    private final List<FPoint> selectedPoints = new ArrayList<>();

    public WireSelectionContainer(Wire wire) {
        this.wire = wire;
    }

    public Wire getWire() {
        return wire;
    }

    public void setSegment1(FPoint a1, FPoint b1) {
        this.a1 = a1;
        this.b1 = b1;
    }

    public void setSegment2(FPoint a2, FPoint b2) {
        this.a2 = a2;
        this.b2 = b2;
    }

    public FPoint getA1() {
        return a1;
    }

    public FPoint getA2() {
        return a2;
    }

    public FPoint getB1() {
        return b1;
    }

    public FPoint getB2() {
        return b2;
    }

    public void setEndPointLocked1(boolean locked) {
        this.endPointLocked1 = locked;
    }

    public void setEndPointLocked2(boolean locked) {
        this.endPointLocked2 = locked;
    }

    public boolean isEndPointLocked1() {
        return endPointLocked1;
    }

    public boolean isEndPointLocked2() {
        return endPointLocked2;
    }

    public void setSector1FreeMove(boolean free) {
        this.sector1FreeMove = free;
    }

    public void setSector2FreeMove(boolean free) {
        this.sector2FreeMove = free;
    }

    public boolean isSector1FreeMove() {
        return sector1FreeMove;
    }

    public boolean isSector2FreeMove() {
        return sector2FreeMove;
    }

    public void setAllPointMove(boolean allPointMove) {
        this.allPointMove = allPointMove;
    }

    public boolean isAllPointMove() {
        return allPointMove;
    }

    /**
     * Rebuilds the selected points: a1, the points between, a2 (either end may be missing).
     */
    public void revalidateSelection() {
        selectedPoints.clear();
        if (a1 != null) selectedPoints.add(a1);
        if (a1 != null && a2 != null) selectedPoints.addAll(wire.getPointsBetween(a1, a2));
        if (a2 != null && a2 != a1) selectedPoints.add(a2);
    }

    public List<FPoint> getSelectedPoints() {
        return selectedPoints;
    }
}

/* Stand-in for com.sparescripts.wirerouting.WireRoutingManager, an outside library that no registry serves:
   moves the selected runs of wires while their segments stay horizontal or vertical. The run a1..a2 of each
   selection moves by the delta; the point just outside it (b1, b2) slides along to keep the edge segment
   straight, or, when it cannot (a locked wire end or a point whose other segment would bend), the inject
   module puts bend points between them. */
package com.sparescripts.wirerouting;

import com.sparescripts.containers.FPoint;

import java.util.ArrayList;
import java.util.List;

public class WireRoutingManager {
    private static final float EPS = 0.001f;

    private AbstractWireInjectPointModule injectModule = null;
    private AbstractPointSelectionModule selectionModule = null;
    private final WireRoutingHelper helper = new WireRoutingHelper();
    private List<WireSelectionContainer> containers = new ArrayList<>();

    public void setWireInjectPointModule(AbstractWireInjectPointModule module) {
        this.injectModule = module;
    }

    public void setWireSelectionModule(AbstractPointSelectionModule module) {
        this.selectionModule = module;
    }

    public AbstractPointSelectionModule getSelectionModule() {
        return selectionModule;
    }

    public void setWireSelectionContainer(List<? extends WireSelectionContainer> list) {
        containers = new ArrayList<>(list);
    }

    /**
     * True when moving the current selections will put new points into a wire: an edge segment ends in
     * a point that cannot slide with it.
     */
    public boolean arePointsInjectedWhenMove() {
        if (injectModule == null) return false;
        for (WireSelectionContainer c : containers) {
            if (c.isAllPointMove()) continue;
            Wire w = c.getWire();
            if (c.getA1() != null && c.getB1() != null && !c.isSector1FreeMove()
                    && !canSlide(w, c.getB1(), w.getBeforePoint(c.getB1()), c.isEndPointLocked1(), isHorizontal(c.getA1(), c.getB1()))) return true;
            if (c.getA2() != null && c.getB2() != null && !c.isSector2FreeMove()
                    && !canSlide(w, c.getB2(), w.getNextPoint(c.getB2()), c.isEndPointLocked2(), isHorizontal(c.getA2(), c.getB2()))) return true;
        }
        return false;
    }

    public void moveWires(float dx, float dy) {
        for (WireSelectionContainer c : containers) {
            move(c, dx, dy);
        }
    }

    /**
     * Moves the selection of the container so that its first selected point lands on (x, y).
     */
    public void moveWireWithContainer(float x, float y, WireSelectionContainer c) {
        if (c == null || c.getSelectedPoints().isEmpty()) return;
        FPoint anchor = c.getSelectedPoints().get(0);
        move(c, x - anchor.x, y - anchor.y);
    }

    public void clearPointsInTheMiddle(List<? extends WireSelectionContainer> list) {
        for (WireSelectionContainer c : list) {
            c.getWire().removePoints(helper.getAllPointsInTheMiddle(c.getWire()));
        }
    }

    private void move(WireSelectionContainer c, float dx, float dy) {
        Wire wire = c.getWire();
        List<FPoint> points = wire.getPoints();
        if (c.isAllPointMove()) {
            for (FPoint p : points) translate(p, dx, dy);
            return;
        }
        List<FPoint> moving = new ArrayList<>(c.getSelectedPoints());
        // A free sector follows the run up to its wire end, so its edge segment keeps its shape.
        if (c.isSector1FreeMove() && c.getA1() != null) {
            for (int i = 0; i < wire.getIndexOfPoint(c.getA1()); i++) moving.add(points.get(i));
        }
        if (c.isSector2FreeMove() && c.getA2() != null) {
            int i2 = wire.getIndexOfPoint(c.getA2());
            for (int i = i2 + 1; i2 != -1 && i < points.size(); i++) moving.add(points.get(i));
        }
        for (FPoint p : moving) translate(p, dx, dy);

        if (c.getA1() != null && c.getB1() != null && !moving.contains(c.getB1())) {
            FPoint b = fixEdge(wire, c.getA1(), c.getB1(), wire.getBeforePoint(c.getB1()), c.isEndPointLocked1(), dx, dy, true);
            c.setSegment1(c.getA1(), b);
        }
        if (c.getA2() != null && c.getB2() != null && !moving.contains(c.getB2())) {
            FPoint b = fixEdge(wire, c.getA2(), c.getB2(), wire.getNextPoint(c.getB2()), c.isEndPointLocked2(), dx, dy, false);
            c.setSegment2(c.getA2(), b);
        }
    }

    /**
     * Straightens the segment from the moved point a to b and returns the point now next to a on that
     * side (b, or the first injected point).
     */
    private FPoint fixEdge(Wire wire, FPoint a, FPoint b, FPoint beyond, boolean locked, float dx, float dy, boolean before) {
        float ox = a.x - dx, oy = a.y - dy;
        boolean horizontal = Math.abs(oy - b.y) < EPS && Math.abs(ox - b.x) >= EPS;
        boolean vertical = Math.abs(ox - b.x) < EPS && Math.abs(oy - b.y) >= EPS;
        if (!horizontal && !vertical) return b;
        if (horizontal && Math.abs(a.y - b.y) < EPS) return b;
        if (vertical && Math.abs(a.x - b.x) < EPS) return b;

        if (canSlide(wire, b, beyond, locked, horizontal)) {
            if (horizontal) b.y = a.y;
            else b.x = a.x;
            return b;
        }
        if (injectModule == null) return b;
        List<FPoint> inject = injectModule.getInjectPoints(a, b, horizontal);
        if (inject == null || inject.isEmpty()) return b;
        // The points go between a and b in the order a .. b, whichever way the wire runs.
        FPoint at = a;
        for (FPoint p : inject) {
            if (before) wire.addPointBefore(p, at);
            else wire.addPointNext(p, at);
            at = p;
        }
        return inject.get(0);
    }

    /**
     * A point can slide across its segment when it is not a locked wire end and its other segment runs
     * across (vertical for a horizontal edge), so sliding keeps that one straight too.
     */
    private boolean canSlide(Wire wire, FPoint b, FPoint beyond, boolean locked, boolean horizontal) {
        boolean end = b == wire.getFirstPoint() || b == wire.getLastPoint();
        if (end || beyond == null) return !locked;
        return horizontal ? Math.abs(b.x - beyond.x) < EPS : Math.abs(b.y - beyond.y) < EPS;
    }

    private static boolean isHorizontal(FPoint a, FPoint b) {
        return Math.abs(a.y - b.y) < EPS;
    }

    private static void translate(FPoint p, float dx, float dy) {
        p.x += dx;
        p.y += dy;
    }
}

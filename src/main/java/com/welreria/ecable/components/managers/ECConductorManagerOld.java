/*
 * Keeps a working set of rectilinear conductors, works out which of their points are selected, and
 * moves those points so that every segment stays horizontal or vertical. Selection is stored per
 * conductor as a ConductorSelectionContainer in sMap, filled by the collision and setSelected*
 * methods. movePoints reads sMap, shifts the neighbourhood points of each selection and queues
 * WireSnap requests. It then applies the snaps, reinserts missing elbows and rebuilds each
 * selection through resetSelection. Drawing-mode methods drag the free end of every conductor in
 * conductorList together, with cornerSide choosing which way the new elbow bends, and most changes
 * end with a ConductorChangeListener notification.
 */
package com.welreria.ecable.components.managers;

import com.welreria.ecable.components.comparators.ECDataRectaliniarComparatorPosition;
import com.welreria.ecable.components.comparators.WireSnapComparator;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.ConductorSelectionContainer;
import com.welreria.ecable.containers.WireSnap;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.listeners.ConductorChangeListener;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.utils.GeneralUtils;
import com.sparescripts.utils.GeoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ECConductorManagerOld {

    /**
     * Hit tolerance passed to GeneralUtils.checkForCollitionPointAndLine by every point-to-segment
     * test, so a click within this distance of a segment counts as a hit on it.
     */
    private static final float RECTILINEAR_COLLISION_SIZE = 4;

    /**
     * Point lists for the first or last drawing segment of each conductor, filled by
     * selectFirstSegment and selectLastSegment and consumed by splitConductorByPoints; it is kept
     * apart from sMap and is not used by movePoints.
     */
    private HashMap<ECCompRectilinear, List<FPoint>> pMap = new HashMap<ECCompRectilinear, List<FPoint>>();
    /**
     * Selection per conductor that movePoints(dx, dy, changeList), cleanConductors,
     * addAttachedDataToSelectedConductors, setTemporaryLocks and disconnectSelectedConductors all
     * read; each performCollision empties it before rebuilding it.
     */
    private HashMap<ECCompRectilinear, ConductorSelectionContainer> sMap = new HashMap<ECCompRectilinear, ConductorSelectionContainer>();
    /**
     * Every conductor the manager acts on; collisions, group drawing and clearing iterate over it,
     * and addConductor and addConductors append without checking for duplicates.
     */
    private ArrayList<ECCompRectilinear> conductorList = new ArrayList<ECCompRectilinear>(3);
    private List<ConductorGroup> cGroup = new ArrayList<ConductorGroup>(3);
    /**
     * Conductors that the last performCollision did not hit, later stripped from a caller's list
     * by removeInactiveConductors.
     */
    private ArrayList<ECCompRectilinear> unselectedList = new ArrayList<ECCompRectilinear>(3);
    /**
     * Conductors whose first entry setCornerSide and switchCornerSide read to reapply the current
     * end position after the elbow direction changes.
     */
    private ArrayList<ECCompRectilinear> activeConductors = new ArrayList<ECCompRectilinear>(3);
    private DNLayer overlay = new DNLayer("conductor overlay", 100);
    /**
     * Returned once and then reset by getAndClearRefreshFlag.
     */
    private boolean refreshFlag = false;
    /**
     * Grid step used for every inserted jog or detour point; for example snapInTheMiddle places
     * its jog on a multiple of gridX, and createCorners offsets by gridY.
     */
    private float gridX = 5;
    private float gridY = 5;
    private ConductorChangeListener listener = null;
    /**
     * Elbow direction for the wire-draw methods: true sets the bend point to (p3.x, p1.y), so the
     * end segment is horizontal, and false sets it to (p1.x, p3.y), so it is vertical.
     */
    private boolean cornerSide = false;
    /**
     * Chooses whether drawing works on the first point (true) or the last point (false) of each
     * conductor, in setCornerSide, addSegmentToSelectionAndProgress and
     * removeLastSegmentOfSelection.
     */
    private boolean isDrawSideFirst = false;
    /**
     * Set to zero at the start of each movePoints run.
     */
    int snapCount = 0;

    /**
     * Holds a list of conductors; add drops null so the list never contains null entries.
     */
    private class ConductorGroup {
        List<ECCompRectilinear> group = new ArrayList<ECCompRectilinear>(3);

        public void add(ECCompRectilinear cond) {
            if (cond == null) return;
            group.add(cond);
        }
    }

    /**
     * Appends even if the conductor is already present, so repeated calls leave duplicates that
     * are then processed twice by the collision loops.
     */
    public void addConductor(ECCompRectilinear conductor) {
        if (conductor == null) return;
        conductorList.add(conductor);
    }

    /**
     * Only ECCompRectilinear entries are kept, and other ECDataUI types are skipped. A null list
     * does not mean no change: it clears the conductors, selections and active lists through
     * clear().
     */
    public void addConductors(List<ECDataUI> cList) {
        if (cList == null) {
            if (!conductorList.isEmpty()) {
                clear();
            }
            return;
        }
        for (ECDataUI ec : cList) {
            if (ec instanceof ECCompRectilinear) {
                conductorList.add((ECCompRectilinear) ec);
            }
        }
    }

    /**
     * The conductor is added only when absent, then setSelectedSegment builds its neighbourhood
     * selection around controlPoint1 alone, replacing any earlier entry for it in sMap.
     */
    public void addConductorAndSelectPoint(ECCompRectilinear conductor, FPoint controlPoint1) {
        if (conductor == null || controlPoint1 == null) return;
        if (!conductorList.contains(conductor)) {
            conductorList.add(conductor);
        }
        setSelectedSegment(controlPoint1, null, conductor);
    }

    /**
     * The contents are copied into the manager's own list, so later edits to cList are not seen
     * here; null leaves the list empty.
     */
    public void setActiveConductors(List<ECCompRectilinear> cList) {
        activeConductors.clear();
        if (cList != null) {
            activeConductors.addAll(cList);
        }
    }

    public void setActiveConductor(ECCompRectilinear con) {
        activeConductors.clear();
        if (con != null) {
            activeConductors.add(con);
        }
    }

    public void setDrawSide(boolean drawSide) {
        isDrawSideFirst = drawSide;
    }

    public boolean getDrawSide() {
        return isDrawSideFirst;
    }

    public void clearActiveConductors() {
        activeConductors.clear();
    }

    /**
     * After storing the direction it redraws the drawing end of the first active conductor at its
     * current position. This gives setFirstPointPosition or setLastPointPosition a zero
     * displacement, so every conductor's elbow is rebuilt with the new side without moving its
     * end.
     */
    public void setCornerSide(boolean cornerSide) {
        this.cornerSide = cornerSide;

        if (activeConductors.size() > 0) {
            if (isDrawSideFirst) {
                FPoint fp = activeConductors.get(0).getFirstPoint();
                setFirstPointPosition(fp.x, fp.y, null);
            } else {
                FPoint fp = activeConductors.get(0).getLastPoint();
                setLastPointPosition(fp.x, fp.y, null);
            }
        }

    }

    /**
     * A null conductor or one with fewer than three points gives cornerSide false; any other
     * conductor always gives true. The parameter only chooses which end's points are read: the
     * field of the same name is not changed, and setCornerSide goes by the field.
     */
    public void culcCornerSide(ECCompRectilinear cRect, boolean isDrawSideFirst) {
        if (cRect == null) {
            setCornerSide(false);
            return;
        }
        List<FPoint> list = cRect.getPointsList();
        if (list.size() < 3) {
            setCornerSide(false);
            return;
        }
        FPoint[] points = new FPoint[3];

        if (isDrawSideFirst) {
            points[0] = list.get(0);
            points[1] = list.get(1);
            points[2] = list.get(2);
        } else {
            points[0] = list.get(list.size() - 1);
            points[1] = list.get(list.size() - 2);
            points[2] = list.get(list.size() - 3);
        }

        setCornerSide(true);
    }

    /**
     * Same reapply step as setCornerSide, but it flips the current direction instead of setting
     * it.
     */
    public void switchCornerSide() {
        this.cornerSide = !cornerSide;

        if (activeConductors.size() > 0) {
            if (isDrawSideFirst) {
                FPoint fp = activeConductors.get(0).getFirstPoint();
                setFirstPointPosition(fp.x, fp.y, null);
            } else {
                FPoint fp = activeConductors.get(0).getLastPoint();
                setLastPointPosition(fp.x, fp.y, null);
            }
        }
    }

    public boolean isActiveConductor() {
        return !activeConductors.isEmpty();
    }

    public void setConductorChangeListener(ConductorChangeListener listener) {
        this.listener = listener;
    }

    public List<ECCompRectilinear> getActiveConductors() {
        return activeConductors;
    }

    /**
     * Rectangle selection: for each conductor it collects the vertices inside the bounds. No
     * vertex means the conductor goes to unselectedList. Exactly one vertex selects the
     * neighbourhood around that vertex; two or more select from the first to the last point, which
     * is the whole conductor. For example, a rectangle holding only vertex C of A..E calls
     * setSelectedSegment(C, null, con), giving the selection B, C, D.
     */
    public void performCollision(float left, float upper, float right, float lower) {
        unselectedList.clear();
        sMap.clear();
        List<FPoint> interList = null;
        for (ECCompRectilinear eCon : conductorList) {
            List<FPoint> pList = eCon.getPointsList();
            interList = null;
            for (FPoint p : pList) {
                if (GeneralUtils.checkForCollitionPoint(p.x, p.y, left, upper, right, lower)) {
                    if (interList == null) {
                        interList = new ArrayList<FPoint>(3);
                    }
                    interList.add(p);
                }
            }
            if (interList == null) {
                unselectedList.add(eCon);
            } else if (interList.size() == 1) {
                setSelectedSegment(interList.get(0), null, eCon);
            } else if (interList.size() > 1) {
                setSelectedSegment(eCon.getFirstPoint(), eCon.getLastPoint(), eCon);
            }
        }
        // Pushes every container in sMap onto its conductor and notifies the listener once for the
        // whole pass.
        refreshSelectedConductors();
    }


    /**
     * Returns true as soon as any segment of any conductor in conductorList lies within
     * RECTILINEAR_COLLISION_SIZE of the point; a conductor with fewer than two points has no
     * segment and can never match.
     */
    public boolean checkForSegmentCollision(float checkX, float checkY) {
        for (ECCompRectilinear eCon : conductorList) {
            List<FPoint> pList = eCon.getPointsList();
            for (int i = 0; i < pList.size() - 1; i++) {
                if (GeneralUtils.checkForCollitionPointAndLine(checkX, checkY,
                        pList.get(i).x, pList.get(i).y, pList.get(i + 1).x,
                        pList.get(i + 1).y, RECTILINEAR_COLLISION_SIZE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same hit test as checkForSegmentCollision, but over the given list. It returns the first
     * conductor in list order that has a hit segment, and null for a null list or no hit.
     */
    public ECCompRectilinear getRectiliniarForPoint(float checkX, float checkY, List<ECCompRectilinear>cList) {
        if(cList==null)
            return null;
        for (ECCompRectilinear eCon : cList) {
            List<FPoint> pList = eCon.getPointsList();
            for (int i = 0; i < pList.size() - 1; i++) {
                if (GeneralUtils.checkForCollitionPointAndLine(checkX, checkY,
                        pList.get(i).x, pList.get(i).y, pList.get(i + 1).x,
                        pList.get(i + 1).y, RECTILINEAR_COLLISION_SIZE)) {
                    return eCon;
                }
            }
        }
        return null;
    }

    /**
     * Click selection: each conductor is tested segment by segment, and the first segment near the
     * point becomes an isolated two-point selection. With singleSelection, every conductor after
     * the first hit goes straight to unselectedList, so at most one conductor is selected and the
     * earlier one in conductorList wins.
     */
    public void performCollision(float left, float upper, boolean singleSelection) {
        unselectedList.clear();
        sMap.clear();
        List<FPoint> interList = null;
        boolean singleSelected = false;
        for (ECCompRectilinear eCon : conductorList) {
            if (singleSelected && singleSelection) {
                unselectedList.add(eCon);
                continue;
            }

            List<FPoint> pList = eCon.getPointsList();
            interList = null;
            for (int i = 0; i < pList.size() - 1; i++) {
                if (GeneralUtils.checkForCollitionPointAndLine(left, upper, pList.get(i).x, pList.get(i).y, pList.get(i + 1).x, pList.get(i + 1).y, RECTILINEAR_COLLISION_SIZE)) {
                    if (interList == null) {
                        interList = new ArrayList<FPoint>(2);
                    }
                    // Both ends of the hit segment are stored and the search stops, so only the
                    // first matching segment of a conductor counts even when the click is near
                    // several.
                    interList.add(pList.get(i));
                    interList.add(pList.get(i + 1));
                    break;
                }
            }
            if (interList == null) {
                unselectedList.add(eCon);
            } else {
                // An isolated selection is marked non-moveable; movePoints later widens it into a
                // full neighbourhood before moving anything.
                singleSelected = true;
                setSelectedIsolatedSegment(interList.get(0), interList.get(interList.size() - 1), eCon);
            }
        }
        refreshSelectedConductors();
    }

    /**
     * Compares pMap's stored list for eCon with pList by size and by exact x and y. Both null
     * gives false, only one null gives true, and any differing coordinate gives true.
     */
    private boolean isDifferenceInPoints(List<FPoint> pList, ECCompRectilinear eCon) {
        List<FPoint> oldPoints = pMap.get(eCon);
        if (oldPoints == null || pList == null) {
            if (pList != oldPoints) {
                return true;
            }
        } else if (oldPoints.size() != pList.size()) {
            return true;
        } else {
            for (int i = 0; i < oldPoints.size(); i++) {
                if (oldPoints.get(i).x != pList.get(i).x) {
                    return true;
                }
                if (oldPoints.get(i).y != pList.get(i).y) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Public entry that applies sMap to the conductors and notifies the listener, the same final
     * step that both performCollision variants use.
     */
    public void refreshSelectedConductors() {
        setSelectionToConductorsSMAP(sMap);
        if (listener != null) {
            listener.onConductorChange(this, false);
        }
    }

    /**
     * The parameter shadows the pMap field; each stored list becomes the conductor's selected
     * points, followed by revalidate so the conductor reflects the change.
     */
    private void setSelectionToConductors(HashMap<ECCompRectilinear, List<FPoint>> pMap) {
        if (pMap == null) return;
        for (Map.Entry<ECCompRectilinear, List<FPoint>> entry : pMap.entrySet()) {
            entry.getKey().setSelectedPoints(entry.getValue());
            entry.getKey().revalidate();
        }
    }

    /**
     * Same as setSelectionToConductors, but reads the list from each container's getSelection.
     */
    private void setSelectionToConductorsSMAP(HashMap<ECCompRectilinear, ConductorSelectionContainer> pMap) {
        if (pMap == null) return;
        for (Map.Entry<ECCompRectilinear, ConductorSelectionContainer> entry : pMap.entrySet()) {
            entry.getKey().setSelectedPoints(entry.getValue().getSelection());
            entry.getKey().revalidate();
        }
    }

    /**
     * Refills pList with the points of cList from the index of point1 to the index of point2,
     * inclusive and in list order whatever the argument order. A null point means the start or end
     * of the list. For example, cList A, B, C, D, E with point1 D and point2 B gives indices 3 and
     * 1, which are swapped, and pList becomes B, C, D.
     */
    private void addAllPointsInBetween(List<FPoint> cList, List<FPoint> pList, FPoint point1, FPoint point2) {
        if (cList == null || pList == null) return;
        pList.clear();
        int i1 = 0;
        int i2 = cList.size() - 1;

        // A point missing from cList gives index -1, which sorts below every real index, so the
        // range then runs from the start of the list up to the other point.
        if (point1 != null) {
            i1 = cList.indexOf(point1);
        }
        if (point2 != null) {
            i2 = cList.indexOf(point2);
        }
        int ii1 = i1;
        int ii2 = i2;
        if (ii2 < ii1) {
            ii1 = i2;
            ii2 = i1;
        }
        for (int i = 0; i < cList.size(); i++) {
            if (i < ii1 || i > ii2) {
                continue;
            }
            pList.add(cList.get(i));
        }
    }

    /**
     * For each selected conductor it adds to list the element attached at an end, but only when
     * that end point is inside the selection. Elements already in the list, and those whose
     * getType is 6 or 7, are not added.
     */
    public void addAttachedDataToSelectedConductors(List<ECDataUI> list) {
        if (list == null) return;
        ECDataUI dUI1 = null;
        ECDataUI dUI2 = null;
        List<FPoint> pList = null;
        FPoint point = null;
        for (Map.Entry<ECCompRectilinear, ConductorSelectionContainer> entry : sMap.entrySet()) {
            ECCompRectilinear eCon = entry.getKey();
            pList = entry.getValue().getSelection();
            dUI1 = eCon.getCon1();
            dUI2 = eCon.getCon2();
            if (dUI1 != null && !list.contains(dUI1)) {
                point = eCon.getFirstPoint();
                // Selection membership is tested with equals against the end point, and the loop
                // stops at the first match so an element is added at most once per end.
                for (FPoint fp : pList) {
                    if (fp.equals(point)) {
                        if (dUI1.getType() != ECDataTypes.CONNECTION && dUI1.getType() != ECDataTypes.CONNECTOR) {
                            list.add(dUI1);
                        }
                        break;
                    }
                }
            }
            if (dUI2 != null && !list.contains(dUI2)) {
                point = eCon.getLastPoint();
                for (FPoint fp : pList) {
                    if (fp.equals(point)) {
                        if (dUI2.getType() != ECDataTypes.CONNECTION && dUI2.getType() != ECDataTypes.CONNECTOR) {
                            list.add(dUI2);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Removes from sc every conductor that the most recent performCollision left unhit; sc is
     * changed in place.
     */
    public void removeInactiveConductors(List<ECDataUI> sc) {
        if (sc == null) return;
        for (ECCompRectilinear cons : unselectedList) {
            sc.remove(cons);
        }
    }

    /**
     * Inserts an elbow between p1 and its neighbour p2 when they differ in both x and y. The elbow
     * defaults to (p1.x, p2.y). If that point lies on the line through p2 and p4, it becomes
     * (p2.x, p1.y) instead. Example: p1 (0,0), p2 (10,5), p4 (20,5): (0,5) is in line with p2 and
     * p4, so (10,0) is used and the path is (0,0), (10,0), (10,5), (20,5).
     */
    private boolean createCorner(ECCompRectilinear cRect, ConductorSelectionContainer cCont, FPoint p1, FPoint p2, FPoint p4, int side) {
        if (cRect == null || cCont == null) return false;
        int i1 = cRect.getIndexOfPoint(p1);
        int i2 = cRect.getIndexOfPoint(p2);
        // Both points must belong to the conductor, otherwise nothing is inserted and false is
        // returned.
        if (i1 == -1 || i2 == -1) return false;
        FPoint point = new FPoint();
        // When p1 comes later in the list, the elbow goes before it and becomes the sector end;
        // otherwise it goes after p1 and becomes the sector start. resetSelection reads these
        // values when rebuilding the selection.
        if (i1 > i2) {
            point.set(p1.x, p2.y);
            if (p4 != null) {
                if (GeoUtils.arePointsOnTheSameLine(p2.x, p2.y, point.x, point.y, p4.x, p4.y, 0.001f)) {
                    point.set(p2.x, p1.y);
                }
            }
            // No point is added if the elbow is in line with p1 and p2, which happens when the two
            // already share an axis.
            if (!GeoUtils.arePointsOnTheSameLine(p1.x, p1.y, p2.x, p2.y, point.x, point.y, 0.001f)) {
                cRect.addPointBefore(point, p1);
                cCont.setSectorEnd(point);
                return true;
            }
        } else {
            point.set(p1.x, p2.y);
            if (p4 != null) {
                if (GeoUtils.arePointsOnTheSameLine(p2.x, p2.y, point.x, point.y, p4.x, p4.y, 0.001f)) {
                    point.set(p2.x, p1.y);
                }
            }
            if (!GeoUtils.arePointsOnTheSameLine(p1.x, p1.y, p2.x, p2.y, point.x, point.y, 0.001f)) {
                cRect.addPointNext(point, p1);
                cCont.setSectorStart(point);
                return true;
            }
        }
        return false;
    }

    /**
     * This method only should applied on tested points on the same line
     *
     * @param dx  horizontal displacement of the start point
     * @param dy  vertical displacement of the start point
     * @param cr  given wire
     * @param po1
     * @param po2
     */
    private void snapWirePoint(float dx, float dy, ECCompRectilinear cr, FPoint po1, FPoint po2) {
        // po1 has already been moved by (dx, dy), so (px1, py1) is where it was before. The
        // insertion happens only when po1 and po2 sat on a shared horizontal or vertical line
        // before the move.
        if (cr == null || po1 == null || po2 == null) return;
        int i1 = cr.getIndexOfPoint(po1);
        int i2 = cr.getIndexOfPoint(po2);
        if (i1 == -1 || i2 == -1) return;
        float factorX = 1f;
        float factorY = 1f;
        float px1 = po1.x - dx;
        float py1 = po1.y - dy;

        if (po2.x < po1.x) factorX = -1;
        if (po2.y < po1.y) factorY = -1;

        // Case where the pair used to share y: two points are added one grid step from po1 toward
        // po2 in x, making a vertical jog. Example: po1 moved from (0,0) to (0,10), po2 (30,0),
        // gridX 5: the points (5,10) and (5,0) give the path (0,10), (5,10), (5,0), (30,0).
        if (Math.abs(py1 - po2.y) < 0.001f) {
            FPoint point = new FPoint(factorX * gridX + po1.x, po1.y);
            FPoint pp2 = new FPoint(factorX * gridX + po1.x, po2.y);
            // The insert direction follows list order, so the pair always lands between po1 and
            // po2 and keeps point, pp2 in the order leading from po1 to po2.
            if (i1 < i2) {
                cr.addPointNext(point, po1);
                cr.addPointNext(pp2, point);
            } else {
                cr.addPointBefore(point, po1);
                cr.addPointBefore(pp2, point);
            }
        } else if (Math.abs(px1 - po2.x) < 0.001f) {
            FPoint point = new FPoint(po1.x, factorY * gridY + po1.y);
            FPoint pp2 = new FPoint(po2.x, factorY * gridY + po1.y);
            if (i1 < i2) {
                cr.addPointNext(point, po1);
                cr.addPointNext(pp2, point);
            } else {
                cr.addPointBefore(point, po1);
                cr.addPointBefore(pp2, point);
            }
        }

    }


    /**
     * @param dx  horizontal displacement of the moved point
     * @param dy  vertical displacement of the moved point
     * @param cr  given wire
     * @param m   moved point
     * @param ap  neighbour point, new points are added after it
     * @param bp  neighbour point, new points are added before it
     */
    private void culcWireSnapPoints(float dx, float dy, ECCompRectilinear cr, FPoint m, FPoint ap, FPoint bp) {
        // moveX and moveY mark the axes that moved by more than 0.001. p1n and p2n mark a
        // neighbour that shares y with m, which means a horizontal segment.
        if (cr == null || m == null) return;
        int moveX = 0;
        int moveY = 0;
        int p1n = 0;
        int p2n = 0;

        if (Math.abs(dx) > 0.001f) {
            moveX = 1;
        }
        if (Math.abs(dy) > 0.001f) {
            moveY = 1;
        }

        if (ap != null) {
            if (Math.abs(m.y - ap.y) < 0.001f) {
                p1n = 1;
            }
        }
        if (bp != null) {
            if (Math.abs(bp.y - m.y) < 0.001f) {
                p2n = 1;
            }
        }

        // For x motion, a detour is added only when the neighbour segment would no longer be
        // axis-aligned. The factor is 10 units toward the neighbour's side in y.
        if (ap != null) {
            if (moveX == 1) {
                if (!((p1n == 0 && Math.abs(m.x - ap.x) > 0.001f)
                        || (p1n == 1 && Math.abs(m.y - ap.y) > 0.001f))) {

                } else {
                    float factor = 10;
                    if (ap.y < m.y) {
                        factor = -factor;
                    }

                    // n2 sits at m's old x and n1 at its new x. Example: ap (0,0), m moved from
                    // (0,30) to (10,30) with dx 10: factor -10 gives n2 (0,20) and n1 (10,20), so
                    // the path is (0,0), (0,20), (10,20), (10,30).
                    FPoint n1 = new FPoint(m.x, m.y + factor);
                    FPoint n2 = new FPoint(m.x - dx, m.y + factor);

                    // Both points are inserted right after ap, with n2 last, so the order becomes
                    // ap, n2, n1, m.
                    cr.addPointNext(n1, ap);
                    cr.addPointNext(n2, ap);

                }
            }
            // For y motion the detour is offset in x, 10 units toward ap, and n2 keeps m's old y.
            if (moveY == 1) {
                if (!((p1n == 1 && Math.abs(m.y - ap.y) > 0.001f)
                        || (p1n == 0 && Math.abs(m.x - ap.x) > 0.001f))) {
                    //no motion
                } else {
                    float factor = 10;
                    if (ap.x < m.x) {
                        factor = -factor;
                    }

                    FPoint n1 = new FPoint(m.x + factor, m.y);
                    FPoint n2 = new FPoint(m.x + factor, m.y - dy);
                    // n2 goes after ap first and then n1 after n2, giving ap, n2, n1, m.
                    cr.addPointNext(n2, ap);
                    cr.addPointNext(n1, n2);
                }
            }

        }
        // Mirror of the ap branch for the neighbour that follows m: points go before bp, so the
        // order becomes m, n1, n2, bp.
        if (bp != null) {
            if (moveX == 1) {
                if (!((p2n == 0 && Math.abs(m.x - bp.x) > 0.001f)
                        || (p2n == 1 && Math.abs(m.y - bp.y) > 0.001f))) {

                } else {
                    float factor = 10;
                    if (bp.y < m.y) {
                        factor = -factor;
                    }

                    FPoint n1 = new FPoint(m.x, m.y + factor);
                    FPoint n2 = new FPoint(m.x - dx, m.y + factor);

                    cr.addPointBefore(n2, bp);
                    cr.addPointBefore(n1, n2);
                }
            }
            if (moveY == 1) {
                if (!((p2n == 1 && Math.abs(m.y - bp.y) > 0.001f)
                        || (p2n == 0 && Math.abs(m.x - bp.x) > 0.001f))) {

                } else {
                    float factor = 10;
                    if (bp.x < m.x) {
                        factor = -factor;
                    }

                    FPoint n1 = new FPoint(m.x + factor, m.y);
                    FPoint n2 = new FPoint(m.x + factor, m.y - dy);

                    cr.addPointBefore(n2, bp);
                    cr.addPointBefore(n1, n2);
                }
            }
        }
    }

    /**
     * pArr is a neighbourhood of at least three slots: a selected point, then the next points
     * going outward, with null for gaps. It returns true only when points were inserted; otherwise
     * it may undo part of the move by subtracting (dx, dy) from points that would leave a diagonal
     * segment.
     */
    private boolean valitatePointMotion(float dx, float dy, FPoint[] pArr, ConductorSelectionContainer cc, ECCompRectilinear cr, FPoint alwaysFixPoint) {
        if (pArr == null || cc == null || cr == null) return false;
        if (pArr.length < 1) return false;
        if (pArr[0] == null) return false;
        boolean cornerCreated = false;

        // No middle slot: the outer point is either set, and then checked against pArr[0] for a
        // diagonal, or absent, and then the conductor end is checked against its attachment.
        if (pArr[1] == null) {
            if (pArr[2] != null) {
                // A jog is inserted only when pArr[0] and pArr[2] differ in both x and y; an
                // aligned pair is left as it is.
                if (!(Math.abs(pArr[0].x - pArr[2].x) > 0.001f && Math.abs(pArr[0].y - pArr[2].y) > 0.001f)) {
                } else {
                    snapWirePoint(dx, dy, cr, pArr[0], pArr[2]);
                    cornerCreated = true;
                }
            } else {
                // An end attached at con1 that became diagonal to its next point gets an elbow
                // from createCorner, which takes the point after that as p4; the con2 block below
                // does the same toward the previous point.
                if (cr.isDataCon1()) {
                    FPoint fp = cr.getFirstPoint();
                    if (pArr[0] == fp) {
                        FPoint fp1 = cr.getNextPoint(fp);
                        if (fp1 != null) {
                            if (Math.abs(pArr[0].x - fp1.x) > 0.001f && Math.abs(pArr[0].y - fp1.y) > 0.001f) {
                                cornerCreated = createCorner(cr, cc, pArr[0], fp1, cr.getNextPoint(fp1), 1);
                            }
                        }
                    }
                }
                if (cr.isDataCon2()) {
                    FPoint fp = cr.getLastPoint();
                    if (pArr[0] == fp) {
                        FPoint fp1 = cr.getBeforePoint(fp);
                        if (fp1 != null) {
                            if (Math.abs(pArr[0].x - fp1.x) > 0.001f && Math.abs(pArr[0].y - fp1.y) > 0.001f) {
                                cornerCreated = createCorner(cr, cc, pArr[0], fp1, cr.getBeforePoint(fp1), 1);
                            }
                        }
                    }
                }
            }
        } else {
            // Both flags are true when the point is either end of the conductor, whatever their
            // names suggest.
            FPoint fp1 = cr.getFirstPoint();
            FPoint fp2 = cr.getLastPoint();
            boolean isFirstPoint = pArr[0] == fp1 || pArr[0] == fp2;
            boolean isLastPoint = pArr[2] == fp1 || pArr[2] == fp2;

            //both ends of the segment are wire ends
            if (isFirstPoint && isLastPoint) {
                // A segment whose two ends are both conductor ends has no interior point that
                // could take up the move, so a jog is inserted instead.
                snapWirePoint(dx, dy, cr, pArr[0], pArr[1]);
                cornerCreated = true;
            } else if (Math.abs(pArr[1].x - pArr[2].x) > 0.001f && Math.abs(pArr[1].y - pArr[2].y) > 0.001f) {
                // If the middle and outer points became diagonal, the move of the middle point is
                // undone, and that of the outer point too when it is selected.
                if (cc.isPointInSelection(pArr[2]))
                    pArr[2].set(pArr[2].x - dx, pArr[2].y - dy);
                pArr[1].set(pArr[1].x - dx, pArr[1].y - dy);
            } else if (alwaysFixPoint != null) {
                if (Math.abs(alwaysFixPoint.x - pArr[2].x) > 0.001f && Math.abs(alwaysFixPoint.y - pArr[2].y) > 0.001f) {
                    pArr[2].set(pArr[2].x - dx, pArr[2].y - dy);
                } else if (!(Math.abs(pArr[0].x - pArr[1].x) > 0.001f && Math.abs(pArr[0].y - pArr[1].y) > 0.001f)) {
                    if (cc.isPointInSelection(pArr[2]))
                        pArr[2].set(pArr[2].x - dx, pArr[2].y - dy);
                    pArr[1].set(pArr[1].x - dx, pArr[1].y - dy);
                    if (Math.abs(pArr[0].x - pArr[1].x) > 0.001f && Math.abs(pArr[0].y - pArr[1].y) > 0.001f) {
                        pArr[1].set(pArr[1].x + dx, pArr[1].y + dy);
                    }
                }
            }
        }
        return cornerCreated;
    }

    public void movePoints(float dx, float dy, List<ECDataUI> changeList) {
        // Works on the current selection map, so a selection call must have filled sMap first;
        // changeList is passed through but not used by the overload.
        movePoints(dx, dy, sMap, changeList);
    }

    /**
     * Each map value is used as a displacement, not a target. For every element, the conductors
     * from getConnectionOfSubType(1) get the end attached to that element moved by that offset. A
     * copy of each conductor is put in cList before the move when cList is given, and another copy
     * goes into the returned list after it. A null map gives null.
     */
    public List<ECDataUI> moveContactPointWithMap(HashMap<ECDataUI, FPoint> map, List<ECDataUI> cList) {
        if (map == null) return null;
        List sList = new ArrayList<ECDataUI>();
        for (Map.Entry<ECDataUI, FPoint> entry : map.entrySet()) {

            List<ECDataUI> rectList = entry.getKey().getConnectionOfSubType(ECDataTypes.SUB_TYPE_WIRE);
            if (rectList == null) continue;
            FPoint cPoint = entry.getValue();
            boolean con1 = false;

            for (ECDataUI rect : rectList) {
                ECCompRectilinear crect = (ECCompRectilinear) rect;
                if (cList != null) {
                    cList.add(crect.getCopy());
                }
                // Decides which end of the conductor to move: true when the element is the one
                // attached at con1, so the first point moves, otherwise the last point.
                con1 = crect.isDataConnectedToCon1(entry.getKey());
                moveContactPointOfConductor(cPoint.x, cPoint.y, crect, con1);
                sList.add(crect.getCopy());
            }
        }
        return sList;
    }

    /**
     * Builds a one-off neighbourhood around the chosen end without touching sMap (fastNoMemory
     * true). dontMoveAll keeps the conductor from being moved as a whole, and movePoints then runs
     * on a one-entry map. If the end is not found on the conductor, nothing moves and no listener
     * is called.
     */
    public void moveContactPointOfConductor(float dx, float dy, ECCompRectilinear con, boolean con1Point) {
        if (con == null) return;
        FPoint connectionPoint = null;
        if (con1Point) {
            connectionPoint = con.getFirstPoint();
        } else
            connectionPoint = con.getLastPoint();
        ConductorSelectionContainer cCont = getConductorSelectionContainer(connectionPoint, null, con, true);
        if (cCont != null) {
            cCont.dontMoveAll = true;
            HashMap<ECCompRectilinear, ConductorSelectionContainer> smap = new HashMap<>();
            smap.put(con, cCont);
            movePoints(dx, dy, smap, null);
        }
    }

    public void movePoints(float dx, float dy, HashMap<ECCompRectilinear, ConductorSelectionContainer> map, List<ECDataUI> changeList) {
        // A zero displacement or a null map returns before anything changes, and the listener is
        // not notified.
        if (dx == 0 && dy == 0) return;
        if (map == null) return;

        snapCount = 0;
        Iterator<Map.Entry<ECCompRectilinear, ConductorSelectionContainer>> iterator = map.entrySet().iterator();
        List<FPoint> pList = null;
        float actualDX = dx;
        float actualDY = dy;
        float actualMoveDX = dx;
        float actualMoveDY = dy;
        List<WireSnap> wireList = new ArrayList<>();

        // First pass: moves each selected neighbourhood and collects WireSnap requests in
        // wireList. The second pass after the loop applies them and restores rectilinear form.
        while (iterator.hasNext()) {
            boolean performTemporalySnapSolution = false;
            Map.Entry<ECCompRectilinear, ConductorSelectionContainer> entry = iterator.next();
            ECCompRectilinear con = entry.getKey();
            ConductorSelectionContainer cCont = entry.getValue();
            // A conductor with a temporary end lock is skipped, unless both snap-disable flags are
            // set, which means it is moved as a whole.
            if (!(cCont.snapDisableEP && cCont.snapDisableSP) && (cCont.temporaryLockSP || cCont.temporaryLockEP)) {
                continue;
            }

            // A click selection holds only the two segment ends, so doubled points are removed
            // first and a full neighbourhood is rebuilt from those ends. When map is sMap, the
            // same container object is cleared and refilled, so the reads below see the rebuilt
            // lists.
            if (!cCont.isSegmentMoveable()) {
                cleanTheThirdPointOnConductors(con);
                cCont.setSegmentMoveable(true);
                setSelectedSegment(cCont.getList1()[0], cCont.getList2()[0], con);
            }
            // Each neighbourhood starts with the drag amount; an attached end may replace it
            // below.
            float newDx1 = dx;
            float newDy1 = dy;
            float newDx2 = dx;
            float newDy2 = dy;
            // Each list starts at the selected point nearest the conductor end. Identity
            // comparison with the first and last points tells whether a list is anchored on a real
            // conductor end.
            FPoint[] conF1 = cCont.getListIfNotEmpty1();
            FPoint[] conF2 = cCont.getListIfNotEmpty2();
            FPoint con1Point = ((ECCompRectilinear) entry.getKey()).getFirstPoint();
            FPoint con2Point = ((ECCompRectilinear) entry.getKey()).getLastPoint();
            FPoint contactPoint1 = null;
            FPoint contactPoint2 = null;
            pList = cCont.getSelection();
            boolean moveToContact1 = false;
            boolean moveToContact2 = false;
            if (conF1 != null) {
                if (con1Point == conF1[0]) {
                    contactPoint1 = con1Point;
                } else if (con2Point == conF1[0]) {
                    contactPoint1 = con2Point;
                }
            }
            if (conF2 != null) {
                if (con1Point == conF2[0]) {
                    contactPoint2 = con1Point;
                } else if (con2Point == conF2[0]) {
                    contactPoint2 = con2Point;
                }
            }

            // An attached end follows its element, not the mouse: its displacement becomes the gap
            // from the end to the connection point. Example: connection (50,20) and end (45,20)
            // give newDx1 5 and newDy1 0. A zero gap means the end already sits on its contact,
            // which queues a contact snap below.
            if (con.isDataCon1() && contactPoint1 != null) {
                ECDataUI dUI1 = con.getCon1();
                newDx1 = dUI1.getConnectionPointX() - contactPoint1.x;
                newDy1 = dUI1.getConnectionPointY() - contactPoint1.y;
                if (newDx1 == 0 && newDy1 == 0) {
                    moveToContact1 = true;
                }
            }
            if (con.isDataCon2() && contactPoint2 != null) {
                ECDataUI dUI2 = con.getCon2();
                newDx2 = dUI2.getConnectionPointX() - contactPoint2.x;
                newDy2 = dUI2.getConnectionPointY() - contactPoint2.y;
                if (newDx2 == 0 && newDy2 == 0) {
                    moveToContact2 = true;
                }
            }

            if (pList != null && !performTemporalySnapSolution) {
                int steps = 0;

                // The whole selection translates rigidly when checkIfAllPointsMustMove says so or
                // both snap-disable flags are set; dontMoveAll overrides both.
                boolean allPointsMustMove = checkIfAllPointsMustMove(pList, con, con1Point, con2Point);
                if (cCont.snapDisableEP && cCont.snapDisableSP) {
                    allPointsMustMove = true;
                }
                if (cCont.dontMoveAll)
                    allPointsMustMove = false;

                // A rigid move uses neighbourhood 1's displacement for every point, so an attached
                // end's correction on side 2 is ignored in this branch.
                if (allPointsMustMove) {
                    Iterator<FPoint> fi = pList.iterator();
                    while (fi.hasNext()) {
                        FPoint fep = fi.next();
                        fep.set(fep.x + newDx1, fep.y + newDy1);
                    }
                } else {
                    // Snap hold: when moving in x would leave an attached end on a diagonal, the x
                    // step is added to the container's remainder and suppressed. Once getRemainDX
                    // reaches 20 in magnitude, the current step goes through. With steps of 5 the
                    // first three are held and the fourth moves. The larger signed value of the
                    // two sides is added.
                    if (checkForMotionSnap(conF1, newDx1, 0, con1Point, con2Point, con, cCont)
                            || checkForMotionSnap(conF2, newDx2, 0, con1Point, con2Point, con, cCont)) {
                        //get bigger desplacement for x
                        if (newDx1 > newDx2) {
                            cCont.addToRemainDX(newDx1);
                        } else {
                            cCont.addToRemainDX(newDx2);
                        }
                        if (Math.abs(cCont.getRemainDX()) < 20) {
                            newDx1 = 0;
                            newDx2 = 0;
                        }
                    }
                    // The same hold applies in y, using the container's own y remainder.
                    if (checkForMotionSnap(conF1, 0, newDy1, con1Point, con2Point, con, cCont)
                            || checkForMotionSnap(conF2, 0, newDy2, con1Point, con2Point, con, cCont)) {
                        //get bigger desplacement for y
                        if (newDy1 > newDy2) {
                            cCont.addToRemainDY(newDy1);
                        } else {
                            cCont.addToRemainDY(newDy2);
                        }
                        if (Math.abs(cCont.getRemainDY()) < 20) {
                            newDy1 = 0;
                            newDy2 = 0;
                        }
                    }

                    // x and y are applied in separate calls for each neighbourhood, so
                    // moveCSCListPoints checks alignment along one axis at a time and can queue a
                    // snap for each.
                    if (newDx1 != 0) {
                        moveCSCListPoints(conF1, newDx1, 0, con1Point, con2Point, con, cCont, wireList);
                    }
                    if (newDx2 != 0)
                        moveCSCListPoints(conF2, newDx2, 0, con1Point, con2Point, con, cCont, wireList);

                    if (newDy1 != 0)
                        moveCSCListPoints(conF1, 0, newDy1, con1Point, con2Point, con, cCont, wireList);
                    if (newDy2 != 0)
                        moveCSCListPoints(conF2, 0, newDy2, con1Point, con2Point, con, cCont, wireList);
                }

                // A rigid move carries the ends along with everything else, so no contact snap is
                // queued for it.
                if (allPointsMustMove) {
                    moveToContact1 = false;
                    moveToContact2 = false;
                }
                WireSnap wSnap;
                // Both ends on their contacts queue a type 3 snap, and one end queues a type 1
                // snap with the other point null. The original drag amount is recorded, not the
                // corrected per-end values.
                if (moveToContact1 & moveToContact2) {
                    wSnap = new WireSnap(con1Point, con2Point, con, cCont);
                    wSnap.setType(3);
                    wSnap.setDX(actualDX);
                    wSnap.setDY(actualDY);
                    wireList.add(wSnap);
                } else if (moveToContact1) {
                    wSnap = new WireSnap(con1Point, null, con, cCont);
                    wSnap.setType(1);
                    wSnap.setDX(actualDX);
                    wSnap.setDY(actualDY);
                    wireList.add(wSnap);
                } else if (moveToContact2) {
                    wSnap = new WireSnap(null, con2Point, con, cCont);
                    wSnap.setType(1);
                    wSnap.setDX(actualDX);
                    wSnap.setDY(actualDY);
                    wireList.add(wSnap);
                }
                // Only the snaps queued for this conductor are dropped here; those of conductors
                // handled earlier in the loop are kept.
                if (cCont.snapDisableEP && cCont.snapDisableSP) {
                    Iterator<WireSnap> wi = wireList.iterator();
                    while (wi.hasNext()) {
                        if (wi.next().getWire() == con)
                            wi.remove();
                    }
                }
            }
        }
        Iterator<Map.Entry<ECCompRectilinear, ConductorSelectionContainer>> iterator2 = map.entrySet().iterator();
        HashMap<ConductorSelectionContainer, ECCompRectilinear> resetMap = new HashMap<>();
        // Type 2 snaps that share a parent element are spread onto separate grid offsets before
        // any snap is applied, and each applied snap records its container in resetMap.
        addDisplacementToWireList(wireList);
        performSnapWires(wireList, resetMap);
        while (iterator2.hasNext()) {
            Map.Entry<ECCompRectilinear, ConductorSelectionContainer> entry = iterator2.next();
            ECCompRectilinear con = entry.getKey();
            ConductorSelectionContainer cCont = entry.getValue();
            // where is the live first point object. Its start coordinates are kept before
            // performFixRectilinearForm can pin it to the connection point, so updateLabel
            // receives the size of that correction: a first point at (12,7) pinned to (10,7) gives
            // (-2, 0).
            FPoint where = entry.getKey().getFirstPoint();
            float startX = where.x;
            float startY = where.y;

            // Inserted elbows change the conductor's points, so the container is queued for a new
            // selection and its held snap remainder is discarded.
            if (performFixRectilinearForm(con, cCont)) {
                if (!resetMap.containsKey(cCont)) {
                    resetMap.put(cCont, con);
                }
                cCont.clearRemainDesplacement();
            }
            con.updateLabel(where.x - startX, where.y - startY);
            con.revalidate();
        }
        // Selections are rebuilt only after every conductor is corrected, so each rebuild sees the
        // final point list.
        resetSelection(resetMap);
        if (listener != null) {
            listener.onConductorChange(this, false);
        }

    }


    /**
     * Counts runs of equal consecutive points; a conductor with more than two distinct runs is
     * left alone. Otherwise every repeat after the first point of a run is removed. Example: A, A,
     * B, B has two runs, and the second A and the second B are removed, leaving A, B.
     */
    private void cleanTheThirdPointOnConductors(ECCompRectilinear cr) {
        if (cr == null) return;
        FPoint lastPoint = null;
        List<FPoint> cList = cr.getPointsList();
        if (cList == null) return;
        int doubles = 0;
        for (FPoint fp : cList) {
            if (lastPoint == null) {
                lastPoint = fp;
                doubles++;
            } else {
                if (!lastPoint.equals(fp)) {
                    lastPoint = fp;
                    doubles++;
                }
            }
        }
        if (doubles > 2) return;
        List<FPoint> rList = new ArrayList<>();
        lastPoint = null;
        int foundCount = 0;
        for (FPoint fp : cList) {
            if (lastPoint == null) {
                lastPoint = fp;
                foundCount = 0;
            } else {
                if (lastPoint.equals(fp)) {
                    foundCount++;
                    if (foundCount > 0) {
                        rList.add(fp);
                    }
                } else {
                    lastPoint = fp;
                    foundCount = 0;
                }
            }
        }
        cr.removePoints(rList);
    }

    /**
     * For each selected conductor it first removes collinear middle points, then reinserts any
     * missing elbows. Either change queues the container for a new selection and clears its held
     * remainder.
     */
    public void cleanConductors() {
        HashMap<ConductorSelectionContainer, ECCompRectilinear> resetMap = new HashMap<>();
        for (Map.Entry<ECCompRectilinear, ConductorSelectionContainer> entry : sMap.entrySet()) {
            ECCompRectilinear cr = entry.getKey();
            ConductorSelectionContainer cc = entry.getValue();
            if (deletePointsInTheMiddle(cc, cr)) {
                if (!resetMap.containsKey(cc)) {
                    resetMap.put(cc, cr);
                }
                cc.clearRemainDesplacement();
            }
            if (performFixRectilinearForm(cr, cc)) {
                if (!resetMap.containsKey(cc)) {
                    resetMap.put(cc, cr);
                }
                cc.clearRemainDesplacement();
            }
        }
        resetSelection(resetMap);
    }

    /**
     * New selection ends are chosen in this order: the new start or end set by the snap helpers,
     * then the sector ends set by createCorner, then the first slot of each neighbourhood. If only
     * one side is known, its neighbour on the conductor fills the other. setSelectedSegment then
     * replaces the sMap entry.
     */
    private void resetSelection(HashMap<ConductorSelectionContainer, ECCompRectilinear> resetMap) {
        for (Map.Entry<ConductorSelectionContainer, ECCompRectilinear> ent : resetMap.entrySet()) {
            ConductorSelectionContainer cc = ent.getKey();
            ECCompRectilinear cr = ent.getValue();
            FPoint fStart = cc.getNewStart();
            FPoint fEnd = cc.getNewEnd();
            if (fStart == null)
                fStart = cc.getSectorStart();
            if (fStart == null)
                fStart = cc.getList1()[0];
            if (fEnd == null)
                fEnd = cc.getSectorEnd();
            if (fEnd == null)
                fEnd = cc.getList2()[0];
            if (fStart == null)
                fStart = cr.getBeforePoint(fEnd);
            else if (fEnd == null)
                fEnd = cr.getNextPoint(fStart);
            setSelectedSegment(fStart, fEnd, cr);
        }
    }

    /**
     * Groups the type 2 snaps whose selected end is attached to the same parent element. Each
     * group of two or more is sorted with WireSnapComparator and given step offsets centred on
     * zero, so snapInTheMiddle places their jogs on separate grid lines.
     */
    private void addDisplacementToWireList(List<WireSnap> wsList) {
        if (wsList == null) return;
        List<WireSnap> wList = new ArrayList<>(wsList);

        List<WireSnap> toHandle = new ArrayList<>();
        ECCompRectilinear cr = null;
        ECDataUI con = null;
        WireSnapComparator comp = new WireSnapComparator();

        while (wList.size() > 0) {
            toHandle.clear();
            con = null;
            for (WireSnap ws : wList) {
                cr = ws.getWire();
                if (cr == null) continue;
                if (ws.getType() == 2) {
                    if (con == null) {
                        con = getWireConnectionPointParent(cr, ws.getCSC());
                        comp.setCompareDX(false);
                        // The sort direction comes from the first snap of the group: it is true
                        // when point1 is beyond point2 in both x and y, or in neither.
                        comp.setDirection(!(ws.getPoint1().y > ws.getPoint2().y ^ ws.getPoint1().x > ws.getPoint2().x));
                    }
                    if (con != null) {
                        if (getWireConnectionPointParent(cr, ws.getCSC()) == con)
                            toHandle.add(ws);
                    }
                }
            }
            if (toHandle.size() > 1) {
                Collections.sort(toHandle, comp);
                // Integer division truncates toward zero, so three snaps get -1, 0, 1 and four get
                // -2, -1, 0, 1.
                int offset = -toHandle.size() / 2;

                for (WireSnap ws : toHandle) {
                    ws.setStepDisplacement(offset);
                    offset++;
                }
            }
            // Handled snaps leave the working copy. A pass that finds no parent ends the loop,
            // which also leaves behind type 2 snaps whose end has no parent.
            wList.removeAll(toHandle);
            if (con == null)
                break;
        }
    }

    /**
     * Returns the parent of the element attached at a selected end, checking the first point
     * before the last; null if neither selected end is attached.
     */
    private ECDataUI getWireConnectionPointParent(ECCompRectilinear cr, ConductorSelectionContainer cc) {
        if (cr == null || cc == null) return null;
        List<FPoint> cList = cc.getSelection();
        if (cList.contains(cr.getFirstPoint()) && cr.getCon1() != null) {
            return cr.getCon1().getParent();
        }
        if (cList.contains(cr.getLastPoint()) && cr.getCon2() != null) {
            return cr.getCon2().getParent();
        }

        return null;
    }

    /**
     * First pins each attached end onto its element's connection point. Then, for each pair of
     * neighbours that differ in both x and y (tolerance 0.01), it inserts (f2.x, f1.y) after f1,
     * so the path goes horizontal first and then vertical. Example: (0,0) then (10,5) gains
     * (10,0). The loop runs over a snapshot, so inserted points are not checked again.
     */
    private boolean performFixRectilinearForm(ECCompRectilinear cr, ConductorSelectionContainer cc) {
        if (cr == null || cc == null) return false;
        ECDataUI cd = cr.getCon1();
        if (cd != null) {
            cr.getFirstPoint().set(cd.getConnectionPointX(), cd.getConnectionPointY());
        }
        cd = cr.getCon2();
        if (cd != null) {
            cr.getLastPoint().set(cd.getConnectionPointX(), cd.getConnectionPointY());
        }
        List<FPoint> cList = new ArrayList(cr.getPointsList());
        if (cList == null) return false;
        if (cList.size() <= 1) return false;
        FPoint f1;
        FPoint f2;
        boolean newPoint = false;
        for (int i = 0; i < cList.size() - 1; i++) {
            f1 = cList.get(i);
            f2 = cList.get(i + 1);
            if (GeoUtils.pointsHaveSameX(f1, f2, 0.01f) || GeoUtils.pointsHaveSameY(f1, f2, 0.01f)) {
                continue;
            } else {
                cr.addPointNext(new FPoint(f2.x, f1.y), f1);
                newPoint = true;
            }
        }
        return newPoint;
    }

    /**
     * Runs each queued snap by type: 1 snapCreateSingleCorner, 2 snapInTheMiddle, 3 createCorners,
     * 4 createSingleCorner. Other types are ignored. Each successful snap registers its container
     * in resetMap only once.
     */
    private boolean performSnapWires(List<WireSnap> wireList, HashMap<ConductorSelectionContainer, ECCompRectilinear> resetMap) {
        if (wireList == null) return false;
        boolean changed = false;

        for (WireSnap wSnap : wireList) {
            switch (wSnap.getType()) {
                case 1:
                    if (snapCreateSingleCorner(wSnap)) {
                        if (resetMap != null) {
                            if (!resetMap.containsKey(wSnap.getCSC()))
                                resetMap.put(wSnap.getCSC(), wSnap.getWire());
                        }
                        changed = true;
                    }
                    break;
                case 2:
                    if (snapInTheMiddle(wSnap)) {
                        if (resetMap != null) {
                            if (!resetMap.containsKey(wSnap.getCSC()))
                                resetMap.put(wSnap.getCSC(), wSnap.getWire());
                        }
                        changed = true;
                    }
                    break;
                case 3:
                    if (createCorners(wSnap)) {
                        if (resetMap != null) {
                            if (!resetMap.containsKey(wSnap.getCSC()))
                                resetMap.put(wSnap.getCSC(), wSnap.getWire());
                        }
                        changed = true;
                    }
                    break;
                case 4:
                    if (createSingleCorner(wSnap)) {
                        if (resetMap != null) {
                            if (!resetMap.containsKey(wSnap.getCSC()))
                                resetMap.put(wSnap.getCSC(), wSnap.getWire());
                        }
                        changed = true;
                    }
                    break;
            }
        }

        return changed;
    }

    /**
     * For an end resting on its contact, an elbow is inserted between that end and its neighbour.
     * When the drag had x movement it takes the neighbour's x and the end's y. With only y
     * movement it takes the end's x and the neighbour's y. Example: end (0,0) and next (10,8) with
     * x movement give (10,0).
     */
    private boolean snapCreateSingleCorner(WireSnap ws) {
        FPoint p1 = ws.getPoint1();
        FPoint p2 = ws.getPoint2();

        if (p1 == null && p2 == null) return false;
        ECCompRectilinear cr = ws.getWire();
        if (cr == null) return false;

        if (p1 != null) {
            FPoint pn = cr.getNextPoint(p1);
            FPoint pp = new FPoint();
            FPoint p2n = new FPoint();
            if (ws.getDX() != 0) {
                pp.setX(pn.x);
                pp.setY(p1.y);
            } else if (ws.getDY() != 0) {
                pp.setY(pn.y);
                pp.setX(p1.x);
            }
            cr.addPointNext(pp, p1);
            // The new selection is the segment from the elbow to the old neighbour, which is the
            // part that can still move.
            ws.getCSC().setNewStart(pp);
            ws.getCSC().setNewEnd(pn);
        } else {
            FPoint pb = cr.getBeforePoint(p2);
            FPoint pp = new FPoint();
            if (ws.getDX() != 0) {
                pp.setX(pb.x);
                pp.setY(p2.y);
            } else if (ws.getDY() != 0) {
                pp.setY(pb.y);
                pp.setX(p2.x);
            }
            cr.addPointBefore(pp, p2);
            ws.getCSC().setNewStart(pb);
            ws.getCSC().setNewEnd(pp);
        }

        return true;
    }

    /**
     * The two points must differ in both axes. The jog x is the midpoint x truncated to a grid
     * multiple plus stepDisplacement grid steps. Example: p1 (0,0), p2 (23,10), gridX 5, step 1:
     * 11.5 / 5 is 2.3, truncated to 2, times 5 is 10, plus 5 gives 15, so the points are (15,0)
     * and (15,10). The int cast truncates toward zero, so -11.5 gives -10.
     */
    private boolean snapInTheMiddle(WireSnap ws) {
        FPoint p1 = ws.getPoint1();
        FPoint p2 = ws.getPoint2();

        if (p1 == null || p2 == null) return false;
        ECCompRectilinear cr = ws.getWire();
        if (cr == null) return false;

        if (GeoUtils.pointsHaveSameX(p1, p2, 0.001f) || GeoUtils.pointsHaveSameY(p1, p2, 0.001f))
            return false;

        FPoint pp = new FPoint((int) (((p1.x + ((p2.x - p1.x) / 2)) / gridX)) * gridX + (ws.getStepDisplacement() * gridX), p1.y);
        FPoint pp2 = new FPoint((int) (((p1.x + ((p2.x - p1.x) / 2)) / gridX)) * gridX + (ws.getStepDisplacement() * gridX), p2.y);

        // The jog pair is inserted next to whichever of p1 or p2 is a conductor end, in the order
        // that joins the end first through pp. If neither is an end, nothing changes and false is
        // returned.
        if (p1 == cr.getLastPoint()) {
            cr.addPointBefore(pp2, p1);
            cr.addPointBefore(pp, p1);
            ws.getCSC().setNewStart(pp);
            ws.getCSC().setNewEnd(p1);
        } else if (p1 == cr.getFirstPoint()) {
            cr.addPointNext(pp2, p1);
            cr.addPointNext(pp, p1);
            ws.getCSC().setNewStart(p1);
            ws.getCSC().setNewEnd(pp);
        } else if (p2 == cr.getLastPoint()) {
            cr.addPointBefore(pp2, p2);
            cr.addPointBefore(pp, p2);
            ws.getCSC().setNewStart(pp);
            ws.getCSC().setNewEnd(p2);
        } else if (p2 == cr.getFirstPoint()) {
            cr.addPointNext(pp2, p2);
            cr.addPointNext(pp, p2);
            ws.getCSC().setNewStart(p2);
            ws.getCSC().setNewEnd(pp);
        } else {
            return false;
        }

        return true;
    }

    /**
     * p2 is the attached conductor end and p1 the moved point next to it. For x motion, a
     * horizontal run is put one grid step from p1 toward p2 in y, through (p1.x, cx) and (p2.x,
     * cx). Example: p1 (20,30), p2 (0,0), gridY 5 give cx 25, so the points are (20,25) and
     * (0,25). y motion mirrors this in x.
     */
    private boolean createSingleCorner(WireSnap ws) {
        FPoint p1 = ws.getPoint1();
        FPoint p2 = ws.getPoint2();

        if (p1 == null || p2 == null) return false;
        ECCompRectilinear cr = ws.getWire();
        if (cr == null) return false;
        float cx = 0;
        FPoint pn = null;
        FPoint pp2 = null;

        if (ws.getDX() != 0) {
            if (p1.y > p2.y) {
                cx = p1.y - gridY;
            } else {
                cx = p1.y + gridY;
            }
            pn = new FPoint(p1.x, cx);
            pp2 = new FPoint(p2.x, cx);

            // List order decides the side of insertion, so the new pair always lies between p1 and
            // p2. The new selection is p1 with its neighbour on the side away from the inserted
            // pair.
            if (cr.getIndexOfPoint(p1) > cr.getIndexOfPoint(p2)) {
                cr.addPointBefore(pp2, p1);
                cr.addPointBefore(pn, p1);
                ws.getCSC().setNewStart(p1);
                ws.getCSC().setNewEnd(cr.getNextPoint(p1));
            } else {
                cr.addPointNext(pp2, p1);
                cr.addPointNext(pn, p1);
                ws.getCSC().setNewStart(cr.getBeforePoint(p1));
                ws.getCSC().setNewEnd(p1);
            }

        } else if (ws.getDY() != 0) {
            if (p1.x > p2.x) {
                cx = p1.x - gridX;
            } else {
                cx = p1.x + gridX;
            }
            pn = new FPoint(cx, p1.y);
            pp2 = new FPoint(cx, p2.y);

            if (cr.getIndexOfPoint(p1) > cr.getIndexOfPoint(p2)) {
                cr.addPointBefore(pp2, p1);
                cr.addPointBefore(pn, p1);
                ws.getCSC().setNewStart(p1);
                ws.getCSC().setNewEnd(cr.getNextPoint(p1));
            } else {
                cr.addPointNext(pp2, p1);
                cr.addPointNext(pn, p1);
                ws.getCSC().setNewStart(cr.getBeforePoint(p1));
                ws.getCSC().setNewEnd(p1);
            }
        }
        return true;
    }


    /**
     * Both ends rest on contacts, so the middle of the wire is pushed out by a four-point detour
     * after p1. Example: p1 (0,0), p2 (0,50), DX 10, gridY 5 insert (0,5), (10,5), (10,45),
     * (0,45), and the selection becomes the shifted leg from (10,5) to (10,45).
     */
    private boolean createCorners(WireSnap ws) {
        FPoint p1 = ws.getPoint1();
        FPoint p2 = ws.getPoint2();

        if (p1 == null || p2 == null) return false;
        ECCompRectilinear cr = ws.getWire();
        if (cr == null) return false;
        FPoint pp1 = null;
        FPoint pp2 = null;
        FPoint pp3 = null;

        if (GeoUtils.pointsHaveSameX(p1, p2, 0.001f)) {
            if (ws.getDX() != 0) {
                if (p1.y < p2.y) {
                    pp1 = new FPoint(p1.x, p1.y + gridY);
                    pp2 = new FPoint(p1.x + ws.getDX(), p1.y + gridY);
                    pp3 = new FPoint(p2.x + ws.getDX(), p2.y - gridY);
                    // Each point is inserted directly after p1, so adding them from the far end to
                    // the near end leaves them in path order.
                    cr.addPointNext(new FPoint(p2.x, p2.y - gridY), p1);
                    cr.addPointNext(pp3, p1);
                    cr.addPointNext(pp2, p1);
                    cr.addPointNext(pp1, p1);
                    ws.getCSC().setNewStart(pp2);
                    ws.getCSC().setNewEnd(pp3);
                } else {
                    pp1 = new FPoint(p1.x, p1.y - gridY);
                    pp2 = new FPoint(p1.x + ws.getDX(), p1.y - gridY);
                    pp3 = new FPoint(p2.x + ws.getDX(), p2.y + gridY);
                    cr.addPointNext(new FPoint(p2.x, p2.y + gridY), p1);
                    cr.addPointNext(pp3, p1);
                    cr.addPointNext(pp2, p1);
                    cr.addPointNext(pp1, p1);
                    ws.getCSC().setNewStart(pp2);
                    ws.getCSC().setNewEnd(pp3);
                }
                return true;
            }
        } else if (GeoUtils.pointsHaveSameY(p1, p2, 0.001f)) {
            // Ends that share y need y motion, and the detour then offsets by gridX. Ends aligned
            // on neither axis, or a drag with no part along the needed axis, return false with no
            // change.
            if (ws.getDY() != 0) {
                if (p1.x < p2.x) {
                    pp1 = new FPoint(p1.x + gridX, p1.y);
                    pp2 = new FPoint(p1.x + gridX, p1.y + ws.getDY());
                    pp3 = new FPoint(p2.x - gridX, p1.y + ws.getDY());
                    cr.addPointNext(new FPoint(p2.x - gridX, p2.y), p1);
                    cr.addPointNext(pp3, p1);
                    cr.addPointNext(pp2, p1);
                    cr.addPointNext(pp1, p1);
                    ws.getCSC().setNewStart(pp2);
                    ws.getCSC().setNewEnd(pp3);
                } else {
                    pp1 = new FPoint(p1.x - gridX, p1.y);
                    pp2 = new FPoint(p1.x - gridX, p1.y + ws.getDY());
                    pp3 = new FPoint(p2.x + gridX, p1.y + ws.getDY());
                    cr.addPointNext(new FPoint(p2.x + gridX, p2.y), p1);
                    cr.addPointNext(pp3, p1);
                    cr.addPointNext(pp2, p1);
                    cr.addPointNext(pp1, p1);
                    ws.getCSC().setNewStart(pp2);
                    ws.getCSC().setNewEnd(pp3);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only a selection that covers every point can move rigidly. It does so when the conductor is
     * unattached, or when each attached end is away from its connection point (tolerance 0.001).
     * Any attached end sitting on its contact gives false.
     */
    private boolean checkIfAllPointsMustMove(List<FPoint> selectionList, ECCompRectilinear cr, FPoint con1Point, FPoint con2Point) {
        boolean allPointsMustMove = false;
        if (selectionList.size() == cr.getPointsList().size()) {
            ECDataUI dUI1 = cr.getCon1();
            ECDataUI dUI2 = cr.getCon2();
            if (dUI1 == null && dUI2 == null) {
                allPointsMustMove = true;
            } else if (dUI1 == null) {
                if (!GeoUtils.pointOnTheSameSpot(con2Point, new FPoint(dUI2.getConnectionPointX(), dUI2.getConnectionPointY()), 0.001)) {
                    allPointsMustMove = true;
                }
            } else if (dUI2 == null) {
                if (!GeoUtils.pointOnTheSameSpot(con1Point, new FPoint(dUI1.getConnectionPointX(), dUI1.getConnectionPointY()), 0.001)) {
                    allPointsMustMove = true;
                }
            } else {
                FPoint cPoint2 = new FPoint(dUI2.getConnectionPointX(), dUI2.getConnectionPointY());
                FPoint cPoint1 = new FPoint(dUI1.getConnectionPointX(), dUI1.getConnectionPointY());

                if (!GeoUtils.pointOnTheSameSpot(con2Point, cPoint2, 0.001) && !GeoUtils.pointOnTheSameSpot(con1Point, cPoint1, 0.001))
                    allPointsMustMove = true;
            }
        }
        return allPointsMustMove;
    }


    /**
     * Checks, without moving anything, whether the move would hold back. The non-null points are
     * packed to the front, then consecutive pairs are checked: applying the move to a copy of p1
     * must break its alignment with p2 on the other axis, and p2 must be an attached end. Example:
     * dx 5 with p1 (10,0) and an attached end p2 (10,20) returns true; the horizontal pair (0,20),
     * (10,20) returns false.
     */
    private boolean checkForMotionSnap(FPoint[] snapList, float dx, float dy, FPoint dUI1, FPoint dUI2, ECCompRectilinear con, ConductorSelectionContainer cCont) {
        if (snapList == null) return false;
        FPoint[] compSnapList = new FPoint[snapList.length];
        int valIndxe = 0;
        for (int i = 0; i < snapList.length; i++) {
            if (snapList[i] != null) {
                compSnapList[valIndxe] = snapList[i];
                valIndxe++;
            }
        }
        FPoint p1 = null;
        FPoint p2 = null;
        FPoint p3 = null;


        for (int i = 0; i < compSnapList.length; i++) {
            p1 = compSnapList[i];
            if (p1 == null) {
                return false;
            } else {
                if (i < compSnapList.length - 1) {
                    if (dx != 0) {
                        p2 = compSnapList[i + 1];
                        // A list with a single point never causes a hold: a point with a neighbour
                        // returns false, and one without finds a null p2.
                        if (valIndxe == 1) {
                            p3 = con.getBeforePoint(p1);
                            if (p3 == null)
                                p3 = con.getNextPoint(p1);
                            if (p3 == null) {
                            } else {
                                return false;
                            }
                        }
                        if (p2 == null)
                            return false;
                        else {
                            FPoint mp1 = p1.getCopy();
                            FPoint mp2 = p2.getCopy();
                            mp1.set(mp1.x + dx, mp1.y + dy);
                            if (GeoUtils.pointsHaveSameY(mp1, mp2, 0.001)) return false;

                            if (dUI1 == p2) {
                                if (con.isDataCon1()) {
                                    return true;
                                }
                            } else if (dUI2 == p2) {
                                if (con.isDataCon2()) {
                                    return true;
                                }
                            }
                        }
                    } else if (dy != 0) {
                        p2 = compSnapList[i + 1];
                        if (valIndxe == 1) {
                            p3 = con.getBeforePoint(p1);
                            if (p3 == null)
                                p3 = con.getNextPoint(p1);
                            if (p3 == null) {
                            } else {
                                return false;
                            }
                        }
                        if (p2 == null)
                            return false;
                        else {
                            FPoint mp1 = p1.getCopy();
                            FPoint mp2 = p2.getCopy();
                            mp1.set(mp1.x + dx, mp1.y + dy);
                            if (GeoUtils.pointsHaveSameX(mp1, mp2, 0.001)) return false;
                            if (dUI1 == p2) {
                                if (con.isDataCon1()) {
                                    return true;
                                }
                            } else if (dUI2 == p2) {
                                if (con.isDataCon2()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Moves the neighbourhood point by point, starting from the selected one. After each point is
     * moved, it stops when the move keeps it aligned with the next point, so the rest of the chain
     * stays put. Example: a (10,0), b (10,20), c (30,20), dx 5: a goes to (15,0), is no longer
     * aligned with b, b goes to (15,20) and is still aligned with c, so it stops.
     */
    private void moveCSCListPoints(FPoint[] snapList, float dx, float dy, FPoint dUI1, FPoint dUI2, ECCompRectilinear con, ConductorSelectionContainer cCont, List<WireSnap> wireList) {
        if (snapList == null) return;

        FPoint[] compSnapList = new FPoint[snapList.length];
        int valIndxe = 0;
        for (int i = 0; i < snapList.length; i++) {
            if (snapList[i] != null) {
                compSnapList[valIndxe] = snapList[i];
                valIndxe++;
            }
        }
        FPoint p1 = null;
        FPoint p2 = null;
        FPoint p3 = null;
        WireSnap wSnap = null;

        for (int i = 0; i < compSnapList.length; i++) {
            p1 = compSnapList[i];
            if (p1 == null) {
                return;
            } else {
                p1.set(p1.x + dx, p1.y + dy);
                if (i < compSnapList.length - 1) {
                    if (dx != 0) {
                        p2 = compSnapList[i + 1];
                        // A single selected point cannot take the move along its neighbours, so a
                        // type 2 snap between it and an adjacent conductor point is queued,
                        // preferring the point before it.
                        if (valIndxe == 1) {
                            p3 = con.getBeforePoint(p1);
                            if (p3 == null)
                                p3 = con.getNextPoint(p1);
                            if (p3 == null) {

                            } else {
                                wSnap = new WireSnap(p1, p3, con, cCont);
                                wSnap.setType(2);
                                wSnap.setDX(dx);
                                wSnap.setDY(dy);
                                checkForWireSnapDuplicateAndAdd(wSnap, wireList);
                            }
                        }

                        if (p2 == null)
                            return;
                        else {
                            if (GeoUtils.pointsHaveSameY(p1, p2, 0.001))
                                return;
                            // An attached conductor end is never moved here; a type 4 snap is
                            // queued instead, and the walk ends so the end keeps its contact.
                            if (dUI1 == p2) {
                                if (con.isDataCon1()) {
                                    wSnap = new WireSnap(p1, dUI1, con, cCont);
                                    wSnap.setType(4);
                                    wSnap.setDX(dx);
                                    wSnap.setDY(dy);
                                    checkForWireSnapDuplicateAndAdd(wSnap, wireList);
                                    return;
                                }
                            } else if (dUI2 == p2) {
                                if (con.isDataCon2()) {
                                    wSnap = new WireSnap(p1, dUI2, con, cCont);
                                    wSnap.setType(4);
                                    wSnap.setDX(dx);
                                    wSnap.setDY(dy);
                                    checkForWireSnapDuplicateAndAdd(wSnap, wireList);
                                    return;
                                }
                            }
                        }
                    } else if (dy != 0) {
                        p2 = compSnapList[i + 1];
                        if (valIndxe == 1) {
                            p3 = con.getBeforePoint(p1);
                            if (p3 == null)
                                p3 = con.getNextPoint(p1);
                            if (p3 == null) {

                            } else {
                                wSnap = new WireSnap(p1, p3, con, cCont);
                                wSnap.setType(2);
                                wSnap.setDX(dx);
                                wSnap.setDY(dy);
                                checkForWireSnapDuplicateAndAdd(wSnap, wireList);
                            }
                        }

                        if (p2 == null)
                            return;
                        else {
                            if (GeoUtils.pointsHaveSameX(p1, p2, 0.001))
                                return;
                            if (dUI1 == p2) {
                                if (con.isDataCon1()) {
                                    wSnap = new WireSnap(p1, dUI1, con, cCont);
                                    wSnap.setType(4);
                                    wSnap.setDX(dx);
                                    wSnap.setDY(dy);
                                    checkForWireSnapDuplicateAndAdd(wSnap, wireList);
                                    return;
                                }
                            } else if (dUI2 == p2) {
                                if (con.isDataCon2()) {
                                    wSnap = new WireSnap(p1, dUI2, con, cCont);
                                    wSnap.setType(4);
                                    wSnap.setDX(dx);
                                    wSnap.setDY(dy);
                                    checkForWireSnapDuplicateAndAdd(wSnap, wireList);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * wireSnapEquals decides duplicates, and the snap queued first is kept.
     */
    private void checkForWireSnapDuplicateAndAdd(WireSnap toAdd, List<WireSnap> wireList) {
        if (toAdd == null || wireList == null) return;
        for (WireSnap ws : wireList) {
            if (ws.wireSnapEquals(toAdd))
                return;
        }
        wireList.add(toAdd);
    }

    /**
     * Collinear middle points are removed from the selection before they are removed from the
     * conductor, so the container never holds deleted points. It returns true whenever at least
     * one middle point exists.
     */
    public boolean deletePointsInTheMiddle(ConductorSelectionContainer cc, ECCompRectilinear cr) {
        if (cc == null || cr == null) return false;
        List<FPoint> mList = getAllPointsInTheMiddle(cr);
        if (mList == null) return false;
        FPoint fp1 = null;
        FPoint fp2 = null;
        int safetyStop = 0;

        FPoint cp1 = cc.getControlPoint1();
        while (fp1 == null) {
            if (!mList.contains(cp1)) {
                fp1 = cp1;
            } else
                cp1 = cr.getBeforePoint(cp1);

            if (cp1 == null)
                break;
            safetyStop++;
            if (safetyStop > 100)
                break;

        }
        safetyStop = 0;
        FPoint cp2 = cc.getControlPoint2();
        while (fp2 == null) {
            if (!mList.contains(cp2)) {
                fp2 = cp2;
            } else
                cp2 = cr.getNextPoint(cp2);

            if (cp2 == null)
                break;
            safetyStop++;
            if (safetyStop > 100)
                break;

        }

        for (FPoint rem : mList) {
            cc.removeFromSelection(rem);
        }


        cr.removePoints(mList);

        // fp1 and fp2 become the new start and end that resetSelection checks before any other
        // source.
        cc.setNewEnd(fp2);
        cc.setNewStart(fp1);
        return true;
    }

    /**
     * Scans every triple of neighbours and collects the middle one when the three lie on a line
     * (tolerance 0.01). Collinearity is judged against the original neighbours, so in a run of
     * four collinear points both inner ones are collected. Example: (0,0), (5,0), (10,0), (10,5)
     * gives [(5,0)]. It returns null, not an empty list, when nothing is found or there are fewer
     * than three points.
     */
    public List<FPoint> getAllPointsInTheMiddle(ECCompRectilinear cr) {
        if (cr == null) return null;
        List<FPoint> rList = null;
        FPoint fp1 = null;
        FPoint fp2 = null;
        FPoint fp3 = null;
        List<FPoint> pList = cr.getPointsList();
        for (int i = 0; i < pList.size() - 2; i++) {
            fp1 = pList.get(i);
            fp2 = pList.get(i + 1);
            fp3 = pList.get(i + 2);

            if (rList != null) {
                if (rList.contains(fp2))
                    continue;
            }
            if (GeoUtils.arePointsOnTheSameLine(fp1.x, fp1.y, fp2.x, fp2.y, fp3.x, fp3.y, 0.01)) {
                if (rList == null) {
                    rList = new ArrayList<FPoint>(2);
                }
                rList.add(fp2);
            }

        }
        return rList;
    }

    /**
     * Checks the three points of rect at the end being drawn (the first end when first is true,
     * else the last), comparing their alignment before and after the end point is moved by
     * (dx, dy). When a straight tail is broken, every conductor's end is spread along the line.
     * When a bent tail becomes straight, every conductor's end is set relative to its neighbour.
     */
    private void calGroupWireSnap(float dx, float dy, ECCompRectilinear rect, boolean first) {
        if (rect == null) return;
        List<FPoint> pList = rect.getPointsList();
        if (pList.size() < 3) return;
        FPoint endPoint = first ? pList.get(0) : pList.get(pList.size() - 1);
        FPoint p2 = first ? pList.get(1) : pList.get(pList.size() - 2);
        FPoint p3 = first ? pList.get(2) : pList.get(pList.size() - 3);
        boolean alligned = false;
        boolean alligned2 = false;
        alligned = GeoUtils.arePointsOnTheSameLine(endPoint.x, endPoint.y, p2.x, p2.y, p3.x, p3.y, 0.001f);
        alligned2 = GeoUtils.arePointsOnTheSameLine(endPoint.x + dx, endPoint.y + dy, p2.x, p2.y, p3.x, p3.y, 0.001f);


        if (alligned) {
            if (alligned2) {
                //still alligned;
            } else {
                // The horizontal case applies when GeneralUtils.floatsEquals reports that the
                // three x values are not all equal; topAlign only selects the sort order.
                if (!GeneralUtils.floatsEquals(endPoint.x, p2.x, p3.x, 0.001f)) {
                    float idx = 0;
                    float factor = gridX;
                    float topAlign = 1;//for the new points on both side of main point
                    if (endPoint.x < p3.x) {
                        topAlign = -1;
                    }
                    ArrayList<ECCompRectilinear> cList = (ArrayList<ECCompRectilinear>) conductorList.clone();//need to create a copy for the sorting
                    if (topAlign == -1)
                        //the new position will go on top of the other
                        Collections.sort(cList, new ECDataRectaliniarComparatorPosition(false, dy > 0));
                    else
                        Collections.sort(cList, new ECDataRectaliniarComparatorPosition(false, dy < 0));//the new position will go under the other

                    // idx starts at 0, so the first conductor in sorted order keeps its x and each
                    // next one shifts one more grid step: with gridX 5 the offsets are 0, 5, 10.
                    for (ECCompRectilinear rec : cList) {
                        FPoint tP = first ? rec.getFirstPoint() : rec.getLastPoint();
                        setEndPointPositionWireDraw(first, tP.x + (idx * factor), endPoint.y, rec);
                        idx++;
                    }
                } else {
                    //alligned vertically
                    float idx = 0;
                    float factor = gridY;
                    float topAlign = 1;//for the new points on both side of main point
                    if (endPoint.y < p3.y) {
                        topAlign = -1;
                    }
                    ArrayList<ECCompRectilinear> cList = (ArrayList<ECCompRectilinear>) conductorList.clone();//need to create a copy for the sorting
                    if (topAlign == -1)
                        //the new position will go on top of the other
                        Collections.sort(cList, new ECDataRectaliniarComparatorPosition(true, dx > 0));
                    else
                        Collections.sort(cList, new ECDataRectaliniarComparatorPosition(true, dx < 0));//the new position will go under the other

                    for (ECCompRectilinear rec : cList) {
                        FPoint tP = first ? rec.getFirstPoint() : rec.getLastPoint();
                        setEndPointPositionWireDraw(first, endPoint.x, tP.y + (idx * factor), rec);
                        idx++;
                    }
                }
            }
        } else {
            if (alligned2) {
                //now alligned
                if (!GeneralUtils.floatsEquals(endPoint.x + dx, p2.x, p3.x, 0.001f)) {//aligning horizontally
                    // The new end is set from the point next to the end, with the drag
                    // subtracted, so each conductor keeps its own offset while the group lines up
                    // on the reference end's x.
                    for (ECCompRectilinear rec : conductorList) {
                        FPoint preEndPoint = first ? rec.getNextPoint(rec.getFirstPoint()) : rec.getBeforePoint(rec.getLastPoint());
                        setEndPointPositionWireDraw(first, endPoint.x, preEndPoint.y - dy, rec);
                    }
                } else {//aligning vertically
                    for (ECCompRectilinear rec : conductorList) {
                        FPoint preEndPoint = first ? rec.getNextPoint(rec.getFirstPoint()) : rec.getBeforePoint(rec.getLastPoint());
                        setEndPointPositionWireDraw(first, preEndPoint.x - dx, endPoint.y, rec);
                    }
                }
            }
        }
    }

    /**
     * The reference is cRect, or the first conductor when cRect is null, and it needs at least two
     * points. A two-point reference first gets its midpoint inserted twice after the first point,
     * giving it an elbow to bend. The displacement from the reference's first point to (x, y) is
     * then applied to every conductor's first point. Example: first (0,0), last (20,10), target
     * (4,0): (10,5) is inserted twice and every first point moves by (4, 0).
     */
    public void setFirstPointPosition(float x, float y, ECCompRectilinear cRect) {
        if (conductorList.size() > 0) {
            ECCompRectilinear index = cRect;
            if (index == null) {
                index = conductorList.get(0);
            }
            List<FPoint> pList = index.getPointsList();
            if (pList.size() < 2) {
                return;
            }
            FPoint ep = index.getFirstPoint();

            if (pList.size() < 3) {
                FPoint ep2 = index.getLastPoint();
                FPoint fp = new FPoint(ep.x + (ep2.x - ep.x) / 2, ep.y + (ep2.y - ep.y) / 2);
                index.addPointNext(fp.getCopy(), ep);
                index.addPointNext(fp, ep);
            }
            float dx = x - ep.x;
            float dy = y - ep.y;
            // Runs before the per-conductor moves and may already reposition the first ends; it
            // inspects the reference's first three points.
            calGroupWireSnap(dx, dy, index, true);
            for (ECCompRectilinear rec : conductorList) {
                FPoint fp = rec.getFirstPoint();
                setFirstPointPositionWireDraw(fp.x + dx, fp.y + dy, rec);
            }
            if (listener != null) {
                listener.onConductorChange(this, false);
            }
        }
    }

    /**
     * Mirror of setFirstPointPosition for the last point: a two-point reference gains its midpoint
     * twice after the first point, which puts the elbow just before the last point.
     */
    public void setLastPointPosition(float x, float y, ECCompRectilinear cRect) {
        if (conductorList.size() > 0) {
            ECCompRectilinear index = cRect;
            if (index == null) {
                index = conductorList.get(0);
            }
            List<FPoint> sList = index.getPointsList();
            if (sList.size() < 2) {
                return;
            }
            FPoint ep = index.getLastPoint();

            if (sList.size() < 3) {
                FPoint ep2 = index.getFirstPoint();
                FPoint fp = new FPoint(ep2.x + (ep.x - ep2.x) / 2, ep2.y + (ep.y - ep2.y) / 2);
                index.addPointNext(fp.getCopy(), ep2);
                index.addPointNext(fp, ep2);
            }
            float dx = x - ep.x;
            float dy = y - ep.y;
            calGroupWireSnap(dx, dy, index, false);
            for (ECCompRectilinear rec : conductorList) {
                FPoint fp = rec.getLastPoint();
                setLastPointPositionWireDraw(fp.x + dx, fp.y + dy, rec);
            }
            if (listener != null) {
                listener.onConductorChange(this, false);
            }
        }
    }

    /** setFirstPointPositionWireDraw when first is true, else setLastPointPositionWireDraw. */
    private void setEndPointPositionWireDraw(boolean first, float x, float y, ECCompRectilinear cRect) {
        if (first) setFirstPointPositionWireDraw(x, y, cRect);
        else setLastPointPositionWireDraw(x, y, cRect);
    }

    /**
     * With at least three points it moves the first point and repositions the second, so both
     * touching segments stay axis-aligned. Example: p1 set to (0,0) and p3 (20,30) put p2 at
     * (20,0) when cornerSide is true and at (0,30) when it is false.
     */
    private void setFirstPointPositionWireDraw(float x, float y, ECCompRectilinear cRect) {
        List<FPoint> pList = cRect.getPointsList();
        if (pList.size() > 2) {
            FPoint p3 = pList.get(2);
            FPoint p2 = pList.get(1);
            FPoint p1 = pList.get(0);
            p1.set(x, y);
            if (cornerSide) {
                p2.set(p3.x, p1.y);
            } else {
                p2.set(p1.x, p3.y);
            }
            if (pList.size() > 3) {
                FPoint p4 = pList.get(3);
                // If the fourth, third and second points fall on one line (tolerance 2), the
                // middle one is removed, and the three points now at the start become the
                // conductor's selected points.
                if (GeoUtils.arePointsOnTheSameLine(p4.x, p4.y, p3.x, p3.y, p2.x, p2.y, 2)) {
                    FPoint removeP2 = GeoUtils.findPointInTheMiddle(p4, p3, p2);
                    pList.remove(removeP2);
                    p3 = pList.get(2);
                    p2 = pList.get(1);
                    p1 = pList.get(0);
                    List<FPoint> setList = new ArrayList<FPoint>(3);
                    setList.add(p3);
                    setList.add(p2);
                    setList.add(p1);
                    cRect.setSelectedPoints(setList);
                }
            }
        } else {
            FPoint ep = cRect.getFirstPoint();
            ep.set(x, y);
        }
        cRect.revalidate();
    }

    /**
     * Mirror of setFirstPointPositionWireDraw at the last point: the indices count back from the
     * end, and the three points now at the end become the selection in list order.
     */
    private void setLastPointPositionWireDraw(float x, float y, ECCompRectilinear cRect) {
        List<FPoint> pList = cRect.getPointsList();
        if (pList.size() > 2) {
            int lastIndex = pList.size() - 1;
            FPoint p3 = pList.get(lastIndex - 2);
            FPoint p2 = pList.get(lastIndex - 1);
            FPoint p1 = pList.get(lastIndex);
            p1.set(x, y);
            if (cornerSide) {
                p2.set(p3.x, p1.y);
            } else {
                p2.set(p1.x, p3.y);
            }
            if (pList.size() > 3) {
                FPoint p4 = pList.get(lastIndex - 3);
                if (GeoUtils.arePointsOnTheSameLine(p4.x, p4.y, p3.x, p3.y, p2.x, p2.y, 2)) {
                    FPoint removeP2 = GeoUtils.findPointInTheMiddle(p4, p3, p2);
                    pList.remove(removeP2);
                    lastIndex = pList.size() - 1;
                    p3 = pList.get(lastIndex - 2);
                    p2 = pList.get(lastIndex - 1);
                    p1 = pList.get(lastIndex);
                    List<FPoint> setList = new ArrayList<FPoint>(3);
                    setList.add(p3);
                    setList.add(p2);
                    setList.add(p1);
                    cRect.setSelectedPoints(setList);
                }
            }
        } else {
            FPoint ep = cRect.getLastPoint();
            ep.set(x, y);
        }
        cRect.revalidate();
    }

    /**
     * Reuses and clears, or creates, the container in sMap. Each neighbourhood holds only one
     * segment end, and the container is marked non-moveable so movePoints widens it into a full
     * neighbourhood before moving.
     */
    public void setSelectedIsolatedSegment(FPoint s, FPoint e, ECCompRectilinear con) {
        if (con == null || s == null || e == null) return;
        ConductorSelectionContainer cCont = sMap.get(con);
        if (cCont == null) {
            cCont = new ConductorSelectionContainer();
            sMap.put(con, cCont);
        } else {
            cCont.clear();
        }
        cCont.setSegmentMoveable(false);
        cCont.setPointsList1(s, null, null);
        cCont.setPointsList2(e, null, null);
        List<FPoint> pList = new ArrayList<FPoint>(2);
        pList.add(s);
        pList.add(e);
        cCont.updateSelection(pList);
        con.setSelectedPoints(cCont.getSelection());
        con.revalidate();
    }

    /**
     * With fastNoMemory it builds a new container that is not stored in sMap; otherwise it reuses
     * and clears sMap's entry, or creates and stores one. It returns null when neither point lies
     * on the conductor, and by then the sMap entry has already been cleared or created.
     */
    public ConductorSelectionContainer getConductorSelectionContainer(FPoint s, FPoint e, ECCompRectilinear con, boolean fastNoMemory) {
        if (con == null || (s == null && e == null)) return null;
        int i1 = -1;
        int i2 = -1;
        ConductorSelectionContainer cCont = null;
        if (fastNoMemory) {
            cCont = new ConductorSelectionContainer();
        } else {
            cCont = sMap.get(con);
            if (cCont == null) {
                cCont = new ConductorSelectionContainer();
                sMap.put(con, cCont);
            } else {
                cCont.clear();
            }
        }
        FPoint mS = s;
        FPoint mE = e;
        if (mS != null) {
            i1 = con.getIndexOfPoint(mS);
        }
        if (mE != null) {
            i2 = con.getIndexOfPoint(mE);
        }
        if (i1 == -1 && i2 == -1)
            return null;

        FPoint fp1 = con.getFirstPoint();
        FPoint fp2 = con.getLastPoint();
        List<FPoint> selList = cCont.getSelection();
        //first and last point of the selected range
        FPoint p1 = null;
        FPoint p2 = null;
        // Only e is on the conductor. At the first end, list 1 becomes end, next and next-next,
        // with the middle slot null on a two-point conductor, and the point after that becomes
        // control point 1. The last end is mirrored. At an interior point list 2 becomes previous,
        // point, next.
        if (i2 != -1 && i1 == -1) {
            if (mE == fp1) {
                FPoint n1 = con.getNextPoint(fp1);
                FPoint n2 = con.getNextPoint(n1);
                FPoint n3 = con.getNextPoint(n2);
                if (n2 == null) {
                    cCont.setPointsList1(fp1, null, n1);
                    p1 = fp1;
                    p2 = n1;
                } else {
                    cCont.setPointsList1(fp1, n1, n2);
                    p1 = fp1;
                    p2 = n2;
                }
                cCont.setControlPoint1(n3);
            } else if (mE == fp2) {
                FPoint b1 = con.getBeforePoint(fp2);
                FPoint b2 = con.getBeforePoint(b1);
                FPoint b3 = con.getBeforePoint(b2);
                if (b2 == null) {
                    cCont.setPointsList2(fp2, null, b1);
                    p1 = b1;
                    p2 = fp2;
                } else {
                    cCont.setPointsList2(fp2, b1, b2);
                    p1 = b2;
                    p2 = fp2;
                }
                cCont.setControlPoint2(b3);
            } else {
                FPoint b1 = con.getBeforePoint(mE);
                FPoint n1 = con.getNextPoint(mE);
                FPoint n2 = con.getNextPoint(n1);
                cCont.setPointsList2(b1, mE, n1);
                cCont.setControlPoint2(n2);
                p1 = b1;
                p2 = n1;
            }
        } else if (i1 != -1 && i2 == -1) {
            if (mS == fp1) {
                FPoint n1 = con.getNextPoint(fp1);
                FPoint n2 = con.getNextPoint(n1);
                FPoint n3 = con.getNextPoint(n2);
                if (n2 == null) {
                    cCont.setPointsList1(fp1, null, n1);
                    p1 = fp1;
                    p2 = n1;
                } else {
                    cCont.setPointsList1(fp1, n1, n2);
                    p1 = fp1;
                    p2 = n2;
                }
                cCont.setControlPoint1(n3);
            } else if (mS == fp2) {
                FPoint b1 = con.getBeforePoint(fp2);
                FPoint b2 = con.getBeforePoint(b1);
                FPoint b3 = con.getBeforePoint(b2);
                if (b2 == null) {
                    cCont.setPointsList2(fp2, null, b1);
                    p1 = b1;
                    p2 = fp2;
                } else {
                    cCont.setPointsList2(fp2, b1, b2);
                    p1 = b2;
                    p2 = fp2;
                }
                cCont.setControlPoint2(b3);
            } else {
                FPoint b1 = con.getBeforePoint(mS);
                FPoint n1 = con.getNextPoint(mS);
                FPoint n2 = con.getNextPoint(n1);
                cCont.setPointsList1(b1, mS, n1);
                cCont.setControlPoint1(n2);
                p1 = b1;
                p2 = n1;
            }
        } else {
            // Both points given: they are ordered by index. List 1 runs outward from the start
            // through two earlier points, and list 2 outward from the end through two later ones,
            // with the control points one step further out. Example: A..E with s B and e D give
            // list 1 (B, null, A), list 2 (D, null, E), and the selection A..E.
            FPoint mfp1;
            FPoint mfp2;
            if (i1 > i2) {
                mfp1 = mE;
                mfp2 = mS;
            } else {
                mfp2 = mE;
                mfp1 = mS;
            }
            FPoint b1 = con.getBeforePoint(mfp1);
            FPoint b2 = con.getBeforePoint(b1);
            FPoint n1 = con.getNextPoint(mfp2);
            FPoint n2 = con.getNextPoint(n1);

            if (b1 != null && b2 == null)
                cCont.setPointsList1(mfp1, null, b1);
            else
                cCont.setPointsList1(mfp1, b1, b2);
            if (n1 != null && n2 == null)
                cCont.setPointsList2(mfp2, null, n1);
            else
                cCont.setPointsList2(mfp2, n1, n2);
            cCont.setControlPoint1(con.getBeforePoint(b2));
            cCont.setControlPoint2(con.getNextPoint(n2));
            FPoint p7;
            if (b2 != null) {
                p7 = b2;
            } else {
                p7 = mfp1;
            }
            if (b1 != null) {
                p1 = b1;
            } else {
                p1 = mfp1;
            }
            if (n2 != null) {
                p7 = n2;
            } else {
                p7 = mfp2;
            }
            if (n1 != null) {
                p2 = n1;
            } else {
                p2 = mfp2;
            }
        }

        // The selection is every conductor point from p1 to p2, so it always includes one
        // neighbour beyond each chosen point when one exists.
        addAllPointsInBetween(con.getPointsList(), selList, p1, p2);

        return cCont;
    }

    /**
     * Builds or refreshes the sMap entry and pushes its selection onto the conductor; revalidate
     * runs even when no container could be built.
     */
    public void setSelectedSegment(FPoint s, FPoint e, ECCompRectilinear con) {
        ConductorSelectionContainer cCont = getConductorSelectionContainer(s, e, con, false);
        if (cCont != null)
            con.setSelectedPoints(cCont.getSelection());
        con.revalidate();
    }

    /**
     * Stores in sMap the neighbourhood of an end point only: up to three points inward from that
     * end. It does not push them to the conductor or notify the listener. An interior p stores an
     * empty container.
     */
    public void setSelectedPoint(FPoint p, ECCompRectilinear con) {
        if (con == null || p == null) return;
        ConductorSelectionContainer cCont = sMap.get(con);
        if (cCont == null) {
            cCont = new ConductorSelectionContainer();
        } else {
            cCont.clear();
        }
        FPoint[] p1;
        FPoint[] p2;
        List<FPoint> selList = null;
        selList = cCont.getSelection();
        if (con.getFirstPoint() == p) {
            p1 = cCont.getList1();

            // On a two-point conductor the middle slot stays null and the far end takes the third
            // slot, so only two points are selected.
            if (con.getNextPoint(p) == con.getLastPoint()) {
                p1[0] = p;
                p1[1] = null;
                p1[2] = con.getLastPoint();
                for (int i = 0; i < p1.length; i++) {
                    if (p1[i] != null)
                        selList.add(p1[i]);
                }
            } else {
                p1[0] = p;
                p1[1] = con.getNextPoint(p);
                p1[2] = con.getNextPoint(p1[1]);

                for (int i = 0; i < p1.length; i++) {
                    if (p1[i] != null)
                        selList.add(p1[i]);
                }
            }
        } else if (con.getLastPoint() == p) {
            p2 = cCont.getList2();
            if (con.getBeforePoint(p) == con.getFirstPoint()) {
                p2[0] = p;
                p2[1] = null;
                p2[2] = con.getFirstPoint();
                // The last-end slots are added from the farthest to the nearest, so the selection
                // follows the conductor's own order.
                for (int i = p2.length - 1; i >= 0; i--) {
                    if (p2[i] != null)
                        selList.add(p2[i]);
                }
            } else {
                p2[0] = p;
                p2[1] = con.getBeforePoint(p);
                p2[2] = con.getBeforePoint(p2[1]);

                for (int i = p2.length - 1; i >= 0; i--) {
                    if (p2[i] != null)
                        selList.add(p2[i]);
                }
            }
        }
        sMap.put(con, cCont);
    }

    /**
     * Orders the two points by index and selects the sector between them, including up to two
     * neighbours outside each end. The container is pushed to the conductor but is not put in
     * sMap.
     */
    public void setSelectionOfWireSector(FPoint mP1, FPoint mP2, ECCompRectilinear con) {
        if (con == null || mP1 == null || mP2 == null) return;
        List<FPoint> cList = con.getPointsList();
        if (cList == null) return;
        int index1 = cList.indexOf(mP1);
        int index2 = cList.indexOf(mP2);
        if (index1 != -1 && index2 != -1) {
            FPoint fp1 = mP1;
            FPoint fp2 = mP2;
            if (index1 > index2) {
                fp1 = mP2;
                fp2 = mP1;
                index1 = cList.indexOf(fp1);
                index2 = cList.indexOf(fp2);
            }
            ConductorSelectionContainer cCont = sMap.get(con);
            if (cCont == null) {
                cCont = new ConductorSelectionContainer();
            } else {
                cCont.clear();
            }
            FPoint p1[] = cCont.getList1();
            int count = 0;
            for (int i = index1; i >= 0 && i >= index1 - 2; i--) {
                p1[count] = cList.get(i);
                count++;
            }
            FPoint p2[] = cCont.getList2();
            count = 0;
            for (int i = index2; i < cList.size() && i <= index2 + 2; i++) {
                p2[count] = cList.get(i);
                count++;
            }
            List<FPoint> selList = cCont.getSelection();
            for (int i = p1.length - 1; i >= 0; i--) {
                if (p1[i] != null)
                    selList.add(p1[i]);
            }
            for (int i = index1 + 1; i < index2; i++) {
                selList.add(cList.get(i));
            }
            for (int i = 0; i < p2.length; i++) {
                if (p2[i] != null)
                    selList.add(p2[i]);
            }
            con.setSelectedPoints(selList);
            con.revalidate();
        }
        return;
    }


    /**
     * A list other than conductorList replaces the working set, clearing the selected paths of the
     * old conductors, and makes every new conductor active. Only conductors with more than three
     * points get their first three points recorded in pMap and pushed as their selection.
     */
    public void selectFirstSegment(List<ECCompRectilinear> cList) {
        if (cList == null) return;
        pMap.clear();
        if (cList != conductorList) {
            clearConductorList();
            conductorList.addAll(cList);
            setActiveConductors(conductorList);
        }

        List<FPoint> iList = null;
        FPoint fp1 = null;
        FPoint fp2 = null;
        FPoint fp3 = null;
        for (ECCompRectilinear rect : conductorList) {
            List<FPoint> pList = rect.getPointsList();
            if (pList != null && pList.size() > 3) {
                iList = new ArrayList<FPoint>(3);
                fp1 = pList.get(0);
                fp2 = pList.get(1);
                fp3 = pList.get(2);
                iList.add(fp1);
                iList.add(fp2);
                iList.add(fp3);
                pMap.put(rect, iList);
            }
        }
        setSelectionToConductors(pMap);
        if (listener != null) {
            listener.onConductorChange(this, false);
        }
    }

    /**
     * Mirror of selectFirstSegment that records the last three points in list order.
     */
    public void selectLastSegment(List<ECCompRectilinear> cList) {
        if (cList == null) return;
        pMap.clear();
        if (cList != conductorList) {
            clearConductorList();
            conductorList.addAll(cList);
            setActiveConductors(conductorList);
        }

        List<FPoint> iList = null;
        FPoint fp1 = null;
        FPoint fp2 = null;
        FPoint fp3 = null;

        for (ECCompRectilinear rect : conductorList) {
            List<FPoint> pList = rect.getPointsList();
            if (pList != null && pList.size() > 3) {
                iList = new ArrayList<FPoint>(3);
                fp1 = pList.get(pList.size() - 3);
                fp2 = pList.get(pList.size() - 2);
                fp3 = pList.get(pList.size() - 1);
                iList.add(fp1);
                iList.add(fp2);
                iList.add(fp3);
                pMap.put(rect, iList);
            }
        }
        setSelectionToConductors(pMap);
        if (listener != null) {
            listener.onConductorChange(this, false);
        }

    }


    /**
     * Splits a conductor at its pMap selection. There must be at least two selected points and two
     * unselected ones. Unselected points before the first selected point go to list 1 and all
     * later ones to list 2. Inner selected points are deleted; the first and last selected points
     * close list 1 and open list 2. Example: A..F with pMap [B, C, D] removes C, the conductor
     * keeps D, E, F, and A, B is returned.
     */
    public List<FPoint> splitConductorByPoints(ECCompRectilinear con) {
        if (con == null) return null;
        ArrayList<FPoint> concourseList1 = new ArrayList<FPoint>();
        ArrayList<FPoint> concourseList2 = new ArrayList<FPoint>();
        List<FPoint> pList = pMap.get(con);
        if (pList == null) return null;
        if (pList.size() < 2) return null;
        if (con.getPointsList().size() - pList.size() < 2) return null;
        FPoint fp1 = pList.get(0);
        FPoint fp2 = pList.get(pList.size() - 1);
        List<FPoint> fList = con.getPointsList();
        boolean firstSide = true;
        for (int i = 0; i < fList.size(); i++) {
            if (!pList.contains(fList.get(i))) {
                if (firstSide)
                    concourseList1.add(fList.get(i));
                else
                    concourseList2.add(fList.get(i));
            } else {
                firstSide = false;
            }
        }
        // The stored pMap list is changed here, so after the call it holds only the inner points
        // that were deleted.
        pList.remove(fp1);
        pList.remove(fp2);
        con.removePoints(pList);

        concourseList1.add(fp1);
        concourseList2.add(0, fp2);


        // A side left with only its boundary point is removed from the conductor and counts as
        // empty, which makes the whole call return null.
        if (concourseList1.size() == 1) {
            con.removePoints(concourseList1);
            concourseList1.clear();
        }
        if (concourseList2.size() == 1) {
            con.removePoints(concourseList2);
            concourseList2.clear();
        }
        if (concourseList1.isEmpty() || concourseList2.isEmpty()) {
            return null;
        }
        con.removePoints(concourseList1);

        return concourseList1;
    }

    /**
     * Duplicates the drawing end of each conductor, twice when it has more than two points and
     * once otherwise, which gives the new segment and its elbow points to move. The end segment is
     * then reselected, and because conductorList itself is passed the working set is not replaced.
     */
    public void addSegmentToSelectionAndProgress() {
        for (ECCompRectilinear rect : conductorList) {
            List<FPoint> pList = rect.getPointsList();
            if (isDrawSideFirst) {
                if (pList.size() > 2) {
                    FPoint p3 = pList.get(0);
                    FPoint p2 = pList.get(1);
                    FPoint p1 = pList.get(2);
                    rect.addPointBefore(new FPoint(p3.x, p3.y), p3);
                    rect.addPointBefore(new FPoint(p3.x, p3.y), p3);
                } else {
                    FPoint ep = rect.getFirstPoint();
                    rect.addPointBefore(new FPoint(ep.x, ep.y), ep);
                    rect.revalidate();
                }
                selectFirstSegment(conductorList);
            } else {
                if (pList.size() > 2) {
                    int lastIndex = pList.size() - 1;
                    FPoint p3 = pList.get(lastIndex - 2);
                    FPoint p2 = pList.get(lastIndex - 1);
                    FPoint p1 = pList.get(lastIndex);
                    rect.addPoint(p1.x, p1.y);
                    rect.addPoint(p1.x, p1.y);
                } else {
                    FPoint ep = rect.getLastPoint();
                    rect.addPoint(ep.x, ep.y);
                    rect.revalidate();
                }
                selectLastSegment(conductorList);
            }
        }
    }

    public List<ECCompRectilinear> getConductorList() {
        return conductorList;
    }


    /**
     * Removes the drawing end and its neighbour from each conductor, the same number of points
     * that addSegmentToSelectionAndProgress adds to a conductor with more than two points.
     */
    public void removeLastSegmentOfSelection() {
        if (conductorList.size() > 0) {
            for (ECCompRectilinear rect : conductorList) {
                if (isDrawSideFirst) {
                    FPoint ep = rect.getFirstPoint();
                    rect.removePoint(rect.getNextPoint(ep));
                    rect.removePoint(ep);
                } else {
                    FPoint ep = rect.getLastPoint();
                    rect.removePoint(rect.getBeforePoint(ep));
                    rect.removePoint(ep);
                }
                rect.revalidate();
            }
            if (listener != null) {
                listener.onConductorChange(this, false);
            }
        }
    }

    /**
     * Reports a pending refresh at most once, because reading it resets it.
     */
    public boolean getAndClearRefreshFlag() {
        if (refreshFlag) {
            refreshFlag = false;
            return true;
        }
        return false;
    }

    /**
     * Clears each conductor's selected path before dropping it; sMap, pMap and the active list are
     * not changed here.
     */
    public void clearConductorList() {
        for (ECCompRectilinear rect : conductorList) {
            rect.clearSelectedPath();
        }
        conductorList.clear();
    }

    /**
     * Only entries with getSubType 1 are cast and handled. A conductor is removed from the active
     * list, the unselected list and both maps only when it was found in conductorList.
     */
    public void removeConductors(List<ECDataUI> changeList) {
        if (changeList == null) return;
        for (ECDataUI con : changeList) {
            if (con.getSubType() == ECDataTypes.SUB_TYPE_WIRE) {
                ECCompRectilinear conR = (ECCompRectilinear) con;
                if (conductorList.remove(conR)) {
                    conR.clearSelectedPath();
                    activeConductors.remove(conR);
                    unselectedList.remove(conR);
                    pMap.remove(conR);
                    sMap.remove(conR);
                }
            }
        }
    }

    /**
     * Resets all working state, but leaves the listener, grid and drawing flags as they are.
     */
    public void clear() {
        clearConductorList();
        unselectedList.clear();
        activeConductors.clear();
        pMap.clear();
        sMap.clear();
    }

    /**
     * All four lock flags are reset first. For an item with getType 7 that reports it cannot move
     * with the others, every selected conductor attached at con1 or con2 to one of its subtype-2
     * descendants gets a temporary lock on that side. An item with getType 1 instead sets
     * snap-disable on a side whose attached element's parent is also among the items.
     */
    public void setTemporaryLocks(List<ECDataUI> items) {
        for (ConductorSelectionContainer cCon : sMap.values()) {
            cCon.temporaryLockSP = false;
            cCon.temporaryLockEP = false;
            cCon.snapDisableEP = false;
            cCon.snapDisableSP = false;
        }
        if (items == null) return;
        for (ECDataUI i : items) {
            if (i.getType() == ECDataTypes.CONNECTOR) {
                if (!i.isMoveable(items)) {
                    List<ECDataUI> pList = new ArrayList<ECDataUI>();
                    i.getChildsTreeOfSubType(ECDataTypes.SUB_TYPE_CONTACT_POINT, pList);
                    ECDataUI compareP = null;
                    for (Map.Entry<ECCompRectilinear, ConductorSelectionContainer> entry : sMap.entrySet()) {
                        for (ECDataUI point : pList) {
                            ECCompRectilinear crect = entry.getKey();
                            ConductorSelectionContainer conSelC = entry.getValue();
                            compareP = crect.getCon1();
                            if (compareP == point) {
                                conSelC.temporaryLockSP = true;
                            }
                            compareP = crect.getCon2();
                            if (compareP == point) {
                                conSelC.temporaryLockEP = true;
                            }
                            // The inner scan for a conductor stops once a lock flag is set.
                            if (conSelC.temporaryLockEP || conSelC.temporaryLockSP) {
                                break;
                            }
                        }
                    }
                }
            } else if (i.getType() == ECDataTypes.BLACK_BOX) {
                List<ECDataUI> pList = new ArrayList<ECDataUI>();
                i.getChildsTreeOfSubType(ECDataTypes.SUB_TYPE_CONTACT_POINT, pList);
                ECDataUI compareP = null;
                for (Map.Entry<ECCompRectilinear, ConductorSelectionContainer> entry : sMap.entrySet()) {
                    for (ECDataUI point : pList) {
                        ECCompRectilinear crect = entry.getKey();
                        ConductorSelectionContainer conSelC = entry.getValue();
                        compareP = crect.getCon1();
                        if (compareP == point && items.contains(compareP.getParent())) {
                            conSelC.snapDisableSP = true;
                        }
                        compareP = crect.getCon2();
                        if (compareP == point && items.contains(compareP.getParent())) {
                            conSelC.snapDisableEP = true;
                        }
                        // This break tests the lock flags, not the snap-disable flags set just
                        // above, so a getType 1 item scans every descendant.
                        if (conSelC.temporaryLockEP || conSelC.temporaryLockSP) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets callers notify the listener after changes made outside this manager.
     */
    public void triggerConductorChangeListener() {
        if (listener != null) {
            listener.onConductorChange(this, false);
        }
    }

    /**
     * Only conductors that have a selection in sMap are looked at, and each side is detached when
     * its end point is inside the selection.
     */
    public void disconnectSelectedConductors() {
        for (ECCompRectilinear con : conductorList) {
            ConductorSelectionContainer cCont = sMap.get(con);
            if (cCont == null) continue;
            if (cCont.getSelection().contains(con.getFirstPoint()))
                con.detachFromConductorFirstSide();
            if (cCont.getSelection().contains(con.getLastPoint()))
                con.detachFromConductorSecondSide();
        }
    }
}

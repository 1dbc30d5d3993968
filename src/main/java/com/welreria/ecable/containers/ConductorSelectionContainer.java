/*
 * Selection state of one rectilinear conductor while it is edited: the selected points, the
 * point neighbourhoods on either side of the moved segment (a point and up to two neighbours),
 * control, start, end and sector points, and the displacement not applied yet.
 */
package com.welreria.ecable.containers;

import com.sparescripts.containers.FPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds mutable state that an editor fills and reads back between steps. It computes no geometry
 * and only stores references. The public flags are read and written directly, and the other fields
 * go through setters. clear resets both, so one container can be reused for the next edit.
 * Displacement keeps adding up through addToRemainDX/DY until clearRemainDesplacement, which clear
 * also calls.
 */
public class ConductorSelectionContainer {

    public boolean dontMoveAll = false;
    public boolean snapDisableSP = false;
    public boolean snapDisableEP = false;
    public boolean temporaryLockSP = false;
    public boolean temporaryLockEP = false;

    private List<FPoint> selection = new ArrayList<>();
    /**
     * Both neighbourhood arrays always have length three, whether freshly made or set. A null
     * first slot marks an unset list, which getListIfNotEmpty1/2 rely on.
     */
    private FPoint[] list1 = new FPoint[3];
    private FPoint[] list2 = new FPoint[3];
    private FPoint controlPoint1 = null;
    private FPoint controlPoint2 = null;
    private FPoint newStart = null;
    private FPoint newEnd = null;
    private FPoint sectorStart = null;
    private FPoint sectorEnd = null;
    private boolean segmentMoveable = false;
    /**
     * The pending displacement sums every delta added. For example, adding 0.4 and then 0.3 gives
     * about 0.7 until it is cleared.
     */
    private float remainDX = 0;
    private float remainDY = 0;

    public List<FPoint> getSelection() {
        return selection;
    }

    /**
     * Replaces the selection with the given points; null empties it.
     */
    public void updateSelection(List<FPoint> points) {
        // A fresh list is made instead of clearing the old one, so a list returned earlier by
        // getSelection keeps its contents. The given list is copied, not kept.
        selection = new ArrayList<>();
        if (points != null) {
            selection.addAll(points);
        }
    }

    public boolean isPointInSelection(FPoint point) {
        return selection.contains(point);
    }

    public void removeFromSelection(FPoint point) {
        // List.remove drops only the first equal point, so a duplicate passed in through
        // updateSelection stays selected.
        selection.remove(point);
    }

    /**
     * Forgets the selection and every point, flag and displacement.
     */
    public void clear() {
        // Unlike updateSelection, this empties the existing list in place, so a list obtained
        // earlier from getSelection is emptied too.
        selection.clear();
        list1 = new FPoint[3];
        list2 = new FPoint[3];
        controlPoint1 = null;
        controlPoint2 = null;
        newStart = null;
        newEnd = null;
        sectorStart = null;
        sectorEnd = null;
        segmentMoveable = false;
        dontMoveAll = false;
        snapDisableSP = false;
        snapDisableEP = false;
        temporaryLockSP = false;
        temporaryLockEP = false;
        clearRemainDesplacement();
    }

    public void setPointsList1(FPoint p1, FPoint p2, FPoint p3) {
        // The setter replaces the array rather than writing into it, so arrays returned earlier by
        // getList1 are left unchanged. Any of the three points may be null.
        list1 = new FPoint[] {p1, p2, p3};
    }

    public void setPointsList2(FPoint p1, FPoint p2, FPoint p3) {
        list2 = new FPoint[] {p1, p2, p3};
    }

    /**
     * The live array is returned, so writes through it change this container's state.
     */
    public FPoint[] getList1() {
        return list1;
    }

    public FPoint[] getList2() {
        return list2;
    }

    /**
     * List 1, or null when it has no first point.
     */
    public FPoint[] getListIfNotEmpty1() {
        // Only the first slot is tested. For example, {p, null, null} is returned, while {null, q,
        // r} gives null.
        return list1[0] == null ? null : list1;
    }

    public FPoint[] getListIfNotEmpty2() {
        return list2[0] == null ? null : list2;
    }

    public void setControlPoint1(FPoint point) {
        controlPoint1 = point;
    }

    public void setControlPoint2(FPoint point) {
        controlPoint2 = point;
    }

    public FPoint getControlPoint1() {
        return controlPoint1;
    }

    public FPoint getControlPoint2() {
        return controlPoint2;
    }

    public void setNewStart(FPoint point) {
        newStart = point;
    }

    public void setNewEnd(FPoint point) {
        newEnd = point;
    }

    public FPoint getNewStart() {
        return newStart;
    }

    public FPoint getNewEnd() {
        return newEnd;
    }

    public void setSectorStart(FPoint point) {
        sectorStart = point;
    }

    public void setSectorEnd(FPoint point) {
        sectorEnd = point;
    }

    public FPoint getSectorStart() {
        return sectorStart;
    }

    public FPoint getSectorEnd() {
        return sectorEnd;
    }

    public void setSegmentMoveable(boolean segmentMoveable) {
        this.segmentMoveable = segmentMoveable;
    }

    public boolean isSegmentMoveable() {
        return segmentMoveable;
    }

    public void addToRemainDX(float dx) {
        remainDX += dx;
    }

    public void addToRemainDY(float dy) {
        remainDY += dy;
    }

    public float getRemainDX() {
        return remainDX;
    }

    public float getRemainDY() {
        return remainDY;
    }

    /**
     * Both axes are reset together. Nothing applies the stored amounts; callers read them first.
     */
    public void clearRemainDesplacement() {
        remainDX = 0;
        remainDY = 0;
    }
}

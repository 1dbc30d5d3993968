/*
 * Gives a wire component an ordered list of corner points, held by the inherited wire, that can be
 * edited and queried by index, by neighbour or from either end. Edits that change geometry call
 * revalidate(), and moving point 0 also shifts the label by the same delta. A separate line path,
 * tempLinePath, holds the currently highlighted points. The selection checks and counts test
 * membership in that path, and clearSelection empties it.
 */
package com.welreria.ecable.containers.components;

import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.advance.DNLinePath;
import com.welreria.ecable.constants.ECDataTypes;

import java.util.ArrayList;
import java.util.List;

public abstract class ECCompRectilinear extends ECCompAbstractWire{
    /**
     * Selection highlight path: addStrokePoints fills it, clearSelection sets its points to null,
     * and the selection queries test points against it.
     */
    protected DNLinePath tempLinePath = new DNLinePath();

    public ECCompRectilinear(int compID){
        super(compID, ECDataTypes.SUB_TYPE_WIRE);
    }

    public List<FPoint> getPointsList(){
        return wire.getPoints();
    }

    public FPoint getBeforePoint(FPoint point){return wire.getBeforePoint(point);}

    public FPoint getNextPoint(FPoint point){return wire.getNextPoint(point);}

    /**
     * Given either the first or last connection, this method returns up to three wire points
     * starting at the end of the wire that belongs to that connection.
     * */
    public List<FPoint> getFirstSegmentByConnection(ECDataUI connection){
        List<FPoint> pointsList = wire.getPoints();
        List<FPoint> result = null;
        if(connection != null){
            if(connection == con1){
                result = new ArrayList<>(3);
                for(int i=0;i<pointsList.size() && i <= 2;i++){
                    result.add(pointsList.get(i));
                }
            }else if(connection == con2){
                result = new ArrayList<>(3);
                // The loop stops at index size-3 or at 0, whichever comes first, so short wires
                // give fewer than three points.
                for(int i=pointsList.size()-1;i>=0 && i >= pointsList.size()-3;i--){
                    result.add(pointsList.get(i));
                }
            }
        }
        return result;
    }

    public void addPointBefore(FPoint source, FPoint point){
        wire.addPointBefore(source, point);
    }

    public void addPointNext(FPoint source, FPoint point){
        wire.addPointNext(source, point);
    }

    public void clearSelectedPath(){
        clearSelection();
    }

    @Override
    public void clearSelection() {
        tempLinePath.setPoints(null);
    }

    /**
     * Returns -1 for null or for a point not in the list, matched by the list's indexOf (equals).
     */
    public int getIndexOfPoint(FPoint point){
        if(point == null) return -1;
        List<FPoint> points = wire.getPoints();
        return points.indexOf(point);
    }

    public void modifyPointAtIndex(int index, float x, float y){
        List<FPoint> points = wire.getPoints();
        // Indices past the end are ignored; the index must not be negative.
        if(index >= points.size()) return;
        FPoint currentPoint = points.get(index);
        if(currentPoint != null) {
            // Only the first point carries the label: moving it from (10,20) to (15,18) calls
            // updateLabel(5,-2) before the point itself changes.
            if(index == 0){
                float xDelta = x - currentPoint.x;
                float yDelta = y - currentPoint.y;
                updateLabel(xDelta, yDelta);
            }
            currentPoint.set(x, y);
            revalidate();
        }
    }

    /**
     * Each row needs at least two entries (x, y). The new points replace the wire's points and,
     * unlike the List overload, the geometry is revalidated.
     */
    public void setPoints(float[][] points){
        if(points != null){
            List<FPoint> pointList = new ArrayList<>();
            for(int i=0;i<points.length;i++){
                FPoint pt = new FPoint(points[i][0],points[i][1]);
                pointList.add(pt);
            }
            wire.setPoints(pointList);
            revalidate();
        }
    }

    /**
     * This accepts the points that will be added. Any existing points will be lost.
     * */
    @Override
    public void setPoints(List<FPoint> points) {
        wire.setPoints(points);
    }

    public void addPoint(float x, float y){
        wire.getPoints().add(new FPoint(x,y));
        revalidate();
    }

    public void removePoint(FPoint point){
        wire.getPoints().remove(point);
        revalidate();
    }

    /**
     * Adds copies, so later changes to the caller's points do not move the wire.
     */
    public void addPoints(List<FPoint> points){
        if(points == null) return;
        List<FPoint> pointsList = wire.getPoints();
        for(FPoint pt: points){
            pointsList.add(new FPoint(pt.x, pt.y));
        }
        revalidate();
    }

    public void removePoints(List<FPoint> points){
        if(points == null) return;
        List<FPoint> pointsList = wire.getPoints();
        // Each point is removed by the list's remove(Object), which drops only the first equal
        // element.
        for(FPoint pt: points){
            pointsList.remove(pt);
        }
        revalidate();
    }

    public void setSelectedPoints(List<FPoint> points){
        if(points == null) return;

        addStrokePoints(points);
    }

    /**
     * Returns the shared point objects from the given point to the end, not copies; a point at
     * index 1 of a four-point wire gives three elements.
     */
    public List<FPoint> getPointListAt(FPoint point){
        if(point == null) return null;

        List<FPoint> pointsList = wire.getPoints();
        int indexOfPoint = pointsList.indexOf(point);
        if(indexOfPoint == -1) return null;
        List<FPoint> result = new ArrayList<>(pointsList.size() - indexOfPoint);
        for(int i=indexOfPoint;i<pointsList.size();i++){
            result.add(pointsList.get(i));
        }
        return result;
    }

    public void addStrokePoints(List<FPoint> points){
        if(points == null) return;

        // Hidden components keep their previous selection path.
        if(isHidden()) return;

        tempLinePath.setPoints(points);

    }

    public boolean isFirstPointSelected(){
        List<FPoint> pointsList = wire.getPoints();
        // Assumes the wire has at least one point; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        FPoint firstPoint = pointsList.get(0);
        return tempLinePath.containsPoints(firstPoint);
    }

    public boolean isLastPointSelected(){
        List<FPoint> pointsList = wire.getPoints();
        FPoint lastPoint = pointsList.get(pointsList.size() - 1);
        return tempLinePath.containsPoints(lastPoint);
    }

    public void setNewPointAtIndex(int index, FPoint point){
        List<FPoint> pointsList = wire.getPoints();
        // An index equal to the size appends the copy after the last point.
        if(index < 0 || index > pointsList.size()) return;
        pointsList.add(index, point.copy());
        revalidate();
    }

    /**
     * Counts how many of the given points are contained in the current selection path.
     * */
    public int countSelectedPoints(List<FPoint> selectionPath){
        if(selectionPath == null) return 0;
        int count = 0;
        for(FPoint pt: selectionPath){
            if(tempLinePath.containsPoints(pt)){
                count++;
            }
        }
        return count;
    }

    /**
     * The label attaches to the first wire point; the inherited position is used only while the
     * wire has no points.
     */
    public float getLabelAttachX(){
        List<FPoint> pathPoints = wire.getPoints();
        if(pathPoints.size() > 0){
            return pathPoints.get(0).x;
        }
        return super.getLabelAttachX();
    }

    public float getLabelAttachY(){
        List<FPoint> pathPoints = wire.getPoints();
        if(pathPoints.size() > 0){
            return pathPoints.get(0).y;
        }
        return position.y;
    }

    @Override
    public void initializeWithPoint(FPoint point) {
        FPoint newPoint = new FPoint();
        newPoint.set(point);
        addPoint(newPoint.x, newPoint.y);
        // Each modifyPointAtIndex call returns early for an index past the current end, so only
        // points that already exist are moved. Point 0 also drags the label by its own delta.
        modifyPointAtIndex(0, newPoint.x, newPoint.y);
        modifyPointAtIndex(1, newPoint.x, newPoint.y);
        modifyPointAtIndex(2, newPoint.x, newPoint.y);
        revalidate();
    }
}

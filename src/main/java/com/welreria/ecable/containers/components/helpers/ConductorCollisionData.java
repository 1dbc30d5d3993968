/*
 * Describes a collision between a component and a wire at a given point, with flags that record
 * whether the first point was involved. A second form is used when the other side is itself a
 * wire. That form carries a second point and flag and marks the record with dataIsConductor.
 */
package com.welreria.ecable.containers.components.helpers;

import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.containers.FPoint;

public class ConductorCollisionData {

    private ECDataUI data = null;
    private ECCompAbstractWire conductor = null;
    private FPoint point = null;
    private FPoint point2 = null;
    
    /**
     * Flag for whether the collision point is the wire's first point, as passed in by the caller;
     * the code here never derives it.
     */
    private boolean isFirstPoint = false;
    private boolean isFirstPoint2 = false;
    
    private boolean dataIsConductor = false;
    
    /**
     * Component-to-wire form: point2 stays null and isFirstPoint2 and dataIsConductor stay false.
     */
    public ConductorCollisionData(ECDataUI data, ECCompAbstractWire conductor, FPoint point, boolean isFirstPoint) {
        this.data = data;
        this.conductor = conductor;
        this.point = point;
        this.isFirstPoint = isFirstPoint;
    }
    
    /**
     * Wire-to-wire form: the data argument is typed as a wire, and dataIsConductor becomes true so
     * readers can tell which constructor built the record.
     */
    public ConductorCollisionData(ECCompAbstractWire data, ECCompAbstractWire conductor, FPoint point, FPoint point2, boolean isFirstPoint, boolean isFirstPoint2) {
        this.data = data;
        this.conductor = conductor;
        this.point = point;
        this.point2 = point2;
        this.isFirstPoint = isFirstPoint;
        this.isFirstPoint2 = isFirstPoint2;
        dataIsConductor = true;
    }
    
    public ECCompAbstractWire getConductor() {
        return conductor;
    }
    
    public FPoint getCollisionPoint() {
        return point;
    }
    
    public boolean isFirstPoint() {
        return isFirstPoint;
    }
    
    public boolean isFirstPoint2() {
        return isFirstPoint2;
    }
    
    public boolean isDataAConductor() {
        return dataIsConductor;
    }
    
    public ECDataUI getData() {
        return data;
    }
    
    /**
     * The wire-to-wire form also prints isFirstPoint2; point2 is never printed in either form.
     */
    @Override
    public String toString() {
        if (dataIsConductor == false) {
            return data + " " + conductor + " " + point + " " + isFirstPoint;
        } else {
            return data + " " + conductor + " " + point + " " + isFirstPoint + " " + isFirstPoint2;
        }
        
    }
}

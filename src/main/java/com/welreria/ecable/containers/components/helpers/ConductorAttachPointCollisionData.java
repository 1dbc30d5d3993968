/*
 * Mutable record of where a conductor touches a connection. It holds the contact point and the two
 * points that bound the wire sector containing it. It can be filled in one step through the full
 * constructor, or piece by piece through the no-argument constructor and the setters. isActive
 * tells whether every piece is present.
 */
package com.welreria.ecable.containers.components.helpers;

import com.welreria.ecable.containers.components.ECCompConductor;
import com.welreria.ecable.containers.components.ECCompConnection;
import com.sparescripts.containers.FPoint;

public class ConductorAttachPointCollisionData {

    private ECCompConductor conductor = null;
    private ECCompConnection connection = null;
    
    private FPoint contactPoint = null;
    private FPoint sectorPoint1 = null;
    private FPoint sectorPoint2 = null;
    
    /**
     * Leaves every field null, so isActive returns false until all five values have been set.
     */
    public ConductorAttachPointCollisionData() {
        
    }
    
    /**
     * point1 and point2 become the sector ends, the two points that bound the stretch holding
     * contactPoint.
     */
    public ConductorAttachPointCollisionData(ECCompConductor conductor, ECCompConnection connection, FPoint contactPoint,
            FPoint point1, FPoint point2) {
        this.conductor = conductor;
        this.connection = connection;
        this.contactPoint = contactPoint;
        sectorPoint1 = point1;
        sectorPoint2 = point2;
    }
    
    public void setConductor(ECCompConductor conductor) {
        this.conductor = conductor;
    }
    
    public void setContactPoint(FPoint point) {
        contactPoint = point;
    }
    
    public void setSectorPoint1(FPoint point) {
        sectorPoint1 = point;
    }
    
    public void setSectorPoint2(FPoint point) {
        sectorPoint2 = point;
    }
    
    public void setConnection(ECCompConnection connection) {
        this.connection = connection;
    }
    
    public ECCompConductor getConductor() {
        return conductor;
    }

    public FPoint getContactPoint() {
        return contactPoint;
    }
    
    public FPoint getSectorPoint1() {
        return sectorPoint1;
    }
    
    public FPoint getSectorPoint2() {
        return sectorPoint2;
    }
    
    public ECCompConnection getConnection() {
        return connection;
    }
    
    /**
     * All five references must be non-null, because a contact is only usable once it knows both
     * parties, the contact point and both sector ends; any missing one gives false.
     */
    public boolean isActive() {
        return (conductor != null && connection != null && contactPoint != null && sectorPoint1 != null && sectorPoint2 != null);
    }
    
    /**
     * Prints the sector as "point1 - point2" after the contact point, and shows null for any part
     * not yet set.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("Conductor: ");
        sb.append(conductor);
        sb.append(", Connection: ");
        sb.append(connection);
        sb.append(", collision point: ");
        sb.append(contactPoint);
        sb.append(", Sector: ");
        sb.append(sectorPoint1);
        sb.append(" - ");
        sb.append(sectorPoint2);
        
        return sb.toString();
    }
}

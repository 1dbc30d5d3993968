/*
 * Value holder that records a collision between two UI components. It keeps which collider of each
 * component was involved, where they met, which CollisionActions code applies and a status number.
 * The two UIs and collider IDs are fixed by the constructor. The point, action and status are set
 * afterwards by whoever resolves the collision.
 */
package com.welreria.ecable.containers.components.helpers;

import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.containers.FPoint;

public class CollisionDataPack {

    private ECDataUI data1 = null;
    private ECDataUI data2 = null;
    
    private String colliderID1 = null;
    private String colliderID2 = null;
    
    private FPoint collisionPoint = null;
    
    /**
     * Defaults to CHILD_ACCEPT, so a pack whose action is never set reads as a child-accept
     * collision.
     */
    private int collisionAction = CollisionActions.CHILD_ACCEPT;
    
    /**
     * Starts at 0; only setStatus changes it, and this class gives the numbers no meaning.
     */
    private int status = 0;
    
    public CollisionDataPack(ECDataUI data1, ECDataUI data2, String colliderID1, String colliderID2) {
        this.data1 = data1;
        this.data2 = data2;
        this.colliderID1 = colliderID1;
        this.colliderID2 = colliderID2;
    }
    
    /**
     * Shortcut for the common case where both sides collided on their "main_collider", so callers
     * need not pass the IDs.
     */
    public CollisionDataPack(ECDataUI data1, ECDataUI data2) {
        this.data1 = data1;
        this.data2 = data2;
        colliderID1 = "main_collider";
        colliderID2 = "main_collider";
    }

    public ECDataUI getData1() {
        return data1;
    }

    public ECDataUI getData2() {
        return data2;
    }

    public String getColliderID1() {
        return colliderID1;
    }

    public String getColliderID2() {
        return colliderID2;
    }

    public FPoint getColPoint() {
        return collisionPoint;
    }

    public void setCollisionPoint(FPoint collision_point) {
        this.collisionPoint = collision_point;
    }

    public void setCollisionAction(int action) {
        this.collisionAction = action;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    
    public int getStatus() {
        return status;
    }
    
    public int getCollisionAction() {
        return collisionAction;
    }
    
    /**
     * Omits the collision point and action, so two packs that differ only in those print the same.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("Data1: ");
        sb.append(data1);
        sb.append(" Data2: ");
        sb.append(data2);
        sb.append("  Collider ID 1: ");
        sb.append(colliderID1) ;
        sb.append("  Collider ID 2: ");
        sb.append(colliderID2);
        sb.append(" status: ");
        sb.append(status);
        
        return sb.toString();
    }
    
}

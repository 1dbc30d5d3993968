/*
 * Integer codes for the kind of collision that a CollisionDataPack carries; a new pack starts at
 * CHILD_ACCEPT.
 */
package com.welreria.ecable.containers.components.helpers;

public class CollisionActions {

    public static final int CHILD_ACCEPT = 1;
    public static final int CONNECTION_ACCEPT = 2;
    public static final int GENERIC_COLLISION = 3;
    public static final int WIRE_COLLISION = 4;
    
    public CollisionActions() {
        
    }
    
}

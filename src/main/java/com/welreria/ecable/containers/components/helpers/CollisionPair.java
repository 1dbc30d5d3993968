/*
 * Bundles a UI component with one of its colliders so both travel together through collision
 * handling.
 */
package com.welreria.ecable.containers.components.helpers;

import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.draw.overlay.Collider;

public class CollisionPair {

    private ECDataUI ui = null;
    private Collider collider = null;
    
    public CollisionPair(ECDataUI ui, Collider collider) {
        this.ui = ui;
        this.collider = collider;
    }
    
    public ECDataUI getComp() {
        return ui;
    }
    
    public Collider getCollider() {
        return collider;
    }
    
    /**
     * True only when both the component and the collider were supplied; either null makes the pair
     * invalid.
     */
    public boolean isValid() {
        return (ui != null & collider != null);
    }
    
}

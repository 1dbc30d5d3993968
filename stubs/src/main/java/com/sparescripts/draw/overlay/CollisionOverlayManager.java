/* Stand-in for com.sparescripts.draw.overlay.CollisionOverlayManager, an outside drawing library that no registry
   serves: the colliders of an editor overlay, and the one under a point. A plain stand-in: the program never
   adds a collider to it, so no point hits one. */
package com.sparescripts.draw.overlay;

public class CollisionOverlayManager {

    /**
     * The collider that contains the point; there is none.
     */
    public Collider checkForCollision(float x, float y) {
        return null;
    }
}

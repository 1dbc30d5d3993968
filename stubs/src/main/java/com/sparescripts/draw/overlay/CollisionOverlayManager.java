/* Stand-in for com.sparescripts.draw.overlay.CollisionOverlayManager, an outside drawing library that no registry
   serves: the colliders of an editor overlay, and the one under a point. */
package com.sparescripts.draw.overlay;

import java.util.ArrayList;
import java.util.List;

public class CollisionOverlayManager {
    private final List<Collider> colliders = new ArrayList<>();

    /**
     * The last added collider that contains the point, or null.
     */
    public Collider checkForCollision(float x, float y) {
        for (int i = colliders.size() - 1; i >= 0; i--) {
            if (colliders.get(i).checkForCollision(x, y)) return colliders.get(i);
        }
        return null;
    }
}

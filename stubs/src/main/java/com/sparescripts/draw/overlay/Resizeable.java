/* Stand-in for com.sparescripts.draw.overlay.Resizeable, an outside drawing library that no registry serves:
   a type that tells the resize glass panel which handles it offers, and hears about a resize. */
package com.sparescripts.draw.overlay;

import com.sparescripts.containers.BoundingBox;
import com.sparescripts.containers.FPoint;

public interface Resizeable {
    /**
     * A combination of the ResizeableGlassPanel.ACTIVE_* flags; 0 is not resizeable.
     */
    int getResizeableType();

    void resizePerformed(FPoint size, BoundingBox pointBb);
}

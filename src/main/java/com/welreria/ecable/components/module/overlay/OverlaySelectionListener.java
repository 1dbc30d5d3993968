/*
 * Callbacks from CompOverlayManager: one when a collision picks an overlay point, one when drag
 * data is applied to that point.
 */
package com.welreria.ecable.components.module.overlay;

import com.sparescripts.utils.Bundle;

public interface OverlaySelectionListener
{
 public void onOverlaySelected(ECComponentOverlay overlay,int colPointID);
 public void onOverlayDragged(ECComponentOverlay overlay,int colPointID,Bundle data);
}

/*
 * Draws an unfilled outline for a table template. The outline follows every resize, and resizing
 * is allowed only horizontally.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.data.ECDataTableTemplate;
import com.sparescripts.draw.DNRect;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;

public class ECCompTableTemplate extends ECDataUI {

    private ECDataTableTemplate data = null;
    private DNRect dnRect = new DNRect();

    public ECCompTableTemplate(ECDataTableTemplate data) {
        super(ECDataTypes.TABLE_TEMPLATE);
        this.data = data;

        // Outline only, placed on the border layer.
        dnRect.setFill(false);
        drawBorderLayer.addNote(dnRect);
    }



    @Override
    public ECCompTableTemplate getCopy() {
        // The copy gets only the same template data reference; its outline and size start fresh.
        return new ECCompTableTemplate(data);
    }

    @Override
    protected void performResize(float newWidht, float newHeight) {
        dnRect.setBoundingBox(newWidht, newHeight);
    }

    @Override
    protected void performRotate(float angle) {

    }

    @Override
    protected void performChangePosition(float x, float y) {

    }

    @Override
    public int getResizeableType() {
        return ResizeableGlassPanel.ACTIVE_HORIZONTAL;
    }

    @Override
    public boolean childLinkSelection() {
        return false;
    }

    @Override
    public boolean showLabelByDefault() {
        return false;
    }
}

/*
 * Draws a title block by fetching the shared graphical layer for templateUid from the
 * ProjectManager singleton. That layer is nested in the block's own outer layer, centred on the
 * component. The size, rotation and position hooks do nothing.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.components.managers.ProjectManager;
import com.sparescripts.draw.DNLayer;

public class ECCompTitleBlock extends ECCompTemplate {
    private DNLayer outerLayer = new DNLayer("outer", 25);

    public ECCompTitleBlock() {
        super();

        drawBorderLayer.addNote(outerLayer);
    }

    public void reinitialiseGraphics() {
        // The outer layer is cleared first so a repeated call does not stack a second copy of the
        // template graphics. If no layer is found for the UID, the block stays empty.
        outerLayer.removeAll();
        initGraphics();
    }

    private void initGraphics() {
        DNLayer layer = ProjectManager.getInstance().
                getPassiveGraphicalStructureWithUID(templateUid);
        if(layer != null) {
            outerLayer.addNote(layer);
            // The layer is centred using the current size.
            outerLayer.setPosition(size.width/2f, size.height/2f);
        }
    }

    @Override
    protected void performResize(float width, float height) {
        // Do NOT resize
    }

    @Override
    protected void performRotate(float rAngle) {
        // Do NOT rotate
    }

    @Override
    protected void performChangePosition(float deltaX, float deltaY) {
        // Do NOT allow changing position
    }

    @Override
    public ECCompTitleBlock getCopy() {
        ECCompTitleBlock copy = new ECCompTitleBlock();
        copy.updateData(this);
        return copy;
    }
}

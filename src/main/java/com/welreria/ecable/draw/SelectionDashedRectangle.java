/*
 * Outlines the smallest rectangle enclosing a set of ECDataUI components with a dashed border of
 * alternating black and yellow.
 */
package com.welreria.ecable.draw;

import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.draw.DNRect;
import com.sparescripts.utils.BasicDataUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class SelectionDashedRectangle extends DNRect {

    private BasicStroke stroke1;
    private BasicStroke stroke2;

    public SelectionDashedRectangle() {
        // Both strokes have width 1, butt caps, bevel joins, and 3-unit dashes and gaps; the
        // second stroke's phase of 3 shifts its dashes onto the first stroke's gaps.
        stroke1 = new BasicStroke(1, 0, 2, 0, new float[]{3}, 0);
        stroke2 = new BasicStroke(1, 0, 2, 0, new float[]{3}, 3);
        setFill(false);
    }

    public void setComponents(List<ECDataUI> components) {
        if (components == null) {
            setDrawable(false);
            return;
        }
        if (components.size() == 0) {
            setDrawable(false);
            return;
        }
        Rectangle2D rect = BasicDataUtils.getMinimumRectangle(components.toArray(new ECDataUI[0]));
        setBoundingBox((float) rect.getWidth(), (float) rect.getHeight());
        setPosition((float) rect.getX(), (float) rect.getY());
        // The outline is hidden when the list is null or empty, or when the enclosing rectangle
        // has zero width.
        setDrawable(((float) rect.getWidth() > 0));
    }

    @Override
    public void draw(Graphics2D g2, float modScale) {
        // Draws the same outline twice, black dashes first and then yellow in the gaps, and leaves
        // the stroke color yellow afterwards.
        setStrokeColor(Color.BLACK);
        setStroke(stroke1);
        super.draw(g2, modScale);
        setStrokeColor(Color.YELLOW);
        setStroke(stroke2);
        super.draw(g2, modScale);
    }

}

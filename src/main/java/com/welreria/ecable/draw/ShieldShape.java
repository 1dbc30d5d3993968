/*
 * Draws an unfilled rounded outline, vertically centered on y = 0, made of quarter-circle corners
 * of radius 5 joined by straight sides. Widths over 10 stretch the top and bottom edges by
 * extraWidth; at 10 or less the corner arcs meet directly. setBoundingBox keeps extraWidth in step
 * with the width, and drawShape reuses one Arc2D and one Line2D for every stroke.
 */
package com.welreria.ecable.draw;

import com.sparescripts.draw.DNPrimitive;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;

public class ShieldShape extends DNPrimitive {

    private Arc2D arc = new Arc2D.Float();
    private Line2D line = new Line2D.Float();
    private float extraWidth = 0f;

    public ShieldShape() {
        recalcShape();
        setFill(false);
    }

    private void recalcShape() {

    }

    @Override
    public void setBoundingBox(float width, float height) {
        super.setBoundingBox(width, height);
        if (width > 10f) {
            // For example, a width of 30 gives extraWidth 20, so the outline spans x from -5 to
            // 25.
            this.extraWidth = width - 10f;
        }
        else {
            this.extraWidth = 0f;
        }
        recalcShape();
    }

    @Override
    protected void drawShape(Graphics2D g) {
        // With a height of 20, centerHeight is 10 and the outline runs from y -10 to 10.
        float centerHeight = this.bbox.height / 2f;
        // Shield corners
        this.arc.setArc(-5, -centerHeight, 10, 10, 180, -90, Arc2D.OPEN);
        g.draw(this.arc);
        this.arc.setArc(this.extraWidth - 5f, -centerHeight, 10, 10, 0, 90, Arc2D.OPEN);
        g.draw(this.arc);
        this.arc.setArc(-5, this.bbox.height - 10f - centerHeight, 10, 10, 180, 90, Arc2D.OPEN);
        g.draw(this.arc);
        this.arc.setArc(this.extraWidth - 5f, this.bbox.height - 10f - centerHeight, 10, 10, 0, -90, Arc2D.OPEN);
        g.draw(this.arc);
        // Shield lines
        this.line.setLine(-5, 5f - centerHeight, -5, this.bbox.height - 5f - centerHeight);
        g.draw(this.line);
        this.line.setLine(this.bbox.width - 5f, 5f - centerHeight, this.bbox.width - 5f, this.bbox.height - 5f - centerHeight);
        g.draw(this.line);
        if (this.extraWidth > 0f) {
            // Straight top and bottom edges are drawn only when there is extra width to bridge
            // between the corner arcs.
            this.line.setLine(0, -centerHeight, this.extraWidth, -centerHeight);
            g.draw(this.line);
            this.line.setLine(0, this.bbox.height - centerHeight, this.extraWidth, this.bbox.height - centerHeight);
            g.draw(this.line);
        }
    }

}

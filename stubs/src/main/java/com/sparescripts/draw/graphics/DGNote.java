/* Stand-in for com.sparescripts.draw.graphics.DGNote, an outside drawing library that no registry
   serves: the outline of a note sheet with a folded top-right corner, filling its box, drawn with
   Java2D. */
package com.sparescripts.draw.graphics;

import com.sparescripts.draw.DNPrimitive;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Path2D;

public class DGNote extends DNPrimitive {

    private float fold() {
        return Math.min(10f, Math.min(bbox.width, bbox.height) / 4f);
    }

    @Override
    protected Shape getShape() {
        float w = bbox.width, h = bbox.height, f = fold();
        Path2D.Float p = new Path2D.Float();
        p.moveTo(0, 0);
        p.lineTo(w - f, 0);
        p.lineTo(w, f);
        p.lineTo(w, h);
        p.lineTo(0, h);
        p.closePath();
        return p;
    }

    @Override
    protected void drawShape(Graphics2D g) {
        super.drawShape(g);
        if (strokeEnabled) {
            // the fold
            float w = bbox.width, f = fold();
            Path2D.Float p = new Path2D.Float();
            p.moveTo(w - f, 0);
            p.lineTo(w - f, f);
            p.lineTo(w, f);
            g.setColor(strokeColor);
            g.draw(p);
        }
    }
}

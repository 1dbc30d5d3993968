/* Stand-in for com.sparescripts.draw.advance.DNMultiplier, an outside drawing library that no
   registry serves: draws one note again at each of a list of points (relative to the multiplier's
   position). */
package com.sparescripts.draw.advance;

import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNPrimitive;
import com.sparescripts.draw.DrawNote;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class DNMultiplier extends DNPrimitive {

    private DrawNote note = null;
    private final List<FPoint> points = new ArrayList<>();

    public void setNote(DrawNote note) {
        this.note = note;
    }

    public void setPoints(List<FPoint> points) {
        this.points.clear();
        if (points != null) {
            for (FPoint p : points) this.points.add(p.copy());
        }
        recalcRect();
    }

    /** Fits the box to the copies of the note at all points. */
    public void recalcRect() {
        Rectangle2D r = getLocalBounds();
        bbox.set((float) r.getWidth(), (float) r.getHeight());
    }

    @Override
    protected Rectangle2D getLocalBounds() {
        Rectangle2D r = null;
        if (note != null) {
            List<FPoint> at = points.isEmpty() ? List.of(new FPoint()) : points;
            FPoint keep = note.getPosition().copy();
            for (FPoint p : at) {
                note.setPosition(p.x, p.y);
                Rectangle2D b = note.getBounds();
                if (b == null) continue;
                if (r == null) r = b.getBounds2D();
                else r.add(b);
            }
            note.setPosition(keep.x, keep.y);
        }
        return r == null ? new Rectangle2D.Float() : r;
    }

    @Override
    protected AffineTransform getTransform(float scale) {
        return getTransformAtPosition();
    }

    @Override
    public void draw(Graphics2D g, float scale) {
        if (note == null) return;
        AffineTransform old = g.getTransform();
        g.transform(getTransform(scale));
        FPoint keep = note.getPosition().copy();
        for (FPoint p : points) {
            note.setPosition(p.x, p.y);
            note.draw(g, scale);
        }
        note.setPosition(keep.x, keep.y);
        g.setTransform(old);
    }
}

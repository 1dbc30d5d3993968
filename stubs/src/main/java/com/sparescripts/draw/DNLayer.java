/* Stand-in for com.sparescripts.draw.DNLayer, an outside drawing library that no registry serves:
   a named group of draw notes, itself a note. Its notes are drawn in z order (lowest first, equal z
   in the order added) in the layer's coordinates: moved to the layer's position, turned and mirrored
   around it. Unless switched off, the layer's box follows the extent of its notes. */
package com.sparescripts.draw;

import com.sparescripts.containers.BoundingBox;

import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DNLayer extends DrawNote {

    protected final List<DrawNote> notes = new ArrayList<>();
    private boolean autoCalculateBBOX = true;

    /** The name is not kept: nothing reads it back. */
    public DNLayer(String name, int zOrder) {
        this.zOrder = zOrder;
    }

    /** Adds the note above every note of the same or lower z order. */
    public void addNote(DrawNote note) {
        if (note == null) return;
        int i = notes.size();
        while (i > 0 && notes.get(i - 1).getZOrder() > note.getZOrder()) i--;
        notes.add(i, note);
    }

    public void removeNote(DrawNote note) {
        notes.remove(note);
    }

    public void removeAll() {
        notes.clear();
    }

    /** Place of the note in drawing order, -1 when it is not in this layer. */
    public int indexOf(DrawNote note) {
        return notes.indexOf(note);
    }

    /** Sorts the notes again after their z orders changed (stable for equal z). */
    public void reorderNotes() {
        notes.sort(Comparator.comparingInt(DrawNote::getZOrder));
    }

    public void setAutoCalculateBBOX(boolean enable) {
        this.autoCalculateBBOX = enable;
    }

    @Override
    public BoundingBox getBoundingBox() {
        if (autoCalculateBBOX) {
            Rectangle2D r = getContentBounds();
            if (r != null) bbox.set((float) r.getWidth(), (float) r.getHeight());
            else bbox.set(0, 0);
        }
        return bbox;
    }

    /** Union of the bounds of the drawable notes, in layer coordinates; null when there are none. */
    protected Rectangle2D getContentBounds() {
        Rectangle2D r = null;
        for (DrawNote n : notes) {
            if (!n.isDrawable()) continue;
            Rectangle2D b = n.getBounds();
            if (b == null) continue;
            if (r == null) r = new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
            else r.add(b);
        }
        return r;
    }

    /** Layer to parent: to the position, turned, scaled if not scaleable, mirrored around it. */
    @Override
    protected AffineTransform getTransform(float scale) {
        AffineTransform t = getTransformAtPosition();
        if (!scaleable) t.scale(scale, scale);
        if (flip || flipVertical) t.scale(flip ? -1 : 1, flipVertical ? -1 : 1);
        return t;
    }

    @Override
    public Rectangle2D getBounds() {
        Rectangle2D r = getContentBounds();
        if (r == null) return null;
        return getTransform(1f).createTransformedShape(r).getBounds2D();
    }

    @Override
    public void draw(Graphics2D g, float scale) {
        AffineTransform old = g.getTransform();
        Composite oldA = applyAlpha(g);
        g.transform(getTransform(scale));
        for (DrawNote n : new ArrayList<>(notes)) {
            if (n.isDrawable()) n.draw(g, scale);
        }
        g.setTransform(old);
        g.setComposite(oldA);
    }
}

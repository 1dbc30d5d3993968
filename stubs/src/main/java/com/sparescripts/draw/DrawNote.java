/* Stand-in for com.sparescripts.draw.DrawNote, an outside drawing library that no registry serves:
   the base of everything drawn on a layer. A note sits at its position; its box of width by height
   is shifted by the anchor (fractions of the box, 0.5 centres it), turned by the rotation (radians)
   around the position and mirrored inside the box by the flips. A note that is not scaleable keeps
   its on-screen size at any zoom. */
package com.sparescripts.draw;

import com.sparescripts.containers.BoundingBox;
import com.sparescripts.containers.FPoint;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public abstract class DrawNote {

    protected FPoint position = new FPoint();
    protected BoundingBox bbox = new BoundingBox();
    protected FPoint anchor = new FPoint();
    protected float rotation = 0f;
    protected float alpha = 1f;
    protected boolean drawable = true;
    protected boolean scaleable = true;
    protected boolean flip = false;
    protected boolean flipVertical = false;
    protected int zOrder = 0;

    /** While set (by a selection renderer) primitives draw only their outline, in this colour. */
    static Color outlineColor = null;
    /** Extra outline width in screen pixels while outlineColor is set. */
    static float outlineWidth = 0f;

    /** The selection outline colour while a selection renderer draws, else null. */
    protected static Color getOutlineColor() {
        return outlineColor;
    }

    /** A line width widened by the outline width in screen pixels, px being the length of one pixel. */
    protected static BasicStroke getOutlineStroke(float width, float px) {
        return new BasicStroke(width + outlineWidth * px, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    }

    /**
     * Draws the note in the coordinates of its parent. scale is the inverse of the view zoom, so a
     * length multiplied by it is one screen pixel per unit.
     */
    public abstract void draw(Graphics2D g, float scale);

    public FPoint getPosition() {
        return position;
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    public void setPosition(FPoint p) {
        position.set(p.x, p.y);
    }

    public BoundingBox getBoundingBox() {
        return bbox;
    }

    public void setBoundingBox(float width, float height) {
        bbox.set(width, height);
    }

    public void setBoundingBox(BoundingBox box) {
        setBoundingBox(box.width, box.height);
    }

    public FPoint getAnchor() {
        return anchor;
    }

    public void setAnchor(float x, float y) {
        anchor.set(x, y);
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isDrawable() {
        return drawable;
    }

    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    public void setScaleable(boolean scaleable) {
        this.scaleable = scaleable;
    }

    /** Mirrors left to right. */
    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public void setFlipHorizontal(boolean flip) {
        setFlip(flip);
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    /** Left edge of the unturned box in parent coordinates. */
    public float getOriginX() {
        return position.x - anchor.x * bbox.width;
    }

    /** Top edge of the unturned box in parent coordinates. */
    public float getOriginY() {
        return position.y - anchor.y * bbox.height;
    }

    /**
     * Parent to box transform: moves to the position, turns, scales a non-scaleable note by the
     * given view scale, shifts by the anchor and mirrors inside the box.
     */
    protected AffineTransform getTransform(float scale) {
        AffineTransform t = getTransformAtPosition();
        if (!scaleable) t.scale(scale, scale);
        t.translate(-anchor.x * bbox.width, -anchor.y * bbox.height);
        if (flip || flipVertical) {
            t.translate(bbox.width / 2.0, bbox.height / 2.0);
            t.scale(flip ? -1 : 1, flipVertical ? -1 : 1);
            t.translate(-bbox.width / 2.0, -bbox.height / 2.0);
        }
        return t;
    }

    /** Moves to the position and turns: the whole transform of a note whose points start at its position. */
    protected AffineTransform getTransformAtPosition() {
        AffineTransform t = AffineTransform.getTranslateInstance(position.x, position.y);
        if (rotation != 0f) t.rotate(rotation);
        return t;
    }

    /** The box in its own coordinates (after the transform). */
    protected Rectangle2D getLocalBounds() {
        return new Rectangle2D.Float(0, 0, bbox.width, bbox.height);
    }

    /** The axis-aligned bounds of the turned box in parent coordinates, at view scale 1. */
    public Rectangle2D getBounds() {
        return getTransform(1f).createTransformedShape(getLocalBounds()).getBounds2D();
    }

    /** Sets the note's alpha on g and returns the composite to restore. */
    protected Composite applyAlpha(Graphics2D g) {
        Composite old = g.getComposite();
        if (alpha < 1f) {
            float a = alpha;
            if (old instanceof AlphaComposite) a *= ((AlphaComposite) old).getAlpha();
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, a))));
        }
        return old;
    }
}

/* Stand-in for com.sparescripts.draw.advance.DNLinePath, an outside drawing library that no registry
   serves: a line through a list of points, drawn with Java2D in the note's colour and stroke. The
   points are kept by reference, so revalitate picks up points moved since they were set. */
package com.sparescripts.draw.advance;

import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNPrimitive;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class DNLinePath extends DNPrimitive {

    protected FPoint[] points = null;

    public DNLinePath() {
        color = Color.BLACK;
        fill = false;
    }

    public void setPoints(List<FPoint> points) {
        this.points = points == null ? null : points.toArray(new FPoint[0]);
        revalitate();
    }

    public void setPointsArray(FPoint[] points) {
        this.points = points;
        revalitate();
    }

    /** Refits the box to the points. */
    public void revalitate() {
        Rectangle2D r = getLocalBounds();
        bbox.set((float) r.getWidth(), (float) r.getHeight());
    }

    /** True when one of the path's points lies on p. */
    public boolean containsPoints(FPoint p) {
        if (points == null || p == null) return false;
        for (FPoint q : points) {
            if (q != null && q.x == p.x && q.y == p.y) return true;
        }
        return false;
    }

    @Override
    protected Shape getShape() {
        Path2D.Float path = new Path2D.Float();
        if (points == null || points.length == 0) return path;
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) path.lineTo(points[i].x, points[i].y);
        return path;
    }

    /** Null while there are no points. */
    @Override
    public Rectangle2D getBounds() {
        if (points == null || points.length == 0) return null;
        return super.getBounds();
    }

    @Override
    protected Rectangle2D getLocalBounds() {
        return getShape().getBounds2D();
    }

    /** The points are in the note's coordinates: only position and rotation move them. */
    @Override
    protected AffineTransform getTransform(float scale) {
        return getTransformAtPosition();
    }

    @Override
    public void draw(Graphics2D g, float scale) {
        if (points == null || points.length < 2) return;
        AffineTransform oldT = g.getTransform();
        Stroke oldS = g.getStroke();
        Composite oldA = g.getComposite();
        g.transform(getTransform(scale));
        BasicStroke s = getStroke(scale);
        Color c = getOutlineColor();
        if (c != null) {
            g.setColor(c);
            g.setStroke(getOutlineStroke(s.getLineWidth(), scale));
        } else {
            g.setColor(color);
            g.setStroke(s);
            if (alpha < 1f) g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        }
        g.draw(getShape());
        g.setTransform(oldT);
        g.setStroke(oldS);
        g.setComposite(oldA);
    }
}

/* Stand-in for com.sparescripts.draw.DNPrimitive, an outside drawing library that no registry serves:
   a shape primitive with fill colour, stroke colour and stroke width, drawn with Java2D in its own
   box coordinates (0,0 to width,height) by drawShape. */
package com.sparescripts.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public abstract class DNPrimitive extends DrawNote {

    protected Color color = Color.WHITE;
    protected Color strokeColor = Color.BLACK;
    protected boolean fill = true;
    protected boolean strokeEnabled = true;
    protected float strokeSize = 1f;
    /** A stroke set by setStroke; when null one of strokeSize is used. */
    protected BasicStroke stroke = null;

    /** Draws the shape in box coordinates; g already carries the stroke and the stroke colour. */
    protected void drawShape(Graphics2D g) {
        Shape s = getShape();
        if (s == null) return;
        if (fill) {
            g.setColor(color);
            g.fill(s);
        }
        if (strokeEnabled) {
            g.setColor(strokeColor);
            g.draw(s);
        }
    }

    /** The outline filled and stroked by the default drawShape, in box coordinates. */
    protected Shape getShape() {
        return null;
    }

    @Override
    public void draw(Graphics2D g, float scale) {
        AffineTransform oldT = g.getTransform();
        Stroke oldS = g.getStroke();
        Color oldC = g.getColor();
        Composite oldA = applyAlpha(g);
        g.transform(getTransform(scale));
        if (outlineColor != null) {
            // selection outline: the shape's edge, widened by outlineWidth screen pixels
            Shape s = getShape();
            if (s != null) {
                float view = scaleable ? scale : 1f;
                g.setColor(outlineColor);
                g.setStroke(getOutlineStroke(getStroke(1f).getLineWidth(), view));
                g.draw(s);
            }
        } else {
            g.setStroke(getStroke(1f));
            g.setColor(strokeColor);
            drawShape(g);
        }
        g.setTransform(oldT);
        g.setStroke(oldS);
        g.setColor(oldC);
        g.setComposite(oldA);
    }

    /**
     * The outline stroke. Its width is strokeSize, times the view scale for a note that is not
     * scaleable, so that such a line keeps its width on screen.
     */
    public BasicStroke getStroke(float scale) {
        if (stroke != null) return stroke;
        return new BasicStroke(scaleable ? strokeSize : strokeSize * scale);
    }

    public void setStroke(BasicStroke stroke) {
        this.stroke = stroke;
    }

    public void setStrokeSize(float strokeSize) {
        this.strokeSize = strokeSize;
        this.stroke = null;
    }

    public void enableStroke(boolean enable) {
        this.strokeEnabled = enable;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }
}

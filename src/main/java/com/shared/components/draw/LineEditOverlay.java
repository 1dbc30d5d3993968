/*
 * The two end handles of a selected measure line. setData copies the line's end points into the
 * overlay; the module moves them with setPoint1/setPoint2 and writes them back to the measure.
 * Handles are drawn the same size on screen at any zoom, and the hit test uses the zoom of the last
 * draw (the length of one screen pixel).
 */
package com.shared.components.draw;

import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNLayer;
import com.welreria.ecable.containers.components.ECCompMeasure;
import com.welreria.ecable.containers.components.ECDataUI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

public class LineEditOverlay extends DNLayer {
    /**
     * Handle diameter on screen.
     */
    private static final float CSIZE = 10.0F;
    private final FPoint point1 = new FPoint();
    private final FPoint point2 = new FPoint();
    private float lastScale = 1.0F;

    public LineEditOverlay() {
        super("Line Edit Overlay", 1);
    }

    public void setData(ECDataUI data) {
        if (data instanceof ECCompMeasure) {
            ECCompMeasure measure = (ECCompMeasure) data;
            point1.set(measure.getFirstPoint());
            point2.set(measure.getLastPoint());
        }
    }

    public FPoint getPoint1() {
        return point1;
    }

    public FPoint getPoint2() {
        return point2;
    }

    public void setPoint1(float x, float y) {
        point1.set(x, y);
    }

    public void setPoint2(float x, float y) {
        point2.set(x, y);
    }

    /**
     * 1 or 2 for the handle under the point (1 wins when they overlap), 0 for none.
     */
    public int checkForCollition(float x, float y) {
        if (!isDrawable()) return 0;
        float half = CSIZE * lastScale / 2.0F;
        if (Math.abs(x - point1.x) <= half && Math.abs(y - point1.y) <= half) return 1;
        if (Math.abs(x - point2.x) <= half && Math.abs(y - point2.y) <= half) return 2;
        return 0;
    }

    @Override
    public void draw(Graphics2D g, float scale) {
        if (!isDrawable()) return;
        lastScale = scale > 0 ? scale : 1.0F;
        float d = CSIZE * lastScale;
        g.setStroke(new BasicStroke(lastScale));
        for (FPoint p : new FPoint[] {point1, point2}) {
            Ellipse2D.Float e = new Ellipse2D.Float(p.x - d / 2.0F, p.y - d / 2.0F, d, d);
            g.setColor(Color.WHITE);
            g.fill(e);
            g.setColor(Color.DARK_GRAY);
            g.draw(e);
        }
    }
}

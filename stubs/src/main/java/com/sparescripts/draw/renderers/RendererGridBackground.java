/* Stand-in for com.sparescripts.draw.renderers.RendererGridBackground, an outside drawing library that
   no registry serves: the canvas background. With the active area on, the diagram area is filled with
   the back colour and the rest with the inactive-area colour; with it off the whole view takes the
   inactive-area colour. A grid of thin lines every grid size units is drawn over it while enabled and
   while its lines are at least 4 pixels apart. */
package com.sparescripts.draw.renderers;

import com.sparescripts.draw.DNRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class RendererGridBackground extends DNRenderer {

    private Color backColor = Color.WHITE;
    private Color inactiveAreaColor = new Color(220, 220, 220);
    private Color gridColor = new Color(0, 0, 0, 25);
    private double gridSize = 10.0;
    private boolean grid = true;
    private boolean activeArea = true;

    public void setBackColor(Color color) {
        this.backColor = color;
    }

    public void setInactiveAreaColor(Color color) {
        this.inactiveAreaColor = color;
    }

    public void setGridSize(double size) {
        this.gridSize = size;
    }

    public void enableGrid(boolean enable) {
        this.grid = enable;
    }

    public void enableActiveArea(boolean enable) {
        this.activeArea = enable;
    }

    @Override
    public void render(Graphics2D g, Rectangle2D area, Rectangle2D visible, float zoom) {
        g.setColor(inactiveAreaColor);
        g.fill(visible);
        Rectangle2D gridArea = visible;
        if (activeArea) {
            g.setColor(backColor);
            g.fill(area);
            gridArea = area.createIntersection(visible);
        }
        if (!grid || gridSize * zoom < 4 || gridArea.isEmpty()) return;
        g.setColor(gridColor);
        g.setStroke(new BasicStroke(1f / zoom));
        Line2D.Double l = new Line2D.Double();
        double x0 = Math.ceil(gridArea.getMinX() / gridSize) * gridSize;
        for (double x = x0; x <= gridArea.getMaxX(); x += gridSize) {
            l.setLine(x, gridArea.getMinY(), x, gridArea.getMaxY());
            g.draw(l);
        }
        double y0 = Math.ceil(gridArea.getMinY() / gridSize) * gridSize;
        for (double y = y0; y <= gridArea.getMaxY(); y += gridSize) {
            l.setLine(gridArea.getMinX(), y, gridArea.getMaxX(), y);
            g.draw(l);
        }
    }
}

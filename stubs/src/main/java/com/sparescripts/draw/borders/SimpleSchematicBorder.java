/* Stand-in for com.sparescripts.draw.borders.SimpleSchematicBorder, an outside drawing library that no
   registry serves: a drawing-sheet frame filling its box. A band along the edges, filled with the back
   colour, carries the zone references: columns numbered 1, 2, ... along the top and bottom and rows
   lettered A, B, ... along the sides, each zone about 100 units. The inside is left clear. */
package com.sparescripts.draw.borders;

import com.sparescripts.draw.DNPrimitive;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class SimpleSchematicBorder extends DNPrimitive {

    private static final float BAND = 15f;
    private static final float ZONE = 100f;

    private Color backColor = new Color(245, 245, 245);
    private final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 9);

    public SimpleSchematicBorder() {
        strokeColor = Color.DARK_GRAY;
    }

    public void setBackColor(Color backColor) {
        this.backColor = backColor;
    }

    @Override
    protected Shape getShape() {
        return new Rectangle2D.Float(0, 0, bbox.width, bbox.height);
    }

    @Override
    protected void drawShape(Graphics2D g) {
        float w = bbox.width, h = bbox.height;
        if (w <= 2 * BAND || h <= 2 * BAND) return;
        Rectangle2D outer = new Rectangle2D.Float(0, 0, w, h);
        Rectangle2D inner = new Rectangle2D.Float(BAND, BAND, w - 2 * BAND, h - 2 * BAND);
        Area band = new Area(outer);
        band.subtract(new Area(inner));
        g.setColor(backColor);
        g.fill(band);
        g.setColor(strokeColor);
        g.draw(outer);
        g.draw(inner);
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        Line2D.Float l = new Line2D.Float();
        int cols = Math.max(1, Math.round((w - 2 * BAND) / ZONE));
        float cw = (w - 2 * BAND) / cols;
        for (int i = 0; i < cols; i++) {
            float x = BAND + i * cw;
            if (i > 0) {
                l.setLine(x, 0, x, BAND);
                g.draw(l);
                l.setLine(x, h - BAND, x, h);
                g.draw(l);
            }
            String s = Integer.toString(i + 1);
            float tx = x + (cw - fm.stringWidth(s)) / 2f;
            g.drawString(s, tx, (BAND + fm.getAscent() - fm.getDescent()) / 2f);
            g.drawString(s, tx, h - BAND + (BAND + fm.getAscent() - fm.getDescent()) / 2f);
        }
        int rows = Math.max(1, Math.round((h - 2 * BAND) / ZONE));
        float rh = (h - 2 * BAND) / rows;
        for (int i = 0; i < rows; i++) {
            float y = BAND + i * rh;
            if (i > 0) {
                l.setLine(0, y, BAND, y);
                g.draw(l);
                l.setLine(w - BAND, y, w, y);
                g.draw(l);
            }
            String s = rowName(i);
            float ty = y + (rh + fm.getAscent() - fm.getDescent()) / 2f;
            g.drawString(s, (BAND - fm.stringWidth(s)) / 2f, ty);
            g.drawString(s, w - BAND + (BAND - fm.stringWidth(s)) / 2f, ty);
        }
    }

    /** A, B, ..., Z, AA, AB, ... */
    private static String rowName(int i) {
        StringBuilder b = new StringBuilder();
        i++;
        while (i > 0) {
            i--;
            b.insert(0, (char) ('A' + i % 26));
            i /= 26;
        }
        return b.toString();
    }
}

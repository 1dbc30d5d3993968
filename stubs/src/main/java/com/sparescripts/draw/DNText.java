/* Stand-in for com.sparescripts.draw.DNText, an outside drawing library that no registry serves:
   a line of text drawn with Java2D in the note's colour. Its box is the measured size of the text,
   so the anchor places the text. The anchor starts at (0,1), which puts the bottom-left corner of
   the text on the position, as for a string drawn on a base line: the callers place a label beside
   a point at (5, height/2) to centre it on the point, and set (0,0) where they want the top-left. */
package com.sparescripts.draw;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

public class DNText extends DNPrimitive {

    protected static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    protected String text = "";
    protected Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    protected boolean underline = false;

    public DNText() {
        color = Color.BLACK;
        anchor.set(0f, 1f);
        measure();
    }

    public DNText(String text) {
        this();
        setText(text);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        measure();
    }

    public void setFont(Font font) {
        if (font == null) return;
        this.font = font;
        measure();
    }

    public void setFontSize(float size) {
        setFont(font.deriveFont(size));
    }

    /** Sets the size and the family together, keeping the style. */
    public void setFontSizeType(float size, String fontName) {
        setFont(new Font(fontName, font.getStyle(), 1).deriveFont(size));
    }

    public void setBold(boolean bold) {
        setFont(font.deriveFont(bold ? font.getStyle() | Font.BOLD : font.getStyle() & ~Font.BOLD));
    }

    public void setItalic(boolean italic) {
        setFont(font.deriveFont(italic ? font.getStyle() | Font.ITALIC : font.getStyle() & ~Font.ITALIC));
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    /** The lines drawn, top to bottom. */
    protected String[] getLines() {
        return new String[] { text };
    }

    /** Height of one line in the box. */
    protected float getLineHeight() {
        LineMetrics lm = font.getLineMetrics("Ag", FRC);
        return lm.getAscent() + lm.getDescent();
    }

    /** Sets the box to the size of the text. */
    protected void measure() {
        float w = 0;
        String[] lines = getLines();
        for (String line : lines) {
            Rectangle2D r = font.getStringBounds(line, FRC);
            w = Math.max(w, (float) r.getWidth());
        }
        bbox.set(w, getLineHeight() * lines.length);
    }

    /** The text box, used for bounds and the selection outline. */
    @Override
    protected java.awt.Shape getShape() {
        return new Rectangle2D.Float(0, 0, bbox.width, bbox.height);
    }

    /** Horizontal start of a line of the given width inside the box. */
    protected float lineX(float lineWidth) {
        return 0f;
    }

    @Override
    protected void drawShape(Graphics2D g) {
        // the same metrics as the measuring context, so the drawn text fills the measured box
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setFont(font);
        g.setColor(color);
        LineMetrics lm = font.getLineMetrics("Ag", FRC);
        float lh = getLineHeight();
        float y = lm.getAscent();
        for (String line : getLines()) {
            float w = (float) font.getStringBounds(line, FRC).getWidth();
            float x = lineX(w);
            g.drawString(line, x, y);
            if (underline && !line.isEmpty()) {
                float uy = y + lm.getUnderlineOffset();
                g.fill(new Rectangle2D.Float(x, uy, w, Math.max(lm.getUnderlineThickness(), 0.5f)));
            }
            y += lh;
        }
    }
}

/* Stand-in for com.sparescripts.draw.DNMultilineText, an outside drawing library that no registry
   serves: text cut into lines at a separator (a regular expression, line breaks by default),
   aligned left, centre or right (0, 1, 2) inside its box, optionally over a white background. */
package com.sparescripts.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

public class DNMultilineText extends DNText {

    private String separateRegex = "\n";
    private float horizontalAlign = 0f;
    private boolean background = true;
    /** When set a line is as tall as the font's full line (with leading), else ascent plus descent. */
    private boolean textBoxForHeight = false;

    public void setSeparateRegex(String regex) {
        this.separateRegex = regex;
        measure();
    }

    /** 0 left, 1 centre, 2 right. */
    public void setHorizontalAlign(float align) {
        this.horizontalAlign = align;
    }

    public void enableBackground(boolean enable) {
        this.background = enable;
    }

    public void enalbeTextBoxForHeight(boolean enable) {
        this.textBoxForHeight = enable;
        measure();
    }

    @Override
    protected String[] getLines() {
        // null while DNText's constructor measures, before the fields of this class are set
        if (separateRegex == null) return new String[] { text };
        return text.split(separateRegex, -1);
    }

    @Override
    protected float getLineHeight() {
        LineMetrics lm = font.getLineMetrics("Ag", FRC);
        return lm.getAscent() + lm.getDescent() + (textBoxForHeight ? lm.getLeading() : 0f);
    }

    @Override
    protected float lineX(float lineWidth) {
        if (horizontalAlign >= 2f) return bbox.width - lineWidth;
        if (horizontalAlign >= 1f) return (bbox.width - lineWidth) / 2f;
        return 0f;
    }

    @Override
    protected void drawShape(Graphics2D g) {
        if (background) {
            g.setColor(Color.WHITE);
            g.fill(new Rectangle2D.Float(0, 0, bbox.width, bbox.height));
        }
        super.drawShape(g);
    }
}

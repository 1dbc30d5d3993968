/* Stand-in for com.sparescripts.draw.renderers.RendererOnScreenText, an outside drawing library that
   no registry serves: a line of text painted at a fixed place of the visible view (top left), at the
   same size whatever the zoom. The program only creates one and never gives it a text, so it paints
   nothing. */
package com.sparescripts.draw.renderers;

import com.sparescripts.draw.DNRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class RendererOnScreenText extends DNRenderer {

    private String text = "";

    public RendererOnScreenText() {
    }

    @Override
    public void render(Graphics2D g, Rectangle2D area, Rectangle2D visible, float zoom) {
        if (text == null || text.isEmpty()) return;
        AffineTransform old = g.getTransform();
        g.translate(visible.getX(), visible.getY());
        g.scale(1 / zoom, 1 / zoom);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
        g.setColor(Color.DARK_GRAY);
        g.drawString(text, 5, 15);
        g.setTransform(old);
    }
}

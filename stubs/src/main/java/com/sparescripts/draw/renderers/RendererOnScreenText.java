/* Stand-in for com.sparescripts.draw.renderers.RendererOnScreenText, an outside drawing library that
   no registry serves: a line of text painted at a fixed place of the visible view. A plain stand-in:
   the program only creates one and never gives it a text nor adds it to a canvas, so it paints nothing. */
package com.sparescripts.draw.renderers;

import com.sparescripts.draw.DNRenderer;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class RendererOnScreenText extends DNRenderer {

    @Override
    public void render(Graphics2D g, Rectangle2D area, Rectangle2D visible, float zoom) {
    }
}

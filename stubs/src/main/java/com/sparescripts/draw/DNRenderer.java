/* Stand-in for com.sparescripts.draw.DNRenderer, an outside drawing library that no registry serves:
   something a DrawCanvas paints besides its notes: a background first, then the added renderers, in
   canvas coordinates (the graphics are already zoomed). */
package com.sparescripts.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public abstract class DNRenderer {

    /**
     * Paints in canvas coordinates. area is the canvas (diagram) area, visible the part of the
     * canvas on screen, zoom the view zoom (screen pixels per canvas unit).
     */
    public abstract void render(Graphics2D g, Rectangle2D area, Rectangle2D visible, float zoom);

    /** Draws only the outline of the note's primitives, in colour c and widthPx screen pixels wider. */
    protected static void drawOutline(Graphics2D g, DrawNote note, Color c, float widthPx, float zoom) {
        Color oldC = DrawNote.outlineColor;
        float oldW = DrawNote.outlineWidth;
        DrawNote.outlineColor = c;
        DrawNote.outlineWidth = widthPx;
        try {
            note.draw(g, 1f / zoom);
        } finally {
            DrawNote.outlineColor = oldC;
            DrawNote.outlineWidth = oldW;
        }
    }
}

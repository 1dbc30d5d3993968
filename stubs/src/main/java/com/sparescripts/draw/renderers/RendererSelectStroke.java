/* Stand-in for com.sparescripts.draw.renderers.RendererSelectStroke, an outside drawing library that
   no registry serves: outlines a set of draw notes in one colour, a few pixels wider than their own
   lines, drawn before the notes themselves so that it shows around them. */
package com.sparescripts.draw.renderers;

import com.sparescripts.draw.DNRenderer;
import com.sparescripts.draw.DrawNote;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class RendererSelectStroke extends DNRenderer {

    /** Outline width added to the notes' own lines, in screen pixels. */
    private static final float OUTLINE_PX = 4f;

    private final List<DrawNote> notes = new ArrayList<>();
    private Color color = new Color(0, 120, 215);

    public void setColor(Color color) {
        this.color = color;
    }

    public void addDrawNodes(DrawNote note) {
        if (note != null) notes.add(note);
    }

    public void clearDrawNode() {
        notes.clear();
    }

    /** The outline is taken from the notes at every paint, so there is nothing to rebuild. */
    public void revalitate() {
    }

    @Override
    public void render(Graphics2D g, Rectangle2D area, Rectangle2D visible, float zoom) {
        for (DrawNote n : new ArrayList<>(notes)) {
            if (n.isDrawable()) drawOutline(g, n, color, OUTLINE_PX, zoom);
        }
    }
}

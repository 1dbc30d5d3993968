/* Stand-in for com.sparescripts.utils.SSResources, an outside utility library that no registry serves:
   the shared line patterns (solid, dotted, dashed) and their lookup by id. */
package com.sparescripts.utils;

import java.awt.BasicStroke;

import com.sparescripts.swing.containers.StrokeEntry;

public class SSResources {

    public static final StrokeEntry STROKE_LINE = new StrokeEntry(0, "Line", new BasicStroke(1f));
    public static final StrokeEntry STROKE_DOTS = new StrokeEntry(1, "Dots",
            new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10f, new float[] { 1f, 3f }, 0f));
    public static final StrokeEntry STROKE_DASHES = new StrokeEntry(2, "Dashes",
            new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 6f, 4f }, 0f));

    private static final StrokeEntry[] STROKES = { STROKE_LINE, STROKE_DOTS, STROKE_DASHES };

    /** The pattern with that id, or null for an unknown id. */
    public static StrokeEntry getStrokeWithID(int id) {
        for (StrokeEntry entry : STROKES)
            if (entry.getID() == id)
                return entry;
        return null;
    }
}

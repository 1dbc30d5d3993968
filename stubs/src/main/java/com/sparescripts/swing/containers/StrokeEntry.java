/* Stand-in for com.sparescripts.swing.containers.StrokeEntry, an outside Swing widget library that no registry serves:
   a line pattern (solid, dotted, dashed...) with the id under which it is stored and a name. */
package com.sparescripts.swing.containers;

import java.awt.BasicStroke;

public class StrokeEntry {

    private final int id;
    private final String name;
    private final BasicStroke stroke;

    public StrokeEntry(int id, String name, BasicStroke stroke) {
        this.id = id;
        this.name = name;
        this.stroke = stroke;
    }

    public int getID() {
        return id;
    }

    public BasicStroke getStroke() {
        return stroke;
    }

    @Override
    public String toString() {
        return name;
    }
}

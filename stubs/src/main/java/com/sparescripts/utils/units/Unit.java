/* Stand-in for com.sparescripts.utils.units.Unit, an outside utility library that no registry serves:
   a page length unit converted to and from drawing pixels (72 per inch). */
package com.sparescripts.utils.units;

public class Unit {

    private final String name;
    private final String shortName;
    private final double pixelsPerUnit;

    public Unit(String name, String shortName, double pixelsPerUnit) {
        this.name = name;
        this.shortName = shortName;
        this.pixelsPerUnit = pixelsPerUnit;
    }

    public String getName() {
        return name;
    }

    /** The short name, e.g. "in". */
    public String getSort() {
        return shortName;
    }

    public double toPX(double value) {
        return value * pixelsPerUnit;
    }

    public double fromPX(double pixels) {
        return pixels / pixelsPerUnit;
    }

    @Override
    public String toString() {
        return name;
    }
}

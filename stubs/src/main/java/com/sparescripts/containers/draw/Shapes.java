/* Stand-in for com.sparescripts.containers.draw.Shapes, an outside drawing library that no registry
   serves: predefined arrow-head outlines. Each is shared, so users must not change its points. */
package com.sparescripts.containers.draw;

import java.awt.Polygon;

public class Shapes {

    /** Small arrow head with its tip at (0,0), pointing down (+y); 6 wide, 8 long. */
    public static final Polygon arrow_small = new Polygon(new int[] { 0, -3, 3 }, new int[] { 0, -8, -8 }, 3);

    /** Arrow head with its tip at (0,0), pointing left (-x); 8 long, 6 wide. */
    public static final Polygon arrow_type_3 = new Polygon(new int[] { 0, 8, 8 }, new int[] { 0, -3, 3 }, 3);

    /** Arrow head in the box 8 by 8, pointing down with its tip at the bottom centre (4,8). */
    public static final Polygon arrow_type_4 = new Polygon(new int[] { 0, 8, 4 }, new int[] { 0, 0, 8 }, 3);
}

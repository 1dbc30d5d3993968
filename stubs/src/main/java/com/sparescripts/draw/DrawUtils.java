/* Stand-in for com.sparescripts.draw.DrawUtils, an outside drawing library that no registry serves:
   drawing helpers. */
package com.sparescripts.draw;

public class DrawUtils {

    /**
     * Places rect (anchored at its top-left corner) on the rectangle spanned by the two corners
     * (x1, y1) and (x2, y2), whichever way round they are.
     */
    public static void convertToPositiveCoords(float x1, float y1, float x2, float y2, DNRect rect) {
        rect.setPosition(Math.min(x1, x2), Math.min(y1, y2));
        rect.setBoundingBox(Math.abs(x2 - x1), Math.abs(y2 - y1));
    }
}

/*
 * Draws a fixed, unfilled symbol: a vertical stem from (9,0) to (9,5) over three horizontal bars
 * that narrow from 14 to 8 to 2 units wide.
 */
package com.welreria.ecable.draw;

import com.sparescripts.draw.DNPrimitive;

import java.awt.Graphics2D;

public class GroundShape extends DNPrimitive {

    public GroundShape() {
        setFill(false);
    }

    @Override
    protected void drawShape(Graphics2D g) {
        g.drawLine(9, 0, 9, 5);
        g.drawLine(2, 6, 16, 6);
        g.drawLine(5, 10, 13, 10);
        g.drawLine(8, 14, 10, 14);
    }
}

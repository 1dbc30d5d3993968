/*
 * Unfilled primitive that draws a chassis-ground symbol in fixed coordinates: a vertical stem, a
 * horizontal bar and three slanted strokes under the bar.
 */
package com.welreria.ecable.draw;

import com.sparescripts.draw.DNPrimitive;

import java.awt.Graphics2D;

public class ChassisGroundShape extends DNPrimitive {

	public ChassisGroundShape() {
		super();
		setFill(false);
	}

	@Override
	protected void drawShape(Graphics2D g) {
    
		g.drawLine(9, 0, 9, 5);
		g.drawLine(3, 6, 15, 6);
		
		g.drawLine(3, 6, 0, 12);
		g.drawLine(9, 6, 6, 12);
		g.drawLine(15, 6, 12, 12);

	}

}

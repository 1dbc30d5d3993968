/*
 * Draws a ground symbol in local coordinates: a stem from (9,0) to (9,5), a bar along y=6 from x=1
 * to x=17, and a triangle whose point is at (9,17). The ground_type text is centred on x=9 inside
 * the triangle.
 */
package com.welreria.ecable.draw;

import com.sparescripts.draw.DNPrimitive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class SpecGroundShape extends DNPrimitive {
	private String ground_type = "";
	private Font font = new Font("Verdana", Font.PLAIN, 6);
	private BasicStroke stroke = new BasicStroke(1f);

	public SpecGroundShape(String ground_type) {
		this.ground_type = ground_type;
		setFill(false);
	}

	@Override
	protected void drawShape(Graphics2D d) {
		d.setFont(font);
		d.setStroke(stroke);
		d.setColor(Color.BLACK);

		int strHeight = 0;
		FontMetrics fm = d.getFontMetrics(font);
		// Offset that makes the baseline sit the text's visual middle on a given y; it is halved
		// again and added to 11 when the label is drawn.
		strHeight = -fm.getHeight() / 2 + fm.getAscent();
		d.drawLine(9, 0, 9, 5);
		d.drawLine(1, 6, 17, 6);
		d.drawLine(1, 6, 9, 17);
		d.drawLine(17, 6, 9, 17);

		int strWidth = 0;
		strWidth = fm.stringWidth(ground_type);

		// label centered inside the ground triangle
		d.drawString(ground_type, -strWidth / 2 + 9, strHeight / 2 + 11);
	}
}

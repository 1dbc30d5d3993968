/*
 * Keeps a list of cable components and draws a dimension line beside every segment of each one.
 * add() accepts only cables, and only once each; clear() empties the list. draw() walks each
 * component's points pair by pair and draws a shifted copy of the segment. Segments at least 30
 * units long also get a length label and an arrowhead at each end. Every translate and rotate is
 * undone in reverse order, so the Graphics2D transform comes back unchanged for the next segment.
 */
package com.welreria.ecable.draw.overlays;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.sparescripts.containers.FPoint;
import com.sparescripts.containers.draw.Shapes;
import com.sparescripts.draw.DrawNote;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

public class CableMeasureOverlay extends DrawNote {
	private List<ECCompRectilinear> list = new ArrayList<>();
	private BasicStroke stroke = new BasicStroke(1F);

	public CableMeasureOverlay() {

	}

	public void clear() {
		list.clear();
	}

	/**
	 * Only cable components (type 2) are measured.
	 */
	public void add(ECCompRectilinear comp) {
		if (comp == null)
			return;

		if (comp.getType() != ECDataTypes.CABLE)
			return;

		// Duplicates are detected with contains(), so a component already present is ignored.
		if (!list.contains(comp))
			list.add(comp);
	}

	public void draw(Graphics2D d, float t) {
		int x1 = 0;
		int y1 = 0;
		int x2 = 0;
		int y2 = 0;

		int strWidth = 0;
		int strHeight = 0;
		FontMetrics fm = d.getFontMetrics(d.getFont());
		strHeight = -fm.getHeight() / 2 + fm.getAscent();

		// offset of the measure line from the cable segment
		int sw = 15;
		double l = 0;
		String dt = "";

		// Uses the alpha inherited from DrawNote for everything this overlay draws.
		d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		d.setStroke(stroke);
		d.setColor(Color.BLACK);
		List<FPoint> points = null;

		for (ECCompRectilinear comp : list) {
			points = comp.getPointsList();
			// A component with fewer than two points has no segment to measure.
			if (points.size() < 2)
				continue;

			for (int i = 0; i < points.size() - 1; i++) {
				FPoint p1 = points.get(i);
				FPoint p2 = points.get(i + 1);

				double fi = Math.atan2(p2.y - p1.y, p2.x - p1.x);
				// The segment is shifted by (sin fi, cos fi) × sw. For example, a horizontal
				// segment drawn left to right has fi = 0, so its copy moves 15 down.
				double roff = Math.sin(fi) * (sw);
				double doff = Math.cos(fi) * (sw);
				x1 = (int) (p1.x + roff);
				y1 = (int) (p1.y + doff);
				x2 = (int) (p2.x + roff);
				y2 = (int) (p2.y + doff);

				d.setColor(Color.BLACK);
				d.drawLine(x1, y1, x2, y2);
				int w = (x2 - x1);
				int h = (y2 - y1);
				// The length is taken from the rounded, shifted endpoints and kept as a double.
				// For example, w = 120 and h = 0 give the label "120.0cm".
				l = Math.sqrt(Math.pow(h, 2) + Math.pow(w, 2));
				// Short segments keep their line but skip the label and both arrowheads.
				if (l < 30)
					continue;
				dt = l + "cm";

				strWidth = fm.stringWidth(dt);
				d.translate(x1 + w / 2d, y1 + h / 2d);
				d.rotate(fi);

				d.setColor(Color.WHITE);
				// White backing box, padded 3 on each side, so the line does not show through the
				// text.
				d.fillRect(-strWidth / 2 - 3, -strHeight / 2 - 3, strWidth + 6, strHeight + 6);
				d.setColor(Color.BLACK);
				d.drawString(dt, -strWidth / 2, strHeight / 2 + 3);
				d.rotate(-fi);
				d.translate(-(x1 + w / 2d), -(y1 + h / 2d));

				d.translate(x1, y1);
				d.rotate(fi);
				d.draw(Shapes.arrow_type_3);
				d.rotate(-fi);
				d.translate(-x1, -y1);

				d.translate(x2, y2);
				// Rotating by fi − π turns the second arrow around so that it points back toward
				// the first.
				d.rotate(fi - Math.PI);
				d.draw(Shapes.arrow_type_3);
				d.rotate(-fi + Math.PI);
				d.translate(-x2, -y2);
			}

		}
	}
}

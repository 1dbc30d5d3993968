/*
 * Draws dashed leader lines from each label component to every component it is connected to.
 * setData() keeps only the ECCompLabel entries of the given list. When exactly one label is
 * present, every connected wire is also redrawn as a solid polyline in the public color, to
 * highlight it.
 */
package com.welreria.ecable.draw.overlays;

import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DrawNote;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

public class LabelLinesOverlay extends DrawNote {
	private List<ECCompLabel> labels = new ArrayList<>();
	/**
	 * Dash pattern of 3 on and 3 off, with butt caps.
	 */
	private BasicStroke bs = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f,
			new float[] { 3.0f }, 0.0f);
	private BasicStroke wbs = new BasicStroke(1.0f);
	public Color color = new Color(0, 183, 237);
	private Line2D.Float dLine = new Line2D.Float();

	public LabelLinesOverlay() {

	}

	public void setData(List<ECDataUI> comps) {
		// The list is cleared first, so passing null leaves the overlay with no labels.
		labels.clear();
		if (comps == null)
			return;

		for (ECDataUI comp : comps) {
			if (comp instanceof ECCompLabel) {
				labels.add((ECCompLabel) comp);
			}
		}
	}

	public void draw(Graphics2D d, float t) {
		List<ECDataUI> clist = null;
		List<FPoint> points = null;
		for (ECCompLabel l : labels) {
			clist = l.getConnectedList();
			if (clist == null)
				continue;
			for (ECDataUI comp : clist) {
				d.setColor(Color.BLACK);
				d.setStroke(bs);
				// The start point is the label's position shifted by half its width in x and by
				// minus half its height in y. The end point is the component's own label-line
				// point.
				d.drawLine((int) (l.position.x + l.size.width / 2f), (int) (l.position.y - l.size.height / 2f),
						(int) comp.getLabelLineX(), (int) comp.getLabelLineY());

				// highlight the connected wire when a single label is shown
				if (labels.size() == 1 && comp instanceof ECCompAbstractWire) {
					d.setColor(color);
					d.setStroke(wbs);
					points = ((ECCompAbstractWire) comp).getPoints();
					// A wire needs at least two points to form a segment; each consecutive pair is
					// drawn with the reused dLine.
					if (points.size() > 1) {
						for (int i = 0; i < points.size() - 1; i++) {
							dLine.setLine(points.get(i).x, points.get(i).y, points.get(i + 1).x, points.get(i + 1).y);
							d.draw(dLine);
						}
					}
				}
			}
		}
	}
}

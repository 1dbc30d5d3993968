/*
 * Polyline note that replaces each bend between consecutive points with a quadratic curve cutting
 * curveSize units from both sides of the corner. Setting points or revalidating rebuilds the
 * cached GeneralPath. draw strokes only that cached path, with the inherited colour, stroke width
 * and alpha.
 */
package com.welreria.ecable.draw;

import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.advance.DNLinePath;
import com.sparescripts.utils.GeoUtils;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.util.List;

/*
 * 
 * This note represents line path of several points and a style.
 * Creates rounded corners
 */
public class DNCurvedLinePath extends DNLinePath {

	private float curveSize = 5;

	protected GeneralPath path = new GeneralPath();

	public DNCurvedLinePath() {
	    super();
	}
	
	
	@Override
	public void setPoints(List<FPoint> points) {
		super.setPoints(points);
		redrawPath();
	}
	
	@Override
	public void setPointsArray(FPoint[] points) {
		super.setPointsArray(points);
		redrawPath();
	}
	
	/**
	 * True when any point is missing or the three points are not collinear within 0.01, so
	 * straight runs get a plain line instead of a curve.
	 */
	private boolean canCreateCorners(FPoint p1, FPoint p2, FPoint p3)
	{
		if (p1 != null && p2 != null && p3 != null)
		{
			if (!GeoUtils.arePointsOnTheSameLine(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, 0.01f))
				return true;
		} else {
			return true;
		}
		return false;
	}
	
	private void redrawPath() {
		path.reset();
		
		// Fewer than two points leave the path empty, and exactly two give a single segment.
		if (points == null) return;
		if (points.length < 2) return;

		if (points.length == 2)
		{
			FPoint p1 = points[0];
			FPoint p2 = points[1];
			path.moveTo(p1.x, p1.y);
			path.lineTo(p2.x, p2.y);			
			return;
		}

		FPoint p1 = points[0];
		FPoint p2 = points[1];
		FPoint p3 = points[2];
		
		int point = 2;
		
		path.moveTo(p1.x, p1.y);

		while (true)
		{
			if (point >= points.length) return;

			// Example: for p1 (0,0), p2 (20,0) and p3 (20,20), the line stops at (15,0). The curve
			// then bends with control point (20,0) and ends at (20,5).
			if (canCreateCorners(p1, p2, p3))
			{
				double ang1 = Math.atan2(p2.y - p1.y, p2.x - p1.x);
				double distToP2AtOut = GeoUtils.calcHypotenuse(p1.x, p1.y, p2.x, p2.y);
				double distToP2At = distToP2AtOut - (double)curveSize;

				double outAtX = p1.x + distToP2At * Math.cos(ang1);
				double outAtY = p1.y + distToP2At * Math.sin(ang1);

				path.lineTo(outAtX, outAtY);

				
				double ang2 = Math.atan2(p3.y - p2.y, p3.x - p2.x);

				double inAtX = p2.x + curveSize * Math.cos(ang2);				
				double inAtY = p2.y + curveSize * Math.sin(ang2);				

				// make the loop bend at the control point
				path.quadTo(p2.x, p2.y, inAtX, inAtY);

				// The next segment starts from the curve's end rather than the original vertex, so
				// the following line joins the curve.
				p1 = new FPoint((float)inAtX, (float)inAtY);
				
				
			} else {
				path.lineTo(p2.x, p2.y);
				p1 = p2;
			}
			
			// Slides the window one point along: p2 takes the old p3 index and p3 the next one, or
			// null past the end.
			if (point < points.length) p2 = points[point];
			else
				p2 = null;
			
			point++;
	
			if (point < points.length) p3 = points[point];
			else
				p3 = null;
	
			// Once the window runs off the end, the last point is joined by a straight line and
			// the loop stops.
			if (p3 == null && p1 != null && p2 != null)
			{
				path.lineTo(p2.x, p2.y);
				break;
			}			
		}		
	}
	
	
	@Override
	public void revalitate() {
		super.revalitate();
		redrawPath();
	}
	
	@Override
	public void draw(Graphics2D g, float scale) {
		if (points == null) return;
		g.setColor(color);
		g.setStroke(getStroke(scale));
		
	    g.setComposite(AlphaComposite.getInstance(
	            AlphaComposite.SRC_OVER, alpha));
	    
	    g.draw(path);
	}
	
}

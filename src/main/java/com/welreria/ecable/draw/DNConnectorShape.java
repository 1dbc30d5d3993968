/*
 * Six-point polygon for a connector body: a rectangle with two 5-unit chamfered corners, on the
 * right normally and on the left when flipped. The constructors seed a 40 by 80 outline, and every
 * setBoundingBox call rebuilds the points from the new size.
 */
package com.welreria.ecable.draw;

import com.sparescripts.containers.BoundingBox;
import com.sparescripts.draw.DNPolygon;

import java.awt.Polygon;

public class DNConnectorShape extends DNPolygon {
	
	private boolean flip = false;
	
	public DNConnectorShape() {
		super(new Polygon()); // will be recalculated for bbox
		polygon.addPoint(0,0);
		polygon.addPoint(35,0);
		polygon.addPoint(40,5);		
		polygon.addPoint(40,75);
		polygon.addPoint(35,80);
		polygon.addPoint(0,80);
	}

	public DNConnectorShape(boolean flip) {
		super(new Polygon()); // will be recalculated for bbox
		polygon.addPoint(0,0);
		polygon.addPoint(35,0);
		polygon.addPoint(40,5);		
		polygon.addPoint(40,75);
		polygon.addPoint(35,80);
		polygon.addPoint(0,80);

		this.flip = flip;
	}
	
	/**
	 * Rewrites the six existing vertices in place from the box size truncated to int. For example,
	 * w = 40 and h = 80 unflipped give (0,0), (35,0), (40,5), (40,75), (35,80), (0,80).
	 */
	private void recalculateVector() {
		int h = (int)bbox.height;
		int w = (int)bbox.width;
		
		// 0------      w
		// |      \     
		// |       \
		// |      /
		// 0------ h
		
		if (flip)
		{
			polygon.ypoints[0] = 0;
			polygon.ypoints[1] = 0;
			polygon.ypoints[2] = 5;
			polygon.ypoints[3] = h - 5;
			polygon.ypoints[4] = h;
			polygon.ypoints[5] = h;

			// Flipped, the chamfers sit at x = 0 and the straight edge at x = w, mirroring the
			// unflipped points.
			polygon.xpoints[0] = w;
			polygon.xpoints[1] = 5;
			polygon.xpoints[2] = 0;
			polygon.xpoints[3] = 0;
			polygon.xpoints[4] = 5;
			polygon.xpoints[5] = w;	
		} else {
			polygon.ypoints[0] = 0;
			polygon.ypoints[1] = 0;
			polygon.ypoints[2] = 5;
			polygon.ypoints[3] = h - 5;
			polygon.ypoints[4] = h;
			polygon.ypoints[5] = h;

			polygon.xpoints[0] = 0;
			polygon.xpoints[1] = w - 5;
			polygon.xpoints[2] = w;
			polygon.xpoints[3] = w;
			polygon.xpoints[4] = w - 5;
			polygon.xpoints[5] = 0;
		}
		
	}
	
	
	/**
	 * Only stores the flag; the outline changes at the next setBoundingBox call.
	 */
	public void setFlip(boolean flip) {
		this.flip = flip;
	}
	
	@Override
	public void setBoundingBox(BoundingBox bbox) {
		super.setBoundingBox(bbox);
		recalculateVector();
	}
	

	@Override
	public void setBoundingBox(float w, float h) {
		super.setBoundingBox(w, h);
		recalculateVector();
	}
	
 
}

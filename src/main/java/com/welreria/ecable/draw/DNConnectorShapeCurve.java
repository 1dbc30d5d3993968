/*
 * Connector outline with rounded corners, kept as a GeneralPath that is rebuilt whenever the
 * bounding box is set. The path is centred on the origin. drawShape either fills it with the fill
 * colour or strokes it with the stroke colour, never both.
 */
package com.welreria.ecable.draw;

import com.sparescripts.containers.BoundingBox;
import com.sparescripts.draw.DNPrimitive;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class DNConnectorShapeCurve extends DNPrimitive {
	
	private boolean flip = false;
	
	private GeneralPath path = new GeneralPath();
	
	private float curveSize = 10;
	
	public DNConnectorShapeCurve() {
		super();
	}

	public DNConnectorShapeCurve(boolean flip) {
		super();
		this.flip = flip;
	}
	
	/**
	 * Every coordinate is offset by half the width and height to centre the box on (0,0). With w =
	 * 40 and h = 80, the unflipped path runs from (-20,-40) down to (-20,40), then curves to
	 * (20,30) and (20,-30), rounding the whole right half. Flipped, only the left corners are
	 * rounded, each by 10 units.
	 */
	private void recalculateVector() {
		float h = bbox.height;
		float w = bbox.width;
		
		float w2 = w / 2f;
		float h2 = h / 2f;
		
		path = new GeneralPath();
		
		if (flip)
		{
			path.moveTo(w - w2, 0 - h2);
			path.lineTo(curveSize - w2, 0 - h2);
			path.quadTo(0 - w2, 0 - h2, 0 - w2, curveSize - h2);
			path.lineTo(0 - w2, h - curveSize - h2);
			path.quadTo(0 - w2, h - h2, curveSize - w2, h - h2);
			path.lineTo(w - w2, h - h2);
			path.closePath();

		} else {
			path.moveTo(0, 0 - h2);
			path.lineTo(0 - w2, 0 - h2);				
			path.lineTo(0 - w2, h2);			
			path.lineTo(0, h2);
			path.quadTo(w2, h2, w2, h2 - curveSize);
			path.lineTo(w2, 0 - h2 + curveSize);
			path.quadTo(w2, 0 - h2, 0, 0 - h2);				
			path.closePath();
		}
		
	}
	
	
	/**
	 * Only stores the flag; the path is rebuilt at the next setBoundingBox call.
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
		
	@Override
	protected void drawShape(Graphics2D g) {
        if (fill)  {
        	g.setColor(color);
        	g.fill(path);
        } else {
        	g.setColor(strokeColor);
        	g.draw(path);
        }
	}
}

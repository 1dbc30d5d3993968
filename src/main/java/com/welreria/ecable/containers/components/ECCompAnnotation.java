/*
 * Annotation component of type 50 made of text, a leader line, a small arrow and an optional
 * background. It takes at most one connection and refuses components of type 100 or 50, and
 * resize, rotate and position changes do nothing.
 */
package com.welreria.ecable.containers.components;

import com.sparescripts.containers.draw.Shapes;
import com.sparescripts.draw.DNLine;
import com.sparescripts.draw.DNMultilineText;
import com.sparescripts.draw.DNPolygon;
import com.sparescripts.draw.DrawNote;
import com.welreria.ecable.constants.ECDataTypes;

public class ECCompAnnotation extends ECDataUI {

	private DNMultilineText dnText = new DNMultilineText();
	private DNLine dnLine = new DNLine();
	private DNPolygon dnArrow = new DNPolygon(Shapes.arrow_small);
	private DrawNote background = null;
	private float offsetX = 0;
	private float offsetY = 0;
	
	public ECCompAnnotation() {
		super(ECDataTypes.ANNOTATION);
	}
	
	
	@Override
	public int acceptsConnection(ECDataUI to) {
		// 0 refuses and 1 accepts; once anything is connected every further request is refused.
		if(to == null) {
			return 0;
		}
		
		if(connectedList != null && connectedList.size() > 0) {
			return 0;
		}
		
		if(to.getType() == ECDataTypes.LABEL) {
			return 0;
		}
		if(to.getType() == ECDataTypes.ANNOTATION) {
			return 0;
		}
		
		return 1;
	}

	
	@Override 
	public ECCompAnnotation getCopy() {
		ECCompAnnotation out = new ECCompAnnotation();
		out.updateData(this);
		return out;
	}
	
	@Override
	protected void performResize(float dw, float dh) {}
	
	@Override
	protected void performRotate(float angle) {}
	
	@Override
	protected void performChangePosition(float x, float y) {}
	
}

/*
 * Layer at level 10000 that holds one small red circle with no stroke. setComponent moves the
 * circle onto a component's position to mark its anchor.
 */
package com.welreria.ecable.draw;

import com.welreria.ecable.containers.graphical.ECCompProperty;
import com.sparescripts.draw.DNCircle;
import com.sparescripts.draw.DNLayer;

import java.awt.Color;

public class AnchorPointDot extends DNLayer {

	private DNCircle dnCircle = new DNCircle();
	
	public AnchorPointDot() {
		super("AnchorPointDot", 10000);
		
		dnCircle.setScaleable(false);
		// The 0.5 anchor centres the 6 by 6 dot on the position, and it is not scaled with the
		// view.
		dnCircle.setAnchor(0.5f, 0.5f);
		dnCircle.setBoundingBox(6, 6);
		dnCircle.enableStroke(false);
		dnCircle.setColor(Color.RED);
		
		addNote(dnCircle);
	}
	
	
	public void setComponent(ECCompProperty comp) {
		// A null component leaves the dot where it was.
		if (comp == null) return;
		dnCircle.setPosition(comp.getPosition());
	}
	
	
}

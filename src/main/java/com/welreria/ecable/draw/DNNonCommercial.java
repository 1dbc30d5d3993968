/*
 * Draw note that puts a 20-point "Non-Commercial License" label on a light grey backing rectangle.
 * One label is centred near the top edge of its bounding box and one near the bottom. Resizing
 * repositions both labels, and draw paints the rectangles before the text so the text stays
 * visible.
 */
package com.welreria.ecable.draw;

import com.sparescripts.containers.BoundingBox;
import com.sparescripts.draw.DNRect;
import com.sparescripts.draw.DNText;
import com.sparescripts.draw.DrawNote;

import java.awt.Color;
import java.awt.Graphics2D;

public class DNNonCommercial extends DrawNote {

	DNText dnText1 = new DNText("Non-Commercial License");
	DNText dnText2 = new DNText("Non-Commercial License");
	DNRect dnRect1 = new DNRect();
	DNRect dnRect2 = new DNRect();
	
	Color backColor = new Color(245, 245, 245);
	
	public DNNonCommercial() {
		super();
		init();
	}

	private void init() {
		dnRect1.setColor(backColor);
		dnRect2.setColor(backColor);
		
		dnRect1.enableStroke(false);
		dnRect2.enableStroke(false);
		
		dnText1.setFontSize(20f);
		dnText2.setFontSize(20f);
		
		dnText1.setAnchor(0.5f, 0.5f);
		dnText2.setAnchor(0.5f, 0.5f);
		
		dnRect1.setAnchor(0.5f, 0.5f);
		dnRect2.setAnchor(0.5f, 0.5f);
		
		// Both rectangles take the first text's size, because the two texts share the same string
		// and font size.
		dnRect1.setBoundingBox(dnText1.getBoundingBox());
		dnRect2.setBoundingBox(dnText1.getBoundingBox());
		
		resize();
	}
	
	private void resize() {
		// With 0.5 anchors, positions are centres: in a 400 by 300 box the labels centre at
		// (200,10) and (200,290).
		dnText1.setPosition(bbox.getWidth() / 2, 10);
		dnText2.setPosition(bbox.getWidth() / 2, bbox.getHeight() - 10);
		
		// The rectangles follow the text centres, so each stays behind its own label.
		dnRect1.setPosition(dnText1.getPosition());
		dnRect2.setPosition(dnText2.getPosition());	
	}
	
	@Override
	public void setBoundingBox(BoundingBox bbox) {
		super.setBoundingBox(bbox);
		resize();
	}
	
	@Override
	public void setBoundingBox(float x, float y) {
		super.setBoundingBox(x, y);
		resize();
	}
	
	@Override
	public void draw(Graphics2D g, float lineWidth) {
		dnRect1.draw(g, lineWidth);
		dnRect2.draw(g, lineWidth);
		
		dnText1.draw(g, lineWidth);
		dnText2.draw(g, lineWidth);
	}
}

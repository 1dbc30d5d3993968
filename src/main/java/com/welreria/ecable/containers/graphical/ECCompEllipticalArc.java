/*
 * Draws an elliptical arc outline through a DNEllipticalArc that is centered on the component's
 * position and sized to its bounding box. The start and extent angles both default to -180. They
 * reach the drawable only when revalidate runs, so a change through a setter, fromXDO or
 * updateData shows only after the next revalidate. Persistence adds an ECArcElliptical child
 * holding both angles and a GraphicalData child to the inherited XDO, and fromXDO reads both back.
 * The UI key "segment_angle" reaches only the extent angle, so the start angle changes only
 * through flipping, the setter, XDO loading or updateData.
 */
package com.welreria.ecable.containers.graphical;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.io.xdo.shapes.ECArcEllipticalXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.draw.DNEllipticalArc;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.SSResources;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.util.LinkedHashMap;

public class ECCompEllipticalArc extends ECShapeUI {
	/**
	 * Anchored at its center so the bounding box set in performResize stays centered on the
	 * component position.
	 */
	private DNEllipticalArc dnBack = new DNEllipticalArc();
	private float startAngle = -180.0f;
	private float extAngle = -180.0f;
	private Rectangle rect = null;
	//===============================================
	
	public ECCompEllipticalArc()
	{
		super(ECDataTypes.ELLIPTICAL_ARC);
		dnBack.setAnchor(0.5f, 0.5f);
		// Fill starts off. revalidate turns it on only when the back color has a nonzero alpha.
		dnBack.setFill(false);
		// Registered on the inherited drawBorderLayer, not passed to setBackground as the hexagon
		// and image components do.
		drawBorderLayer.addNote(dnBack);
	}
	
	public void setStartAngle(float angle)
	{
		startAngle = angle;
	}
	
	public void setExtAngle(float angle)
	{
		extAngle = angle;
	}
	
	public float getStartAngle()
	{
		return startAngle;
	}
	
	public float getExtAngle()
	{
		return extAngle;
	}
	
	// UI CALLS=============================================================
	public boolean setDataWithKey(Object data, String key)
	{
		if (data == null)
			return false;
		
		// Only Float data is taken for the extent angle. Any other type or key falls through to
		// the superclass handler.
		if (key == "segment_angle" && data instanceof Float) {
			setExtAngle((float)data);
			return true;
		}
		return super.setDataWithKey(data, key);
	}
	
	public Object getDataWithKey(String key)
	{
		if (key == "segment_angle") {
			return extAngle;
		} else {
			return super.getDataWithKey(key);
		}
	}
	
	// UI SPECIFIC CALLS===============================
	protected void performedFlip()
	{
		// A horizontal flip mirrors the start angle only, so 30 becomes -30 while the extent keeps
		// its value.
		startAngle *= -1f;
	}
	
	protected void performedFlipVertical()
	{
		// A vertical flip negates only the extent, so the default -180 becomes 180.
		extAngle *= -1f;
	}
	
	protected void performResize(float width, float height)
	{
		dnBack.setBoundingBox(width, height);
	}
	
	protected void performRotate(float rotation)
	{
		dnBack.setRotation(rotation);
	}
	
	protected void performChangePosition(float deltaX, float deltaY)
	{
	}
	
	public void bundleUIData(Bundle bundle)
	{
		if (bundle == null)
			return;
		
		bundle.put("var_color", shapeData.getBackColor());
		bundle.put("text_stroke_color", shapeData.getStrokeColor());
		bundle.put("position", tlPosition);
		bundle.put("size", size);
		// The stroke type is bundled here but is left out of getDisplayableProperties below.
		bundle.put("var_stroke_type", shapeData.getLinePatternID());
		bundle.put("rotation", rotation);
		bundle.put("segment_angle", extAngle);
	}
	
	public void getDisplayableProperties(LinkedHashMap<String, Object> list)
	{
		if (list == null)
			return;
		
		list.put("var_color", shapeData.getBackColor());
		list.put("text_stroke_color", shapeData.getStrokeColor());
		list.put("position", tlPosition);
		list.put("size", size);
		list.put("rotation", rotation);
		list.put("segment_angle", extAngle);
	}
	
	public void fromXDO(BaseXDO xdo)
	{
		super.fromXDO(xdo);
		
		// If there is no ECArcElliptical child, the angles keep their current values.
		ECArcEllipticalXdo xdoDat = (ECArcEllipticalXdo)xdo.matchChildToString("ECArcElliptical");
		if (xdoDat != null) {
			startAngle = xdoDat.getStartAngle();
			extAngle = xdoDat.getExtAngle();
		}
		
		shapeData.fromXDO(xdo.matchChildToString("GraphicalData"));
		
	}
	
	public BaseXDO toXDO()
	{
		BaseXDO xdo = super.toXDO();
		ECArcEllipticalXdo xdoDat = new ECArcEllipticalXdo();
		xdoDat.setStartAngle(startAngle);
		xdoDat.setExtAngle(extAngle);
		// The arc child is added before the shared graphical data. fromXDO looks both up with
		// matchChildToString.
		xdo.add(xdoDat);
		xdo.add(shapeData.toXDO());
		return xdo;
	}
	
	public void updateData(ECDataUI ui, boolean sibling)
	{
		super.updateData(ui, sibling);
		if (ui instanceof ECCompEllipticalArc) {
			ECCompEllipticalArc comp = (ECCompEllipticalArc)ui;
			startAngle = comp.getStartAngle();
			extAngle = comp.getExtAngle();
		}
	}
	
	public void revalidate()
	{
		// Pushes size, rotation, colors, fill, flip, stroke and angles into the drawable. Call it
		// after any state change for that change to show.
		performResize(size.width, size.height);	
		performRotate(rotation);
		dnBack.setColor(shapeData.getBackColor());
		dnBack.setStrokeColor(shapeData.getStrokeColor());
		dnBack.setFill((shapeData.getBackColor().getAlpha() != 0));
		dnBack.setFlip(flip);
		
		// An unknown pattern ID falls back to the plain STROKE_LINE stroke, so the arc always has
		// a stroke.
		StrokeEntry entry = SSResources.getStrokeWithID(shapeData.getLinePatternID());
		if (entry == null) {
			entry = SSResources.STROKE_LINE;
		}
		
		dnBack.setStroke(entry.getStroke());
		dnBack.setArcAngles(startAngle, extAngle);
	}
	
	public float getTopLeftPositionX()
	{
		// position is the center, so the left edge is half the width back: a center x of 100 with
		// width 40 gives 80.
		return (position.x - (size.width / 2.0f));
	}
	
	public float getTopLeftPositionY()
	{
		return (position.y - (size.height / 2.0f));
	}
	
	public void setTopLeftPosition(float x, float y)
	{
		// Inverse of the getters: a top-left of (80, 50) with size 40x20 sets the center to (100,
		// 60).
		setPosition(x + (size.width / 2.0f), y + (size.height / 2.0f));
	}
	
	public int getResizeableType()
	{
		return ResizeableGlassPanel.ACTIVE_ALL;
	}
	
	public ECDataUI getCopy()
	{
		ECCompEllipticalArc comp = new ECCompEllipticalArc();
		// The copy is filled from this instance through updateData, whose override above carries
		// both angles.
		comp.updateData(this);
		return comp;
	}
	
	public Cursor getDrawCursor()
	{
		return ECResources.getInstance().CURSOR_DRAW_ELLIPTICAL_ARC;
	}
}

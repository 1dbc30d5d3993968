/*
 * Provides a small marker component drawn as a light-gray circle centered on its position, with a
 * default size of 6x6, and it is always drawn on top. The UI reads and writes its position, a
 * "label" stored in the inherited name, and a "Sub Index" through string keys. getDataWithKey
 * passes unknown keys on to the superclass. setDataWithKey instead returns false for anything it
 * does not handle. Resizing changes only the circle's bounding box, and rotation has no effect.
 */
package com.welreria.ecable.containers.graphical;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNCircle;
import com.sparescripts.draw.DrawNote;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.utils.Bundle;

import java.awt.Color;
import java.util.LinkedHashMap;

public class ECCompGraphicalContactorAttachPoint extends ECDataUI {
	// POSITION, ROTATION, SIZE and FLIP are inherited.
	private DNCircle dnBack = new DNCircle();
	//==============================================
	
	public ECCompGraphicalContactorAttachPoint()
	{
		super(ECDataTypes.GRAPHICAL_CONTACTOR_ATTACH_POINT);
		dnBack.setAnchor(0.5f, 0.5f);
		dnBack.setColor(new Color(245, 245, 245));
		setBackground(dnBack);
		// Default marker size. The circle gets the same box through performResize.
		setSize(6.0f, 6.0f);
	}
	
	public int getResizeableType()
	{
		return ResizeableGlassPanel.ACTIVE_BORDER;
	}
	
	public float getCollisionX()
	{
		// Collision box top-left is the center minus half the size: a center x of 10 with width 6
		// gives 7.
		return (position.x - (size.width / 2.0f));
	}
	
	public float getCollisionY()
	{
		return (position.y - (size.height / 2.0f));
	}
	
	public float getUIOffsetX()
	{
		// Negative half-size offset, for example -3 at the default width of 6.
		return (-size.width / 2.0f);
	}
	
	public float getUIOffsetY()
	{
		return (-size.height / 2.0f);
	}
	
	public ECCompGraphicalContactorAttachPoint getCopy()
	{
		ECCompGraphicalContactorAttachPoint comp = new ECCompGraphicalContactorAttachPoint();
		comp.updateData(this);
		return comp;
	}
	
	protected void performResize(float width, float height)
	{
		dnBack.setBoundingBox(width, height);
	}
	
	/**
	 * Rotation is ignored, so the circle never receives a rotation value.
	 */
	protected void performRotate(float rotation)
	{
	}
	
	protected void performChangePosition(float deltaX, float deltaY)
	{
	}
	
	public DrawNote getDrawNote()
	{
	
		return dnBack;
	}
	
	public DrawNote getStrokeDrawNote()
	{
		return dnBack;
	}
	// UI CALLS=============================================================
	public boolean requiredData()
	{
		return false;
	}
	
	public Object getDataWithKey(String key)
	{
		// "label" is backed by the inherited name field, not by a separate label.
		if (key == "position") {
			return position;
		} else if (key == "position_x") {
			return position.x;
		} else if (key == "position_y") {
			return position.y;
		} else if (key == "label") {
			return name;
		} else if (key == "Sub Index") {
			return subIndex;
		} else {
			return super.getDataWithKey(key);
		}
	}
	
	public boolean setDataWithKey(Object data, String key)
	{
		if (data == null)
			return false;
		
		if (key == "position") {
			if (data instanceof FPoint) {
				// Copies into the existing position point instead of going through setPosition.
				position.set((FPoint)data);
				return true;
			}
		} else if (key == "position_x") {
			if (data instanceof Float) {
				position.setX((float)data);
				return true;
			}
		} else if (key == "position_y") {
			if (data instanceof Float) {
				position.setY((float)data);
				return true;
			}
		} else if (key == "label") {
			// Any non-null object is accepted and stored as its toString text.
			name = data.toString();
			return true;
		} else if (key == "Sub Index") {
			// Sub Index needs an Integer. Other types leave it unchanged and return false.
			if (data instanceof Integer) {
				subIndex = (int)data;
				return true;
			}
		}
		
		// Keys it does not handle are never passed to the superclass, unlike in getDataWithKey.
		return false;
	}
	
	public void bundleUIData(Bundle bundle)
	{
		if (bundle == null)
			return;
		
		bundle.put("position", position);
		bundle.put("label", name);
		bundle.put("Sub Index", subIndex);
	}
	
	public void getDisplayableProperties(LinkedHashMap<String, Object> list)
	{
		if (list == null)
			return;
		
		list.put("position", position);
		list.put("label", name);
		list.put("Sub Index", subIndex);
	}
	
	public boolean isUIAlwaysOnTop()
	{
		return true;
	}
}

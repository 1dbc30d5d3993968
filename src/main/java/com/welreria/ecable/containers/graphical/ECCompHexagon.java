/*
 * Draws a hexagon through a DNHexagon set as the background and centered on the component's
 * position. revalidate copies size, rotation, back and stroke colors, fill, both flip directions
 * and the line pattern into the drawable. XDO persistence adds only the shared GraphicalData child
 * to what the superclass writes. There is no hexagon-specific data.
 */
package com.welreria.ecable.containers.graphical;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.draw.DNHexagon;
import com.sparescripts.draw.DrawNote;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.SSResources;

import java.awt.Cursor;

public class ECCompHexagon extends ECShapeUI {
	private DNHexagon dnBack = new DNHexagon();
	// ===============================================================
	
	public ECCompHexagon()
	{
		super(ECDataTypes.HEXAGON);
		dnBack.setAnchor(0.5f, 0.5f);
		setBackground(dnBack);
	}
	
	protected void performedFlip()
	{
		// A horizontal flip is applied to the drawable right away. The vertical flip is applied
		// only when revalidate runs.
		dnBack.setFlip(flip);
	}
	
	public void revalidate()
	{
		performResize(size.width, size.height);
		performRotate(rotation);
		dnBack.setColor(shapeData.getBackColor());
		dnBack.setStrokeColor(shapeData.getStrokeColor());
		// Fill is used only when the back color has a nonzero alpha, so a fully transparent color
		// gives an outline only.
		dnBack.setFill((shapeData.getBackColor().getAlpha() != 0));
		dnBack.setFlip(flip);
		dnBack.setFlipVertical(flipVertical);
		
		StrokeEntry entry = SSResources.getStrokeWithID(shapeData.getLinePatternID());
		if (entry == null) {
			// An unknown pattern ID falls back to STROKE_LINE.
			entry = SSResources.STROKE_LINE;
		}
		dnBack.setStroke(entry.getStroke());
	}
	
	public int getResizeableType()
	{
		return ResizeableGlassPanel.ACTIVE_ALL;
	}
	
	public void fromXDO(BaseXDO xdo)
	{
		super.fromXDO(xdo);
		// Graphical data is read after the superclass has loaded its own part.
		shapeData.fromXDO(xdo.matchChildToString("GraphicalData"));
	}
	
	public BaseXDO toXDO()
	{
		BaseXDO xdo = super.toXDO();
		xdo.add(shapeData.toXDO());
		return xdo;
	}
	
	public ECDataUI getCopy()
	{
		ECCompHexagon comp = new ECCompHexagon();
		comp.updateData(this);
		return comp;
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
	
	public DrawNote getDrawNote()
	{
		return dnBack;
	}
	
	public DrawNote getStrokeDrawNote()
	{
		return dnBack;
	}
	
	public float getTopLeftPositionX()
	{
		// The center minus half the width gives the left edge: a center of 50 with width 20 gives
		// 40.
		return (position.x - (size.width / 2.0f));
	}
	
	public float getTopLeftPositionY()
	{
		return (position.y - (size.height / 2.0f));
	}
	
	public void setTopLeftPosition(float x, float y)
	{
		setPosition(x + (size.width / 2.0f), y + (size.height / 2.0f));
	}
	
	public Cursor getDrawCursor()
	{
		return ECResources.getInstance().CURSOR_DRAW_HEXAGON;
	}
}

/*
 * Draws a logical conductor, which needs no backing data: a polyline with hollow markers on its
 * free ends. revalidate reads the pattern, colour and points from the rectilinear base, and hides
 * everything when the component is hidden. Otherwise it marks free ends and snaps connected ends
 * onto their connection points. Moving, resizing and rotating are no-ops, so the shape changes
 * only through the point list. Copies are fresh instances filled by updateData.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.resources.ECResources;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNRect;
import com.sparescripts.draw.advance.DNLinePath;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.SSResources;

import javax.swing.Icon;

public class ECCompConductorLogical extends ECCompRectilinear
{
	private DNLinePath 					linePath 						= new DNLinePath();
	/**
	 * Hollow 6x6 markers for the first and last point, shown only while that end has no data
	 * connection.
	 */
	private DNRect 							rect1 								= new DNRect();
	private DNRect 							rect2 								= new DNRect();

	public ECCompConductorLogical()
	{
		super(21);
		rect1.setBoundingBox(6,6);
		rect2.setBoundingBox(6,6);
		rect1.setFill(false);
		rect2.setFill(false);
		
		// Unlike the logical cable, the path keeps its default stroke size and scaling.
		drawLayer.addNote(linePath);
		drawLayer.addNote(rect1);
		drawLayer.addNote(rect2);
		drawBorderLayer.addNote(tempLinePath);
		
		revalidate();
	}
	
	@Override
	public boolean canBeMultiCopy()
	{
		return true;
	}
	
	@Override
	public boolean requiredData() 
	{
		return false;
	}
	
	@Override
	public void clearSelection()
	{
		// Only the border path points are cleared, since there are no labels to hide.
		tempLinePath.setPoints(null);
	}

	@Override
	public void revalidate() 
	{
		super.revalidate();
		if(isHidden())
		{
			linePath.setDrawable(false);
			tempLinePath.setDrawable(false);
			rect1.setDrawable(false);
			rect2.setDrawable(false);
		}
		else
		{
			// An unknown pattern ID falls back to the plain line stroke.
			StrokeEntry se = SSResources.getStrokeWithID(patternID);
			if(se == null)
				se = SSResources.STROKE_LINE;
			linePath.setStroke(se.getStroke());
			tempLinePath.setStroke(se.getStroke());
			linePath.setDrawable(true);
			tempLinePath.setDrawable(true);
			linePath.setPoints(getPointsList());
			linePath.setColor(getLineColor());
			
			// The marker is centred on a free end, so a point at (40, 8) puts the box at (37, 5).
			if(!isDataCon1())
			{
				rect1.setDrawable(true);
				FPoint point = getFirstPoint();
				if(point != null)
				rect1.setPosition(point.x - 3.0f, point.y - 3.0f);
			}
			else
			{
				rect1.setDrawable(false);
				// A bound end has its point overwritten with the connection's point, so it follows
				// whatever it is attached to.
				if(con1 != null)
				{
					FPoint point = getFirstPoint();
					point.set(con1.getConnectionPointX(), con1.getConnectionPointY());
				}
			}
			
			if(!isDataCon2())
			{
				rect2.setDrawable(true);
				FPoint point = getLastPoint();
				if(point != null)
					rect2.setPosition(point.x - 3.0f, point.y - 3.0f);
			}
			else
			{
				rect2.setDrawable(false);
				if(con2 != null)
				{
					FPoint point = getLastPoint();
					point.set(con2.getConnectionPointX(), con2.getConnectionPointY());
				}
			}
			// Refreshes the border path after the end points may have been moved.
			tempLinePath.revalitate();
		}
	}
	
	@Override
	public boolean connectionListSelection(ECDataUI root) 
	{
		return false;
	}

	@Override
	protected void performResize(float width, float height){}

	@Override
	protected void performRotate(float angle){}
	
	@Override
	protected void performChangePosition(float mx, float my) {}
	
	@Override
	public void setPositionAbsolute(float x, float y){}

	@Override
	public void setSize(float width, float height){}
	
	@Override
	public int acceptsConnection(ECDataUI component) 
	{
		if(component != null)
		{
			// This is the same acceptance test as in ECCompConductor, so logical and data-backed
			// conductors accept the same components.
			if(component.getSubType() == ECDataTypes.SUB_TYPE_CONTACT_POINT || component.getType() == ECDataTypes.TERMINAL)
			{
				return 1;
			}
			// Root connection points decide for themselves
			if(component.getType() != ECDataTypes.LABEL)
				return 0;
			else
				return component.acceptsConnection(this);
		}
		return 0;
	}
	
	@Override
	public ECCompConductorLogical getCopy() 
	{
		// The copy is a fresh instance whose state is then filled from this one by updateData.
		ECCompConductorLogical logical = new ECCompConductorLogical();
		logical.updateData(this);
		return logical;
	}
	
	@Override
	public Icon getIcon() 
	{
		return ECResources.getInstance().TREE_CONDUCTOR;
	}
	
	@Override
	public String getComponentName() 
	{
		return "Conductor Logical";
	}
	
	@Override
	public String toString() 
	{
		return "Logical conductor("+hashCode()+")";
	}
}

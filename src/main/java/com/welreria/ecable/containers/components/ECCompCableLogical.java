/*
 * Draws a logical cable as a polyline with small hollow squares marking any end that is not bound
 * to a data connection. The constructor builds the drawables and adds them to the inherited
 * layers, then calls revalidate. revalidate reads the stroke pattern, colour and point list from
 * the rectilinear base, and then either hides everything or places the end markers. An end that is
 * bound to a connection gets no marker; instead its point is moved onto that connection's point.
 * Moving, resizing and rotating are all no-ops, so the shape changes only through the point list.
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

public class ECCompCableLogical extends ECCompRectilinear
{
	/**
	 * The main path, filled from getPointsList() on every revalidate.
	 */
	private DNLinePath 					linePath 						= new DNLinePath();
	/**
	 * Hollow 6x6 markers for the first and last point, shown only while that end has no data
	 * connection.
	 */
	private DNRect 							rect1 								= new DNRect();
	private DNRect 							rect2 								= new DNRect();

	public ECCompCableLogical()
	{
		super(20);
		rect1.setBoundingBox(6,6);
		rect2.setBoundingBox(6,6);
		rect1.setFill(false);
		rect2.setFill(false);
		
		// The path is marked non-scaleable and given a fixed 1.5 stroke; the conductor classes in
		// this package leave both at their defaults.
		linePath.setScaleable(false);
		linePath.setStrokeSize(1.5f);
		drawLayer.addNote(linePath);
		drawLayer.addNote(rect1);
		drawLayer.addNote(rect2);
		// tempLinePath is inherited and goes on the border layer, apart from the main path.
		drawBorderLayer.addNote(tempLinePath);
		
		// Runs once so the drawables match the initial point list before anything is painted.
		revalidate();
	}
	
	@Override
	public boolean requiredData() 
	{
		return false;
	}

	@Override
	public boolean connectionListSelection(ECDataUI root) 
	{
		return false;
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
			// An unknown pattern ID falls back to the plain line stroke, so setStroke never
			// receives a null lookup.
			StrokeEntry se = SSResources.getStrokeWithID(patternID);
			if(se == null)
				se = SSResources.STROKE_LINE;
			linePath.setStroke(se.getStroke());
			tempLinePath.setStroke(se.getStroke());
			linePath.setDrawable(true);
			tempLinePath.setDrawable(true);
			linePath.setPoints(getPointsList());
			linePath.setColor(getLineColor());
		
			// A free end gets a marker centred on it by offsetting the 6x6 box by half its size,
			// so a point at (10, 20) puts the box at (7, 17).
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
				// A bound end has its point overwritten with the connection's point, which keeps
				// the cable end on whatever it is attached to.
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
	public int acceptsConnection(ECDataUI component) 
	{
		if(component != null)
		{
			// Returns 1 to accept and 0 to refuse; a matching subtype or either listed type is
			// accepted outright.
			if(component.getSubType() == ECDataTypes.SUB_TYPE_CONTACT_POINT || component.getType() == ECDataTypes.CONNECTION || component.getType() == ECDataTypes.CONNECTOR)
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
	
	//Disabled features
	@Override
	protected void performResize(float width, float height){}

	@Override
	protected void performRotate(float angle){}
	
	@Override
	protected void performChangePosition(float mx, float my) {}
	
	/**
	 * Absolute moves and size changes are ignored as well, so neither can displace the point list.
	 */
	@Override
	public void setPositionAbsolute(float x, float y){}

	@Override
	public void setSize(float width, float height){}
	
	@Override
	public boolean canBeMultiCopy()
	{
		return true;
	}
	
	@Override
	public ECCompCableLogical getCopy() 
	{
		// The copy is a fresh instance whose state is then filled from this one by updateData.
		ECCompCableLogical logical = new ECCompCableLogical();
		logical.updateData(this);
		return logical;
	}
	
	@Override
	public Icon getIcon() 
	{
		return ECResources.getInstance().TREE_CABLE;
	}
	
	@Override
	public String getComponentName() 
	{
		return "Cable Logical";
	}
	
	@Override
	public String toString() 
	{
		return "Logical cable("+hashCode()+")";
	}
}

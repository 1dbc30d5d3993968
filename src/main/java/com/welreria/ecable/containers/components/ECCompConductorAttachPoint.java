/*
 * Draws a small circular attach point bound to an ECConductorAttachPoint, with its ID as text
 * beside the circle. revalidate sizes the component from the text width and places the text to the
 * left of the circle, or to the right when flipped. The connection point is simply the component's
 * position. When the parent moves, every connected ECCompConductor is told the new position
 * through motifyConnectedPoint. acceptsConnection decides which line types may attach.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.data.ECConductorAttachPoint;
import com.welreria.ecable.containers.data.ECData;
import com.sparescripts.draw.DNCircle;
import com.sparescripts.draw.DNText;

import java.awt.Color;
import java.awt.Font;

public class ECCompConductorAttachPoint extends ECCompContactPoint
{
	/**
	 * A filled background circle and an unfilled outline circle, both 4x4 and anchored at their
	 * centre so they sit on the position.
	 */
	private DNCircle						dnBack								= new DNCircle();
	private DNCircle						dnStroke							= new DNCircle();
	private DNText							dnText								= new DNText();
	
	private ECConductorAttachPoint 		data = null;
	
	public ECCompConductorAttachPoint(ECConductorAttachPoint attachPoint)
	{
		super(ECDataTypes.CONDUCTOR_ATTACH_POINT);
		data = attachPoint;
		
		if(attachPoint != null)
			dataUID = attachPoint.getUID();
		
		dnStroke.setFill(false);
		drawBorderLayer.addNote(dnStroke);
		drawBorderLayer.addNote(dnBack);
		drawBorderLayer.addNote(dnText);
		dnStroke.setBoundingBox(4,4);
		dnBack.setBoundingBox(4,4);
		
		// The initial font size of 7 equals the floor that setTextSize enforces.
		Font f = new Font("Courier New",Font.PLAIN,7);
		dnText.setFont(f);
		dnBack.setColor(new Color(245,245,245));
		dnBack.setAnchor(.5f,.5f);
		dnStroke.setAnchor(.5f,.5f);
		dnBack.enableStroke(false);
		setSize(6,6);
	}
	
	public void setTextSize(float value)
	{
		// Sizes below 7 are raised to 7, so a value of 5 gives a 7-point font.
		if(value < 7)
			value = 7;
		dnText.setFontSize(value);
	}
	
	@Override
	public boolean setDataWithKey(Object value, String key)
	{
		// Only a Float under this key is handled here; anything else goes to the base class.
		if("gp_contact_size".equals(key) && value instanceof Float)
		{
			setTextSize((Float)value);
			return true;
		}
		return super.setDataWithKey(value, key);
	}
	
	@Override
	public void recalcSize()
	{
		// The width is the text width plus the circle width plus 2.5, and the height is always 10,
		// so a 20-wide text gives 26.5.
		setSize(dnText.getBoundingBox().width+dnBack.getBoundingBox().width+2.5f,10);
	}
	
	@Override
	public float getConnectionPointX()
	{
		return position.x;
	}

	@Override
	public float getConnectionPointY()
	{
		return position.y;
	}

	@Override
	protected boolean performSetNewData(ECData newData)
	{
		if(newData instanceof ECConductorAttachPoint)
		{
			data = (ECConductorAttachPoint)newData;
			dataUID = newData.getUID();
			recalculate();
			revalidate();
			return true;
		}
		return false;
	}
	
	@Override
	public void revalidate()
	{
		// Nothing is sized or laid out until data exists.
		if(data == null)
			return;
		recalcSize();
		dnText.setText(data.getID());

		// Both placements lift the text by half its height. Unflipped, the text ends 5 left of the
		// origin; flipped, it starts 5 to the right.
		if(isFlipped())
		{
			dnText.setPosition(5,dnText.getBoundingBox().height/2);
		}
		else
		{
			dnText.setPosition(-dnText.getBoundingBox().width-5, dnText.getBoundingBox().height/2);
		}
	}
	
	@Override
	protected void performResize(float width, float height){}

	@Override
	protected void performRotate(float angle){}
	
	@Override
	protected void performChangePosition(float mx, float my){}
	
	@Override
	public float getUIOffsetX()
	{
		if(data != null)
		{
			if(isFlipped())
				return -2.5f;
		}
		// Follows the text placement: flipped gives a fixed -2.5, and otherwise the text's left
		// edge, so a 20-wide text gives -25; without data the unflipped value is used.
		return -dnText.getBoundingBox().width-5;
	}

	@Override
	public float getUIOffsetY()
	{
		return -5;
	}
	
	@Override
	public float getCollisionX()
	{
		// The collision box is 6x4, starting 3 left of and 2 above the point, which centres it on
		// the point.
		return getConnectionPointX()-3;
	}

	@Override
	public float getCollisionY()
	{
		return getConnectionPointY()-2;
	}
	
	@Override
	public float getCollisionWidth()
	{
		return 6;
	}
	
	@Override
	public float getCollisionHeight()
	{
		return 4;
	}
	
	@Override
	protected void parentChangePosition(float oldX, float oldY, float x, float y)
	{
		// Only ECCompConductor connections are updated; other connected components are left where
		// they are.
		if(connectedList != null)
		{
			for(ECDataUI component : connectedList)
			{
				if(component instanceof ECCompConductor)
				{
					ECCompConductor conductor = (ECCompConductor)component;
					conductor.motifyConnectedPoint(this,position.x,position.y);
				}
			}
		}
	}
	
	@Override
	public int acceptsConnection(ECDataUI component) 
	{
		if(component != null)
		{
			// Types 4 and 21 are the types that ECCompConductor and ECCompConductorLogical pass to
			// their base constructors.
			if(component.getType() == ECDataTypes.CONDUCTOR || component.getType() == ECDataTypes.CONDUCTOR_LOGICAL || component.getType() == ECDataTypes.HARNESS_CABLE || component.getType() == ECDataTypes.HARNESS_CABLE_RECTILINEAR)
				return 1;
			// Root connection points decide for themselves
			if(component.getType() != ECDataTypes.LABEL)
				return 0;
			else
				return component.acceptsConnection(this);
		}
		return 0;
	}

	@Override
	public ECConductorAttachPoint getData()
	{
		return data;
	}
	
	@Override
	public ECCompConductorAttachPoint getCopy()
	{
		ECCompConductorAttachPoint point = new ECCompConductorAttachPoint(data);
		point.updateData(this);
		return point;
	}
	
	@Override
	public boolean canHaveLabel()
	{
		return false;
	}
	
	@Override
	public int getPriorityColliderIndex()
	{
		return 1;
	}
}

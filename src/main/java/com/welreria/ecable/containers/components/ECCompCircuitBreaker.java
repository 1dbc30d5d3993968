/*
 * Shows a circuit breaker as an image and keeps its two internal attach-point children pinned to
 * its bottom corners. The constructor loads the image by key and offsets it by (-2, -3), which
 * matches getUIOffsetX/Y, before giving the component a size of 24x13.
 */
package com.welreria.ecable.containers.components;

import com.sparescripts.draw.DNImage;
import com.sparescripts.utils.ImageManager;
import com.welreria.ecable.constants.ECDataTypes;

import java.awt.image.BufferedImage;
import java.util.List;

public class ECCompCircuitBreaker extends ECDataUI 
{
	private DNImage image = new DNImage();
	
	public ECCompCircuitBreaker()
	{
		super(ECDataTypes.CIRCUIT_BREAKER);
		drawBorderLayer.addNote(image);
		BufferedImage img = ImageManager.getInstance().getImageByKey("circuit_breaker");
		image.setImage(img);
		image.setPosition(-2,-3);
		setSize(24,13);	
	}
	
	@Override
	public ECCompCircuitBreaker getCopy() 
	{
		ECCompCircuitBreaker breaker = new  ECCompCircuitBreaker();
		breaker.updateData(this);
		return breaker;
	}

	@Override
	protected void performResize(float width, float height) 
	{
		// The image is stretched to whatever size the base class applies.
		image.setBoundingBox(width,height);
	}

	@Override
	protected void performRotate(float angle){}

	@Override
	protected void performChangePosition(float mx, float my)
	{
		// Keep the two internal attach points at the bottom corners
		ECDataUI con =  getFirstChildWithInternalID(1);
		if(con != null)
			con.setPositionAbsolute(position.x, position.y + size.height - 3);
		con =  getFirstChildWithInternalID(2);
		if(con != null)
			con.setPositionAbsolute(position.x + size.width - 4, position.y + size.height - 3);
	}

	@Override
	public int getNumberOfInternalAttachPoints()
	{
		return 2;
	}
	
	@Override
	public void setInternalAttachPoints(List<ECDataUI> list)
	{
		if(list == null)
			return;
		// IDs start at 1 and follow list order, which matches the IDs performChangePosition looks
		// up; only the children with IDs 1 and 2 are ever positioned.
		int id = 1;
		for(ECDataUI component : list)
		{
			component.setInternalID(id);
			addChild(component);
			id++;
		}
	}
	
	@Override
	public boolean canHaveLabel()
	{
		return false;
	}

	@Override
	public boolean requiredData() 
	{
		return false;
	}

	@Override
	public float getUIOffsetX()
	{
		return -2;
	}

	@Override
	public float getUIOffsetY()
	{
		return -3;
	}
}

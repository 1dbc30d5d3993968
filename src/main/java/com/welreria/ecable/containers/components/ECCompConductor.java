/*
 * Represents a conductor backed by an ECDataConductor. It is drawn as a polyline with end markers,
 * plus red "1" and "2" labels near the ends whenever both ends are selected. revalidate does
 * nothing until data is present, either from the constructor or from performSetNewData; each
 * revalidate snaps connected ends onto their connection points. getDataWithKey turns those
 * connections into contact and endpoint strings, and passes other keys to the base class.
 * Position, size and rotation changes are ignored.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataConductor;
import com.sparescripts.containers.FPoint;
import com.sparescripts.containers.TextSettings;
import com.sparescripts.draw.DNRect;
import com.sparescripts.draw.DNText;
import com.sparescripts.draw.advance.DNLinePath;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.SSResources;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

public class ECCompConductor extends ECCompRectilinear
{
	private DNLinePath 					linePath 						= new DNLinePath();
	private DNRect 							rect1 								= new DNRect();
	private DNRect 							rect2 								= new DNRect();
	private DNText							text1								= new DNText();
	private DNText							text2								= new DNText();
	
	private TextSettings					ts									= new TextSettings();
	
	/**
	 * The backing data; while it is null, revalidate leaves every drawable as it was.
	 */
	private ECDataConductor data = null;
	
	public ECCompConductor(ECDataConductor conductor)
	{
		super(4);
		data = conductor;
		
		// dataUID mirrors the data's UID, and a null conductor leaves it at the inherited value.
		if(conductor != null)
			dataUID = conductor.getUID();
		
		rect1.setBoundingBox(6,6);
		rect2.setBoundingBox(6,6);
		rect1.setFill(false);
		rect2.setFill(false);
		
		// Both end labels share one bold 10-point font and fixed texts; only their position,
		// colour and visibility change later.
		Font font = new Font("Courier New",Font.BOLD,10);
		text1.setFont(font);
		text2.setFont(font);
		text1.setText("1");
		text2.setText("2");
		
		drawLayer.addNote(linePath);
		drawLayer.addNote(rect1);
		drawLayer.addNote(rect2);
		drawLayer.addNote(text1);
		drawLayer.addNote(text2);
		drawBorderLayer.addNote(tempLinePath);
		
		revalidate();
	}
	
	@Override
	protected boolean performSetNewData(ECData newData)
	{
		// Any other data type is refused with false and leaves the current data and UID untouched.
		if(newData instanceof ECDataConductor)
		{
			data = (ECDataConductor)newData;
			dataUID = newData.getUID();
			recalculate();
			revalidate();
			return true;
		}
		return false;
	}
	
	@Override
	public void clearSelection()
	{
		// Clearing removes the border path points and hides the end labels, while the main path
		// and markers stay.
		tempLinePath.setPoints(null);
		
		text1.setDrawable(false);
		text2.setDrawable(false);
	}

	@Override
	public void revalidate() 
	{
		super.revalidate();
		
		if(data != null)
		{
			if(isHidden())
			{
				linePath.setDrawable(false);
				tempLinePath.setDrawable(false);
				rect1.setDrawable(false);
				rect2.setDrawable(false);
				text1.setDrawable(false);
				text2.setDrawable(false);
			}
			else
			{
				StrokeEntry se = SSResources.getStrokeWithID(patternID);
				if(se == null)
					se = SSResources.STROKE_LINE;
				linePath.setStroke(se.getStroke());
				tempLinePath.setStroke(se.getStroke());
				linePath.setDrawable(true);
				tempLinePath.setDrawable(true);
				linePath.setPoints(getPointsList());
				linePath.setColor(getLineColor());
			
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
				
				// Labels appear only when both ends are selected. "1" sits 10 right of and 10
				// below the first point, and "2" sits 10 left of and 10 below the last point, so a
				// first point at (50, 50) puts "1" at (60, 60).
				if(isFirstPointSelected() && isLastPointSelected())
				{
					FPoint point = getFirstPoint();
					text1.setPosition(point.x+10, point.y+10);
					text1.setColor(new Color(255,0,0));
					text1.setDrawable(true);

					point = getLastPoint();
					text2.setPosition(point.x-10, point.y+10);
					text2.setColor(new Color(255,0,0));
					text2.setDrawable(true);
				}
				else
				{
					text1.setDrawable(false);
					text2.setDrawable(false);
				}
				tempLinePath.revalitate();
			}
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
			// Accepts a matching subtype or the one listed type, and refuses every other type
			// except the one that defers to the other component.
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
	public ECDataConductor getData()
	{
		return data;
	}
	
	@Override
	public ECCompConductor getCopy() 
	{
		// The copy is built around the same data reference, and updateData then copies the
		// remaining state.
		ECCompConductor conductor = new ECCompConductor(data);
		conductor.updateData(this);
		return conductor;
	}
	
	@Override
	public Object getDataWithKey(String key)
	{
		if(key == null)
			return null;
		
		// Contact labels are built from the type of the connected point and its parent
		if(key.equals("Contact 1"))
		{
			if(con1 != null)
			{
				ECDataUI topConIn1 = con1.getParent();
				if(topConIn1 != null)
				{
					// The prefix comes from the root of the parent's data, found with
					// getRootParent(false), not from the immediate parent.
					ECData topDataIn1 = topConIn1.getData().getRootParent(false);
					
					if(topConIn1.getType() == ECDataTypes.SHIELD)
					{
						return topDataIn1.getID()+" : SHLD";
					}
					else
					if(topConIn1.getType() == ECDataTypes.GROUND)
					{
						return "CHASSIS GND";
					}
					else
					if(con1.getType() == ECDataTypes.INTERNAL_ATTACH_POINT)
					{
						if(topConIn1.getType() == ECDataTypes.CONNECTOR)
						{
							return topDataIn1.getID()+" : BKSH";
						}
						else
						if(topConIn1.getType() == ECDataTypes.PASSIVE)
						{
							return topDataIn1.getID()+" : "+con1.getDescription();
						}
					}
					else
					if(con1.getType() == ECDataTypes.CONTACT)
					{
						if(topConIn1.getType() == ECDataTypes.CONNECTOR)
							return topDataIn1.getID()+" :  "+con1.getData().getID();
					}
					else
					if(con1.getType() == ECDataTypes.CONDUCTOR_ATTACH_POINT )
					{
						if(topConIn1.getType() == ECDataTypes.BLACK_BOX)
							return topDataIn1.getID()+" : "+con1.getData().getID();
					}
				}
				// Reached when there is no parent or no branch matched, so the result is just the
				// connected point's own ID.
				return con1.getData().getID();
			}
		}
		else
		if(key.equals("Contact 2"))
		{
			// Contact 2 mirrors Contact 1 exactly, using con2 and its parent.
			if(con2 != null)
			{
				ECDataUI topConIn2 = con2.getParent();
				if(topConIn2 != null)
				{
					ECData topDataIn2 = topConIn2.getData().getRootParent(false);
					
					if(topConIn2.getType() == ECDataTypes.SHIELD)
					{
						return topDataIn2.getID()+" : SHLD";
					}
					else
					if(topConIn2.getType() == ECDataTypes.GROUND)
					{
						return "CHASSIS GND";
					}
					else
					if(con2.getType() == ECDataTypes.INTERNAL_ATTACH_POINT)
					{
						if(topConIn2.getType() == ECDataTypes.CONNECTOR)
						{
							return topDataIn2.getID()+" : BKSH";
						}
						else
						if(topConIn2.getType() == ECDataTypes.PASSIVE)
						{
							return topDataIn2.getID()+" : "+con2.getDescription();
						}
					}
					else
					if(con2.getType() == ECDataTypes.CONTACT)
					{
						if(topConIn2.getType() == ECDataTypes.CONNECTOR)
							return topDataIn2.getID()+" :  "+con2.getData().getID();
					}
					else
					if(con2.getType() == ECDataTypes.CONDUCTOR_ATTACH_POINT )
					{
						if(topConIn2.getType() == ECDataTypes.BLACK_BOX)
							return topDataIn2.getID()+" : "+con2.getData().getID();
					}
				}
				return con2.getData().getID();
			}
		}
		else
		if(key.equals("Endpoint 1"))
		{
			// Both endpoint keys delegate to getEndPointDataFromCon with the matching connection;
			// when that connection is null the result is a single space.
			return getEndPointDataFromCon(con1);
		}
		else
		if(key.equals("Endpoint 2"))
		{
			return getEndPointDataFromCon(con2);
		}
		return super.getDataWithKey(key);
	}
	
	/**
	 * Climbs from the connection to its nearest ancestor of type 7, takes the first type-7
	 * connection of that ancestor as the device, and reports the device's root ID. When the root
	 * is not the device itself, the device ID is appended, so root "X1" over device "P3" gives "X1
	 * : P3". The result stays a single space, never null, whenever a link is missing.
	 */
	private String getEndPointDataFromCon(ECDataUI con)
	{
		String result = " ";
		
		if(con == null)
			return result;
		
		ECDataUI deviceCon = con.getRootParentOfType(ECDataTypes.CONNECTOR);
		if(deviceCon != null)
		{
			List<ECDataUI> components = deviceCon.getConnectionOfType(ECDataTypes.CONNECTOR);
			if(components != null && components.size() > 0)
			{
				ECData device = components.get(0).getData();
				ECData component = device.getRootParent(false);
				// A missing root, or a root whose type is 0, also yields the single-space result.
				if(component == null || component.getType() == ECDataTypes.NULL_DATA)
					return result;
				if(component == device)
					result = component.getID();
				else
					result = component.getID()+" : "+device.getID();
			}
		}
		return result;
	}
}

/*
 * A cable drawn as a polyline through its point list, with small hollow squares marking any end
 * not attached to a data connector. Attached ends are snapped to the connector's connection point
 * on each revalidate. Position and size setters are no-ops, so parent layout never moves the
 * cable; its geometry comes only from its points.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataCable;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNRect;
import com.sparescripts.draw.advance.DNLinePath;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.SSResources;

public class ECCompCable extends ECCompRectilinear {

	private DNLinePath linePath = new DNLinePath();
	private DNRect rect1 = new DNRect();
	private DNRect rect2 = new DNRect();
	private ECDataCable data = null;
	
	public ECCompCable(ECDataCable data) {
		super(2);
		
		this.data = data;
		if(data != null)
			this.dataUID = data.getUID();
		
		// 6×6 end markers; revalidate offsets them by 3 so they are centred on the endpoint.
		rect1.setBoundingBox(6,6);
		rect2.setBoundingBox(6,6);
		
		rect1.setFill(false);
		rect2.setFill(false);
		
		linePath.setScaleable(false);
		linePath.setStrokeSize(1.5f);
		
		drawLayer.addNote(linePath);
		drawLayer.addNote(rect1);
		drawLayer.addNote(rect2);
		
		// tempLinePath comes from the superclass; it is drawn on the border layer and gets the
		// same stroke as the main line.
		drawBorderLayer.addNote(tempLinePath);
		
		
		revalidate();
	}

	@Override
	protected boolean performSetNewData(ECData data) {
		if(data instanceof ECDataCable)
		{
			this.data = (ECDataCable)data;
			this.dataUID = data.getUID();
			recalculate();
			revalidate();
			return true;
		}
		
		return false;
	}

	@Override
	public boolean connectionListSelection(ECDataUI clickedConnector) {
		return false;
	}

	@Override
	public void revalidate() {
		super.revalidate();
		
		if(data != null)
		{
			// A hidden cable turns off every drawable, including both end markers.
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
				StrokeEntry ent = SSResources.getStrokeWithID(patternID);
				if(ent == null)
					ent = SSResources.STROKE_LINE;
				
				linePath.setStroke(ent.getStroke());
				tempLinePath.setStroke(ent.getStroke());
	
				linePath.setDrawable(true);
				tempLinePath.setDrawable(true);
				
				linePath.setPoints(getPointsList());
				linePath.setColor(getLineColor());
				
				if(!isDataCon1())
				{
					rect1.setDrawable(true);
					
					FPoint fp = getFirstPoint();
					if(fp != null)
						rect1.setPosition(fp.x - 3, fp.y - 3);
				}
				else
				{
					rect1.setDrawable(false);
					
					//position first point
					if(con1 != null)
					{
						// A connected end follows the connector's connection point instead of
						// keeping a free-standing coordinate.
						getFirstPoint().set(con1.getConnectionPointX(), con1.getConnectionPointY());
					}
				}
					
				if(!isDataCon2())
				{
					rect2.setDrawable(true);
					
					FPoint fp = getLastPoint();
					if(fp != null)
						rect2.setPosition(fp.x - 3, fp.y - 3);
				}
				else
				{
					rect2.setDrawable(false);
					
					//position last point
					if(con2 != null)
					{
						getLastPoint().set(con2.getConnectionPointX(), con2.getConnectionPointY());
					}
				}
	
				tempLinePath.revalitate();
			}
		}
	}

	@Override
	public int acceptsConnection(ECDataUI to) {
		if(to == null)
			return 0;
		
		// Any side child (subtype 2) or a type 7 component is accepted outright. Type 100 decides
		// for itself; all else returns 0.
		if(to.getSubType() == ECDataTypes.SUB_TYPE_CONTACT_POINT || to.getType() == ECDataTypes.CONNECTOR)
			return 1;
		
		if(to.getType() == ECDataTypes.LABEL)
			return to.acceptsConnection(this);
		
		return 0;
	}

	@Override
	protected void performResize(float w, float h) {

	}

	@Override
	protected void performRotate(float angle) {
		
	}

	@Override
	protected void performChangePosition(float x, float y) {

	}
	


	/**
	 * Ignored so that layout passes such as a parent's parentChangePosition cannot displace the
	 * cable.
	 */
	@Override
	public void setPositionAbsolute(float x, float y) {
		//does not update position
	}
	
	@Override
	public void setSize(float w, float h) {
		//doesnt update size
	}

	@Override
	public ECDataCable getData() {
		return data;
	}
	
	@Override
	public ECCompCable getCopy() {
		ECCompCable cable = new ECCompCable(data);
		
		cable.updateData(this);
		
		return cable;
	}
	
}

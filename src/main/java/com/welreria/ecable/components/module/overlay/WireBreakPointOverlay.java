/*
 * Shows one gray marker circle at the point on the active wire's polyline that lies nearest the
 * pointer. updateUI hands a rectilinear component to updateOverlay, which hides the marker and
 * stores the component as activeWire. checkForCollision then drops a perpendicular from the
 * pointer onto each segment, moves the circle to the closest foot point, and records that point
 * and a segment index for getColPoint and getLastCollisionValue. The layer must be shown with
 * show(true) first, because isActive reads the layer's drawable flag.
 */
package com.welreria.ecable.components.module.overlay;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNCircle;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.draw.DrawNote;
import com.sparescripts.utils.GeoUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class WireBreakPointOverlay extends ECComponentOverlay{
	private DNCircle dnCircle = new DNCircle();
	/**
	 * The layer holds only dnCircle, so the marker appears only when the layer and the circle are
	 * both drawable.
	 */
	private DNLayer layer = new DNLayer("WireBreakPointOverlay",30);
	private List<ECDataUI> tempList = new ArrayList<>();
	
	private FPoint colPoint = null;
	
	private ECCompRectilinear activeWire = null;
	private int lastColValue =0;
	
	public WireBreakPointOverlay() {
		super("wire break point overlay");
		dnCircle.setBoundingBox(10, 10);
		dnCircle.setColor(Color.GRAY);
		dnCircle.enableStroke(false);
		dnCircle.setScaleable(false);
		dnCircle.setAlpha(0.8f);
		dnCircle.setAnchor(0.5f, 0.5f);
		dnCircle.setDrawable(false);
		
		layer.addNote(dnCircle);
	}
	
	private void updateOverlay(ECCompRectilinear comp) {
		if(comp == null) return;

		dnCircle.setDrawable(false);
		this.activeWire = comp;
	}

	public FPoint getColPoint() {
		return colPoint;
	}

	/**
	 * tempList is reused on every call, so the list passed on is replaced by the next call.
	 */
	public boolean acceptsData(ECDataUI data) {
		tempList.clear();
		if(data == null) return false;
		tempList.add(data);
		return acceptsData(tempList);
	}
	
	public void disable() {
		dnCircle.setDrawable(false);
	}
	
	public int getLastCollisionValue() {
		return lastColValue;
	}

	@Override
	public boolean acceptsData(List<ECDataUI> data) {
		if(isSingleComponent(data))
			return data.get(0).getSubType() == ECDataTypes.SUB_TYPE_WIRE;
		return false;
	}

	@Override
	public boolean isActive() {
		return layer.isDrawable();
	}

	@Override
	public void show(boolean show) {
		layer.setDrawable(show);
	}

	@Override
	public DrawNote getDrawNote() {
		return dnCircle;
	}

	@Override
	protected void updateUI(List<ECDataUI> data) {
		if(data.get(0) instanceof ECCompRectilinear)
			updateOverlay((ECCompRectilinear) data.get(0));
	}

	@Override
	public int checkForCollision(float x, float y) {
		// The result is the index of the end point of the closest segment. For points A, B, C with
		// the pointer nearest segment B–C (m = 1), rVal becomes 2.
		int rVal = -1;
		if(isActive() && activeWire != null){
			FPoint position = new FPoint(x,y);
			List<FPoint> pList = activeWire.getPoints();
			double diff = Double.MAX_VALUE;
			if(pList.size()>1){
				for(int m=0;m<pList.size()-1;m++) {
					FPoint d = pList.get(m);
					FPoint d1 = pList.get(m+1);
					Double dist = GeoUtils.findPerpenticularIntersectDistanceFromPointToLine(x, y, d.x, d.y, d1.x, d1.y);

					// The strict comparison keeps the first segment when two are equally close.
					// Segments that give no distance are skipped.
					if(dist!=null && dist < diff) {	
						FPoint tPoint = GeoUtils.calcPerpendicularPoint(d, d1, position);
						if(tPoint!=null){
							dnCircle.setPosition(tPoint);
							dnCircle.setDrawable(true);
							diff = dist;
							rVal = m+1;
						}
					}
				}
			}
		}else
			dnCircle.setDrawable(false);

		if(dnCircle.isDrawable()){
			// A copy is stored so that later moves of the circle do not change the reported point.
			colPoint = dnCircle.getPosition().getCopy();
			lastColValue = rVal;
			return 1;
		}
		return 0;
	}
}

/*
 * Draws dashed circle handles on the interior bend points of the active wire, but not on its two
 * end points, and lets the pointer pick one and move it. updateUI hands a rectilinear component to
 * updateOverlay, which places pooled circles from circleList on the wire's points.
 * checkForCollision stores the index of the handle that was hit in lastColIndex.
 * updateLastSelectedPoint, or setPointWithIndex, then writes new coordinates into the wire's point
 * list and revalidates the wire. Handle i always stands for wire point i+1.
 */
package com.welreria.ecable.components.module.overlay;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNCircle;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.draw.DrawNote;
import com.sparescripts.utils.GeneralUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class WireEdgeOverlay extends ECComponentOverlay{
	private DNLayer layer = new DNLayer("WireEdgeOverlay",30);

	private List<DNCircle> circleList = new ArrayList<>();
	private ECCompRectilinear activeWire = null;
	
	private List<ECDataUI> tempList = new ArrayList<>();
	/**
	 * A value of -1 means no handle is selected. It is reset when the wire changes, when its point
	 * count changes, or when the overlay is hidden.
	 */
	private int lastColIndex = -1;
	
	/**
	 * The point count from the last rebuild, used to detect points that were added or removed
	 * since then.
	 */
	private int pointCount = 0;

	
	public WireEdgeOverlay(){
		super("wire edge overlay");
	}
	
	private void updateOverlay(ECCompRectilinear comp){
		hideAll();

		// This compares against the old wire, so it must run before activeWire is reassigned.
		if(activeWire!=comp){
			lastColIndex=-1;
		}
		
		activeWire = comp;
		if(activeWire == null) return;
		
		List<FPoint> pointList = comp.getPoints();
		if(pointList.size() != pointCount){
			lastColIndex = -1;
		}
		
		// A wire with two or fewer points has no interior points, so every handle stays hidden.
		if(pointList.size()<=2)return;
		// m runs over interior points only, and handle m-1 shows point m. For 5 points, m runs
		// 1..3 and handles 0..2 are used. At most 19 interior points get a handle.
		for(int m=1;m<pointList.size()-1;m++){
			if(m>=20) break;
			DNCircle dn = null;
			// Circles are created on demand and never removed. Spare circles stay hidden because
			// hideAll ran first.
			if(circleList.size() < m){
				dn = addNewCircle();
			}else 
				dn = circleList.get(m-1);
			 
			dn.setDrawable(true);
			dn.setPosition(pointList.get(m).x, pointList.get(m).y);
		}
		pointCount = pointList.size();
	}
	
	public ECCompRectilinear getActiveWire(){
		return activeWire;
	}
	
	private DNCircle addNewCircle(){
		DNCircle dn = new DNCircle();
		dn.setFill(false);
		dn.setScaleable(false);
		dn.setColor(Color.GRAY);
		dn.setStroke(new BasicStroke(1.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,0f,new float[] {2.0f},0.0f));
		dn.setStrokeSize(0.5f);
		dn.setBoundingBox(10,10);
		dn.setAnchor(0.5f,0.5f);
		circleList.add(dn);
		layer.addNote(dn);
		return dn;
	}
	
	private void hideAll(){
		for(DNCircle c : circleList){
			c.setDrawable(false);
		}
	}

	public boolean acceptsData(ECDataUI data) {
		tempList.clear();
		if(data == null) return false;
		tempList.add(data);
		return acceptsData(tempList);
	}

	@Override
	public FPoint getPositionForColPoint(int data) {
		
		return null;
	}

	public int getLastColIndex() {
		return lastColIndex;
	}
	
	/**
	 * Returns without change when nothing is selected, when no handle or wire exists, or when the
	 * index is past the wire's points. Otherwise it moves the wire's own point object in place and
	 * then revalidates the wire.
	 */
	public void setPointWithIndex(int index, float cX, float cY){
		if(index == -1) return;
		if(circleList.size()<=index) return;
		if(activeWire==null) return;
		List<FPoint> pList = activeWire.getPoints();
		// circles start at the wire's second point
		if(pList.size() <= index + 1) return;
		FPoint p = pList.get(index+1);
		p.set(cX, cY);
		DNCircle n = circleList.get(index);
		n.setPosition(cX, cY);
		activeWire.revalidate();
	}
	
	public void updateLastSelectedPoint(float x, float y){
		setPointWithIndex(lastColIndex, x, y);
	}
	
	@Override
	public int checkForCollision(float x, float y) {
		int retVal = -1;
		// Every handle's fill is cleared on each call, so only the handle that was hit ends up
		// filled. After a hit the loop keeps running only to clear fills, and the first hit wins.
		for(int m=0;m<circleList.size();m++){
			DNCircle dnCircle = circleList.get(m);
			dnCircle.setFill(false);
			if(!dnCircle.isDrawable()) continue;
			if(retVal!=-1)continue;
			
			// The bounding box is in screen units, so it is divided by zoomLevel to get a hit box
			// centred on the circle. With width 10 and zoom 2, w is 5 and the box starts at
			// originX + 2.5.
			float w = dnCircle.getBoundingBox().width/zoomLevel;
			float h = dnCircle.getBoundingBox().height/zoomLevel;
			
			if(GeneralUtils.checkForCollitionPoint(x, y, 
					dnCircle.getOriginX()+dnCircle.getBoundingBox().width/2.0f - w/2.0f,
					dnCircle.getOriginY()+dnCircle.getBoundingBox().height/2.0f - h/2.0f, 
					dnCircle.getBoundingBox().width/zoomLevel, 
					dnCircle.getBoundingBox().height/zoomLevel)){
				dnCircle.setFill(true);
				retVal = m;
			}
		}

		lastColIndex = retVal;
		return retVal;
	}

	@Override
	public boolean isActive() {
		return layer.isDrawable();
	}

	@Override
	public boolean acceptsData(List<ECDataUI> data) {
		if(isSingleComponent(data))
			return data.get(0).getSubType() == ECDataTypes.SUB_TYPE_WIRE;
		return false;
	}

	@Override
	public void show(boolean show) {
		// Hiding the overlay clears the selection, so a later updateLastSelectedPoint does
		// nothing.
		if(!show)lastColIndex = -1;
		layer.setDrawable(show);
	}

	@Override
	public DrawNote getDrawNote() {
		return layer;
	}

	@Override
	protected void updateUI(List<ECDataUI> data) {
		if(data.get(0) instanceof ECCompRectilinear)
			updateOverlay((ECCompRectilinear) data.get(0));
		
	}
}

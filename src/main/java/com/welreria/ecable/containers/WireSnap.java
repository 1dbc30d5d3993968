/*
 * Holds one snap candidate for a rectilinear wire: two points, the wire and its
 * ConductorSelectionContainer, x and y offsets, a step displacement and one of the SNAP_ type
 * constants. Callers set type, offsets and displacement after construction.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.sparescripts.containers.FPoint;

public class WireSnap{
	public static final int SNAP_CORNER = 1;
	public static final int SNAP_MIDDLE = 2;
	public static final int SNAP_CREATE_CORNER = 3;
	public static final int SNAP_SINGLE_CORNER = 4;
	private FPoint p1 = null;
	private FPoint p2 = null;
	private ECCompRectilinear wire = null;
	private ConductorSelectionContainer csc = null;
	private float dx = 0f;
	private float dy = 0f;
	/**
	 * Defaults to SNAP_CORNER until setType is called.
	 */
	private int type = SNAP_CORNER;
	private int dis = 0;
	
	public WireSnap(FPoint point1, FPoint point2, ECCompRectilinear wire, ConductorSelectionContainer csc){
		p1 = point1;
		p2 = point2;
		this.wire = wire;
		this.csc = csc;
	}
	public void setType(int type){
		this.type = type;
	}
	public FPoint getPoint1(){
		return p1;
	}
	public FPoint getPoint2(){
		return p2;
	}
	public int getType(){
		return type;
	}
	public ECCompRectilinear getWire(){
		return wire;
	}
	public void setDX(float dx){
		this.dx = dx;
	}
	public void setDY(float dy){
		this.dy = dy;
	}
	public float getDX(){
		return dx;
	}
	public float getDY(){
		return dy;
	}
	public void setStepDisplacement(int dis){
		this.dis = dis;
	}
	public int getStepDisplacement(){
		return dis;
	}
	public ConductorSelectionContainer getCSC(){
		return csc;
	}
	/**
	 * Compares wire, container and both points by reference only; type, offsets and step
	 * displacement are ignored, and snap must not be null.
	 */
	public boolean wireSnapEquals(WireSnap snap){
		if(wire == snap.getWire() 
				&& csc == snap.getCSC()
				&& p1 == snap.getPoint1()
				&& p2 == snap.getPoint2()){
			return true;
		}		
		return false;
	}
	@Override
	public String toString(){
		String name = "";
		// Any type that is not one of the first three constants is labelled as create corners.
		if(type == SNAP_CORNER){
			name = "SNAP CORNER ";
		}else if(type == SNAP_MIDDLE){
			name = "SNAP MIDDLE ";
		}else if(type == SNAP_SINGLE_CORNER){
			name = "SNAP SINGLE_CORNER ";
		}else{
			name = "SNAP CREATE CORNERS ";
		}
		// wire must not be null here, since its name and point list are read.
		return name + " Point1: " + p1 + " Point2: " + p2 + " DX: " + dx + " DY: " + dy + " Wire Path(" + wire.getName() + ") " + wire.getPointsList();
	}
}

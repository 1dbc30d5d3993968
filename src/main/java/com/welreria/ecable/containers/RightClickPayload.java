/*
 * Carries the context of a right-click: where it happened, a snapshot of the selected components
 * and the module, plus an operation code and bundle that are set afterwards.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.swing.components.flex.FlexModule;
import com.sparescripts.utils.Bundle;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class RightClickPayload{
	private Point point = new Point();
	private Object[] objs = null;
	private List<ECDataUI> uiList = null;
	private FlexModule module = null;
	/**
	 * Stays -1 until setOpearation is called.
	 */
	private int operation = -1;
	private Bundle bundle = null;
	
	public RightClickPayload(Point point, List<ECDataUI> compList, FlexModule module){
		if(point != null){
			// The coordinates are copied, so later changes to the caller's Point don't reach the
			// payload; a null point leaves (0,0).
			this.point.setLocation(point.x, point.y);
		}
		if(compList != null){
			// Both fields are snapshots of compList; a null list leaves both null.
			objs = compList.toArray(new ECDataUI[]{});
			uiList = new ArrayList<ECDataUI>(compList);
		}
		this.module = module;
	}
	public Point getPoint(){
		return point;
	}
	public Object[] getObjs(){
		return objs;
	}
	public List<ECDataUI> getUIList(){
		return uiList;
	}
	public FlexModule getFlexModule(){
		return module;
	}
	public int getOpearation(){
		return operation;
	}
	public void setOpearation(int operation){
		this.operation = operation;
	}

	public Bundle getBundle() {
		return bundle;
	}
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
}

/*
 * Holds a lock at an anchor point until the value GeoUtils.calcHypotenuse gives for the anchor and
 * the current position exceeds dis; after that the lock stays released until applyLock sets a new
 * anchor.
 */
package com.welreria.ecable.containers;

import com.sparescripts.containers.FPoint;
import com.sparescripts.utils.GeoUtils;

public class MotionSoftLock
{
	private float  dis     = 5.0f;
	private boolean locked  = true;
	private FPoint  point   = null;
	public MotionSoftLock(float dis)
	{
		point   = new FPoint();
		this.dis    = dis;
		// A negative distance is clamped to 0, so any result above 0 releases the lock.
		if(dis<0.0f) this.dis = 0.0f;
	}
	public void applyLock(float x, float y)
	{
		point.set(x, y);
		locked = true;
	}
	public boolean isLocked()
	{
		return locked;
	}
	public boolean checkLock(float curX, float curY)
	{
		if(!locked) return false;
		if((float)GeoUtils.calcHypotenuse(point.x, point.y, curX, curY)>dis) locked = false;

		return isLocked();
	}

}

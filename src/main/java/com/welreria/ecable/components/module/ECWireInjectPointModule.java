/*
 * Puts a step into a wire segment whose far end cannot follow a move: two bend points half way
 * along the segment, so the wire leaves the moved point and reaches the fixed one in the same
 * direction as before.
 */
package com.welreria.ecable.components.module;

import com.sparescripts.containers.FPoint;
import com.sparescripts.wirerouting.AbstractWireInjectPointModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Inject point module of the conductor wires
 */
public class ECWireInjectPointModule extends AbstractWireInjectPointModule
{
	/**
	 * For a horizontal segment from moved (0,10) to fixed (40,0) the points are (20,10) and
	 * (20,0); a vertical one gets the step across at half height instead.
	 */
	@Override
	public List<FPoint> getInjectPoints(FPoint moved, FPoint fixed, boolean horizontal)
	{
		List<FPoint> points = new ArrayList<>(2);
		if (horizontal)
		{
			float mx = (moved.x + fixed.x) / 2f;
			points.add(new FPoint(mx, moved.y));
			points.add(new FPoint(mx, fixed.y));
		}
		else
		{
			float my = (moved.y + fixed.y) / 2f;
			points.add(new FPoint(moved.x, my));
			points.add(new FPoint(fixed.x, my));
		}
		return points;
	}
}

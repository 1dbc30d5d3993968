/*
 * Picks the run of wire points between two selected points, in wire order.
 */
package com.welreria.ecable.components.module;

import com.sparescripts.containers.FPoint;
import com.sparescripts.wirerouting.AbstractPointSelectionModule;
import com.sparescripts.wirerouting.Wire;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementación de la selección de puntos
 */
public class ECWireSelectionModule extends AbstractPointSelectionModule
{
	/**
	 * Obtener puntos a seleccionar
	 * Los puntos deben estar entre las posiciones indicadas dependiendo de la dirección
	 * @param startPoint start point
	 * @param endPoint end point
	 * @param wire Wire
	 * @return List puntos a seleccionar. null, si no se obtienen
	 */
	@Override
	public List<FPoint> getPointsForSelection(FPoint startPoint, FPoint endPoint, Wire wire)
	{
		if (startPoint == null || wire == null)
		{
			return null;
		}
		FPoint pStart = startPoint;
		FPoint pEnd = endPoint;
		
		// With no end point, the point before the start is used, or the next one when nothing
		// comes before it.
		if (pEnd == null)
		{
			pEnd = wire.getBeforePoint(pStart);
			if (pEnd == null)
			{
				pEnd = wire.getNextPoint(pStart);
			}
		}
		int indexStartPoint = wire.getIndexOfPoint(pStart);
		int indexEndPoint = wire.getIndexOfPoint(pEnd); 
		
		if (indexStartPoint == -1 || indexEndPoint == -1)
		{
			return null;
		}
		// Ordering by index lets the loop walk forward: for A,B,C,D with start D and end B,
		// indices 3 and 1 give [B, C, D].
		FPoint buf1 = pStart;
		FPoint buf2 = pEnd;
		if (indexEndPoint < indexStartPoint)
		{
			buf1 = pEnd;
			buf2 = pStart;
		}
		List<FPoint> points = new ArrayList<>();
		List<FPoint> all = wire.getPoints();
		boolean activate = false;
		for (FPoint p : all)
		{
			// Matching is by identity, so the bounds must be the very objects stored in the wire;
			// the end point is included before breaking.
			if (p == buf1)
			{
				activate = true;
			}
			if (activate)
			{
				points.add(p);
			}
			if (p == buf2)
			{
				break;
			}
		}
		return points;
	}
}

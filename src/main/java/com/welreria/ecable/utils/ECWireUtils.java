/*
 * Geometry helpers for wire point lists. They drop near-identical neighbours and collinear middle
 * points, build a right-angled path with two bends between two points, and find the first
 * long-enough segment of a rectilinear component. Comparisons go through GeoUtils, with a
 * tolerance of 0.001 for cleanup and 0.1 for deciding whether two points share an axis.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.shared.components.grid.GridCalculator;
import com.sparescripts.containers.FPoint;
import com.sparescripts.utils.GeoUtils;

import java.util.ArrayList;
import java.util.List;

public class ECWireUtils {

	/**
	 * Marks the earlier point of every consecutive pair that matches within 0.001 on both axes,
	 * then removes all marks at once. Lists with fewer than two points are left alone. Example:
	 * (0,0),(0,0.0005),(5,0) loses (0,0).
	 */
	public static void removeDuplicatePoints(List<FPoint> allPoints) {
		if(allPoints == null) {
			return;
		}
		if(allPoints.size() <=1) {
			return;
		}
		
		List<FPoint> toRemove = null;
		for(int i=0; i<allPoints.size()-1; i++) {
			if(GeoUtils.pointsHaveSameX(allPoints.get(i), allPoints.get(i+1), 0.001f) && GeoUtils.pointsHaveSameY(allPoints.get(i), allPoints.get(i+1), 0.001f)) {
				if(toRemove == null) {
					toRemove = new ArrayList<FPoint>();
				}
				toRemove.add(allPoints.get(i));
			}
		}
		if(toRemove!=null) {
			allPoints.removeAll(toRemove);
		}
	}

	/**
	 * For each run of three points, marks the middle one when all three lie on one line within
	 * 0.001. Marks are judged against the unmodified list, so (0,0),(1,0),(2,0),(3,0) loses both
	 * (1,0) and (2,0).
	 */
	public static void removePointsMiddlePoints(List<FPoint> allPoints) {
		if(allPoints == null) {
			return;
		}
		if(allPoints.size() <=2) {
			return;
		}
		
		List<FPoint> toRemove = null;
		for(int i=0; i<allPoints.size()-2; i++) {
			if(GeoUtils.arePointsOnTheSameLine(
				allPoints.get(i).x, allPoints.get(i).y, 
				allPoints.get(i+1).x, allPoints.get(i+1).y, 
				allPoints.get(i+2).x, allPoints.get(i+2).y, 
				0.001f)) 
			{
				if(toRemove == null) {
					toRemove = new ArrayList<FPoint>();
				}
				toRemove.add(allPoints.get(i+1));
			}
			
		}
		if(toRemove!=null) {
			allPoints.removeAll(toRemove);
		}
	}

	/**
	 * Creates a rectilinear wire between two points, optionally snapping the middle points to the grid.
	 */
	public static List<FPoint> createRectilinearPoints(FPoint ptStart, FPoint ptEnd, GridCalculator  gridCalculator) {
		// Returns an empty list when either end is null. Otherwise the result starts and ends with
		// copies of the two end points.
		List<FPoint> points = new ArrayList<>();
		if(ptStart == null || ptEnd == null) {
			return points;
		}
		points.add(ptStart.getCopy());
		boolean sameX = GeoUtils.pointsHaveSameX(ptStart, ptEnd, 0.1f);
		boolean sameY = GeoUtils.pointsHaveSameY(ptStart, ptEnd, 0.1f);
		// Bends are added only when the ends differ on both axes, placing two corners at the
		// midpoint x. Example: (0,0) to (10,4) gives (0,0),(5,0),(5,4),(10,4).
		if(!sameX && !sameY) {
			float rectPointX = ptStart.x + ((ptEnd.x-ptStart.x)/2f);
			// With a grid, only the two corner points are snapped, and the copied end points keep
			// their own coordinates.
			if(gridCalculator!=null) {
				points.add(new FPoint(gridCalculator.transformX(rectPointX), gridCalculator.transformY(ptStart.y)));
				points.add(new FPoint(gridCalculator.transformX(rectPointX), gridCalculator.transformY(ptEnd.y)));
			} else {
				points.add(new FPoint(rectPointX, ptStart.y));
				points.add(new FPoint(rectPointX, ptEnd.y));
			}
		}
		points.add(ptEnd.getCopy());
		
		return points;
	}
	
	/**
	 * Finds the first point, from the start or from the end, whose segment has a minimal length of minLength
	 */
	public static FPoint findNextPointOnSegmentWithMinLength(ECCompRectilinear ecRect, float minLength, boolean fromStart) {
		if(ecRect == null) {
			return null;
		}
		// A negative minimum is clamped to zero, and with zero the first segment examined always
		// qualifies.
		if(minLength <0f) {
			minLength = 0f;
		}
		
		List<FPoint> pts = ecRect.getPoints();
		// Walking forward returns the start of the first qualifying segment, while walking
		// backward returns that segment's later point. Example: (0,0),(0,1),(0,6) with minimum 3
		// gives (0,1) forward and (0,6) backward.
		if(fromStart) {
			for(int i=0; i<pts.size()-1; i++) {
				FPoint pStart = pts.get(i);
				FPoint pEnd = pts.get(i+1);
				double lengthSeg = GeoUtils.calcHypotenuse(pStart.x, pStart.y, pEnd.x, pEnd.y);
				if(lengthSeg>= minLength) {
					return pStart;
				}
			}
		} else {
			for(int i=pts.size()-1; i>0; i--) {
				FPoint pStart = pts.get(i);
				FPoint pEnd = pts.get(i-1);
				double lengthSeg = GeoUtils.calcHypotenuse(pStart.x, pStart.y, pEnd.x, pEnd.y);
				if(lengthSeg>= minLength) {
					return pStart;
				}
			}
		}
		// Reached when no segment meets the minimum or when there are fewer than two points.
		return null;
	}

}

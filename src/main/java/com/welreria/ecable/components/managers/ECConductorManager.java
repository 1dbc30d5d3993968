/*
 * Keeps a set of conductor wires under edit and turns pointer hits and drags into changes of their
 * point lists. The collision methods test each conductor's segments against a point or rectangle.
 * For each wire hit they store an ECWireSelectionContainer in sMap, and each wire missed goes into
 * unselectedList. refreshSelectedConductors then writes those selections onto the wires and hands
 * the containers to the WireRoutingManager, which moves them. For drawing, a hidden reference wire
 * is seeded from the conductors, one of its ends is dragged under the current draw mode and corner
 * side, and every conductor is reshaped to follow it, with most mutators ending in a
 * ConductorChangeListener call.
 */
package com.welreria.ecable.components.managers;

import com.welreria.ecable.components.module.ECWireInjectPointModule;
import com.welreria.ecable.components.module.ECWireSelectionContainer;
import com.welreria.ecable.components.module.ECWireSelectionModule;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECCompConductor;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECDataConductor;
import com.welreria.ecable.listeners.ConductorChangeListener;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.shared.components.grid.GridCalculator;
import com.sparescripts.containers.DPoint;
import com.sparescripts.containers.FPoint;
import com.sparescripts.utils.GeneralUtils;
import com.sparescripts.utils.GeoUtils;
import com.sparescripts.wirerouting.WireRoutingHelper;
import com.sparescripts.wirerouting.WireRoutingManager;
import com.sparescripts.wirerouting.WireSelectionContainer;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECConductorManager
{
	/**
	 * Tolerance for the point-to-segment hit test in the single-point collision paths; the
	 * rectangle paths use the caller's width and height instead.
	 */
	private static final float RECTILINEAR_COLLISION_SIZE = 4f;

	public static final int DRAW_MODE_RECTILINEAR = 0;
	public static final int DRAW_MODE_45 = 1;
	public static final int DRAW_MODE_FREE = 2;
	/**
	 * Cycle order for switchDrawMode. The constants are 0, 1 and 2, so each mode's value equals
	 * its index here.
	 */
	private static final int[] drawModes = new int[] {DRAW_MODE_RECTILINEAR, DRAW_MODE_45, DRAW_MODE_FREE};

	/**
	 * Every conductor the manager works on; collisions, reference-following and segment selection
	 * all iterate it. addConductor skips duplicates, but the segment selectors can replace the
	 * whole contents.
	 */
	private ArrayList<ECCompRectilinear> conductorList = new ArrayList<>();
	/**
	 * Conductors being drawn, kept apart from conductorList; revalidateDrawingConductors reads the
	 * last point of the first entry.
	 */
	private ArrayList<ECCompRectilinear> activeConductors = new ArrayList<>();
	/**
	 * Conductors the last collision pass missed, or lost to a closer wire in the extended pass;
	 * every performCollision clears it first.
	 */
	private ArrayList<ECCompRectilinear> unselectedList = new ArrayList<>();

	/**
	 * Conductor to the selection container from the last collision or addToActive; its values are
	 * what the routing manager moves.
	 */
	private HashMap<ECCompRectilinear, ECWireSelectionContainer> sMap = new HashMap<>();
	/**
	 * Conductor to the three end points chosen by the segment selectors; splitConductorByPoints
	 * reads and mutates these lists.
	 */
	private HashMap<ECCompRectilinear, List<FPoint>> pMap = new HashMap<>();
	/**
	 * Selected UI items; buildWireSelectionContainer frees an end sector when the wire's connected
	 * item is in this list. setSelectionList ignores null, so this is never null.
	 */
	private List<ECDataUI> selection = new ArrayList<>();
	/**
	 * Notified after most geometry or selection changes; null is allowed and simply skipped.
	 */
	private ConductorChangeListener listener = null;
	private WireRoutingManager wrm = new WireRoutingManager();
	private WireRoutingHelper helper = new WireRoutingHelper();
	/**
	 * Bend direction for rectilinear end drags: true puts the bend at the end's y, so the end
	 * segment is horizontal; false puts it at the end's x, so the end segment is vertical.
	 */
	private boolean cornerSide = false;
	/**
	 * True when drawing extends the first end of the wires, false for the last end.
	 */
	private boolean isDrawSideFirst = false;
	private boolean refreshFlag = false;
	private int drawMode = DRAW_MODE_RECTILINEAR;
	/**
	 * When set, computed points are snapped through transformX and transformY; when null they stay
	 * raw.
	 */
	protected GridCalculator gridCalc = null;
	/**
	 * Hidden conductor whose end is dragged while drawing; the other conductors are refitted to it
	 * when the reference is in use.
	 */
	private ECCompRectilinear referenceWire = new ECCompConductor(new ECDataConductor());
	/**
	 * Default for the two-argument point setters; when false they drive the first conductor
	 * directly and no other conductor follows.
	 */
	private boolean useReferenceWire = true;

	public ECConductorManager()
	{
		// buildWireSelectionContainer relies on the selection module installed here, so both
		// modules must be set before any collision.
		wrm.setWireInjectPointModule(new ECWireInjectPointModule());
		wrm.setWireSelectionModule(new ECWireSelectionModule());
	}

	public void addConductor(ECCompRectilinear conductor)
	{
		// Null is ignored. A conductor already in the list keeps its current points.
		if(conductor == null)
		{
			return;
		}
		if(!conductorList.contains(conductor))
		{
			// A newly registered wire first loses the points the routing helper reports as in the
			// middle.
			clearWire(conductor);
			conductorList.add(conductor);
		}
	}

	public void enableReferenceWire(boolean newEnable)
	{
		useReferenceWire = newEnable;
	}

	public void setSelectionList(List<ECDataUI> selection)
	{
		if(selection == null)
		{
			return;
		}
		this.selection = selection;
	}

	public void setGridCalculator(GridCalculator newGridCalc)
	{
		gridCalc = newGridCalc;
	}

	/**
	 * Removes, through the wire, the points the routing helper reports as in the middle; a null
	 * conductor is ignored.
	 */
	public void clearWire(ECCompRectilinear conductor)
	{
		if(conductor == null)
		{
			return;
		}
		List<FPoint> pointsInTheMiddle = helper.getAllPointsInTheMiddle(conductor.getWire());

		conductor.getWire().removePoints(pointsInTheMiddle);
	}

	public void setDrawMode(int drawMode)
	{
		this.drawMode = drawMode;
	}

	/**
	 * Steps to the mode after the current one and wraps: RECTILINEAR to 45, 45 to FREE, FREE to
	 * RECTILINEAR.
	 */
	public void switchDrawMode()
	{
		int count = 0;
		for(int i : drawModes)
		{
			if( i == drawMode)
			{
				break;
			}
			count++;
		}
		// If drawMode holds a value not in the table, the loop runs out with count 3, this makes
		// it 4, and the wrap below selects index 0.
		count++;
		if(count >= drawModes.length)
		{
			count = 0;
		}
		setDrawMode(drawModes[count]);
	}

	/**
	 * Only ECCompRectilinear items are taken. A null list does not leave the state as it was: it
	 * clears the manager.
	 */
	public void addConductors(List<ECDataUI> list)
	{
		if(list == null)
		{
			if(!conductorList.isEmpty())
			{
				clear();
			}
			return;
		}
		for(ECDataUI ui : list)
		{
			if(ui instanceof ECCompRectilinear)
			{
				addConductor( (ECCompRectilinear) ui );
			}
		}
	}

	/**
	 * Does not touch activeConductors. It registers the conductor and stores a container built
	 * from the given points in sMap, and nothing reaches the wire until refreshSelectedConductors
	 * runs.
	 */
	public void addToActive(ECCompRectilinear conductor, FPoint selectedPoint1, FPoint selectedPoint2)
	{
		if (conductor == null)
		{
			return;
		}
		addConductor(conductor);
		ECWireSelectionContainer container = buildWireSelectionContainer(selectedPoint1, selectedPoint2, conductor);
		// Null means the selection module gave fewer than two points; the conductor stays
		// registered but has no selection.
		if (container != null)
		{
			sMap.put(conductor, container);
		}
	}

	public void removeConductors(List<ECDataUI> list)
	{
		if(list == null)
		{
			return;
		}
		for(ECDataUI ui : list)
		{
			// Items of sub-type 1 are cast straight to ECCompRectilinear, so that sub-type must
			// only ever mark such wires.
			if(ui.getSubType() == ECDataTypes.SUB_TYPE_WIRE)
			{
				ECCompRectilinear conductor = (ECCompRectilinear) ui;
				// Only conductors that were registered are purged from the other lists and have
				// their selected path cleared.
				if(conductorList.remove(conductor))
				{
					conductor.clearSelectedPath();
					activeConductors.remove(conductor);
					unselectedList.remove(conductor);
					sMap.remove(conductor);
				}
			}
		}
	}

	public List<ECCompRectilinear> getConductors()
	{
		return conductorList;
	}

	public List<ECCompRectilinear> getActiveConductors()
	{
		return activeConductors;
	}

	public void performCollision(float x, float y, float w, float h)
	{
		performCollision(x, y, w, h, false);
	}
	/**
	 * Rectangle hit test. For each wire with at least two points, it gathers the distinct end
	 * points of every segment crossing the w by h rectangle at (x, y), in segment order. One point
	 * anchors a container at that point, and more span the first to the last. With isFilterOneWire
	 * the scan stops after the first wire that yields a container, so later wires go into neither
	 * sMap nor unselectedList.
	 */
	public void performCollision(float x, float y, float w, float h, boolean isFilterOneWire)
	{
		// Old results are dropped so that sMap and unselectedList describe only this pass.
		unselectedList.clear();
		sMap.clear();
		FPoint point = new FPoint(x, y);
		ECCompRectilinear compRectilinear = null;
		List<FPoint> intersectionPointsList = null;
		for(ECCompRectilinear rectilinear : conductorList)
		{
			compRectilinear = rectilinear;
			List<FPoint> points = compRectilinear.getPointsList();
			intersectionPointsList = null;

			if(points.size() <= 1)
			{
				continue;
			}

			for(int i = 0; i < (points.size() - 1); i++)
			{
				boolean result = GeoUtils.lineIntersectsRect(points.get(i), points.get(i+1) , point, w, h);
				if(result)
				{
					if(intersectionPointsList == null)
					{
						intersectionPointsList = new ArrayList<>(3);
					}
					if(!intersectionPointsList.contains(points.get(i)))
					{
						intersectionPointsList.add(points.get(i));
					}
					if(!intersectionPointsList.contains(points.get(i + 1)))
					{
						intersectionPointsList.add(points.get(i+1));
					}
				}
			}

			if(intersectionPointsList == null)
			{
				unselectedList.add(compRectilinear);
			}
			else
			{
				ECWireSelectionContainer container = null;
				if(intersectionPointsList.size() == 1)
				{
					container = buildWireSelectionContainer(intersectionPointsList.get(0), null, compRectilinear);
				}
				else if(intersectionPointsList.size() > 1)
				{
					// Example: if segments p2-p3 and p3-p4 cross the rectangle, the list is [p2,
					// p3, p4] and the container spans p2 to p4.
					container = buildWireSelectionContainer(intersectionPointsList.get(0), intersectionPointsList.get(intersectionPointsList.size()-1), compRectilinear);
				}
				if(container != null)
				{
					sMap.put(compRectilinear, container);
					if(isFilterOneWire)
					{
						break;
					}
				}
			}
		}
		// Writes the new selection onto the wires and the routing manager and notifies the
		// listener as a non-user change.
		refreshSelectedConductors(false);
	}

	/**
	 * Runs the normal rectangle test, then keeps only the hit wire whose nearest segment is
	 * closest to (x - w/2, y - h/2). All the others are taken out of sMap and added to
	 * unselectedList.
	 */
	public void performCollisionWithExtendedCollider(float x, float y, float w, float h)
	{
		performCollision(x, y, w, h, false);

		ECCompRectilinear closest = null;
		float closestDis = 0;
		for(ECCompRectilinear rectilinear : conductorList)
		{
			if(unselectedList.contains(rectilinear))
			{
				continue;
			}
			if(closest == null)
			{
				closest = rectilinear;
				closestDis = calcDisToCloserSegment(rectilinear, x - w / 2, y - h / 2);
				continue;
			}
			float dis = calcDisToCloserSegment(rectilinear, x - w / 2, y - h / 2);
			// A strictly closer wire evicts the previous best; otherwise the current wire is
			// evicted, so ties keep the earlier one. Distances 3, 1, 2 leave the second wire
			// selected.
			if(dis < closestDis)
			{
				sMap.remove(closest);
				unselectedList.add(closest);
				closest = rectilinear;
				closestDis = dis;
			} else
			{
				sMap.remove(rectilinear);
				unselectedList.add(rectilinear);
			}
		}
		// sMap has shrunk since the first refresh, so the selection is pushed again.
		refreshSelectedConductors(false);
	}

	/**
	 * Smallest perpendicular distance from (x, y) to any segment, skipping segments for which
	 * GeoUtils returns null. A null wire or fewer than two points gives Float.MAX_VALUE. If every
	 * segment is skipped, Double.MAX_VALUE is cast to float, which yields positive infinity.
	 */
	private float calcDisToCloserSegment(ECCompRectilinear rectilinear, float x, float y)
	{
		if(rectilinear == null)
		{
			return Float.MAX_VALUE;
		}
		List<FPoint> points = rectilinear.getPoints();
		if(points.size() < 2)
		{
			return Float.MAX_VALUE;
		}
		double min = Double.MAX_VALUE;
		for(int i = 0; i < points.size()-1; i++)
		{
			FPoint p1 = points.get(i);
			FPoint p2 = points.get(i+1);
			Double dis = GeoUtils.findPerpenticularIntersectDistanceFromPointToLine(x, y, p1.x, p1.y, p2.x, p2.y);
			if(dis != null && dis < min)
			{
				min = dis;
			}
		}
		return (float) min;
	}

	/**
	 * Returns the two end points of the first segment within RECTILINEAR_COLLISION_SIZE of (x, y),
	 * or null if none is; when it is not null, the list always has exactly two entries.
	 */
	public List<FPoint> getColPoints(float x, float y, ECCompRectilinear compRectilinear)
	{
		List<FPoint> points = compRectilinear.getPointsList();
		List<FPoint> colPoint = null;
		for(int i = 0; i < points.size()-1; i++)
		{
			boolean found = GeneralUtils.checkForCollitionPointAndLine(x, y, points.get(i).x, points.get(i).y, points.get(i+1).x, points.get(i+1).y, RECTILINEAR_COLLISION_SIZE);
			if(found)
			{
				if(colPoint == null)
				{
					colPoint = new ArrayList<>(2);
				}
				colPoint.add(points.get(i));
				colPoint.add(points.get(i+1));
				break;
			}
		}
		return colPoint;
	}

	/**
	 * Unlike the point version, this does not stop at the first hit. It returns the distinct end
	 * points of all crossing segments in order, or null.
	 */
	public List<FPoint> getColPoints(float x, float y, float w, float h, ECCompRectilinear compRectilinear)
	{
		List<FPoint> points = compRectilinear.getPointsList();
		List<FPoint> colPoint = null;
		FPoint point = new FPoint(x, y);
		for(int i = 0; i < points.size()-1; i++)
		{
			boolean found = GeoUtils.lineIntersectsRect(points.get(i), points.get(i+1) , point, w, h);
			if(found)
			{
				if(colPoint == null)
				{
					colPoint = new ArrayList<>(2);
				}
				FPoint p1 = points.get(i);
				FPoint p2 = points.get(i+1);
				if(!colPoint.contains(p1))
				{
					colPoint.add(p1);
				}
				if(!colPoint.contains(p2))
				{
					colPoint.add(p2);
				}
			}
		}
		return colPoint;
	}

	/**
	 * Point hit test built on getColPoints. With isFilterOneWire, every wire after the first hit
	 * goes into unselectedList untested. The hit counts even if no container could be built.
	 */
	public void performCollision(float x, float y, boolean isFilterOneWire)
	{
		unselectedList.clear();
		sMap.clear();
		boolean found = false;
		for(ECCompRectilinear compRectilinear : conductorList)
		{
			if(found && isFilterOneWire)
			{
				unselectedList.add(compRectilinear);
				continue;
			}
			List<FPoint> colPoint = getColPoints(x, y, compRectilinear);
			if(colPoint == null)
			{
				unselectedList.add(compRectilinear);
			}
			else
			{
				found = true;
				// colPoint always has two entries, so the container spans the hit segment's two
				// end points.
				ECWireSelectionContainer container = buildWireSelectionContainer(colPoint.get(0), colPoint.get(colPoint.size()-1), compRectilinear);
				if(container != null)
				{
					sMap.put(compRectilinear, container);
				}
			}
		}
		refreshSelectedConductors(false);
	}

	public void refreshSelectedConductors()
	{
		refreshSelectedConductors(false);
	}
	public void refreshSelectedConductors(boolean isUserChange)
	{
		refreshSelectedConductors(isUserChange, false);
	}
	/**
	 * Copies the containers before handing them to the routing manager, then applies each one to
	 * its wire. With isSaveConductors, the selected points are set without revalidating and the
	 * listener is not called.
	 */
	public void refreshSelectedConductors(boolean isUserChange, boolean isSaveConductors)
	{
		ArrayList<ECWireSelectionContainer> containers = new ArrayList<>(sMap.values());
		setSelectionToConductors(sMap, isSaveConductors);
		wrm.setWireSelectionContainer(containers);

		if(listener != null && !isSaveConductors)
		{
			listener.onConductorChange(this, isUserChange);
		}
	}

	/**
	 * True as soon as any segment of any conductor lies within RECTILINEAR_COLLISION_SIZE of (x,
	 * y). Selection state is left unchanged.
	 */
	public boolean checkForSegmentCollision(float x, float y)
	{
		List<FPoint> points = null;
		for(ECCompRectilinear rectilinear : conductorList)
		{
			points = rectilinear.getPointsList();
			for(int i = 0; i < points.size()-1; i++)
			{
				boolean found = GeneralUtils.checkForCollitionPointAndLine(x, y, points.get(i).x, points.get(i).y, points.get(i+1).x, points.get(i+1).y, RECTILINEAR_COLLISION_SIZE);
				if(found)
				{
					return true;
				}
			}
		}
		return false;
	}

	public void setConductorChangeListener(ConductorChangeListener listener)
	{
		this.listener = listener;
	}

	/**
	 * The contents are copied into activeConductors, so later changes to the argument list do not
	 * affect it; null leaves it empty.
	 */
	public void setActiveConductors(List<ECCompRectilinear> conductorList)
	{
		activeConductors.clear();
		if(conductorList != null)
		{
			activeConductors.addAll(conductorList);
		}
	}

	public void setActiveConductor(ECCompRectilinear conductor)
	{
		activeConductors.clear();
		if(conductor != null )
		{
			activeConductors.add(conductor);
		}
	}


	/**
	 * Resets all conductor bookkeeping and clears each wire's selected path. pMap, the reference
	 * wire and the draw settings are kept.
	 */
	public void clear()
	{
		clearConductorList();
		unselectedList.clear();
		activeConductors.clear();
		sMap.clear();
	}

	/**
	 * Removes from the caller's list every wire the last collision pass missed, leaving hit wires
	 * and non-wire items.
	 */
	public void removeInactiveConductors(List<ECDataUI> dataList)
	{
	    if(dataList == null)
		{
			return;
		}
		for( ECCompRectilinear rectilinear : unselectedList)
		{
			dataList.remove(rectilinear);
		}
	}

	/**
	 * Drags one end of a wire. Its middle points are removed, a container anchored at the chosen
	 * end is built, and the routing manager moves that end to (x, y). The container is not stored
	 * in sMap, and the listener is not called.
	 */
	public void moveContactPointOfConductor(float x, float y, ECCompRectilinear rectilinear, boolean isFirstConnPoint)
	{
		if(rectilinear == null)
		{
			return;
		}
		FPoint lockedPoint = null;
		if(isFirstConnPoint)
		{
			lockedPoint = rectilinear.getFirstPoint();
		}
		else
		{
			lockedPoint = rectilinear.getLastPoint();
		}

		List<FPoint> pointList = helper.getAllPointsInTheMiddle(rectilinear.getWire());
		if (pointList != null)
		{
			rectilinear.getWire().removePoints(pointList);
		}
		ECWireSelectionContainer container = buildWireSelectionContainer(lockedPoint, null, rectilinear);
		if(container != null)
			wrm.moveWireWithContainer(x, y, container);
	}

	/**
	 * The routing manager drops middle points from every selected wire; those wires are then
	 * revalidated and the selection is refreshed as a user change.
	 */
	public void cleanConductors()
	{
		ArrayList<ECWireSelectionContainer> containers = new ArrayList<>(sMap.values());
		wrm.clearPointsInTheMiddle(containers);

		for(ECCompRectilinear cmp : sMap.keySet())
		{
			cmp.revalidate();
		}
		refreshSelectedConductors(true);
	}

	public void moveConductors(float dx, float dy)
	{
		// The inject flag is read before moveWires runs. When no points are injected, the
		// containers are reapplied to their wires with revalidation.
		boolean isPointsInjected = wrm.arePointsInjectedWhenMove();
		wrm.moveWires(dx, dy);

		if(!isPointsInjected)
		{
			setSelectionToConductors(sMap);
		}

		for(ECCompRectilinear cmp : sMap.keySet())
		{
			cmp.revalidate();
		}

		// A single notification covers all moved wires.
		if(listener != null)
		{
			listener.onConductorChange(this, false);
		}
	}

	public boolean getDrawSide()
	{
		return isDrawSideFirst;
	}

	public void setDrawSide(boolean drawSide)
	{
		isDrawSideFirst = drawSide;
	}

	public void setCornerSide(boolean cornerSide)
	{
		// Changing the side at once re-drags the drawing end to where it is, which rebuilds the
		// bend.
		this.cornerSide = cornerSide;
		revalidateDrawingConductors();
	}

	/**
	 * Takes the drawing-side end point of the first active conductor as the target and passes it to
	 * the first- or last-point setter, depending on the draw side. Does nothing when no conductor
	 * is active.
	 */
	public void revalidateDrawingConductors()
	{
		if(activeConductors.size() > 0)
		{
			FPoint point;
			point = isDrawSideFirst ? activeConductors.get(0).getFirstPoint() : activeConductors.get(0).getLastPoint();
			if(isDrawSideFirst)
			{
				setFirstPointPosition(point.x, point.y, useReferenceWire);
			}
			else
			{
				setLastPointPosition(point.x, point.y, useReferenceWire);
			}
		}
	}

	/**
	 * A null wire or fewer than three points sets the corner side to false; any other wire sets it
	 * to true. Either way, setCornerSide re-applies the drawing end.
	 */
	public void culcCornerSide(ECCompRectilinear cmp, boolean isDrawSideFirst)
	{
		if(cmp == null)
		{
			setCornerSide(false);
			return;
		}
		List<FPoint> points = cmp.getPointsList();

		if(points.size() < 3)
		{
			setCornerSide(false);
			return;
		}

		FPoint[] pointList = new FPoint[3];

		if(isDrawSideFirst)
		{
			pointList[0] = points.get(0);
			pointList[1] = points.get(1);
			pointList[2] = points.get(2);
		}
		else
		{
			pointList[0] = points.get(points.size() - 1);
			pointList[1] = points.get(points.size() - 2);
			pointList[2] = points.get(points.size() - 3);
		}
		boolean cornerSide = true;
		setCornerSide(cornerSide);
	}

	/**
	 * Flips the bend side and re-drags the reference wire's drawing end to its own position,
	 * rebuilding the bend. Without an active conductor, only the flag changes.
	 */
	public void switchCornerSide()
	{
		cornerSide = !cornerSide;
		FPoint point;
		if(activeConductors.size() > 0)
		{
			if(isDrawSideFirst)
			{
				point = referenceWire.getFirstPoint();
				setFirstPointPosition(point.x, point.y, useReferenceWire);
			}
			else
			{
				point = referenceWire.getLastPoint();
				setLastPointPosition(point.x, point.y, useReferenceWire);
			}
		}
	}

	public void setFirstPointPosition(float x, float y)
	{
		setFirstPointPosition(x, y, useReferenceWire);
	}

	/**
	 * Moves the first end of the driving wire: the reference wire when constraintReference is set,
	 * otherwise the first conductor. The 45-degree and free modes delegate, and rectilinear mode
	 * works by offset. With constraintReference, every conductor is then refitted. An empty
	 * conductorList does nothing.
	 */
	public void setFirstPointPosition(float x, float y, boolean constraintReference)
	{
		if(conductorList.size() > 0)
		{
			ECCompRectilinear conductor = referenceWire;
			if(conductor == null || !constraintReference)
			{
				conductor = conductorList.get(0);
			}
			List<FPoint> pointList = conductor.getPointsList();

			if(drawMode == DRAW_MODE_45)
			{
				setDiagonal45(x, y, conductor, true);
				if(!constraintReference)
				{
					conductor.revalidate();
				}
			}
			else if(drawMode == DRAW_MODE_FREE)
			{
				setDiagonalFree(x, y, conductor, true);
				if(!constraintReference)
				{
					conductor.revalidate();
				}
			}
			else
			{
				FPoint firstPoint = conductor.getFirstPoint(), lastPoint;
				// A wire with fewer than three points gets two copies of its midpoint inserted
				// after the first point, so it has a bend to edit. For ends (0,0) and (10,4), both
				// copies are (5,2).
				if(pointList.size() < 3)
				{
					lastPoint = conductor.getLastPoint();
					FPoint newPoint = new FPoint(firstPoint.x + (lastPoint.x - firstPoint.x) / 2f, firstPoint.y + (lastPoint.y - firstPoint.y) / 2f);
					conductor.addPointNext(newPoint.getCopy(), firstPoint);
					conductor.addPointNext(newPoint, firstPoint);
					if(!constraintReference)
					{
						conductor.revalidate();
					}
				}
				// The offset is measured from the first point read before the insertion and is
				// added to the first point read again. With first (2,3) and target (7,3), dx is 5
				// and the end lands at (7,3).
				float dx = x - firstPoint.x;
				float dy = y - firstPoint.y;
				firstPoint = conductor.getFirstPoint();
				setFirstPointPositionWireDraw(firstPoint.x + dx, firstPoint.y + dy, conductor);
			}
			// Each conductor follows the reference. In 45 and free modes its first point goes
			// perpendicular off the reference's first segment. In rectilinear mode pointAmount
			// equals the reference size, so every coordinate is copied and the conductor takes the
			// reference's point count.
			if(constraintReference)
			{
				for(ECCompRectilinear cmp : conductorList)
				{
					if(drawMode == DRAW_MODE_45)
					{
						transformConductorWithReferenceFreeDegrees(cmp, conductor, true);
					}
					else if(drawMode == DRAW_MODE_FREE)
					{
						transformConductorWithReferenceFreeDegrees(cmp, conductor, true);
					}
					else
					{
						transferLastPoints(cmp, conductor, conductor.getPoints().size());
						cmp.revalidate();
					}
				}
			}
			if(listener != null)
			{
				listener.onConductorChange(this, false);
			}
		}
	}

	/**
	 * Rebuilds to's list at from's length. to's existing point objects are reused by index,
	 * missing slots get copies of from's points, and the last pointAmount slots take from's
	 * coordinates in place. Example: to has 3 points, from has 5 and pointAmount is 2; indices 0-2
	 * keep to's coordinates and indices 3-4 take from's. Points of to beyond from's length are
	 * dropped.
	 */
	private void transferLastPoints(ECCompRectilinear to, ECCompRectilinear from, int pointAmount)
	{
		if(pointAmount < 0 || to == null || from == null)
		{
			return;
		}
		List<FPoint> fromList = from.getPoints(), toList = to.getPoints();
		List<FPoint> newList = new ArrayList<>();
		for(int i = 0; i < fromList.size(); i++)
		{
			if(toList.size() > i)
			{
				newList.add(toList.get(i));
			}
			else
			{
				newList.add(fromList.get(i).getCopy());
			}
			if(i >= fromList.size() - pointAmount)
			{
				newList.get(i).set(fromList.get(i));
			}
		}
		to.setPoints(newList);
	}

	/**
	 * Same rebuild as transferLastPoints, but the first pointAmount slots take from's coordinates.
	 */
	private void transferFirstPoints(ECCompRectilinear to, ECCompRectilinear from, int pointAmount)
	{
		if(pointAmount < 0 || to == null || from == null)
		{
			return;
		}
		List<FPoint> fromList = from.getPoints(), toList = to.getPoints();
		List<FPoint> newList = new ArrayList<>();
		for(int i = 0; i < fromList.size(); i++)
		{
			if(toList.size() > i)
			{
				newList.add(toList.get(i));
			}
			else
			{
				newList.add(fromList.get(i).getCopy());
			}
			if(i < pointAmount)
			{
				newList.get(i).set(fromList.get(i));
			}
		}
		to.setPoints(newList);
	}

	/**
	 * Places one end of the conductor perpendicular to the reference's segment at that end. The
	 * distance used is the gap between the two wires' opposite ends. Example: reference first
	 * (0,0), next (10,0), gap 5; atan2 gives π, the 90-degree turn makes 3π/2, and the new first
	 * point is (0,-5) before grid snapping.
	 */
	private void transformConductorWithReferenceFreeDegrees(ECCompRectilinear conductor, ECCompRectilinear referenceConductor, boolean isFirstPoint)
	{
		if(conductor == null || referenceConductor == null)
		{
			return;
		}
		FPoint point = null, refPoint = null, refPoint2 = null;
		float length = 0;
		if(!isFirstPoint)
		{
			length = (float) GeoUtils.calcHypotenuse(conductor.getFirstPoint().x, conductor.getFirstPoint().y, referenceConductor.getFirstPoint().x, referenceConductor.getFirstPoint().y);
			refPoint = referenceConductor.getLastPoint();
			refPoint2 = referenceConductor.getBeforePoint(refPoint);
		}
		else
		{
			length = (float) GeoUtils.calcHypotenuse(conductor.getLastPoint().x, conductor.getLastPoint().y, referenceConductor.getLastPoint().x, referenceConductor.getLastPoint().y);
			refPoint = referenceConductor.getFirstPoint();
			refPoint2 = referenceConductor.getNextPoint(refPoint);
		}
		if(refPoint == null || refPoint2 == null)
		{
			return;
		}
		double angle = Math.atan2(refPoint.y - refPoint2.y, refPoint.x - refPoint2.x);
		angle += Math.PI / 2f;
		point = new FPoint((float) (refPoint.x + length * Math.cos(angle)), (float) (refPoint.y + length * Math.sin(angle)));
		if(gridCalc != null)
		{
			point.set(gridCalc.transformX(point.x), gridCalc.transformY(point.y));
		}
		// The transfer first brings the conductor to the reference's point count and copies that
		// end, which is then overwritten with the computed point.
		if(!isFirstPoint)
		{
			transferLastPoints(conductor, referenceConductor, 1);
			conductor.getLastPoint().set(point);
		}
		else
		{
			transferFirstPoints(conductor, referenceConductor, 1);
			conductor.getFirstPoint().set(point);
		}

		conductor.revalidate();
	}

	/**
	 * Rebuilds the last bend of a conductor so that it mirrors, at the reference's last segment,
	 * the offset it has from the reference's first segment. Returns early when any of the
	 * reference's last three points is missing.
	 */
	public void transformConductorToReferenceConductorRectilinear(ECCompRectilinear conductor, ECCompRectilinear referenceConductor)
	{
		if(conductor == null || referenceConductor == null)
		{
			return;
		}
		// Holds the conductor's first point. length is the gap between that point and the
		// reference's first point.
		FPoint lastPoint = conductor.getFirstPoint();

		FPoint firstPoint = referenceConductor.getFirstPoint();
		FPoint refNextPoint = referenceConductor.getNextPoint(firstPoint);
		float length = (float) GeoUtils.calcHypotenuse(lastPoint.x, lastPoint.y, firstPoint.x, firstPoint.y);

		FPoint lastPoint1 = referenceConductor.getLastPoint();
		FPoint lastPoint2 = referenceConductor.getBeforePoint(lastPoint1);
		FPoint lastPoint3 = referenceConductor.getBeforePoint(lastPoint2);

		if(lastPoint1 == null || lastPoint2 == null || lastPoint3 == null)
		{
			return;
		}
		boolean isNextFromLastEqual = lastPoint1.equals(lastPoint2);

		// angle of the conductor's start relative to the reference's first segment
		double angle = Math.atan2(lastPoint.y - firstPoint.y, lastPoint.x - firstPoint.x);
		double refAngle = Math.atan2(refNextPoint.y - firstPoint.y, refNextPoint.x - firstPoint.x);
		// atan2 of sin and cos wraps the relative angle into the range -π to π.
		angle = Math.atan2(Math.sin(angle - refAngle), Math.cos(angle - refAngle));

		// Rotating the relative angle onto the reference's final direction keeps the conductor on
		// the same side. Example: ref first (0,0), next (0,10), conductor first (5,0) gives
		// relative -π/2. With final segment (10,10) to (20,10) the offset is (0,-5), so the new
		// last point is (20,5).
		angle = Math.atan2(lastPoint1.y - lastPoint2.y, lastPoint1.x - lastPoint2.x) + angle;
		angle = Math.atan2(Math.sin(angle), Math.cos(angle));
		float dx = (float) (length * Math.cos(angle));
		float dy = (float) (length * Math.sin(angle));

		// The conductor now has the reference's point count, and its last two points hold the
		// reference's last two coordinates, ready to be offset.
		transferLastPoints(conductor, referenceConductor, 2);

		lastPoint = conductor.getLastPoint();
		FPoint beforeLast = conductor.getBeforePoint(lastPoint);
		FPoint beforeBeforeLast = conductor.getBeforePoint(beforeLast);

		FPoint newLastPoint = new FPoint(lastPoint1.x + dx, lastPoint1.y + dy);
		if(gridCalc != null)
		{
			newLastPoint.set(gridCalc.transformX(newLastPoint.x), gridCalc.transformY(newLastPoint.y));
		}
		// When the reference's last two points coincide, the new end is aligned with the
		// conductor's third-last point along the axis the reference's end run keeps constant.
		if(isNextFromLastEqual)
		{
			if(lastPoint1.x == lastPoint3.x)
			{
				newLastPoint.setX(beforeBeforeLast.x);
			}
			else if(lastPoint1.y == lastPoint3.y)
			{
				newLastPoint.setY(beforeBeforeLast.y);
			}
		}

		FPoint newBeforeLast = new FPoint();

		// The bend takes one coordinate from the new end and the other from the point before the
		// bend, so both final segments stay axis-aligned. A vertical reference end segment gives
		// (end.x, prev.y).
		if(lastPoint1.x == lastPoint2.x)
		{
			newBeforeLast.set(newLastPoint.x, beforeBeforeLast.y);
		}
		else
		{
			newBeforeLast.set(beforeBeforeLast.x, newLastPoint.y);
		}

		// Set in place, so the conductor's own point objects change instead of being replaced.
		lastPoint.set(newLastPoint);
		beforeLast.set(newBeforeLast);

		conductor.revalidate();
	}

	public void setLastPointPosition(float x, float y)
	{
		setLastPointPosition(x, y, useReferenceWire);
	}

	/**
	 * Mirror of setFirstPointPosition for the last end. It also returns when the driving wire has
	 * fewer than two points, and in rectilinear mode the followers use
	 * transformConductorToReferenceConductorRectilinear.
	 */
	public void setLastPointPosition(float x, float y, boolean constraintReference)
	{
		if(conductorList.size() > 0)
		{
			ECCompRectilinear conductor = referenceWire;
			if(conductor == null || !constraintReference)
			{
				conductor = conductorList.get(0);
			}
			List<FPoint> pointList = conductor.getPointsList();
			if(pointList.size() < 2)
			{
				return;
			}

			if(drawMode == DRAW_MODE_45)
			{
				setDiagonal45(x, y, conductor, false);
				if(!constraintReference)
				{
					conductor.revalidate();
				}
			}
			else if(drawMode == DRAW_MODE_FREE)
			{
				setDiagonalFree(x, y, conductor, false);
				if(!constraintReference)
				{
					conductor.revalidate();
				}
			}
			else
			{
				FPoint firstPoint, lastPoint = conductor.getLastPoint();
				if(pointList.size() < 3)
				{
					firstPoint = conductor.getFirstPoint();
					// Same midpoint insertion as for the first end, giving the wire a bend before
					// its last point is moved.
					FPoint newPoint = new FPoint(firstPoint.x + (lastPoint.x - firstPoint.x) / 2f, firstPoint.y + (lastPoint.y - firstPoint.y) / 2f);
					conductor.addPointNext(newPoint.getCopy(), firstPoint);
					conductor.addPointNext(newPoint, firstPoint);
				}
				// The offset comes from the last point read before the insertion and is added to
				// the last point read again.
				float dx = x - lastPoint.x;
				float dy = y - lastPoint.y;
				lastPoint = conductor.getLastPoint();
				setLastPointPositionWireDraw(lastPoint.x + dx, lastPoint.y + dy, conductor);
				if(!constraintReference)
				{
					conductor.revalidate();
				}
			}
			if(constraintReference)
			{
				for(ECCompRectilinear cmp : conductorList)
				{
					if(drawMode == DRAW_MODE_45)
					{
						transformConductorWithReferenceFreeDegrees(cmp, conductor, false);
					}
					else if(drawMode == DRAW_MODE_FREE)
					{
						transformConductorWithReferenceFreeDegrees(cmp, conductor, false);
					}
					else
					{
						transformConductorToReferenceConductorRectilinear(cmp, conductor);
					}
				}
			}
			if(listener != null)
			{
				listener.onConductorChange(this, false);
			}
		}
	}

	/**
	 * Moves wire ends attached to dropped items. The items are grouped by equal displacement, and
	 * for each group, each connected wire is anchored at the end joined to that item and the group
	 * is moved together. Returns null only for a null map.
	 */
	public List<ECDataUI> moveContactPointWithMap(HashMap<ECDataUI, FPoint> newDropPositionMap, List<ECDataUI> oldConductorList)
	{
		if(newDropPositionMap == null)
			return null;

		List<ECDataUI> movedConductors = new ArrayList<>();

		Map<FPoint, List<ECDataUI>> displacementMap = breakIntoDisplacmentMap(newDropPositionMap);

		for(Map.Entry<FPoint, List<ECDataUI>> displacement : displacementMap.entrySet())
		{
			FPoint deltaPos = displacement.getKey();
			// Clearing per group means a wire selected for one displacement is not moved again by
			// the next.
			clear();
			for(ECDataUI ui2 : displacement.getValue())
			{
				List connections = ui2.getConnectionOfSubType(ECDataTypes.SUB_TYPE_WIRE);
				if(connections == null)
				{
					continue;
				}
				for(ECDataUI con : (List<ECDataUI>) connections)
				{
					if(con instanceof ECCompRectilinear)
					{
						ECCompRectilinear conductor = (ECCompRectilinear) con;
						// Snapshot of each connected wire, taken before the move.
						if(oldConductorList != null) oldConductorList.add(conductor.getCopy());

						// The end whose con1 is this item is the first point; any other connection
						// uses the last point.
						if(conductor.isDataConnectedToCon1(ui2))
						{
							addToActive(conductor, conductor.getFirstPoint(), null);
						}
						else
						{
							addToActive(conductor, conductor.getLastPoint(), null);
						}
					}
				}
			}
			// Applies the containers without revalidating or notifying; moveConductors notifies
			// once after the move.
			refreshSelectedConductors(false, true);
			moveConductors(deltaPos.x, deltaPos.y);

			for(ECCompRectilinear conductor : conductorList)
			{
				movedConductors.add(conductor.getCopy());
			}
		}
		// The final clear leaves the manager empty for the next operation.
		clear();
		return movedConductors;
	}


	/**
	 * Starts a new segment at the drawing end of every conductor, and of the reference wire first
	 * when it is used. Middle points are removed, then two points equal to the end point are added
	 * at that end, which gives a zero-length bend ready to drag. The end segment is then selected.
	 */
	public void addSegmentToSelectionAndProgress()
	{
		List<ECCompRectilinear> conductors = new ArrayList<>();
		if(useReferenceWire)
		{
			conductors.add(referenceWire);
		}
		conductors.addAll(conductorList);

		for(ECCompRectilinear conductor : conductors)
		{
			List<FPoint> pointList;

			pointList = conductor.getPointsList();
			cleanPointsInTheMiddle(conductor);
			FPoint p1, p2, p3;
			if(isDrawSideFirst)
			{
				if(pointList.size() > 2)
				{
					int size = pointList.size();
					p1 = pointList.get(0);
					p2 = pointList.get(1);
					p3 = pointList.get(2);
					conductor.addPointBefore(new FPoint(p1.x, p1.y), p1);
					conductor.addPointBefore(new FPoint(p1.x, p1.y), p1);
					conductor.revalidate();
				}
				else
				{
					p1 = conductor.getFirstPoint();
					conductor.addPointBefore(new FPoint(p1.x, p1.y), p1);
					conductor.addPointBefore(new FPoint(p1.x, p1.y), p1);
					conductor.revalidate();
				}
				// Runs once per loop pass; because the field itself is passed, conductorList is
				// only reselected and the listener notified, not replaced.
				selectFirstSegment(conductorList);
			}
			else
			{
				if(pointList.size() > 2)
				{
					int index = pointList.size();
					p1 = pointList.get(index - 3);
					p2 = pointList.get(index - 2);
					p3 = pointList.get(index - 1);
					conductor.addPoint(p3.x, p3.y);
					conductor.addPoint(p3.x, p3.y);
					conductor.revalidate();
				}
				else
				{
					p1 = conductor.getLastPoint();
					conductor.addPoint(p1.x, p1.y);
					conductor.addPoint(p1.x, p1.y);
					conductor.revalidate();
				}
				selectLastSegment(conductorList);
			}
		}
	}

	/**
	 * A list other than the field replaces conductorList, clearing the old selected paths, and
	 * also becomes the active set. Each wire with more than three points gets its last three
	 * points stored in pMap and set as selected; shorter wires get no entry.
	 */
	public void selectLastSegment(List<ECCompRectilinear> conductorList)
	{
		if(conductorList == null)
		{
			return;
		}
		pMap.clear();
		// The identity check matters: clearing the field and then adding from that same list would
		// leave it empty.
		if(conductorList != this.conductorList)
		{
			clearConductorList();
			this.conductorList.addAll(conductorList);
			setActiveConductors(this.conductorList);
		}
		for(ECCompRectilinear cmp : this.conductorList)
		{
			selectLastSegmentOfWire(cmp);
		}
		setSelectionToConductors(pMap);
		if(listener != null)
		{
			listener.onConductorChange(this, false);
		}
	}

	/**
	 * Same as selectLastSegment, but stores each wire's first three points.
	 */
	public void selectFirstSegment(List<ECCompRectilinear> conductorList)
	{
		if(conductorList == null)
		{
			return;
		}
		pMap.clear();
		if(conductorList != this.conductorList)
		{
			clearConductorList();
			this.conductorList.addAll(conductorList);
			setActiveConductors(this.conductorList);
		}
		for(ECCompRectilinear cmp : this.conductorList)
		{
			selectFirstSegmentOfWire(cmp);
		}
		setSelectionToConductors(pMap);
		if(listener != null)
		{
			listener.onConductorChange(this, false);
		}
	}

    /**
     * Per-wire choice: true selects the first three points, false the last three, and null skips
     * the wire. Neither conductorList nor activeConductors is replaced.
     */
    public void selectSegment(Map<ECCompRectilinear, Boolean> conductorMap)
    {
        if(conductorMap == null)
        {
            return;
        }
        pMap.clear();
	    for(Map.Entry<ECCompRectilinear, Boolean> entry : conductorMap.entrySet())
	    {
	    	if (entry.getValue() == null) continue;

			if (entry.getValue()) selectFirstSegmentOfWire(entry.getKey());
			else selectLastSegmentOfWire(entry.getKey());
	    }
	    setSelectionToConductors(pMap);
        if(listener != null)
        {
            listener.onConductorChange(this, false);
        }
    }

	/**
	 * Needs more than three points; for a four-point wire, points 0, 1 and 2 are stored.
	 */
	private void selectFirstSegmentOfWire(ECCompRectilinear cmp)
	{
		if(cmp == null)
		{
			return;
		}
		List<FPoint> pointList = cmp.getPointsList();
		if(pointList != null && pointList.size() > 3)
		{
			List<FPoint> list = new ArrayList<>(3);
			FPoint p1, p2, p3;
			p1 = pointList.get(0);
			p2 = pointList.get(1);
			p3 = pointList.get(2);
			list.add(p1);
			list.add(p2);
			list.add(p3);
			pMap.put(cmp, list);
		}
	}

	/**
	 * For a four-point wire, points 1, 2 and 3 are stored.
	 */
	private void selectLastSegmentOfWire(ECCompRectilinear cmp)
	{
		if(cmp == null)
		{
			return;
		}
		List<FPoint> pointList = cmp.getPointsList();
		if(pointList != null && pointList.size() > 3)
		{
			List<FPoint> list = new ArrayList<>(3);
			FPoint p1, p2, p3;
			p1 = pointList.get(pointList.size() - 3);
			p2 = pointList.get(pointList.size() - 2);
			p3 = pointList.get(pointList.size() - 1);
			list.add(p1);
			list.add(p2);
			list.add(p3);
			pMap.put(cmp, list);
		}
	}

	/**
	 * A container may move all its points only if every present connection of its wire (con1,
	 * con2) is in the given selection. A wire with no connections gets true.
	 */
	public void validateIfAllSegmentsMove(List<ECDataUI> selection)
	{
		if(selection == null)
		{
			return;
		}

		Collection<ECWireSelectionContainer> containers = sMap.values();
		for(ECWireSelectionContainer container : containers)
		{
			ECDataUI con1 = container.getWireComp().getCon1();
			ECDataUI con2 = container.getWireComp().getCon2();
			boolean result1 = true, result2 = true;
			if(con1 != null)
			{
				if(!selection.contains(con1))
				{
					result1 = false;
				}
			}
			if(con2 != null)
			{
				if(!selection.contains(con2))
				{
					result2 = false;
				}
			}
			container.setAllPointMove(result1 & result2);
		}
	}

	/**
	 * For each selected wire, detaches the first side if its first point is among the selected
	 * points, and the second side likewise for the last point; both sides can be detached.
	 */
	public void disconnectSelectedConductors()
	{
		WireSelectionContainer container;
		for(ECCompRectilinear cmp : conductorList)
		{
			container = sMap.get(cmp);
			if (container == null)
			{
				continue;
			}
			if (container.getSelectedPoints().contains(cmp.getFirstPoint()))
			{
				cmp.detachFromConductorFirstSide();
			}
			if (container.getSelectedPoints().contains(cmp.getLastPoint()))
			{
				cmp.detachFromConductorSecondSide();
			}
		}
	}

	/**
	 * Needs at least three points. The bend next to the chosen end is collapsed onto the point
	 * before it, so the end segment starts there. The end is then moved toward (x, y) with its
	 * angle limited at a step of π/4 by GeoUtils and snapped to the grid. With five points and the
	 * last end, indices 2, 3 and 4 are used; with the first end, indices 2, 1 and 0.
	 */
	private void setDiagonal45(float x, float y, ECCompRectilinear conductor, boolean isStartPoint)
	{
		List<FPoint> pointList = conductor.getPointsList();
		if(pointList.size() <= 1)
		{
			return;
		}
		if(pointList.size() < 3)
		{
			return;
		}

		int index = pointList.size();
		FPoint p2, p3;
		p2 = pointList.get(index - 3);
		p3 = pointList.get(index - 2);
		FPoint pLast = pointList.get(index - 1);
		if(isStartPoint)
		{
			p2 = pointList.get(2);
			p3 = pointList.get(1);
			pLast = pointList.get(0);
		}

		p3.set(p2);
		DPoint lastPoint = GeoUtils.moveLinePointLimitAngle(x, y, pLast.x, pLast.y, p3.x, p3.y, Math.PI / 4);
		float nx = (float) lastPoint.getX();
		float ny = (float) lastPoint.getY();

		if(gridCalc != null)
		{
			nx = gridCalc.transformX(nx);
			ny = gridCalc.transformY(ny);
		}
		pLast.set(nx, ny);
		conductor.revalidate();
	}

	/**
	 * Same collapse as setDiagonal45, but the end goes exactly to (x, y), with no angle limit or
	 * grid snap.
	 */
	private void setDiagonalFree(float x, float y, ECCompRectilinear conductor, boolean isStartPoint)
	{
		List<FPoint> pointList = conductor.getPointsList();
		if(pointList.size() < 3)
		{
			return;
		}

		int index = pointList.size();
		FPoint p2, p3;
		p2 = pointList.get(index - 3);
		p3 = pointList.get(index - 2);
		FPoint pLast = pointList.get(index - 1);
		if(isStartPoint)
		{
			p2 = pointList.get(2);
			p3 = pointList.get(1);
			pLast = pointList.get(0);
		}

		p3.set(p2);
		pLast.set(x, y);
		conductor.revalidate();
	}

	/**
	 * With more than two points, moves point 0 and re-seats point 1 as the bend between point 2
	 * and the new end. Example: point 2 at (10,0) and end moved to (0,5); cornerSide true gives
	 * (10,5), so the first segment is horizontal, and false gives (0,0), so it is vertical.
	 */
	private void setFirstPointPositionWireDraw(float x, float y, ECCompRectilinear conductor)
	{
		List<FPoint> pointList = conductor.getPointsList();
		if(pointList.size() > 2)
		{
			FPoint p2, p3;
			p2 = pointList.get(2);
			p3 = pointList.get(1);
			FPoint firstPoint = pointList.get(0);
			firstPoint.set(x, y);
			if(cornerSide)
			{
				p3.set(p2.x, firstPoint.y);
			}
			else
			{
				p3.set(firstPoint.x, p2.y);
			}
		}
		else
		{
			FPoint firstPoint = conductor.getFirstPoint();
			firstPoint.set(x, y);
		}
		conductor.revalidate();
	}

	/**
	 * Mirror of setFirstPointPositionWireDraw for the last end, using the last three points.
	 */
	private void setLastPointPositionWireDraw(float x, float y, ECCompRectilinear conductor)
	{
		List<FPoint> pointList = conductor.getPointsList();
		if(pointList.size() > 2)
		{
			int index = pointList.size();
			FPoint p2, p3;
			p2 = pointList.get(index - 3);
			p3 = pointList.get(index - 2);
			FPoint lastPoint = pointList.get(index - 1);
			lastPoint.set(x, y);
			if(cornerSide)
			{
				p3.set(p2.x, lastPoint.y);
			}
			else
			{
				p3.set(lastPoint.x, p2.y);
			}
		}
		else
		{
			FPoint lastPoint = conductor.getLastPoint();
			lastPoint.set(x, y);
		}
		conductor.revalidate();
	}

	/**
	 * Removes the points through the conductor rather than its wire, and returns if the helper
	 * gives null.
	 */
	private void cleanPointsInTheMiddle(ECCompRectilinear conductor)
	{
		if(conductor == null)
		{
			return;
		}
		List<FPoint> pointList = helper.getAllPointsInTheMiddle(conductor.getWire());
		if(pointList == null)
		{
			return;
		}
		conductor.removePoints(pointList);
	}

	private void setSelectionToConductors(Map<ECCompRectilinear,ECWireSelectionContainer> map)
	{
		setSelectionToConductors(map, false);
	}

	/**
	 * Applies each container; isOnlyRefresh suppresses the revalidate in revalidateContainer.
	 */
	private void setSelectionToConductors(Map<ECCompRectilinear,ECWireSelectionContainer> map, boolean isOnlyRefresh)
	{
		if(map == null)
		{
			return;
		}
		ECWireSelectionContainer value;
		ECCompRectilinear key;

		for(Map.Entry<ECCompRectilinear,ECWireSelectionContainer> entry : map.entrySet())
		{
			key = entry.getKey();
			value = entry.getValue();
			revalidateContainer(key, value, isOnlyRefresh);
		}
	}

	private void revalidateContainer(ECCompRectilinear cmp, ECWireSelectionContainer value, boolean isOnlyRefresh)
	{
		if(cmp == null || value == null)
		{
			return;
		}
		// Skips a container built for a different wire object than the conductor now holds.
		if(value.getWire() != cmp.getWire())
		{
			return;
		}

		FPoint point1 = value.getA1();
		FPoint point2 = value.getA2();
		FPoint point3 = value.getB1();
		FPoint point4 = value.getB2();

		// The selected path becomes b1, a1, the points between a1 and a2, a2, b2, with null
		// entries left out.
		List<FPoint> rawPList = cmp.getWire().getPointsBetween(point1, point2);
		if(point1 != null)
		{
			rawPList.add(0, point1);
		}
		if(point3 != null)
		{
			rawPList.add(0, point3);
		}
		if(point2 != null)
		{
			rawPList.add(point2);
		}
		if(point4 != null)
		{
			rawPList.add(point4);
		}
		cmp.setSelectedPoints(rawPList);

		// An end is locked only if the wire has that connection and its end point object is a1 or
		// b1 (a2 or b2); == compares identity, not coordinates.
		if(point1 != null && cmp.isDataCon1())
		{
			FPoint p = cmp.getFirstPoint();
			value.setEndPointLocked1(point1 == p | point3 == p);
		}
		if(point2 != null && cmp.isDataCon2())
		{
			FPoint p = cmp.getLastPoint();
			value.setEndPointLocked2(point2 == p | point4 == p);
		}

		if(!isOnlyRefresh)
		{
			cmp.revalidate();
		}
	}

	/**
	 * Sets each wire's stored end points as its selected points and revalidates the wire.
	 */
	private void setSelectionToConductors(HashMap<ECCompRectilinear, List<FPoint>> pMap)
	{
		if(pMap == null)
		{
			return;
		}
		List<FPoint> value;
		ECCompRectilinear key;
		for(Map.Entry<ECCompRectilinear, List<FPoint>> entry : pMap.entrySet())
		{
			key = entry.getKey();
			value = entry.getValue();
			key.setSelectedPoints(value);
			key.revalidate();
		}
	}

	/**
	 * Asks the selection module for the wire points from point1 to point2, where point2 may be
	 * null. Null or fewer than two points gives no container. Otherwise it records up to two edge
	 * segments (a1 with b1, a2 with b2) and the lock and free-move flags for each connected end.
	 */
	private ECWireSelectionContainer buildWireSelectionContainer(FPoint point1, FPoint point2, ECCompRectilinear cmp)
	{
		ECWireSelectionContainer container;
		boolean con1InLockPoints = true;
		boolean con2InLockPoints = true;

		List<FPoint> rawPList = wrm.getSelectionModule().getPointsForSelection(point1, point2, cmp.getWire());
		if(rawPList == null)
		{
			return null;
		}
		if(rawPList.size() < 2)
		{
			return null;
		}
		container = new ECWireSelectionContainer(cmp);
		FPoint a1, a2, b1, b2;
		a1 = null;
		a2 = null;
		b1 = null;
		b2 = null;

		// With a single anchor and two returned points, only one edge is set. If the anchor is the
		// first point, segment 2 is set (a2 = first returned, b2 = last); otherwise segment 1 is
		// set (b1 = first, a1 = last).
		if(point2 == null && rawPList.size() == 2)
		{
			if(point1 == cmp.getFirstPoint())
			{
				a2 = rawPList.get(0);
				b2 = rawPList.get(rawPList.size() - 1);
				container.setSegment1(null, null);
				container.setSegment2(a2, b2);
			}
			else
			{
				b1 = rawPList.get(0);
				a1 = rawPList.get(rawPList.size() - 1);
				container.setSegment1(a1, b1);
				container.setSegment2(null, null);
			}
		}
		else
		{
			// In the general case a1 and a2 bound the span, and b1 and b2 are the wire points just
			// outside it.
			a1 = rawPList.get(0);
			a2 = rawPList.get(rawPList.size() - 1);
			b1 = cmp.getBeforePoint(a1);
			b2 = cmp.getNextPoint(a2);
			container.setSegment1(a1, b1);
			container.setSegment2(a2, b2);
		}

		if(a1 != null && con1InLockPoints && cmp.isDataCon1())
		{
			FPoint p = cmp.getFirstPoint();
			boolean lock = a1 == p | b1 == p;
			container.setEndPointLocked1(lock);

			// A locked end sector moves freely when it is the anchor itself, or when the item it
			// connects to is in the current selection.
			if(point2 == null && (a1 == point1) && lock)
			{
				container.setSector1FreeMove(true);
			}
			else if(selection.contains(cmp.getCon1()))
			{
				container.setSector1FreeMove(true);
			}
		}
		if(a2 != null && cmp.isDataCon2() && con2InLockPoints)
		{
			FPoint p = cmp.getLastPoint();
			boolean lock = a2 == p | b2 == p;
			container.setEndPointLocked2(lock);

			if(point2 == null && (a2 == point1) && lock)
			{
				container.setSector2FreeMove(true);
			}
			else if(selection.contains(cmp.getCon2()))
			{
				container.setSector2FreeMove(true);
			}
		}
		container.revalidateSelection();
		return container;
	}

	public void clearActiveConductors()
	{
		activeConductors.clear();
	}

	/**
	 * Cuts a wire at the end points stored in pMap. It needs at least two stored points and at
	 * least two wire points outside them. The stored list is changed in place. Returns the removed
	 * first part if both parts keep more than one point, otherwise null.
	 */
	public List<FPoint> splitConductorByPoints(ECCompRectilinear conductor)
	{
		if(conductor == null)
		{
			return null;
		}
		List<FPoint> listPart1 = new ArrayList<>();
		List<FPoint> listPart2 = new ArrayList<>();

		List<FPoint> splitPoints = pMap.get(conductor);
		if(splitPoints == null)
		{
			return null;
		}
		if(splitPoints.size() < 2)
		{
			return null;
		}
		if(conductor.getPointsList().size() - splitPoints.size() < 2)
		{
			return null;
		}

		FPoint firstPoint = splitPoints.get(0);
		FPoint lastPoint = splitPoints.get(splitPoints.size() - 1);
		boolean first = true;
		List<FPoint> list = conductor.getPointsList();
		for(int i = 0; i < list.size(); i++)
		{
			if(!splitPoints.contains(list.get(i)))
			{
				if(first)
				{
					listPart1.add(list.get(i));
				}
				else
				{
					listPart2.add(list.get(i));
				}
			}
			else
			{
				// The flag switches at the first stored point, so earlier points form part 1 and
				// later unstored ones form part 2.
				first = false;
			}
		}

		splitPoints.remove(firstPoint);
		splitPoints.remove(lastPoint);

		conductor.removePoints(splitPoints);

		// Part 1 ends with the first stored point and part 2 starts with the last. Stored points
		// between them have already been removed from the wire.
		listPart1.add(firstPoint);
		listPart2.add(0, lastPoint);

		// A part holding only its boundary point is removed from the wire. Example: wire p0..p5
		// with stored [p3,p4,p5]; part 2 is just p5, so the result is null and the wire ends at
		// p3.
		if(listPart1.size() == 1)
		{
			conductor.removePoints(listPart1);
			listPart1.clear();
		}

		if(listPart2.size() == 1)
		{
			conductor.removePoints(listPart2);
			listPart2.clear();
		}

		if(!listPart1.isEmpty() && !listPart2.isEmpty())
		{
			// The wire keeps part 2, and the points of part 1 go to the caller.
			conductor.removePoints(listPart1);
			return listPart1;
		}

		return null;
	}

	/**
	 * Each wire's selected path is cleared before the wire is dropped, so no removed wire keeps
	 * one.
	 */
	public void clearConductorList()
	{
		for(ECCompRectilinear cmp : conductorList)
		{
			cmp.clearSelectedPath();
		}
		conductorList.clear();
	}

	/**
	 * True when the last pass missed every conductor; an empty list also gives true.
	 */
	public boolean areAllConductorsInactive()
	{
		for(ECCompRectilinear cmp : conductorList)
		{
			if(unselectedList.contains(cmp))
			{
				continue;
			}
			return false;
		}
		return true;
	}

	public boolean isActiveConductor()
	{
		return !activeConductors.isEmpty();
	}

	/**
	 * Groups items by equal displacement. Keys are matched by scanning with equals, and a new key
	 * is a copy of the caller's point. Example: A to (5,0), B to (5,0), C to (0,3) gives two
	 * groups.
	 */
	private Map<FPoint, List<ECDataUI>> breakIntoDisplacmentMap(Map<ECDataUI, FPoint> newDropPositionMap)
	{
		Map<FPoint, List<ECDataUI>> displacementMap = new HashMap<>();

		if(newDropPositionMap == null)
			return displacementMap;

		FPoint link = null;
		for(Map.Entry<ECDataUI, FPoint> entry: newDropPositionMap.entrySet())
		{
			link = null;
			for(FPoint point : displacementMap.keySet())
			{
				if(point.equals(entry.getValue()))
				{
					link = point;
					break;
				}
			}

			if(link == null)
			{
				link = entry.getValue().getCopy();
				displacementMap.put(link, new ArrayList<>());
			}

			List<ECDataUI> temp = displacementMap.get(link);
			temp.add(entry.getKey());
		}

		return displacementMap;
	}


	/**
	 * True when the chosen end segment (first two or last two points) has different x values,
	 * matching a cornerSide that keeps that segment horizontal. Fewer than three points gives
	 * false.
	 */
	private boolean getCornerSideForConductor(ECCompRectilinear conductor, boolean isFirstPoint)
	{
		if(conductor == null)
		{
			return false;
		}
		List<FPoint> pointList = conductor.getPoints();
		if(pointList.size() < 3)
		{
			return false;
		}

		if (isFirstPoint)
		{
			FPoint p0 = pointList.get(0);
			FPoint p1 = pointList.get(1);
			return p0.getX() != p1.getX();
		}
		FPoint pLastIndex = pointList.get(pointList.size()-1);
		FPoint pLastMinOneIndex = pointList.get(pointList.size()-2);
		return pLastIndex.getX() != pLastMinOneIndex.getX();
	}

	/**
	 * With exactly one conductor, the reference becomes a copy of its points, padded with copies
	 * of the last point to at least three. Otherwise all three reference points sit at the
	 * grid-snapped centre of the bounding box of the conductors' first points.
	 */
	public void initializeReferenceWire()
	{
		if(conductorList.size() == 1)
		{
			List<FPoint> list = conductorList.get(0).getPointsList();
			List<FPoint> newList = new ArrayList<>();
			for(FPoint p : list)
			{
				newList.add(p.getCopy());
			}
			FPoint y = conductorList.get(0).getLastPoint();
			if(y == null)
			{
				y = new FPoint();
			}
			int amount = 3 - newList.size();
			if(amount > 0)
			{
				for(int i = 0; i < amount; i++)
				{
					newList.add(y.getCopy());
				}
			}
			referenceWire.setPoints(newList);
			// The corner side is taken from the reference's drawing end, so the first drag keeps
			// that end segment's orientation.
			setCornerSide(getCornerSideForConductor(referenceWire, isDrawSideFirst));
		}
		else
		{
			List<FPoint> pointList = new ArrayList<>();
			for(ECCompRectilinear cmp : conductorList)
			{
				pointList.add(cmp.getFirstPoint().getCopy());
			}
			Rectangle rectangle = GeoUtils.getRectangleFromPoints(pointList);
			// Rectangle's fields are ints, so the halves are integer-divided: x 0 with width 5
			// gives a centre x of 2.
			FPoint position = new FPoint(rectangle.x + rectangle.width / 2, rectangle.y + rectangle.height / 2);
			if(gridCalc != null)
			{
				position.setX(gridCalc.transformX(position.getX()));
				position.setY(gridCalc.transformY(position.getY()));
			}
			List<FPoint> newList = new ArrayList<>();
			newList.add(position.getCopy());
			newList.add(position.getCopy());
			newList.add(position.getCopy());
			referenceWire.setPoints(newList);
		}
	}

	/**
	 * Draws from the last side, and so stores each wire's first three points. The selection
	 * replaces conductorList before initializeReferenceWire reads it, so the order of the two
	 * calls matters.
	 */
	public void initializeDrawRoutine(List<ECCompRectilinear> newConductors)
	{
		if(newConductors == null)
		{
			return;
		}
		setDrawSide(false);
		setCornerSide(false);
		if(isDrawSideFirst)
		{
			selectLastSegment(newConductors);
		}
		else
		{
			selectFirstSegment(newConductors);
		}
		initializeReferenceWire();
	}

	/**
	 * Same as the one-argument form, but with the given draw side; drawing the first side stores
	 * each wire's last three points.
	 */
	public void initializeDrawRoutine(List<ECCompRectilinear> newConductors, boolean firstSideDraw)
	{
		if(newConductors == null)
		{
			return;
		}
		setDrawSide(firstSideDraw);
		setCornerSide(false);
		if(isDrawSideFirst)
		{
			selectLastSegment(newConductors);
		}
		else
		{
			selectFirstSegment(newConductors);
		}
		initializeReferenceWire();
	}

    /**
     * Draws from the first side and selects per map; conductorList is not replaced and the
     * reference wire is not seeded.
     */
    public void initializeDrawRoutineWithMap(Map<ECCompRectilinear, Boolean> newConductors)
    {
        if(newConductors == null)
        {
            return;
        }
        setDrawSide(true);
        setCornerSide(false);
        selectSegment(newConductors);
    }

	/**
	 * A wire maps to its connected item nearest (x, y), as found by ECDataUIUtils. Any other item
	 * maps from its first sub-type-1 connection, cast to ECCompRectilinear. Pairs missing either
	 * part are skipped, and a later item for the same wire replaces the earlier one.
	 */
	public Map<ECCompRectilinear, ECDataUI> generateDisconnectWireMap(List<ECDataUI> list, float x, float y)
	{
		Map<ECCompRectilinear, ECDataUI> result = new HashMap<>();
		if(list == null)
		{
			return result;
		}
		ECDataUI contact;
		for(ECDataUI ui : list)
		{
			contact = null;
			ECCompRectilinear compRectilinear = null;
			if(ui instanceof ECCompRectilinear)
			{
				compRectilinear = (ECCompRectilinear) ui;
				contact = ECDataUIUtils.findCloserConnectedUI(compRectilinear, x, y);
			}
			else
			{
				contact = ui;
				List connectedCon = ui.getConnectionOfSubType(ECDataTypes.SUB_TYPE_WIRE);
				if(connectedCon != null && connectedCon.size() != 0)
				{
					compRectilinear = (ECCompRectilinear) connectedCon.get(0);
				}
			}
			if(contact != null && compRectilinear != null)
			{
				result.put(compRectilinear, contact);
			}
		}
		return result;
	}

	/**
	 * Reports a set flag once and resets it, so repeated calls return true only the first time.
	 */
	public boolean getAndClearRefreshFlag()
	{
		if(refreshFlag)
		{
			refreshFlag = false;
			return true;
		}
		return false;
	}

}

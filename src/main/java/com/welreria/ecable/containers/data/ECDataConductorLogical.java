/*
 * Models a conductor as an ordered path of FPoints running between two endpoint elements, con1 at
 * the first point and con2 at the last. Editing code inserts bend points relative to existing
 * ones, and when an endpoint element moves, motifyConnectedPoint drags the matching end of the
 * path and recalculates the bounds. toXDO writes the path, style fields and the endpoint UIDs;
 * fromXDO reads them back, but it restores only uidCon1 and uidCon2, not the con1 and con2
 * references. Copies are produced as ECDataConductor objects.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.io.xdo.ECConductorXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.FPoint;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeoUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class ECDataConductorLogical extends ECData {

	/**
	 * Ordered path: index 0 is the con1 end and the last index is the con2 end.
	 */
	private List<FPoint> pointList;

	/**
	 * Endpoint elements; the shown code only compares them by reference and reads their UIDs, and
	 * never assigns them beyond null.
	 */
	private ECData con1;

	private ECData con2;

	/**
	 * Endpoint UIDs loaded by fromXDO, with -1 meaning no endpoint, the same value toXDO writes
	 * for an unset endpoint.
	 */
	private Long uidCon1;

	private Long uidCon2;

	/**
	 * Drawn line colour, kept separate from colorTxt, which is a free-text colour reached through
	 * setColor and getColor.
	 */
	private Color color;

	private int lineType;

	private int gaugeUnit;

	private int gaugeValue;

	private boolean hidden;

	private String colorTxt;

	private String length;

	/*
	 * ***********************
	 * Constructor
	 * ***********************
	 */

	public ECDataConductorLogical() {
		super(ECDataTypes.CONDUCTOR_LOGICAL);
		pointList = new ArrayList<FPoint>(3);
		con1 = null;
		con2 = null;
		uidCon1 = -1l;
		uidCon2 = -1l;
		color = Color.BLACK;
		lineType = 0;
		gaugeUnit = 0;
		gaugeValue = -1;
		hidden = false;
		colorTxt = "";
		length = "";
		name = "<>";
		ID = name;
		subType = ECDataTypes.SUB_TYPE_WIRE;

		// Two default points are seeded, so getFirstPoint and getLastPoint have elements to return
		// on a fresh object.
		pointList.add(new FPoint());
		pointList.add(new FPoint());
	}

	public ECDataConductorLogical(boolean isLibData) {
		super(ECDataTypes.CONDUCTOR_LOGICAL, isLibData);
		pointList = new ArrayList<FPoint>(3);
		con1 = null;
		con2 = null;
		uidCon1 = -1l;
		uidCon2 = -1l;
		color = Color.BLACK;
		lineType = 0;
		gaugeUnit = 0;
		gaugeValue = -1;
		hidden = false;
		colorTxt = "";
		length = "";
		name = "<>";
		ID = name;
		subType = ECDataTypes.SUB_TYPE_WIRE;

		pointList.add(new FPoint());
		pointList.add(new FPoint());
	}

	/*
	 * ***********************************
	 * Public
	 * ***********************************
	 */

	@Override
	public boolean isPartOfGraphicalChildStracture() {
		return false;
	}

	public List<FPoint> getPointsList() {
		return pointList;
	}

	@Override
	public void setHidden(boolean h) {
		if (hidden != h)
			hidden = h;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String l) {
		length = l;
	}

	public void setColor(String c) {
		colorTxt = c;
	}

	public String getColor() {
		return colorTxt;
	}

	@Override
	public boolean connectionListSelection(ECData data) {
		return true;
	}

	@Override
	public void revalitade() {
		recalcRect();
	}

	public boolean isDataConnectedToCon1(ECData o) {
		if ((o != null) && (o == con1))
			return true;

		return false;
	}

	/**
	 * Returns up to three points, starting at the end attached to o and moving inward. With points
	 * p0..p4, con1 gives [p0,p1,p2] and con2 gives [p4,p3,p2]; with only two points, con2 gives
	 * [p1,p0]. Returns null when o is null or is neither endpoint.
	 */
	public List<FPoint> getFirstSegmentByConnection(ECData o) {
		List<FPoint> segment = null;

		if (o != null) {
			if (o == con1) {
				segment = new ArrayList<FPoint>(3);
				for (int i = 0; (i < pointList.size()) && (i <= 2); i++)
					segment.add(pointList.get(i));
			} else if (o == con2) {
				segment = new ArrayList<FPoint>(3);
				for (int i = pointList.size() - 1; (i >= 0) && (i >= pointList.size() - 3); i--)
					segment.add(pointList.get(i));
			}
		}

		return segment;
	}

	/**
	 * Returns null when p is null, not in the list, or already the first point.
	 */
	public FPoint getBeforePoint(FPoint p) {
		if (p == null)
			return null;

		int index = pointList.indexOf(p);

		if ((index != -1) && (index != 0))
			return pointList.get(index - 1);

		return null;
	}

	public FPoint getNextPoint(FPoint p) {
		if (p == null)
			return null;

		int index = pointList.indexOf(p);

		if ((index != -1) && (index != pointList.size() - 1))
			return pointList.get(index + 1);

		return null;
	}

	public boolean isDataCon1() {
		if (con1 == null)
			return false;

		return true;
	}

	public boolean isDataCon2() {
		if (con2 == null)
			return false;

		return true;
	}

	public ECData getCon1() {
		return con1;
	}

	public ECData getCon2() {
		return con2;
	}

	public int getIndexOfPoint(FPoint p) {
		return pointList.indexOf(p);
	}

	/**
	 * Inserts a copy of p before the point currently at index, shifting the rest right; index
	 * equal to size() is rejected, so this cannot append.
	 */
	public void setNewPointAtIndex(int index, FPoint p) {
		if ((index >= 0) && (index < pointList.size()))
			pointList.add(index, p.copy());
	}

	public FPoint getLastPoint() {
		return pointList.get(pointList.size() - 1);
	}

	public FPoint getFirstPoint() {
		return pointList.get(0);
	}

	/**
	 * Inserts p itself rather than a copy at the anchor's index, which moves the anchor one place
	 * right. Nothing happens when either argument is null, both are the same object, or the anchor
	 * is absent.
	 */
	public void addPointBefore(FPoint p, FPoint before) {
		if (p == before)
			return;

		if ((p == null) || (before == null))
			return;

		int index = pointList.indexOf(before);

		if (index == -1)
			return;

		pointList.add(index, p);
	}

	public void addPointNext(FPoint p, FPoint next) {
		if (p == next)
			return;

		if ((p == null) || (next == null))
			return;

		int index = pointList.indexOf(next);

		if (index == -1)
			return;

		// When the anchor is last, the new point becomes the new last point, so the con2 end now
		// follows p.
		if (index == pointList.size() - 1) {
			pointList.add(p);
		} else {
			pointList.add(index + 1, p);
		}
	}

	public void motifyConnectedPoint(ECData o, float x, float y) {
		// con1 is checked first, so an element that is both endpoints moves only the first point.
		if (con1 == o) {
			FPoint first = pointList.get(0);
			// The delta is taken before first.set, so it is the distance moved: moving (10,10) to
			// (13,14) passes (3,4).
			updateLabel(x - first.x, y - first.y);
			first.set(x, y);
			revalitade();
		} else if (con2 == o) {
			FPoint last = pointList.get(pointList.size() - 1);
			last.set(x, y);
			revalitade();
		}
	}

	public void clearSelectedPath() {

	}

	/**
	 * Empty here; motifyConnectedPoint calls it with the first point's movement.
	 */
	public void updateLabel(float xDelta, float yDelta) {

	}

	/**
	 * Returns a new list holding the same FPoint objects from p to the end. For p at index 2 of 5
	 * points, it returns 3 points.
	 */
	public List<FPoint> getPointListAt(FPoint p) {
		if (p == null)
			return null;

		int index = pointList.indexOf(p);

		if (index == -1)
			return null;

		List<FPoint> newPointList = new ArrayList<FPoint>(pointList.size() - index);
		for (int i = index; i < pointList.size(); i++)
			newPointList.add(pointList.get(i));
		return newPointList;
	}

	public Color getLineColor() {
		return color;
	}

	public int getLineType() {
		return lineType;
	}

	public void setLineColor(Color c) {
		// Ignoring null keeps color non-null, which toXDO relies on when calling getRGB.
		if (c == null)
			return;

		color = c;
	}

	public void setLineType(int t) {
		lineType = t;
	}

	public int getGaugeUnit() {
		return gaugeUnit;
	}

	public int getGaugeValue() {
		return gaugeValue;
	}

	public void setGaugeValue(int value) {
		gaugeValue = value;
	}

	public void setGaugeUnit(int unit) {
		gaugeUnit = unit;
	}

	/*
	 * *******************************
	 * Private
	 * *******************************
	 */

	private void recalcRect() {
		GeoUtils.getRectangleFromPoints(pointList);
	}

	/*
	 * **************************************************************
	 * Graphic Tree Interaction
	 * **************************************************************
	 */

	@Override
	public boolean isInBOMByDefault() {
		return false;
	}

	@Override
	public String getTreeName() {
		String name = super.getTreeName();

		// A leading "~" marks a conductor that has connected UIs.
		if ((connectedUIs != null) && (connectedUIs.size() > 0))
			return "~" + name;

		return name;
	}

	@Override
	public boolean bundleData(Bundle b, String[] datas) {
		if (b == null)
			return false;

		super.bundleData(b, datas);

		// With no key filter, the contact label is always bundled; otherwise it is bundled only
		// when an entry matches that key.
		if (datas != null) {
			for (String s : datas) {
				if ("Contact Label".equals(s)) {
					b.put("Contact Label", getSignalValue());
				}
			}
		} else {
			b.put("Contact Label", getSignalValue());
		}

		return true;
	}

	@Override
	public boolean isTreeNodeHidden() {
		return true;
	}

	@Override
	public int acceptsChild(ECData o, boolean tryToMove) {
		if (o == null)
			return 0;

		// Only type code 8 is accepted as a child.
		if (o.getType() == ECDataTypes.CONTACT)
			return 1;

		return 0;
	}

	@Override
	public int acceptsConnection(ECData o) {
		if ((o != null) && ((o.getType() == ECDataTypes.CONTACT) || (o.getType() == ECDataTypes.CONNECTION) || (o.getType() == ECDataTypes.LABEL)
				|| (o.getType() == ECDataTypes.NOTE) || (o.getType() == ECDataTypes.FILE_REFERENCE))) {
			// An element already held as a child is refused as a connection.
			if (containsChild(o))
				return 0;

			return 1;
		}

		return 0;
	}

	/*
	 * *******************
	 * Copy
	 * *********************
	 */

	@Override
	public void copyData(ECData o, boolean copyInternalUIs) {
		// Base data is copied first. Style fields are copied only from an ECDataConductor source,
		// and the point list and endpoints are never copied.
		updateData(o, copyInternalUIs);

		if ((o != null) && (o instanceof ECDataConductor)) {
			ECDataConductor c = (ECDataConductor) o;

			setLineColor(c.getLineColor());
			setLineType(c.getLineType());
			setColor(c.getColor());
			setGaugeValue(c.getGaugeValue());
			setGaugeUnit(c.getGaugeUnit());
			setLength(c.getLength());

			revalitade();
		}
	}

	@Override
	public ECDataConductor getCopy() {
		// The copy is an ECDataConductor, not this class, and it carries no points or endpoints.
		ECDataConductor c = new ECDataConductor(isLibraryData());

		c.updateData(this);
		c.setLineColor(color);
		c.setLineType(lineType);
		c.setGaugeUnit(gaugeUnit);
		c.setGaugeValue(gaugeValue);
		c.setColor(colorTxt);
		c.setLength(length);

		return c;
	}

	/* ********************
	 * XDO
	 * ********************
	 */

	@Override
	public void fromXDO(BaseXDO data) {
		if (data == null)
			return;

		super.fromXDO(data);

		// Conductor fields live in a child record keyed "ECConductor"; without it only the base
		// data loads.
		ECConductorXdo cData = (ECConductorXdo) data.matchChildToString("ECConductor");

		if (cData != null) {
			uidCon1 = cData.getUIDCon1();
			uidCon2 = cData.getUIDCon2();

			List<FPoint> points = cData.getPoints();
			if (points != null) {
				// A stored path replaces the path entirely, including the two seeded default
				// points.
				pointList.clear();
				pointList.addAll(points);
			}

			setGaugeValue(cData.getGaugeValue());
			setGaugeUnit(cData.getGaugeUnit());

			color = new Color(cData.getColor());
			lineType = cData.getLineType();
			colorTxt = cData.getColorTxt();
			length = cData.getLength();
		}
	}

	@Override
	public BaseXDO toXDO() {
		BaseXDO xData = super.toXDO();

		ECConductorXdo cData = new ECConductorXdo();
		cData.setLineType(lineType);
		cData.setColor(color.getRGB());
		cData.setPoints(pointList);
		cData.setGaugeValue(gaugeValue);
		cData.setGaugeUnit(gaugeUnit);
		cData.setColorTxt(colorTxt);
		cData.setLength(length);
		// An unset endpoint is written as its loaded UID, which is -1, the constructors' sentinel,
		// when none was stored.
		if (con1 == null)
			cData.setUIDCon1(uidCon1);
		else
			cData.setUIDCon1(con1.getUID());
		if (con2 == null)
			cData.setUIDCon2(uidCon2);
		else
			cData.setUIDCon2(con2.getUID());

		xData.add(cData);

		return xData;
	}

	/*
	 * *********
	 * Graphic
	 * *********
	 */

	@Override
	public Icon getTreeIcon() {
		return ECResources.getInstance().TREE_CONDUCTOR;
	}

	/*
	 * ********
	 * TEST
	 * *********
	 */

	public void printPath() {
		// Prints the points on one line, numbered from 1, for example "(1)p0 (2)p1 ".
		String path = "";
		int i = 1;

		for (FPoint p : pointList) {
			path += "(" + i + ")" + p + " ";
			i++;
		}

		System.out.println(path);
	}
}

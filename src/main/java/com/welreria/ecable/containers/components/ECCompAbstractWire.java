/*
 * Models a drawn wire as an ordered list of points held by a Wire, whose first and last points are
 * the two ends that can attach to other components. Attaching an end snaps that point to the
 * component's connection point and records both the object and its UID. It then calls revalidate,
 * which rebuilds the padded bounds and colliders from the points. The UIDs outlive the object
 * links: they are saved and loaded through the conductor XDO and can be remapped, and
 * performConnection reattaches by UID before it falls back to collider overlap.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.components.module.colliders.WireCollider;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.io.xdo.ECConductorXdo;
import com.welreria.ecable.utils.calc.Unit;
import com.welreria.ecable.utils.calc.Units;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.overlay.Collider;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;
import com.sparescripts.utils.GeoUtils;
import com.sparescripts.wirerouting.Wire;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/*
 * Base class for all two point wires.
 */
public abstract class ECCompAbstractWire extends ECDataUI {

	/**
	 * Side of the square hit box centred on each end point; half of it (2) is subtracted from the
	 * point, so an end at (10, 20) gives a 4 by 4 box starting at (8, 18).
	 */
	private static final float RECTILINEAR_COLLISION_SIZE = 4;
	
	/**
	 * Object links to the components attached at the first and last point, null when that end is
	 * free; they can be cleared while the UIDs below are kept, so the two need not agree.
	 */
	protected ECDataUI con1 = null; 
	protected ECDataUI con2 = null;
	/**
	 * UIDs of the attached components, -1 when none; these are what copying, loading and reference
	 * remapping carry over.
	 */
	protected Long uidCon1 = -1l;
	protected Long uidCon2 = -1l;
	
	protected Color color = Color.BLACK;
	protected int lineType = 0;
	
	protected int patternID = 0;
	
	/**
	 * Hit areas for each end and for the whole polyline, registered as internal colliders in the
	 * constructor; the end boxes are re-centred on the end points whenever they are read or
	 * tested.
	 */
	protected Collider conCollider1 = new Collider(CON1_COLLIDER);
	protected Collider conCollider2 = new Collider(CON2_COLLIDER);
	protected WireCollider wireCollider = new WireCollider(WIRE_COLLIDER);
		
	public static final String CON1_COLLIDER = "con1_collider";
	public static final String CON2_COLLIDER = "con2_collider";
	public static final String WIRE_COLLIDER = "wire_collider";
	
	/**
	 * Unit short name and raw length; getSegmentLength converts the length for display through the
	 * matching Unit.
	 */
	protected String lengthUnit = "cm";
	protected float length = 0;
	/**
	 * The first and last entries of this point list are the connectable ends.
	 */
	protected Wire wire = new Wire();
	
	public ECCompAbstractWire(int type, int subType) {
		super(type, subType);
		addInternalCollider(conCollider1);
		addInternalCollider(conCollider2);
		addInternalCollider(wireCollider);
		// Gives the wire collider the point list the wire holds at construction, so line hits
		// follow those points.
		wireCollider.setPoints(wire.getPoints());
	}
	
	public boolean isDataCon1() {
		return con1 == null ? false : true;
	}
	
	public boolean isDataCon2() {
		return con2 == null ? false : true;
	}
	
	public ECDataUI getCon1() {
		return con1;
	}

	public ECDataUI getCon2() {
		return con2;
	}
	
	public long getConUID1() {
		return uidCon1;
	}
	
	public long getConUID2() {
		return uidCon2;
	}
	
	public Color getLineColor() {
		return color;
	}

	public int getLineType() {
		return lineType;
	}
	
	public void setLineColor(Color color) {
		this.color = color;
	}
	
	public void setLineType(int lineType) {
		this.lineType = lineType;
	}
	
	public void setPatternID(int patternID) {
		this.patternID = patternID;
	}
	
	public int getPatternID() {
		return patternID;
	}
	
	public void setLength(float length) {
		this.length = length;
	}
	
	public float getLength() {
		return length;
	}
	
	public void setUnit(String lengthUnit) {
		this.lengthUnit = lengthUnit;
	}
	
	public String getUnit() {
		return lengthUnit;
	}
	
	/**
	 * Looks up the unit by short name, falls back to the default when none matches, converts with
	 * fromUV and formats to two decimals plus the short name, e.g. a converted 3.5 in "cm" gives
	 * "3.50cm".
	 */
	protected String getSegmentLength() {
		Unit un = Units.getUnitWithShort(lengthUnit);
		if(un == null) {
			un = Units.getDefault();
		}
		
		double value = un.fromUV(length);
		return String.format("%.02f", value) + un.getShort();
	}
	
	/**
	 * Shifts every label by the offset (x, y) rather than moving it to that point;
	 * motifyConnectedPoint passes the change of the first point.
	 */
	public void updateLabel(float x, float y) {
		List<ECDataUI> texts = getLabels();
		if(texts != null) {
			for(ECDataUI ui : texts) {
				ui.setPositionAbsolute(ui.getPosition().x + x, ui.getPosition().y + y);
			}
		}
	}
	
	/*
	 * Collision check methods.
	 */
	public Collider getConCollider1() {
		// Re-centres the box on the current first point before returning it, so callers test
		// against where the end is now.
		FPoint p = getFirstPoint();
		conCollider1.setRect(p.x - RECTILINEAR_COLLISION_SIZE / 2, p.y - RECTILINEAR_COLLISION_SIZE / 2, RECTILINEAR_COLLISION_SIZE, RECTILINEAR_COLLISION_SIZE);
		return conCollider1;
	}
	public Collider getConCollider2() {
		FPoint p = getLastPoint();
		conCollider2.setRect(p.x - RECTILINEAR_COLLISION_SIZE / 2, p.y - RECTILINEAR_COLLISION_SIZE / 2, RECTILINEAR_COLLISION_SIZE, RECTILINEAR_COLLISION_SIZE);
		return conCollider2;
	}
	
	/**
	 * Copies coordinates into the existing end point instead of replacing it, so every holder of
	 * that FPoint sees the change; bounds are not recomputed until the next revalidate.
	 */
	public void setLastPoint(FPoint pnt) {
		FPoint p = getLastPoint();
		if(p == null || pnt == null) {
			return;
		}
		
		p.set(pnt);
	}

	public void setLastPoint(float x, float y) {
		FPoint p = getLastPoint();
		if(p == null) {
			return;
		}
		
		p.set(x, y);
	}

	public void setFirstPoint(FPoint pnt) {
		FPoint p = getFirstPoint();
		if(p == null || pnt == null) {
			return;
		}
		
		p.set(pnt);
	}

	public void setFirstPoint(float x, float y) {
		FPoint p = getFirstPoint();
		if(p == null) {
			return;
		}
		p.set(x, y);
	}
	
	/*
	 * Edit this function in the subclasses.
	 * 
	 */
	public void motifyConnectedPoint(ECDataUI conductor, float x, float y) {
		// Matches by identity against the attached objects; a conductor on neither end is ignored.
		// The label offset must be taken before p.set, since afterwards the difference would be
		// zero, and only the first end carries labels.
		if(con1 == conductor) {
			FPoint p = getFirstPoint();
			if(p == null) {
				return;
			}
			
			// update a label location
			updateLabel(x - p.x, y - p.y);
			
			// first connector is changing
			p.set(x, y);
			revalidate();
		} else if(con2 == conductor) {
			FPoint p = getLastPoint();
			if(p == null) {
				return;
			}
			
			// second connector is changing 
			p.set(x, y);
			revalidate();
			
		}
	}
	
	
	/**
	 * Each side also drops its stored UID, so both ends end up free even if only UIDs were set.
	 */
	public void disconnectBothSides() {
		detachFromConductorFirstSide();
		detachFromConductorSecondSide();
	}
	
	/**
	 * true selects the first point and false the last, the same convention as attachToConductor.
	 */
	public FPoint getPointSide(boolean side) {
		if(side) {
			return getFirstPoint();
		}
		return getLastPoint();
	}
	
	/**
	 * The object link is disconnected only if present, but the UID is always removed from the
	 * connection ids and reset to -1, so an end known only by UID is cleared too.
	 */
	public void detachFromConductorFirstSide() {
		if(con1 != null) {
			disconnecData(con1);
			con1 = null;
		}
		removeConnectionId(uidCon1);
		uidCon1 = -1l;
	}
	
	
	public void detachFromConductorSecondSide() {
		if(con2 != null) {
			disconnecData(con2);
			con2 = null;
		}
		removeConnectionId(uidCon2);
		uidCon2 = -1l;
	}
	
	/**
	 * Sets only the object links; UIDs, the connected list and the end points stay as they are,
	 * and clearWeekConnection undoes it the same way.
	 */
	public void weekConnection(ECDataUI con1, ECDataUI con2) {
		this.con1 = con1;
		this.con2 = con2;
	}
	
	public void clearWeekConnection() {
		con1 = null;
		con2 = null;
	}
	
	@Override
	public  boolean isHidden() {
		return hidden;
	}
	
	/**
	 * Identity check; null never matches, even when this end is free.
	 */
	public boolean isDataConnectedToCon1(ECDataUI data) {
		if(data != null && data == con1) {
			return true;
		}
		return false;
	}
	
	public boolean isDataConnectedToCon2(ECDataUI data) {
		if(data != null && data == con2) {
			return true;
		}
		return false;
	}
	
	
	/*
	 * Try connecting the conductor. 
	 */
	
	public void attachToConductor(ECDataUI conductor, boolean side) {
		if(conductor == null) {
			return;
		}
		
		// components of type 100 are not attached to the conductors
		if(conductor.getType() == ECDataTypes.LABEL){
			return;
		}
		
		if(side) {
			// Re-attaching the same object to the same end does nothing; otherwise the old
			// conductor is disconnected first, then the link, UID and connected list are set and
			// the end snaps to the conductor's connection point.
			if(conductor != con1) {
				if(con1 != null) {
					disconnecData(con1);
				}
				FPoint p = getFirstPoint();
				if(p == null) {
					return; 
				}
				con1 = conductor;
				uidCon1 = conductor.getUID();
				connectData(conductor);
				p.set(conductor.getConnectionPointX(), conductor.getConnectionPointY());
				revalidate();
			}
		} else {
			if(conductor != con2) {
				if(con2 != null) {
					disconnecData(con2);
				}
				FPoint p = getLastPoint();
				if(p == null) {
					return;
				}
				con2 = conductor;
				uidCon2 = conductor.getUID();
				connectData(conductor);
				p.set(conductor.getConnectionPointX(), conductor.getConnectionPointY());
				revalidate();
			}
		}
	}
	
	public FPoint getLastPoint() {
		return wire.getLastPoint();
	}
	
	public FPoint getFirstPoint() {
		return wire.getFirstPoint();
	}
	
	/* =============================================== *
	 * 
	 * Various routines to maintain the segments of the wire.
	 * 
	 * 
	 * =============================================== */
	
	public void debugPrintWire() {
		// Prints the name and the points numbered from 1 to standard output.
		int i = 1;
		List<FPoint> p = wire.getPoints();
		if(p != null) {
			String str = "";
			for(FPoint pp : p) {
				str += "" + i + ". " + pp + ", ";
				i++;
			}
			System.out.println(name + " " + str);
		}
	}
	
	
	/*
	 * Bounds of all points, widened by a margin of 5 on every side.
	 */
	protected void recalcRect() {
		// Points (10, 10) and (30, 20) give a 20 by 10 rectangle at (10, 10), hence position (5,
		// 5) and size 30 by 20; updateCollider then follows the new box.
		Rectangle rect  = GeoUtils.getRectangleFromPoints(wire.getPoints());
		position.set(rect.x - 5, rect.y - 5);
		size.set(rect.width + 10, rect.height + 10);
		updateCollider();
	}
	
	protected void setPoints(List<FPoint> points) {
		wire.setPoints(points);
	}

	public List<FPoint> getPoints() {
		return wire.getPoints();
	}
	
	/**
	 * Collapses every point onto p, so a freshly placed wire has zero length there; with null it
	 * only revalidates.
	 */
	public void initializeWithPoint(FPoint p) {
		if(p != null) {
			List<FPoint> points = wire.getPoints();
			for(FPoint pp : points) {
				pp.set(p);
			}
		}
		revalidate();
	}
	
	public boolean checkForLineCollision(float x, float y) {
		List<FPoint> points = wire.getPoints();
		// With fewer than two points there is no segment, so nothing can be hit.
		if(points.size() < 2) { 
			return false;
		} 
		
		// Each consecutive pair is a segment tested with tolerance 4.0, stopping at the first hit;
		// three points give the segments 0 to 1 and 1 to 2.
		for(int i = 0; i < points.size() - 1; i++) {
			if(GeneralUtils.checkForCollitionPointAndLine(x, y, points.get(i).x, points.get(i).y, points.get(i + 1).x, points.get(i + 1).y, 4.0)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Points before p in wire order, matched by identity in the loop; empty when p is absent or is
	 * the first point.
	 */
	public List<FPoint> getPointsBefore(FPoint p) {
		List<FPoint> out = new ArrayList<FPoint>();
		
		List<FPoint> points = wire.getPoints();
		if(!points.contains(p)) {
			return out;
		}
		
		for(FPoint pp : points) {
			if(pp == p) {
				break;
			}
			out.add(pp);
		}			

		return out;
	}
	
	/*
	 * Points after the given one, in reverse order.
	 */
	public List<FPoint> getPointsAfter(FPoint p) {
		List<FPoint> out = new ArrayList<FPoint>();
		
		List<FPoint> points = wire.getPoints();
		if(!points.contains(p)) {
			return out;
		}
		
		// Walks back from the end, so points A, B, C, D with p = B give [D, C]; empty when p is
		// the last point.
		for(int i = points.size() - 1; i >= 0; i--) {
			if(points.get(i) != p) {
				out.add(points.get(i));
			} else {
				break;
			}
		}
		return out;
	}
	
	public Wire getWire() {
		return wire;
	}
	
	@Override
	public void updateData(ECDataUI data, boolean all) {
		// Other types are ignored. Geometry (as copies of the points), colour, pattern, UIDs,
		// length and unit are taken over, but not the object links, so the result is linked only
		// by UID until performConnection reattaches.
		if(data instanceof ECCompAbstractWire) {
			ECCompAbstractWire wire = (ECCompAbstractWire)data;
			
			super.updateData(data, all);
			List<FPoint> points = new ArrayList<>();
			for(FPoint p : wire.getPoints()) {
				points.add(p.getCopy());
			}
			setPoints(points);
			
			setLineColor(wire.getLineColor());
			setPatternID(wire.getPatternID());
			
			uidCon1 = wire.getConUID1();
			uidCon2 = wire.getConUID2();
			
			lengthUnit = wire.getUnit();
			length = wire.getLength();
		}
	}
	
	
	/*
	 * Passes this component's position on to the first connected rectilinear.
	 */
	 
	@Override
	protected void parentChangePosition(float dX, float dY, float dX2, float dY2) {
		// The loop stops after the first ECCompRectilinear, so any further ones in the connected
		// list are not told.
		if(connectedList != null) {
			for(ECDataUI ui : connectedList) {
				if(ui instanceof ECCompRectilinear) {
					ECCompRectilinear output = (ECCompRectilinear)ui;
					output.motifyConnectedPoint(this, position.x, position.y);
					break;
				}
			}
		}
	}
	
	@Override
	public boolean hasInternalColliders() {
		return true;
	}
	
	
	
	@Override
	protected void performConnection(ECDataUI to, boolean link2child) {
		// A stored UID match wins, reattaching the same end after loading or remapping; otherwise
		// the end whose 4 by 4 box overlaps the other component's collision box is used, the first
		// end winning when both do, and no overlap means no connection.
		if(uidCon1 == to.getUID()) {
			attachToConductor(to, true);
		} else if(uidCon2 == to.getUID()) {
			attachToConductor(to, false);
		} else {
			Collider conCol1 = getConCollider1();
			Collider conCol2 = getConCollider2();
			
			if(conCol1 != null && conCol1.checkForCollision(to.getCollisionX(), to.getCollisionY(), to.getCollisionWidth(), to.getCollisionHeight())){
				attachToConductor(to, true);
				return;
			}
			if(conCol2 != null && conCol2.checkForCollision(to.getCollisionX(), to.getCollisionY(), to.getCollisionWidth(), to.getCollisionHeight())){
				attachToConductor(to, false);
				return;
			}
		}
	}
	
	@Override 
	public Collider checkInternalCollision(double a, double b, double c, double d) {
		// Tests the first end box, then the last, then the polyline, returning the first hit, so
		// ends take precedence over the wire body; null when nothing is hit.
		FPoint p0 = getFirstPoint();
		
		if(GeneralUtils.checkForCollition(a, b, c, d, p0.x - RECTILINEAR_COLLISION_SIZE / 2, p0.y - RECTILINEAR_COLLISION_SIZE / 2, RECTILINEAR_COLLISION_SIZE, RECTILINEAR_COLLISION_SIZE)) {
			conCollider1.setRect(p0.x - RECTILINEAR_COLLISION_SIZE / 2, p0.y - RECTILINEAR_COLLISION_SIZE / 2, RECTILINEAR_COLLISION_SIZE, RECTILINEAR_COLLISION_SIZE);
			return conCollider1;
		}
		
		FPoint pn = getLastPoint();
		if(GeneralUtils.checkForCollition(a, b, c, d, pn.x - RECTILINEAR_COLLISION_SIZE / 2, pn.y - RECTILINEAR_COLLISION_SIZE / 2, RECTILINEAR_COLLISION_SIZE, RECTILINEAR_COLLISION_SIZE)) {
			conCollider2.setRect(pn.x - RECTILINEAR_COLLISION_SIZE / 2, pn.y - RECTILINEAR_COLLISION_SIZE / 2, RECTILINEAR_COLLISION_SIZE, RECTILINEAR_COLLISION_SIZE);
			return conCollider2;
		}
		
		if(wireCollider.checkForCollision(a, b, c, d)) {
			return wireCollider;
		}
		
		return null;
	}
	
	@Override
	protected Long[] getInternalReferences() {
		// Index 0 is the first end and index 1 the last, the order performChangeReferences
		// expects.
		return new Long[] { uidCon1, uidCon2 };
	}
	
	@Override
	protected void performChangeReferences(Long[] references) {
		// Anything but a two-element array is ignored, and a null entry keeps that end's UID; a
		// new UID clears the object link, leaving reattachment to performConnection.
		if(references == null) {
			return;
		}
		
		if(references.length != 2) {
			return;
		}
		
		if(references[0] != null) {
			uidCon1 = references[0];
			con1 = null;
		}
		
		if(references[1] != null) {
			uidCon2 = references[1];
			con2 = null;
		}
	}
	
	@Override
	public void bundleUIData(Bundle bundle) {
		if(bundle == null) {
			return;
		}
		bundle.put("text_stroke_color", color);
	}
	
	@Override
	public void getDisplayableProperties(LinkedHashMap<String, Object> output) {
		if(output != null) {
			output.put("text_stroke_color", getLineColor());
			output.put("var_stroke_type", getPatternID());
			output.put("Length", getSegmentLength());
		}
	}
	
	@Override
	protected boolean performUpdateWithValue(String key, Object value) {
		// Each key is accepted only with its matching value type; a wrong type or unknown key
		// returns false and changes nothing. An unknown unit name is stored as given and later
		// falls back to the default in getSegmentLength.
		if(key == "text_stroke_color") {
			if(value instanceof Color) {
				setLineColor((Color)value);
				return true;
			}
		}
		else if(key == "var_stroke_type") {
			if(value instanceof Integer) {
				setPatternID((Integer)value);
				return true;
			}
		}
		else if(key == "var_num_length") {
			if(value instanceof Float) {
				setLength((Float)value);
				return true;
			}
		}
		else if(key == "var_unit_length") {
			if(value instanceof String) {
				lengthUnit = (String)value;
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean setDataWithKey(Object data, String key) {
		// Handles only length and unit, with the same type rules as performUpdateWithValue.
		if(key == "var_num_length") {
			if(data instanceof Float) {
				setLength((Float)data);
				return true;
			}
		} else if(key == "var_unit_length") {
			if(data instanceof String) {
				lengthUnit = (String)data;
				return true;
			}
		}
		return false;
	}
	

	/*
	 * Specialize hasConnection method.
	 * 
	 */
	@Override
	public boolean hasConnection(ECDataUI data) {
		// The end links are checked before the base record, so a link set by weekConnection alone
		// counts as a connection.
		if(data != null) {
			if(data == con1 || data == con2) {
				return true;
			}
		}
		return super.hasConnection(data);
	}
	
	@Override 
	public boolean isLocked() {
		return false;
	}
	/*
	 * Wires are positioned by their points only.
	 */
	@Override
	public void setPositionAbsolute(float newX, float newY) {
		return;
	}
	
	
	@Override
	public boolean placeUIToTheBackByDefault() {
		return true;
	}
	
	@Override
	public boolean childLinkSelection() {
		return false;
	}
	
	@Override
	protected void removeFromConnectedList(ECDataUI data) {
		// After the base removal, clears every end that refers to data, both if it sits on both
		// ends, and resets its UID to -1.
		super.removeFromConnectedList(data);
		if(data == con1) {
			con1 = null;
			uidCon1 = -1l;
		}
		if(data == con2) {
			con2 = null;
			uidCon2 = -1l;
		}
	}
	
	@Override
	public boolean connectData(ECDataUI data) {
		if(data == null) {
			return false;
		}
		
		// sub type 2 is accepted only while fewer than 2 of type 8 are connected
		if(data.getSubType() == ECDataTypes.SUB_TYPE_CONTACT_POINT) {
			if(getNumberOfConnectedOfType(ECDataTypes.CONTACT) < 2) {
				return super.connectData(data);
			} else {
				return false;
			}
		}
		return super.connectData(data);
	}
	
	@Override
	public void fromXDO(BaseXDO xdo) {
		if(xdo == null) {
			return;
		}
		
		super.fromXDO(xdo);
		// Without an "ECConductor" child only the base state is loaded and the points, UIDs and
		// style stay unchanged; only UIDs are restored, not object links, which performConnection
		// rebuilds later.
		ECConductorXdo conduct = (ECConductorXdo)xdo.matchChildToString("ECConductor");
		if(conduct != null) {
			uidCon1 = conduct.getUIDCon1();
			uidCon2 = conduct.getUIDCon2();
			
			setPoints(conduct.getPoints());
			
			color = new Color(conduct.getColor());
			lineType = conduct.getLineType();
			
			patternID = conduct.getPatternID();
			length = conduct.getLengthNum();
			lengthUnit = conduct.getUnit();
		}
	}
	
	@Override
	public BaseXDO toXDO() {
		BaseXDO xdo = super.toXDO();
		
		// End UIDs are taken from the live object links, falling back to uidCon1/uidCon2 when a
		// link is not set, so an end known only by UID keeps its UID.
		ECConductorXdo conXdo = new ECConductorXdo();
		
		conXdo.setLineType(lineType);
		conXdo.setColor(color.getRGB());
		
		conXdo.setPoints(wire.getPoints());
		conXdo.setPatternID(patternID);
		
		if(con1 == null) {
			conXdo.setUIDCon1(uidCon1);
		} else {
			conXdo.setUIDCon1(con1.getUID());
		}
		
		if(con2 == null) {
			conXdo.setUIDCon2(uidCon2);
		} else {
			conXdo.setUIDCon2(con2.getUID());
		}
		
		conXdo.setLengthNum(length);
		conXdo.setUnit(lengthUnit);
		
		xdo.add(conXdo);
		return xdo;
	}
	
	@Override
	public float getCollisionX() {
		// The collision box is the bounds plus the UI offset, widened by 3 on each side, so a
		// width of 30 becomes 36.
		return position.x + getUIOffsetX() - 3;
	}
	
	@Override
	public float getCollisionY() {
		return position.y + getUIOffsetY() - 3;
	}
	
	@Override
	public float getCollisionWidth() {
		return size.width + 6;
	}
	
	@Override
	public float getCollisionHeight() {
		return size.height + 6;
	}
	
	@Override
	public void moveComponent(float x, float y) {
		// Translates every point in place; bounds and colliders follow only after the next
		// revalidate.
		List<FPoint> points = wire.getPoints();
		for(FPoint p : points) {
			p.set(p.x + x, p.y + y);
		}
	}
	
	@Override
	public float getPositionX() {
		// Position is reported as the first point, not the padded bounds origin.
		return getFirstPoint().getX();
	}
	
	@Override
	public float getPositionY() {
		return getFirstPoint().getY();
	}
	
	@Override
	public boolean recalculateConnections() {
		// true only while at least one component of subtype 1 is connected.
		if(getNumberOfConnectedOfSubType(ECDataTypes.SUB_TYPE_WIRE) == 0) {
			return false;
		}
		return true;
	}
	
	
	@Override
	public void revalidate() {
		// The base revalidate runs first, then the bounds and colliders are rebuilt from the
		// points.
		super.revalidate();
		recalcRect();
	}
	
	@Override
	public boolean canHaveGlassPane() {
		return false;
	}
	
	@Override
	public float getLabelLineX() {
		// Midpoint of the first segment, e.g. (0, 0) to (10, 4) gives x 5; with fewer than two
		// points the base value is used.
		List<FPoint> points = wire.getPoints();
		if(points.size() > 1) {
			FPoint p1 = points.get(0);
			FPoint p2 = points.get(1);
			return p1.x + (p2.x - p1.x) / 2;
		}
		return super.getLabelLineX();
	}

	@Override
	public float getLabelLineY() {
		List<FPoint> points = wire.getPoints();
		if(points.size() > 1) {
			FPoint p1 = points.get(0);
			FPoint p2 = points.get(1);
			return p1.y + (p2.y - p1.y) / 2;
		}
		return super.getLabelLineY();
	}
	

	@Override
	public void setPositionFromDrop(float x, float y) {
		// Both ends go to the drop point and both end colliders shrink to 1 by 1 there before the
		// bounds are rebuilt.
		setFirstPoint(x, y);
		setLastPoint(x, y);
	
		conCollider1.setRect(x, y, 1, 1);
		conCollider2.setRect(x, y, 1, 1);
		
		recalcRect();
	}
	
	
	@Override
	public int getPriorityColliderIndex() {
		return 1;
	}
	
	@Override
	public boolean showLabelByDefault() {
		return false;
	}

}

/*
 * Draws a two-point dimension marker and keeps its geometry, its label text and its saved state
 * consistent. The two endpoints live in a fixed two-element array whose FPoint objects are changed
 * in place. revalidate turns them into a line, an arrowhead at each end and two short guide ticks,
 * then takes the bounding rectangle and centres the component position on it. The shown length is
 * never derived from the points: it comes from setLength, a property update or saved data, and is
 * formatted with the unit into the description. The data is saved and restored as an ECMeasure
 * child on the XDO.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.io.xdo.ECMeasureXdo;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.FPoint;
import com.sparescripts.containers.draw.Shapes;
import com.sparescripts.draw.DNLine;
import com.sparescripts.draw.DNPolygon;
import com.sparescripts.draw.overlay.Collider;
import com.sparescripts.utils.GeneralUtils;
import com.sparescripts.utils.GeoUtils;

import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class ECCompMeasure extends ECDataUI {
	
	//decimal format used for the displayed length (at most two decimals)
	private static final DecimalFormat df;
	static {
		df = new DecimalFormat("0.##",DecimalFormatSymbols.getInstance(Locale.US)); 
	}
	
	private DNLine dnLine;
	private DNPolygon dnArrow1;
	private DNPolygon dnArrow2;
	private DNLine guide1;
	private DNLine guide2;
	/**
	 * Index 0 is the start and index 1 the end; the getters hand out these same live objects, so a
	 * caller that edits one moves the marker.
	 */
	private FPoint[] points;
	/**
	 * Bounding box of the two endpoints; it drives the collision getters and the centred position.
	 */
	private Rectangle rect;
	private String unit;
	private float length;

	public ECCompMeasure() {
		super(ECDataTypes.MEASURE, ECDataTypes.SUB_TYPE_LINE);
		dnLine = new DNLine();
		dnArrow1 = new DNPolygon(Shapes.arrow_small);
		dnArrow2 = new DNPolygon(Shapes.arrow_small);
		dnArrow1.setAnchor(0, 0);
		dnArrow2.setAnchor(0, 0);
		guide1 = new DNLine();
		guide2 = new DNLine();
		guide1.setStrokeSize(0.5f);
		guide2.setStrokeSize(0.5f);
		rect = new Rectangle();
		drawBorderLayer.addNote(dnLine);
		drawBorderLayer.addNote(dnArrow1);
		drawBorderLayer.addNote(dnArrow2);
		drawBorderLayer.addNote(guide1);
		drawBorderLayer.addNote(guide2);
		unit = "cm";
		length = 0;
		
		points = new FPoint[2];
		points[0] = new FPoint();
		points[1] = new FPoint();
	}
	
	public FPoint getLastPoint() {
		return points[1];
	}
	
	public FPoint getFirstPoint() {
		return points[0];
	}
	
	public void setFirstPoint(float x, float y) {
		points[0].set(x, y);
	}

	public void setLastPoint(float x, float y) {
		points[1].set(x,y);
	}
	
	public void setLine(float x1, float y1, float x2, float y2) {
		points[0].set(x1, y1);
		points[1].set(x2, y2);
	}

	public void moveFirstPoint(float dx, float dy) {
		points[0].set(points[0].x + dx, points[0].y + dy);
	}

	public void moveLastPoint(float dx, float dy) {
		points[1].set(points[1].x + dx, points[1].y + dy);
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public float getLength() {
		return length;
	}

	private void recalcRect() {
		// If no rectangle comes back, rect keeps its previous bounds rather than collapsing.
		Rectangle tempRect = GeoUtils.getRectangleFromPoints(points);
		if (tempRect != null) {
			rect.setBounds(tempRect);
		}
	}

	public void setLength(float length) {
		this.length = length;
		
		// For example, 7.126 with unit "cm" gives "7.13 cm" and 3.0 gives "3 cm"; Locale.US keeps
		// the decimal point a dot.
		setDescription(df.format(this.length) + " " + unit);
	}
	
	@Override
	public boolean requiredData() {
		return false;
	}

	@Override
	public BaseXDO toXDO() {
		BaseXDO xdo = super.toXDO();
		ECMeasureXdo child = new ECMeasureXdo();
		child.setPointX1(points[0].x);
		child.setPointY1(points[0].y);
		child.setPointX2(points[1].x);
		child.setPointY2(points[1].y);
		child.setUnit(unit);
		child.setLength(length);
		xdo.add(child);
		return xdo;
	}
	
	@Override
	public void updateData(ECDataUI data,boolean keepLabels) {
		super.updateData(data,keepLabels);
		if (data instanceof ECCompMeasure) {
			ECCompMeasure meas = (ECCompMeasure)data;
			// The coordinates are copied into this marker's own FPoints, so the copy never shares
			// point objects with the source.
			points[0].setX(meas.getFirstPoint().x);
			points[0].setY(meas.getFirstPoint().y);
			points[1].setX(meas.getLastPoint().x);
			points[1].setY(meas.getLastPoint().y);
			unit = meas.getUnit();
			// setLength is used rather than a plain assignment so that the description is rebuilt
			// with the unit just copied.
			setLength(meas.getLength());
		}
		
		List<ECDataUI> labels = getLabels();
		if (labels != null) {
			for (ECDataUI label : labels) {
				// Every label is cast to ECCompLabel, so a label of any other type throws
				// ClassCastException here.
				ECCompLabel l = (ECCompLabel)label;
				l.recalculate();
				l.revalidate();
			}
		}
	}

	@Override
	public void fromXDO(BaseXDO xdo) {
		super.fromXDO(xdo);
		ECMeasureXdo child = (ECMeasureXdo)xdo.matchChildToString("ECMeasure");
		if (child != null) {
			points[0].set(child.getPointX1().floatValue(),child.getPointY1().floatValue());
			points[1].set(child.getPointX2().floatValue(),child.getPointY2().floatValue());
			unit = child.getUnit();
			length = child.getLength();
		}
	}

	@Override
	public void revalidate() {
		
		// Labels are revalidated again at the end, after the centre has moved, so that they follow
		// the new position.
		revalLabels();
		
		dnLine.setStartPoint(points[0].x, points[0].y);
		dnLine.setEndPoint(points[1].x, points[1].y);
		dnArrow1.setPosition(points[0].x, points[0].y);
		dnArrow2.setPosition(points[1].x, points[1].y);
		// For a line from (0,0) to (100,0) the angle is 0, so the arrows turn +π/2 and -π/2 and
		// point in opposite directions.
		double angle = Math.atan2(points[1].y-points[0].y, points[1].x-points[0].x);
		setDescription(df.format(length) + " " + unit);
		
		dnArrow1.setRotation((float)(angle + Math.PI/2));
		dnArrow2.setRotation((float)(angle - Math.PI/2));
		
		double normal = angle + Math.PI/2;
		
		// Each guide starts 2 units past its endpoint along the line and 10 to one side, then runs
		// 20 along the normal; for (0,0)-(100,0) the guides run from (-2,-10) to (-2,10) and from
		// (102,-10) to (102,10).
		float g1x1 = points[0].x - 2f*(float)Math.cos(angle) + 10f*(float)Math.sin(angle);
		float g1y1 = points[0].y - 2f*(float)Math.sin(angle) - 10f*(float)Math.cos(angle);
		float g2x1 = points[1].x + 2f*(float)Math.cos(angle) + 10f*(float)Math.sin(angle);
		float g2y1 = points[1].y + 2f*(float)Math.sin(angle) - 10f*(float)Math.cos(angle);
		
		guide1.setStartPoint(g1x1, g1y1);
		guide2.setStartPoint(g2x1,g2y1);
		guide1.setEndPoint(g1x1 + 20f*(float)Math.cos(normal), g1y1 + 20f*(float)Math.sin(normal));
		guide2.setEndPoint(g2x1 + 20f*(float)Math.cos(normal), g2y1 + 20f*(float)Math.sin(normal));
		
		recalcRect();
		
		// The position is the rectangle centre; a rect of x=0, y=-5, width=100, height=10 gives
		// (50,0).
		position.set(rect.x + rect.width/2f, rect.y + rect.height/2f);
		
		revalLabels();
	}

	@Override
	public ECCompMeasure getCopy() {
		ECCompMeasure copy = new ECCompMeasure();
		copy.updateData(this);
		return copy;
	}

	/**
	 * Resize, rotate and move hooks do nothing; moving goes through setPositionAbsolute, which
	 * shifts the points instead.
	 */
	@Override
	protected void performResize(float offx, float offy) {
	}

	@Override
	protected void performRotate(float offa) {
	}
	
	@Override
	protected void performChangePosition(float dx, float dy) {
	}
	
	@Override
	public float getCollisionX() {
		return rect.x;
	}

	@Override
	public float getCollisionY() {
		return rect.y;
	}
	@Override
	public float getCollisionWidth() {
		return rect.width;
	}
	@Override
	public float getCollisionHeight() {
		return rect.height;
	}
	
	@Override 
	public void setPositionAbsolute(float x, float y) {
		// The offset is measured from the current centre, so it assumes revalidate has already set
		// position for the current points.
		float offx = x-position.x;
		float offy = y-position.y;
		
		points[0].set(points[0].x + offx, points[0].y + offy);
		points[1].set(points[1].x + offx, points[1].y + offy);
		
		revalidate();
	}
	
	@Override
	public Collider checkForCollision(double x, double y, double w, double h) {
		// A hit is an endpoint inside the query box, or the query corner (x,y) within 5 units of
		// the segment; w and h play no part in the line test.
		if (GeneralUtils.checkForCollitionPoint(points[0].x, points[0].y, x, y, w, h)) {
			return collider;
		}
		if (GeneralUtils.checkForCollitionPoint(points[1].x,points[1].y, x, y, w, h)) {
			return collider;
		}
		if (GeneralUtils.checkForCollitionPointAndLine((float)x,(float)y, points[0].x, points[0].y, points[1].x, points[1].y, 5.0)) {
			return collider;
		}
		
		return null;
	}
	
	@Override
	public boolean movingOnGrid() {
		return false;
	}

	@Override
	public boolean canBeMultiCopy() {
		return true;
	}
	
	@Override
	public int acceptsConnection(ECDataUI data) {
		// For type 100 the other component makes the decision; every other type, and null, gets 0.
		if (data != null) {
			if (data.getType() == ECDataTypes.LABEL) {
				return data.acceptsConnection(this);
			}
		}
		return 0;
	}
	
	@Override
	public void getDisplayableProperties(LinkedHashMap<String,Object> result) {
		if (result != null) {
			result.put("var_num_length_change", length);
			result.put("var_unit_length_change", unit);
		}
	}

	@Override
	protected boolean performUpdateWithValue(String key, Object value) {
		// A length must arrive as a Float, and a unit change calls setLength again to rebuild the
		// description; other keys and wrong value types go to the superclass.
		if ("var_num_length_change".equals(key)) {
			if (value instanceof Float) {
				setLength((float)value);
				return true;
			}
		}
		else if ("var_unit_length_change".equals(key)) {
			if (value instanceof String) {
				unit = (String)value;
				setLength(length);
				return true;
			}
		}
		return super.performUpdateWithValue(key, value);
	}
}

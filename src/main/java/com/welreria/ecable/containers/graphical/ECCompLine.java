/*
 * Keeps a line as two end points measured from the component's position, and derives everything
 * else from them. Every setter ends in recalculateRect, which rebuilds the bounding rectangle, the
 * top-left position, the component size, the DNLine bounding box and the rotation angle. The
 * box-based resize, rotate and move hooks do nothing, so size and angle changes are made by moving
 * the second point instead. revalidate copies the points, colour and stroke onto the DNLine
 * registered in the constructor, collision tests add position to the points, and serialisation
 * stores the points in an ECLine child beside GraphicalData.
 */
package com.welreria.ecable.containers.graphical;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.io.xdo.shapes.ECLineXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.BoundingBox;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNLine;
import com.sparescripts.draw.overlay.Collider;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;
import com.sparescripts.utils.GeoUtils;
import com.sparescripts.utils.SSResources;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/*
 * Component representing a line containing the Extended Cable data
 */
public class ECCompLine extends ECShapeUI {

	/**
	 * Field initialisers run after super(110) returns and before the body, so dnLine already
	 * exists when it is added to the border layer; later updates change this same instance.
	 */
	public ECCompLine() {
		super(ECDataTypes.LINE);
		drawBorderLayer.addNote(dnLine);
	}

	// Data relative to the UI
	private DNLine dnLine = new DNLine();
	/**
	 * End points relative to position; setters copy values into these instances with set rather
	 * than replacing them.
	 */
	private FPoint point1 = new FPoint();
	private FPoint point2 = new FPoint();
	/**
	 * Bounding rectangle of the two points, rebuilt by recalculateRect; it stays null until the
	 * first recalculation, which is why the offset and collision getters fall back to 0.
	 */
	private Rectangle rect = null;
	private float length = 0;

	/**
	 * Returns the live point, not a copy; changing it directly skips recalculateRect, leaving
	 * rect, size and rotation stale until another setter runs.
	 */
	public FPoint getStartPoint() {
		return point1;
	}

	public FPoint getEndPoint() {
		return point2;
	}

	/**
	 * A null point keeps the old coordinates but still triggers a recalculation.
	 */
	public void setStartPoint(FPoint pt) {
		if (pt != null)
			this.point1.set(pt);
		recalculateRect();
	}

	public void setEndPoint(FPoint pt) {
		if (pt != null)
			this.point2.set(pt);
		recalculateRect();
	}

	/**
	 * Both points are set before a single recalculation, so the rectangle and angle are never
	 * derived from a half-updated line.
	 */
	public void setLine(float x1, float y1, float x2, float y2) {
		point1.set(x1, y1);
		point2.set(x2, y2);

		recalculateRect();
	}

	/**
	 * tlPosition is position shifted by the rectangle origin, and rotation is the angle from
	 * point1 to point2, e.g. (0,0) to (10,10) gives atan2(10,10) ≈ 0.785 rad, while (10,0) to
	 * (0,10) gives atan2(10,-10) ≈ 2.356 rad.
	 */
	private void recalculateRect() {
        // We recalculate the rect
		rect = GeoUtils.getRectangleFromPoints(new FPoint[]{point1, point2});
        // We translate the UI rectangle to the position.
		tlPosition.set((position.x + rect.x), (position.y + (rect.y)));
        // We set the size of the rect with the size of the component.
		setSize(rect.width, rect.height);
        // We update the dnLine bounding box
		dnLine.setBoundingBox(rect.width, rect.height);
        // We set the rotation of the line to fit between the points.
		rotation = (float) Math.atan2((point2.y - point1.y), (point2.x - point1.x));
	}

	/*
	 * This method is called when the line is first drawn. If the points start at 100,100, it will be put in 0,0
	 * so it can be rotated.
	 */
	private void recalculateLinePointsToFitRect() {
        // Offsets are the smaller x and smaller y of the two points, e.g. position (0,0) with
        // points (100,100) and (150,80) gives xOff 100 and yOff 80.
        float xOff = point1.x;
        float yOff = point1.y;
        if (point2.x < xOff)
            xOff = point2.x;
        if (point2.y < yOff)
            yOff = point2.y;

        // Position takes the offset before the points lose it, so position plus point stays the
        // same on screen; in the example, position becomes (100,80) and the points (0,20) and
        // (50,0).
        setPosition(position.x + xOff, position.y + yOff);
        point1.set(point1.x - xOff, point1.y - yOff);
        point2.set(point2.x - xOff, point2.y - yOff);

        recalculateRect();
    }
	
	/**
	 * Keeps point1 and the current direction and moves point2 along it, e.g. (0,0) to (3,4) with
	 * newLength 10 gives point2 (6,8); with both points equal, atan2(0,0) is 0, so the line is
	 * laid out along the positive x axis.
	 */
	public void setLength(float newLength) {
		float angle = (float) Math.atan2((point2.y - point1.y), (point2.x - point1.x));
		point2.x = (point1.x + newLength * (float) Math.cos(angle));
		point2.y = (point1.y + newLength * (float) Math.sin(angle));
		length = newLength;
		recalculateRect();
	}

	/*
	 * We redefine the rotation of the component so it changes the points trying to mantain the same length. This is
	 * important as we are producing a rectangle algorithm around the line that does not change the line size, only
	 * flip or rotate the original line.
	 */
	public void setLineRotation(float rotation) {
		// Keeps the current length and moves point2 around point1 to the given angle in radians,
		// e.g. (0,0) to (3,4) has length 5, and rotation 0 puts point2 at (5,0).
		float length = (float) GeoUtils.calcHypotenuse(point1.x, point1.y, point2.x, point2.y);
		point2.x = (point1.x + length * (float) Math.cos(rotation));
		point2.y = (point1.y + length * (float) Math.sin(rotation));
		recalculateRect();
	}

	/**
	 * In this class the rotation field is written only by recalculateRect, so the angle always
	 * follows the points.
	 */
	@Override
	public void setRotation(float rotation) {
		//Do nothing these is the line the one that needs to be rotated.
	}

	/**
	 * Null input returns false at once; the size branch treats the box as deltas added to point1,
	 * e.g. point1 (10,10) with a 30×20 box puts point2 at (40,30).
	 */
	@Override
	public boolean setDataWithKey(Object object, String key) {
		if (object == null)
			return false;

		if (key == "size") {
			if (object instanceof BoundingBox) {
				BoundingBox bb = (BoundingBox) object;
				//we use the bb values as to how much to add to the new line.
				setLine(point1.x, point1.y, point1.x + bb.width, point1.y + bb.height);
				return true;
			}
		} else if (key == "width") {
			if (object instanceof Float) {
				// The point with the smaller x stays put and the other is placed newWidth to its
				// right, e.g. point1 (50,0), point2 (10,0), width 20 moves point1 to (30,0).
				float newWidth = (Float) object;
				//TODO Must care if the line is horizontal, vertical, or inclined!!!!
				if (point1.x < point2.x) {
					setLine(point1.x, point1.y, point1.x + newWidth, point2.y);
				} else {
					setLine(point2.x + newWidth, point1.y, point2.x, point2.y);
				}
				return true;
			}
		} else if (key == "height") {
			if (object instanceof Float) {
				// The point with the smaller y stays put and the other is placed newHeigth below
				// it.
				float newHeigth = (Float) object;
				//TODO Must care if the line is horizontal, vertical, or inclined!!!
				if (point1.y < point2.y) {
					setLine(point1.x, point1.y, point2.x, point1.y + newHeigth);
				} else {
					setLine(point1.x, point2.y + newHeigth, point2.x, point2.y);
				}
				return true;
			}
		} else if (key == "rotation") {
			if (object instanceof Float) {
				float newRotation = (Float) object;
				setLineRotation(newRotation);
			}
		}

		// Keys not handled above, and the rotation key after the line has been turned, are passed
		// on to the parent.
		return super.setDataWithKey(object, key);
	}
	
	/**
	 * Swapping the x values mirrors the line inside the same rectangle, e.g. (0,0)-(10,5) becomes
	 * (10,0)-(0,5) and the angle goes from atan2(5,10) to atan2(5,-10).
	 */
	@Override
	protected void performedFlip() {
		float x = point1.x;
		point1.setX(point2.x);
		point2.setX(x);
		recalculateRect();
	}

	/**
	 * Swapping the y values mirrors the line top to bottom inside the same rectangle.
	 */
	@Override
	protected void performedFlipVertical() {
		float y = point1.y;
		point1.setY(point2.y);
		point2.setY(y);
		recalculateRect();
	}

	/**
	 * Runs when drawing ends: the rectangle is rebuilt from the drawn points, then the points are
	 * shifted so their smallest coordinates become zero and that shift moves into position.
	 */
	@Override
	public void finishDraw() {
		recalculateRect();
		recalculateLinePointsToFitRect();
	}

	@Override
	protected List<FPoint> getPointList() {
		// A fresh list, but it holds the live points, so editing an entry changes the line without
		// a recalculation.
		List<FPoint> list = new ArrayList<FPoint>();
		list.add(point1);
		list.add(point2);
		return list;
	}
	
	@Override
	public float getUIOffsetX() {
		if (rect == null)
			return 0;
		return rect.x;
	}

	@Override
	public float getUIOffsetY() {
		if (rect == null)
			return 0;
		return rect.y;
	}

	/**
	 * Collision box in parent coordinates: position plus the rectangle origin.
	 */
	@Override
	public float getCollisionX() {
		if (rect == null)
			return 0;
		return position.x + rect.x; 
	}

	@Override
	public float getCollisionY() {
		if (rect == null)
			return 0;

		return position.y + rect.y; 
	}

	@Override
	public float getCollisionWidth() {
		if (rect == null)
			return 0;
		
		return rect.width;
	}

	@Override
	public float getCollisionHeight() {
		if (rect == null)
			return 0;

		return rect.height;
	}

	@Override
	public void revalidate() {
		//*************************************
		//DRAW NOTE FILTERS BEGIN
		//*************************************
		dnLine.setStartPoint(point1.x, point1.y);
		dnLine.setEndPoint(point2.x, point2.y);
		dnLine.setColor(shapeData.getStrokeColor());
		// Length is recomputed from the current points with Pythagoras, e.g. (0,0) to (3,4) gives
		// 5.
		length = (float) Math.sqrt(Math.pow(point2.x - point1.x, 2.0) + Math.pow(point2.y - point1.y, 2.0));
		StrokeEntry se = SSResources.getStrokeWithID(shapeData.getLinePatternID());
		// An unknown line pattern ID falls back to the plain STROKE_LINE.
		if (se == null)
			se = SSResources.STROKE_LINE;
		dnLine.setStroke(se.getStroke());
		//*************************************
		//DRAW NOTE FILTERS END
		//*************************************
	}
	
	@Override
	public int getResizeableType() {
		return 0;
	}

	@Override
	protected void performResize(float newWidth, float newHeight) {
		//Do nothing as this is not resizeable by modifing the bounding box.
	}

	@Override
	protected void performRotate(float newRotation) {
		//Do nothing as this is not rotatable by drawing a bounding box arround but rotating a line.
	}

	@Override
	protected void performChangePosition(float newX, float newY) {
		//Do nothing as we use the standard translation.
	}

	@Override
	public Collider checkForCollision(double x, double y, double width, double height) {
		// Hit tolerance is 1.5 times the stroke thickness with a floor of 5, e.g. thickness 2
		// gives 3, raised to 5, while thickness 6 gives 9.
		float distance = shapeData.getStrokeThickness() * 1.5f;
        if (distance < 5) {
            distance = 5;
        }

        // End points are tested against the whole query box first; the segment test that follows
        // uses only the query's x and y with the tolerance.
        if(GeneralUtils.checkForCollitionPoint((point1.x+position.x),(point1.y+position.y),x,y,width,height)) {
            return this.collider;
        }
        if(GeneralUtils.checkForCollitionPoint((point2.x+position.x),(point2.y+position.y),x,y,width,height)) {
            return this.collider;
        }

        if(GeneralUtils.checkForCollitionPointAndLine((float)x, (float)y, (point1.x+position.x), (point1.y+position.y), (point2.x+position.x), (point2.y+position.y), distance)) {
            return this.collider;
        }

        return null;
	}

	@Override
	public void bundleUIData(Bundle objects) {
		if(objects==null)
			return;
		// The same keys as getDisplayableProperties, with the live tlPosition and size objects
		// rather than copies.
		objects.put("var_color", shapeData.getBackColor());
		objects.put("text_stroke_color", shapeData.getStrokeColor());
		objects.put("position", tlPosition);
		objects.put("size", size);
		objects.put("rotation", rotation);
	}

	@Override
	public void getDisplayableProperties(LinkedHashMap<String, Object> objects) {
		if(objects==null)
			return;
		objects.put("var_color", shapeData.getBackColor());
		objects.put("text_stroke_color", shapeData.getStrokeColor());
		objects.put("position", tlPosition);
		objects.put("size", size);
		objects.put("rotation", rotation);
	}

	//******************************************************************
	//DATA METHODS BEGIN
	//******************************************************************
	@Override
	public void fromXDO(BaseXDO data) {
		// Points are read first, then the graphical data, and only then is the rectangle rebuilt;
		// without an ECLine child the points keep their current values.
		super.fromXDO(data);
		ECLineXdo xdo = (ECLineXdo)data.matchChildToString("ECLine");
		if(xdo != null) {
			point1.set(xdo.getXPoint1().floatValue(), xdo.getYPoint1().floatValue());
			point2.set(xdo.getXPoint2().floatValue(), xdo.getYPoint2().floatValue());
		}
		shapeData.fromXDO(data.matchChildToString("GraphicalData"));
		recalculateRect();
	}

	@Override
	public BaseXDO toXDO() {
		// Children are added in the order parent data, ECLine points, GraphicalData.
		BaseXDO ret = super.toXDO();
		ECLineXdo xdo = new ECLineXdo();
		xdo.setXPoint1(point1.x);
		xdo.setYPoint1(point1.y);
		xdo.setXPoint2(point2.x);
		xdo.setYPoint2(point2.y);
		ret.add(xdo);
		ret.add(shapeData.toXDO());
		return ret;
	}

	@Override
	public void updateData(ECDataUI data, boolean allData) {
		super.updateData(data, allData);
		if(data instanceof ECCompLine comp) {
			// setLine copies the other line's coordinates into this instance's own points, so the
			// two lines share no FPoint objects.
			setLine(comp.getStartPoint().x, comp.getStartPoint().y, comp.getEndPoint().x, comp.getEndPoint().y);
		}
	}

	@Override
	public ECDataUI getCopy() {
		// A new line is built and then takes this line's data through updateData.
		ECCompLine comp = new ECCompLine();
		comp.updateData(this);
		return comp; 
	}
	//******************************************************************
	//DATA METHODS END
	//******************************************************************
	
	@Override
	public Cursor getDrawCursor() {
		return ECResources.getInstance().CURSOR_DRAW_LINE;
	}

}

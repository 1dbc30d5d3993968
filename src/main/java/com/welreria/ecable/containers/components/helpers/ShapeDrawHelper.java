/*
 * Drives the interactive drawing of one shape at a time. initializeShape creates the shape from a
 * type string, and setShapePosition records the press point and marks drawing as unfinished.
 * setShapeEndPoint then reshapes the shape as the pointer moves, in a way that depends on its
 * type. Polygons also take clickAtPoint vertices and keep a trailing vertex that follows the
 * pointer, which finishDraw removes before closing the polygon. resizeShape reuses the same
 * scratch rectangle for shapes that already exist.
 */
package com.welreria.ecable.containers.components.helpers;

import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.graphical.ECCompArc;
import com.welreria.ecable.containers.graphical.ECCompEllipse;
import com.welreria.ecable.containers.graphical.ECCompEllipticalArc;
import com.welreria.ecable.containers.graphical.ECCompHexagon;
import com.welreria.ecable.containers.graphical.ECCompLine;
import com.welreria.ecable.containers.graphical.ECCompOctagon;
import com.welreria.ecable.containers.graphical.ECCompPentagon;
import com.welreria.ecable.containers.graphical.ECCompPolygon;
import com.welreria.ecable.containers.graphical.ECCompRectangle;
import com.welreria.ecable.containers.graphical.ECCompTriangle;
import com.welreria.ecable.containers.graphical.ECShapeUI;
import com.shared.components.grid.GridCalculator;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNRect;
import com.sparescripts.draw.DrawUtils;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

public class ShapeDrawHelper {
	private ECShapeUI shape = null;
	/**
	 * A scratch rectangle that setShapeEndPoint and resizeShape overwrite on every call. Read it
	 * only right after filling it.
	 */
	private DNRect placeHolder = new DNRect();
	private FPoint initialPoint = new FPoint();
	/**
	 * This is true before any drawing starts and after finishDraw, and false from setShapePosition
	 * onwards.
	 */
	private boolean finished = true;
	
	public ECShapeUI initializeShape(String uid) {
		// The previous shape is replaced. An unrecognised type gives null, after which most
		// methods here do nothing.
		shape = buildShapeGlassComponent(uid);
		return shape;
	}

	
	public void setShapePosition(float x, float y) {
		if(shape != null) {
			shape.setTopLeftPosition(x, y);
			// The press point is kept as the fixed corner for arcs and box shapes in
			// setShapeEndPoint.
			initialPoint.set(x, y);
			finished = false;
			if(shape instanceof ECCompPolygon) {
				ECCompPolygon ecPolygon = (ECCompPolygon) shape;
				// A polygon sits at the origin and stores its vertices in absolute coordinates. It
				// starts with two points at the press location: a fixed first vertex and a second
				// one that setShapeEndPoint moves with the pointer.
				ecPolygon.setTopLeftPosition(0f, 0f);
				List<FPoint> lst = new ArrayList<FPoint>();
				FPoint point = new FPoint(x, y);
				lst.add(point);
				lst.add(new FPoint(x, y));
				ecPolygon.setPoints(lst);
			}
		}
	}
	
	public void setShapeSize(float x, float y) {
		if(shape != null) {
			shape.setSize(x, y);
		}
	}
	
	public void clickAtPoint(float x, float y, GridCalculator gridCalculator) {
		// Only polygons react to clicks, and each click adds a vertex.
		if(shape instanceof ECCompPolygon) {
			ECCompPolygon ecPolygon = (ECCompPolygon) shape;
			ecPolygon.addPoint(x, y);
		}
	}
	
	public void finishDraw() {
		if(this.shape == null) return;
		if(shape instanceof ECCompPolygon) {
			ECCompPolygon ecPolygon = (ECCompPolygon) shape;
			// This drops the trailing vertex that followed the pointer, so only the clicked
			// vertices remain when the polygon is closed.
			ecPolygon.removeLastPoint();
			ecPolygon.setClosePolygon(true);
		}
		this.shape.finishDraw();
		this.shape.revalidate();
		finished = true;
	}
	
	public void setShapeEndPoint(float x, float y, GridCalculator gridCalculator) {
		if(this.shape == null) return;
		if(shape instanceof ECCompLine) {
			ECCompLine ecline = (ECCompLine)shape;
			// The line starts at the shape's own position, so the end point is made relative. With
			// the position at (10, 20) and the pointer at (40, 60), the line runs from (0, 0) to
			// (30, 40).
			ecline.setLine(0f, 0f, x - ecline.getPositionX(), y - ecline.getPositionY());
		}
		else if(shape instanceof ECCompArc) {
			ECCompArc arc = (ECCompArc)shape;
			// The arc's diameter runs from the press point to the current point. Both are made
			// relative to the arc's position and passed through the grid transform.
			arc.setArcFromDiameter(
					gridCalculator.transformX(initialPoint.x - arc.getPositionX()),
					gridCalculator.transformY(initialPoint.y - arc.getPositionY()),
					gridCalculator.transformX(x - arc.getPositionX()),
					gridCalculator.transformY(y - arc.getPositionY())
					);
		}
		else if(shape instanceof ECCompPolygon) {
			ECCompPolygon ecPolygon = (ECCompPolygon)shape;
			ecPolygon.setLastPoint(x, y);
			ecPolygon.revalidate();
		}
		else {
			// The box spans the transformed press point and current point. The shape is positioned
			// at the box centre: a placeholder at (10, 30) sized 40×20 gives (30, 40).
			DrawUtils.convertToPositiveCoords(
					gridCalculator.transformX(x),
					gridCalculator.transformY(y),
					gridCalculator.transformX(initialPoint.x),
					gridCalculator.transformY(initialPoint.y),
					placeHolder
					);
			this.shape.setPosition(placeHolder.getPosition().x + (placeHolder.getBoundingBox().width / 2f),
					placeHolder.getPosition().y + (placeHolder.getBoundingBox().height / 2f));
			this.shape.setSize(placeHolder.getBoundingBox().width, placeHolder.getBoundingBox().height);
		}
		this.shape.revalidate();
	}
	
	public void resizeShape(ECShapeUI shape, float initialX, float initialY, float diffWidth, float diffHeight) {
		if(shape == null) return;
		// The new box spans the initial corner and that corner moved by the difference. With an
		// initial (0, 0) and differences (-20, 10), the points are (-20, 10) and (0, 0).
		DrawUtils.convertToPositiveCoords(
				initialX + diffWidth, 
				initialY + diffHeight,
				initialX,
				initialY,
				placeHolder
		);
		shape.setPosition(
				placeHolder.getPosition().x + (placeHolder.getBoundingBox().width / 2f),
				placeHolder.getPosition().y + (placeHolder.getBoundingBox().height / 2f)
				);
		
		if(shape instanceof ECCompPolygon) {
			ECCompPolygon poly = (ECCompPolygon)shape;
			// A polygon is sized through resize rather than setSize.
			poly.resize(placeHolder.getBoundingBox().width, placeHolder.getBoundingBox().height);
		}
		else {
			shape.setSize(placeHolder.getBoundingBox().width, placeHolder.getBoundingBox().height);
		}
		shape.revalidate();
	}
	
	/**
	 * Any type string that matches none of the branches returns null.
	 */
	public ECShapeUI buildShapeGlassComponent(String uid) {
		if("arc".equals(uid)) {
			return buildArcGlass();
		}
		else if("line".equals(uid)) {
			return buildLineGlass();
		}
		else if("polygon".equals(uid)) {
			return buildPolygonGlass();
		}
		else if("rectangle".equals(uid)) {
			return new ECCompRectangle();
		}
		else if("oval".equals(uid)) {
			return new ECCompEllipse();
		}
		else if("triangle".equals(uid)) {
			return new ECCompTriangle();
		}
		else if("pentagon".equals(uid)) {
			return new ECCompPentagon();
		}
		else if("hexagon".equals(uid)) {
			return new ECCompHexagon();
		}
		else if("octagon".equals(uid)) {
			return new ECCompOctagon();
		}
		else if("arc_elliptical".equals(uid)) {
			return new ECCompEllipticalArc();
		}
		
		return null;
	}
	
	public ECDataUI getShape() {
		return shape;
	}
	
	public boolean drawingFinished() {
		return finished;
	}
	
	public void clear() {
		// Only the shape reference is dropped. The finished flag and the press point keep their
		// values.
		shape = null;
	}
	
	public Cursor getCursor() {
		if(shape == null) return Cursor.getDefaultCursor();
		Cursor c = shape.getDrawCursor();
		// The default cursor is used when there is no shape or the shape supplies no cursor of its
		// own.
		return c == null ? Cursor.getDefaultCursor() : c;
	}
	
	private ECShapeUI buildArcGlass() {
		return new ECCompArc();
	}
	
	private ECShapeUI buildLineGlass() {
		return new ECCompLine();
	}
	
	private ECShapeUI buildPolygonGlass() {
		return new ECCompPolygon();
	}
	
	public boolean isActiveDraw() {
		if(shape instanceof ECCompPolygon) {
			ECCompPolygon poly = (ECCompPolygon)shape;
			// setShapePosition gives a polygon two points, so this is already true during the
			// first drag.
			return (poly.getPoints().size() > 1);
		}
		return false;
	}
	
	public boolean singleInstanceShape() {
		// Every shape except a polygon is complete after one press-and-drag. A polygon goes on
		// taking clicks until finishDraw.
		return !(shape instanceof ECCompPolygon);
	}
}

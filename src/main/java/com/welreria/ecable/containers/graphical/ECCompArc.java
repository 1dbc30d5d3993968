/*
 * Drawable arc defined by start, control and final points kept in this object's own FPoint
 * instances. Point changes come from the setters, setArc, setArcFromDiameter, setArcRotation, XDO
 * loading or updateData, and recalculateRect then derives the bounding rectangle, component size,
 * DNArc box and rotation from them. revalidate pushes the points and shapeData style into the
 * DNArc; base-class resize and rotation requests leave the points alone.
 */
package com.welreria.ecable.containers.graphical;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.io.xdo.shapes.ECArcXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNArc;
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

public class ECCompArc extends ECShapeUI{
	/**
	 * Point fields are never reassigned, only mutated, so references from the getters and
	 * getPointList always reflect the current geometry.
	 */
	private FPoint startPoint = new FPoint();
	private FPoint controlPoint = new FPoint();
	private FPoint finalPoint = new FPoint();
	private DNArc dnBack = new DNArc();
	/**
	 * Bounds of the three points relative to position; null until recalculateRect first runs, and
	 * the offset and collision getters return 0 meanwhile.
	 */
	private Rectangle rect = null;

	public ECCompArc(){
		super(ECDataTypes.ARC);
		dnBack.setFill(false);
		drawBorderLayer.addNote(dnBack);
		dnBack.setAnchor(0.5f, 0.5f);
	}

	// ----------------------------------------------------------
	// Arc specific
	// ----------------------------------------------------------
	public FPoint getControlPoint() { return controlPoint; }
	public FPoint getFinalPoint() { return finalPoint; }
	public FPoint getStartPoint() { return startPoint; }

	/**
	 * Setters write into the existing points, ignore null and do not rebuild the rectangle.
	 */
	public void setControlPoint(FPoint controlPoint) { if(controlPoint != null) this.controlPoint.set(controlPoint); }
	public void setFinalPoint(FPoint finalPoint) { if(finalPoint != null) this.finalPoint.set(finalPoint); }
	public void setStartPoint(FPoint startPoint) { if(startPoint != null) this.startPoint.set(startPoint); }

	public void setArc(float startX, float startY, float controlX, float controlY, float finalX, float finalY){
		// Leaves rectangle, size and rotation stale until recalculateRect runs, for example from
		// finishDraw.
		setArc(startX, startY, controlX, controlY, finalX, finalY, false);
	}

	public void setArc(float startX, float startY, float controlX, float controlY, float finalX, float finalY, boolean recalculateRect){
		this.controlPoint.set(controlX, controlY);
		this.finalPoint.set(finalX, finalY);
		this.startPoint.set(startX, startY);
		if(recalculateRect) recalculateRect();
	}

	// Start and end at diameter points of the oval, control point placed a quarter turn along the circumference defined by the diameter
	public void setArcFromDiameter(float startX, float startY, float finalX, float finalY){
		// Start (0,0) and final (10,0) give angle 0, centre (5,0), diameter 10 and control (5,-5);
		// the rectangle is not rebuilt here.
		double angle = Math.atan2(finalY - startY, finalX - startX);
		float centerX = startX + (finalX - startX)/2.0f;
		float centerY = startY + (finalY - startY)/2.0f;

		double diameter = Math.sqrt(Math.pow(finalX - startX, 2) + Math.pow(finalY - startY, 2));
		this.controlPoint.set((float)(centerX + (diameter/2.0f * Math.cos(angle - (Math.PI/2)))), (float)(centerY + (diameter/2.0f * Math.sin(angle - (Math.PI/2)))));
		this.finalPoint.set(finalX, finalY);
		this.startPoint.set(startX, startY);
	}

	/*
	 * non drawable rotation
	 */
	public void setArcRotation(float rot){
		// rotation is refreshed from the points first, so both points turn by rot minus it about
		// startPoint: a current 0.5 and rot 1.0 turn them 0.5 rad. Both calls see the same old
		// value because the field only changes again in recalculateRect.
		recalculateRotation();
		rotatePointAroundStartPoint(controlPoint, rot, rotation);
		rotatePointAroundStartPoint(finalPoint, rot, rotation);
		recalculateRect();
	}

	private void rotatePointAroundStartPoint(FPoint point, float angle, float oldRotation) {
		if(point == null) return;
		// Distance and angle from startPoint plus the angle difference give the new position;
		// (10,0) about (0,0) by pi/2 lands near (0,10).
		float length = (float) GeoUtils.calcHypotenuse(startPoint.x, startPoint.y, point.x, point.y);
		float currentAngle = (float) Math.atan2(point.y - startPoint.y, point.x - startPoint.x);
		float newAngle = (angle - oldRotation);

		point.x = startPoint.x + (length) * (float) Math.cos(currentAngle + newAngle);
		point.y = startPoint.y + (length) * (float) Math.sin(currentAngle + newAngle);
	}

	private void recalculateRotation(){
		// Angle of (final minus control minus start): start (0,0), control (5,-5), final (10,0)
		// gives (5,5), so pi/4.
		float x = finalPoint.x - controlPoint.x;
		float y = finalPoint.y - controlPoint.y;
		float startDx = x - startPoint.x;
		float startDy = y - startPoint.y;
		float angle = (float) Math.atan2(startDy, startDx);

		rotation = angle;
	}

	// Ignore rotation set on base class, it needs to be set on the points demension of the arc
	@Override
	public void setRotation(float rotation){

	}

	@Override
	protected void performedFlip(){
		// Mirrors each live point about the rectangle's horizontal centre, so rect must already exist;
		// x 0 and width 20 map x 4 to 16.
		float cntr = rect.x + rect.width/2.0f;
		List<FPoint> pointList = getPointList();
		if(pointList != null){
			for(FPoint cur : pointList){
				cur.setX(cntr + (cntr - cur.x));
			}
		}
		recalculateRect();
	}

	@Override
	protected void performedFlipVertical(){
		// Same mirroring on y about the rectangle's vertical centre.
		float cntr = rect.y + rect.height/2.0f;
		List<FPoint> pointList = getPointList();
		if(pointList != null){
			for(FPoint cur : pointList){
				cur.setY(cntr + (cntr - cur.y));
			}
		}
		recalculateRect();
	}

	private void recalculateRect(){
		// Size follows the point bounds and the DNArc box is twice them; rotation is rederived
		// last, so every geometry change must end here for these to stay consistent.
		rect = GeoUtils.getRectangleFromPoints(new FPoint[]{startPoint, controlPoint, finalPoint});
		setSize(rect.width, rect.height);
		dnBack.setBoundingBox(rect.width * 2, rect.height * 2);

		recalculateRotation();
	}

	@Override
	public Collider checkForCollision(double rectX, double rectY, double rectWidth, double rectHeight) {
		// Overlap test against the point bounds shifted by position; a hit updates and returns the
		// shared collider, a miss returns null.
		if(GeneralUtils.checkForCollition(rectX, rectY, rectWidth, rectHeight, getCollisionX(), getCollisionY(), getCollisionWidth(), getCollisionHeight())){
			collider.setRect(getCollisionX(), getCollisionY(), getCollisionWidth(), getCollisionHeight());
			return collider;
		}
		return null;
	}

	@Override
	public void finishDraw() {
		// Rebuilds derived geometry once interactive drawing has moved the points.
		recalculateRect();
	}


	@Override
	protected List<FPoint> getPointList(){
		List<FPoint> points = new ArrayList<>();
		points.add(startPoint);
		points.add(controlPoint);
		points.add(finalPoint);

		return points;
	}

	/*
	 * ///////////////////////////////////////////////////////////
	 * ECDataUI Implementation
	 * ///////////////////////////////////////////////////////////
	 */

	@Override
	public float getUIOffsetX() {
		if(rect == null) return 0;
		return rect.x;
	}

	@Override
	public float getUIOffsetY() {
		if(rect == null) return 0;
		return rect.y;
	}

	@Override
	public float getCollisionX() {
		if(rect == null) return 0;
		return position.x + rect.x;
	}

	@Override
	public float getCollisionY() {
		if(rect == null) return 0;
		return position.y + rect.y;
	}

	@Override
	public float getCollisionWidth() {
		if(rect == null) return 0;
		return rect.width;
	}

	@Override
	public float getCollisionHeight() {
		if(rect == null) return 0;
		return rect.height;
	}

	@Override
	public void revalidate() {
		// DNArc.setArc takes start, final, control in that order. Fill is off for a fully
		// transparent back colour, and an unknown line pattern ID falls back to
		// SSResources.STROKE_LINE.
		dnBack.setArc(startPoint, finalPoint, controlPoint);
		dnBack.setColor(shapeData.getBackColor());
		dnBack.setStrokeColor(shapeData.getStrokeColor());
		dnBack.setFill(shapeData.getBackColor().getAlpha() == 0 ? false : true);
		StrokeEntry entry = SSResources.getStrokeWithID(shapeData.getLinePatternID());
		if(entry == null) entry = SSResources.STROKE_LINE;
		dnBack.setStroke(entry.getStroke());
	}

	@Override
	public void fromXDO(BaseXDO xdo) {
		super.fromXDO(xdo);

		// Base fields load first; without an ECArc child the points keep their values, and the
		// rectangle is rebuilt regardless after GraphicalData.
		ECArcXdo arc = (ECArcXdo) xdo.matchChildToString("ECArc");
		if(arc != null){
			controlPoint.set(arc.getControlX().floatValue(), arc.getControlY().floatValue());
			finalPoint.set(arc.getFinalX().floatValue(), arc.getFinalY().floatValue());
			startPoint.set(arc.getStartX().floatValue(), arc.getStartY().floatValue());
		}

		shapeData.fromXDO(xdo.matchChildToString("GraphicalData"));
		recalculateRect();
	}

	@Override
	public BaseXDO toXDO() {
		BaseXDO xdo = super.toXDO();

		ECArcXdo arc = new ECArcXdo();
		arc.setControlX(controlPoint.x);
		arc.setControlY(controlPoint.y);
		arc.setFinalX(finalPoint.x);
		arc.setFinalY(finalPoint.y);
		arc.setStartX(startPoint.x);
		arc.setStartY(startPoint.y);

		xdo.add(arc);
		xdo.add(shapeData.toXDO());

		return xdo;
	}

	@Override
	public void updateData(ECDataUI data, boolean copy){
		super.updateData(data, copy);

		// Points come only from another ECCompArc; other sources get the base update without a
		// rectangle rebuild.
		if(data instanceof ECCompArc){
			ECCompArc arc = (ECCompArc) data;
			controlPoint.set(arc.getControlPoint());
			finalPoint.set(arc.getFinalPoint());
			startPoint.set(arc.getStartPoint());
			recalculateRect();
		}

	}

	/*
	 * ///////////////////////////////////////////////////////////
	 * ResizeableGlassPanel Implementation
	 * ///////////////////////////////////////////////////////////
	 */

	@Override
	protected void performResize(float width, float height){

	}

	@Override
	protected void performRotate(float rot){
		// Turns only the drawn note; the stored points are unaffected.
		dnBack.setRotation(rot);
	}

	@Override
	protected void performChangePosition(float x, float y){

	}


	/*
	 * ///////////////////////////////////////////////////////////
	 * ECDataUI Implementation
	 * ///////////////////////////////////////////////////////////
	 */


	@Override
	public boolean setDataWithKey(Object data, String key){
		// A Float rotation turns the points, and the key is still passed to the base class
		// afterwards.
		if(data == null) return false;

		if("rotation".equals(key)){
			if(data instanceof Float){
				setArcRotation((Float) data);
			}
		}
		return super.setDataWithKey(data, key);
	}

	@Override
	public void bundleUIData(Bundle bundle) {
		if(bundle == null) return;

		// add all items that we want to export to ui properties pannel here.
		bundle.put("var_color", shapeData.getBackColor());
		bundle.put("text_stroke_color", shapeData.getStrokeColor());
		bundle.put("position", tlPosition);
		bundle.put("size", size);
		bundle.put("var_stroke_type", shapeData.getLinePatternID());
		// rotation here is the value derived from the points, since setRotation is ignored.
		bundle.put("rotation", rotation);
	}

	@Override
	public void getDisplayableProperties(LinkedHashMap<String, Object> map) {
		if(map == null) return;

		// add all items that we want to export to ui properties pannel here.
		map.put("var_color", shapeData.getBackColor());
		map.put("text_stroke_color", shapeData.getStrokeColor());
		map.put("position", tlPosition);
		map.put("size", size);
		map.put("var_stroke_type", shapeData.getLinePatternID());
		// Same keys and values as bundleUIData.
		map.put("rotation", rotation);
	}

	@Override
	public ECDataUI getCopy() {
		ECCompArc arc = new ECCompArc();
		arc.updateData(this);

		return arc;
	}

	@Override
	public Cursor getDrawCursor() {
		return ECResources.getInstance().CURSOR_DRAW_ARC;
	}

}

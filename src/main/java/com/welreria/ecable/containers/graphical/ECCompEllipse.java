/*
 * Ellipse shape drawn by a DNCircle set as the component background and anchored at its centre, so
 * position means the centre point. revalidate pushes size, rotation, colours, flips and stroke
 * from the base state and shapeData into the circle, and the top-left overrides convert between
 * centre and corner.
 */
package com.welreria.ecable.containers.graphical;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.draw.DNCircle;
import com.sparescripts.draw.DrawNote;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.SSResources;

import java.awt.Cursor;

public class ECCompEllipse extends ECShapeUI{
	private DNCircle dnBack = new DNCircle();

	public ECCompEllipse(){
		super(ECDataTypes.ELLIPSE);
		dnBack.setAnchor(0.5f, 0.5f);
		setBackground(dnBack);
	}

	@Override
	protected void performedFlip(){
		// Only the horizontal flip is forwarded here; revalidate also applies the vertical flip.
		dnBack.setFlip(flip);
	}

	@Override
	public void fromXDO(BaseXDO xdo) {
		super.fromXDO(xdo);

		// Style lives in the GraphicalData child, which toXDO writes back next to the base fields.
		shapeData.fromXDO(xdo.matchChildToString("GraphicalData"));
	}

	@Override
	public BaseXDO toXDO() {
		BaseXDO xdo = super.toXDO();

		xdo.add(shapeData.toXDO());

		return xdo;
	}

	@Override
	public ECDataUI getCopy() {
		ECCompEllipse ellipse = new ECCompEllipse();
		ellipse.updateData(this);

		return ellipse;
	}

	@Override
	public void revalidate(){
		performResize(size.width, size.height);
		performRotate(rotation);
		dnBack.setColor(shapeData.getBackColor());
		dnBack.setStrokeColor(shapeData.getStrokeColor());
		// Fill is off for a fully transparent back colour, and an unknown line pattern ID falls
		// back to SSResources.STROKE_LINE.
		dnBack.setFill(shapeData.getBackColor().getAlpha() == 0 ? false : true);
		dnBack.setFlip(flip);
		dnBack.setFlipVertical(flipVertical);
		StrokeEntry entry = SSResources.getStrokeWithID(shapeData.getLinePatternID());
		if(entry == null) entry = SSResources.STROKE_LINE;
		dnBack.setStroke(entry.getStroke());
	}

	/*
	 * //////////////////////////////////////////////////////////////////////////////////
	 * Overrides for Resizeable Glass Panel
	 * //////////////////////////////////////////////////////////////////////////////////
	 */

	@Override
	public int getResizeableType(){
		return ResizeableGlassPanel.ACTIVE_ALL;
	}

	@Override
	protected void performResize(float width, float height){
		// Resizing only changes the circle's bounding box; position stays the centre.
		dnBack.setBoundingBox(width, height);
	}

	@Override
	protected void performRotate(float rot){
		dnBack.setRotation(rot);
	}

	@Override
	protected void performChangePosition(float x, float y){

	}

	/*
	 * //////////////////////////////////////////////////////////////////////////////////
	 * Overrides for ECShapeUI
	 * //////////////////////////////////////////////////////////////////////////////////
	 */
	@Override
	public DrawNote getDrawNote() {
		// The same circle serves as both the draw note and the stroke note.
		return dnBack;
	}

	@Override
	public boolean requiredData() {
		return false;
	}

	@Override
	public DrawNote getStrokeDrawNote(){
		return dnBack;
	}

	/*
	 * //////////////////////////////////////////////////////////////////////////////////
	 * Overrides for Border Class
	 * //////////////////////////////////////////////////////////////////////////////////
	 */

	@Override
	public float getTopLeftPositionX(){
		// Corner from centre: position (50,30) with size 20x10 gives top-left (40,25), and
		// setTopLeftPosition(40,25) maps back to (50,30).
		return position.x - size.width/2.0f;
	}

	@Override
	public float getTopLeftPositionY(){
		return position.y - size.height/2.0f;
	}

	@Override
	public void setTopLeftPosition(float x, float y){
		setPosition(x + size.width/2.0f, y + size.height/2.0f);
	}

	@Override
	public Cursor getDrawCursor() {
		return ECResources.getInstance().CURSOR_DRAW_OVAL;
	}

}

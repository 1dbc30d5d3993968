/*
 * Draws an octagon through a DNOctagon background note anchored at its centre, so position means
 * the shape's centre and the top-left getters and setter convert by half the size. revalidate
 * pushes size, rotation, colours, flips and stroke from the shared shape state onto the note, and
 * serialisation adds only the GraphicalData child.
 */
package com.welreria.ecable.containers.graphical;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.draw.DNOctagon;
import com.sparescripts.draw.DrawNote;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.SSResources;

import java.awt.Cursor;

/*
 * Component that represents a 8 sided polygon in the Graphical layout.
 */
public class ECCompOctagon extends ECShapeUI {

	public ECCompOctagon() {
		super(ECDataTypes.OCTAGON);
		// The anchor is set before the note is handed to setBackground, so every rotation pivots
		// on the middle of the bounding box.
		dnBack.setAnchor(0.5f,0.5f); //Make sure rotation point is in the center.
		setBackground(dnBack);
	}

	private DNOctagon dnBack = new DNOctagon();
	
	@Override
	public void fromXDO(BaseXDO data) {
		super.fromXDO(data);
		shapeData.fromXDO(data.matchChildToString("GraphicalData"));
	}

	@Override
	public BaseXDO toXDO() {
		BaseXDO ret = super.toXDO();
		ret.add(shapeData.toXDO());
		return ret;
	}

	@Override
	public ECDataUI getCopy() {
		ECCompOctagon temp = new ECCompOctagon();
		temp.updateData(this);
		return temp;
	}

	@Override
	protected void performedFlip() {
		dnBack.setFlip(flip);
	}
	
	@Override
	public void revalidate() {
		// The resize and rotate hooks are called directly, so the note's box and angle match the
		// current size and rotation on every revalidate.
		this.performResize(size.width, size.height);
		this.performRotate(rotation);
		dnBack.setColor(shapeData.getBackColor());
		dnBack.setStrokeColor(shapeData.getStrokeColor());
		// A fully transparent back colour (alpha 0) turns fill off, leaving only the outline.
		dnBack.setFill((shapeData.getBackColor().getAlpha() == 0)?false:true);
		dnBack.setFlip(flip);
		dnBack.setFlipVertical(flipVertical);

		StrokeEntry se = SSResources.getStrokeWithID(shapeData.getLinePatternID());
		// An unknown line pattern ID falls back to the plain STROKE_LINE.
		if (se == null)
			se = SSResources.STROKE_LINE;

		dnBack.setStroke(se.getStroke());
	}
	
	@Override
	protected void performResize(float newWidth, float newHeight) {
		dnBack.setBoundingBox(newWidth, newHeight);
	}

	@Override
	protected void performRotate(float newRadians) {
		dnBack.setRotation(newRadians);
	}

	@Override
	protected void performChangePosition(float newX, float newY) {
		//This method is not used in this drawNote.
	}

	@Override
	public DrawNote getDrawNote() {
		return dnBack;
	}

	@Override
	public DrawNote getStrokeDrawNote() {
		return dnBack;
	}

	@Override
	public float getTopLeftPositionX() {
		// Centre minus half the size, e.g. centre (100,100) with size 40×20 gives top-left x 80
		// and y 90.
		return position.x - (size.width / 2f);
	}

	@Override
	public float getTopLeftPositionY() {
		return position.y - (size.height / 2f);
	}

	/*
	 * The position is the center of the shape, so the top left point is shifted by half the size.
	 */
	@Override
	public void setTopLeftPosition(float x, float y) {
		// Reverses the getters, e.g. top-left (80,90) with size 40×20 sets position (100,100).
		setPosition(x + (size.width / 2f), y + (size.height / 2f));
	}
	
	@Override
	public Cursor getDrawCursor() {
		return ECResources.getInstance().CURSOR_DRAW_OCTAGON;
	}

	@Override
	public int getResizeableType() {
		return ResizeableGlassPanel.ACTIVE_ALL;
	}
}

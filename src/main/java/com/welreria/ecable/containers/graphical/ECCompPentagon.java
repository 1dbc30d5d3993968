/*
 * Draws a pentagon through a DNPentagon background note anchored at its centre, so position means
 * the shape's centre and top-left values are found by shifting half the size. revalidate copies
 * size, rotation, colours, flips and line pattern onto the note each time, and serialisation adds
 * only the GraphicalData child.
 */
package com.welreria.ecable.containers.graphical;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.draw.DNPentagon;
import com.sparescripts.draw.DrawNote;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.SSResources;

import java.awt.Cursor;

/*
 * Component that represents a 5 sided polygon in the Graphical layout.
 */
public class ECCompPentagon extends ECShapeUI {

	public ECCompPentagon() {
		super(ECDataTypes.PENTAGON);
		// The anchor is set before the note goes to setBackground, so rotation turns the pentagon
		// about its middle.
		dnBack.setAnchor(0.5f, 0.5f); //Make sure rotation point is in the center.
		setBackground(dnBack);
	}

	private DNPentagon dnBack = new DNPentagon();
	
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
		ECCompPentagon temp = new ECCompPentagon();
		temp.updateData(this);
		return temp;
	}

	@Override
	protected void performedFlip() {
		dnBack.setFlip(flip);
	}
	
	@Override
	public void revalidate() {
		// Size and rotation are re-applied through the hooks on every revalidate, so the note
		// follows the current component state.
		this.performResize(size.width, size.height);
		this.performRotate(rotation);
		dnBack.setColor(shapeData.getBackColor());
		dnBack.setStrokeColor(shapeData.getStrokeColor());
		// Fill is switched off when the back colour has alpha 0, so a transparent colour draws
		// just the outline.
		dnBack.setFill((shapeData.getBackColor().getAlpha() == 0)?false:true);
		dnBack.setFlip(flip);
		dnBack.setFlipVertical(flipVertical);
		// An unknown pattern ID falls back to STROKE_LINE.
		StrokeEntry se = SSResources.getStrokeWithID(shapeData.getLinePatternID());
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
		// Example: centre (60,40) with size 20×10 gives top-left (50,35).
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
		// Example: top-left (50,35) with size 20×10 sets the centre to (60,40).
		setPosition(x + (size.width / 2f), y + (size.height / 2f));
	}
	
	@Override
	public Cursor getDrawCursor() {
		return ECResources.getInstance().CURSOR_DRAW_PENTAGON;
	}

	@Override
	public int getResizeableType() {
		return ResizeableGlassPanel.ACTIVE_ALL;
	}
}

/*
 * Draws a ground symbol whose shape is picked by a string key, and keeps one internal attach-point
 * child at the component's position. setImage and fromXDO store the key. revalidate rebuilds the
 * drawn shape only while the reload flag is set, then clears the flag. toXDO writes the key back
 * out as an ECCompGroundXdo child.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.draw.ChassisGroundShape;
import com.welreria.ecable.draw.GroundShape;
import com.welreria.ecable.draw.SpecGroundShape;
import com.welreria.ecable.io.xdo.components.ECCompGroundXdo;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.draw.DrawNote;

import java.util.List;

public class ECCompGround extends ECDataUI {

	/**
	 * Shape note now in drawBorderLayer. It is kept so revalidate can remove it before adding a
	 * new one; without that, old shapes would pile up in the layer.
	 */
	private DrawNote dn = null;

	private String image = "";

	/**
	 * Starts true, so the first revalidate always builds a shape even if setImage was never
	 * called.
	 */
	boolean reload = true;

	public ECCompGround() {
		super(ECDataTypes.GROUND);
		setSize(18.0f, 18.0f);
	}

	/**
	 * A null key is ignored and the old key is kept. Any other value forces a rebuild, even if it
	 * equals the current key.
	 */
	public void setImage(String image) {
		if (image == null)
			return;

		this.image = image;

		reload = true;
	}

	@Override
	public boolean canBeMultiCopy() {
		return true;
	}

	@Override
	public void revalidate() {

		if (reload) {

			if (dn != null)
				drawBorderLayer.removeNote(dn);

			reload = false;

			// Any key other than these four, including the initial one, falls through to the plain
			// GroundShape.
			if (image.equals("chassis")) {
				dn = new ChassisGroundShape();
			} else if (image.equals("signal")) {
				dn = new SpecGroundShape("S");
			} else if (image.equals("digital")) {
				dn = new SpecGroundShape("D");
			} else if (image.equals("analog")) {
				dn = new SpecGroundShape("A");
			} else {
				dn = new GroundShape();
			}

			dn.setBoundingBox(18.0f, 18.0f);
			// An x of -9 centres the 18-wide shape on the component origin, matching getUIOffsetX.
			dn.setPosition(-9.0f, 0.0f);

			drawBorderLayer.addNote(dn);
		}

		super.revalidate();
	}

	@Override
	protected void performResize(float width, float height) {

	}

	@Override
	protected void performRotate(float degrees) {
	}

	@Override
	protected void performChangePosition(float x, float y) {
		// The child given internal ID 1 by setInternalAttachPoints is moved to the component's
		// position field. If that child is not present, nothing moves.
		ECDataUI ui = getFirstChildWithInternalID(1);

		if (ui != null)
			ui.setPositionAbsolute(position.x, position.y);
	}

	@Override
	public int getNumberOfInternalAttachPoints() {
		return 1;
	}

	@Override
	public void setInternalAttachPoints(List<ECDataUI> list) {

		if (list == null)
			return;

		// IDs start at 1 so the first child is the one performChangePosition looks up. Each
		// further entry gets the next number.
		int i = 1;
		for (ECDataUI data : list) {
			data.setInternalID(i);
			addChild(data);
			i++;
		}
	}

	@Override
	public float getUIOffsetX() {
		return -9.0f;
	}

	@Override
	public float getUIOffsetY() {
		return 0.0f;
	}

	@Override
	public boolean canHaveLabel() {
		return false;
	}

	@Override
	public void fromXDO(BaseXDO xdo) {

		if (xdo == null)
			return;

		super.fromXDO(xdo);

		// If there is no matching child, or it is some other type, the current image key stays
		// unchanged.
		Object child = xdo.matchChildToString("ECCompGround");

		if (child instanceof ECCompGroundXdo) {

			ECCompGroundXdo compXDO = (ECCompGroundXdo) child;

			image = compXDO.getImage();

			// map legacy image file names to symbol names
			if (image.equals("chassis gnd.svg"))
				image = "chassis";
			else if (image.equals("signal gnd.svg"))
				image = "signal";
			else if (image.equals("digital gnd.svg"))
				image = "digital";
		}
	}

	@Override
	public BaseXDO toXDO() {

		BaseXDO xdo = super.toXDO();

		ECCompGroundXdo compXDO = new ECCompGroundXdo();
		compXDO.setImage(image);

		xdo.add(compXDO);

		return xdo;
	}

	@Override
	public boolean requiredData() {
		return false;
	}

	@Override
	public ECDataUI getCopy() {
		// The key is set after updateData, so the copy keeps this key and rebuilds its shape on
		// its first revalidate.
		ECCompGround comp = new ECCompGround();
		comp.updateData(this);
		comp.setImage(image);
		return comp;
	}
}

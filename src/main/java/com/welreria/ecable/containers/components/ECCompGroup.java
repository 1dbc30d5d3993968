/*
 * Draws a named group frame: an unfilled dark-gray rectangle with a caption at its top-left. The
 * caption starts as "Group" and is replaced by the component's name on each revalidate. Hit
 * testing only matches the frame border and the caption, not the frame's inside.
 */
package com.welreria.ecable.containers.components;

import com.sparescripts.draw.DNRect;
import com.sparescripts.draw.DNText;
import com.sparescripts.draw.overlay.Collider;
import com.sparescripts.utils.GeneralUtils;
import com.welreria.ecable.constants.ECDataTypes;

import java.awt.Color;

public class ECCompGroup extends ECDataUI {

	private DNRect dnBack = new DNRect();

	private DNText dnText = new DNText();

	public ECCompGroup() {
		super(ECDataTypes.GROUP);

		drawBorderLayer.addNote(dnBack);
		drawBorderLayer.addNote(dnText);

		dnText.setAnchor(0, 0);
		dnText.setText("Group");
		dnText.setFontSize(12);
		dnText.setPosition(0, -2);
		dnText.setColor(Color.darkGray);

		dnBack.setStrokeColor(Color.darkGray);
		dnBack.setFill(false);
	}

	@Override
	public Collider checkForCollision(double x, double y, double width, double height) {

		// For a collider at (0,0) sized 100x50, the inner box is (5,5) sized 90x40. A 1x1 probe at
		// (50,25) hits both boxes and returns null; a probe at (2,25) hits only the outer box and
		// returns the collider.
		if (GeneralUtils.checkForCollition(x, y, width, height, collider.getX(), collider.getY(), collider.getWidth(), collider.getHeight())) {

			// only the border of the group is selectable, not its inside
			if (GeneralUtils.checkForCollition(x, y, width, height, collider.getX() + 5.0, collider.getY() + 5.0, collider.getWidth() - 10.0, collider.getHeight() - 10.0))
				return null;

			return collider;

		} else if (GeneralUtils.checkForCollition(x, y, width, height, collider.getX(), collider.getY() - dnText.getBoundingBox().height, dnText.getBoundingBox().width, dnText.getBoundingBox().height)) {
			return collider;
		}

		return null;
	}

	@Override
	public boolean requiredData() {
		return false;
	}

	@Override
	public ECDataUI getCopy() {
		ECCompGroup copy = new ECCompGroup();
		copy.updateData(this);
		return copy;
	}

	@Override
	public void revalidate() {
		super.revalidate();

		// This runs after super.revalidate, so the caption reflects the name as it stands after
		// the base update.
		dnText.setText(name);
	}

	@Override
	protected void performResize(float width, float height) {
		// Only the rectangle follows a resize; the caption keeps its own size and offset.
		dnBack.setBoundingBox(width, height);
	}

	@Override
	protected void performRotate(float degrees) {
	}

	@Override
	protected void performChangePosition(float x, float y) {
	}
}

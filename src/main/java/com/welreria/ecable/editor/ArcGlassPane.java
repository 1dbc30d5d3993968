/*
 * Shows three handles for an ECCompArc and turns handle drags into changes of the arc's geometry.
 * The arc stores its start, control and final points relative to its own position, while the
 * handles sit at absolute positions (relative point plus arc position). setArc() places the
 * handles. checkForCollision() finds which handle is under a point, and moveControlPoint() moves
 * that handle and writes all three handles back into the arc. disable() hides the layer and
 * detaches the arc.
 */
package com.welreria.ecable.editor;

import com.welreria.ecable.containers.graphical.ECCompArc;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNCircle;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.utils.GeneralUtils;

import java.awt.Color;

/**
 * For editing the control points of the EC comp arc
 */
public class ArcGlassPane extends DNLayer {
	/**
	 * Handle ids returned by checkForCollision and accepted by moveControlPoint and
	 * getControlPointPosition; 0 means no handle.
	 */
	public static final int CONTROL_POINT_1 = 1;
	public static final int CONTROL_POINT_2 = 2;
	public static final int CONTROL_POINT_3 = 3;

	// ############################################################
	// # Attributes
	// ############################################################
	private DNCircle dn1 = new DNCircle();
	private DNCircle dn2 = new DNCircle();
	private DNCircle dn3 = new DNCircle();

	private ECCompArc arc = null;
	/**
	 * Both the diameter of each handle and the side of its square hit box.
	 */
	private float csize = 10;

	// ############################################################
	// # Constructor, init
	// ############################################################
	public ArcGlassPane() {
		super("Arc Glass Pane", 1);
		init();
	}

	private void init() {
		dn1.setFill(true);
		dn1.setColor(Color.WHITE);
		dn1.setStrokeSize(1);
		dn1.setBoundingBox(csize, csize);
		dn1.setAnchor(0.5f, 0.5f);
		dn1.setAlpha(0.8f);
		dn1.setScaleable(false);

		dn2.setFill(true);
		dn2.setColor(Color.WHITE);
		dn2.setStrokeSize(1);
		dn2.setBoundingBox(csize, csize);
		dn2.setAnchor(0.5f, 0.5f);
		dn2.setAlpha(0.8f);
		dn2.setScaleable(false);

		dn3.setFill(true);
		dn3.setColor(Color.WHITE);
		dn3.setStrokeSize(1);
		dn3.setBoundingBox(csize, csize);
		dn3.setAnchor(0.5f, 0.5f);
		dn3.setAlpha(0.8f);
		dn3.setScaleable(false);

		addNote(dn1);
		addNote(dn2);
		addNote(dn3);
	}

	// ############################################################
	// # Helpers
	// ############################################################
	public void setArc(ECCompArc arc) {
		this.arc = arc;
		updateControlPoints();
	}

	/**
	 * @return the hit control point id, or 0 if none is hit
	 */
	public int checkForCollision(float x, float y) {
		// The hit box is a csize square whose corner sits csize/2.5 (4 when csize is 10) before
		// the handle position, so it spans −4 to +6 around it. Handles are tested in order 1, 2,
		// 3, so where they overlap the lower id wins.
		if (GeneralUtils.checkForCollitionPoint(x, y, dn1.getPosition().x - csize / 2.5f,
				dn1.getPosition().y - csize / 2.5f, csize, csize))
			return CONTROL_POINT_1;
		else if (GeneralUtils.checkForCollitionPoint(x, y, dn2.getPosition().x - csize / 2.5f,
				dn2.getPosition().y - csize / 2.5f, csize, csize)) {
			return CONTROL_POINT_2;
		} else if (GeneralUtils.checkForCollitionPoint(x, y, dn3.getPosition().x - csize / 2.5f,
				dn3.getPosition().y - csize / 2.5f, csize, csize)) {
			return CONTROL_POINT_3;
		}
		return 0;
	}

	private void updateControlPoints() {
		if (arc == null)
			return;
		// Converts relative points to absolute. For example, an arc at (100,50) with its start at
		// (10,0) puts dn1 at (110,50).
		dn1.setPosition(arc.getStartPoint().x + arc.getPosition().x, arc.getStartPoint().y + arc.getPosition().y);
		dn2.setPosition(arc.getControlPoint().x + arc.getPosition().x, arc.getControlPoint().y + arc.getPosition().y);
		dn3.setPosition(arc.getFinalPoint().x + arc.getPosition().x, arc.getFinalPoint().y + arc.getPosition().y);
	}

	private void updateArc() {
		if (arc == null)
			return;

		// Reverses the conversion from updateControlPoints by subtracting the arc position from
		// each handle, so the arc keeps relative coordinates.
		arc.setArc(
				// P1
				dn1.getPosition().x - arc.getPosition().x, dn1.getPosition().y - arc.getPosition().y,
				// P2
				dn2.getPosition().x - arc.getPosition().x, dn2.getPosition().y - arc.getPosition().y,
				// P3
				dn3.getPosition().x - arc.getPosition().x, dn3.getPosition().y - arc.getPosition().y, true);
		arc.revalidate();
	}

	public void moveControlPoint(int id, float x, float y) {
		// An unknown id moves no handle, but updateArc still rewrites the arc from the current
		// handles.
		if (id == CONTROL_POINT_1)
			dn1.setPosition(x, y);
		else if (id == CONTROL_POINT_2)
			dn2.setPosition(x, y);
		else if (id == CONTROL_POINT_3)
			dn3.setPosition(x, y);

		updateArc();
	}

	public FPoint getControlPointPosition(int id) {
		// Any id other than 2 or 3, including 0, returns dn1's position. The result is a copy, so
		// changing it does not move a handle.
		if (id == CONTROL_POINT_2)
			return dn2.getPosition().getCopy();
		else if (id == CONTROL_POINT_3)
			return dn3.getPosition().getCopy();
		return dn1.getPosition().getCopy();
	}

	public void disable() {
		setDrawable(false);
		// With arc set to null, later updates return early until setArc is called again.
		arc = null;
	}
}

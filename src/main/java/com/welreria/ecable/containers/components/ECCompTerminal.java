/*
 * Draws a connection terminal as a grey 4 by 4 circle bound to an ECDataTerminal, whose UID it
 * keeps in dataUID. It never rotates or moves its own drawing. When its parent moves, it pulls the
 * attached end of each connected ECCompConductor to its own position. It accepts links only from a
 * small set of type codes.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataTerminal;
import com.sparescripts.draw.DNCircle;

import java.awt.Color;

public class ECCompTerminal
extends ECCompContactPoint
{
	private DNCircle dnBack = new DNCircle();

	private ECDataTerminal data = null;


	public ECCompTerminal(ECDataTerminal newDataUI) {
		// 10 is the type code handed to the contact-point base.
		super(ECDataTypes.TERMINAL);
		data = newDataUI;
		if(data != null) {
			dataUID = data.getUID();
		}

		drawBorderLayer.addNote(dnBack);
		// Centre anchoring keeps the circle on position, which is also what getConnectionPointX
		// and getConnectionPointY report.
		dnBack.setAnchor(0.5f, 0.5f);
		dnBack.setColor(Color.GRAY);
		dnBack.setStrokeColor(Color.DARK_GRAY);

		setSize(4f, 4f);
	}

	@Override
	protected boolean performSetNewData(ECData theData) {
		boolean s = false;
		// Only a terminal data object is accepted. Anything else returns false and leaves data and
		// dataUID unchanged without recalculating.
		if(theData instanceof ECDataTerminal) {
			data = (ECDataTerminal)theData;
			dataUID = data.getUID();
			s = true;

			recalculate();
			revalidate();
		}
		return s;
	}

	@Override
	public float getUIOffsetX() {
		return -2f;
	}

	@Override
	public float getUIOffsetY() {
		// With the 4-unit height set in the constructor this gives -2, the same as the fixed x
		// offset, so the UI box is centred on position.
		return -size.height/2f;
	}

	@Override
	public float getConnectionPointX() {
		return position.x;
	}

	@Override
	public float getConnectionPointY() {
		return position.y;
	}

	@Override
	public float getActiveRectOffset() {
		return 3.0f;
	}

	@Override
	protected void parentChangePosition(float pdx, float pdy, float pdw, float pdh) {
		// connectedList may be null before any link exists. Entries that are not conductors are
		// skipped.
		if(connectedList != null) {
			for(ECDataUI entry : connectedList) {
				if(entry instanceof ECCompConductor) {
					// Move the conductor end attached to this terminal
					((ECCompConductor)entry).motifyConnectedPoint(this,
													position.x,
													position.y);
				}
			}
		}
	}

	@Override
	public boolean connectionListSelection(ECDataUI toFind) {
		// Always false, whatever toFind is.
		return false;
	}

	@Override
	protected void performResize(float width, float height) {
		dnBack.setBoundingBox(width, height);
	}

	@Override
	protected void performRotate(float rAngle) {
		// Do NOT rotate
	}

	@Override
	protected void performChangePosition(float deltaX, float deltaY) {
		// Do nothing
	}

	@Override
	public int acceptsConnection(ECDataUI newConnection) {
		if(newConnection != null) {
			// Type codes 4, 21, 22 and 23 return 1. For type 100 the answer is delegated back to
			// the other component. Null and every other type give 0.
			if(newConnection.getType() == ECDataTypes.CONDUCTOR ||
				newConnection.getType() == ECDataTypes.CONDUCTOR_LOGICAL ||
				newConnection.getType() == ECDataTypes.HARNESS_CABLE ||
				newConnection.getType() == ECDataTypes.HARNESS_CABLE_RECTILINEAR) return 1;
			if(newConnection.getType() == ECDataTypes.LABEL) {
				return newConnection.acceptsConnection(this);
			}
		}
		return 0;
	}

	@Override
	public ECDataTerminal getData() {
		return data;
	}

	@Override
	public ECCompTerminal getCopy() {
		// The copy is built on the same data object, so both share it, and then takes this
		// component's state through updateData.
		ECCompTerminal copy = new ECCompTerminal(data);
		copy.updateData(this);
		return copy;
	}

	@Override
	public boolean showLabelByDefault() {
		return false;
	}

	@Override
	public int getPriorityColliderIndex() {
		return 1;
	}
}

/*
 * Shared base for wires whose labels attach at the centre of the bounding box.
 */
package com.welreria.ecable.containers.components;

import com.sparescripts.containers.FPoint;
import com.welreria.ecable.constants.ECDataTypes;

public abstract class ECCompLinear extends ECCompAbstractWire {

	public ECCompLinear( int type ) {
		super( type, ECDataTypes.SUB_TYPE_LINEAR );
	}

	// ==========================================================================================================
	//
	// Calculation
	//
	// ==========================================================================================================

	@Override
	public float getLabelAttachX() {
		// The label attach point is the centre of the bounding box, which ECCompLabel.revalidate
		// reads.
		return position.x + size.width / 2;
	}

	@Override
	public float getLabelAttachY() {
		return position.y + size.height / 2;
	}
	
	protected FPoint getCenter() {
		// Midpoint of the first and last points, ignoring any points between them: (0, 0) and (10,
		// 4) give (5, 2).
		FPoint p1 = getFirstPoint();
		FPoint p2 = getLastPoint();
		return new FPoint( p1.x + (p2.x - p1.x) / 2, p1.y + (p2.y - p1.y) / 2 );
	}
}

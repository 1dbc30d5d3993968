/*
 * Placeholder UI of type 10004 whose resize, rotate and move hooks do nothing and whose getCopy
 * returns null instead of a copy.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;

public class ECCompDiagramOverview  extends ECDataUI {


	public ECCompDiagramOverview() {
		super(ECDataTypes.DIAGRAM_HARNESS_LINK);

	}
	
	@Override
	public ECDataUI getCopy() {
		return null;
	}
	@Override
	protected void performResize(float width, float height) {
		
		
	}
	@Override
	protected void performRotate(float rotation) {
		
		
	}
	@Override
	protected void performChangePosition(float prevX, float prevY) {
		
		
	}
}

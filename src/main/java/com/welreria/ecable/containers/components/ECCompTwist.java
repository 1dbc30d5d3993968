/*
 * Draws a twist marker: a vertical line whose length follows the component height, plus an arrow
 * polygon that a DNMultiplier repeats at each attach point. The marker is bound to an ECDataTwist,
 * cannot rotate, resizes only vertically and collides over a strip 5 units wide. The attach points
 * are stored in ECTwistXdo and read back from it. revalidate pushes them to the multiplier while
 * data is bound.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataTwist;
import com.welreria.ecable.io.xdo.ECTwistXdo;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.FPoint;
import com.sparescripts.containers.draw.Shapes;
import com.sparescripts.draw.DNLine;
import com.sparescripts.draw.DNPolygon;
import com.sparescripts.draw.advance.DNMultiplier;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;

import java.util.ArrayList;
import java.util.List;

public class ECCompTwist
extends ECDataUI
{

	/**
	 * getAttachPoints returns this live list, so callers that change it change the marker
	 * directly. The setters copy their input into this list.
	 */
	private List<FPoint> attachPoints = new ArrayList<FPoint>(3);

	private DNMultiplier dnBack = new DNMultiplier();
	private DNLine line = new DNLine();

	private ECDataTwist data = null;

	public ECCompTwist(ECDataTwist newDataUI) {
		// 11 is the type code for this component; getChildTreeSelection also uses it to skip
		// nested twists.
		super(ECDataTypes.TWIST);

		data = newDataUI;
		if(data != null) {
			dataUID = data.getUID();
		}

		DNPolygon dnPolygon = new DNPolygon(Shapes.arrow_type_4);
		dnPolygon.setAnchor(.5f, 1f);
		dnBack.setNote(dnPolygon);
		dnBack.recalcRect();

		drawBorderLayer.addNote(dnBack);

		drawBorderLayer.addNote(line);

		// The collision strip runs from position.x+2.5 to position.x+7.5, which centres it on the
		// line drawn at x 5. The multiplier sits at x 2.5, the strip's left edge.
		setSize(10f, 10f);
		dnBack.setPosition(2.5f, 0f);
	}

	@Override
	protected boolean performSetNewData(ECData theData) {
		boolean s = false;
		if(theData instanceof ECDataTwist) {
			data = (ECDataTwist)theData;
			dataUID = data.getUID();
			s = true;

			recalculate();
			revalidate();
		}
		return s;
	}

	public void setAttachPoints(List<FPoint> newList) {
		// Replaces the contents of the list, and a null list just clears it. Null points are
		// dropped only by addAttachPoint.
		attachPoints.clear();
		if(newList != null) {
			attachPoints.addAll(newList);
		}
	}

	public void addAttachPoint(FPoint newPoint) {
		if(newPoint != null) {
			attachPoints.add(newPoint);
		}
	}

	public void clearAttachPoints() {
		attachPoints.clear();
	}

	public List<FPoint> getAttachPoints() {
		return attachPoints;
	}

	@Override
	public boolean childLinkSelection() {
		return false;
	}

	@Override
	public boolean canBeRotated() {
		return false;
	}

	@Override
	public float getCollisionX() {
		return position.x+2.5f;
	}

	@Override
	public float getCollisionWidth() {
		return 5.0f;
	}

	@Override
	public float getUIOffsetX() {
		return 0f;
	}

	@Override
	public float getUIOffsetY() {
		return 0;
	}

	@Override
	public int acceptsConnection(ECDataUI newConnection) {
		if(newConnection != null) {
			if(newConnection.getType() == ECDataTypes.LABEL) {
				return newConnection.acceptsConnection(this);
			}
		}
		return 0;
	}

	@Override
	public void getChildTreeSelection(List<ECDataUI> list) {
		if(list == null) return;

		if(childList != null) {
			for(ECDataUI entry : childList) {
				// Skips children that are twists themselves, children of subtype 1, and children
				// that refuse link selection. Each accepted child also adds its own subtree.
				if(entry.getType() != ECDataTypes.TWIST &&
					entry.getSubType() != ECDataTypes.SUB_TYPE_WIRE &&
					entry.childLinkSelection()) {
					list.add(entry);
					entry.getChildTree(list);
				}
			}
		}
	}

	@Override
	public void revalidate() {
		super.revalidate();

		// Without bound data the multiplier is not updated.
		if(data != null) {
			dnBack.setPoints(getAttachPoints());
		}
	}

	@Override
	protected void performResize(float width, float height) {
		// The line is centred vertically: it is placed at half height with ends at minus and plus
		// half height, so a height of 10 spans 0 to 10.
		line.setPosition(5f, size.height/2f);
		line.setStartPoint(0f, -size.height/2f);
		line.setEndPoint(0f, size.height/2f);
	}

	@Override
	protected void performRotate(float rAngle) {
		line.setRotation(rAngle);
	}

	@Override
	protected void performChangePosition(float deltaX, float deltaY) {
		// Do nothing
	}

	@Override
	public ECDataTwist getData() {
		return data;
	}

	@Override
	public int getResizeableType() {
		return ResizeableGlassPanel.ACTIVE_VERTICAL;
	}

	@Override
	public void fromXDO(BaseXDO xdo) {
		if(xdo == null) return;
		
		super.fromXDO(xdo);
		
		// If there is no ECTwist child, the attach points stay unchanged.
		ECTwistXdo ecTwistXdo = (ECTwistXdo)xdo.matchChildToString("ECTwist");
		if(ecTwistXdo != null) {
			setAttachPoints(ecTwistXdo.getPoints());
		}
	}


	@Override
	public BaseXDO toXDO() {
		BaseXDO xdo = super.toXDO();
		
		ECTwistXdo twist = new ECTwistXdo();
		twist.setPoints(attachPoints);
		xdo.add(twist);
		return xdo;
	}

	@Override
	public ECDataUI getCopy() {
		// The copy shares this twist's data object.
		ECCompTwist copy = new ECCompTwist(data);
		copy.updateData(this);
		return copy;
	}

	@Override
	public boolean isLocked() {
		// Always reports unlocked, whatever state the superclass holds.
		return false;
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

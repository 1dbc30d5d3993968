/*
 * Draws a harness cable routed through every point of the rectilinear base. linePath shows the
 * route; tempLinePath, kept in drawBorderLayer, shares its stroke, is revalidated last and is
 * emptied by clearSelection. Open ends get 6x6 squares, and ends tied to connectors move to their
 * connection points. Position and size setters do nothing, so the cable changes only through its
 * points. The segment length and unit are exposed under the same keys as the straight cable.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.draw.DNCurvedLinePath;
import com.welreria.ecable.utils.ECUIDecorator;
import com.shared.general.Project;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNRect;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.SSResources;

import java.util.LinkedHashMap;
import java.util.Map;

public class ECCompHarnessCableRectilinear extends ECCompRectilinear {

	private DNCurvedLinePath linePath = new DNCurvedLinePath();

	private DNRect rect1 = new DNRect();

	private DNRect rect2 = new DNRect();

	public ECCompHarnessCableRectilinear() {
		super(23);

		// The base field is replaced before it is added to the layer, so the note drawn in
		// drawBorderLayer is the same object that revalidate and clearSelection work on.
		tempLinePath = new DNCurvedLinePath();

		rect1.setBoundingBox(6.0f, 6.0f);
		rect2.setBoundingBox(6.0f, 6.0f);

		rect1.setFill(false);
		rect2.setFill(false);

		drawLayer.addNote(linePath);
		drawLayer.addNote(rect1);
		drawLayer.addNote(rect2);
		drawBorderLayer.addNote(tempLinePath);

		revalidate();
	}

	@Override
	public boolean canBeMultiCopy() {
		return true;
	}

	@Override
	public boolean requiredData() {
		return false;
	}

	@Override
	public void clearSelection() {
		// Only the temporary path's points are cleared; the drawn route in linePath is left as it
		// is.
		tempLinePath.setPoints(null);
	}

	@Override
	public boolean bundleData(Bundle bundle, String[] identifiers) {

		if (bundle != null && identifiers == null)
			bundle.put("Segment length", getSegmentLength());

		return super.bundleData(bundle, identifiers);
	}

	@Override
	public void revalidate() {
		super.revalidate();

		if (isHidden()) {

			linePath.setDrawable(false);
			tempLinePath.setDrawable(false);
			rect1.setDrawable(false);
			rect2.setDrawable(false);

		} else {

			// set line pattern
			StrokeEntry s = SSResources.getStrokeWithID(patternID);

			if (s == null)
				s = SSResources.STROKE_LINE;

			// Both paths get the same stroke so they show the same pattern.
			linePath.setStroke(s.getStroke());
			tempLinePath.setStroke(s.getStroke());

			// set drawable
			linePath.setDrawable(true);
			tempLinePath.setDrawable(true);

			// linePath is given every point of the route, not just the two ends.
			linePath.setPoints(getPointsList());

			linePath.setColor(getLineColor());

			if (!isDataCon1()) {

				rect1.setDrawable(true);

				FPoint point = getFirstPoint();

				// The square is centred on the end point, offset by half its 6-unit size.
				if (point != null)
					rect1.setPosition(point.x - 3.0f, point.y - 3.0f);

			} else {

				rect1.setDrawable(false);

				// A connected end is moved onto the connector's connection point.
				if (con1 != null)
					getFirstPoint().set(con1.getConnectionPointX(), con1.getConnectionPointY());
			}

			if (!isDataCon2()) {

				rect2.setDrawable(true);

				FPoint point = getLastPoint();

				if (point != null)
					rect2.setPosition(point.x - 3.0f, point.y - 3.0f);

			} else {

				rect2.setDrawable(false);

				if (con2 != null)
					getLastPoint().set(con2.getConnectionPointX(), con2.getConnectionPointY());
			}

			// This runs after the ends are settled, so the temporary path sees their final
			// positions.
			tempLinePath.revalitate();
		}
	}

	@Override
	public boolean connectionListSelection(ECDataUI item) {
		return false;
	}

	@Override
	protected void performResize(float width, float height) {
	}

	@Override
	protected void performRotate(float degrees) {
	}

	@Override
	protected void performChangePosition(float x, float y) {
	}

	/**
	 * Empty overrides: moving or resizing the component box has no effect on this cable.
	 */
	@Override
	public void setPositionAbsolute(float x, float y) {
	}

	@Override
	public void setSize(float width, float height) {
	}

	@Override
	public Object getDataWithKey(String key) {

		if (key == null)
			return null;

		if ("Segment length".equals(key))
			return getSegmentLength();
		else
			return super.getDataWithKey(key);

	}

	@Override
	public Map<String, String> getDefaulLabelMap() {

		Map<String, String> map = new LinkedHashMap<String, String>();

		Object o = getDataWithKey("Segment length");

		if (o != null)
			map.put("Segment length", o.toString());

		return map;
	}

	@Override
	public void bundleUIData(Bundle bundle) {

		if (bundle == null)
			return;

		bundle.put("var_num_length", length);
		bundle.put("var_unit_length", lengthUnit);

		super.bundleUIData(bundle);
	}

	@Override
	public void getDisplayableProperties(LinkedHashMap<String, Object> map) {

		if (map == null)
			return;

		map.put("var_num_length", length);
		map.put("var_unit_length", lengthUnit);

		super.getDisplayableProperties(map);
	}

	@Override
	public int acceptsConnection(ECDataUI data) {

		if (data != null) {

			// Unlike the straight cable, type 10 is also accepted with 1. Type 100 defers to the
			// other side's rule, and null or other types give 0.
			if (data.getSubType() == ECDataTypes.SUB_TYPE_CONTACT_POINT || data.getType() == ECDataTypes.TERMINAL || data.getType() == ECDataTypes.CONNECTION)
				return 1;
			else if (data.getType() == ECDataTypes.LABEL)
				return data.acceptsConnection(this);
		}

		return 0;
	}

	/**
	 * The covariant return type lets callers get a ECCompHarnessCableRectilinear without a cast.
	 */
	@Override
	public ECCompHarnessCableRectilinear getCopy() {
		ECCompHarnessCableRectilinear copy = new ECCompHarnessCableRectilinear();
		copy.updateData(this);
		return copy;
	}

	@Override
	public void initializeUI() {

		ECData data = getData();

		if (data != null) {

			Project p = data.getRootProject();

			if (p != null)
				ECUIDecorator.getInstance().decorateWire(this, p.getPreferences());
		}
	}

	@Override
	public String toString() {
		return "Harness cable(" + this.hashCode() + ")";
	}
}

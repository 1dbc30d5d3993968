/*
 * Draws a straight harness cable as one line from the first point to the last, using the stroke
 * chosen by patternID and the line colour. An end not tied to data gets a small open 6x6 square.
 * An end tied to a connector is moved to that connector's connection point. The segment length is
 * offered under the "Segment length" key for bundles, lookups and the default label. The length
 * value and unit go into UI bundles and displayable properties.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.ECUIDecorator;
import com.shared.general.Project;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNRect;
import com.sparescripts.draw.advance.DNLinePath;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.SSResources;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;

public class ECCompHarnessCable extends ECCompLinear {

	private DNLinePath linePath = new DNLinePath();

	private DNRect rect1 = new DNRect();

	private DNRect rect2 = new DNRect();

	public ECCompHarnessCable() {
		super(ECDataTypes.HARNESS_CABLE);

		rect1.setBoundingBox(6.0f, 6.0f);
		rect2.setBoundingBox(6.0f, 6.0f);

		rect1.setFill(false);
		rect2.setFill(false);

		drawLayer.addNote(rect1);
		drawLayer.addNote(rect2);
		// The line goes in drawBorderLayer while the end squares go in drawLayer.
		drawBorderLayer.addNote(linePath);

		revalidate();
	}

	@Override
	public boolean bundleData(Bundle bundle, String[] identifiers) {

		// The segment length is added only when a bundle is given and no identifiers are passed;
		// the base class handles the rest either way.
		if (bundle != null && identifiers == null)
			bundle.put("Segment length", getSegmentLength());

		return super.bundleData(bundle, identifiers);
	}

	@Override
	public void revalidate() {
		super.revalidate();

		if (isHidden()) {

			linePath.setDrawable(false);
			rect1.setDrawable(false);
			rect2.setDrawable(false);

		} else {

			// An unknown pattern ID falls back to the plain line stroke.
			StrokeEntry s = SSResources.getStrokeWithID(patternID);

			if (s == null)
				s = SSResources.STROKE_LINE;

			linePath.setStroke(s.getStroke());

			linePath.setDrawable(true);

			linePath.setColor(getLineColor());

			FPoint fp1 = getFirstPoint();
			FPoint fp2 = getLastPoint();

			if (!isDataCon1()) {

				rect1.setDrawable(true);

				// The 6x6 square is centred on the end point; an end at (10,20) puts the square at
				// (7,17).
				if (fp1 != null)
					rect1.setPosition(fp1.x - 3.0f, fp1.y - 3.0f);

			} else {
				rect1.setDrawable(false);

				// A connected end takes the connector's connection point, so the line meets it.
				if (con1 != null)
					fp1.set(con1.getConnectionPointX(), con1.getConnectionPointY());
			}

			if (!isDataCon2()) {

				rect2.setDrawable(true);

				if (fp2 != null)
					rect2.setPosition(fp2.x - 3.0f, fp2.y - 3.0f);

			} else {

				rect2.setDrawable(false);

				if (con2 != null)
					fp2.set(con2.getConnectionPointX(), con2.getConnectionPointY());
			}

			// The drawn path always has exactly two points: the first and the last.
			linePath.setPointsArray(new FPoint[] { fp1, fp2 });
		}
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

		// Insertion order is kept. The map stays empty when no segment length is available.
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
	public boolean canBeMultiCopy() {
		return true;
	}

	@Override
	public boolean requiredData() {
		return false;
	}

	@Override
	public ECDataUI getCopy() {
		ECCompHarnessCable copy = new ECCompHarnessCable();
		copy.updateData(this);
		return copy;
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

	@Override
	public int acceptsConnection(ECDataUI data) {

		if (data != null) {

			// Data with subtype 2 or type 6 is accepted with 1. Type 100 answers with its own rule
			// toward this cable. Anything else, or null, gives 0.
			if (data.getSubType() == ECDataTypes.SUB_TYPE_CONTACT_POINT || data.getType() == ECDataTypes.CONNECTION)
				return 1;
			else if (data.getType() == ECDataTypes.LABEL)
				return data.acceptsConnection(this);
		}

		return 0;
	}

	@Override
	public boolean showLabelByDefault() {
		return false;
	}

	@Override
	public Icon getIcon() {
		return ECResources.getInstance().TREE_CABLE;
	}

	@Override
	public String getComponentName() {
		return "Harness Cable";
	}

	@Override
	public void initializeUI() {

		ECData data = getData();

		if (data != null) {

			Project p = data.getRootProject();

			// Styling comes from the root project's preferences; without data or a project,
			// nothing is decorated.
			if (p != null)
				ECUIDecorator.getInstance().decorateWire(this, p.getPreferences());
		}
	}

	@Override
	public String toString() {
		return "Harness cable(" + this.hashCode() + ")";
	}
}

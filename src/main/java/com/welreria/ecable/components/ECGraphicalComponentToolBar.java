/*
 * Provides the drawing-tool toolbar: four toggle buttons (polygon, line, arc, elliptical arc) and
 * a drop-down of shape buttons, all placed in one NSButtonGroup so that at most one tool shows as
 * selected. Clicking a toggle sends a draw-shape command through CommandHelper. It carries the
 * tool's id string, or null when the click left the toggle unselected. A pick from the drop-down
 * sends the chosen ShapeButton's id instead. Callers can drop the current tool visually through
 * unselectAll.
 */
package com.welreria.ecable.components;

import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.resources.ECResources;
import com.sparescripts.swing.components.NSButtonGroup;
import com.sparescripts.swing.components.SSDropDownSingleButton;
import com.sparescripts.swing.components.TriggerListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToggleButton;

public class ECGraphicalComponentToolBar extends ECToolBar implements ActionListener {

	private JToggleButton bPolygon = new JToggleButton();
	private JToggleButton bLines = new JToggleButton();
	private JToggleButton bArcs = new JToggleButton();
	private JToggleButton bArcsElliptical = new JToggleButton();
	private SSDropDownSingleButton bShapes = new SSDropDownSingleButton();

	/**
	 * Holds all five tool buttons, including the drop-down as one member, so selecting one tool
	 * clears the others; unselectAll clears the whole group.
	 */
	private NSButtonGroup bg = new NSButtonGroup();

	public ECGraphicalComponentToolBar() {
		super();

		bPolygon.setToolTipText("Draw polygon");
		bShapes.setToolTipText("Draw shape");
		bLines.setToolTipText("Draw line");
		bArcs.setToolTipText("Draw arc");
		bArcsElliptical.setToolTipText("Draw elliptical arc");

		bLines.setIcon(ECResources.getInstance().icon_line);
		bArcs.setIcon(ECResources.getInstance().icon_arc);
		bPolygon.setIcon(ECResources.getInstance().icon_polygon);

		bArcsElliptical.setIcon(ECResources.getInstance().icon_elliptical_arc);

		// The drop-down gets its buttons before it is grouped and added, so it is fully populated
		// when first shown.
		Map<String, List<AbstractButton>> shapes = getShapeButton();
		bShapes.setButtons(shapes);

		bg.add(bArcs);
		bg.add(bArcsElliptical);
		bg.add(bPolygon);
		bg.add(bShapes);
		bg.add(bLines);

		add(bPolygon);
		add(bShapes);
		add(bLines);
		add(bArcs);
		add(bArcsElliptical);

		bPolygon.addActionListener(this);
		bLines.addActionListener(this);
		bArcs.addActionListener(this);
		bArcsElliptical.addActionListener(this);
		// Drop-down picks arrive here rather than in actionPerformed. Inside this anonymous class,
		// this is the TriggerListener, so that is the sender passed to CommandHelper.
		bShapes.setTriggerListener(new TriggerListener() {

			@Override
			public void onTriggered(Object source) {
				// A ShapeButton supplies its id, for example "hexagon"; any other trigger source
				// sends a null id.
				if (source instanceof ShapeButton) {
					ShapeButton sb = (ShapeButton) source;
					CommandHelper.sendAMCommandDrawShape(sb.getId(), this);
				} else {
					CommandHelper.sendAMCommandDrawShape(null, this);
				}
			}
		});
	}

	/**
	 * Builds one group keyed "Shapes" holding six ShapeButtons. The LinkedHashMap keeps insertion
	 * order, so the drop-down can present rectangle first and octagon last. A new map and new
	 * buttons are created on every call.
	 */
	public Map<String, List<AbstractButton>> getShapeButton() {

		Map<String, List<AbstractButton>> res = new LinkedHashMap<String, List<AbstractButton>>();
		List<AbstractButton> list = new ArrayList<AbstractButton>();

		ShapeButton b1 = new ShapeButton(ECResources.getInstance().icon_shape_rectangle, "rectangle");
		ShapeButton b2 = new ShapeButton(ECResources.getInstance().icon_shape_oval, "oval");
		ShapeButton b3 = new ShapeButton(ECResources.getInstance().icon_shape_triangle, "triangle");
		ShapeButton b4 = new ShapeButton(ECResources.getInstance().icon_shape_pentagon, "pentagon");
		ShapeButton b5 = new ShapeButton(ECResources.getInstance().icon_shape_hexagon, "hexagon");
		ShapeButton b6 = new ShapeButton(ECResources.getInstance().icon_shape_octagon, "octagon");

		list.add(b1);
		list.add(b2);
		list.add(b3);
		list.add(b4);
		list.add(b5);
		list.add(b6);

		res.put("Shapes", list);

		return res;
	}

	/**
	 * The property list is ignored; this toolbar's state changes only through clicks and
	 * unselectAll.
	 */
	@Override
	protected void performToolBarUpdate(java.util.List<String> propertyList) {
	}

	public void unselectAll() {
		bg.clearSelection();
	}

	/**
	 * Plain button that remembers a shape id and derives its tooltip from it, e.g. "Draw octagon".
	 */
	private class ShapeButton extends JButton {
		private String id = null;

		public ShapeButton(Icon icon, String id) {
			super(icon);
			this.id = id;
			this.setToolTipText("Draw " + id);
		}

		public String getId() {
			return id;
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Matches the event source by identity against each toggle. It sends that toggle's id
		// while selected and null once it is clicked off, then returns so no later check runs.
		if (e.getSource() == bPolygon) {
			CommandHelper.sendAMCommandDrawShape(bPolygon.isSelected() ? "polygon" : null,
					ECGraphicalComponentToolBar.this);
			return;
		}

		if (e.getSource() == bLines) {
			CommandHelper.sendAMCommandDrawShape(bLines.isSelected() ? "line" : null, ECGraphicalComponentToolBar.this);
			return;
		}

		if (e.getSource() == bArcs) {
			CommandHelper.sendAMCommandDrawShape(bArcs.isSelected() ? "arc" : null, ECGraphicalComponentToolBar.this);
			return;
		}

		if (e.getSource() == bArcsElliptical) {
			CommandHelper.sendAMCommandDrawShape(bArcsElliptical.isSelected() ? "arc_elliptical" : null,
					ECGraphicalComponentToolBar.this);
			return;
		}

	}
}

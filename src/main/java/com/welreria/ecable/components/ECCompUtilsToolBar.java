/*
 * Builds a toolbar for flipping and rotating the selection, for measuring, and for picking an
 * object filter from a drop-down. Button clicks go to actionPerformed, which sends either a coded
 * command through Director or a rotation through CommandHelper, always naming the toolbar as the
 * sender. The drop-down has its own trigger listener, which sets at most one of the three filter
 * flags in the SharedPreferences singleton. update clears the measure toggle and restores the
 * drop-down selection from a Bundle, using the key that populateBundle writes.
 */
package com.welreria.ecable.components;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.SharedPreferences;
import com.sparescripts.swing.components.SSDropDownSingleButton;
import com.sparescripts.swing.components.TriggerListener;
import com.sparescripts.swing.components.flex.FlexToolBar;
import com.sparescripts.utils.Bundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToggleButton;

public class ECCompUtilsToolBar extends FlexToolBar implements ActionListener {

	private JButton bFlip = new JButton();
	private JButton bFlipVertical = new JButton();
	private JButton bRotLeft = new JButton();
	private JButton bRotRight = new JButton();

	private JButton bMeasure = new JButton();
	private JToggleButton bDrawMeasure = new JToggleButton();

	private JButton bFilterConductor = new JButton();
	private JButton bFilterLabel = new JButton();
	private JButton bFilterContact = new JButton();
	private SSDropDownSingleButton bFilter = new SSDropDownSingleButton();
	/**
	 * Holds the three filter buttons in the order the drop-down receives them, under the single
	 * group name Filters.
	 */
	private List<AbstractButton> filterList = new ArrayList<AbstractButton>();

	public ECCompUtilsToolBar() {

		super();

		initComponents();
	}

	private void initComponents() {

		bFlip.setToolTipText("Flip Horizontal");
		bFlipVertical.setToolTipText("Flip Vertical");

		bRotLeft.setToolTipText("Rotate Selection Counter-Clockwise");
		bRotRight.setToolTipText("Rotate Selection Clockwise");

		bMeasure.setToolTipText("Measure Cables");

		bDrawMeasure.setToolTipText("Measure");

		bFlip.setIcon(ECResources.getInstance().FLIP);
		bFlipVertical.setIcon(ECResources.getInstance().FLIP_VERTICAL);

		bRotLeft.setIcon(ECResources.getInstance().getFlatSvgIcon("cursor_rotate.svg", 18, 18));
		bRotRight.setIcon(ECResources.getInstance().getFlatSvgIcon("cursor_rotate.svg", 18, 18));

		bMeasure.setIcon(ECResources.getInstance().getFlatSvgIcon("Ruler_20x20.svg", 18, 18));
		bDrawMeasure.setIcon(ECResources.getInstance().getFlatSvgIcon("Ruler_20x20.svg", 18, 18));

		bFilterConductor.setToolTipText("Filter Conductors");
		bFilterContact.setToolTipText("Filter Contacts");
		bFilterLabel.setToolTipText("Filter Labels");

		bFilterConductor.setIcon(ECResources.getInstance().getIconFromJar("filter_conductor.png"));
		bFilterLabel.setIcon(ECResources.getInstance().getIconFromJar("filter_label.png"));
		bFilterContact.setIcon(ECResources.getInstance().getIconFromJar("filter_contact.png"));

		filterList.add(bFilterConductor);
		filterList.add(bFilterContact);
		filterList.add(bFilterLabel);

		// The drop-down takes a map from group name to buttons, and here there is just one group.
		Map<String, List<AbstractButton>> map = new HashMap<String, List<AbstractButton>>();
		map.put("Filters", filterList);

		bFilter.setButtons(map);

		// The order of the add calls sets the order on the toolbar, with a separator between the
		// flip and rotate group and the measure and filter group.
		add(bFlip);
		add(bFlipVertical);
		add(bRotLeft);
		add(bRotRight);
		addSeparator();
		add(bDrawMeasure);
		add(bFilter);

		// These buttons share this listener, so actionPerformed tells them apart by the event
		// source.
		bFlip.addActionListener(this);
		bFlipVertical.addActionListener(this);
		bRotLeft.addActionListener(this);
		bRotRight.addActionListener(this);
		bMeasure.addActionListener(this);
		bDrawMeasure.addActionListener(this);

		// Only one filter is active at a time: the one picked from the drop-down
		bFilter.setTriggerListener(new TriggerListener() {

			@Override
			public void onTriggered(Object source) {

				// All three flags are cleared first so that an earlier choice does not stay on. A
				// source that matches none of the buttons leaves every filter off.
				SharedPreferences.getInstance().wireFilter = false;
				SharedPreferences.getInstance().labelFilter = false;
				SharedPreferences.getInstance().contactFilter = false;

				if(source == bFilterConductor) {

					SharedPreferences.getInstance().wireFilter = true;

				} else if(source == bFilterContact) {

					SharedPreferences.getInstance().contactFilter = true;

				} else if(source == bFilterLabel) {

					SharedPreferences.getInstance().labelFilter = true;
				}
			}
		});
	}

	/**
	 * Returns quietly on null. Otherwise it stores the drop-down's selected state under the key
	 * that update reads back.
	 */
	private void populateBundle(Bundle b) {

		if (b == null)
			return;

		b.put("filter_wires_bool", bFilter.isSelected());
	}

	public void update(Bundle b) {

		// The measure toggle is cleared on every update, even when the bundle is null, before any
		// state is restored.
		this.bDrawMeasure.setSelected(false);

		if (b != null) {
			// A bundle without the key leaves the drop-down selection as it is.
			if (b.containsKey("filter_wires_bool"))
				this.bFilter.setSelected(b.getBoolean("filter_wires_bool"));
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == bFlip) {

			// Commands are built from group 11 and a second code that picks the action. The
			// vertical flip, measure and measure-toggle branches use the same group with other
			// codes.
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_FLIP_SELECTION), null, this);

		}
		else if (e.getSource() == bFlipVertical) {

			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_FLIP_VERTICAL_SELECTION), null, this);

		}
		else if (e.getSource() == bFilter) {

			// The wire and label filters exclude each other: turning one on while the other is on
			// switches the other off. Both flags are then copied from the buttons, so the
			// preferences match what is shown.
			if(bFilter.isSelected() && bFilterLabel.isSelected()) {

				bFilterLabel.setSelected(false);
			}

			SharedPreferences.getInstance().wireFilter = bFilter.isSelected();
			SharedPreferences.getInstance().labelFilter = bFilterLabel.isSelected();

		} 
		else if (e.getSource() == bFilterLabel) {

			// The same rule applies from the other side: selecting the label filter clears the
			// drop-down.
			if(bFilterLabel.isSelected() && bFilter.isSelected()) {

				bFilter.setSelected(false);
			}

			SharedPreferences.getInstance().wireFilter = bFilter.isSelected();
			SharedPreferences.getInstance().labelFilter = bFilterLabel.isSelected();

		} 
		else if (e.getSource() == bRotLeft) {

			// The angle is in radians and computed in float. That gives a quarter turn of about
			// -1.5708 for counter-clockwise and +1.5708 for clockwise.
			CommandHelper.sendAMCommandRotateSelection((-(float)Math.PI/2.0f),this);

		}
		else if (e.getSource() == bRotRight) {

			CommandHelper.sendAMCommandRotateSelection(((float)Math.PI/2.0f),this);

		}
		else if (e.getSource() == bMeasure) {

			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_MEASURE_CABLES), null, this);

		}
		else if (e.getSource() == bDrawMeasure) {

			// A toggle button has already changed state when its action event fires. So one code
			// is sent when it becomes selected and a different code when it is cleared.
			if (bDrawMeasure.isSelected()) {

				Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_DRAW_MEASURMENT), null, this);

			} else {

				Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_CANCEL_DRAW_MEASURMENT), null, this);

			}
		}
	}
}

/*
 * Edits an element's X/Y position in two numeric fields and reports each edited coordinate to the
 * panel's data-set listener under "position_x" or "position_y". Typed values go out through
 * onDataChanged, and are passed through a GridCalculator first when grid movement is on. setData
 * pushes a stored FPoint back into both fields. The movingOnGrid flag is set from outside and read
 * on every edit, so it must be set before the user edits for the grid transform to apply.
 */
package com.welreria.ecable.editor;

import com.shared.components.grid.GridCalculator;
import com.sparescripts.containers.FPoint;
import com.sparescripts.swing.components.NumberOnlyTextField;
import com.sparescripts.swing.listeners.DataChangeListener;
import com.sparescripts.utils.Bundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PELocationPanel extends PEPanel implements DataChangeListener {

	private JLabel lPosX= new JLabel("X:");
	private JLabel lPosY= new JLabel("Y:");
	public NumberOnlyTextField tvPosX= new NumberOnlyTextField();
	public NumberOnlyTextField tvPosY= new NumberOnlyTextField();
	private GridCalculator gridCalculator= new GridCalculator();
	/**
	 * When true, outgoing coordinates go through gridCalculator first. It defaults to false, so
	 * raw field values are sent until setMovingOnGrid(true) is called.
	 */
	private boolean movingOnGrid= false;

	public PELocationPanel() {
		super("Location");
		initComponent();
	}

	private void initComponent() {
		JPanel contentPanel= getContentPanel();
		contentPanel.setLayout(new GridBagLayout());
		
		GridBagConstraints gridBagConstraints1= new GridBagConstraints();
		gridBagConstraints1.insets= new Insets(3, 3, 3, 3);
		contentPanel.add(lPosX, gridBagConstraints1);
		
		GridBagConstraints gridBagConstraints2= new GridBagConstraints();
		gridBagConstraints2.insets= new Insets(3, 3, 3, 3);
		gridBagConstraints2.fill= GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx= 1.0D;
		contentPanel.add(tvPosX, gridBagConstraints2);
		
		GridBagConstraints gridBagConstraints3= new GridBagConstraints();
		gridBagConstraints3.insets= new Insets(3, 3, 3, 3);
		contentPanel.add(lPosY, gridBagConstraints3);
		
		GridBagConstraints gridBagConstraints4= new GridBagConstraints();
		gridBagConstraints4.insets= new Insets(3, 3, 3, 3);
		gridBagConstraints4.fill= GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.weightx= 1.0D;
		contentPanel.add(tvPosY, gridBagConstraints4);
		
		tvPosX.setText("0");
		tvPosY.setText("0");
		
		tvPosX.setActiveOnlyOnTrigger(true);
		tvPosY.setActiveOnlyOnTrigger(true);
		// Both fields report to this panel, and onDataChanged tells them apart by comparing the
		// source with each field by identity.
		tvPosX.setDataChangeListener(this);
		tvPosY.setDataChangeListener(this);
	}

	public void setMovingOnGrid(boolean active) {
		movingOnGrid = active;
	}

	@Override
	public void checkForBufferedData() {
		tvPosX.forceCheckForUpdates();
		tvPosY.forceCheckForUpdates();
	}
	
	@Override
	public void enablePanel(boolean enable) {
		tvPosX.setEnabled(enable);
		tvPosY.setEnabled(enable);
	}
	
	@Override
	public void onDataChanged(Object source) {
		if(tvPosX == source) {
			// X and Y are transformed by separate calls and sent as separate updates, so an edit
			// to one axis never carries the other.
			if(movingOnGrid) {
				sendDataUpdate("position_x", gridCalculator.transformX(tvPosX.getValue()));
			}
			else {
				sendDataUpdate("position_x", tvPosX.getValue());
			}
		}
		else if(tvPosY == source) {
			if(movingOnGrid) {
				sendDataUpdate("position_y", gridCalculator.transformY(tvPosY.getValue()));
			}
			else {
				sendDataUpdate("position_y", tvPosY.getValue());
			}
		}
	}
	
	@Override
	public String getIdentifier() {
		return "position";
	}
	
	@Override
	public void setData(Bundle dataset) {
		if(dataset == null) {
			return;
		}
		
		// The whole position is read as one FPoint under "position", although edits are sent per
		// axis. Any other type or a missing entry leaves both fields as they were.
		Object obj= dataset.get("position");
		if(obj instanceof FPoint point) {
			// Values are shown with two decimals in the default locale, e.g. 3.456 shows as
			// "3.46".
			tvPosX.setText(String.format("%.2f", point.x));
			tvPosY.setText(String.format("%.2f", point.y));
			// The send buffers are cleared right after the text is set, so they start from the
			// freshly loaded values rather than from earlier input.
			tvPosX.clearSendBuffer();
			tvPosY.clearSendBuffer();
		}
	}
}

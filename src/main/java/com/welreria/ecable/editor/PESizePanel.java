/*
 * Edits an element's width and height in two numeric fields that refuse negative input, sending
 * each changed dimension separately under "width" or "height". setData reads the current size back
 * as a BoundingBox stored under "size". checkForBufferedData asks both fields to push any pending
 * edit through the same onDataChanged path.
 */
package com.welreria.ecable.editor;

import com.sparescripts.containers.BoundingBox;
import com.sparescripts.swing.components.NumberOnlyTextField;
import com.sparescripts.swing.listeners.DataChangeListener;
import com.sparescripts.utils.Bundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PESizePanel extends PEPanel implements DataChangeListener {

	private JLabel lWidth= new JLabel("W:");
	private JLabel lHeight= new JLabel("H:");
	public NumberOnlyTextField tvWidth= new NumberOnlyTextField();
	public NumberOnlyTextField tvHeight= new NumberOnlyTextField();
	
	public PESizePanel() {
		super("Size");
		initComponent();
	}

	private void initComponent() {
		JPanel contentPanel= getContentPanel();
		contentPanel.setLayout(new GridBagLayout());
		
		GridBagConstraints gridBagConstraints1= new GridBagConstraints();
		gridBagConstraints1.insets= new Insets(3, 3, 3, 3);
		contentPanel.add(lWidth, gridBagConstraints1);
		
		GridBagConstraints gridBagConstraints2= new GridBagConstraints();
		gridBagConstraints2.insets= new Insets(3, 3, 3, 3);
		gridBagConstraints2.fill= GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx= 1.0D;
		contentPanel.add(tvWidth, gridBagConstraints2);
		
		GridBagConstraints gridBagConstraints3= new GridBagConstraints();
		gridBagConstraints3.insets= new Insets(3, 3, 3, 3);
		contentPanel.add(lHeight, gridBagConstraints3);
		
		GridBagConstraints gridBagConstraints4= new GridBagConstraints();
		gridBagConstraints4.insets= new Insets(3, 3, 3, 3);
		gridBagConstraints4.fill= GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.weightx= 1.0D;
		contentPanel.add(tvHeight, gridBagConstraints4);
		
		tvWidth.setText("0");
		tvHeight.setText("0");
		
		// Negative sizes are refused at the field level, before anything reaches onDataChanged.
		tvWidth.setAllowNegative(false);
		tvHeight.setAllowNegative(false);
		
		tvWidth.setActiveOnlyOnTrigger(true);
		tvHeight.setActiveOnlyOnTrigger(true);
		tvWidth.setDataChangeListener(this);
		tvHeight.setDataChangeListener(this);
	}
	
	@Override
	public void enablePanel(boolean enable) {
		tvWidth.setEnabled(enable);
		tvHeight.setEnabled(enable);
	}
	
	@Override
	public void onDataChanged(Object source) {
		// Each dimension is sent on its own, so a change to both fields arrives as two separate
		// updates.
		if(tvWidth == source) {
			sendDataUpdate("width", tvWidth.getValue());
		}
		else if(tvHeight == source) {
			sendDataUpdate("height", tvHeight.getValue());
		}
	}
	
	@Override
	public String getIdentifier() {
		return "size";
	}
	
	@Override
	public void checkForBufferedData() {
		tvWidth.forceCheckForUpdates();
		tvHeight.forceCheckForUpdates();
	}
	
	@Override
	public void setData(Bundle dataset) {
		if(dataset == null) {
			return;
		}
		
		// Anything other than a BoundingBox under "size" leaves both fields as they were. Values
		// are shown with two decimals, e.g. a width of 12.5 shows as "12.50".
		Object obj= dataset.get("size");
		if(obj instanceof BoundingBox box) {
			tvWidth.setText(String.format("%.2f", box.width));
			tvHeight.setText(String.format("%.2f", box.height));
			// Clearing after setText keeps each send buffer in step with the loaded size rather
			// than with earlier input.
			tvWidth.clearSendBuffer();
			tvHeight.clearSendBuffer();
		}
	}
}

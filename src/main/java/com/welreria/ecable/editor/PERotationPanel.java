/*
 * Edits an element's rotation: the user sees and types degrees while the data set stores radians,
 * so values are converted in both directions. The buttons reset the angle to zero or snap it with
 * GeoUtils.closedAngleTo using a 90 or 45 degree step. They write the result with
 * setTextAndNotify, so it takes the same onDataChanged path as typed input.
 */
package com.welreria.ecable.editor;

import com.sparescripts.swing.components.NumberOnlyTextField;
import com.sparescripts.swing.listeners.DataChangeListener;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeoUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PERotationPanel extends PEPanel implements DataChangeListener, ActionListener {

	private JLabel lAngle= new JLabel("Angle:");
	public NumberOnlyTextField tvAngle= new NumberOnlyTextField();
	private JButton bZero= new JButton("0°");
	private JButton b90= new JButton("+90°");
	private JButton b45= new JButton("+45°");
	
	public PERotationPanel() {
		super("Rotation");
		initComponent();
	}

	private void initComponent() {
		JPanel contentPanel= getContentPanel();
		contentPanel.setLayout(new GridBagLayout());
		
		JPanel panel1= new JPanel();
		panel1.setLayout(new GridLayout(1, 3));
		
		GridBagConstraints gridBagConstraints1= new GridBagConstraints();
		gridBagConstraints1.insets= new Insets(3, 3, 3, 3);
		contentPanel.add(lAngle, gridBagConstraints1);
		
		GridBagConstraints gridBagConstraints2= new GridBagConstraints();
		gridBagConstraints2.insets= new Insets(3, 3, 3, 3);
		gridBagConstraints2.fill= GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx= 1.0D;
		contentPanel.add(tvAngle, gridBagConstraints2);
		
		bZero.setMargin(new Insets(2, 1, 2, 1));
		b90.setMargin(new Insets(2, 1, 2, 1));
		b45.setMargin(new Insets(2, 1, 2, 1));
		panel1.add(bZero);
		panel1.add(b90);
		panel1.add(b45);

		GridBagConstraints gridBagConstraints3= new GridBagConstraints();
		contentPanel.add(panel1, gridBagConstraints3);
		
		tvAngle.setText("0");
		tvAngle.setActiveOnlyOnTrigger(true);
		tvAngle.setDataChangeListener(this);
		
		bZero.addActionListener(this);
		b90.addActionListener(this);
		b45.addActionListener(this);
	}

	@Override
	public void enablePanel(boolean enable) {
		tvAngle.setEnabled(enable);
		bZero.setEnabled(enable);
		b90.setEnabled(enable);
		b45.setEnabled(enable);
	}
	
	@Override
	public void onDataChanged(Object source) {
		// The float cast narrows the double from Math.toRadians, e.g. 90 degrees is sent as about
		// 1.5708f.
		if(tvAngle == source) {
			// the field shows degrees, the data is stored in radians
			sendDataUpdate("rotation", (float)Math.toRadians(tvAngle.getValue()));
		}
	}
	
	@Override
	public String getIdentifier() {
		return "rotation";
	}
	
	@Override
	public void setData(Bundle dataset) {
		if(dataset == null) {
			return;
		}
		
		// The stored radians are shown as degrees with one decimal in the default locale, e.g.
		// 3.14159 shows as "180.0".
		float angle= dataset.getFloat("rotation");

		tvAngle.setText(String.format("%.1f", Math.toDegrees(angle)));
		// Clearing the send buffer after setText ties the buffer to the loaded angle rather than
		// to earlier input.
		tvAngle.clearSendBuffer();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if(event.getSource() == bZero) {
			tvAngle.setTextAndNotify("0");
		}
		else if(event.getSource() == b90) {
			// The current value is normalised before snapping, so the step starts from an
			// equivalent angle in the normalised range.
			double val= GeoUtils.normaliseAngleDegrees(tvAngle.getValue());
			val= GeoUtils.closedAngleTo(val, 90.0);
			// A result of exactly 360 is folded to 0, so a full turn shows as zero.
			if(val == 360.0) {
				val= 0.0;
			}
			// The concatenation uses the Double.toString form, e.g. "90.0" or "0.0".
			tvAngle.setTextAndNotify("" + val);
		}
		else if(event.getSource() == b45) {
			double val= GeoUtils.normaliseAngleDegrees(tvAngle.getValue());

			val= GeoUtils.closedAngleTo(val, 45.0);
			if(val == 360.0) {
				val= 0.0;
			}
			
			tvAngle.setTextAndNotify("" + val);
		}
	}
}

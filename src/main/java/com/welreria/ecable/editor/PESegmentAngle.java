/*
 * Edits the "segment_angle" value through one numeric field plus three preset buttons for 90, 180
 * and 270. Unlike the rotation panel, the value is sent and loaded in degrees with no conversion.
 * The preset buttons write fixed text with setTextAndNotify, so the value reaches onDataChanged
 * just as typed input does. The field only reports when triggered, and this panel is its sole data
 * listener.
 */
package com.welreria.ecable.editor;

import com.sparescripts.swing.components.NumberOnlyTextField;
import com.sparescripts.swing.listeners.DataChangeListener;
import com.sparescripts.utils.Bundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PESegmentAngle extends PEPanel implements DataChangeListener, ActionListener {

	private JLabel lAngle= new JLabel("Angle:");
	public NumberOnlyTextField tvAngle= new NumberOnlyTextField();
	private JButton b90= new JButton("90°");
	private JButton b180= new JButton("180°");
	private JButton b270= new JButton("270°");

	public PESegmentAngle() {
		super("Segment angle");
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
		
		// Tight margins keep the three labels narrow in the single-row grid. The buttons appear in
		// the order they are added to panel1, which is 90, 180, 270, not the order in which their
		// margins are set.
		b180.setMargin(new Insets(2, 1, 2, 1));
		b90.setMargin(new Insets(2, 1, 2, 1));
		b270.setMargin(new Insets(2, 1, 2, 1));
		panel1.add(b90);
		panel1.add(b180);
		panel1.add(b270);

		GridBagConstraints gridBagConstraints3= new GridBagConstraints();
		contentPanel.add(panel1, gridBagConstraints3);
		
		tvAngle.setText("0");
		tvAngle.setActiveOnlyOnTrigger(true);
		tvAngle.setDataChangeListener(this);
		
		b90.addActionListener(this);
		b180.addActionListener(this);
		b270.addActionListener(this);
	}

	@Override
	public void enablePanel(boolean enable) {
		tvAngle.setEnabled(enable);
		b180.setEnabled(enable);
		b90.setEnabled(enable);
		b270.setEnabled(enable);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		if(event.getSource() == b90) {
			tvAngle.setTextAndNotify("90");
		}
		else if(event.getSource() == b180) {
			tvAngle.setTextAndNotify("180");
		}
		else if(event.getSource() == b270) {
			tvAngle.setTextAndNotify("270");
		}
	}

	@Override
	public void onDataChanged(Object source) {
		if(tvAngle == source) {
			// The raw field value is sent without normalisation, so it reaches the listener
			// exactly as typed.
			sendDataUpdate("segment_angle", tvAngle.getValue());
		}
	}

	@Override
	public void setData(Bundle dataset) {
		if(dataset == null) {
			return;
		}
		
		float angle= dataset.getFloat("segment_angle");
		// The angle is shown with one decimal in the default locale, e.g. 90 as "90.0". Clearing
		// the send buffer afterwards keeps the buffer in step with the loaded value.
		tvAngle.setText(String.format("%.1f", angle));
		tvAngle.clearSendBuffer();
	}

	@Override
	public String getIdentifier() {
		return "segment_angle";
	}
}

/*
 * Builds a toolbar of six buttons that align the current selection horizontally (left, center,
 * right) or vertically (top, center, bottom). Each button gets a tooltip, an 18x18 SVG icon and
 * this object as its listener. When a button is clicked, actionPerformed maps it to one alignment
 * request sent through CommandHelper, with the toolbar itself passed as the sender.
 */
package com.welreria.ecable.components;

import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.resources.ECResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;

public class ECAlignComponentToolBar extends ECToolBar implements ActionListener {

	private JButton bHAL = new JButton();
	private JButton bHAC = new JButton();
	private JButton bHAR = new JButton();
	private JButton bVAT = new JButton();
	private JButton bVAC = new JButton();
	private JButton bVAB = new JButton();
	
	public ECAlignComponentToolBar() {
		
		super();

		initComponent();
	}

	private void initComponent() {
		
		bHAL.setToolTipText("Horizontal Alignment Left");	
		bHAC.setToolTipText("Horizontal Alignment Center");	
		bHAR.setToolTipText("Horizontal Alignment Right");	

		bVAT.setToolTipText("Vertical Alignment Top");	
		bVAC.setToolTipText("Vertical Alignment Center");	
		bVAB.setToolTipText("Vertical Alignment Bottom");	

		bHAL.setIcon(ECResources.getInstance().getFlatSvgIcon("AHL_20x20.svg", 18, 18));
		bHAC.setIcon(ECResources.getInstance().getFlatSvgIcon("AHC_20x20.svg", 18, 18));
		bHAR.setIcon(ECResources.getInstance().getFlatSvgIcon("AHR_20x20.svg", 18, 18));

		bVAT.setIcon(ECResources.getInstance().getFlatSvgIcon("AVT_20x20.svg", 18, 18));
		bVAC.setIcon(ECResources.getInstance().getFlatSvgIcon("AVC_20x20.svg", 18, 18));
		bVAB.setIcon(ECResources.getInstance().getFlatSvgIcon("AVB_20x20.svg", 18, 18));

		// All six buttons share one listener, so actionPerformed has to tell them apart by the
		// event source.
		bHAL.addActionListener(this);
		bHAC.addActionListener(this);
		bHAR.addActionListener(this);

		bVAT.addActionListener(this);
		bVAC.addActionListener(this);
		bVAB.addActionListener(this);
		
		// The order of the add calls is the order on the toolbar: the horizontal group comes
		// first, then the vertical group.
		add(bHAL);
		add(bHAC);
		add(bHAR);

		add(bVAT);
		add(bVAC);
		add(bVAB);
		
	}

	/**
	 * Ignores the list it is given, so nothing on this toolbar changes when the toolbar is
	 * updated.
	 */
	@Override
	protected void performToolBarUpdate(List<String> list) {
	}	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Buttons are matched by reference to the event source. The float follows the tooltips on
		// both axes: 0.0 goes with left or top, 0.5 with center, and 1.0 with right or bottom.
		if (e.getSource() == bHAL) {

			CommandHelper.sendAMCommandHorizontalAlignComponents(0.0f,this);

		} else if (e.getSource() == bHAC) {

			CommandHelper.sendAMCommandHorizontalAlignComponents(0.5f,this);

		} else if (e.getSource() == bHAR) {

			CommandHelper.sendAMCommandHorizontalAlignComponents(1.0f,this);
			
		} else if (e.getSource() == bVAT) {

			CommandHelper.sendAMCommandVerticalAlignComponents(0.0f,this);

		} else if (e.getSource() == bVAC) {

			CommandHelper.sendAMCommandVerticalAlignComponents(0.5f,this);

		} else if (e.getSource() == bVAB) {

			CommandHelper.sendAMCommandVerticalAlignComponents(1.0f,this);

		}
	}
}

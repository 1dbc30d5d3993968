/*
 * Modal dialog that shows a PanelTreeTableSelectModelComponents and returns the list of ECData the
 * user selected in it. updateData hands the input list to the panel, and parseData reads the
 * panel's current selection back out. Filters live in this dialog's own list and are pushed to the
 * panel again after every change.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.panels.PanelTreeTableSelectModelComponents;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.filters.AbstractFilter;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class DialogSelectModelComponents extends FlexDialogOkCancel<List<ECData>, List<ECData>> {
	private PanelTreeTableSelectModelComponents smcPanel = new PanelTreeTableSelectModelComponents();
	/**
	 * Owned list of filters: addFilter and setFilters both change this one list and then pass it
	 * to the panel.
	 */
	private List<AbstractFilter> filters = new ArrayList<AbstractFilter>();
	
	public DialogSelectModelComponents(JFrame parent) {
		super(parent, true);

		setTitle("Select Components");

		initComponents();
		pack();
		setLocationRelativeTo(getOwner());
		setResizable(false);
	}

	private void initComponents() {
		this.setPreferredSize(new Dimension(500, 600));
		
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(smcPanel);
		
        this.setMainPanel(centerPanel);
	}
	
	public void addFilter(AbstractFilter f) {
		if (f != null) {
			filters.add(f);
			smcPanel.setFilters(filters);
		}
	}
	
	public void setFilters(List<AbstractFilter> filters) {
		// Clearing before copying makes setFilters replace rather than append, and a null argument
		// leaves the panel with an empty filter list.
		this.filters.clear();
		if (filters != null)
			this.filters.addAll(filters);

		smcPanel.setFilters(this.filters);
	}
	
	@Override
	public List<ECData> parseData() {
		return smcPanel.getSelectedData();
	}

	public boolean performDataValidation() {
		return true;
	}
	
	@Override
	public void updateData(List<ECData> data) {
		smcPanel.setData(data);
	}
}

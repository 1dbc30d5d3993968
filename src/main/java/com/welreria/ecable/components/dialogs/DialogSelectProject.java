/*
 * Modal single-choice dialog listing Project objects. updateData fills the list and preselects the
 * first row, and parseData returns whichever Project is selected when the dialog is confirmed. A
 * double-click on a row calls pressOk, so a choice can also be confirmed from the list itself.
 */
package com.welreria.ecable.components.dialogs;

import com.shared.general.Project;
import com.sparescripts.swing.components.ResizeableLabel;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class DialogSelectProject extends FlexDialogOkCancel<Project, List<Project>> {
	private ResizeableLabel lDesc = new ResizeableLabel();
	private JList<Project> lProject = new JList<Project>();
	private DefaultListModel listModel = new DefaultListModel<Project>();

	/**
	 * Prompt shown above the list when the constructor's desc argument is null.
	 */
	private String desc = "Select Project";
	
	public DialogSelectProject(JFrame parent, String title, String desc) {
		super(parent, true);

		this.setTitle(title);
    	if (desc != null)
    		this.desc = desc;

		// desc must be settled before initComponents, which copies it into the label only once.
		initComponents();
		pack();
		setLocationRelativeTo(getOwner());
		setResizable(false);
	}

	private void initComponents() {
		this.setPreferredSize(new Dimension(300, 400));
		
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new GridBagLayout());

		lDesc.setText(desc);
		
		lProject.setModel(listModel);
		lProject.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		JScrollPane scrollPane = new JScrollPane(lProject);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 0;
		centerPanel.add(lDesc, gbc);
		
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0f;
		gbc.weighty = 1.0f;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		centerPanel.add(scrollPane, gbc);
		
        this.setMainPanel(centerPanel);

        lProject.addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent e) {
        		// Only a click count of exactly 2 confirms; a single click just changes the
        		// selection through the list's own handling.
        		if (e.getClickCount() == 2)
        			pressOk();
        	}
        });
	}

	@Override
	public Project parseData() {
		// Returns null when no row is selected, for example after updateData received a null or
		// empty list.
		return lProject.getSelectedValue();
	}

	public boolean performDataValidation() {
		return true;
	}

	@Override
	public void updateData(List<Project> data) {
		if (data != null && data.size() > 0) {
			// Row 0 is selected so that confirming at once returns a project; because entries are
			// appended, it is the first element of data only when the model was empty beforehand.
			listModel.addAll(data);

			lProject.setSelectedIndex(0);
		}		
	}

}

/*
 * Modal dialog for picking one ECUIHandler from a list, with the title and prompt given to the
 * constructor or both defaulting to "Select Diagram". updateData sorts the given list in place
 * with ObjectComparator, adds it to the list model, and preselects the first row. parseData
 * returns the selected handler, and a double-click confirms through pressOk.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.sparescripts.swing.components.ResizeableLabel;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.comparators.ObjectComparator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class DialogSelectUIDiagram extends FlexDialogOkCancel<ECUIHandler, List<ECUIHandler>> {
	private ResizeableLabel lDesc = new ResizeableLabel();
	private JList<ECUIHandler> lUIHandler = new JList<ECUIHandler>();
	/**
	 * Raw type, so the compiler does not check what is added to it; only updateData fills it, with
	 * ECUIHandler objects.
	 */
	private DefaultListModel listModel = new DefaultListModel<ECUIHandler>();

	private String desc = "";	
	
	public DialogSelectUIDiagram(JFrame parent) {
		// Delegates so both constructors share one setup path, in which desc is settled before
		// initComponents copies it into the label.
		this(parent, "Select Diagram", "Select Diagram");
	}

	public DialogSelectUIDiagram(JFrame parent, String title, String desc) {
		super(parent, true);

		this.setTitle(title);
    	if (desc != null)
    		this.desc = desc;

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
		
		lUIHandler.setModel(listModel);
		lUIHandler.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		JScrollPane scrollPane = new JScrollPane(lUIHandler);
		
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

        lUIHandler.addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent e) {
        		if (e.getClickCount() == 2)
        			pressOk();
        	}
        });
	}

	@Override
	public ECUIHandler parseData() {
		return lUIHandler.getSelectedValue();
	}

	public boolean performDataValidation() {
		return true;
	}
	
	@Override
	public void updateData(List<ECUIHandler> data) {
		if (data != null && data.size() > 0) {
			// The caller's own list is sorted in place, so it must be modifiable and is left in
			// sorted order after the call.
			Collections.sort(data, new ObjectComparator(true));
			
			listModel.addAll(data);

			// Preselecting row 0 means confirming at once returns the first handler in sorted
			// order, not the first one the caller passed.
			lUIHandler.setSelectedIndex(0);
		}		
	}

}

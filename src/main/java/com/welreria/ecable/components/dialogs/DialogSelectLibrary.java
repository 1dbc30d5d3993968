/*
 * Modal dialog that lists ECLibrary values and returns the one the user picks. updateData fills
 * the list and preselects the first entry, and parseData returns the current selection.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.containers.datahandlers.ECLibrary;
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

public class DialogSelectLibrary extends FlexDialogOkCancel<ECLibrary, List<ECLibrary>> {
	private ResizeableLabel lDesc = new ResizeableLabel();
	private JList<ECLibrary> lLibrary = new JList();
	/**
	 * Raw model that initComponents sets into lLibrary; updateData appends to it.
	 */
	private DefaultListModel listModel = new DefaultListModel();

	public DialogSelectLibrary(JFrame owner) {
		super(owner, true);
		setTitle("Create Library Entry");
		initComponents();
		pack();
		setLocationRelativeTo(getOwner());
		setResizable(false);
	}

    private void initComponents () {
     	setPreferredSize(new Dimension(300, 400));

    	JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());

		lLibrary.setModel(listModel);
		lLibrary.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		JScrollPane listPane = new JScrollPane(lLibrary);
		
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.insets = new Insets(5, 5, 5, 5);
		gbc1.gridy = 0;
		gbc1.gridx = 0;
		mainPanel.add(lDesc, gbc1);
		
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.weighty = 1;
		gbc2.weightx = 1;
		gbc2.gridy = 1;
		gbc2.gridx = 0;
		gbc2.insets = new Insets(0, 5, 5, 5);
		mainPanel.add(listPane, gbc2);


		setMainPanel(mainPanel);
		lLibrary.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					// Confirms on any double-click without checking whether a row is selected.
					pressOk();
				}
			}
		});

    }


  	public ECLibrary parseData()
  	{
  		return lLibrary.getSelectedValue();
  	}


  	/**
  	 * Always passes, so with an empty list parseData returns null.
  	 */
  	public boolean performDataValidation() {
		return true;
	}


	public void updateData(List<ECLibrary> values) {
		lDesc.setText("Select the library to add the new entry.");
		// Preselecting index 0 lets OK return a library without the user clicking a row.
		if (values != null && values.size() > 0) {
			listModel.addAll(values);
			lLibrary.setSelectedIndex(0);
		}
	}


    
}

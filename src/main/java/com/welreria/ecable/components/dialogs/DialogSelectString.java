/*
 * Modal dialog for picking one StringListEntry from a list drawn by StringListRenderer, returning
 * only the entry's str field rather than the entry itself. updateData appends the given entries
 * and the prompt comes from the constructor. A double-click confirms through pressOk. Nothing is
 * preselected, so confirming before any row is chosen yields null.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.listrenderers.StringListEntry;
import com.welreria.ecable.listrenderers.StringListRenderer;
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

public class DialogSelectString extends FlexDialogOkCancel<String, List<StringListEntry>> {
	private ResizeableLabel lDesc = new ResizeableLabel();
	private JList<StringListEntry> lString = new JList<StringListEntry>();
	private DefaultListModel<StringListEntry> listModel = new DefaultListModel<StringListEntry>();

	/**
	 * Empty by default, so a null desc gives a blank label above the list.
	 */
	private String desc = "";
	
	public DialogSelectString(JFrame parent, String title, String desc) {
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
		
		lString.setModel(listModel);
		lString.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// The renderer decides how each StringListEntry is drawn; the model itself still holds the
		// entry objects.
		StringListRenderer renderer = new StringListRenderer();
		lString.setCellRenderer(renderer);

		JScrollPane scrollPane = new JScrollPane(lString);
		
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

        lString.addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent e) {
        		if (e.getClickCount() == 2)
        			pressOk();
        	}
        });
	}

	@Override
	public String parseData() {
		// The list is typed on StringListEntry, so the selected entry is unwrapped here, and the
		// null check covers the case where no row is selected.
		StringListEntry se = lString.getSelectedValue();
		if (se != null)
			return se.str;
		
		return null;
	}

	public boolean performDataValidation() {
		return true;
	}

	@Override
	public void updateData(List<StringListEntry> data) {
		// A null list is ignored; an empty one adds nothing and leaves the dialog with no choices.
		if (data != null) {
			listModel.addAll(data);
		}
	}

}

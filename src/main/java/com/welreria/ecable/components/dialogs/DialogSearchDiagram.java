/*
 * Modal dialog that lets the user filter a set of ECDataUI entries by tree name and pick one.
 * updateData loads the entries, keeping only those whose requiredData() is true. Pressing Enter in
 * the search field runs updateList, which rebuilds the sorted match list shown in the JList.
 * Selecting a row enables the Find button, a double-click on a selected row calls pressOk, and
 * parseData returns the selected entry.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.comparators.ECDataUIComparatorID;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.sparescripts.swing.components.SSTextField;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DialogSearchDiagram extends FlexDialogOkCancel<ECDataUI, List<ECDataUI>> implements ActionListener, ListSelectionListener {
	
	/**
	 * Enter in this field fires actionPerformed, which is the only thing that starts a new search.
	 */
	private SSTextField tvSearch = new SSTextField();

	/**
	 * Holds every loaded entry; searchList holds the current matches, and listModel mirrors
	 * searchList for display.
	 */
	private List<ECDataUI> dataList = new ArrayList();
	private List<ECDataUI> searchList = new ArrayList();
	private DefaultListModel<ECDataUI> listModel = new DefaultListModel();
    private JList<ECDataUI> lSearch = new JList(listModel);


	public DialogSearchDiagram(JFrame owner) {
		super(owner, true);
		setTitle("Search Diagram");
		initComponents();
		pack();
		setLocationRelativeTo(getOwner());
		setResizable(true);
	}

    private void initComponents () {
    	setMinimumSize(new Dimension(200, 200));
     	setPreferredSize(new Dimension(300, 400));

    	JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());

		
		tvSearch.setTextHint("Search...");
		tvSearch.setText("");
		tvSearch.addActionListener(this);
		
		
		JScrollPane listPane = new JScrollPane(lSearch);

		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.insets = new Insets(3, 3, 0, 3);
		gbc1.gridy = 0;
		gbc1.gridx = 0;
		mainPanel.add(tvSearch, gbc1);

		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.weighty = 1;
		gbc2.weightx = 1;
		gbc2.insets = new Insets(3, 3, 3, 3);
		gbc2.gridx = 0;
		mainPanel.add(listPane, gbc2);


		bOk.setText("Find");
		// Find stays disabled until valueChanged sees a selection, so the dialog can't be
		// confirmed with nothing chosen.
		bOk.setEnabled(false);


		setMainPanel(mainPanel);

		lSearch.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		lSearch.addListSelectionListener(this);
		lSearch.setCellRenderer(new ParentListCellRenderer());
		lSearch.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					// The null check keeps a double-click from confirming when no entry is
					// selected.
					if (lSearch.getSelectedValue() != null) pressOk();
				}
			}
		});

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// Deferred with invokeLater so that focus moves to the search field only after the
				// window has finished opening.
				SwingUtilities.invokeLater(() -> tvSearch.requestFocus());
			}            
		});


    }
    
    
    /**
     * Matching is a case-insensitive substring test on the tree name, with every '*' stripped from
     * the query. A lone '*' becomes an empty query, which every name contains, so all entries are
     * listed. A blank query empties the list and returns early. Example: 'Pole*' becomes 'pole'
     * and matches a tree name 'Main POLE 3'. Matches are sorted with ECDataUIComparatorID before
     * being copied into listModel.
     */
    private void updateList(String value1) {
      	String val1 = value1;
    	if (value1 == null) val1 = "";
    	val1 = val1.toLowerCase();
    	// Both lists are cleared before the blank check, so a blank search leaves the dialog
    	// showing nothing.
    	searchList.clear();
    	listModel.clear();
    	if (val1.equals("*")) val1 = ""; else if (val1.isBlank()) return;
    	val1 = val1.replace("*", "");
    	
    	for (ECDataUI entry : dataList) {
    		if (entry.getData().getTreeName().toLowerCase().contains(val1)) {
    			searchList.add(entry);
    		}
    	}
    	
    	Collections.sort(searchList, new ECDataUIComparatorID());
    	listModel.addAll(searchList);
    }
    
    


  	public ECDataUI parseData()
  	{
  		return lSearch.getSelectedValue();
  	}


  	public boolean performDataValidation() {
  		ECDataUI selection = lSearch.getSelectedValue();
  		if (selection == null) return false;
  		
		return true;
	}


	/**
	 * Appends to dataList without clearing it. It then calls updateList(""), which is a blank
	 * query, so the visible list stays empty until the user searches.
	 */
	public void updateData(List<ECDataUI> values) {
  		if (values == null) return;
  		for (ECDataUI entry : values) {
  			if (entry.requiredData()) dataList.add(entry);
  		}
  		
  		updateList("");
	}


	@Override
	public void actionPerformed(ActionEvent event) {
		
		if (event.getSource() == tvSearch) {
			updateList(tvSearch.getText());
		}
		
		
	}


    /**
     * Shows each entry as its parents' IDs, each followed by '-', then the entry's own toString().
     * The parents used depend on the entry's type: type 8 gets the nearest type-1 parent and then
     * the nearest type-7 parent, type 4 the nearest type-2 parent, type 7 the nearest type-1
     * parent, and any other type its direct parent. Example: a type-8 entry whose type-1 parent
     * has ID L1 and type-7 parent has ID P3 shows 'L1-P3-' before its text. Missing parents are
     * skipped, and entries with null data keep the default label.
     */
    private class ParentListCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
    		                         boolean cellHasFocus) {
        
            JLabel renderer = (JLabel) super.getListCellRendererComponent(list,
                    value, index, isSelected, cellHasFocus);
    
            // Prefix the entry with the IDs of its relevant parents
            if (value instanceof ECDataUI entryType) {
            	String text = "";
    			ECData data = entryType.getData();
    			if (data != null) {
    				if (data.getType() == ECDataTypes.CONTACT) {
    					ECData pole = data.getNextParentOfType(ECDataTypes.CONNECTOR);
    					ECData line = data.getNextParentOfType(ECDataTypes.BLACK_BOX);
    					if (line != null) text += line.getID() + "-";
    					if (pole != null) text += pole.getID() + "-";
    					
    				} else if (data.getType() == ECDataTypes.CONDUCTOR) {
    					ECData line = data.getNextParentOfType(ECDataTypes.CABLE);
    					if (line != null) text += line.getID() + "-";
    				} else if (data.getType() == ECDataTypes.CONNECTOR) {
    					ECData line = data.getNextParentOfType(ECDataTypes.BLACK_BOX);
    					if (line != null) text += line.getID() + "-";
    				}else {
    					ECData parent = data.getParent();				
    					if (parent != null) text += parent.getID() + "-";
    				}
    				
    				renderer.setText(text + entryType.toString());
    			}
            }
            
            return renderer;
        }
    }
    
    
	@Override
	public void valueChanged(ListSelectionEvent event) {
		ECDataUI selection = lSearch.getSelectedValue();
		bOk.setEnabled(selection != null);
	}


	
    
}

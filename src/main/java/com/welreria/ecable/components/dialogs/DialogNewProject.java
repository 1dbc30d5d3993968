/*
 * Lets the user choose whether to create a project or a library and returns that choice as a
 * number. The list holds two entries, each pairing a label built from the matching file extension
 * with a code, and the first entry starts selected. A double-click acts as OK, and parseData
 * returns the code of the selected entry.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.constants.ECExtention;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DialogNewProject extends FlexDialogOkCancel<Integer, Integer>
{
	private JList<ListEntryType>		lTypes = new JList<>();
	private JLabel						lDesc = new JLabel("Select Type");
	
	public DialogNewProject(JFrame owner, String title) {
		super(owner, true);
		this.setTitle(title);
		initComponents();
		pack();
		setLocationRelativeTo(this.getOwner());   // put this dialog at the center of the parent
		setResizable(false);
	}

	private void initComponents() {
		setPreferredSize(new Dimension(300,400));
		
		JPanel  mp = new JPanel();
	    mp.setLayout(new GridBagLayout());
	    JScrollPane scp = new JScrollPane(lTypes);

	    GridBagConstraints	gbcLDesc = new GridBagConstraints();
		gbcLDesc.anchor = GridBagConstraints.WEST;
		gbcLDesc.insets = new Insets(10,10,0,10);
		mp.add(lDesc, gbcLDesc);

	    GridBagConstraints	gbcScp = new GridBagConstraints();
		gbcScp.gridy = 1;
		gbcScp.gridx = 0;
	    gbcScp.fill = GridBagConstraints.BOTH;
		gbcScp.insets = new Insets(5,10,10,10);
		gbcScp.weighty = 1.0;
	    gbcScp.weightx = 1.0;
		mp.add(scp, gbcScp);
	    
	    DefaultListModel<ListEntryType> l = new DefaultListModel<>();
	    // Code 1 is the project choice and code 2 the library choice; these are the values
	    // parseData returns.
	    l.addElement(new ListEntryType("Project (." + ECExtention.getInstance().getProjectExt() + ")", 1));
	    l.addElement(new ListEntryType("Library (." + ECExtention.getInstance().getLibraryExt() + ")", 2));
	    
	    this.lTypes.setModel(l);
	    // Preselecting the first entry means OK without a click returns 1.
	    this.lTypes.setSelectedIndex(0);
	    
		this.setMainPanel(mp);
		
		this.lTypes.addMouseListener(new MouseAdapter() 
		{
	        @Override
	        public void mouseClicked(MouseEvent evt) 
	        {
	            // A double-click on an entry confirms the dialog the same way the OK button does.
	            if(evt.getClickCount() == 2)
	            	pressOk();
	        }
	    });
	}

	@Override
	public Integer parseData() 
	{
		ListEntryType le = this.lTypes.getSelectedValue();
		
		// Returns 0 when nothing is selected, which no list entry uses.
		if(le == null)
			return 0;
		
		return le.num;
	}

	public boolean performDataValidation() {
		return true;
	}

	@Override
	public void updateData(Integer p_data) 
	{}
	
	/**
	 * List row pairing a display label, which toString returns for the list to show, with the code
	 * returned on OK.
	 */
	private class ListEntryType
	{
		public String 	name = "";
		public int		num = 0;
		
		public  ListEntryType(String name, int num)
		{
			this.name = name;
			this.num = num;
		}
		
		@Override
		public String toString() 
		{ return name; }
	}
}

/*
 * Modal dialog that shows the type-10000 data entries of one project, or of all projects, as a
 * searchable and sortable tree, and returns the chosen folder or project in a Bundle. updateList
 * rebuilds the per-project nodes and the flat dataList of ListEntryProject wrappers.
 * updateActiveList then filters dataList by text, links each match and its ancestors into a
 * parent/child tree under its project node, and ends in reorderList, which sorts and reloads the
 * JTree. The project combo, the search field and the two sort buttons all route through
 * actionPerformed. updateData must run before the tree shows anything, and parseData reads the
 * last selected tree node.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.comparators.ProjectTypeComporator;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.components.tree.ECTreeSelectionModel;
import com.welreria.ecable.components.tree.ExplorerTreeModule;
import com.welreria.ecable.components.tree.ExplorerTreeRenderer;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.ListEntryProject;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.filters.AbstractFilter;
import com.welreria.ecable.containers.filters.DataTypeFilter;
import com.welreria.ecable.global.GlobalComparators;
import com.welreria.ecable.resources.ECResources;
import com.shared.components.ExplorerTreeNode;
import com.shared.general.Project;
import com.sparescripts.swing.components.ButtonIcon;
import com.sparescripts.swing.components.SSTextField;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.TreeUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class DialogSelectFolder extends FlexDialogOkCancel<Bundle, Bundle> implements ActionListener {

	private JLabel lProject = new JLabel("Project/Library:");
	private JComboBox<ComboProjectEntry> cbProject = new JComboBox();
    private SSTextField tvSearch1 = new SSTextField();
  
  	private ButtonIcon bA1 = new ButtonIcon();
  	private ButtonIcon bD1 = new ButtonIcon();	
	/**
	 * Current sort direction, true for ascending; it is kept so that re-filtering reapplies the
	 * last chosen order.
	 */
	private boolean orderList1 = true;

  	/**
  	 * Last text submitted from the search field.
  	 */
  	private String searchValue1 = "";
  	

  	/**
  	 * Every type-10000 entry of the listed projects; activeDataList is the subset that matches the
  	 * current search.
  	 */
  	private List<ListEntryProject> dataList = new ArrayList<ListEntryProject>();
  	private List<ListEntryProject> activeDataList = new ArrayList<ListEntryProject>();
  	/**
  	 * Maps each project's data handler to that project's node under root; updateActiveList uses it
  	 * to find where a top-level entry belongs.
  	 */
  	private HashMap<ECDataHandler, ExplorerTreeNode> handlerNodeMap = new HashMap<ECDataHandler, ExplorerTreeNode>();

  	
	private JTree tree;														// DESC: Main library tree
	private ExplorerTreeNode root;											// DESC: Root Node
	private DefaultTreeModel treeModel;										// DESC: Tree model
	private DefaultTreeCellRenderer renderer;								// DESC: Tree Renderer
	
	private List<AbstractFilter> filterList = new ArrayList<AbstractFilter>();
	private JFrame frame = null;

	public DialogSelectFolder(JFrame owner) {
		this(owner, "Search Folder", "Select a Folder");
	}

	public DialogSelectFolder(JFrame owner, String diagTitle, String selectedTitle) {
		super(owner, true);
		this.frame = owner;
		setTitle(diagTitle);
		initComponents();
		pack();
		setLocationRelativeTo(getOwner());
		setResizable(false);
	}

    private void initComponents () {
    	setPreferredSize(new Dimension(350, 500));

		// Initialize the list of filters
		int typeArray[] = {10000};
		filterList.add(new DataTypeFilter(typeArray));
		
		root = new ExplorerTreeNode("Components List", GlobalComparators.objComparator);
		treeModel = new ExplorerTreeModule(root);
		tree = new JTree(treeModel);
		tree.setEditable(false);
		tree.setShowsRootHandles(true);
		// The root is hidden, so the project nodes appear as the top-level rows.
		tree.setRootVisible(false);
		
	    ECTreeSelectionModel treeSelectionModel = new ECTreeSelectionModel();
	    tree.setSelectionModel(treeSelectionModel);
	    
	    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

	    // Set tree Renderer for this type of Tree
	    renderer = new ExplorerTreeRenderer(false);
		tree.setCellRenderer(renderer);
		
		JScrollPane treePane = new JScrollPane(tree);
		
	    bA1.setIcon(ECResources.getInstance().getFlatSvgIcon("arrow_up_20x20.svg"));
	    bD1.setIcon(ECResources.getInstance().getFlatSvgIcon("arrow_down_20x20.svg"));
	    bA1.setPreferredSize(new Dimension(20, 20));
	    bD1.setPreferredSize(new Dimension(20, 20));
	    bA1.setToolTipText("Ascending order");
	    bD1.setToolTipText("Descending order");

	    // Update and Sort projectList
		List<Project> projectList = ProjectManager.getInstance().getAllProjects();
		Collections.sort(projectList, new ProjectTypeComporator(true));
		// A null project stands for ALL; updateList treats null as every project from
		// ProjectManager.
		cbProject.addItem(new ComboProjectEntry(null, "ALL"));
		for (Project entry : projectList) {
			cbProject.addItem(new ComboProjectEntry(entry, entry.toString()));
		}
		cbProject.setSelectedIndex(0);
		
		
		tvSearch1.setTextHint("Search...");
		tvSearch1.setText("");

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		
		JPanel p1 = new JPanel();
		p1.setLayout(new GridBagLayout());
		
		GridBagConstraints gbc0 = new GridBagConstraints();
		gbc0.fill = GridBagConstraints.HORIZONTAL;
		gbc0.weightx = 1;
		p1.add(tvSearch1, gbc0);
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.insets = new Insets(0, 3, 0, 3);
		p1.add(bA1, gbc1);
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.insets = new Insets(0, 0, 0, 3);
		p1.add(bD1, gbc2);		
			
		
		GridBagConstraints gbc7 = new GridBagConstraints();
	    gbc7.anchor = GridBagConstraints.WEST;
	    gbc7.insets = new java.awt.Insets(3, 5, 3, 3);
	    gbc7.gridy = 0;
	    gbc7.gridx = 0;
	    mainPanel.add(lProject, gbc7);
	    
		GridBagConstraints gbc8 = new GridBagConstraints();
	    gbc8.fill = java.awt.GridBagConstraints.HORIZONTAL;
	    gbc8.gridwidth = 2;
	    gbc8.insets = new java.awt.Insets(3, 3, 3, 5);
	    gbc8.gridy = 0;
	    gbc8.gridx = 1;
	    mainPanel.add(cbProject, gbc8);		

		GridBagConstraints gbc4 = new GridBagConstraints();
		gbc4.insets = new Insets(5, 5, 0, 5);
		gbc4.fill = GridBagConstraints.HORIZONTAL;
		gbc4.gridwidth = 3;
		gbc4.gridy = 2;
		gbc4.gridx = 0;
		mainPanel.add(p1, gbc4);

		
		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.insets = new Insets(5, 5, 5, 5);
		gbc3.fill = GridBagConstraints.BOTH;
		gbc3.weighty = 1;
		gbc3.weightx = 1;
		gbc3.gridwidth = 3;
		gbc3.gridy = 3;
		gbc3.gridx = 0;
		mainPanel.add(treePane, gbc3);

		
		setMainPanel(mainPanel);
		
		// Listeners are attached after setSelectedIndex(0), so the initial selection does not
		// trigger a rebuild; updateData does the first load.
		cbProject.addActionListener(this);
		bA1.addActionListener(this);
		bD1.addActionListener(this);
		tvSearch1.addActionListener(this);
		

		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
					if (treeNode != null) {
						// Only leaf nodes confirm on a double-click; nodes with children are left
						// to the tree's own click handling.
						if (treeNode.isLeaf()) pressOk();
					}
				}
			}
		});
		
    }
    
    
    /**
     * Rebuilds root and dataList for one project, or for all projects when project is null.
     * Projects without a data handler are skipped and get no node. Each project node holds the
     * Project as its user object, which parseData relies on. The JTree is not reloaded here;
     * callers follow with updateActiveList, which reloads it through reorderList.
     */
    private void updateList(Project project) {
		root.removeAllChildren();	    	
    	dataList.clear();
    	
		List<Project> projectList = null;
		Project lastProject = null;
		if (project == null) {
			projectList = ProjectManager.getInstance().getAllProjects();
		} else {
			projectList = new ArrayList<Project>();
			projectList.add(project);
		}
		
		handlerNodeMap.clear();
		if (projectList == null) return;
		for (Project entry1 : projectList) {
			ECDataHandler dataHandler = entry1.getDataHandler();
			if (dataHandler == null) continue;
			
			List<ECData> dataList1 = new ArrayList<ECData>();
			ExplorerTreeNode lastNode = new ExplorerTreeNode(entry1, GlobalComparators.objComparator);

			List<ECData> sublist = dataHandler.getDataManger().getDataList();
			for (ECData entry : sublist) {
				if (entry.getType() == ECDataTypes.FOLDER) dataList1.add(entry);
			}
			for (ECData entry : dataList1) {
				ListEntryProject list1 = new ListEntryProject(entry, dataHandler);
				dataList.add(list1);
			}
			
			handlerNodeMap.put(dataHandler, lastNode);
			root.add(lastNode);
		}
    }	
    
    
    /**
     * Filters dataList by a case-insensitive substring of each entry's data toString(). It then
     * rebuilds the node links from scratch: the project nodes and every entry node lose their
     * children first, so links left by an earlier search do not linger.
     */
    private void updateActiveList(String value1) {
    	String val1 = value1;
    	if (val1 == null) val1 = "";
    	val1 = val1.toLowerCase();

    	
    	if (val1.equals("")) {
    		activeDataList.clear();
    		activeDataList.addAll(dataList);
    	} else {
        	activeDataList.clear();
        	
        	for (ListEntryProject entry : dataList) {
                if (entry.getData().toString().toLowerCase().contains(val1)) {
                	activeDataList.add(entry);
                }
        	}
    	}
    	
    	for (ExplorerTreeNode node1 : handlerNodeMap.values()) {
    		node1.removeAllChildren();
    	}
    	
		for (ListEntryProject entry : dataList) {
			entry.getTree().removeAllChildren();
		}    	
    	
		HashMap<ECDataHandler, ExplorerTreeNode> nodeMap = new HashMap<>();
    	// This process purpose is to build a tree with the filter and with the data as a filesystem tree
    	for (ListEntryProject entry1 : activeDataList) {
    		// Entries whose handler has no project node are skipped.
    		ExplorerTreeNode node1 = handlerNodeMap.get(entry1.getDataHandler());
    		if (node1 == null) continue;
    		
    		/** DESC: Add node to nearest element relationship*/
    		if (entry1.getData().getParent() != null) {
    			ECData ecData1 = entry1.getData();
    			ECData ecData2 = null;
    			ListEntryProject lastEntry = entry1;
    			while (ecData1 != null) {
    				/** DESC: Set up parent in order to iterate tree */
    				ecData2 = ecData1.getParent();							
    				
    				if (ecData2 != null) {
    					ListEntryProject list1 = null; 
    					// The parent's entry is looked up by identity over the full dataList, not
    					// the filtered list, so ancestors appear whatever the search text is.
    					for (ListEntryProject entry2 : dataList) {
    						if (entry2.getData() == ecData2) {
    							list1 = entry2;
    							break;
    						}
    	    			}
    					
    					if (ecData2 != null) {
    						// DESC: Add back reference to dtreeNode to rebuild the tree
    						list1.getTree().add(lastEntry.getTree());
    						lastEntry = list1;
    					}
    				}

    				// At the top of the chain: several matches can share this ancestor, so the
    				// isNodeChild check keeps it from being added to the project node twice.
    				if (ecData2 == null) {
    					for (ListEntryProject entry2 : dataList) {
    						if (entry2.getData() == ecData1) {
    							// DESC: Add back reference to dtreeNode to rebuild the tree
                        		if (!node1.isNodeChild(entry2.getTree())) node1.add(entry2.getTree());
    							break;
    						}
        				}    					
    				}

					ecData1 = ecData2;
    			}
    		} else {
    			// DESC: Add back reference to dtreeNode to rebuild the tree
    			if (!node1.isNodeChild(entry1.getTree())) node1.add(entry1.getTree());
    		}
    	}    	
    	    	
    	// Sorting and reloading come last, so the view shows the rebuilt links in the current
    	// direction.
    	reorderList(orderList1);
    }
    
    
    /**
     * Sorts the whole tree from root, ascending or in reverse, then reloads the JTree from root
     * and expands every node so that all matches are visible after each change.
     */
    private void reorderList(boolean status) {
    	if (status) root.reorderTree();
    	else root.reorderTreeReverse();
		TreeUtils.reloadTree(tree, root);
 	    TreeUtils.expandAllNodes(tree);	    	
    }
    
    
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == bA1) {
			orderList1 = true;
			reorderList(orderList1);
		} else if (event.getSource() == bD1) {
			orderList1 = false;
			reorderList(orderList1);
		} else if (event.getSource() == tvSearch1) {
			searchValue1 = tvSearch1.getText();
			updateActiveList(searchValue1);
		} else if (event.getSource() == cbProject) {
			// A new project choice rebuilds dataList and resets the filter to empty, which lists
			// every entry of that project.
			updateList((((ComboProjectEntry)cbProject.getSelectedItem()).getProject()));
			updateActiveList("");
	    } 

	}


  	/**
  	 * Returns null when no node is selected. A ListEntryProject node yields its owning Project
  	 * under 'ec_project' and its ECData under 'source'. A Project node yields the Project and its
  	 * ECDataHandler under 'source'. Any other node gives an empty Bundle.
  	 */
  	public Bundle parseData()
  	{
		Bundle bundle = null;


		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (treeNode != null) {
	    	bundle = new Bundle();
	        Object object = treeNode.getUserObject();
	        if (object instanceof ListEntryProject) {
	        	ECDataHandler dataHandler = ((ListEntryProject)object).getDataHandler();
	        	ECData ecData = ((ListEntryProject)object).getData();
        		
	        	bundle.put("ec_project", ProjectManager.getInstance().getProjectFromDataHandler(dataHandler));
		    	bundle.put("source", ecData);
	        } else if (object instanceof Project) {
	        	ECDataHandler dataHandler = ((Project)object).getDataHandler();
	        	bundle.put("ec_project", (Project)object);
		    	bundle.put("source", dataHandler);
	        }
		}
		
		return bundle;

  	}


	/**
	 * Blocks confirmation with a warning only when ALL is chosen and no node is selected; with a
	 * specific project chosen, it passes even without a selection.
	 */
	public boolean performDataValidation() {
		Project project = ((ComboProjectEntry)cbProject.getSelectedItem()).getProject();
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (project == null && treeNode == null) {
    		JOptionPane.showMessageDialog(frame, "Please select a folder to create the graphical component.", "Empty Selection", JOptionPane.WARNING_MESSAGE);
			return false;			
		}
		
		return true;
	}


	/**
	 * The bundle argument is not read; the tree is built from the combo's current choice, which is
	 * ALL after initComponents.
	 */
	public void updateData(Bundle bundle) {
		ComboProjectEntry entry = (ComboProjectEntry) cbProject.getSelectedItem();

		if (entry == null) updateList(null);
		else updateList(entry.getProject());
		updateActiveList("");
	}

	
	/**
	 * Combo item that pairs a Project with its display name; toString returns the name, which the
	 * JComboBox shows.
	 */
	private class ComboProjectEntry {

		private Project project = null;
		private String name = null;
		
		public ComboProjectEntry(Project project, String name) {
			this.project = project;
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
		
		public Project getProject() {
			return project;
		}
		
		public String toString() {
			return name;
		}
	}

    
}

/*
 * Modal dialog for choosing a title block: either the built-in default or one of the data items of
 * type 151 found in the library projects, with a live preview on a drawing canvas. updateData
 * rebuilds the tree from ProjectManager, keeps a copy of the incoming ECDataTitleBlock, and
 * selects the node whose template UID matches it. Selecting a leaf fires valueChanged, which swaps
 * the previewed block on the canvas and fits the view to it. parseData then writes the preview's
 * template UID, graphical entries and extra data into the kept copy and returns that copy rather
 * than the object passed in.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.components.module.components.AbstractDiagramTemplate;
import com.welreria.ecable.components.module.components.DefaultTemplate;
import com.welreria.ecable.components.module.components.TitleBlock;
import com.welreria.ecable.components.tree.ECTreeSelectionModel;
import com.welreria.ecable.components.tree.ExplorerTreeModule;
import com.welreria.ecable.components.tree.ExplorerTreeRenderer;
import com.welreria.ecable.containers.ListEntryProject;
import com.welreria.ecable.containers.components.TitleBlockMockup;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataTitleBlock;
import com.welreria.ecable.containers.data.ECDataTitleBlockTemplate;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.global.GlobalComparators;
import com.shared.components.ExplorerTreeNode;
import com.shared.general.Project;
import com.sparescripts.draw.DrawCanvas;
import com.sparescripts.draw.renderers.RendererGridBackground;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.TreeUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DialogSelectTitleBlock extends FlexDialogOkCancel<ECDataTitleBlock, ECDataTitleBlock> implements TreeSelectionListener {
    /**
     * JTree holding the default node and one node per library project with its entries;
     * valueChanged listens to its selection.
     */
    private JTree title;
    private ExplorerTreeNode root;
    private DefaultTreeModel treeModel;
    private DefaultTreeCellRenderer renderer;

    /**
     * One ListEntryProject per entry placed in the tree, rebuilt by updateList; setSelection
     * searches it to map a template UID back to a tree node.
     */
    private List<ListEntryProject> dataList = new ArrayList<ListEntryProject>();  
    private DrawCanvas canvas = null;
    private JFrame frame = null;
    
    /**
     * A single node reused across rebuilds: valueChanged compares against it by identity to
     * recognise the default choice, and setSelection falls back to it.
     */
    private ExplorerTreeNode defaultTreeNode =  new ExplorerTreeNode("Default");
    
    /**
     * Block currently drawn on the canvas, or null; its draw node is removed from the canvas
     * before another block replaces it.
     */
    private AbstractDiagramTemplate tbActive = null;    

    /**
     * Working copy assigned by updateData before it selects a node, and only a selection makes
     * tbActive non-null, so parseData finds this set whenever it gets past its null check.
     */
    private ECDataTitleBlock copyTitleBlock = null;
    
    /**
     * Read only through isApplyToAllSelected; nothing in the dialog acts on it directly.
     */
    private JCheckBox cbAll = new JCheckBox("Apply to All");
    
    private JPanel emptySettingsPanel = new JPanel();
    
	public DialogSelectTitleBlock(JFrame parent) {
		super(parent, true);

		this.setTitle("Select Title Block");
		
		this.frame = parent;
		initComponents();
		pack();
		setLocationRelativeTo(getOwner());
		setResizable(false);
	}

	private void initComponents() {
		this.setPreferredSize(new Dimension(650, 500));
		this.setMinimumSize(new Dimension(300, 300));
		
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());

        root = new ExplorerTreeNode("Components List", GlobalComparators.objComparator);
        treeModel = new ExplorerTreeModule(root);
        title = new JTree(treeModel);
        title.setEditable(false);
        title.setShowsRootHandles(true);
        title.setRootVisible(false);
        title.setSelectionModel(new ECTreeSelectionModel());
        title.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        renderer = new ExplorerTreeRenderer(false);
        title.setCellRenderer(renderer);
		title.addTreeSelectionListener(this);

        // The canvas takes the parent frame, so the constructor must store frame before calling
        // initComponents.
        canvas = new DrawCanvas(frame, new Dimension(2000, 2000));
        canvas.disableScroll();
        canvas.setScrollBorder(new EmptyBorder(0, 0, 0, 0));
        canvas.removeListeners();
        canvas.setMaxZoomLevel(10f);
        canvas.setMinZoomLevel(0.001f);
        canvas.setMode(1);

        // This local renderer shadows the tree renderer field; it only draws the canvas background
        // grid with a size of 50.
        RendererGridBackground renderer = new RendererGridBackground();
        renderer.setGridSize(50d);
        renderer.enableActiveArea(false);
        canvas.getDrawArea().setBackgroundRenderer(renderer);

		JScrollPane leftPanel = new JScrollPane(title);
		leftPanel.setPreferredSize(new Dimension(200, 0));		
		
		JPanel leftMainPanel= new JPanel();
		leftMainPanel.setBorder(new EmptyBorder(3, 3, 0, 3));
		leftMainPanel.setLayout(new BorderLayout());		
		
		JPanel leftSubPanel = new JPanel();
		leftSubPanel.setBorder(new TitledBorder(null, "Title Block List", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		leftSubPanel.setLayout(new BorderLayout());
		leftSubPanel.add(leftPanel, BorderLayout.CENTER);
		
		leftMainPanel.add(leftSubPanel);
		
		JPanel rightMainPanel= new JPanel();
		rightMainPanel.setBorder(new EmptyBorder(3, 0, 0, 3));
		rightMainPanel.setLayout(new BorderLayout());		
		
		JPanel rightSubPanel = new JPanel();
		rightSubPanel.setLayout(new BorderLayout());
        rightSubPanel.setBorder(new TitledBorder(null, "Preview", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		rightSubPanel.add(canvas);

		rightMainPanel.add(rightSubPanel);

		JPanel settingsPanel = new JPanel();
        settingsPanel.setBorder(new TitledBorder(null, "Settings", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		settingsPanel.setLayout(new GridBagLayout());		
		
		GridBagConstraints gbc = null;
		
		gbc = new GridBagConstraints();
		gbc.weightx = 1d;
		gbc.anchor = GridBagConstraints.WEST;
		settingsPanel.add(cbAll, gbc);
		
		emptySettingsPanel.setBorder(new EmptyBorder(0, 3, 3, 3));
        emptySettingsPanel.setLayout(new BorderLayout());
		emptySettingsPanel.add(settingsPanel, BorderLayout.CENTER);
		
		// Tree on the left, preview in the centre taking the remaining space, and the settings
		// strip at the bottom, which hideSettings can hide.
		centerPanel.add(leftMainPanel, BorderLayout.BEFORE_LINE_BEGINS);
		centerPanel.add(rightMainPanel, BorderLayout.CENTER);
        centerPanel.add(emptySettingsPanel, BorderLayout.SOUTH);
        
        this.setMainPanel(centerPanel);
	}
	
	private void updateList() {
		// LinkedHashMap keeps the projects in the order ProjectManager returns them until
		// reorderList sorts the tree.
		Map<ExplorerTreeNode, List<ECData>> mapL = new LinkedHashMap<ExplorerTreeNode, List<ECData>>();
		
		// Cleared together with the tree, so setSelection cannot match entries left over from an
		// earlier rebuild.
		dataList.clear();

		ECDataHandler dh = null;
		List<ECData> dataL = null;
		
		for (Project p : ProjectManager.getInstance().getLibraryProjects()) {
			dh = p.getDataHandler();
			if (dh == null)
				continue;

			// Projects without a data handler, or without any data of type 151, are skipped and
			// get no node at all.
			dataL = dh.getDataManger().getDataWithType(151);
	        if (dataL.isEmpty())
	        	continue;
	        
	        mapL.put(new ExplorerTreeNode(p), dataL);
		}

		// Old children are dropped first so repeated updateData calls rebuild the tree instead of
		// duplicating it, and the same defaultTreeNode object is added back each time.
		root.removeAllChildren();
		
		root.add(defaultTreeNode);

		for (Map.Entry<ExplorerTreeNode, List<ECData>> me : mapL.entrySet()) {
			populateTreeNode(me.getKey(), me.getValue());
			root.add(me.getKey());
		}

		reorderList(true);
    }

    private void populateTreeNode(ExplorerTreeNode parent, List<ECData> data) {
		if (parent == null || data == null)
			return;
		
		ListEntryProject dp = null;
    	for (ECData d : data) {
    		// Each entry gets its own ListEntryProject, whose tree node is both kept in dataList
    		// for UID lookup and attached under the project node.
    		dp = new ListEntryProject(d, null);
            dataList.add(dp);
            
            parent.add(dp.getTree());
       }
    }  
	
    private void reorderList(boolean ascending) {
        // Only ascending order is used here; in both cases the tree is then reloaded so the JTree
        // picks up the new structure, and all nodes are expanded so every entry is visible.
        if (ascending)
            root.reorderTree();
        else
            root.reorderTreeReverse();

        TreeUtils.reloadTree(title, root);

        TreeUtils.expandAllNodes(title);
    }

    private void centerView() {
    	if (tbActive == null)
    		return;
		
        // The block is anchored and positioned at the origin so the rectangle below can be built
        // from its size alone, starting at minus the border.
        tbActive.setAnchor(0f, 0f);
    	tbActive.revalidatePosition(0f, 0f);
    	
    	// The margin is 10 percent of the larger side on every edge: a 400 by 200 block gets a
    	// margin of 40 and a visible rectangle at -40,-40 of size 480 by 280.
    	float borderSize = 0f;
    	if (tbActive.getSize().width > tbActive.getSize().height)
    		borderSize = tbActive.getSize().width * 0.1f;
    	else
    		borderSize = tbActive.getSize().height * 0.1f;
    	
		Rectangle rect = new Rectangle((int) -borderSize, (int) -borderSize, (int) (tbActive.getSize().width + borderSize * 2f), (int) (tbActive.getSize().height + borderSize * 2f));
		canvas.setVisibleRect(rect);		
		canvas.redraw();
    }    
    
    // Selects the tree node of the template matching the block's template UID, the default node otherwise
    private void setSelection(ECDataTitleBlock data) {
    	DefaultMutableTreeNode etn = defaultTreeNode;
    	
    	String uid = null;
    	if (data != null)
    		uid = data.getTemplateUID();
    	
    	// A null block, an empty UID, or no matching template leaves the default node as the
    	// selection.
    	if (data != null && !uid.isEmpty()) {
    		for (ListEntryProject lep : dataList) {
    			if (!(lep.getData() instanceof ECDataTitleBlockTemplate))
    				continue;
    			
    			ECDataTitleBlockTemplate dataT = (ECDataTitleBlockTemplate) lep.getData();
    			
    			// The first template whose UID matches wins; only ECDataTitleBlockTemplate entries
    			// are compared.
    			if (uid.equals(dataT.getTemplateUID())) {
					etn = lep.getTree();
					break;
    			}
    		}
    	}
    	
    	// Setting the path reaches valueChanged through the listener registered in initComponents,
    	// and that is what builds the preview and sets tbActive.
    	if (etn != null)
    		title.setSelectionPath(new TreePath(etn.getPath()));
    }
    
    public boolean isApplyToAllSelected() {
    	return cbAll.isSelected();
    }

    public void hideSettings() {
    	emptySettingsPanel.setVisible(false);
    }
    
	@Override
	public ECDataTitleBlock parseData() {
		if (tbActive == null)
			return null;
		
		ECDataTitleBlock dataT = tbActive.getData();
		
		// Only the template UID, graphical entries and extra data come from the preview; every
		// other field keeps the value copied in updateData. The entries are copied into a new
		// ArrayList so the result does not share the preview's list, and when the preview has
		// none, the copy keeps its earlier entries.
		copyTitleBlock.setTemplateUID(dataT.getTemplateUID());
		if (dataT.getPropertyGraphicalEntries() != null)
			copyTitleBlock.setPropertyGraphicalEntries(new ArrayList<>(dataT.getPropertyGraphicalEntries()));
		copyTitleBlock.setExtraData(dataT.getExtraData());
		
		return copyTitleBlock;
	}

	public boolean performDataValidation() {
		return true;
	}

	@Override
	public void updateData(ECDataTitleBlock dataIn) {
		// The tree is rebuilt first because setSelection searches dataList, which updateList
		// fills.
		updateList();
		
		// A null input starts from a fresh ECDataTitleBlock, so parseData still has an object to
		// fill.
		if (dataIn == null)
			copyTitleBlock = new ECDataTitleBlock();
		else
			copyTitleBlock = dataIn.getCopy();
		
		setSelection(dataIn);
	}

	@Override
    public void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) title.getLastSelectedPathComponent();
        if (node == null)
            return;

        // Project nodes always have entries, since empty projects are skipped, so they are never
        // leaves; clicking one returns here and keeps the current preview.
        if (!node.isLeaf())
        	return;
        
        // The old draw node is removed before a new block is built, so the canvas shows at most
        // one block.
        if (tbActive != null) {
	        canvas.removeChild(tbActive.getDrawNote());
	        tbActive = null;
        }
        
        if (node == defaultTreeNode) {
        	// The default choice previews a DefaultTemplate holding a new, blank ECDataTitleBlock.
        	DefaultTemplate tb = new DefaultTemplate();
            tb.setData(new ECDataTitleBlock());

            tbActive = tb;
        }
        else if ((node.getUserObject() instanceof ListEntryProject)) {
        	ListEntryProject lep = (ListEntryProject) node.getUserObject();
        	if (lep.getData() instanceof ECDataTitleBlockTemplate) {
        		ECDataTitleBlockTemplate dataT = (ECDataTitleBlockTemplate) lep.getData();
        		ECDataTitleBlock data = new ECDataTitleBlock();
        		// The template is looked up through the project that owns the entry's data
        		// handler; if no project matches, the block is previewed without a template but
        		// still carries the entry's extra data.
        		Project p = ProjectManager.getInstance().getProjectFromDataHandler(dataT.getRootDataHandler());
        		if (p != null)
        			data.setTemplate(p.getTemplateManager().getTemplateWithUID(dataT.getTemplateUID()));
        		data.setExtraData(dataT.getExtraData());

                TitleBlock tb = new TitleBlockMockup();
                tb.setData(data);
                tb.setBorderSize(0f);
                tb.revalidatePosition(0f, 0f);
                
	            tbActive = tb;
       		}
        }
	        
        // A leaf whose data is not an ECDataTitleBlockTemplate leaves tbActive null, so nothing is
        // drawn, centerView returns early, and parseData returns null.
        if (tbActive != null)
        	canvas.addChild(tbActive.getDrawNote(), 10);
        
        centerView();
    }
}

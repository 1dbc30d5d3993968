/*
 * Lets the user pick library items for one data object, moving them between two trees: the left
 * tree holds the chosen entries (dataList) and the right tree holds what the selected library
 * offers (libDataList). updateData loads the object's current list through setTools, then selects
 * a library in the combo box; the combo's action event runs updateLibList, which fills the right
 * tree minus anything already chosen. Add and remove move entries between the two lists, and each
 * move rebuilds both trees through updateActiveList1 and updateActiveList2. Each tree is narrowed
 * by its search text and sorted by its own order flag. On confirm, parseData turns the editable
 * chosen entries back into LibRefEntry references.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.components.tree.ECTreeSelectionModel;
import com.welreria.ecable.components.tree.ExplorerTreeModule;
import com.welreria.ecable.components.tree.ExplorerTreeRenderer;
import com.welreria.ecable.containers.ComboItemLibrary;
import com.welreria.ecable.containers.ECInternalLibraryEntry;
import com.welreria.ecable.containers.LibRefEntry;
import com.welreria.ecable.containers.ListEntryLibrary;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.containers.error.ErrorCheckHandler;
import com.welreria.ecable.containers.filters.AbstractFilter;
import com.welreria.ecable.global.GlobalComparators;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.SharedPreferences;
import com.shared.components.ExplorerTreeNode;
import com.sparescripts.swing.components.ButtonIcon;
import com.sparescripts.swing.components.SSTextField;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.TreeUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The first type argument is the result that parseData builds; the second is the Bundle that
 * updateData reads. The class listens to its own buttons, combo box and search fields through
 * actionPerformed.
 */
public class DialogSearchLibrary extends FlexDialogOkCancel<List<LibRefEntry>, Bundle> implements ActionListener, DocumentListener {

    private JLabel lLibrary = new JLabel("Select Library:");
    private JComboBox<ComboItemLibrary> cbLibrary = new JComboBox<>();

    private JTree tree1;
    private JTree tree2;

    private ExplorerTreeNode root1;
    private DefaultTreeModel treeModel1;
    private DefaultTreeCellRenderer renderer1;

    private ExplorerTreeNode root2;
    private DefaultTreeModel treeModel2;
    private DefaultTreeCellRenderer renderer2;

    private JButton bAdd = new JButton("<<Add");
    private JButton bRemove = new JButton("Remove>>");
    private JPanel space1 = new JPanel();

    private JPanel space2 = new JPanel();

    /**
     * Entries the selected library (or all open libraries) offers after filtering, minus any whose
     * data is already in dataList; this is the full source for the right tree.
     */
    private List<ListEntryLibrary> libDataList = new ArrayList<>();
    /**
     * Entries currently chosen for the edited object; this is the full source for the left tree
     * and for parseData.
     */
    private List<ListEntryLibrary> dataList = new ArrayList<>();

    /**
     * Subsets of libDataList and dataList whose data text contains the current search string; they
     * are recomputed on every rebuild, so they are never the master copy.
     */
    private List<ListEntryLibrary> activeLibDataList = new ArrayList<>();
    private List<ListEntryLibrary> activeDataList = new ArrayList<>();

    /**
     * Filters from the "filter_list" bundle key; null means no filtering, and every library entry
     * is offered and may be moved.
     */
    private List<AbstractFilter> filterList = null;
    /**
     * Library to its node in each tree. Map 1 is recreated on every left-tree rebuild; map 2 is
     * filled by updateLibList, and its nodes persist while updateActiveList2 only empties them.
     */
    private HashMap<ECLibrary, ExplorerTreeNode> libNodeMap1 = new HashMap<>();
    private HashMap<ECLibrary, ExplorerTreeNode> libNodeMap2 = new HashMap<>();

    private SSTextField tvSearch1 = new SSTextField();
    private SSTextField tvSearch2 = new SSTextField();

    private ButtonIcon bA1 = new ButtonIcon();
    private ButtonIcon bD1 = new ButtonIcon();
    private ButtonIcon bA2 = new ButtonIcon();
    private ButtonIcon bD2 = new ButtonIcon();

    /**
     * True sorts ascending and false sorts descending; the flag is kept so later rebuilds reuse
     * the order the user last picked.
     */
    private boolean orderList1 = true;
    private boolean orderList2 = true;

    /**
     * The last search text confirmed in each field, reapplied whenever a tree is rebuilt for
     * another reason, such as after an add or remove.
     */
    private String searchValue1 = "";
    private String searchValue2 = "";

    /**
     * Object whose tools, mates or accessories are being edited; it is also passed to the error
     * handler under "ec_data".
     */
    private ECData retData = null;

    /**
     * Optional checker run before entries are added; when null, every accepted entry is moved
     * without checks.
     */
    private ErrorCheckHandler errorHandler = null;

    /**
     * Owner frame, kept as the parent for the error viewer opened from addSelection.
     */
    private JFrame frame = null;

    public DialogSearchLibrary(JFrame frame){
        super(frame, true);
        this.frame = frame;
        this.setTitle("Library");
        this.initComponents();
        // Packing after initComponents lets the 560x460 preferred size set there decide the
        // dialog's size before it is centred on its owner.
        this.pack();
        this.setLocationRelativeTo(this.getOwner());
        this.setResizable(false);
    }

    /**
     * Builds both trees and lays out a grid: the library chooser in row 0, spacers in row 1,
     * search bars in row 2, and the trees in rows 3 to 4, with the buttons between them in column
     * 1. Then it fills the combo box and wires all listeners.
     */
    private void initComponents(){
        this.setPreferredSize(new Dimension(560, 460));

        // Both trees hide their root, so library nodes appear as top-level items; discontiguous
        // selection lets several separate entries be moved at once.
        root1 = new ExplorerTreeNode("Components List", GlobalComparators.objComparator);
        treeModel1 = new ExplorerTreeModule(root1);
        tree1 = new JTree(treeModel1);

        tree1.setEditable(false);
        tree1.setShowsRootHandles(true);
        tree1.setRootVisible(false);

        tree1.setSelectionModel(new ECTreeSelectionModel());
        tree1.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        renderer1 = new ExplorerTreeRenderer(false);
        tree1.setCellRenderer(renderer1);

        JScrollPane treePane1 = new JScrollPane(tree1);

        root2 = new ExplorerTreeNode("Components List", GlobalComparators.objComparator);
        treeModel2 = new ExplorerTreeModule(root2);
        tree2 = new JTree(treeModel2);

        tree2.setEditable(false);
        tree2.setShowsRootHandles(true);
        tree2.setRootVisible(false);

        tree2.setSelectionModel(new ECTreeSelectionModel());
        tree2.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        renderer2 = new ExplorerTreeRenderer(false);
        tree2.setCellRenderer(renderer2);

        JScrollPane treePane2 = new JScrollPane(tree2);

        // An empty FlowLayout panel's preferred width is twice its hgap, so each spacer asks for
        // 220 pixels and holds its column at least that wide even when the tree below is empty.
        FlowLayout layout1 = (FlowLayout)space1.getLayout();
        layout1.setHgap(110);
        space1.setSize(new Dimension(5, 5));

        FlowLayout layout2 = (FlowLayout)space2.getLayout();
        layout2.setHgap(110);
        space2.setSize(new Dimension(5, 5));

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());

        JPanel libPanel = new JPanel();
        libPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        libPanel.add(lLibrary);
        libPanel.add(cbLibrary);

        GridBagConstraints libConstraints = new GridBagConstraints();
        libConstraints.insets = new Insets(5, 0, 0, 0);
        libConstraints.anchor = GridBagConstraints.WEST;
        libConstraints.gridwidth = 3;
        libConstraints.gridy = 0;
        libConstraints.gridx = 0;
        mainPanel.add(libPanel, libConstraints);

        GridBagConstraints treeConstraints1 = new GridBagConstraints();
        treeConstraints1.fill = GridBagConstraints.BOTH;
        treeConstraints1.weighty=1.0;
        // Each tree spans rows 3 and 4 so the add button (row 3, anchored south) and the remove
        // button (row 4, anchored north) meet at the middle height of the trees.
        treeConstraints1.gridheight=2;
        treeConstraints1.insets = new Insets(0, 5, 5, 5);
        treeConstraints1.gridy = 3;
        treeConstraints1.gridx = 0;
        mainPanel.add(treePane1, treeConstraints1);

        GridBagConstraints treeConstraints2 = new GridBagConstraints();
        treeConstraints2.fill = GridBagConstraints.BOTH;
        treeConstraints2.weighty=1.0;
        treeConstraints2.insets = new Insets(0, 5, 5, 5);
        treeConstraints2.gridy = 3;
        treeConstraints2.gridx = 2;
        treeConstraints2.gridheight=2;
        mainPanel.add(treePane2, treeConstraints2);

        GridBagConstraints addConstraints = new GridBagConstraints();
        addConstraints.anchor = GridBagConstraints.SOUTH;
        addConstraints.weighty=1.0;
        addConstraints.fill = GridBagConstraints.HORIZONTAL;
        addConstraints.insets = new Insets(3, 3, 3, 3);
        addConstraints.gridy = 3;
        addConstraints.gridx = 1;
        mainPanel.add(bAdd, addConstraints);

        GridBagConstraints removeConstraints = new GridBagConstraints();
        removeConstraints.anchor = GridBagConstraints.NORTH;
        removeConstraints.weighty=1.0;
        removeConstraints.insets = new Insets(3, 3, 3, 3);
        removeConstraints.gridy = 4;
        removeConstraints.gridx = 1;
        mainPanel.add(bRemove, removeConstraints);

        GridBagConstraints space1Constraints = new GridBagConstraints();
        space1Constraints.gridy = 1;
        space1Constraints.gridx = 0;
        mainPanel.add(space1, space1Constraints);

        GridBagConstraints space2Constraints = new GridBagConstraints();
        space2Constraints.gridy = 1;
        space2Constraints.gridx = 2;
        mainPanel.add(space2, space2Constraints);

        JPanel search1Panel = new JPanel();
        JPanel search2Panel = new JPanel();
        search1Panel.setLayout(new GridBagLayout());
        search2Panel.setLayout(new GridBagLayout());

        GridBagConstraints search1Constraints = new GridBagConstraints();
        search1Constraints.insets = new Insets(0, 5, 5, 5);
        search1Constraints.fill = GridBagConstraints.HORIZONTAL;
        search1Constraints.weightx=1.0;
        search1Panel.add(tvSearch1, search1Constraints);

        GridBagConstraints a1Constraints = new GridBagConstraints();
        a1Constraints.insets = new Insets(0, 5, 5, 5);
        search1Panel.add(bA1, a1Constraints);

        GridBagConstraints d1Constraints = new GridBagConstraints();
        d1Constraints.insets = new Insets(0, 0, 5, 5);
        search1Panel.add(bD1, d1Constraints);

        GridBagConstraints search2Constraints = new GridBagConstraints();
        search2Constraints.insets = new Insets(0, 5, 5, 5);
        search2Constraints.weightx=1.0;
        search2Constraints.fill = GridBagConstraints.HORIZONTAL;
        search2Panel.add(tvSearch2, search2Constraints);

        GridBagConstraints a2Constraints = new GridBagConstraints();
        a2Constraints.insets = new Insets(0, 5, 5, 5);
        search2Panel.add(bA2, a2Constraints);

        GridBagConstraints d2Constraints = new GridBagConstraints();
        d2Constraints.insets = new Insets(0, 0, 5, 5);
        search2Panel.add(bD2, d2Constraints);

        GridBagConstraints search1PanelConstraints = new GridBagConstraints();
        search1PanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        search1PanelConstraints.gridy = 2;
        search1PanelConstraints.gridx = 0;
        mainPanel.add(search1Panel, search1PanelConstraints);

        GridBagConstraints search2PanelConstraints = new GridBagConstraints();
        search2PanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        search2PanelConstraints.gridy = 2;
        search2PanelConstraints.gridx = 2;
        mainPanel.add(search2Panel, search2PanelConstraints);

        this.setMainPanel(mainPanel);

        // Adds one combo item per open library, then "ALL" last. The item to preselect is the one
        // matching the last library UID saved in SharedPreferences, or "ALL" if that was saved.
        List openLibraries = ProjectManager.getInstance().getOpenLibraries();
        String lastUid = SharedPreferences.getInstance().getLastLibUID();
        ComboItemLibrary selectItem = null;

        for (int iter = 0; iter < openLibraries.size(); ++iter) {
            ECLibrary lib = (ECLibrary)openLibraries.get(iter);
            ComboItemLibrary cbi = new ComboItemLibrary(lib.getName(), lib);

            if (lib.getUid().equals(lastUid)) {
                selectItem = cbi;
            }
            cbLibrary.addItem(cbi);
        }

        tvSearch1.setTextHint("Search...");
        tvSearch1.setText("");

        tvSearch2.setTextHint("Search...");
        tvSearch2.setText("");

        bA1.setIcon(ECResources.getInstance().getFlatSvgIcon("arrow_up_20x20.svg"));
        bA2.setIcon(ECResources.getInstance().getFlatSvgIcon("arrow_up_20x20.svg"));
        bD1.setIcon(ECResources.getInstance().getFlatSvgIcon("arrow_down_20x20.svg"));
        bD2.setIcon(ECResources.getInstance().getFlatSvgIcon("arrow_down_20x20.svg"));

        bA1.setPreferredSize(new Dimension(20, 20));
        bA2.setPreferredSize(new Dimension(20, 20));
        bD1.setPreferredSize(new Dimension(20, 20));
        bD2.setPreferredSize(new Dimension(20, 20));

        bA1.setToolTipText("Ascending order");
        bA2.setToolTipText("Ascending order");
        bD1.setToolTipText("Descending order");
        bD2.setToolTipText("Descending order");

        // The "ALL" item carries a null library; updateLibList treats null as "every open
        // library".
        ComboItemLibrary citemall = new ComboItemLibrary("ALL", null);
        if (lastUid.equals("ALL")) {
            selectItem = citemall;
        }
        cbLibrary.addItem(citemall);

        // Listeners are attached before the preselection below, so that selection fires an action
        // event and runs updateLibList to fill the right tree. If nothing matches, the tree stays
        // empty until updateData selects an index.
        this.cbLibrary.addActionListener(this);
        this.bAdd.addActionListener(this);
        this.bRemove.addActionListener(this);
        this.bA1.addActionListener(this);
        this.bA2.addActionListener(this);
        this.bD1.addActionListener(this);
        this.bD2.addActionListener(this);
        this.tvSearch1.addActionListener(this);
        this.tvSearch2.addActionListener(this);

        if (selectItem != null) {
            cbLibrary.setSelectedItem(selectItem);
        }

        // Double-clicking a leaf in the left tree moves the whole current selection back out, not
        // just the clicked node.
        tree1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree1.getLastSelectedPathComponent();
                    if ((node != null) &&
                            (node.isLeaf()))
                    {
                        removeSelection();
                    }

                }
            }

        });
        // Double-clicking a leaf in the right tree adds the whole current selection to the chosen
        // list.
        tree2.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree2.getLastSelectedPathComponent();
                    if ((node != null) &&
                            (node.isLeaf()))
                    {
                        addSelection();
                    }

                }
            }

        });
    }

    /**
     * Rebuilds libDataList and the right tree's library nodes for one library, or for all open
     * libraries when selLib is null, and saves the choice as the last-used library UID. A library
     * gets a node only if at least one of its entries survives the filters.
     */
    private void updateLibList(ECLibrary selLib) {
        this.root2.removeAllChildren();
        this.libDataList.clear();
        List openLibraries = null;

        if (selLib == null) {
            openLibraries = (List)ProjectManager.getInstance().getOpenLibraries();
            SharedPreferences.getInstance().setLastLibUID("ALL");
        } else {
            openLibraries = new ArrayList();
            openLibraries.add(selLib);
            SharedPreferences.getInstance().setLastLibUID(selLib.getUid());
        }

        // This local list shadows the dataList field; it is refilled for each library with that
        // library's data keys, so filters see one library at a time.
        List dataList = new ArrayList();
        this.libNodeMap2.clear();

        for (int iter = 0; iter < openLibraries.size(); ++iter) {
            ECLibrary lib = (ECLibrary)openLibraries.get(iter);
            // Create tree node
            ExplorerTreeNode libNode = new ExplorerTreeNode(lib, GlobalComparators.objComparator);
            HashMap libFileMap = lib.getLibraryEntryMap();

            dataList.clear();
            dataList.addAll(libFileMap.keySet());

            boolean emptyLib = true;

            // Each filter is handed the same list in turn, and whatever remains in it afterward
            // becomes the library's entries; filters therefore apply one after another.
            if (this.filterList != null) {
                for (int b = 0; b < this.filterList.size(); ++b) {
                    AbstractFilter filterEle = (AbstractFilter)this.filterList.get(b);
                    filterEle.FilterData(dataList);
                }

            }

            for (int t = 0; t < dataList.size(); ++t) {
                ECData fileData = (ECData)dataList.get(t);
                ListEntryLibrary listEntry = new ListEntryLibrary(fileData, lib, null, (ECInternalLibraryEntry)libFileMap.get(fileData));
                this.libDataList.add(listEntry);
                emptyLib = false;
            }

            if (!(emptyLib)) {
                this.libNodeMap2.put(lib, libNode);
                this.root2.add(libNode);
            }
        }
        // Drops library entries whose data object is the very same instance (compared by
        // reference) as one already chosen, so nothing appears in both trees. A library node added
        // above may end up with no visible children.
        List<ListEntryLibrary> removeList = new ArrayList<>();
        for(ListEntryLibrary e1 : this.dataList){
            for(ListEntryLibrary e2 : this.libDataList){
                if (e2.getData() == e1.getData()) {
                    removeList.add(e2);
                }
            }
        }
        this.libDataList.removeAll(removeList);

        // Reapplies the right tree's saved search text so a library switch keeps the current
        // filter.
        this.updateActiveList2(this.searchValue2);
    }

    /**
     * Narrows dataList to activeDataList by a case-insensitive substring match on each entry's
     * data text, then rebuilds the left tree from scratch. Entries with a library go under that
     * library's node; entries without one go straight under the root.
     */
    private void updateActiveList1(String filter) {
        if (filter == null) {
            filter = "";
        }

        filter = filter.toLowerCase();

        if (filter.equals("")) {
            this.activeDataList.clear();
            this.activeDataList.addAll(this.dataList);

        } else {
            this.activeDataList.clear();
            for (ListEntryLibrary listEntry : this.dataList) {
                if (listEntry.getData() == null) continue;
                String sData = listEntry.getData().toString().toLowerCase();

                if (sData.contains(filter)) {
                    this.activeDataList.add(listEntry);
                }
            }
        }

        this.root1.removeAllChildren();

        this.libNodeMap1.clear();

        // The first pass creates one node per distinct library among the visible entries, so the
        // second pass can always find a library node for any entry that has a library.
        for (ListEntryLibrary listEntry : activeDataList) {
            if (listEntry.getLibrary() != null) {
                if (!(this.libNodeMap1.containsKey(listEntry.getLibrary()))) {
                    ExplorerTreeNode libNode = new ExplorerTreeNode(listEntry.getLibrary(), GlobalComparators.objComparator);
                    this.libNodeMap1.put(listEntry.getLibrary(), libNode);
                    this.root1.add(libNode);
                }
            }
        }

        // Maps an ancestor data object to the single group entry made for it in this rebuild, so
        // siblings share one parent node. The group entries carry no library and exist only in the
        // tree.
        HashMap<ECData, ListEntryLibrary> tempDataList = new HashMap<>();

        for (ListEntryLibrary listEntry : this.activeDataList) {
            ExplorerTreeNode libNode = (ExplorerTreeNode)this.libNodeMap1.get(listEntry.getLibrary());

            if (libNode != null) {
                if (listEntry.getData() != null) {
                    // Walks up the data's parent chain, hanging each node under a group node for
                    // its parent. Only the topmost ancestor, whose parent is null, is attached to
                    // the library node. For example, with C under B under A: B is created and C
                    // added to it, then A is created and attached to the library, and B is added
                    // to A.
                    if (listEntry.getData().getParent() != null) {
                        ECData dataEntry1 = listEntry.getData();
                        ListEntryLibrary groupNode = listEntry;
                        ECData dataEntry2;
                        for (; dataEntry1 != null ; dataEntry1 = dataEntry2)  {
                            dataEntry2 = dataEntry1.getParent();
                            if (dataEntry2 != null) {
                                ListEntryLibrary tempNode1 = (ListEntryLibrary)tempDataList.get(dataEntry2);

                                // A group node is created only the first time its ancestor is met;
                                // a second entry under B reuses B, and the walk continues upward
                                // through the already-built nodes.
                                if (tempNode1 == null) {
                                    tempNode1 = new ListEntryLibrary(dataEntry2, null, null, null);
                                    tempDataList.put(dataEntry2, tempNode1);
                                    if (dataEntry2.getParent() == null)
                                        libNode.add(tempNode1.getTree());
                                }

                                if (dataEntry2 != null) {
                                    tempNode1.getTree().add(groupNode.getTree());
                                    groupNode = tempNode1;
                                }
                            }
                        }

                    } else {
                        // Entries with no data but a library reference (from setTools when the
                        // data could not be resolved) are still shown directly under their
                        // library.
                        libNode.add(listEntry.getTree());
                    }
                }
                else if (listEntry.getLibRefEntry() != null) {
                    libNode.add(listEntry.getTree());
                }
            } else {
                // No library means the entry is shown at the top level, beside the library nodes.
                this.root1.add(listEntry.getTree());
            }
        }

        // The rebuild ends by sorting, which also reloads the tree model and expands everything.
        this.reorderList1(this.orderList1);
    }

    /**
     * Same search and tree rebuild as updateActiveList1, but for the right tree. Library nodes
     * come from libNodeMap2 and are only emptied, not recreated, so libraries stay listed even
     * when the search hides all their entries.
     */
    private void updateActiveList2(String filter) {
        if (filter == null) {
            filter = "";
        }

        filter = filter.toLowerCase();

        if (filter.equals("")) {
            this.activeLibDataList.clear();
            this.activeLibDataList.addAll(this.libDataList);
        } else {
            this.activeLibDataList.clear();
            for (ListEntryLibrary listEntry : this.libDataList) {
                String sData = listEntry.getData().toString().toLowerCase();

                if (sData.contains(filter)) {
                    this.activeLibDataList.add(listEntry);
                }
            }
        }

        for (ExplorerTreeNode libNode : this.libNodeMap2.values()) {
            libNode.removeAllChildren();
        }

        HashMap<ECData, ListEntryLibrary> tempDataList = new HashMap<>();

        for (ListEntryLibrary listEntry : this.activeLibDataList) {
            ExplorerTreeNode libNode = (ExplorerTreeNode)this.libNodeMap2.get(listEntry.getLibrary());

            if (libNode != null) {
                // Library entries always carry data here, since updateLibList builds them from
                // library map keys; the parent-chain grouping works as in the left tree.
                if (listEntry.getData().getParent() != null) {
                    ECData dataEntry1 = listEntry.getData();
                    ListEntryLibrary groupNode = listEntry; while (dataEntry1 != null) {
                        ECData dataEntry2 = dataEntry1.getParent();
                        if (dataEntry2 != null) {
                            ListEntryLibrary tempNode1 = (ListEntryLibrary)tempDataList.get(dataEntry2);

                            if (tempNode1 == null) {
                                tempNode1 = new ListEntryLibrary(dataEntry2, null, null, null);
                                tempDataList.put(dataEntry2, tempNode1);
                                if (dataEntry2.getParent() == null)
                                    libNode.add(tempNode1.getTree());
                            }

                            if (dataEntry2 != null) {
                                tempNode1.getTree().add(groupNode.getTree());
                                groupNode = tempNode1;
                            }
                        }
                        dataEntry1 = dataEntry2;
                    }

                } else {
                    libNode.add(listEntry.getTree());
                }
            }
        }

        this.reorderList2(this.orderList2);
    }

    /**
     * Sorts the whole left tree ascending or descending, reloads the model so the JTree shows the
     * rebuilt nodes, then expands all nodes so every entry is visible.
     */
    private void reorderList1(boolean order) {
        if (order)
            this.root1.reorderTree();
        else {
            this.root1.reorderTreeReverse();
        }

        TreeUtils.reloadTree(this.tree1, this.root1);
        TreeUtils.expandAllNodes(this.tree1);
    }

    private void reorderList2(boolean order) {
        if (order)
            this.root2.reorderTree();
        else {
            this.root2.reorderTreeReverse();
        }

        TreeUtils.reloadTree(this.tree2, this.root2);
        TreeUtils.expandAllNodes(this.tree2);
    }

    /**
     * Moves entries selected in the right tree into the chosen list. Selecting a group or library
     * node also takes every entry beneath it, and group entries without a library are then
     * dropped.
     */
    private void addSelection() {
        TreePath[] selPaths = this.tree2.getSelectionPaths();

        if (selPaths == null) {
            return;
        }

        List<ListEntryLibrary> selEntrys = new ArrayList<>();
        for (int iter = 0; iter < selPaths.length; ++iter) {
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)selPaths[iter].getLastPathComponent();
            Object selObj = selNode.getUserObject();

            if (selObj instanceof ListEntryLibrary) {
                ListEntryLibrary selListEntry = (ListEntryLibrary)selObj;

                // Descendants are gathered so that picking a parent group adds every item under
                // it; the contains checks keep an entry from being collected twice when it and its
                // parent are both selected.
                List selChilds = TreeUtils.getAllChilds(selNode);

                if (!(selEntrys.contains(selListEntry))) {
                    selEntrys.add(selListEntry);
                }

                for (int iter2 = 0; iter2 < selChilds.size(); ++iter2) {
                    DefaultMutableTreeNode selChildNode = (DefaultMutableTreeNode)selChilds.get(iter2);
                    Object selChildObj = selChildNode.getUserObject();

                    if ((selChildObj instanceof ListEntryLibrary)) {
                        ListEntryLibrary selChildListEntry = (ListEntryLibrary)selChildObj;

                        if (selEntrys.contains(selChildListEntry))
                            continue;
                        selEntrys.add(selChildListEntry);
                    }
                }
            }

        }

        // Despite its name, this list holds the entries that will be moved. Only entries with a
        // library qualify, and when filters exist an entry must be accepted by a filter.
        List<ListEntryLibrary> invalidEntries = new ArrayList<>();
        for (ListEntryLibrary listEntry : selEntrys) {
            if (listEntry.getLibrary() == null) continue;

            if (this.filterList != null) {
                for (AbstractFilter filterEle : this.filterList) {
                    if (filterEle.acceptsData(listEntry.getData())) {
                        invalidEntries.add(listEntry);
                        break;
                    }
                }
            } else {
                // With no filters, every entry that has a library is accepted.
                invalidEntries.add(listEntry);
            }
        }

        // The error handler gets the edited object and the candidate data objects, and fills
        // result with the data that failed. Entries whose data is identical (by reference) to a
        // failed item are removed from the move, and the rest still go through. For example, with
        // 3 candidates and 1 failure, 2 entries move and the viewer reports the error count.
        if (errorHandler != null) {
            List<ECData> eclist = new ArrayList<>();
            List result = new ArrayList<>();
            for (ListEntryLibrary e2 : invalidEntries) {
                eclist.add(e2.getData());
            }

            Bundle sbundle = new Bundle();
            sbundle.put("ec_data", retData);
            sbundle.put("ec_data_list", eclist);
            List errorList = errorHandler.performErrorCheck(sbundle, result);
            if (errorList != null && !errorList.isEmpty()) {
                List<ListEntryLibrary> failedList = new ArrayList<>();
                for (Object d : result) {
                    for (ListEntryLibrary e : invalidEntries) {
                        if (e.getData() == d) {
                            failedList.add(e);
                            break;
                        }
                    }
                }

                invalidEntries.removeAll(failedList);
                DialogErrorViewer dialog = new DialogErrorViewer(frame);
                dialog.setDescription("Failed to perform task, " + errorList.size() + " errors found.");
                dialog.showDialog(errorList);
            }
        }

        // Moves the accepted entries from the library side to the chosen side, then rebuilds both
        // trees with their saved search texts.
        this.libDataList.removeAll(invalidEntries);
        this.activeLibDataList.removeAll(invalidEntries);
        this.activeDataList.addAll(invalidEntries);
        this.dataList.addAll(invalidEntries);
        this.updateActiveList1(this.searchValue1);
        this.updateActiveList2(this.searchValue2);
    }

    /**
     * Moves entries selected in the left tree out of the chosen list. Only entries marked
     * modifiable are taken, and when filters exist only those a filter accepts. Descendants of a
     * selected node are not collected here.
     */
    private void removeSelection() {
        TreePath[] selPaths = this.tree1.getSelectionPaths();

        if (selPaths == null) {
            return;
        }

        List selEntrys = new ArrayList();

        for (int iter = 0; iter < selPaths.length; ++iter) {
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)selPaths[iter].getLastPathComponent();
            Object selObj = selNode.getUserObject();

            if ((selObj instanceof ListEntryLibrary)) {
                ListEntryLibrary selListEntry = (ListEntryLibrary)selObj;

                if (this.filterList != null){
                    for (AbstractFilter filterEle : this.filterList) {
                        if ((selListEntry.canBeModify()) && (filterEle.acceptsData(selListEntry.getData()))) {
                            selEntrys.add(selListEntry);
                        }
                    }
                }else {
                    if ((selListEntry.canBeModify())) {
                        selEntrys.add(selListEntry);
                    }
                }
            }

        }

        // Removal compares entries with equals through removeAll, so the removed objects must be
        // the same entries held in dataList.
        this.activeDataList.removeAll(selEntrys);
        this.dataList.removeAll(selEntrys);
        this.updateActiveList1(this.searchValue1);
        // Reselecting the current index makes JComboBox fire an action event, which runs
        // updateLibList. That rebuilds libDataList so removed items reappear on the right if they
        // belong to the shown library and pass the filters.
        this.cbLibrary.setSelectedIndex(this.cbLibrary.getSelectedIndex());
    }

    /**
     * Turns the edited object's reference lists into chosen entries. References whose library is
     * not open, or whose data is missing, become entries that keep only the LibRefEntry. Nothing
     * happens when both lists are null.
     */
    private void setTools(List<LibRefEntry> toolList, List<LibRefEntry> extraToolList, boolean libData, boolean basedOnType) {
        if ((toolList == null) && (extraToolList == null)) {
            return;
        }

        List dataEntryList = new ArrayList();

        if (toolList != null) {
            for (LibRefEntry rowEntry : toolList) {
                ECLibrary lib = ProjectManager.getInstance().getLibWithUID(rowEntry.getLibUID());

                // Unresolved references get a modifiable flag only when an extra list exists, set
                // to libData; otherwise the entry keeps whatever ListEntryLibrary defaults to.
                if ((lib == null) || (rowEntry.getData() == null)) {
                    ListEntryLibrary listEntry2 = new ListEntryLibrary(null, lib, rowEntry, null);

                    if (extraToolList != null) {
                        listEntry2.setModify(libData);
                    }
                    dataEntryList.add(listEntry2);
                } else {
                    // For main-list entries with data, the result is: for library data, modifiable
                    // unless the object is type-based; for non-library data, never modifiable. The
                    // later extraToolList check only sets false again in the non-library case.
                    ListEntryLibrary listEntry1 = new ListEntryLibrary(rowEntry.getData(), lib, rowEntry, null);
                    if (libData)
                        listEntry1.setModify(!basedOnType);
                    else {
                        listEntry1.setModify(false);
                    }

                    if ((extraToolList != null) && (!(libData)))
                        listEntry1.setModify(false);

                    dataEntryList.add(listEntry1);
                }
            }
        }

        // Extra-list entries are modifiable exactly when the object is not library data, the
        // reverse of the main list. So for library data the main list is editable and the extras
        // locked, and for other data the reverse.
        if (extraToolList != null) {
            for (LibRefEntry rowEntry : extraToolList) {
                ECLibrary lib = ProjectManager.getInstance().getLibWithUID(rowEntry.getLibUID());

                if ((lib == null) || (rowEntry.getData() == null)) {
                    ListEntryLibrary listEntry2 = new ListEntryLibrary(null, lib, rowEntry, null);
                    listEntry2.setModify(!libData);
                    dataEntryList.add(listEntry2);
                } else {
                    ListEntryLibrary listEntry1 = new ListEntryLibrary(rowEntry.getData(), lib, rowEntry, null);
                    listEntry1.setModify(!libData);
                    dataEntryList.add(listEntry1);
                }
            }
        }

        // The left tree is rebuilt with an empty search, since setTools runs from updateData
        // before the user can type anything.
        this.activeDataList.addAll(dataEntryList);
        this.dataList.addAll(dataEntryList);
        this.updateActiveList1("");
    }

    /**
     * Must be set before entries are added for the check in addSelection to run; with null, adds
     * are never checked.
     */
    public void setErrorCheckHandler(ErrorCheckHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Selects the combo item whose library UID matches, and an empty string means "use the last
     * saved UID". When nothing matches, index 0 is chosen. The "ALL" item has no library, so a
     * saved "ALL" also lands on index 0. A null UID leaves the selection unchanged.
     */
    private void setSelectedLib(String libUid) {
        if (libUid != null) {
            String findLibUid = libUid;
            if (libUid.equals("")) {
                findLibUid = SharedPreferences.getInstance().getLastLibUID();
            }

            int selIndex = 0;
            for (int iter = 0; iter < this.cbLibrary.getItemCount(); ++iter) {
                ComboItemLibrary item = (ComboItemLibrary)this.cbLibrary.getItemAt(iter);
                ECLibrary lib = item.getLibrary();

                if ((lib != null) && (lib.getUid().equals(findLibUid))) {
                    selIndex = iter;
                    break;
                }

            }

            // setSelectedIndex always fires the combo's action event, even if the index is
            // unchanged, so the right tree is rebuilt here.
            this.cbLibrary.setSelectedIndex(selIndex);
        }
    }

    /**
     * Builds the dialog's result from dataList, returning only entries marked modifiable that have
     * a library. Entries with data become new references built from the library UID and the data
     * UID, with the data attached. Entries holding only a reference return that reference
     * unchanged; entries whose library was not found are not returned.
     */
    @Override
    public List<LibRefEntry> parseData() {
        List<LibRefEntry> toolList = new ArrayList<>(this.dataList.size());
        for (ListEntryLibrary listEntry : this.dataList) {
            if (!(listEntry.canBeModify())) continue;

            ECLibrary lib = listEntry.getLibrary();
            if (lib == null) continue;

            ECData data = listEntry.getData();
            LibRefEntry dataEntry = listEntry.getLibRefEntry();

            if (data != null) {
                String libUID = lib.getUid();
                LibRefEntry entry = new LibRefEntry(libUID, data.getUID());
                entry.setData(data);
                toolList.add(entry);
            } else if (dataEntry != null) {
                toolList.add(dataEntry);
            }
        }

        return toolList;
    }

    /**
     * Always passes, so confirming the dialog is never blocked here.
     */
    public boolean performDataValidation() {
        return true;
    }

    /**
     * Reads the dialog's input bundle. It stores the filters and edited object, sets an optional
     * title, and loads the chosen list according to "lib_search_mode": 1 for tools, 2 for valid
     * mates, 3 for accessories. Mode 4 and other values load nothing. The library is selected last
     * on purpose.
     */
    @Override
    public void updateData(Bundle data) {
        if (data != null) {
            // The filters must be stored before the library selection below, since that selection
            // runs updateLibList, which applies them.
            this.filterList = (List)data.get("filter_list");
            String dialogTitle = data.getString("dialog_title");
            this.retData = (ECData)data.get("ec_data");
            Integer libSearchMode = data.getInt("lib_search_mode");

            if (dialogTitle != null) {
                this.setTitle(dialogTitle);
            }
            if (libSearchMode == 1) {
                if (this.retData != null) {
                    this.setTools(this.retData.getToolList(), this.retData.getExtraToolList(), this.retData.isLibraryData(), (this.retData.getTypeData() != null));
                }
            }
            else if (libSearchMode == 2) {
                if (this.retData != null) {
                    this.setTools(this.retData.getValidMates(), null, this.retData.isLibraryData(), (this.retData.getTypeData() != null));
                }

            }
            else if (libSearchMode == 3) {
                if (this.retData != null) {
                    this.setTools(this.retData.getAccessoryList(), this.retData.getExtraAccessoryList(), this.retData.isLibraryData(), (this.retData.getTypeData() != null));
                }

            }
            else if (libSearchMode == 4) {
            }

            // Selecting the library only after setTools lets updateLibList exclude entries already
            // chosen. When the object's root handler is a library, that library is preselected;
            // otherwise the first combo item is.
            ECDataHandler dataHandler = null;
            if (this.retData != null) {
                dataHandler = this.retData.getRootDataHandler();
            }

            if ((dataHandler instanceof ECLibrary)) {
                ECLibrary lib = (ECLibrary)dataHandler;
                this.setSelectedLib(lib.getUid());
            } else
                this.cbLibrary.setSelectedIndex(0);
        }
    }

    /**
     * Routes each source to its action. Sort buttons store their order before resorting, and
     * pressing Enter in a search field saves the text for later rebuilds as well as applying it.
     */
    @Override
    public void actionPerformed(ActionEvent e){
        if (e.getSource() == this.bAdd) {
            this.addSelection();
        } else if (e.getSource() == this.bRemove) {
            this.removeSelection();
        } else if (e.getSource() == this.cbLibrary) {
            // The "ALL" item yields a null library, which updateLibList expands to every open
            // library.
            ComboItemLibrary item = (ComboItemLibrary)this.cbLibrary.getSelectedItem();
            this.updateLibList(item.getLibrary());
        } else if (e.getSource() == this.bA1) {
            this.orderList1 = true;
            this.reorderList1(this.orderList1);
        } else if (e.getSource() == this.bA2) {
            this.orderList2 = true;
            this.reorderList2(this.orderList2);
        } else if (e.getSource() == this.bD1) {
            this.orderList1 = false;
            this.reorderList1(this.orderList1);
        } else if (e.getSource() == this.bD2) {
            this.orderList2 = false;
            this.reorderList2(this.orderList2);
        } else if (e.getSource() == this.tvSearch1) {
            this.searchValue1 = this.tvSearch1.getText();
            this.updateActiveList1(this.searchValue1);
        } else if (e.getSource() == this.tvSearch2) {
            this.searchValue2 = this.tvSearch2.getText();
            this.updateActiveList2(this.searchValue2);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }
}

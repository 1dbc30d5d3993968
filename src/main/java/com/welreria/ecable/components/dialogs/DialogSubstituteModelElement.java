/*
 * Shows a modal dialog that lists other root elements which could replace a given element, as a
 * searchable, sortable tree. updateData reads the element under "ec_data" and the UI handler under
 * "ui_handler". updateList then keeps the root elements of the same type whose data structure
 * matches, wraps each one as a ListEntryProject, marks some as disabled, and rebuilds the tree
 * through updateActiveList. dataList holds every candidate and activeDataList the subset matching
 * the search text; the tree root is refilled from activeDataList and re-sorted in the direction
 * stored in orderList. Double-clicking a leaf triggers the OK action, and validation refuses a
 * disabled entry.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.tree.ECTreeSelectionModel;
import com.welreria.ecable.components.tree.ExplorerTreeModule;
import com.welreria.ecable.components.tree.ExplorerTreeRenderer;
import com.welreria.ecable.containers.ListEntryProject;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.global.GlobalComparators;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.ECDataUtils;
import com.shared.components.ExplorerTreeNode;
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
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

public class DialogSubstituteModelElement extends FlexDialogOkCancel<ECData, Bundle> implements ActionListener {

    private SSTextField tvSearch = new SSTextField();
    private ButtonIcon bA1 = new ButtonIcon(); // Ascending
    private ButtonIcon bD1 = new ButtonIcon(); // Descending

    private JTree tree;
    /**
     * Hidden root of the tree. Its children are replaced on every filter, and it is sorted in
     * place by reorderTree or reorderTreeReverse.
     */
    private ExplorerTreeNode root;
    private DefaultTreeModel treeModel;
    private DefaultTreeCellRenderer renderer;

    /**
     * Current sort direction, true for ascending. It is kept so that a new search re-sorts the
     * same way as the last button press.
     */
    private boolean orderList = true;
    private String searchValue = "";
    /**
     * Every candidate found by updateList. This list is never filtered, so clearing the search
     * brings the full list back.
     */
    private List<ListEntryProject> dataList = new ArrayList<>();
    /**
     * Subset of dataList currently shown in the tree.
     */
    private List<ListEntryProject> activeDataList = new ArrayList<>();
    private JFrame frame = null;

    public DialogSubstituteModelElement(JFrame frame) {
        super(frame, true);
        this.frame = frame;
        initComponents();
        this.pack();
        this.setLocationRelativeTo(this.getOwner());
        this.setResizable(false);
    }

    private void initComponents() {
        this.setPreferredSize(new Dimension(350, 500));

        root = new ExplorerTreeNode("Components List", GlobalComparators.objComparator);
        treeModel = new ExplorerTreeModule(root);
        tree = new JTree(treeModel);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setEditable(false);
        tree.setShowsRootHandles(true);
        // The root label is never shown; its children appear as top-level rows with expand
        // handles.
        tree.setRootVisible(false);
        // The default selection model is replaced here by an ECTreeSelectionModel, which is why
        // single selection is applied again on the next line.
        tree.setSelectionModel(new ECTreeSelectionModel());
        tree.getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        renderer = new ExplorerTreeRenderer(false);
        tree.setCellRenderer(renderer);

        JScrollPane scrollPane = new JScrollPane(tree);

        bA1.setIcon(ECResources.getInstance().getFlatSvgIcon("arrow_up_20x20.svg"));
        bD1.setIcon(ECResources.getInstance().getFlatSvgIcon("arrow_down_20x20.svg"));
        bA1.setPreferredSize(new Dimension(20, 20));
        bD1.setPreferredSize(new Dimension(20, 20));
        bA1.setToolTipText("Ascending order");
        bD1.setToolTipText("Descending order");
        tvSearch.setTextHint("Search...");
        tvSearch.setText("");

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());

        JPanel orderPanel = new JPanel();
        orderPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // The search field takes all spare width, and the two 20x20 arrow buttons sit to its
        // right.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        orderPanel.add(tvSearch, gbc);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 3, 0, 3);
        orderPanel.add(bA1, gbc);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 3);
        orderPanel.add(bD1, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Both rows span three columns from column 0, so the search bar sits above the tree at the
        // same width.
        gbc.gridwidth = 3;
        gbc.gridy = 0;
        gbc.gridx = 0;
        mainPanel.add(orderPanel, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 3;
        gbc.gridy = 1;
        gbc.gridx = 0;
        mainPanel.add(scrollPane, gbc);

        this.setMainPanel(mainPanel);

        bA1.addActionListener(this);
        bD1.addActionListener(this);
        // The search field shares this listener with the sort buttons; actionPerformed tells them
        // apart by event source.
        tvSearch.addActionListener(this);

        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a double-click on a leaf confirms. A double-click on a branch does not
                // press OK.
                if (e.getClickCount() == 2) {
                    DefaultMutableTreeNode clickNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                    if (clickNode != null && clickNode.isLeaf()) {
                        pressOk();
                    }
                }
            }
        });
    }

    /**
     * Sorts the root's children in place, then reloads the tree from root and expands every node,
     * so the whole list stays visible after each change.
     */
    private void reorderList(boolean ascending) {
        if (ascending) {
            root.reorderTree();
        } else {
            root.reorderTreeReverse();
        }
        TreeUtils.reloadTree(tree, root);
        TreeUtils.expandAllNodes(tree);
    }

    /**
     * Matching is a case-insensitive substring test on each entry's tree name, and a null or empty
     * filter shows every entry. For example, the filter "Rel" keeps both "Relay K1" and "Mini
     * relay", because both lowercased names contain "rel".
     */
    private void updateActiveList(String filter) {
        String search = filter;
        if (search == null) {
            search = "";
        }
        search = search.toLowerCase();
        if (search.equals("")) {
            activeDataList.clear();
            activeDataList.addAll(dataList);
        } else {
            activeDataList.clear();
            for (ListEntryProject data : dataList) {
                String name = data.getData().getTreeName().toLowerCase();
                if (name.contains(search)) {
                    activeDataList.add(data);
                }
            }
        }
        // The tree is rebuilt from scratch each time, so entries filtered out earlier come back
        // when the filter widens. reorderList then reapplies the current direction.
        root.removeAllChildren();
        for (ListEntryProject data : activeDataList) {
            root.add(data.getTree());
        }
        reorderList(orderList);
    }

    private void updateList(ECData data, ECUIHandler uiHandler) {
        if (data == null || uiHandler == null) {
            return;
        }
        // The data handler and the root parent are both taken from the given element. Candidates
        // are compared against the root parent, not against the element itself.
        ECDataHandler dataHandler = data.getRootDataHandler();
        ECData rootParent = data.getRootParent(false);
        if (dataHandler == null) {
            return;
        }
        // Candidates are the root parents of all the data held by the handler's data manager.
        List<ECData> rootParents = ECDataUtils.getRootParents(dataHandler.getDataManger().getDataList());
        List<ECData> dataList = new ArrayList<>(50);
        for (ECData data2 : rootParents) {
            // Identity check that skips the element being replaced, so it is never offered as its
            // own substitute.
            if (data2 == rootParent) {
                continue;
            }
            // This first pass keeps only candidates of the same type, so the structure comparison
            // below runs only on those.
            if (rootParent.getType() == data2.getType()) {
                dataList.add(data2);
            }
        }
        for (ECData data2 : dataList) {
            if (rootParent.isDataStructureEquals(data2)) {
                ListEntryProject listEntryProject = new ListEntryProject(data2, dataHandler);
                // When the element allows only one UI and the candidate already has a UI in this
                // handler's UI manager, the candidate is still listed but marked disabled, and
                // validation later refuses it.
                if (!rootParent.canHaveManyUIs() && uiHandler.getUIManager().getUI(data2) != null) {
                    listEntryProject.setDisable(true);
                }
                this.dataList.add(listEntryProject);
            }
        }
        // Re-applies whatever text is in the search field, so the new list appears already
        // filtered.
        updateActiveList(tvSearch.getText());
    }

    @Override
    public ECData parseData() {
        return null;
    }

    public boolean performDataValidation() {
        // Validation passes when nothing is selected or the node's user object is not a
        // ListEntryProject; only a disabled entry makes it fail.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node != null) {
            if (node.getUserObject() instanceof ListEntryProject) {
                ListEntryProject node2 = (ListEntryProject) node.getUserObject();
                if (node2.isDisabled()) {
                    String msg = "Component: " + node2.getTreeName() + " is already in the diagram.";
                    JOptionPane.showMessageDialog(frame, msg, "Selection Not Valid", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void updateData(Bundle data) {
        if (data == null) {
            return;
        }
        // Both keys must hold the expected types; otherwise the candidate list is left unchanged.
        Object srcData = data.get("ec_data");
        Object srcData2 = data.get("ui_handler");

        if (srcData instanceof ECData && srcData2 instanceof ECUIHandler) {
            updateList((ECData) srcData, (ECUIHandler) srcData2);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The sort buttons store the direction in orderList before re-sorting, so later searches
        // keep that direction.
        if (e.getSource() == bA1) {
            orderList = true;
            reorderList(orderList);
        } else if (e.getSource() == bD1) {
            orderList = false;
            reorderList(orderList);
        } else if (e.getSource() == tvSearch) {
            searchValue = tvSearch.getText();
            updateActiveList(searchValue);
        }
    }

}

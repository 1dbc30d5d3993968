/*
 * Shows a list of ECData items as a checkable tree table and reports back which leaf items the
 * user selected. setData filters the list, wraps each item in a ModelComponentEntry, adds entries
 * for missing ancestors, then hangs each entry under the entry holding its parent data or under a
 * placeholder root, and sorts every level with natural ordering. entryList owns the entries, their
 * tree nodes and their selection flags, and getSelectedData reads them back. Filters given to
 * setFilters act both when the tree is built and again when the selection is read.
 */
package com.welreria.ecable.components.panels;

import com.welreria.ecable.components.comparators.NaturalSortComparatorECData;
import com.welreria.ecable.components.swing.treetable.JTreeTable;
import com.welreria.ecable.components.tables.SelectModelComponentTableModel;
import com.welreria.ecable.components.tree.ExplorerTreeRenderer;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.PlaceholderData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.filters.AbstractFilter;
import com.shared.general.TreeNodeInterface;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree table panel for selecting model components.
 */
public class PanelTreeTableSelectModelComponents extends JPanel {
    /**
     * Replaced on every non-empty setData; until then the model holds a null root.
     */
    private DefaultMutableTreeNode root = null;
    private SelectModelComponentTableModel model = new SelectModelComponentTableModel(root);
    private JTreeTable treeTable = new JTreeTable(model, new ExplorerTreeRenderer(false));
    /**
     * Must be initialized before any ModelComponentEntry exists, because each entry's tree node
     * captures this comparator when it is constructed.
     */
    private MTComparator comparator = new MTComparator();
    private List<AbstractFilter> filters = null;
    /**
     * Holds one entry per shown item, added ancestors included but not the root placeholder, so
     * the root can never appear in getSelectedData.
     */
    private List<ModelComponentEntry> entryList = new ArrayList<>();

    /**
     * Standard constructor.
     */
    public PanelTreeTableSelectModelComponents() {
        initComponents();
    }

    /**
     * Initializes the GUI components.
     */
    private void initComponents() {
        setLayout(new BorderLayout());

        add(new JScrollPane(treeTable));
    }

    /**
     * Sets the table model data to be displayed.
     *
     * @param data List of data
     */
    public void setData(List<ECData> data) {
        // A null or empty list leaves the tree and entries from the previous call untouched.
        if (data == null) {
            return;
        }
        if (data.size() == 0) {
            return;
        }

        // Filter data
        if (filters != null) {
            for (AbstractFilter filter : filters) {
                // Each filter receives the list itself and nothing is read back from the call, so
                // any filtering must act on that list before entries are made.
                filter.FilterData(data);
            }
        }

        // Generate the root model
        ECDataHandler handler = null;
        // The root's name and icon come from the first item that has a root data handler; if none
        // has one, the root is labelled model and gets no icon.
        for (ECData child : data) {
            handler = child.getRootDataHandler();
            if (handler != null) {
                break;
            }
        }

        String name = "model";
        if (handler != null) {
            name = handler.getName();
        }
        PlaceholderData rootData = new PlaceholderData(name);
        if (handler != null) {
            rootData.setIcon(handler.getTreeIcon());
        }
        // The root is the ModelComponentTreeNode of an entry that is kept nowhere else, which is
        // what lets buildTree cast it and call reorder.
        this.root = new ModelComponentEntry(rootData).getTree();
        model.setRoot(root);

        // first create all entries
        entryList.clear();
        for (ECData child : data) {
            entryList.add(new ModelComponentEntry(child));
        }

        // Make sure all files are represented
        buildFilesEntries();

        // Build the tree
        buildTree();

        // Runs last, once buildTree has attached and sorted the children, and sets column 1 of the
        // root row.
        model.setValueAt(Boolean.TRUE, root, 1);
    }

    /**
     * Sets the filter definitions.
     *
     * @param definitions List with the definitions
     */
    public void setFilters(List<AbstractFilter> definitions) {
        this.filters = definitions;
    }

    /**
     * Makes sure that all files are in the list
     */
    private void buildFilesEntries() {
        // Iterates a copy because ancestors are appended to entryList inside the loop, which would
        // break a for-each over the live list.
        for (ModelComponentEntry entry : new ArrayList<>(entryList)) {
            // Once an ancestor is found in the list, no further ancestors are added
            boolean exists = false;
            // Walks up the parent chain. Example: entry A with parent P and grandparent G, neither
            // listed, adds P and then G; a later entry B with parent P finds P, sets exists, and
            // adds nothing more for that chain.
            ECData data = entry.getData().getParent();

            while (data != null) {
                for (ModelComponentEntry e : entryList) {
                    // Matches by identity, so two distinct but equal ECData objects get separate
                    // entries; the live list is searched, so ancestors added for earlier entries
                    // count.
                    if (e.getData() == data) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    entryList.add(new ModelComponentEntry(data));
                }

                data = data.getParent();
            }
        }
    }

    /**
     * Builds the tree from the entry list.
     */
    private void buildTree() {
        // Clears the root so a rebuild keeps no stale rows; DefaultMutableTreeNode.add also
        // detaches a reused node from its former parent.
        root.removeAllChildren();

        // Searched in the inner loop for the entry holding this entry's parent data, matched by
        // identity.
        List<ModelComponentEntry> temp = new ArrayList<>(entryList);

        boolean exists;
        for (ModelComponentEntry entry : entryList) {
            exists = false;
            ECData data = entry.getData().getParent();
            for (ModelComponentEntry e : temp) {
                if (e.getData() == data) {
                    e.getTree().add(entry.getTree());
                    exists = true;
                    break;
                }
            }

            // Entries whose parent is null or has no entry become direct children of the root.
            if (!exists) {
                root.add(entry.getTree());
            }
        }

        ((ModelComponentTreeNode) root).reorder();
        // Header repaint and model reload follow the sort so the view shows the new order.
        treeTable.getTableHeader().repaint();
        model.reload();
    }

    /**
     * Retrieves the selected data.
     *
     * @return The selected data in the table model
     */
    public List<ECData> getSelectedData() {
        List<ECData> ret = new ArrayList<>();
        for (ModelComponentEntry entry : entryList) {
            // Data flagged as a container is skipped even when selected, so only non-container
            // items are returned.
            if (entry.isSelected() && !entry.getData().isContainer()) {
                // Check the data against the filters
                if (filters != null) {
                    boolean add = true;
                    // An entry is kept only if every filter accepts it; the first rejecting filter
                    // ends the check.
                    for (AbstractFilter filter : filters) {
                        if (!filter.acceptsData(entry.getData())) {
                            add = false;
                            break;
                        }
                    }
                    if (add) {
                        ret.add(entry.getData());
                    }
                } else {
                    ret.add(entry.getData());
                }
            }
        }

        // Empty, never null, when nothing qualifies or no data was ever set.
        return ret;
    }

    /**
     * Tree Node
     */
    public class ModelComponentTreeNode extends DefaultMutableTreeNode {
        /**
         * Kept beside the user object so getUserObject can return it already typed.
         */
        private ModelComponentEntry mce = null;
        private Comparator comparator = null;

        /**
         * Constructor with the parameter.
         *
         * @param o The user object
         */
        public ModelComponentTreeNode(ModelComponentEntry o, Comparator comparator) {
            super(o);
            this.mce = o;
            this.comparator = comparator;
        }

        /**
         * Reorders this tree according to the comparator
         */
        public void reorder() {
            // children stays null on a node that never had a child, hence the check; a node with a
            // null comparator keeps its order and its subtree is not visited.
            if ((comparator != null) && (children != null)) {
                // Sorts this level in place, then recurses, so the whole subtree ends up ordered.
                Collections.sort(children, comparator);
                for (Object child : children) {
                    if (child instanceof ModelComponentTreeNode) {
                        ((ModelComponentTreeNode) child).reorder();
                    }
                }
            }
        }

        /**
         * Getter of the user object.
         *
         * @return The user object.
         */
        public ModelComponentEntry getUserObject() {
            return mce;
        }
    }

    /**
     * Model component entry used to connect ECData to a tree node.
     */
    public class ModelComponentEntry implements TreeNodeInterface {
        private ECData data = null;
        private boolean selected = false;
        /**
         * Each entry creates exactly one tree node here, with itself as user object and the
         * panel's comparator; getTree returns this same node every time.
         */
        protected ModelComponentTreeNode treeNode = new ModelComponentTreeNode(this, comparator);

        /**
         * Constructor
         *
         * @param data ECData
         */
        public ModelComponentEntry(ECData data) {
            this.data = data;
        }

        /**
         * Indicates if this entry is selected or not.
         *
         * @return TRUE is selected
         */
        public boolean isSelected() {
            return selected;
        }

        /**
         * Selects this entry.
         *
         * @param selected TRUE if this entry is selected
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Retrieves the assigned data.
         *
         * @return The assigned data
         */
        public ECData getData() {
            return data;
        }

        /**
         * Retrieves the tree node.
         */
        @Override
        public DefaultMutableTreeNode getTree() {
            return treeNode;
        }

        /**
         * Gets the tree icon.
         */
        @Override
        public Icon getTreeIcon() {
            // Display values come straight from the wrapped ECData.
            return data.getTreeIcon();
        }

        /**
         * Gets the tree expanded icon.
         */
        @Override
        public Icon getTreeIconExpanded() {
            return data.getTreeIconExpanded();
        }

        /**
         * Gets the tree name.
         */
        @Override
        public String getTreeName() {
            return data.getTreeName();
        }

        /**
         * Checks if node is disabled
         */
        @Override
        public boolean isDisabled() {
            return data.isDisabled();
        }

        /**
         * Checks if tree node is hidden
         */
        public boolean isTreeNodeHidden() {
            return data.isTreeNodeHidden();
        }

        /**
         * Gets the editor value (the tree name).
         */
        public String getEditorValue() {
            return getTreeName();
        }

        /**
         * Returns a string that displays and identifies this object's properties.
         */
        @Override
        public String toString() {
            return getTreeName();
        }
    }

    /**
     * Model Tree node comparator.
     */
    private class MTComparator implements Comparator<ModelComponentTreeNode> {
        private NaturalSortComparatorECData comparator = new NaturalSortComparatorECData();

        /**
         * @see Comparator#compare(Object,Object)
         */
        @Override
        public int compare(ModelComponentTreeNode o1, ModelComponentTreeNode o2) {
            // Orders nodes by the natural sort of their entries' data; the raw comparator is only
            // ever given ModelComponentTreeNode children, as built by buildTree.
            return comparator.compare(o1.getUserObject().getData(), o2.getUserObject().getData());
        }
    }
}

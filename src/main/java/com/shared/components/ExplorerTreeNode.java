/*
 * A node of the explorer trees holding any user object. With a comparator its children can be
 * sorted, on this level, over the whole subtree, or in reverse.
 */
package com.shared.components;

import com.welreria.ecable.components.tree.ECDataMutableTreeNode;

import java.util.Collections;
import java.util.Comparator;

import javax.swing.tree.TreeNode;
import javax.swing.tree.DefaultMutableTreeNode;

public class ExplorerTreeNode extends DefaultMutableTreeNode {

    private Comparator comparator = null;

    public ExplorerTreeNode(Object userObject) {
        super(userObject);
    }

    public ExplorerTreeNode(Object userObject, Comparator comparator) {
        super(userObject);
        this.comparator = comparator;
    }

    /**
     * Sorting rank among siblings (a higher one sorts first); explorer nodes all have rank 0, so
     * they sort by the text of their user objects.
     */
    public int getStaticIndex() {
        return 0;
    }

    /**
     * Sorts the children; nothing happens without a comparator.
     */
    public void reorder() {
        sortChildren(false);
    }

    private void sortChildren(boolean reverse) {
        if (comparator != null && children != null) {
            Collections.sort(children, reverse ? Collections.reverseOrder(comparator) : comparator);
        }
    }

    /**
     * Sorts this node and every node below it.
     */
    public void reorderTree() {
        reorderTree(this, false);
    }

    /**
     * Sorts this node and every node below it in reverse order.
     */
    public void reorderTreeReverse() {
        reorderTree(this, true);
    }

    /**
     * Data nodes below keep their own order, which never reverses.
     */
    private static void reorderTree(DefaultMutableTreeNode node, boolean reverse) {
        if (node instanceof ExplorerTreeNode) {
            ((ExplorerTreeNode) node).sortChildren(reverse);
        } else {
            ((ECDataMutableTreeNode) node).reorder();
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            TreeNode child = node.getChildAt(i);
            if (child instanceof ExplorerTreeNode || child instanceof ECDataMutableTreeNode) {
                reorderTree((DefaultMutableTreeNode) child, reverse);
            }
        }
    }

    /**
     * Whether the node is a direct child of this one.
     */
    public boolean contains(TreeNode node) {
        return isNodeChild(node);
    }
}

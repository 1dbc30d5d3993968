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
        if (comparator != null && children != null) {
            Collections.sort(children, comparator);
        }
    }

    /**
     * Sorts this node and every node below it.
     */
    public void reorderTree() {
        reorder();
        reorderChildren(this, false);
    }

    /**
     * Sorts this node and every node below it in reverse order.
     */
    public void reorderTreeReverse() {
        if (comparator != null && children != null) {
            Collections.sort(children, Collections.reverseOrder(comparator));
        }
        reorderChildren(this, true);
    }

    private static void reorderChildren(DefaultMutableTreeNode node, boolean reverse) {
        for (int i = 0; i < node.getChildCount(); i++) {
            TreeNode child = node.getChildAt(i);
            if (child instanceof ExplorerTreeNode) {
                if (reverse) {
                    ((ExplorerTreeNode) child).reorderTreeReverse();
                } else {
                    ((ExplorerTreeNode) child).reorderTree();
                }
            } else if (child instanceof ECDataMutableTreeNode) {
                ((ECDataMutableTreeNode) child).reorder();
                reorderChildren((DefaultMutableTreeNode) child, reverse);
            }
        }
    }

    /**
     * Whether the node is a direct child of this one.
     */
    public boolean contains(TreeNode node) {
        return node != null && isNodeChild(node);
    }
}

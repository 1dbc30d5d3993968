/* Stand-in for com.sparescripts.utils.TreeUtils, an outside utility library that no registry serves:
   JTree helpers (reload keeping expanded nodes, expand all, scroll to a node, collect children). */
package com.sparescripts.utils;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeUtils {

    /** Tells the tree's model that the node's subtree changed; expanded nodes stay expanded. */
    public static void reloadTree(JTree tree, TreeNode node) {
        if (tree == null || node == null)
            return;
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        TreePath path = new TreePath(model.getPathToRoot(node));
        List<TreePath> expanded = new ArrayList<>();
        Enumeration<TreePath> en = tree.getExpandedDescendants(path);
        if (en != null)
            expanded.addAll(Collections.list(en));
        model.reload(node);
        for (TreePath p : expanded)
            tree.expandPath(p);
    }

    /**
     * Reloads the whole root, or its parent when that is among the given nodes, so the tree shows
     * what the model holds: a change touches nodes beyond the given ones (a moved node leaves its
     * old parent). Expanded nodes stay expanded.
     */
    public static void reloadTree(JTree tree, TreeNode root, List<? extends TreeNode> nodes) {
        reloadTree(tree, nodes != null && nodes.contains(root.getParent()) ? root.getParent() : root);
    }

    public static void expandAllNodes(JTree tree) {
        if (tree == null)
            return;
        // The row count grows while rows are expanded, so it is read on every pass.
        for (int row = 0; row < tree.getRowCount(); row++)
            tree.expandRow(row);
    }

    /** Scrolls the tree so the node's row is shown, unless it already is. */
    public static void scrollToTreePathIfNotVisible(JTree tree, JScrollPane scrollPane, TreeNode node) {
        if (tree == null || node == null)
            return;
        TreePath path = new TreePath(((DefaultTreeModel) tree.getModel()).getPathToRoot(node));
        Rectangle bounds = tree.getPathBounds(path);
        if (bounds == null)
            return;
        Rectangle view = scrollPane != null ? scrollPane.getViewport().getViewRect() : tree.getVisibleRect();
        if (!view.contains(bounds))
            tree.scrollRectToVisible(bounds);
    }

    /** Every descendant of the node, depth first, without the node itself. */
    public static List<DefaultMutableTreeNode> getAllChilds(DefaultMutableTreeNode node) {
        List<DefaultMutableTreeNode> list = new ArrayList<>();
        if (node == null)
            return list;
        Enumeration<TreeNode> en = node.preorderEnumeration();
        en.nextElement();
        while (en.hasMoreElements())
            list.add((DefaultMutableTreeNode) en.nextElement());
        return list;
    }
}

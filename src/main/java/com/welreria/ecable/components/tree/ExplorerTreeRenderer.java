/*
 * A tree cell renderer that draws TreeNodeInterface user objects with their own name, icons and
 * disabled state, on top of the default rendering. In editor mode the "<>" placeholder is shown as
 * empty text. The renderer can blank out nodes directly under the model root. Other user objects
 * keep whatever the default renderer produced.
 */
package com.welreria.ecable.components.tree;

import com.shared.general.TreeNodeInterface;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Customized tree cell renderer class with support for ECData objects.
 */
public class ExplorerTreeRenderer extends DefaultTreeCellRenderer {
    
    /**
     * This is the editor flag, which switches on the "<>" placeholder handling below.
     */
    private boolean editor = false;
    private boolean hideDirectChildsOfRoot = false;
    /**
     * This single shared panel is returned for hidden nodes and so draws nothing.
     */
    private JPanel empty = new JPanel(); 
    
    /**
     * Constructor
     * @param editor boolean.
     */
    public ExplorerTreeRenderer(boolean editor) {
        super();
        this.editor = editor;
    }
    
    /**
     * Toggle if direct children of root should be hidden.
     * @param value boolean.
     */
    public void setHideDirectChildsOfRoot(boolean value) {
        hideDirectChildsOfRoot = value;
    }

    /**
     * Draw customized tree cell for types implementing interface TreeNodeInterface.
     * @return Component (this).
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, 
        boolean isSelected, boolean expanded, boolean leaf, int row, boolean focus) {
        // The super method also renders the types not implementing
        // TreeNodeInterface, so it is always called first.
        super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, focus);
        // Every value must be a DefaultMutableTreeNode; any other node type fails on this cast.
        DefaultMutableTreeNode endNode = (DefaultMutableTreeNode)value;
        if (endNode.getUserObject() instanceof TreeNodeInterface) {
            TreeNodeInterface treeNodeInfo = (TreeNodeInterface)endNode.getUserObject();
            // Hide direct children of root if requested
            if (hideDirectChildsOfRoot) {
                // A node is hidden when its own tree node's parent is the model root, that is, one
                // level below the root.
                if (treeNodeInfo.getTree().getParent() == tree.getModel().getRoot()) {
                    return empty;
                }
            }
            String txt = treeNodeInfo.getTreeName();
            if (editor) {
                // Hidden text replacement
                if (txt.equals("<>")) {
                    setText("");
                } else {
                    setText(txt);
                }
            } else { 
                setText(txt);
            }
            Icon icon = null;
            if (expanded) {
                icon = treeNodeInfo.getTreeIconExpanded();
            } else {
                icon = treeNodeInfo.getTreeIcon();
            }
            // A null icon keeps the icon already set by the default renderer.
            if (icon != null) {
                setIcon(icon);
            }
            // Show disabled nodes as disabled
            setEnabled(!treeNodeInfo.isDisabled());
        }
        return this;
     }
     
}

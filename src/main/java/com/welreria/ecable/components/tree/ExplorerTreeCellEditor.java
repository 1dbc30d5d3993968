/*
 * A tree cell editor for the explorer trees. It places the editing field after the icon of
 * TreeNodeInterface user objects and refuses editing for projects and for several data kinds.
 * determineOffset reads the tree's last selected node rather than the value passed in, and falls
 * back to the default layout for other nodes. isCellEditable checks the user object of the
 * editor's last path before handing over to the default rules.
 */
package com.welreria.ecable.components.tree;

import com.welreria.ecable.containers.data.DampData;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.utils.ECFileReferenceHandler;
import com.shared.general.Project;
import com.shared.general.TreeNodeInterface;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell editor for the Explorer Tree with support for projects and damps.
 */
public class ExplorerTreeCellEditor extends DefaultTreeCellEditor {

    /**
     * Constructor.
     * @param tree JTree, Tree to be used in cell editor.
     * @param renderer DefaultTreeCellRenderer, Tree cell renderer to be used.
     */
    public ExplorerTreeCellEditor(final JTree tree, final DefaultTreeCellRenderer renderer) {
        // The renderer given here supplies the icon-text gap used in determineOffset.
        super(tree, renderer);
    }
    
    /**
     * Returning editing component.
     * @return Component.
     */
    public Component getEditingComponent() {
        // This exposes the superclass's current editing component.
        return editingComponent;
    }

    /**
     * Get offset for editing component.
     * @param tree JTree, Tree to be used in cell editor.
     * @param value Object, Tree node.
     * @param isSelected boolean.
     * @param expanded boolean.
     * @param leaf boolean.
     * @param row integer.
     */
    protected void determineOffset(final JTree tree, final Object value, final boolean isSelected,
            final boolean expanded, final boolean leaf, final int row) {
        // Check for TreeNodeInterface
        DefaultMutableTreeNode lastSelectedPathComponent =
            (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        // The icon and offset come from the last selected node, not from the value argument. This
        // matches the edited node only when editing starts on the selection.
        if (lastSelectedPathComponent != null) {
            Object userObject = lastSelectedPathComponent.getUserObject();
            if (userObject instanceof TreeNodeInterface) {
                TreeNodeInterface obj = (TreeNodeInterface)userObject;
                if (renderer != null) {
                    // The node's own tree icon is used in place of the default renderer's leaf or
                    // folder icon.
                    editingIcon = obj.getTreeIcon();
                    if (editingIcon != null) {
                        // The offset is the gap plus the icon width. For example, a gap of 4 with
                        // a 16-pixel icon places the text field 20 pixels in.
                        offset = renderer.getIconTextGap() + editingIcon.getIconWidth();
                    } else {
                        offset = renderer.getIconTextGap();
                    }
                } else {
                    // Without a renderer, there is no icon and the field starts at the left edge.
                    editingIcon = null;
                    offset = 0;
                }
            } else {
                super.determineOffset(tree, value, isSelected, expanded, leaf, row);    
            }
        } else {
            super.determineOffset(tree, value, isSelected, expanded, leaf, row);
        }
    }


    /**
     * Returns true if the component is editable. Projects, DampData,
     * ECFileReferenceHandler, ECDataHandler and non-library ECData that is
     * part of a library component without type data return false since they
     * shouldn't be editable in the Explorer Tree. 
     * @param anEvent EventObject, Edit event.
     * @return boolean, true if editable.
     */
    public boolean isCellEditable(EventObject anEvent) {
        // Allow editing if no data selected
        if (lastPath == null) {
            // Without a recorded path, the default rules decide.
            return super.isCellEditable(anEvent);
        }
        // Check the user object of the edited node
        if (lastPath.getLastPathComponent() instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)lastPath.getLastPathComponent();
            Object data = node.getUserObject();
            // Projects, damp data, file reference handlers and data handlers are never editable
            // here, whatever the event.
            if (data instanceof Project) {
                return false;
            } else if (data instanceof DampData) {
                return false;
            } else if (data instanceof ECFileReferenceHandler) {
                return false;
            } else if (data instanceof ECDataHandler) {
                return false;
            } else if (data instanceof ECData) {
                ECData eData = (ECData)data;
                // Non-library data that belongs to a library component but has no type data is
                // locked. Library data itself, and data with type data, fall through to the
                // default rules.
                if (!eData.isLibraryData() && eData.isPartOfLibraryComp() &&
                        eData.getTypeData() == null) {
                    return false;
                }
            }
            // Passing these checks does not force editing; the default editor still applies its
            // own click and timing rules.
            return super.isCellEditable(anEvent);   
        } 
        return super.isCellEditable(anEvent);
    }
    
}

/* Stand-in for com.sparescripts.swing.tree.IconTreeRenderer, an outside Swing widget library that no registry serves:
   a tree cell renderer that shows the icon of an IconMutableTreeNode; other nodes keep the default icons. */
package com.sparescripts.swing.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class IconTreeRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof IconMutableTreeNode && ((IconMutableTreeNode) value).getIcon() != null) {
            setIcon(((IconMutableTreeNode) value).getIcon());
        }
        return this;
    }
}

/* Stand-in for com.sparescripts.swing.tree.IconMutableTreeNode, an outside Swing widget library that no registry serves:
   a tree node that carries the icon IconTreeRenderer shows for it. */
package com.sparescripts.swing.tree;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class IconMutableTreeNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    private Icon icon = null;

    public IconMutableTreeNode(Object userObject) {
        super(userObject);
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public Icon getIcon() {
        return icon;
    }
}

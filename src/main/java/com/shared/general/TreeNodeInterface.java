/*
 * What a user object must give the explorer trees: its own tree node, icons, label and whether it
 * is shown disabled.
 */
package com.shared.general;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public interface TreeNodeInterface {

    DefaultMutableTreeNode getTree();

    Icon getTreeIcon();

    Icon getTreeIconExpanded();

    String getTreeName();

    boolean isDisabled();
}

/*
 * A folder of a project: a virtual archive entry of type "folder" that holds other files in the
 * explorer. Its path is its parent's path and its name ("Parent/New Folder"); it is kept in the
 * project's file list only and has no bytes of its own.
 */
package com.shared.general;

import com.welreria.ecable.resources.ECResources;
import com.shared.components.ExplorerTreeNode;
import com.shared.xdo.FileEntryXDO;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class Folder extends FileEntry implements TreeNodeInterface {

    private ExplorerTreeNode treeNode = new ExplorerTreeNode(this);

    /**
     * A folder at the top of the project.
     */
    public Folder(String name) {
        this(name, null, true);
    }

    /**
     * A folder below the entry with the parent path.
     */
    public Folder(String name, String parentPath, boolean virtual) {
        fe.setName(name);
        fe.setPath(parentPath == null || parentPath.isEmpty() ? name : parentPath + "/" + name);
        fe.setType("folder");
        fe.setVirtual(virtual);
        fe.setShowInTree(true);
    }

    /**
     * A folder read from the project's file list.
     */
    public Folder(FileEntryXDO entry) {
        fe = entry;
    }

    /**
     * A folder holds any file.
     */
    @Override
    public boolean acceptFile(FileEntry entry) {
        return true;
    }

    @Override
    public DefaultMutableTreeNode getTree() {
        return treeNode;
    }

    @Override
    public Icon getTreeIcon() {
        return ECResources.getInstance().TREE_FOLDER;
    }

    @Override
    public Icon getTreeIconExpanded() {
        return getTreeIcon();
    }

    @Override
    public String getTreeName() {
        return fe.getName();
    }

    @Override
    public String toString() {
        return fe.getName();
    }
}

/*
 * Describes one library file as a FileEntry with a name, UID, owner and version. It is shown as a
 * leaf in a Swing tree and converts to and from ECLibraryEntryXdo. Each entry owns a
 * DefaultMutableTreeNode whose user object is the entry itself, so tree code can reach the entry
 * from its node. fromXDO and toXDO move all four fields.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.io.xdo.ECLibraryEntryXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.XdoIO;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.FileEntry;
import com.shared.general.TreeNodeInterface;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

//Entry for files loaded from library

public class ECLibraryEntry extends FileEntry implements XdoIO, TreeNodeInterface {

    /**
     * Created with the instance, so getTree always returns the same node for this entry.
     */
    private DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this);
    private String name = "";
    private String uid = "";
    private String owner = "";
    private long version = 0;

    public ECLibraryEntry(){
    }

    @Override
    public DefaultMutableTreeNode getTree(){
        return treeNode;
    }

    @Override
    public Icon getTreeIcon(){
        return ECResources.getInstance().TREE_ICON_LEAF;
    }

    @Override
    public Icon getTreeIconExpanded(){
        // The same leaf icon is used whether or not the node is expanded.
        return ECResources.getInstance().TREE_ICON_LEAF;
    }

    @Override
    public String getTreeName(){
        return name;
    }

    /**
     * Editors show the same name as the tree label.
     */
    public String getEditorValue(){
        return name;
    }

    @Override
    public void fromXDO(BaseXDO baseXDO) {
        // Other XDO types are ignored, and all fields keep their values.
        if(baseXDO instanceof ECLibraryEntryXdo){
            ECLibraryEntryXdo entry = (ECLibraryEntryXdo)baseXDO;
            name = entry.getName();
            uid = entry.getUid();
            owner = entry.getOwner();
            version = entry.getVersion();
        }
    }

    @Override
    public BaseXDO toXDO() {
        ECLibraryEntryXdo entry = new ECLibraryEntryXdo();
        entry.setName(name);
        entry.setUID(uid);
        entry.setOwner(owner);
        entry.setVersion(version);
        return entry;
    }
}

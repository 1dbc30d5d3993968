/*
 * A tree model that turns a finished in-place edit into rename commands instead of storing the
 * typed value in the node. updateTreeNodeName, called from valueForPathChanged, normalises the
 * text. For ECData it skips unchanged names, runs an ID check for non-library data, and sends an
 * update for a renamed copy. Other user objects get a plain rename command.
 */
package com.welreria.ecable.components.tree;

import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.sparescripts.utils.Bundle;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Model class to handle tree editing.
 */
public class ExplorerTreeModule extends DefaultTreeModel {
    
    /** Constructor */
    public ExplorerTreeModule(TreeNode root) {
        super(root);
    }

    /** Constructor */
    public ExplorerTreeModule(TreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
    }

    /**
     * Update the node name of item under edit.
     * @param path TreePath, The given tree path to the ECData object.
     * @param value Object, The added new value of object. 
     */
    public void updateTreeNodeName(TreePath path, Object value) {
        // A missing path or value ends the edit with no command sent.
        if (path == null || value == null) {
            return;
        }
        String name = value.toString();
        if (name.isBlank()) {
            // A blank entry becomes the "<>" placeholder, which the renderer shows as empty text
            // in editor mode.
            name = "<>";
        }
        Object data = path.getLastPathComponent();
        if (data instanceof DefaultMutableTreeNode) {
            Object uo = ((DefaultMutableTreeNode)data).getUserObject();
            if (uo instanceof ECData) {
                ECData eData = (ECData)uo;
                String testString = name.toString();
                // Library data is compared by name and other data by ID. An unchanged value sends
                // nothing.
                if (eData.isLibraryData()) {
                    if (eData.getName().equals(testString)) {
                        return;
                    }
                } else {
                    if (eData.getID().equals(testString)) {
                        return;
                    }
                }
                // The edit is applied to a copy, and the original is changed only through the
                // update command. Without a copy, nothing is sent.
                ECData libData = eData.getCopy();
                if (libData == null) {
                    return;
                }
                boolean error = false;
                // Issue send verification (ID add number in brackets if using 
                // existing ID) Note not required for library components.
                if (!eData.isLibraryData()) {
                    // Non-library IDs are checked first. A null reply cancels the update. A reply
                    // holding "string" replaces the typed ID with the one it returns.
                    Bundle callRVef = CommandHelper.sendECCommandVerifyID(eData.getRootDataHandler(), 
                        eData, testString, this);
                    if (callRVef == null) {
                        error = true;
                    } else if (callRVef.containsKey("string")) {
                        testString = callRVef.getString("string");
                    } 
                }
                if (!error) {
                    // The copy takes the original's library flag, so setNameFromTree and the
                    // update treat it the same way.
                    libData.setIsLibData(eData.isLibraryData());
                    libData.setNameFromTree(testString);
                    CommandHelper.sendCommandUpdateModelComponent(libData, 
                        eData.getRootProject(), eData.getRootDataHandler(), this);
                }
            } else {
                // A user object that is not ECData gets a plain rename command with the normalised
                // name, without the unchanged-name check.
                CommandHelper.sendECCommandRename(uo, name.toString(), this);
            }
        }
    }

    /**
     * Verify change of node name of item under edit. If value has
     * already been modified do nothing.
     * @param path TreePath, The given tree path to ECData object under edit. 
     * @param value Object, The added new value object. 
     */
    @Override
    public void valueForPathChanged(TreePath path, Object value) {
        // The superclass is not called, so the node's user object is never replaced by the edited
        // string; changes arrive only through the commands sent above.
        updateTreeNodeName(path, value);
    }

}

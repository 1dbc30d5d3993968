/*
 * Stores how a JTree should look after its model is refreshed: which nodes to reload, which node
 * to select and start editing, and whether the selected path is left alone, collapsed or expanded.
 * Callers fill it with addToBufferedNodes, setNodeToSelect, setNodeToEdit and setMode, then call
 * refreshTreeWithCurrentSettings. That method reloads, sets the selection, applies the mode,
 * empties the buffered list and resets the mode, while the nodes to select and edit stay until
 * cleared. setExpandTreeMap records expanded nodes by data UID.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.components.tree.ECDataMutableTreeNode;
import com.welreria.ecable.containers.data.ECData;
import com.sparescripts.utils.TreeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/*
 * Tree refresh container contains settings that sets tree view after refresh
 */
public class ECTreeRefreshContainer
{

    /*
     * Refresh mode, how tree expands and collaps when doing refresh
     * */
    public final static int TRM_EXPAND_CONTENT = 0; //All paths kept
    public final static int TRM_DONT_EXPAND_CONTENT = 1;  //Path is collapsed
    public final static int TRM_FORCE_EXPAND_CONTENT = 2; //Path will be expanded after refresh

    /**
     * Nodes whose subtrees need reloading. A node already in the list is not added again.
     */
    protected List<ECDataMutableTreeNode> bufferedNodes = new ArrayList<ECDataMutableTreeNode>();
    protected ECDataMutableTreeNode nodeToSelect = null;
    protected ECDataMutableTreeNode nodeToEdit = null;

    private int mode = TRM_EXPAND_CONTENT;

    /**
     * Keys are the UIDs of data in expanded nodes. Only the presence of a key carries meaning,
     * because the stored value is null.
     */
    private Map<Long,Boolean> treeStateMap = new HashMap<Long,Boolean>();

    /**
     * A mode holds for one refresh only, since refreshTreeWithCurrentSettings sets it back to
     * TRM_EXPAND_CONTENT.
     */
    public void setMode(int newMode){
        mode = newMode;
    }

    public void addToBufferedNodes(ECDataMutableTreeNode treeNode){
        if(!bufferedNodes.contains(treeNode)) {
            bufferedNodes.add(treeNode);
        }
    }

    public void setNodeToSelect(ECDataMutableTreeNode node){
        nodeToSelect = node;
    }

    public void setNodeToEdit(ECDataMutableTreeNode node){
        nodeToEdit = node;
    }

    public List<ECDataMutableTreeNode> getBufferedTreeNode()
    {
        return bufferedNodes;
    }

    public void clearBufferedTreeNodeList()
    {
        bufferedNodes.clear();
    }

    public  ECDataMutableTreeNode getNodeToSelect()
    {
        return nodeToSelect;
    }

    public void clearNodeToSelect()
    {
        nodeToSelect = null;
    }

    public  ECDataMutableTreeNode getNodeToEdit(){
        return nodeToEdit;
    }

    public void clearNodeToEdit(){
        nodeToEdit = null;
    }

    /**
     * Clears the previous snapshot first, so a null root leaves the map empty.
     */
    public void setExpandTreeMap(JTree tree,ECDataMutableTreeNode rootNode){

        treeStateMap.clear();

        if(rootNode == null){
            return;
        }

        //Tree, Rootnode
        addTreeEntryStateToMap(tree,rootNode);
    }

    /**
     * Walks the subtree depth first and adds the UID of each node the tree currently shows
     * expanded. Each visited node's user object must be an ECData for the cast to succeed.
     */
    private void addTreeEntryStateToMap(JTree tree,ECDataMutableTreeNode node){
        if(tree == null || node == null) {
            return;
        }

        TreePath treePath =   new TreePath(node.getPath());

        if(tree.isExpanded(treePath)) {
            ECData data = node.getUserObject();
            treeStateMap.put(data.getUID(), null);
        }

        List<ECDataMutableTreeNode> childList = node.getECDataTreeNodes();

        if(childList != null){
            Iterator<ECDataMutableTreeNode> childIterator = childList.iterator();

            while(childIterator.hasNext()){

                ECDataMutableTreeNode child = childIterator.next();
                addTreeEntryStateToMap(tree,child);
            }
        }
    }

    //TODO: Not implemented yet
    private void expandWithTreeStateMap(JTree tree,ECDataMutableTreeNode rootNode,Map<Long,Boolean> mapToExpand){

        if(tree == null || rootNode == null || mapToExpand == null){
            return;
        }

        Iterator<Long> keyIterator = mapToExpand.keySet().iterator();

        while(keyIterator.hasNext()){
            Long key  = keyIterator.next();

        }
    }

    /**
     * Resets the nodes, the buffer and the expansion map, but leaves the mode as it is.
     */
    public void clear(){
        clearNodeToEdit();
        clearNodeToSelect();
        clearBufferedTreeNodeList();
        treeStateMap.clear();
    }

    public void refreshTreeWithCurrentSettings(JTree tree,JScrollPane scrollPane, DefaultMutableTreeNode root){

        if(tree == null || root == null){
            return;
        }

        // Read before the reload, so the earlier selection can be restored when no node to select
        // is set.
        TreePath selectionPath = tree.getSelectionPath();

        // With nothing buffered, the root's parent is passed as the node to reload. If the root
        // has no DefaultMutableTreeNode parent, nothing is reloaded.
        if(bufferedNodes.isEmpty()){
            //Add parent of this root to be reloaded

            List<DefaultMutableTreeNode> rootList = new ArrayList<DefaultMutableTreeNode>();
            TreeNode parent = root.getParent();

            if(parent instanceof DefaultMutableTreeNode){
                rootList.add((DefaultMutableTreeNode)parent);
                TreeUtils.reloadTree(tree,root,rootList);
            }
        }
        else{
            //Update Root - Update only specified nodes for performance
            TreeUtils.reloadTree(tree,root,bufferedNodes);
        }

        //Make sure buffered list is always cleared
        clearBufferedTreeNodeList();
        // The cast requires the tree's model to be a DefaultTreeModel.
        DefaultTreeModel model = ((DefaultTreeModel)tree.getModel());
        tree.requestFocusInWindow();

        //Scroll to node
        if(nodeToSelect != null) {
            //Scroll to given node if applicable
            TreeNode[] path = model.getPathToRoot(nodeToSelect);
            // The selection path is built from the model's path from nodeToSelect up to the root.
            TreePath newPath = new TreePath(path);
            tree.setSelectionPath(newPath);


            // Editing starts only when a node to select is also set. A nodeToEdit on its own has
            // no effect.
            if(nodeToEdit != null){
                //For editing a new entry (the root of the new element which is to be edited)
                TreeNode[] partialPath = model.getPathToRoot(nodeToEdit);
                TreePath treePath = new TreePath(partialPath);
                tree.startEditingAtPath(treePath);
            }

            // The mode acts only on the selected path: TRM_DONT_EXPAND_CONTENT collapses it,
            // TRM_FORCE_EXPAND_CONTENT expands it, and TRM_EXPAND_CONTENT leaves it as it is.
            if (mode == TRM_DONT_EXPAND_CONTENT) {
                //Collapse This path so no node in this path can be expanded
                tree.collapsePath(newPath);
            }
            else if(mode == TRM_FORCE_EXPAND_CONTENT){
                tree.expandPath(newPath);
            }

            //Make sure selected node is visible
            TreeUtils.scrollToTreePathIfNotVisible(tree, scrollPane, nodeToSelect);
        }
        else
        {
            //Restore selection path
            if(selectionPath != null){
                // With no node to select, the earlier selection is restored and the same mode rule
                // is applied to it. If nothing was selected before, the selection and expansion
                // stay unchanged.
                tree.setSelectionPath(selectionPath);

                if(mode == TRM_DONT_EXPAND_CONTENT) {
                    tree.collapsePath(selectionPath);
                }
                else if(mode == TRM_FORCE_EXPAND_CONTENT){
                    tree.expandPath(selectionPath);
                }
            }
        }
        //Reset mode after refresh
        mode = TRM_EXPAND_CONTENT;
    }
}

/*
 * A tree node for the explorer trees that holds an ECData user object and keeps a second list of
 * its children that are also ECDataMutableTreeNode. When a comparator is set, each such add
 * re-sorts the node's real children. The typed ECData field and the DefaultMutableTreeNode user
 * object are set together by the constructors and by setUserObject(ECData). The static index is
 * only stored and returned here.
 */
package com.welreria.ecable.components.tree;

import com.welreria.ecable.containers.data.ECData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree node for the Explorer Tree.
 */
public class ECDataMutableTreeNode extends DefaultMutableTreeNode {

    // User object
    protected ECData data = null;
    // Create a direct link to the user objects children
    protected ArrayList<ECDataMutableTreeNode> childList = null;
    // Comparator for ordering
    private Comparator comparator = null;
    // Static index
    private int staticIndex = 0; 

    /** Empty Constructor */
    public ECDataMutableTreeNode() {
    }
    
    /**
     * Constructor.
     * @param data ECData.
     * @param comparator Comparator.
     */
    public ECDataMutableTreeNode(ECData data, Comparator comparator) {
        // The user object is kept both in the superclass and in the typed data field. Both must be
        // set, because getUserObject returns only the field.
        super(data);
        this.data = data;
        this.comparator = comparator;
    }
    
    /**
     * Constructor.
     * @param data ECData.
     * @param allowChilds boolean.
     */
    public ECDataMutableTreeNode(ECData data, boolean allowChilds) {
        // No comparator is set here, so reorder does nothing until setComparator is called.
        super(data, allowChilds);
        this.data = data;
    }

    /**
     * Sets the static index.
     * @param index integer.
     */
    public void setStaticIndex(int index) {
        staticIndex = index;
    }

    /**
     * Returning the static index.
     * @return integer.
     */
    public int getStaticIndex() {
        return staticIndex;
    }

    /**
     * Updates the comparator.
     * @param comparator
     */
    public void setComparator(Comparator comparator) {
        // Existing children are not re-sorted; call reorder to apply the new order.
        this.comparator = comparator;
    }

    /**
     * Updates the user object.
     * @param obj Object.
     */
    public void setUserObject(ECData obj) {
        // This overloads, rather than overrides, setUserObject(Object). A call through an
        // Object-typed argument updates only the superclass and leaves getUserObject returning the
        // old data.
        super.setUserObject(obj);
        data = obj;

    }

    /**
     * Returns all the direct children of type ECDataMutableTreeNode.
     * @return ArrayList<ECDataMutableTreeNode>.
     */
    public ArrayList<ECDataMutableTreeNode> getECDataTreeNodes() {
        // This is null until the first ECDataMutableTreeNode child is added. It returns the live
        // list, in insertion order, not in the comparator order.
        return childList;
    }

    /**
     * Return user object.
     * @return ECData.
     */
    public ECData getUserObject() {
        return data;
    }

    /**
     * Add a new child node.
     * @param newChild Mutable tree node.
     */
    public void add(MutableTreeNode newChild) {
        super.add(newChild);
        // Plain MutableTreeNode children go only into the superclass children and never appear in
        // childList.
        if (newChild instanceof ECDataMutableTreeNode) {
            if (childList == null) {
                childList = new ArrayList<ECDataMutableTreeNode>();
            }
            childList.add((ECDataMutableTreeNode)newChild);
            // Only the superclass children are sorted. For example, adding B and then A with a
            // name comparator gives children [A, B], while childList stays [B, A].
            reorder();
        }
    }
    
    /**
     * Remove the child node at the index. DefaultTreeModel.removeNodeFromParent, remove(node) and
     * removeAllChildren all come here.
     * @param childIndex integer.
     */
    public void remove(int childIndex) {
        TreeNode child = getChildAt(childIndex);
        super.remove(childIndex);
        if (childList != null) {
            // A node that was never in childList leaves it unchanged.
            childList.remove(child);
        }
    }
    
    /**
     * Print all children to stdout.
     */
    public void printChildrens() {
        // This prints the superclass children vector, which is null when the node has never had a
        // child.
        System.out.println(children);
    }

    /**
     * Reorder children based on comparator implementation.
     */
    public void reorder() {
        // This does nothing until both a comparator and at least one child exist.
        if (comparator != null && children != null) {
            Collections.sort(children, comparator);
        }
    }

}

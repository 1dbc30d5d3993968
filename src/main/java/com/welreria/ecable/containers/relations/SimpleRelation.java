/*
 * Base for relations between ECData objects, holding a relation UID, a type code and an explorer
 * tree node that presents the relation. The type comes from the subclass constructor. Like the
 * UID, it is written by toXDO into a RelationXdo and read back by fromXDO. Subclasses call super
 * first and then add or read their own child data. Default tree appearance and no-op hooks are
 * supplied for subclasses to override.
 */
package com.welreria.ecable.containers.relations;

import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.global.GlobalComparators;
import com.welreria.ecable.io.xdo.RelationXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.XdoIO;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.components.ExplorerTreeNode;
import com.shared.general.TreeNodeInterface;

import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Abstract definition of the minimum that every relationship must have.
 * 
 * UID: The Unique ID
 * TYPE: A type constant passed by the implementing class
 * isActive(): A check if all sides of the relation are full
 * containsData(ECData): A check if the passed ECData is part of the relation
 * connectsData(ECData): A function to set the data for the specific relation point
 * getData(): Returns the data currently held by the relation.
 */
public abstract class SimpleRelation implements XdoIO, TreeNodeInterface {

	/**
	 * Stays 0 until setUID or fromXDO assigns it.
	 */
	private long uid = 0;
	private int type = 0;
	protected ExplorerTreeNode treeNode;

	public SimpleRelation(int _type) {
		// The node wraps this relation itself, using GlobalComparators.objComparator, and getTree
		// returns this same node.
		this.treeNode = new ExplorerTreeNode(this,
				GlobalComparators.objComparator);
		this.type = _type;
	}

	public void setUID(long uid) {
		this.uid = uid;
	}

	public long getUID() {
		return this.uid;
	}

	public int getType() {
		return this.type;
	}

	public abstract boolean containsData(ECData data);

	public abstract void connectsData(ECData data);

	public abstract ECData[] getData();

	public abstract ECData getDataOfInterest();

	/**
	 * This function can be implemented to check for all possible keys of a
	 * relation. If there is one missing, a manual resolve of this can be
	 * arranged by the user, or you can force relations with the
	 * getMissingData() command in a real model.
	 */
	public boolean isActive() {
		// The default reports inactive; the relations here override it to require every slot to be
		// filled.
		return false;
	}

	public void removeData(ECData _data) {
	}

	public void getMissingData(List<ECDataUI> ds, List<ECData> missingData) {
	}

	@Override
	public void fromXDO(BaseXDO _xdo) {
		// Any other XDO type leaves uid and type unchanged, while a loaded RelationXdo replaces
		// the type given to the constructor.
		if (_xdo instanceof RelationXdo) {
			RelationXdo rXdo = (RelationXdo) _xdo;
			this.uid = rXdo.getUID();
			this.type = rXdo.getType();
		}
	}

	@Override
	public BaseXDO toXDO() {
		RelationXdo xdo = new RelationXdo();
		xdo.setUID(this.uid);
		xdo.setType(this.type);
		return xdo;
	}

	public boolean isDisabled() {
		return false;
	}

	public Icon getTreeIcon() {
		return ECResources.getInstance().TREE_RELATION_GENERAL;
	}

	public Icon getTreeIconExpanded() {
		return ECResources.getInstance().TREE_RELATION_GENERAL;
	}

	public String getTreeName() {
		return "Relation";
	}

	public DefaultMutableTreeNode getTree() {
		return treeNode;
	}

	public boolean isTreeNodeHidden() {
		return false;
	}
}

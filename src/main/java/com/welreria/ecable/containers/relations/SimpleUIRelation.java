/*
 * Counterpart of SimpleRelation for relations over ECDataUI objects, with the same UID, type code
 * and tree node, and the same RelationXdo persistence and tree defaults. Only containsData,
 * connectsData, getData and getDataOfInterest take ECDataUI. removeData and getMissingData keep
 * their ECData signatures and stay no-ops here.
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

public abstract class SimpleUIRelation implements XdoIO, TreeNodeInterface {

	private long uid = 0;
	private int type = 0;
	/**
	 * Created in the constructor with this relation as its object, and returned by getTree.
	 */
	protected ExplorerTreeNode treeNode;

	public SimpleUIRelation(int _type) {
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

	public abstract boolean containsData(ECDataUI data);

	public abstract void connectsData(ECDataUI data);

	public abstract ECDataUI[] getData();

	public abstract ECDataUI getDataOfInterest();

	public boolean isActive() {
		return false;
	}

	/**
	 * RelationMateUI and RelationWireUI do not override this, so removing data never clears their
	 * slots.
	 */
	public void removeData(ECData _data) {
	}

	public void getMissingData(List<ECDataUI> ds, List<ECData> missingData) {
	}

	@Override
	public void fromXDO(BaseXDO _xdo) {
		// Only a RelationXdo updates uid and type; any other object is ignored, so the
		// constructor's type stays.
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

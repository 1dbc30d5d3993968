/*
 * Keeps an observable list of relations between UI components and mirrors them as children of a
 * tree node whose label comes from a DampData. performConnect builds a wire relation when either
 * side is a rectilinear component, or a mate relation between two connectors, and skips cases that
 * a relation already covers. performDisconnect and deleteRelationsWithUI drop relations from both
 * the list and the tree. setData replays connections for a whole component list. After each add,
 * the tree is re-sorted with the comparator set in the constructor.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.components.tree.ECDataMutableTreeNode;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.DampData;
import com.welreria.ecable.containers.relations.RelationMateUI;
import com.welreria.ecable.containers.relations.RelationWireUI;
import com.welreria.ecable.containers.relations.SimpleUIRelation;
import com.welreria.ecable.global.GlobalComparators;
import com.onemileup.common.XdoIO;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.TreeNodeInterface;
import com.sparescripts.list.ObservableList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class RelationHandlerUI implements XdoIO, TreeNodeInterface{
	public static final String RELATION_UI_LIST_ID = "ui_relation";
	/**
	 * The public addRelation(SimpleUIRelation) adds only to this list, while the private builders
	 * also attach the relation's tree under treeNode.
	 */
	private ObservableList<SimpleUIRelation> relationList = new ObservableList<SimpleUIRelation>(RELATION_UI_LIST_ID);
	private DampData dd = new DampData("Relations", -1);
	protected ECDataMutableTreeNode treeNode = new ECDataMutableTreeNode(dd, true);
	/**
	 * Scratch buffer reused by performDisconnect; it is cleared before and after each use so no
	 * entries carry over between calls.
	 */
	private List<ECDataUI> tempList = new ArrayList<ECDataUI>();
	
	public RelationHandlerUI(){
		// reorder sorts the relation children with this comparator.
		treeNode.setComparator(GlobalComparators.objComparator);
	}
	public void addRelation(SimpleUIRelation re){
		// Null and already-listed relations, matched by contains, are ignored.
		if(re == null) return;
		if(relationList.contains(re) == false){
			relationList.add(re);
			reorderTree();
		}
	}
	public List<SimpleUIRelation> getAllRelations(){
		return relationList; 
	}
	
	/**
	 * Returns the first relation that holds the component, or null.
	 */
	private SimpleUIRelation containsRelation(ECDataUI o){
		for(SimpleUIRelation re: relationList){
			if(re.containsData(o)){
				return re;
			}
		}
		return null;
	}
	/**
	 * Matches only a relation that holds both components.
	 */
	private SimpleUIRelation containsRelation(ECDataUI o1, ECDataUI o2){
		for(SimpleUIRelation re: relationList){
			if(re.containsData(o1)){
				if(re.containsData(o2)){
					return re;
				}
			}
		}
		return null;
	}
	/**
	 * Each relation is listed once even when several of the given components share it.
	 */
	public List<SimpleUIRelation> getRelationsForUI(List<ECDataUI> list){
		List<SimpleUIRelation> re = new ArrayList<SimpleUIRelation>();
		if(list == null) return re;
		for(ECDataUI d: list){
			SimpleUIRelation sr = containsRelation(d);
			if(sr != null && !re.contains(sr)){
				re.add(sr);
			}
		}
		return re;		
	}	
	
	private void reorderTree(){
		treeNode.reorder();
	}
	/**
	 * Checks run in order: a rectilinear con1 wins, then a rectilinear con2, then a connector
	 * pair. For example, a connector con1 with a rectilinear con2 builds a wire relation for con2,
	 * provided that wire has no relation yet. Any other combination does nothing.
	 */
	public void performConnect(ECDataUI con1, ECDataUI con2){
		if(con1 instanceof ECCompRectilinear){
			if(containsRelation(con1) == null){
				addWireRelation((ECCompRectilinear) con1);
			}
		}else if(con2 instanceof ECCompRectilinear){
			if(containsRelation(con2) == null){
				addWireRelation((ECCompRectilinear)con2);
			}
		}else if((con1 instanceof ECCompConnector) && (con2 instanceof ECCompConnector)){
			if(containsRelation(con1, con2) == null){
				addRelation(con1, con2);
			}
		}
	}
	public void performDisconnect(ECDataUI con1, ECDataUI con2){
		tempList.clear();
		if(con1 != null){
			tempList.add(con1);
		}
		if(con2 != null){
			tempList.add(con2);
		}		
		// Deletion runs only when at least one side was non-null.
		if(tempList.isEmpty() == false){
			deleteRelationsWithUI(tempList);
			tempList.clear();
		}
	}
	private void addRelation(ECDataUI con1, ECDataUI con2) {
		SimpleUIRelation re = new RelationMateUI();
		if(re != null){
			((RelationMateUI)re).setCon1(con1);
			((RelationMateUI)re).setCon2(con2);
			// The relation's tree is attached before it is listed, then the children are
			// re-sorted.
			this.treeNode.add(re.getTree());
			this.relationList.add(re);
			reorderTree();
		}
	}	
	private void addWireRelation(ECCompRectilinear wire){
		// Both wire ends must be connected, or no relation is built.
		if(wire == null || wire.getCon1() == null || wire.getCon2() == null) return;
		ECDataUI con1 = wire.getCon1();
		ECDataUI con2 = wire.getCon2();
		if((con1 == null) || (con2 == null)) return; 
		SimpleUIRelation re = new RelationWireUI();
		if(re != null){
			((RelationWireUI)re).setCon1(con1);
			((RelationWireUI)re).setCon2(con2);
			((RelationWireUI)re).setWire(wire);
			this.treeNode.add(re.getTree());
			this.relationList.add(re);
			reorderTree();
		}
	}
	public void setData(List<ECDataUI> dataList){
		if(dataList == null) return;
		for(ECDataUI d: dataList){
			// A type-7 component connects to each of its type-7 connections. If both ends list
			// each other, the second call finds the first relation through containsRelation and
			// adds nothing.
			if(d.getType() == ECDataTypes.CONNECTOR){
				List<ECDataUI> al = d.getConnectionOfType(ECDataTypes.CONNECTOR);
				if(al != null){
					for(ECDataUI d2: al){
						performConnect(d, d2);
					}
				}
			}else{
				if(d.getSubType() == ECDataTypes.SUB_TYPE_WIRE){
					// With a null second argument, only the rectilinear branch of performConnect
					// can match, so this acts only when d is an ECCompRectilinear.
					performConnect(d, null);
				}
			}
		}
	}
	public void setName(String name){
		dd.setName(name);
	}
	
	public void deleteRelationsWithUI(List<ECDataUI> uList){
		if(uList == null) return;
		List<SimpleUIRelation> removeList = new ArrayList<SimpleUIRelation>();
		for(ECDataUI ui: uList){
			// Every relation found for each component is collected, and its tree is
			// detached if it is a child.
			for(SimpleUIRelation re: relationList){
				if(re.containsData(ui)){
					removeList.add(re);
					if(treeNode.isNodeChild(re.getTree()))
						treeNode.remove(re.getTree());
				}
			}	
		}	
		// Removal waits until after the loops, because changing relationList while it is iterated
		// would throw ConcurrentModificationException.
		relationList.removeAll(removeList);
	}	
	public void clearHandler(){
		relationList.clear();
		treeNode.removeAllChildren();
	}
	
	@Override
	public void fromXDO(BaseXDO dataTree) {
		
	}
	
	@Override
	public BaseXDO toXDO() {
		return null;
	}
	@Override
	public DefaultMutableTreeNode getTree() {
		return treeNode;
	}
	@Override
	public boolean isDisabled() {
		return false;
	}
	@Override
	public String getTreeName() {
		return "";
	}
	public String getEditorValue() {
		return getTreeName();
	}
	@Override
	public Icon getTreeIcon() {
		return null;
	}
	public boolean isTreeNodeHidden() {
		return false;
	}
	@Override
	public Icon getTreeIconExpanded() {
		return null;
	}
}

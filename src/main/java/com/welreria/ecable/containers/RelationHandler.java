/*
 * Keeps the relations between data items in an observable list and mirrors each one as a child of
 * a fixed "Relations" tree node. There are mate relations between two connectors and wire
 * relations spanning a wire's two ends. Connect and disconnect requests from the UI create or
 * remove relations. Deleting data strips it from the relations and drops those that become
 * inactive. The private add paths and the delete paths update the list and the tree node together.
 * Relations are written to and read from a RelationList, with the builder's UID counter saved
 * alongside so numbering continues after loading.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.components.tree.ECDataMutableTreeNode;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.DampData;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.relations.RelationMate;
import com.welreria.ecable.containers.relations.RelationWire;
import com.welreria.ecable.containers.relations.SimpleRelation;
import com.welreria.ecable.io.xdo.RelationList;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.RelationBuilder;
import com.onemileup.common.XdoIO;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.TreeNodeInterface;
import com.sparescripts.list.ObservableList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class RelationHandler  implements  XdoIO, TreeNodeInterface 
{

	public final static String RELATION_LIST_ID = "relation";
	 
	protected ECDataMutableTreeNode treeNode             = null;
	private ObservableList<SimpleRelation>               relationList = null; 
	private RelationBuilder builder      = new RelationBuilder();
	

	public RelationHandler()
	{
		// The node is built with a DampData label and static index 1, then given this handler as
		// its user object and the shared comparator to order its children.
		treeNode  = new ECDataMutableTreeNode(new DampData("Relations", -1), true);
		treeNode.setStaticIndex(1);
		treeNode.setUserObject(this);
		treeNode.setComparator(com.welreria.ecable.global.GlobalComparators.objComparator);
		
		relationList = new ObservableList<SimpleRelation>(RELATION_LIST_ID);

	}
	
	public void addRelation(SimpleRelation r)
	{
		// Skips null and relations already in the list; unlike the private add methods, it does
		// not add the relation's tree to the node.
		if(r!=null && !relationList.contains(r))
		{
			relationList.add(r);
		}
	}
	
	 public void performConnect(ECDataUI con1, ECDataUI con2)
	 {
		 if(con1 == null || con2 == null) return;
		
		 // If con1 is a wire, a wire relation is built from that wire's own two ends and con2 is
		 // not used; con2 is looked at as a wire only when con1 is not one. Any existing relation
		 // that already contains the wire's data prevents a second one.
		 if(con1 instanceof ECCompRectilinear)
		 {
			 if(containsRelation(con1) == null)
			 {
			   this.addWireRelation((ECCompRectilinear)con1);
			 }
		 }
		 else
		 if(con2 instanceof ECCompRectilinear)
		 {
			 if(containsRelation(con2) == null)
			 {
			   this.addWireRelation((ECCompRectilinear)con2);
			 }
		 }

		 else
		 {
			// Two connectors that are not wires get a mate relation only if no relation yet
			// contains both of their data items.
			SimpleRelation r = this.containsRelation(con1, con2);
			if(r == null) addRelation(con1, con2);
		 }
	 }
	 
	 public void performDisconnect(ECDataUI con1, ECDataUI con2)
	 {
		 if(con1 == null || con2 == null) return;
		 
		 // Only the first relation that contains both items is removed, from both the tree node
		 // and the list.
		 SimpleRelation r =  containsRelation(con1, con2);
		 if(r==null) return;
		 
		 treeNode.remove(r.getTree());
		 relationList.remove(r);
	 }
	 
	 private void addRelation(ECDataUI con1, ECDataUI con2)
	 {
		 // 1001: mate relation type
		 RelationMate r = (RelationMate)builder.buildNewRelationWithType(1001);
		 // If the builder returns null, nothing is added.
		 if(r!=null)
		 {
		        r.setCon1(con1.getData());
		        r.setCon2(con2.getData());
		        treeNode.add(r.getTree());
				relationList.add(r);
		 }
		 
	 }
	 
	 private void addWireRelation(ECCompRectilinear wire)
	 {
		 if(wire == null) return;
		 // Both wire ends and their data must be present, otherwise no relation is made.
		 if(wire.getCon1() == null || wire.getCon2() == null) return;
		 
		 ECData con1 = wire.getCon1().getData();
		 ECData con2 = wire.getCon2().getData();
		 if(con1 == null || con2 == null) return;
		 
		 // 1000: wire relation type
		 RelationWire r = (RelationWire)builder.buildNewRelationWithType(1000);
		 if(r!=null)
		 {
		        r.setCon1(con1);
		        r.setCon2(con2);
		        r.setWire(wire.getData());
		        treeNode.add(r.getTree());
				relationList.add(r);
		 }
	 }
	 
	 
	 private void updateWireRelation(ECCompRectilinear wire, ECDataUI con, SimpleRelation r)
	 {	 
		 if(r instanceof RelationWire)
		 {
			 RelationWire rw = (RelationWire)r;
			 // The end is matched by identity against the wire's second end; any other connector
			 // is taken as the first end.
			 if(wire.getCon2() == con) rw.setCon2(con.getData());
			 else rw.setCon1(con.getData());
		 }
		 
	 }
	 
	 private SimpleRelation containsRelation(ECDataUI data1, ECDataUI data2)
	 {
		 for (SimpleRelation r : relationList)
		    {
			    // A linear scan that returns the first relation holding both items; since each
			    // item is checked on its own, their order does not matter.
			    if(r.containsData(data1.getData()) && r.containsData(data2.getData())) return r;
		    }
		 
		 return null;
	 }
	 
	 private SimpleRelation containsRelation(ECDataUI data)
	 {
		 for (SimpleRelation r : relationList)
		    {
			    if(r.containsData(data.getData())) return r;
		    }
		 
		 return null;
	 }
	 
	 public ObservableList<SimpleRelation> getRelationList() {return relationList;}
	 
	 public void initialiseRelations(List<ECData> list)
	 {
		 if(list==null) return;
		 
		 // Every relation is offered every data item through connectsData, so the cost grows with
		 // both list sizes; a null list does nothing.
		 for (ECData data : list)
		 {
		       for (SimpleRelation r : relationList)
		       {
			          r.connectsData(data);
		       }
		 }
	 }
	 
	 
	 public List<SimpleRelation> deleteRelationsWithUIData(List<ECDataUI> list)
	 {
		 if(list ==null) return null;
		 List<SimpleRelation> selectedList = null;
		 
		 for (SimpleRelation r : relationList)
		    {
			     // Each UI item's data is removed from every relation, and a relation that becomes
			     // inactive is collected only once, even if several items reach it.
			     for (ECDataUI c : list)
			     {
			    	     r.removeData(c.getData());
			    	     if(!r.isActive())
			    	     {
			    	    	 if(selectedList== null) selectedList = new ArrayList<SimpleRelation>();
			    	    	 if(!selectedList.contains(r))selectedList.add(r);
			    	     }
			     }
		    }
		 
		 // Inactive relations are removed only after the loops finish, so relationList is not
		 // changed while it is being iterated.
		 if(selectedList != null)
		 {
			   for (SimpleRelation r : selectedList)
			    {
			    	 treeNode.remove(r.getTree());
			    }
		       relationList.removeAll(selectedList);  
		 }
		 
		 // Returns null, not an empty list, when the input is null or when no relation became
		 // inactive.
		 return selectedList;
	 }
	 
	 public List<SimpleRelation> deleteRelationsWithData(ECData data)
	 {
		 if(data == null) return null;
		 List<SimpleRelation> selectedList = null;
		 
		 // Works like deleteRelationsWithUIData for a single data item; each relation is visited
		 // once, so no duplicate check is needed.
		 for (SimpleRelation r : relationList)
		    {
			     r.removeData(data);
			    	     if(!r.isActive())
			    	     {
			    	    	 if(selectedList== null) selectedList = new ArrayList<SimpleRelation>();
			    	    	 selectedList.add(r);
			    	     }
		    }
		 
		 if(selectedList != null)
		 {
			   for (SimpleRelation r : selectedList)
			    {
			    	 treeNode.remove(r.getTree());
			    }
		       relationList.removeAll(selectedList);  
		 }
		 
		 return selectedList;
	 }
	 public List<SimpleRelation> getRelationsForUI(List<ECDataUI> list)
	 {
		 if(list ==null) return null;
		 // Unlike the delete methods, this returns an empty list when nothing matches; the break
		 // stops checking further UI items once a relation has been selected.
		 List<SimpleRelation> selectedList = new ArrayList<SimpleRelation>();
		 
		 for (SimpleRelation r : relationList)
		    {
			     for (ECDataUI c : list)
			     {
			    	     if(r.containsData(c.getData()))
			    	     {
			    	    	  if(!selectedList.contains(r))selectedList.add(r);
			    	    	  break;
			    	     }
			     }
		    }
		 
		 return selectedList;
	     }
	 
	 public void reorder()
		{
			treeNode.reorder();
		}

		@Override
		public DefaultMutableTreeNode getTree() {return treeNode;}

		@Override
		public Icon getTreeIcon() 
		{
			return ECResources.getInstance().TREE_ICON_CLOSSED;
		}
		
		@Override
		public Icon getTreeIconExpanded() 
		{
			return ECResources.getInstance().TREE_ICON_OPEN;
		}

		@Override
		public String getTreeName()
		{
			return "Relations";
		}

		public String getEditorValue() 
		{
			return getTreeName();
		}

		@Override
		public String toString()
		{
			return "Relations";
		}

		@Override
		public void fromXDO(BaseXDO xdo) 
		{
			if(xdo instanceof RelationList)
			{
			   RelationList list = (RelationList)xdo;
			   // Restores the UID counter before building the children, so relations created later
			   // keep counting on from the saved value.
			   builder.setInitCount(list.getLastUID());
			
			   Iterator children = list.getChildren();
			   BaseXDO  value    = null;
			   SimpleRelation data     = null;
			   // Loaded relations are appended to whatever is already held, and children the
			   // builder cannot turn into a relation are skipped.
			   while(children.hasNext())
			   {
				   value = (BaseXDO)children.next();
				   data  = builder.buildDataFromXDO(value);
				   if(data!=null) 
				   {
					   treeNode.add(data.getTree());
					   relationList.add(data);
				   }
			   }
			}
			
		}

		@Override
		public BaseXDO toXDO()
		{
			RelationList list = new RelationList();
			// Stores one more than the builder's current count; a count of 7 is saved as 8 and
			// handed back to setInitCount on loading.
			list.setLastUID(builder.getUidCount()+1L);
			list.setName("Relation List");
			for (SimpleRelation r : relationList)
			{
				list.add(r.toXDO());
			}
			
			return list;
		}

		public boolean isTreeNodeHidden()
		{
			return false;
		}

		@Override
		public boolean isDisabled()
		{
			return false;
		}

}

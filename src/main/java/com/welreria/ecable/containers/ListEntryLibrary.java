/*
 * Wraps one library item as a node in an explorer tree: its data, its library, an internal entry,
 * and optionally a reference that stands in when the library is missing. The constructor builds
 * the tree node with this object as its payload and the shared object comparator. The tree methods
 * then take the name and icons from whichever of data or the reference is present. A modify flag,
 * on by default, decides whether the node shows as disabled.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.shared.components.ExplorerTreeNode;
import com.shared.general.TreeNodeInterface;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class ListEntryLibrary implements TreeNodeInterface 
{
	private ECData            data  = null;
	private ECLibrary         lib   = null;
	private ECInternalLibraryEntry entry = null;

	//is used if the library is missing and the library reference container is holding the entry.
	//this field should always be null if the other fields are used for a none  missing library
	//in this case the stored name is used for displaying the missing
	private LibRefEntry lre = null;

	private boolean           modify = true;
	protected ExplorerTreeNode  treeNode              = null;
	
	public ListEntryLibrary(ECData data, ECLibrary lib, LibRefEntry lre, ECInternalLibraryEntry entry)
	{
		treeNode = new ExplorerTreeNode( this, com.welreria.ecable.global.GlobalComparators.objComparator);
		this.data  = data;
		this.lib   = lib;
		this.entry = entry;
		this.lre   = lre;
	}
	
	public LibRefEntry getLibRefEntry() {return lre;}
	public ECLibrary getLibrary()       {return lib; }
	public ECData    getData()          {return data;}
	public ECInternalLibraryEntry getLibraryEntry() {return entry;};
	
	public void      printContent()
	{
		System.out.println("Data: "+data+" lib: "+lib+" libEntry: "+entry);
	}
	
	public void setModify(boolean modify) {this.modify = modify;}
	public boolean canBeModify()          {return modify;}
	
	/**
	 * The stored name of a missing library wins over everything here, whereas getTreeName prefers
	 * data; with no library the data alone is shown, otherwise as "data - lib".
	 */
	public String toString()
	{
		if(lre!=null) return lre.getStoredName();
		if(lib == null) return data.toString();
		return data+" - "+lib;
	}

	@Override
	public DefaultMutableTreeNode getTree() {return treeNode;}

	@Override
	public Icon getTreeIcon() 
	{
		if(data==null) return null;
		return data.getTreeIcon();
	}

	@Override
	public String getTreeName() 
	{
		if(data!=null) return data.getTreeName();
		// Falls back to the reference's stored name with a "(missing)" suffix, but only when that
		// name is not empty; an empty name gives "unknown type", the same as having neither.
		if(lre!=null)
		 {
           String name = lre.getStoredName();
           if(!name.isEmpty()) return name+"(missing)";
		 }
	
		return "unknown type";
	}

	public String getEditorValue() 
	{
		return getTreeName();
	}

	public boolean isTreeNodeHidden()
	{
		return false;
	}
	@Override
	public boolean isDisabled()
	{
		// Inverted from modify, so a new entry, with modify true, stays enabled until
		// setModify(false) is called.
		return !modify;
	}

	@Override
	public Icon getTreeIconExpanded() 
	{
		if(data==null) return null;
		return data.getTreeIconExpanded();
	}

}

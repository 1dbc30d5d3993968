/*
 * Wraps one project data item and its data handler as an explorer tree node, taking the label and
 * icons from the data and the disabled state from a flag set by the caller.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.shared.components.ExplorerTreeNode;
import com.shared.general.TreeNodeInterface;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class ListEntryProject implements TreeNodeInterface
{
	private ECData        data = null;
	protected ExplorerTreeNode  treeNode      = null;
	private ECDataHandler handler = null;
	private boolean       disable = false;

	public ListEntryProject(ECData data, ECDataHandler handler)
	{
		treeNode = new ExplorerTreeNode( this, com.welreria.ecable.global.GlobalComparators.objComparator);
		
		this.data    = data;
		this.handler = handler;
	}
	
	public ECData getData() {return data;}
	
	public void setDisable(boolean disable) {this.disable = disable;}
	
	public void printContent()
	{
		System.out.println("Data: "+data+" hanlder: "+handler);
	}
	
	public ECDataHandler getDataHandler() {return handler;}
	
	
	public String toString()
	{
		// With no handler the data alone is shown, otherwise as "data - handler".
		if(handler == null) return data.toString();
		return data+" - "+handler;
	}

	@Override
	public DefaultMutableTreeNode getTree()
	{
		return treeNode;
	}

	@Override
	public Icon getTreeIcon() 
	{
		if(data==null) return null;
		return data.getTreeIcon();
	}

	@Override
	public String getTreeName() 
	{
		// A missing data item gives the label "unknown", and both icon methods return null in that
		// case.
		if(data!=null) return data.getTreeName();
		return "unknown";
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
		// False until setDisable(true) is called, so new entries start enabled.
		return disable;
	}

	@Override
	public Icon getTreeIconExpanded() 
	{
		if(data==null) return null;
		return data.getTreeIconExpanded();
	}

}

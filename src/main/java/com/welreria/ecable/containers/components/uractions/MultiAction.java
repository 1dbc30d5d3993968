/*
 * Composite undo/redo step that replays a group of URActions as one. execute runs firstAction,
 * then the list, then lastAction. The list runs front to back on redo and back to front on undo,
 * while first and last keep their places in both directions. setFirstAction and setLastAction take
 * the action out of the list so it does not also run from there.
 */
package com.welreria.ecable.containers.components.uractions;

import com.sparescripts.helper.undoredo.URAction;

import java.util.ArrayList;
import java.util.List;

public class MultiAction extends URAction
{
	/**
	 * The list constructor can replace this with null, which the add methods, execute and toString
	 * all tolerate.
	 */
	List<URAction> list = new ArrayList<URAction>();
	URAction lastAction = null;
	URAction firstAction = null;
	
	public MultiAction(){}; 
	
	public MultiAction(List<URAction> list)
	{
		this.list = list;
	}
	
	/**
	 * List.remove drops only the first equal element, so a duplicate still runs from the list. A
	 * null argument only clears the slot.
	 */
	public void setLastAction(URAction action)
	{
		if(action != null)
		{
			if(list.contains(action))
			{
				list.remove(action);
			}
		}
		this.lastAction = action;
	}
	
	public void setFirstAction(URAction action)
	{
		if(action != null)
		{
			if(list.contains(action))
			{
				list.remove(action);
			}
		}
		this.firstAction = action;
	}
	
	public void addAction(URAction action)
	{
		if(action == null)
		{
			return;
		}
		if(list == null)
		{
			list = new ArrayList<URAction>();
		}
		list.add(action);
		
	}
	
	public void addActions(List<URAction> list)
	{
		if(list == null)
		{
			return;
		}
		if(this.list == null)
		{
			this.list = new ArrayList<URAction>();
		}
		this.list.addAll(list);
	}
	
	/**
	 * Example: list [A,B] plus addActionFront(C) gives [C,A,B], so redo runs C,A,B and undo runs
	 * B,A,C.
	 */
	public void addActionFront(URAction action)
	{
		if(action == null)
		{
			return;
		}
		if(list == null)
		{
			list = new ArrayList<URAction>();
		}
		list.add(0,action);	
	}
	
	/**
	 * Returns the live list, so changes made by the caller alter what execute runs.
	 */
	public List<URAction> getAction()
	{
		return list;
	}
	
	@Override
	public void execute(boolean isUndo)
	{
		if(firstAction != null)
		{
			firstAction.execute(isUndo);
		}
		if(list!=null)
		{
			if(isUndo == false)
			{
				for(URAction action : list)
				{
					action.execute(isUndo);
				}
			}
			else
			{
				// undo runs the actions in reverse order
				int s = list.size()-1;
				for(int x=s;x>=0;x--)
				{
					URAction action = list.get(x);
					action.execute(isUndo);
				}
			}
		}
		if(lastAction != null)
		{
			lastAction.execute(isUndo);
		}
	}

	@Override
	public List<URAction> getObject1()
	{
		return list;
	}
	
	@Override
	public List<URAction> getObject2()
	{
		return list;
	}
	
	@Override
	public String toString()
	{
		String txt = "First action: "+firstAction+"\n";
		if(list!= null)
		{
			for(URAction action : list)
			{
				txt +=action+"\n";
			}
		}
		txt+="Last action: "+lastAction;
		return txt;
	}
}

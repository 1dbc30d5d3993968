/*
 * Undo/redo step for adding a list of ECData items through an ECDataHandler. execute puts the
 * items, the handler and the handler's root project into a Bundle and sends it to the Director
 * singleton. Redo sends command 58 and undo sends command 42. RemoveAction sends the same two
 * commands with the branches swapped.
 */
package com.welreria.ecable.containers.components.uractions;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.utils.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AddAction extends URAction
{
	/**
	 * Items this step covers; getObject1 and getObject2 both return this same list.
	 */
	private List<ECData> list = null;
	private ECDataHandler handler = null; 
	
	public AddAction(List<ECData> list,ECDataHandler handler)
	{
		this.list = list;
		this.handler = handler; 
	}
	
	/**
	 * Wraps one item in a new list, and a null data leaves the list empty. isChild is never read.
	 */
	public AddAction(ECData data,ECDataHandler handler,boolean isChild)
	{
		this.list = new ArrayList<ECData>();
		if(data != null)
		{
			list.add(data);
		}
		this.handler = handler;		
	}
	
	@Override
	public void execute(boolean isUndo)
	{
		Bundle bd = new Bundle();
		bd.put("flag_dont_create_ur", true);
		bd.put("object_array", list.toArray());
		bd.put("data_handler", handler);
		// handler must be non-null here because getRootProject is called on it.
		bd.put("ec_project", handler.getRootProject());
		if(isUndo)
		{
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DELETE_COMPONENT, 0),bd,this);
		}
		else
		{
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_ADD_DATA, 0),bd,this);
		}
		
	}

	@Override
	public List<ECData> getObject1()
	{
		return list;
	}
	
	@Override
	public List<ECData> getObject2()
	{
		return list;
	}

	@Override
	public String toString()
	{
		return "Add "+list;
	}
}

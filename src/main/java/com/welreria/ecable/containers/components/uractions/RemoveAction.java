/*
 * Undo/redo step for removing a list of ECData items through an ECDataHandler, mirroring
 * AddAction. It builds the same Bundle of items, handler, root project and flag_dont_create_ur.
 * Redo sends command 42 and undo sends command 58.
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

public class RemoveAction extends URAction
{
	private List<ECData> list = null;
	private ECDataHandler handler = null; 
	
	public RemoveAction(List<ECData> list,ECDataHandler handler)
	{
		this.list = list;
		this.handler =handler; 
	}
	
	/**
	 * A null data gives an empty list, so execute still sends a command, with an empty array.
	 */
	public RemoveAction(ECData data,ECDataHandler handler)
	{
		this.list = new ArrayList<ECData>();
		this.handler =handler;
		if(data != null)
		{
			list.add(data);
		}
		
	}

	@Override
	public void execute(boolean isUndo)
	{
		Bundle bd = new Bundle();
		bd.put("flag_dont_create_ur", true);
		bd.put("object_array",list.toArray());
		bd.put("data_handler",handler);
		// handler must be non-null because getRootProject is called on it.
		bd.put("ec_project", handler.getRootProject());
		
		if(isUndo)
		{
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_ADD_DATA, 0),bd,this);
		}
		else
		{
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DELETE_COMPONENT, 0),bd,this);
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
		return "Remove "+list;
	}	
}

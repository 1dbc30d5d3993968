/*
 * Undo/redo step that moves ECData items from one handler to another with two commands per replay.
 * bd pairs the undo list with handler1, and bd2 pairs the redo list with handler2. Each direction
 * sends command 42 for one Bundle and then command 58 for the other. These are the same two
 * commands AddAction and RemoveAction use.
 */
package com.welreria.ecable.containers.components.uractions;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.utils.Bundle;

import java.util.List;

public class MoveAction extends URAction
{
	private List<ECData> undo = null;
	private List<ECData> redo = null; 
	private ECDataHandler handler1 = null;
	private ECDataHandler handler2 = null;
	
	public MoveAction(List<ECData> undo,List<ECData> redo,ECDataHandler handler1,ECDataHandler handler2)
	{
		this.undo = undo;
		this.redo = redo;
		this.handler1 = handler1;
		this.handler2 = handler2;
	}
	
	@Override
	public void execute(boolean isUndo)
	{
		// Both Bundles are built first so each branch only picks the order. handler1 and handler2
		// must both be non-null because getRootProject is called on each.
		Bundle bd = new Bundle();
		bd.put("flag_dont_create_ur", true);
		bd.put("object_array",undo.toArray());
		bd.put("data_handler",handler1);
		bd.put("ec_project", handler1.getRootProject());
		
		Bundle bd2 = new Bundle();
		bd2.put("flag_dont_create_ur", true);
		bd2.put("object_array",redo.toArray());
		bd2.put("data_handler",handler2);
		bd2.put("ec_project", handler2.getRootProject());
		// On undo, command 42 (what RemoveAction sends on redo) goes with the redo side, then
		// command 58 with the undo side. On redo, 42 goes with the undo side, then 58 with the
		// redo side. 42 always precedes 58.
		if(isUndo)
		{
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DELETE_COMPONENT, 0),bd2,this);	
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_ADD_DATA, 0),bd,this);
		}
		else
		{
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DELETE_COMPONENT, 0),bd,this);
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_ADD_DATA, 0),bd2,this);
		}
	}

	@Override
	public Object getObject1()
	{
		return undo;
	}
	
	@Override
	public Object getObject2()
	{
		return redo;
	}
}

/*
 * Undo/redo step that adds UI objects described by an ECUICopyContainer through an ECUIHandler.
 * Both directions send an identical Bundle holding the handler, the container and
 * flag_dont_create_ur set to true. Redo sends command 55 and undo sends command 51, and
 * RemoveUIAction swaps the two.
 */
package com.welreria.ecable.containers.components.uractions;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.utils.Bundle;

public class AddUIAction extends URAction
{
	/**
	 * The constructor stores a reference, so every replay sends whatever the container holds at
	 * that moment.
	 */
	private ECUICopyContainer container = null;
	private ECUIHandler handler = null;
	
	public AddUIAction(ECUICopyContainer container,ECUIHandler handler)
	{
		this.container = container;
		this.handler = handler;
	}

	@Override
	public void execute(boolean isUndo)
	{
		Bundle bd = new Bundle();
		bd.put("flag_dont_create_ur", true);
		bd.put("ui_handler",handler);
		bd.put("ui_copy_container",container);
		if(isUndo)
		{
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DELETE_COMPONENT_UI, 0),bd,this);
		}
		else
		{
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_ADD_COMPONENT_UI, 0),bd,this);
		}
	}
	
	@Override
	public ECUICopyContainer getObject1()
	{
		return container;
	}
	
	@Override
	public ECUICopyContainer getObject2()
	{
		return container;
	}

	@Override
	public String toString()
	{
		return "Add "+container;
	}

}

/*
 * Undo/redo step mirroring AddUIAction, with the same Bundle of ECUIHandler, ECUICopyContainer and
 * flag_dont_create_ur. Redo sends command 51 and undo sends command 55. Redoing this therefore
 * sends the same command as undoing an AddUIAction built with the same container and handler.
 */
package com.welreria.ecable.containers.components.uractions;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.utils.Bundle;

public class RemoveUIAction extends URAction
{
	private ECUICopyContainer container = null;
	private ECUIHandler handler = null;
	
	public RemoveUIAction(ECUICopyContainer container,ECUIHandler handler)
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
		if(isUndo == false)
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
		return "Remove "+container;
	}
}

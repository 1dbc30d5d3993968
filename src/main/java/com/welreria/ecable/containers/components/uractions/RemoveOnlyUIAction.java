/*
 * Undo/redo step mirroring AddOnlyUIAction for a map of ECDataUI to Long, through an ECUIHandler.
 * Redo sends command 61 with the map under "ui_data_id_map". Undo sends command 60 with the map
 * under "ui_parent_map".
 */
package com.welreria.ecable.containers.components.uractions;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.utils.Bundle;

import java.util.HashMap;

public class RemoveOnlyUIAction extends URAction
{
	private HashMap<ECDataUI,Long> map = null;
	private ECUIHandler handler = null;
	
	public RemoveOnlyUIAction(HashMap<ECDataUI,Long> map,ECUIHandler handler)
	{
		this.map = map;
		this.handler = handler;
	}

	@Override
	public void execute(boolean isUndo)
	{
		Bundle bd = new Bundle();
		bd.put("flag_dont_create_ur", true);
		bd.put("ui_handler",handler);
		// In both classes the key is fixed by the command rather than the direction: 61 always
		// goes with ui_data_id_map and 60 with ui_parent_map.
		if(isUndo == false)
		{
			bd.put("ui_data_id_map",map);
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_REMOVE_ONLY_UI,0),bd,this);
		}
		else
		{
			bd.put("ui_parent_map",map);
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_ADD_ONLY_UI,0),bd,this);
		}
	}
	
	@Override
	public HashMap<ECDataUI,Long> getObject1()
	{
		return map;
	}
	
	@Override
	public HashMap<ECDataUI,Long> getObject2()
	{
		return map;
	}
	
	@Override
	public String toString()
	{
		return "Remove "+map;
	}
}

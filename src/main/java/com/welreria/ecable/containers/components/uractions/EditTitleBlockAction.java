/*
 * Undo/redo step for a title block edit that keeps one ECDataTitleBlock for each direction. Both
 * directions send the same command, built from 8 and 1572864, along with the ECUIHandler and
 * flag_dont_create_ur. They differ only in which block goes under "ec_data".
 */
package com.welreria.ecable.containers.components.uractions;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.data.ECDataTitleBlock;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.utils.Bundle;

public class EditTitleBlockAction extends URAction
{
	private ECDataTitleBlock undo = null;
	private ECDataTitleBlock redo = null;
	private ECUIHandler handler = null;
	
	public EditTitleBlockAction(ECDataTitleBlock undo, ECDataTitleBlock redo,ECUIHandler handler)
	{
		this.undo = undo;
		this.redo = redo;
		this.handler = handler;
	}
	
	@Override
	public void execute(boolean isUndo)
	{
		Bundle bd = new Bundle();
		bd.put("flag_dont_create_ur",true);
		bd.put("ui_handler", handler);
		if(isUndo)
		{
			bd.put("ec_data",undo);
		}
		else
		{
			bd.put("ec_data",redo);
		}
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC,ECCommands.EC_UPDATE_TITLE_BLOCK),bd,this);
	}

	/**
	 * getObject1 returns the undo-side block and getObject2 the redo-side block, unlike the
	 * add/remove actions, which return one object from both getters.
	 */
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

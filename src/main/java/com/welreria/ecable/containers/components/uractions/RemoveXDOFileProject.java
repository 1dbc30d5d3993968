/*
 * Undo/redo step mirroring AddXDOFileProject, with the same Bundle of project and
 * FileEntryXDO-to-BaseXDO map under "source". Redo sends command 64 and undo sends command 65.
 * Redoing this therefore sends the same command as undoing an AddXDOFileProject that holds the
 * same map.
 */
package com.welreria.ecable.containers.components.uractions;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.Project;
import com.shared.xdo.FileEntryXDO;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.utils.Bundle;

import java.util.HashMap;

public class RemoveXDOFileProject extends URAction
{
	private HashMap<FileEntryXDO,BaseXDO> map = null;
	private Project project = null;
	
	public RemoveXDOFileProject(HashMap<FileEntryXDO,BaseXDO> map,Project project)
	{
		this.map = map;
		this.project = project;
	}

	@Override
	public void execute(boolean isUndo)
	{
		Bundle bd = new Bundle();
		bd.put("ec_project", project);
		bd.put("source", map);
		if(isUndo == false)
		{
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_REMOVE_XDO_FROM_PROJECT, 0),bd,this);
		}
		else
		{
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_ADD_XDO_TO_PROJECT, 0),bd,this);
		}
	}

	@Override
	public HashMap<FileEntryXDO,BaseXDO> getObject1()
	{
		return map;
	}
	
	@Override
	public HashMap<FileEntryXDO,BaseXDO> getObject2()
	{
		return map;
	}
}

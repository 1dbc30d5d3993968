/*
 * Undo/redo step that gives the Director a map of names to byte arrays, under "source", together
 * with a Project. Redo sends command 63 and undo sends command 62. RemoveFileZip uses the same
 * pair in the opposite directions. Unlike the ECData actions, this Bundle holds no
 * flag_dont_create_ur entry.
 */
package com.welreria.ecable.containers.components.uractions;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.shared.general.Project;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.utils.Bundle;

import java.util.HashMap;

public class AddFileZip extends URAction
{
	private HashMap<String,byte[]> map = null;
	private Project project = null;
	
	public AddFileZip(HashMap<String,byte[]> map, Project project)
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
		if(isUndo)
		{
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_REMOVE_FILE_FROM_PROJECT, 0), bd, this);
		}
		else
		{
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_ADD_FILE_TO_PROJECT, 0), bd, this);
		}
	}

	@Override
	public HashMap<String,byte[]> getObject1()
	{
		return map;
	}
	
	@Override
	public HashMap<String,byte[]> getObject2()
	{
		return map;
	}
}

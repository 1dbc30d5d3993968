/*
 * Undo/redo step for storing one file. The FileEntryXDO, name and bytes are packed into a
 * ProjectFileDatapack at construction. execute sends that datapack, the only entry in its Bundle,
 * with one of two commands. Those commands are built from 1 together with 720896 or 655360.
 */
package com.welreria.ecable.containers.components.uractions;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.datapack.ProjectFileDatapack;
import com.shared.xdo.FileEntryXDO;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.utils.Bundle;

public class StoreZipAction extends URAction
{
	private ProjectFileDatapack dpack = null;
	/**
	 * Set once from storeToDir and never changed, so each instance keeps one fixed mapping of
	 * direction to command.
	 */
	private boolean dir = false;
	
	public StoreZipAction(FileEntryXDO fileEntry, String fileName, byte[] bytes,boolean storeToDir)
	{
		// The datapack is built once, so every replay sends the same object.
		this.dpack = new ProjectFileDatapack(fileEntry, fileName, bytes);
		this.dir = storeToDir;
	}

	@Override
	public void execute(boolean isUndo)
	{
		Bundle bd = new Bundle();
		bd.put("project_file_datapack",dpack);
		// the direction flag swaps which command undo and redo send
		if(dir ^ isUndo)
		{
			// Example: with storeToDir true, redo gives true ^ false = true and sends the 720896
			// command, while undo gives true ^ true = false and sends the 655360 one. storeToDir
			// false reverses both.
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DC, ECCommands.DC_ADD_TO_ZIP),bd,this);
		}
		else
		{
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DC, ECCommands.DC_DELETE_FROM_ZIP),bd,this);
		}
	}
	
	@Override
	public ProjectFileDatapack getObject1()
	{
		return dpack;
	}
	
	@Override
	public ProjectFileDatapack getObject2()
	{
		return dpack;
	}
}

/*
 * Undo/redo step for removing library entries. It sends one command for both directions, built by
 * buildECCommand(EC_UPDATE_LIBRARY_ENTRY_REFERENCE), and passes the direction itself under the
 * "boolean" key. The Bundle also holds a map of ECData to ECInternalLibraryEntry, a map of ECData
 * to child lists, flag_dont_create_ur, the handler and its root project.
 */
package com.welreria.ecable.containers.components.uractions;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.ECInternalLibraryEntry;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.utils.Bundle;

import java.util.HashMap;
import java.util.List;

public class RemoveLibraryEntryAction extends URAction
{
	private HashMap<ECData,ECInternalLibraryEntry> map = null;
	/**
	 * childMap reaches the command under "ec_data_child_parent_map" but neither getter returns it.
	 */
	private HashMap<ECData,List<ECData>> childMap = null;
	private ECDataHandler handler = null;
	
	public RemoveLibraryEntryAction(HashMap<ECData,ECInternalLibraryEntry> map,HashMap<ECData,List<ECData>> childMap, ECDataHandler handler)
	{
		this.map = map;
		this.childMap = childMap;
		this.handler = handler;
	}

	@Override
	public void execute(boolean isUndo)
	{
		Bundle bd = new Bundle();
		bd.put("flag_dont_create_ur", true);
		bd.put("library_entry_map", map);
		bd.put("ec_data_child_parent_map", childMap);
		bd.put("data_handler", handler);
		// handler must be non-null because getRootProject is called on it.
		bd.put("ec_project", handler.getRootProject());
		// isUndo is sent as given, so redo and undo differ only in this entry.
		bd.put("boolean", isUndo);
		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_UPDATE_LIBRARY_ENTRY_REFERENCE),bd,this);
	}
		
	@Override
	public Object getObject1()
	{
		return map;
	}
	
	@Override
	public Object getObject2()
	{
		return map;
	}
	
	@Override
	public String toString()
	{
		return "remove library entries "+map;
	}
}

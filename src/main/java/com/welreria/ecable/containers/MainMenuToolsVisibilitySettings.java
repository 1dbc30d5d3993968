/*
 * Tracks which main-menu tools are visible by mapping four fixed string keys to boolean flags,
 * which are updated as tools are added or removed and read back as a key list.
 */
package com.welreria.ecable.containers;

import java.util.ArrayList;
import java.util.List;

public class MainMenuToolsVisibilitySettings 
{
	public boolean projectExplorerVisible = true;
	public boolean libraryExplorerVisible = true;
    public boolean componentEditor        = true;
    public boolean searchViewer           = false;
    
	public void toolAdded(String key)
	{
		// Keys other than the four known ones are ignored without error, both here and in
		// toolRemoved.
		if("project_explorer".equals(key)) projectExplorerVisible = true;
		else if("ec_data".equals(key))     componentEditor       = true;
		else if("search".equals(key))      searchViewer          = true;
		else if("library_explorer".equals(key)) libraryExplorerVisible = true;
	}

	public void toolRemoved(String key)
	{
		if("project_explorer".equals(key)) projectExplorerVisible = false;
		else if("ec_data".equals(key))     componentEditor       = false;
		else if("search".equals(key))      searchViewer          = false;
		else if("library_explorer".equals(key)) libraryExplorerVisible = false;
	}
	
	public List<String> getActiveToolKeys()
	{
		List<String> list = new ArrayList<String>();
		// The order of the result is fixed by these checks, not by the order tools were added;
		// with the default flags it is project_explorer, ec_data, library_explorer.
		if(projectExplorerVisible) list.add("project_explorer");
		if(componentEditor)        list.add("ec_data");
		if(searchViewer)           list.add("search");
		if(libraryExplorerVisible) list.add("library_explorer");
	    return list;
	}
	
	
}

/*
 * Undo/redo step with no state: execute does nothing and both object getters return null.
 */
package com.welreria.ecable.containers.components.uractions;

import com.sparescripts.helper.undoredo.URAction;

public class AddLibraryAction extends URAction
{
	
	
	
	@Override
	public void execute(boolean isUndo)
	{
	}
	
	
	@Override
	public Object getObject1()
	{
		return null;
	}
	
	@Override
	public Object getObject2()
	{
		return null;
	}
}

/*
 * Undo/redo step that pushes a stored value to a PropertyChangeListener, together with ID. Undo
 * sends the undo object and redo sends the redo object. With no listener set, execute does
 * nothing.
 */
package com.welreria.ecable.containers.components.uractions;

import com.welreria.ecable.listeners.PropertyChangeListener;
import com.sparescripts.helper.undoredo.URAction;

public class ObjectMotifiedAction extends URAction
{
	private Object undo = null;
	private Object redo = null; 
	/**
	 * No code here assigns ID after this, so every call passes its initial value.
	 */
	private String ID = "";
	private PropertyChangeListener listener = null;
	
	public ObjectMotifiedAction(Object undo, Object redo)
	{
		this.undo = undo;
		this.redo = redo;
	}
	
	public void setPropertyChangeListener(PropertyChangeListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void execute(boolean isUndo)
	{
		if(this.listener != null)
		{
			if(isUndo)
			{
				listener.propertyChanged(ID,undo);
			}
			else
			{
				listener.propertyChanged(ID,redo);
			}
		}
	}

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

/*
 * Holds one ECData value together with a selection flag that starts out true and can be toggled.
 */
package com.welreria.ecable.components.tables.data;

import com.welreria.ecable.containers.data.ECData;

public class ModelDataSelectEntry
{
	private ECData data = null;	
	private boolean selected = true;
	
	public ModelDataSelectEntry(ECData data)
	{
		this.data = data;
	}
	
	public ECData getData()
	{
		return this.data;
	}
	
	public boolean getSelected()
	{
		return this.selected;
	}
	
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
}

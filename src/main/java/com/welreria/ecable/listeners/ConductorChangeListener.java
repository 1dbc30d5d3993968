/*
 * Callback told about a changed object, with a flag that marks removal.
 */
package com.welreria.ecable.listeners;

public interface ConductorChangeListener
{
	public void onConductorChange(Object changedObject, boolean remove);
}

/*
 * Callback that receives a property name and its new value.
 */
package com.welreria.ecable.listeners;

public interface PropertyChangeListener
{
	public void propertyChanged(String property, Object value);
}

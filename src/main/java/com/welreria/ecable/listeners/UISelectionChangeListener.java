/*
 * No-argument callback fired when a UI selection changes.
 */
package com.welreria.ecable.listeners;

public interface UISelectionChangeListener
{
	public void onUISelectionChanged();
}

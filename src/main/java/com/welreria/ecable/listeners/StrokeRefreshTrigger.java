/*
 * Single no-argument callback that implementers run to refresh.
 */
package com.welreria.ecable.listeners;

public interface StrokeRefreshTrigger
{
	public void refreshAction();
}

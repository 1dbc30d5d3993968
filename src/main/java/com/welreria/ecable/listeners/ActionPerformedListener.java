/*
 * Callback that receives an action command string plus a Bundle of extra data.
 */
package com.welreria.ecable.listeners;

import com.sparescripts.utils.Bundle;

public interface ActionPerformedListener
{
	public void onActionPerformed(String actionCommand, Bundle miscData);
}

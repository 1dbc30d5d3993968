/*
 * Callback that receives each newly built ECDataUI object.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.containers.components.ECDataUI;

public interface UIBuildListener {
	public void onNewUIBuilded(ECDataUI uiObj);
}

/*
 * Callback interface that receives a component UI through onComponentBreakConductors.
 */
package com.welreria.ecable.components.module.helpers;

import com.welreria.ecable.containers.components.ECDataUI;

public interface WireDrawListener {
    public void onComponentBreakConductors(ECDataUI componentData);
}

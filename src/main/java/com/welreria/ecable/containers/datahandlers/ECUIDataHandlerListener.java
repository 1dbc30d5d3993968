/*
 * Callback interface notified when a UI data handler adds new UI data.
 */
package com.welreria.ecable.containers.datahandlers;

import com.welreria.ecable.containers.components.ECDataUI;

import java.util.List;

public interface ECUIDataHandlerListener {

    public void newDataAddedToHandler(List<ECDataUI> newDataVec, ECUIHandler handler);
}

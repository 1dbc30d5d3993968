/*
 * Connector variant that adds no internal attach points, silently ignores positional child
 * insertion, and may rotate only while it has no parent.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.containers.data.ECDataConnector;

public class ECCompConnectorHarness extends ECCompConnector {
	
	public ECCompConnectorHarness(ECDataConnector data) {
		super(data);
	}
	
	@Override
	public boolean canBeRotated() {
		if (parent == null) return true;
		else return false;
	}
	@Override
	public int getNumberOfInternalAttachPoints() {
		return 0;
	}
	@Override
	public void addChildBefore(ECDataUI child, ECDataUI reference) {}
	@Override
	public void addChildAfter(ECDataUI child, ECDataUI reference) {}
	@Override
	public void addChildIndex(ECDataUI child, int index) {}
}

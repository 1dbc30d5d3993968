/*
 * Base for settings pages that names each page and builds its tree node from that name when the
 * object is created.
 */
package com.welreria.ecable.components.settings.panels;

import com.onemileup.common.XdoIO;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class SettingsPanel extends JPanel implements XdoIO{
	/**
	 * This initializer runs during superclass construction, before subclass fields are set, so
	 * getPanelName must not depend on subclass instance state.
	 */
	private DefaultMutableTreeNode node = new DefaultMutableTreeNode(getPanelName());
	
	public abstract String getPanelName();
	public DefaultMutableTreeNode getTreeNode(){return this.node;}
}

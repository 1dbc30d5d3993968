/*
 * A template node of category 150 whose tree icon is looked up by template UID in the template
 * manager of the project that owns its data handler. The icon is cached and looked up again only
 * when version differs from the version at the last lookup. When no icon is found,
 * TREE_PASSIVE_TEMPLATE is shown.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.resources.ECResources;
import com.shared.general.Project;

import java.util.LinkedHashMap;

import javax.swing.Icon;

public class ECDataGCTemplate extends ECDataEditorTemplate {
	
	private Icon buffIcon = null;
	/**
	 * This starts at -1, the same as the default version, so while version is -1 no lookup happens
	 * and the passive icon is returned.
	 */
	private long iconVersion = -1;
		
	public ECDataGCTemplate(boolean libraryData) {
		super(150, libraryData);
	}
	
	public ECDataGCTemplate() {
		super(150);
	}
	
	private Icon searchForIconInProject() {
		// Returns null when no project matches the root data handler.
		Project activeProject = ProjectManager.getInstance().getProjectFromDataHandler(this.getRootDataHandler());
		if (activeProject == null) {
			return null;
		}
		
		return activeProject.getTemplateManager().getIconWithUIDTemplate(getTemplateUID());
	}
	
	/**
	 * Each call returns a new map with the five keys in this order, each holding "".
	 */
	public LinkedHashMap<String, String> getStaticDataMap() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		String[] keys= {"ID",
				"Type",
				"Part Number",
				"Description",
				"Manufacturer"};
		for (String key : keys) {
			map.put(key, "");
		}
		return map;
	}
	
	@Override
	public ECData getCopy() {
		ECDataGCTemplate copy = new ECDataGCTemplate(isLibraryData());
		copy.updateData(this);
		return copy;
	}

	@Override
	public Icon getTreeIcon() {
		
		if (iconVersion != version) {
			iconVersion = version;
			Icon ic = searchForIconInProject();
			if (ic!=null) {
				buffIcon = ic;
			}
			else {
				buffIcon = null;
			}
		}

		if (buffIcon == null) {
			return ECResources.getInstance().TREE_PASSIVE_TEMPLATE;
		}
		else {
			return buffIcon;
		}
	}
}

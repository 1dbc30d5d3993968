/*
 * Keeps a Swing tree of projects in step with changes to the "Project" list. onDataChanged passes
 * only that category to newProjectEntry. That method attaches each project's own tree under the
 * shared root for adds and replacements, and detaches by the project object for removals. Data
 * changes re-render only that project's subtree, through its data handler's tree refresh container
 * when one exists.
 */
package com.welreria.ecable.components.tools;

import com.welreria.ecable.containers.ECTreeRefreshContainer;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.shared.general.Project;
import com.sparescripts.list.ObservableListAction;
import com.sparescripts.utils.GeneralUtils;
import com.sparescripts.utils.TreeUtils;

import java.util.ArrayList;

/**
 * The Project explorer panel where all the projects are shown.
 */
public class ECProjectExplorerTool extends ECAbstractExplorerToolPanel {
    
	/**
	 * Method called on project update to handle different list actions.
     * @param action The ObservableListAction. 
	 * @param value Object
	 */
	private void newProjectEntry(ObservableListAction action, Object value) {
		// Unlike the library explorer, the project's own tree is attached, so a project with no
		// data handler is still shown.
		if (action == ObservableListAction.ADD) {
			if (value instanceof Project) {
				addObject(root, ((Project)value).getTree(), true);
				tree.revalidate();
			}
		} else if (action == ObservableListAction.ADD_LIST) {
			if (GeneralUtils.checkIfValidArrayList(value, Project.class)) { 
				for (Project obj : (ArrayList<Project>)value) {
					addObject(root, obj.getTree(), true);
				}
			}
		} else if (action == ObservableListAction.CLEAR) {
			// CLEAR only empties the root and does not revalidate the view.
			root.removeAllChildren();
		} else if (action == ObservableListAction.DATA_CHANGE) {
			if (value instanceof Project) {
				Project obj = (Project)value;
				ECDataHandler dataHandler = obj.getDataHandler();
				tree.setFocusable(false);
				if (dataHandler == null) {
					// With no data handler, only this project's subtree is reloaded, not the whole
					// root. Focus is turned off during the refresh and restored after both
					// branches.
					TreeUtils.reloadTree(tree, obj.getTree());
				} else {
					ECTreeRefreshContainer treeRefreshContainer = dataHandler.getTreeRefreshContainer();
					treeRefreshContainer.refreshTreeWithCurrentSettings(tree, treeView, obj.getTree());
					treeRefreshContainer.clear();
				}
				tree.setFocusable(true);
			}
		} else if (action == ObservableListAction.NEW) {
			// The old content is dropped even when the value turns out not to be a valid Project
			// list.
			root.removeAllChildren();
			if (GeneralUtils.checkIfValidArrayList(value, Project.class)) { 
				for (Project obj : (ArrayList<Project>)value) {
					addObject(root, obj.getTree(), true);
				}
				treeView.getHorizontalScrollBar().setValue(0);
			} 
		} else if (action == ObservableListAction.REMOVE) {
			// The value itself is passed to removeObject without a type check, matching the
			// project object that was attached.
			removeObject(root, value);
		} else if (action == ObservableListAction.REMOVE_LIST) {
			if (value instanceof ArrayList<?>) {
				for (Object obj : (ArrayList<?>)value) {
					removeObject(root, obj);
				}
			}	
		} 
	}
	
	/** Returning unique identifier */
    public String getIdentifier() {
    	return "project_explorer";
	}

    /**
	 * Update based on subcribed data from ListObservable
     * @param action The ObservableListAction. 
	 * @param value Object
	 * @param category String
	 */
    public void onDataChanged(ObservableListAction action, Object value, String category) {
		// Only owner react to "Project" changes
		if (category == "Project") {
			// Every action for this category goes through newProjectEntry.
			newProjectEntry(action, value);
		}
    } 
	
}

/*
 * Keeps a Swing tree of part libraries in step with changes to the "Library" list. onDataChanged
 * gets each change with its list action and value, and mostly acts on the tree of each Project's
 * data handler under the shared root. Single adds, bulk adds and a full replacement attach those
 * trees, and removals detach by data handler. A data change re-renders through the handler's tree
 * refresh container. Projects without a data handler are skipped when adding, and on a data change
 * the whole root is reloaded instead.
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
 * The Library explorer panel where all the parts libraries are shown.
 */
public class ECLibraryExplorerTool extends ECAbstractExplorerToolPanel {

	/** Returning unique identifier */
    public String getIdentifier() {
    	return "library_explorer";
	}

    /**
	 * Update based on subcribed data from ListObservable
     * @param action The ObservableListAction. 
	 * @param value Object
	 * @param category String
	 */
    public void onDataChanged(ObservableListAction action, Object value, String category) {
    	// Only owner react to "Library" changes
    	if (category == "Library") {
    		// A single added project contributes its data handler's tree, and the view is
    		// revalidated straight away.
    		if (action == ObservableListAction.ADD) {
				if (value instanceof Project) {
					Project project = (Project)value;
					ECDataHandler dataHandler = project.getDataHandler();
					if (dataHandler != null) {
						addObject(root, dataHandler.getTree(), true);
						tree.revalidate();
					}
				}
    		} else if (action == ObservableListAction.ADD_LIST) {
    			// A bulk add attaches each handler tree in list order, skipping projects without a
    			// data handler, and does not revalidate here.
    			if (GeneralUtils.checkIfValidArrayList(value, Project.class)) {
    				for (Project obj : (ArrayList<Project>)value) {
    					ECDataHandler dataHandler = obj.getDataHandler();
    					if (dataHandler != null) { 
    						addObject(root, dataHandler.getTree(), true);
    					}
    				}
    			}
    		} else if (action == ObservableListAction.CLEAR) {
    			root.removeAllChildren();
    		} else if (action == ObservableListAction.DATA_CHANGE) {
				if (value instanceof Project) {
					Project project = (Project)value;
					ECDataHandler dataHandler = project.getDataHandler();
					// Focus is turned off for the refresh and turned back on afterwards on both
					// branches, so every path through the reload or refresh must reach the line
					// that restores it.
					tree.setFocusable(false);
					if (dataHandler == null) {
						TreeUtils.reloadTree(tree, root);
						
					} else {
						// A library that was not yet shown, for example one whose data handler was
						// created after it was added, is attached before refreshing so the refresh
						// has a node to work on.
						if (!root.isNodeChild(dataHandler.getTree())) {
							addObject(root, dataHandler.getTree(), true);
							tree.revalidate();
						}
						ECTreeRefreshContainer treeRefreshContainer = dataHandler.getTreeRefreshContainer();
						treeRefreshContainer.refreshTreeWithCurrentSettings(tree, treeView, dataHandler.getTree());
						// The container is cleared once its settings have been applied to this
						// tree.
						treeRefreshContainer.clear();
					}
					tree.setFocusable(true);
				}
    		} else if (action == ObservableListAction.NEW) {
    			// NEW replaces the whole content: the root is emptied first, and it stays empty if
    			// the value is not a valid Project list.
    			root.removeAllChildren();
    			if (GeneralUtils.checkIfValidArrayList(value, Project.class)) {
    				for (Project obj : (ArrayList<Project>)value) {
    					ECDataHandler dataHandler = obj.getDataHandler();
    					if (dataHandler != null) {
    						addObject(root, dataHandler.getTree(), true);
    					}
    				}
    				// Once a fresh set has been loaded, the view scrolls back to its left edge.
    				treeView.getHorizontalScrollBar().setValue(0);
    			} 
    		} else if (action == ObservableListAction.REMOVE) {
    			if (value instanceof Project) {
    				// Removal passes the project's data handler, not the project, because that
    				// handler's tree is what was attached.
    				removeObject(root, ((Project)value).getDataHandler());
    			}
    		} else if (action == ObservableListAction.REMOVE_LIST) {
    			if (value instanceof ArrayList<?>) {
    				for (Object obj : (ArrayList<?>)value) {
    					if (obj instanceof Project) {
    						removeObject(root, ((Project)obj).getDataHandler());
    					}
    				}
    			}	 
    		} 
    	}
    } 
	
}

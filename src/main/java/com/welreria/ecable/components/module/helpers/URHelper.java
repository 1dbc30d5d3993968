/*
 * Builds undo/redo actions that wrap lists of UIs. Each list is put into an ECUICopyContainer and
 * handed to an AddUIAction or a RemoveUIAction, either alone or grouped in a MultiAction. The
 * helper keeps no state, so one instance can serve several calls, as applyLayout uses it.
 */
package com.welreria.ecable.components.module.helpers;

import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.uractions.AddUIAction;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.containers.components.uractions.RemoveUIAction;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.sparescripts.helper.undoredo.URAction;

import java.util.List;

/**
 * This class is used to create UnRe actions based on the type of task 
 * that it has to compute.
 */
public class URHelper {

	/**
	 * Create the action for undoRedo from a given list of UIs
	 *
	 * @param mainList
	 * @param uiHandler
	 * @return the action which will contain enough information in order to revert back/forth to the main list.
	 */
	public MultiAction buildActionNewComponentModule(
			List<ECDataUI> mainList, ECUIHandler uiHandler) {

		// A null list or handler gives null; otherwise getUniqueUIList filters the list before it
		// is wrapped.
		if (mainList == null || uiHandler == null)
			return null;

		// Filter components
		List<ECDataUI> compList = ECDataUIUtils.getUniqueUIList(mainList);

		MultiAction mAction = new MultiAction();

		// Add new components
		// Attach Action to MultiAction
		AddUIAction deleteUIAction = new AddUIAction(
				new ECUICopyContainer(compList.toArray(), uiHandler), uiHandler);
		mAction.addAction(deleteUIAction);

		return mAction;
	}

	/**
	 * Create a list action
	 * @param deleteList 	List of components to be deleted
	 * @param addList		List of components to be added
	 * @param uiHandler		The ui handler
	 * @return the multiaction for delete and add
	 */
	public MultiAction buildActionDeleteAddComponents(
			List<ECDataUI> deleteList, List<ECDataUI> addList,
			ECUIHandler uiHandler) {

		// Only a null handler returns null. A null or empty list just leaves out its part, so two
		// empty lists give an empty MultiAction; the remove part is added before the add part.
		if (uiHandler == null)
			return null;

		MultiAction mAction = new MultiAction();

		// Delete old components
		// Attach Action to MultiAction
		if (deleteList != null && deleteList.size() > 0) {
			RemoveUIAction deleteUIAction = new RemoveUIAction(
					new ECUICopyContainer(deleteList.toArray(), uiHandler), uiHandler);
			mAction.addAction(deleteUIAction);
		}

		// Add new components
		// Attach Action to MultiAction
		if (addList != null && addList.size() > 0) {
			AddUIAction addUIAction = new AddUIAction(new ECUICopyContainer(
					addList.toArray(), uiHandler), uiHandler);
			mAction.addAction(addUIAction);
		}

		return mAction;
	}

	/**
	 * Method used for deleting a list of components
	 * @param deleteList  List of components to be deleted
	 * @param uiHandler		UI Handler
	 * @return the action of the deletion
	 */
	public URAction buildActionDeleteComponents(List<ECDataUI> deleteList, ECUIHandler uiHandler) {

		// Returns null for a null handler or for a null or empty list, and callers such as
		// applyLayout check for that before adding the action.
		if (uiHandler == null)
			return null;

		// Delete old components
		if (deleteList != null && deleteList.size() > 0) {
			return new RemoveUIAction(
					new ECUICopyContainer(deleteList.toArray(), uiHandler), uiHandler);
		}

		return null;
	}

	/**
	 * Method used for adding a list of components
	 * @param addList		The list for which the action will execute
	 * @param uiHandler		The UI Handler
	 * @return the action of adding
	 */
	public URAction buildActionAddComponents(List<ECDataUI> addList, ECUIHandler uiHandler) {

		// Same null rules as the delete builder: no handler, or no UIs to add, gives null.
		if (uiHandler == null)
			return null;

		// Add new components
		if (addList != null && addList.size() > 0) {
			return new AddUIAction(new ECUICopyContainer(addList.toArray(), uiHandler), uiHandler);
		}

		return null;
	}

}

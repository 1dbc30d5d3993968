/*
 * Pastes the child layout described by a BaseXDO tree onto every selected UI of the same type, and
 * returns one MultiAction that can undo or redo the change. applyLayout drives the work. For each
 * matched UI, matchBaseXDOToUI walks the XDO tree and the UI tree side by side and records type
 * matches, leftover XDOs and runs of spaces in a PasteLayoutMatchContainer. The existing space
 * children of the mapped UIs are then deleted, addSpacesFromMap inserts spaces where the XDO has
 * them, and applyUIData copies each XDO's data onto its matched UI. Dependent wires record their
 * old positions first, so their contact points can be moved at the end, and copies of the wires
 * taken before and after the paste feed the final update action.
 */
package com.welreria.ecable.components.module.helpers;

import com.welreria.ecable.components.managers.ECCompManager;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.containers.components.uractions.UpdateUIAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.io.xdo.ECUiXdo;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.onemileup.common.xdo.BaseXDO;
import com.onemileup.common.xdo.InvalidXDO;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.comparators.XDOIntegerComparator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is responsible for reproducing the structure of a given
 * BaseXDO in the UI level.
 */
public class PasteLayoutHelper {

	/**
	 * Used only to log reflective construction failures in applyUIData.
	 */
	private Logger log = LogManager.getLogger(PasteLayoutHelper.class);

	/**
	 * Apply the given layout to the given list of uis.
	 * Also returns the action to be attached to the UndoRedo
	 * @param ecDataUIList List of uis that should take the layout
	 * @param baseXDO 	   BaseXDO containing the desired structure
	 * @param uiHandler    UIHandler Used for delete/create uis
	 * @param compManager  ECCompManager needed for processing
	 * @return	returns the Action for the UndoRedo
	 */
	public MultiAction applyLayout(List<ECDataUI> ecDataUIList,
			BaseXDO baseXDO, ECUIHandler uiHandler, ECCompManager compManager) {
		// A null argument gives null rather than an empty action, so callers must check the result
		// before they record it for undo/redo.
		if (baseXDO == null || ecDataUIList == null
				|| uiHandler == null || compManager == null)
			return null;

		// Collect the dependent uis (two levels deep)
		List<ECDataUI> allWires = new ArrayList<ECDataUI>();
		// Dependent UIs of each selected component go into allWires; the second loop repeats the
		// calls on those results to reach a second level, and that level is merged in without
		// duplicates.
		for (ECDataUI ui : ecDataUIList) {
			ui.getDependentUIs(allWires);
			ui.getMotificationDependantData(allWires);
		}
		List<ECDataUI> allWiresList = new ArrayList<ECDataUI>();
		for (ECDataUI wire : allWires) {
			wire.getDependentUIs(allWiresList);
			wire.getMotificationDependantData(allWiresList);
		}
		for (ECDataUI wire : allWiresList) {
			if (!allWires.contains(wire))
				allWires.add(wire);
		}
		// updateOldPosition
		for (ECDataUI wire : allWires) {
			// Positions are recorded before the layout changes, so getOldPositionDisplacmentMap
			// can later report how far each wire moved.
			wire.updateOldPosition();
		}
		// Save old uiList for Undo-Redo
		List<ECDataUI> oldList = ECDataUIUtils.copyUIList(allWires);

		// The root XDO's type attribute must be an Integer; otherwise null is returned, after the
		// old positions above have already been recorded.
		Object o = baseXDO.getAttribute("type");
		if (o instanceof Integer == false)
			return null;
		int baseXDOType = ((Integer) o).intValue();

		// Filter the list to only have component that need changes
		List<ECDataUI> matchedUIs = new ArrayList<ECDataUI>();
		for (ECDataUI ui : ecDataUIList) {
			// Only UIs whose type equals the root XDO's type get the layout, but every selected
			// UI's wires were collected above.
			if (ui.getType() == baseXDOType)
				matchedUIs.add(ui);
		}

		List<ECDataUI> contactPointsToRebuild = new ArrayList<ECDataUI>();
		List<ECDataUI> componentsToBreak = new ArrayList<ECDataUI>();

		// Delete the existing spaces
		// and calculate actions
		BundleContainer container = new BundleContainer().createNewNoURContainer();
		URHelper urHelper = new URHelper();
		MultiAction mAction = new MultiAction();
		for (ECDataUI compUI : matchedUIs) {
			// Recursively compare the BaseXDO with the currentLayout
			PasteLayoutMatchContainer pMatchContainer = new PasteLayoutMatchContainer();
			matchBaseXDOToUI(compUI, baseXDO, pMatchContainer);

			List<ECDataUI> copiedUIList = new ArrayList<ECDataUI>();
			copiedUIList.addAll(pMatchContainer.map.values());
			// The spaces deleted are the direct space children of every UI mapped anywhere in the
			// tree, not only those of the top component.
			List<ECDataUI> spaces = getAllSpaces(copiedUIList);
			// The remove action is built before the deletion, while the spaces still exist. It is
			// kept only when deletion returned non-null and the action exists; an empty space list
			// gives a null action.
			URAction action = urHelper.buildActionDeleteComponents(spaces, uiHandler);
			Boolean delSuccess = uiHandler.deleteDataAndChilds(spaces, container, null, null) != null;

			if (delSuccess && action != null)
				mAction.addAction(action);

			// Add spaces to mapping
			List<ECDataUI> addedSpaces = addSpacesFromMap(pMatchContainer, uiHandler);
			// New spaces from all matched UIs are gathered here so that one add action can cover
			// them after the loop.
			contactPointsToRebuild.addAll(addedSpaces);

			// Apply data to matched Components
			applyUIData(pMatchContainer, uiHandler);

		}

		// Each wire puts its movement since updateOldPosition into this map, and the conductor
		// manager moves contact points from it. This step runs after spaces and data have changed,
		// so the movement reflects the new layout.
		HashMap displacmentMap = new HashMap();
		for (ECDataUI wire : allWires) {
			wire.getOldPositionDisplacmentMap(displacmentMap);
		}
		compManager.getConductorManager().moveContactPointWithMap(displacmentMap, null);

		// Add Action for new spaces
		if (!contactPointsToRebuild.isEmpty()) {
			// The add action for new spaces is appended after the delete actions; with no new
			// spaces nothing is added.
			URAction action = urHelper.buildActionAddComponents(
					contactPointsToRebuild, uiHandler);
			if (action != null)
				mAction.addAction(action);
		}

		// Save new uiList for Undo-Redo
		List<ECDataUI> newAllWiresList = ECDataUIUtils.copyUIList(allWires);

		// Generate Update Wires Action
		mAction.setLastAction(new UpdateUIAction(oldList, newAllWiresList, uiHandler));

		return mAction;
	}

	/**
	 * For each mapped XDO, this method builds a fresh UI of the XDO's type,
	 * loads it from the XDO, bundles its UI data and sets that bundle on the
	 * matched UI.
	 * @param pMatchContainer   container with the mapping of XDOs to UIs
	 * @param uiHandler			UIHandler used to find UI and Data Class
	 */
	private void applyUIData(PasteLayoutMatchContainer pMatchContainer, ECUIHandler uiHandler) {
		if (pMatchContainer == null || uiHandler == null) {
			return;
		}

		ECDataUI ui = null;
		Class<?> c = null; // Basic type: Class<? extends ECDataUI>;
		Class<?> cData = null; // Basic type: Class<? extends ECData> ;

		// Entries come in the order they were matched, parent before children; each XDO is applied
		// to its own UI on its own.
		for (Map.Entry<BaseXDO, ECDataUI> entry : pMatchContainer.map
				.entrySet()) {
			BaseXDO baseXDO = entry.getKey();
			ECDataUI compUI = entry.getValue();

			// XDOs that have no Integer type, or whose type has no UI class, are skipped and their
			// UIs keep their current data.
			Object o = baseXDO.getAttribute("type");
			if (o instanceof Integer == false)
				continue;

			int baseXDOType = ((Integer) o).intValue();
			c = uiHandler.getUIManager().getBuilder()
					.getClassForType(baseXDOType);

			if (c == null)
				continue;

			cData = uiHandler.getUIManager().getBuilder()
					.getDataClassForType(baseXDOType);

			ui = null;
			ECData data = null;
			try {
				// With no data class the UI is built through its no-arg constructor; otherwise a
				// new data object is passed to the UI constructor that takes that data class. Any
				// reflective failure is logged, and the null check below skips that entry.
				if (cData == null)
					ui = (ECDataUI) c.getDeclaredConstructor().newInstance();
				else {
					data = (ECData) cData.getDeclaredConstructor().newInstance();
					ui = (ECDataUI) c.getDeclaredConstructor(cData).newInstance(
							cData.cast(data));
				}
			} catch (InstantiationException e) {
				log.error(e);
			} catch (IllegalAccessException e) {
				log.error(e);
			} catch (IllegalArgumentException e) {
				log.error(e);
			} catch (InvocationTargetException e) {
				log.error(e);
			} catch (NoSuchMethodException e) {
				log.error(e);
			} catch (SecurityException e) {
				log.error(e);
			} catch (ClassCastException e) {
				log.error(e);
			}

			if (ui == null)
				continue;

			// Get data from the XDO through the new ui
			Bundle b = new Bundle();
			// The temporary UI acts as a converter: it reads the XDO and writes its UI data into
			// the Bundle, and the Bundle is then set on the existing UI rather than the existing
			// UI being replaced.
			ui.fromXDO(baseXDO);
			ui.bundleUIData(b);

			// Set data to compUI
			compUI.setDataFromBundle(b);

		}
	}

	/**
	 * This method adds the spaces needed according to the description in the given
	 * Container
	 * @param pMatchContainer
	 * @param uiHandler
	 * @return list with all newly created UIs
	 */
	private List<ECDataUI> addSpacesFromMap(PasteLayoutMatchContainer pMatchContainer, ECUIHandler uiHandler) {

		// createdUIs collects every new space for the caller's add action. buildUIs keeps each
		// distinct root touched, so each tree is recalculated only once.
		List<ECDataUI> createdUIs = new ArrayList<ECDataUI>();
		List<ECDataUI> buildUIs = new ArrayList<ECDataUI>();

		for (NumberOfSpaces spaces : pMatchContainer.numberOfSpacesAfter) {
			ECDataUI uiPrev = spaces.getUI();
			ECDataUI uiParent = spaces.getParent();
			int spacesNum = spaces.getNumberOfSpaces();

			// Runs with no count or no parent are skipped. A null previous UI is allowed and means
			// the spaces go at the front.
			if (spacesNum <= 0)
				continue;
			if (uiParent == null)
				continue;

			// 103: space ui type
			List<ECDataUI> addedData = uiHandler.createNewUIOfType(103, spacesNum, false);
			// If createNewUIOfType returns null, this run is skipped without notice.
			if (addedData == null)
				continue;

			// Every space in the run is inserted at the same anchor (index 0, or just after
			// uiPrev), so the run stays contiguous; for example, a count of 3 gives three inserts
			// at index 0.
			if (uiPrev == null) {
				for (ECDataUI ui : addedData) {
					uiParent.addChildIndex(ui, 0);
				}

			} else {
				for (ECDataUI ui : addedData) {
					uiParent.addChildAfter(ui, uiPrev);
				}
			}

			// Mark all spaces for recalculation
			ECDataUI rootParent = uiParent.getRootParent();
			// The same root can be reached from several runs and is kept only once.
			if (!buildUIs.contains(rootParent)) {
				buildUIs.add(rootParent);
			}

			createdUIs.addAll(addedData);
		}

		// Recalculate Components
		for (ECDataUI rUi : buildUIs) {
			// This runs once per root after all inserts, and before applyLayout measures wire
			// movement.
			rUi.recalculate();
			rUi.revalidateAll();
		}

		return createdUIs;
	}

	/**
	 * This method will recursively populate the Match Container-Mapping
	 * for the given uiComp and baseXDO.
	 * Also, it will recursively process each of their children 
	 * @param uiComp Current UI for which the XDO is being matched
	 * @param baseXDO Current XDO that is being matched
	 * @param pMatchContainer Container used for saving the information about the matching
	 */
	private void matchBaseXDOToUI(ECDataUI uiComp, BaseXDO baseXDO,
			PasteLayoutMatchContainer pMatchContainer) {
		// A null input ends the recursion; this also covers a failed XML copy further down.
		if (uiComp == null || baseXDO == null || pMatchContainer == null)
			return;

		Vector<BaseXDO> childVector = baseXDO.getChildrenVector();
		// The pair is recorded before the children are matched, so the map lists parents before
		// their children.
		pMatchContainer.map.put(baseXDO, uiComp); // add to match map

		// getChildren
		List<ECDataUI> compList = new ArrayList<ECDataUI>();
		if (uiComp.getChildList() != null)
			compList.addAll(uiComp.getChildList());

		List<ECUiXdo> xdoList = new ArrayList<ECUiXdo>();
		// Only ECUiXdo children take part; other child XDOs are ignored.
		for (Object child : childVector) {
			if (child instanceof ECUiXdo)
				xdoList.add((ECUiXdo) child); // add UIs
		}

		// Only copy the list that preserves
		// original order (for spaces)
		List<ECUiXdo> xdoListSpaces = new ArrayList<ECUiXdo>(xdoList);

		// Sort Uis according to index
		Collections.sort(xdoList, new XDOIntegerComparator(
				"subIndex") );

		// Match each child ui with an xdo of the same type
		for (ECDataUI comp : compList) {
			// Space UIs are never matched, because they are deleted and rebuilt from the XDO's own
			// space entries.
			if (comp.getType() == ECDataTypes.SPACE)
				continue; // skip space uis

			ECUiXdo foundXDO = null;
			// Matching is greedy by type. Each UI child, in its current order, takes the
			// lowest-subIndex unused XDO of its type. For example, UI children [A,B,A] against
			// XDOs [A(0),A(1),B(2)] pair the first A with A(0), B with B(2) and the second A with
			// A(1).
			for (ECUiXdo xdo : xdoList) {
				if (xdo.getType().intValue() == comp.getType()) {
					foundXDO = xdo;
					break;
				}
			}
			// A UI child with no XDO of its type is recorded here and keeps its place.
			if (foundXDO == null) {
				// Add not found components to a list for removing/adding
				pMatchContainer.unmatchedComps.add(comp);
				continue;
			}

			// Remove xdo from list
			xdoList.remove(foundXDO);

			// Add to map
			pMatchContainer.map.put(foundXDO, comp);

			// Call recursively
			matchBaseXDOToUI(comp, foundXDO, pMatchContainer);
		}

		// Leftover XDOs are grouped under the parent UI they were children of.
		if (!xdoList.isEmpty()) {
			// Add unmatched xdos to map
			pMatchContainer.unmatchedCompMap.put(uiComp, xdoList);
		}

		// Check for spaces that need to be added
		ECDataUI prevUI = null;
		// The XDO children are walked in their original order, counting consecutive spaces. At
		// each non-space child, the pending run is recorded as spaces after the previously mapped
		// UI, or after null at the start. For example, children [S,S,A,S,B,S] give (null,2), (A's
		// UI,1) and, at the end, (B's UI,1).
		int spacesBetweenCount = 0;
		for (ECUiXdo xdo : xdoListSpaces) {
			if (xdo.getType().intValue() == 103) {
				spacesBetweenCount++;
				continue;
			}

			if (spacesBetweenCount != 0)
				pMatchContainer.numberOfSpacesAfter.add(
						new NumberOfSpaces(prevUI, uiComp, Integer.valueOf(spacesBetweenCount).intValue()));

			prevUI = pMatchContainer.map.get(xdo);
			spacesBetweenCount = 0;

			// A non-space XDO with no UI gives nothing to anchor later runs to, so the walk stops.
			// The count is already 0 at that point, so no further spaces are added for this
			// parent.
			if (prevUI == null)
				break;
		}

		// Add Number of spaces to the end
		if (spacesBetweenCount != 0)
			pMatchContainer.numberOfSpacesAfter.add(new NumberOfSpaces(
					prevUI, uiComp, Integer.valueOf(spacesBetweenCount).intValue()));

		// Process matching components
		ECDataUI matchedUI = uiComp.getMatchedUI();
		// When a linked matched UI exists, it gets the same layout, using a copy of the XDO
		// rebuilt from its XML as the key for its entries. matchedComponents records the linked
		// UI, so two UIs that point at each other stop after one pass.
		if (matchedUI != null
				&& !pMatchContainer.matchedComponents.contains(uiComp)) {

			pMatchContainer.matchedComponents.add(matchedUI);
			BaseXDO copiedXDO = null;
			try {
				// If the copy fails, copiedXDO stays null and the recursive call returns at once.
				copiedXDO = BaseXDO.initFromXML(baseXDO.toXML());
			} catch (InvalidXDO e) {
				e.printStackTrace();
			}
			matchBaseXDOToUI(matchedUI, copiedXDO, pMatchContainer);
		}

	}

	/**
	 * Collects the first level space children of the given uis
	 * 
	 * @param uis
	 * @return list of the found spaces
	 */
	private List<ECDataUI> getAllSpaces(List<ECDataUI> uis) {
		List<ECDataUI> spaces = new ArrayList<ECDataUI>();
		for (ECDataUI ui : uis) {
			if (ui == null) {
				continue;
			}
			// Only direct children of type 103 are taken; deeper spaces are reached because the
			// caller passes every mapped UI.
			List<ECDataUI> uiSpaces = ui.getChildsOfType(ECDataTypes.SPACE);
			if (uiSpaces != null) {
				spaces.addAll(uiSpaces);
			}
		}

		return spaces;
	}

	/**
	 * Private class for saving information about the matching of xdos and uidata
	 */
	private class PasteLayoutMatchContainer {

		/**
		 * BaseXDO: the Object that is changed
		 * ECDataUI: the equivalent element to the BaseXDO inside the current layout
		 * Map containing mapping between objects that match in terms of type
		 */
		public Map<BaseXDO, ECDataUI> map;
		/**
		 * Maps a parent UI to its child XDOs that no UI child matched.
		 */
		public Map<ECDataUI, List<ECUiXdo>> unmatchedCompMap;
		/**
		 * Child UIs that found no XDO of their type.
		 */
		public List<ECDataUI> unmatchedComps;

		/**
		 * Runs of spaces to insert, in the order found during matching, which is the order
		 * addSpacesFromMap applies them.
		 */
		public List<NumberOfSpaces> numberOfSpacesAfter;

		public List<ECDataUI> spacesToRemove;
		public List<ECDataUI> addedSpaces;

		// Matched components already processed
		public List<ECDataUI> matchedComponents;

		/**
		 * Constructor for Mapping information container
		 */
		public PasteLayoutMatchContainer() {
			// LinkedHashMap keeps the parent-before-children order in which matches are made.
			map = new LinkedHashMap<BaseXDO, ECDataUI>();
			unmatchedCompMap = new LinkedHashMap<ECDataUI, List<ECUiXdo>>();
			unmatchedComps = new ArrayList<ECDataUI>();

			spacesToRemove = new ArrayList<ECDataUI>();
			addedSpaces = new ArrayList<ECDataUI>();

			numberOfSpacesAfter = new ArrayList<NumberOfSpaces>();

			matchedComponents = new ArrayList<ECDataUI>();
		}

		/**
		 * Prints the matching state to standard output.
		 */
		public void printContainer() {
			System.out.println("Match Map:");
			System.out.println(map);

			System.out.println("Unmatched xdo map:");
			System.out.println(unmatchedCompMap);

			System.out.println("Unmatched components:");
			System.out.println(unmatchedComps);

			System.out.println("Number Of Spaces After map:");
			System.out.println(numberOfSpacesAfter);
		}
	}

	/**
	 * Symbolizes the number of spaces that has to be after a ui
	 * If ui is null, then it means that the space has to be added on first position
	 */
	private class NumberOfSpaces {
		private ECDataUI ui = null;
		private ECDataUI parent = null;
		private int num = 0;

		/**
		 * A new Number of Spaces data structure that has to be added as a child of the given parent 
		 * After the given ui 
		 * @param ui Previous ui i.e. if ui=2, then the new ui should be placed with index=3 (after it)
		 * @param parent ui into which the spaces are added
		 * @param num	Number of spaces to add into the given parent 
		 */
		public NumberOfSpaces(ECDataUI ui, ECDataUI parent, int num) {
			super();
			this.ui = ui;
			this.num = num;
			this.parent = parent;
		}

		public ECDataUI getUI() {
			return ui;
		}

		public int getNumberOfSpaces() {
			return this.num;
		}

		public ECDataUI getParent() {
			return parent;
		}
	}

}

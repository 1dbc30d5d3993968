/*
 * Keeps the ordered list of diagram UI elements for one diagram and builds them through an
 * ECUIBuilder from data objects, types, copies or deserialized XDOs. Every insertion path ends the
 * same way: back-by-default elements go to index 0 with graphical index 0, and all others are
 * appended with the current list size as index. The reorder methods later rebuild the whole list
 * from parent trees and renumber it. Connections are kept in step between each element's connected
 * UIs and its stored connected IDs, and relationHandler is told of each change. buildDataFromXDO
 * fills the list in a fixed order of steps: build, attach children, insert, restructure, reorder,
 * connect.
 */
package com.welreria.ecable.components.managers;

import com.welreria.ecable.components.comparators.ECUIGraphicalIndexComparator;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.RelationHandlerUI;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.io.xdo.ECCompListXdo;
import com.welreria.ecable.io.xdo.ECUiXdo;
import com.welreria.ecable.utils.ECUIBuilder;
import com.welreria.ecable.utils.ECUIBuilderSchematic;
import com.onemileup.common.XdoIO;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.list.ObservableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ECUIManager implements XdoIO {
	
	/**
	 * The list the diagram draws from; its order is the drawing order and it sends the change
	 * notifications that observers rely on.
	 */
	private ObservableList<ECDataUI> uiList = null;
	private ECUIBuilder builder = null;
	private String diagramUID = "";
	
	private ECDataHandler handler = null;
	private RelationHandlerUI relationHandler = null;
	
	public ECUIManager(String uid, ECDataHandler handler, RelationHandlerUI relationHandler) {
		// The builder is still null here, so setDiagramUID only stores the UID; setBuilder below
		// passes it on to the builder.
		if(uid != null) setDiagramUID(uid);
		this.relationHandler = relationHandler;
		this.handler = handler;
		setBuilder(new ECUIBuilderSchematic());
		
		uiList = new ObservableList<ECDataUI>(50, diagramUID);
	}
	
	/**
	 * This constructor leaves relationHandler unset, so it stays null for managers built this way.
	 */
	public ECUIManager(String uid, ECDataHandler handler, ECUIBuilder builder) {
		if(uid != null) setDiagramUID(uid);
		this.handler = handler;
		uiList = new ObservableList<ECDataUI>(50, diagramUID);
		setBuilder(builder);
	}
	
	public void setDiagramUID(String uid) {
		if(uid != null) {
			diagramUID = uid;
			if(builder != null) builder.setUID(diagramUID);
		}
	}
	
	/**
	 * Matches by identity, not equals, and returns the first UI found, even when the data has
	 * several UIs.
	 */
	public ECDataUI getUI(ECData dataObject) {
		if(dataObject == null) return null;
		
		for (ECDataUI ui : uiList) {
			if(ui.getData() == dataObject) {
				return ui;
			}
		}
		
		return null;
	}
	
	public ECDataUI getUI(long uid) {
		for (ECDataUI ui : uiList) {
			if(ui.getUID() == uid) {
				return ui;
			}
		}
		
		return null;
	}
	
	public void setBuilder(ECUIBuilder builder) {
		if(builder == null) return;
		
		this.builder = builder;
		this.builder.setUID(diagramUID);
	}
	
	/**
	 * Rebuilds the whole set of internal attach points when the number of children found differs
	 * from the number expected. For example, 3 expected and 2 found gives 3 new ones. The new ones
	 * are handed to the element only; they are not added to uiList here.
	 */
	public void verifyInternalAttachPoints(ECDataUI uiObject) {
		if(uiObject == null) return;
		if(!uiList.contains(uiObject)) return;
		if(uiObject.getNumberOfInternalAttachPoints() == 0) return;
		
		List<ECDataUI> aps = new ArrayList<ECDataUI>();
		uiObject.getInternalChilds(aps);
		if(aps.size() != uiObject.getNumberOfInternalAttachPoints()) {
			aps = buildInternalAttachPoints(uiObject, diagramUID);
			if(aps != null) {
				uiObject.setInternalAttachPoints(aps);
			}
		}
	}
	
	/**
	 * Returns null when the element asks for no attach points. Builds that fail are skipped, so
	 * the list can be shorter than the count asked for.
	 */
	private List<ECDataUI> buildInternalAttachPoints(ECDataUI uiObject, String diagramUID) {
		if(uiObject == null) return null;
		
		int iap = uiObject.getNumberOfInternalAttachPoints();
		if(iap > 0) {
			List<ECDataUI> childUIList = new ArrayList<ECDataUI>(iap);
			ECDataUI newObjectUI = null;
			
			for (int i = 0; i < iap; i++) {
				newObjectUI = builder.buildUIOfType(506);
				if(newObjectUI != null) {
					newObjectUI.setDiagramUID(diagramUID);
					childUIList.add(newObjectUI);
				}
			}
			
			return childUIList;
		} else return null;
	}
	
	/**
	 * Unlike the private overload, this one returns an empty list rather than null for a count of
	 * zero or less.
	 */
	public List<ECDataUI> buildInternalAttachPoints(int iap, String diagramUID) {
		List<ECDataUI> childUIList = new ArrayList<ECDataUI>();
		ECDataUI newObjectUI = null;

		if(iap > 0) {
			for (int i = 0; i < iap; i++) {
				newObjectUI = builder.buildUIOfType(506);
				if(newObjectUI != null) {
					newObjectUI.setDiagramUID(diagramUID);
					childUIList.add(newObjectUI);
				}
			}
		}
		
		return childUIList;
	}
	
	public boolean canBuildCopy(ECDataUI uiObject) {
		if(uiObject == null) return false;
		
		ECData dataObject = uiObject.getData();
		// Elements with no data, or with the shared emptyData, can always be copied, since no
		// one-UI-per-data limit applies to them.
		if(dataObject == null || dataObject == ECDataUI.emptyData) return true;
		
		ECDataUI existingUI = getUI(dataObject);
		if(!dataObject.canHaveManyUIs() && existingUI != null) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * The local uiList hides the field, so new elements gather in this local list first and go
	 * into the manager's list only in the placement loop below.
	 */
	public List<ECDataUI> buildUI(List<ECData> dataList) {
		if(dataList == null) return null;
		
		List<ECDataUI> uiList = new ArrayList<ECDataUI>(dataList.size());
		
		for (ECData data : dataList) {
			ECDataUI existingUI = getUI(data);
			// A data object that already has a UI is skipped unless it allows many UIs.
			if(data.canHaveManyUIs() || existingUI == null) {
				if(!isDataRejected(data)) {
					ECDataUI newObjectUI = builder.buildUI(data);
					if(newObjectUI != null) {
						List<ECDataUI> childUIList = buildInternalAttachPoints(newObjectUI, diagramUID);
						if(childUIList != null) {
							newObjectUI.setInternalAttachPoints(childUIList);
							// Attach points go into the result before their parent, so they are
							// placed first.
							uiList.addAll(childUIList);
						}
						
						data.connectUI(newObjectUI);
						newObjectUI.setDiagramUID(diagramUID);
						uiList.add(newObjectUI);
						newObjectUI.revalidate();
					}
				}
			}
		}
		
		if(!uiList.isEmpty()) {
			for (ECDataUI ui : uiList) {
				if(ui.placeUIToTheBackByDefault()) {
					ui.setGraphicalIndex(0);
					// Each back-by-default element is pushed to the front, so with several of them
					// the last one ends up at index 0. The graphical indices of entries already in
					// the list are not changed here.
					this.uiList.add(0, ui);					
				} else {
					// The index is the size before insertion, so an element appended to a list of
					// 4 gets index 4.
					ui.setGraphicalIndex(this.uiList.size());
					this.uiList.add(ui);
				}
			}
		}
		
		return uiList;
	}
	
	/**
	 * Builder type 1 accepts everything. Other builders reject data they don't accept, and data
	 * marked single-diagram that already has a UI from the same non-1 builder type.
	 */
	private boolean isDataRejected(ECData data) {
		if(data == null) return true;
		if(builder.getBuilderType() == 1) return false;
		
		if(!builder.acceptsData(data)) return true;
		
		if(data.singleDiagramUI()) {
			List<ECDataUI> uis = data.getConnectedUI();
			if(uis != null) {
				for (ECDataUI ui : uis) {
					if(ui.getBuilderType() != 1 && ui.getBuilderType() == builder.getBuilderType()) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the existing UI for the data if there is one, so repeated calls do not add
	 * duplicates.
	 */
	public ECDataUI buildUI(ECData dataObject) {
		ECDataUI ui = getUI(dataObject);
		if(ui == null)  return createNewUI(dataObject);
		return ui;
	}
	
	public ECDataUI addUI(ECDataUI uiObject, ECData dataObject) {
		if(uiObject == null) return null;
		
		// A UID that is already in the list makes the call return null, so the same element cannot
		// be added twice.
		ECDataUI temp = getUIFromUID(uiObject.getUID());
		if(temp != null) return null;
		
		if(dataObject == null) {
			// Without data, a copy of the given element is added. With data, a fresh UI is built
			// from the data and takes over the given element's state through updateData.
			ECDataUI newObjectUI = uiObject.getCopy();
			
			if(newObjectUI == null) return null;
			newObjectUI.setDiagramUID(diagramUID);
			
			if(newObjectUI.placeUIToTheBackByDefault()) {
				newObjectUI.setGraphicalIndex(0);
				uiList.add(0, newObjectUI);
			} else {
				newObjectUI.setGraphicalIndex(uiList.size());
				uiList.add(newObjectUI);
			}
			
			return newObjectUI;
		} else {
			ECDataUI existingUI = getUI(dataObject);
			if(!dataObject.canHaveManyUIs() && existingUI != null) return null;
			
			if(isDataRejected(dataObject)) return null;
			
			ECDataUI newObjectUI = builder.buildUI(dataObject);
			if(newObjectUI != null) {
				newObjectUI.updateData(uiObject);
				
				dataObject.connectUI(newObjectUI);
				newObjectUI.setDiagramUID(diagramUID);
				
				if(newObjectUI.placeUIToTheBackByDefault()) {
					newObjectUI.setGraphicalIndex(0);
					uiList.add(0, newObjectUI);
				} else {
					newObjectUI.setGraphicalIndex(uiList.size());
					uiList.add(newObjectUI);
				}
				
				// Runs after the element is in the list and linked to its data.
				newObjectUI.reinitializeComponent();
			
				return newObjectUI;
			}	
		}
		
		return null;
	}
	
	/**
	 * The shared placement rule, used only by createNewUI.
	 */
	private void addToUiList(ECDataUI uiObject) {
		if(uiObject == null) return;
		
		uiObject.setDiagramUID(diagramUID);
		
		if(uiObject.placeUIToTheBackByDefault()) {
			uiObject.setGraphicalIndex(0);
			uiList.add(0, uiObject);
		} else {
			uiObject.setGraphicalIndex(uiList.size());
			uiList.add(uiObject);
		}
	}
	
	/**
	 * Unlike buildUI(List), this skips the canHaveManyUIs and isDataRejected checks. It also
	 * inserts the parent before its attach points, which are placed one by one after it.
	 */
	public ECDataUI createNewUI(ECData dataObject) {
		if(dataObject == null) return null;
		
		ECDataUI newObjectUI = builder.buildUI(dataObject);
		if(newObjectUI != null) {
			List<ECDataUI> childUIList = buildInternalAttachPoints(newObjectUI, diagramUID);
			if(childUIList != null) {
				newObjectUI.setInternalAttachPoints(childUIList);
			}
			
			dataObject.connectUI(newObjectUI);
			
			addToUiList(newObjectUI);
			
			if(childUIList != null) {
				for (ECDataUI childUI : childUIList) {
					addToUiList(childUI);
				}
			}
		}
		
		return newObjectUI;
	}
	
	public List<ECDataUI> createNewUIOfType(int type, int number) {
		if(number < 1) return null;
		
		List<ECDataUI> newUIList = new ArrayList<ECDataUI>(number);
		
		for (int i = 0; i < number; i++) {
			// A single failed build makes the whole call return null. Nothing has been added to
			// uiList by then, because insertion only happens after the loop.
			ECDataUI newObjectUI = builder.buildUIOfType(type);
			
			if(newObjectUI != null) {
				// The attach points are set on the parent but are neither returned nor added to
				// uiList.
				List<ECDataUI> childUIList = buildInternalAttachPoints(newObjectUI, diagramUID);
				if(childUIList != null) {
					newObjectUI.setInternalAttachPoints(childUIList);
				}
				
				newObjectUI.setDiagramUID(diagramUID);
				
				newUIList.add(newObjectUI);				
			} else return null;
		}
		
		if(!newUIList.isEmpty()) {
			for (ECDataUI ui : newUIList) {
				if(ui.placeUIToTheBackByDefault()) {
					ui.setGraphicalIndex(0);
					uiList.add(0, ui);					
				} else {
					ui.setGraphicalIndex(uiList.size());
					uiList.add(ui);
				}
			}
		}
		
		return newUIList;
	}
	
	/**
	 * Copies are made by the builder. Each copy's attach points go into the result before the copy
	 * itself, and all of them are then placed with the usual rule.
	 */
	public List<ECDataUI> createNewCopyUI(List<ECDataUI> newUIList) {
		if(newUIList == null) return null;
		
		List<ECDataUI> result = new ArrayList<ECDataUI>(newUIList.size());
		
		for (ECDataUI ui : newUIList) {
			ECDataUI newObjectUI = builder.copy(ui);
			
			if(newObjectUI != null) {
				newObjectUI.setDiagramUID(diagramUID);
				
				List<ECDataUI> childUIList = buildInternalAttachPoints(newObjectUI, diagramUID);
				if(childUIList != null) {
					newObjectUI.setInternalAttachPoints(childUIList);
					result.addAll(childUIList);
				}
				
				result.add(newObjectUI);
			}
		}
		
		for (ECDataUI ui : result) {
			if(ui.placeUIToTheBackByDefault()) {
				ui.setGraphicalIndex(0);
				uiList.add(0, ui);					
			} else {
				ui.setGraphicalIndex(uiList.size());
				uiList.add(ui);
			}
		}
		
		return result;
	}
	
	/**
	 * Same as createNewCopyUI, except each element makes its own copy with getCopy and no diagram
	 * UID is set on it here.
	 */
	public List<ECDataUI> addUIAsIs(List<ECDataUI> newUIList) {
		if(newUIList == null) return null;
		
		List<ECDataUI> result = new ArrayList<ECDataUI>(newUIList.size());
		
		for (ECDataUI ui : newUIList) {
			ECDataUI newObjectUI = ui.getCopy();
			
			if(newObjectUI != null) {
				List<ECDataUI> childUIList = buildInternalAttachPoints(newObjectUI, diagramUID);
				if(childUIList != null) {
					newObjectUI.setInternalAttachPoints(childUIList);
					result.addAll(childUIList);
				}
				
				result.add(newObjectUI);
			}
		}
		
		for (ECDataUI ui : result) {
			if(ui.placeUIToTheBackByDefault()) {
				ui.setGraphicalIndex(0);
				uiList.add(0, ui);					
			} else {
				ui.setGraphicalIndex(uiList.size());
				uiList.add(ui);
			}
		}
		
		return result;
	}
	
	/**
	 * Maps caller-held elements to the managed instances with the same UID, in the caller's order.
	 * UIDs that are not found are dropped.
	 */
	public List<ECDataUI> getDataForList(List<ECDataUI> uiObjects) {
		if(uiObjects == null) return null;
		
		List<ECDataUI> result = new ArrayList<ECDataUI>();
		
		for (ECDataUI ui : uiObjects) {
			for (ECDataUI uiListObject : uiList) {
				if(ui.getUID() == uiListObject.getUID()) {
					result.add(uiListObject);
					break;
				}
			}
		}
		
		return result;
	}
	
	public ObservableList<ECDataUI> getDataUIList(){
		return uiList;
	}
	
	public boolean deleteUI(ECDataUI uiObject) {
		if(uiObject != null) {
			if(uiObject.getConnectedList() != null){ 
				// The connected list is copied so that the loop runs over a snapshot that stays
				// the same even if disconnecData changes the element's own list.
				List<ECDataUI> attachedList = new ArrayList<ECDataUI>(uiObject.getConnectedList());
				
				if(attachedList != null) {
					for (ECDataUI ui : attachedList) {
						ui.disconnecData(uiObject);
						ui.recalculate();
						ui.revalidate();
					}
				}
			}
			
			// The element is unlinked from its data and its parent before leaving the list. The
			// returned value reports only whether the list removal took place.
			if(uiObject.getData() != null) uiObject.getData().removeUI(uiObject);
			ECDataUI parent = uiObject.getParent();
			if(parent != null) {
				parent.removeChild(uiObject);
			}
			
			return uiList.remove(uiObject);
			
		} else return false;
	}
	
	/**
	 * Finds the managed element by UID, copies the state over, brings its connections in line with
	 * the new connected IDs, and notifies observers of that one element.
	 */
	public ECDataUI updateData(ECDataUI uiObject) {
		if(uiObject == null) return null;
		
		for (ECDataUI dataUI : uiList) {
			if(dataUI.getUID() == uiObject.getUID()) {
				dataUI.updateData(uiObject);
				revalConnections(dataUI);
				uiList.notifyDataChange(dataUI);
				return dataUI;
			}
			
		}
		
		return null;
	}
	
	/**
	 * The parameter hides the field; this.uiList is the managed list. Elements are updated one by
	 * one, and observers are notified per root parent through revalitadeUIStructure instead of per
	 * element.
	 */
	public List<ECDataUI> updateData(List<ECDataUI> uiList) {
		if(uiList == null) return null;
		
		List<ECDataUI> result = new ArrayList<ECDataUI>(uiList.size());
		
		for (ECDataUI uiUpdate : uiList) {
			for (ECDataUI ui : this.uiList) {
				if(ui.getUID() == uiUpdate.getUID()) {
					ui.updateData(uiUpdate);
					revalConnections(ui);
					result.add(ui);
					break;
				}
			}
		}
		
		revalitadeUIStructure(result);
		return result;
	}

	public void revalitadeUIStructure(List<ECDataUI> uis) {
		if(uis == null) return;

		// Root parents are collected without duplicates, so three updated children of one root
		// cause one recalculation and one notification.
		List<ECDataUI> toReval = new ArrayList<ECDataUI>();

		for (ECDataUI ui : uis) {
			ECDataUI root = ui.getRootParent();
			if(!toReval.contains(root)) {
				toReval.add(root);
			}
		}

		for (ECDataUI ui : toReval) {
			ui.recalculate();
			ui.revalidateAll();
			uiList.notifyDataChange(ui);

		}
	}
	
	public ECDataUI getUIFromUID(long uid) {
		for (ECDataUI ui : uiList) {
			if(ui.getUID() == uid) return ui;
		}
		
		return null;
	}
	
	/**
	 * Goes through the managed list and adds each UI to the caller's list for every matching data
	 * entry. The break stops scanning the data entries after the first match when that data allows
	 * only one UI.
	 */
	public void getUIForData(Collection<ECData> dataList, List<ECDataUI> uiList) {
		if(uiList == null || dataList == null) return;
		
		for (ECDataUI ui : this.uiList) {
			for (ECData data : dataList) {
				if(data == ui.getData()) {
					uiList.add(ui);
					if(!data.canHaveManyUIs()) break;
				}
			}
		}
	}
	
	/**
	 * Returns copies, not the managed instances, and in the order of the managed list rather than
	 * the requested one.
	 */
	public List<ECDataUI> getOriginalDataCopyForData(List<ECDataUI> requestedList) {
		if(requestedList == null) return null;
		
		List<ECDataUI> result = new ArrayList<ECDataUI>(requestedList.size());
		
		for (ECDataUI ui : uiList) {
			for (ECDataUI requestedUI : requestedList) {
				if(ui.getUID() == requestedUI.getUID()) {
					ECDataUI copyUI = ui.getCopy();
					if(copyUI != null) result.add(copyUI);
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Works out the difference between the UIs an element is connected to and the UIDs it has
	 * stored. Example: connected UIs 5 and 7, stored IDs [7, 9]. 7 matches and is removed from the
	 * copied IDs, 5 is disconnected, and 9 is left over and connected if a UI with that UID is in
	 * the list.
	 */
	public void revalConnections(ECDataUI uiObject) {
		if(uiObject == null) return;
		
		List<ECDataUI> connectedUI = uiObject.getConnectedList();
		List<Long> connectedIDs = null;
		
		if(uiObject.getConnectedIds() != null) {
			// The IDs are copied because matched IDs are removed from this list below, and the
			// element's own list must stay as it is.
			connectedIDs = new ArrayList<Long>(uiObject.getConnectedIds());
		}
		
		if(connectedIDs == null && connectedUI == null) return;
		
		List<ECDataUI> toDisconnect = null;
		
		// With IDs but no connected UIs, nothing is disconnected and every ID is connected. With
		// connected UIs but no IDs, every connected UI is disconnected.
		if(connectedIDs == null || connectedUI == null) {
			if(connectedUI != null) {
				toDisconnect = new ArrayList<ECDataUI>();
				toDisconnect.addAll(connectedUI);
			}
		} else {
			Long toRemove = null;
			
			for (ECDataUI ui : connectedUI) {
				toRemove = null;
				
				for (Long id : connectedIDs) {
					if(ui.getUID() == id) {
						toRemove = id;
						break;
					}
				}
				
				if(toRemove != null) {
					connectedIDs.remove(toRemove);
				} else {
					if(toDisconnect == null) toDisconnect = new ArrayList<ECDataUI>();
					toDisconnect.add(ui);
				}
			}
		}
		
		if(toDisconnect != null) {
			for (ECDataUI ui : toDisconnect) {
				if(relationHandler != null) relationHandler.performDisconnect(uiObject, ui);
				uiObject.disconnecData(ui);
				ui.revalidate();
			}
		}
		
		if(connectedIDs != null) {
			for (Long id : connectedIDs) {
				for (ECDataUI uiListObject : uiList) {
					if(uiListObject.getUID() == id) {
						uiObject.connectData(uiListObject);
						if(relationHandler != null) relationHandler.performConnect(uiObject, uiListObject);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Sets each element's graphical index to its position in the given list, starting at 0.
	 */
	public void updateGraphicalReferences(List<ECDataUI> modifiedUIList) {
		if(modifiedUIList == null) return;
		
		int index = 0;

		for (ECDataUI ui : modifiedUIList) {
			ui.setGraphicalIndex(index++);
		}
	}
	
	/**
	 * Rebuilds the UI parent links for a data subtree. It collects the changed data and all its
	 * descendants, finds their UIs, and attaches each UI to every UI in the set whose data UID
	 * equals its data's parent ID. It returns the last UI found for the changed data, or null for
	 * type 0.
	 */
	public ECDataUI revalChildStructure(ECData changedParent) {
		if(changedParent == null) return null;
		if(changedParent.getType() == ECDataTypes.NULL_DATA) return null;

		List<ECData> childList = new ArrayList<ECData>();
		changedParent.getFullChildList(childList);
		childList.add(changedParent);
		
		List<ECDataUI> uiList = new ArrayList<ECDataUI>(childList.size());
		getUIForData(childList, uiList);
		
		for (ECDataUI ui : uiList) {
			if(ui.getData() == changedParent) {
				ui.reinitialiseCPTree();
				if(!changedParent.canHaveManyUIs()) break;
			}
		}
		
		// A separate copy is iterated for candidate parents, so the outer loop's list is not
		// walked by two iterators at once.
		List<ECDataUI> toSort = new ArrayList<ECDataUI>(uiList);
		
		ECDataUI newParentUI = null;
		
		// When a parent data object has several UIs, a child UI is added to each of them.
		for (ECDataUI ui : uiList) {
			ECData uiData = ui.getData();
			
			if(uiData.getParentId() == -1) continue;

			Iterator<ECDataUI> iterator = toSort.iterator();
			
			while(iterator.hasNext()) {
				newParentUI = iterator.next();

				if(ui == newParentUI) continue;
				
				ECData parentData = newParentUI.getData();

				if(uiData.getParentId() != parentData.getUID()) continue;
				
				newParentUI.addChild(ui);
			}

		}

		for (ECDataUI ui : uiList) {
			ui.reorderChildsWithSubIndex();
		}
		
		ECDataUI ui = null;
		
		for (ECDataUI uiFromList : uiList) {
			if(uiFromList.getData() == changedParent) {
				ui = uiFromList;
				
				uiFromList.recalculate();
				uiFromList.revalidateAll();
			}
		}

		return ui;
	}
	
	/**
	 * Anything that is not an ECDataUI is ignored. If nothing is left, the list is null and the
	 * call only rebuilds and renumbers the existing order.
	 */
	public void reorderGraphicsList(Object[] objects) {
		List<ECDataUI> list = null;
		
		if(objects != null) {
			for (Object o : objects) {
				if(o instanceof ECDataUI ui) {
					if(list == null) list = new ArrayList<ECDataUI>(objects.length);
					list.add(ui);
				}
			}
		}
		
		reorderGraphicsList(list);
	}
	
	public void reorderGraphicsList(List<ECDataUI> reObjects) {
		reorderGraphicsList(reObjects, false);
	}
	
	/**
	 * Each requested element is replaced by its dependent root parent, without duplicates, so a
	 * whole group moves together. The rest of the list is rebuilt with each top-level element
	 * followed by its ordered child tree, and always-on-top elements are held back to the end.
	 */
	public void reorderGraphicsList(List<ECDataUI> reObjects, boolean keepReObjChildOnTop) {
		ECDataUI ui = null;
		List<ECDataUI> toReorder = null;
		
		if(reObjects != null) {
			toReorder = new ArrayList<ECDataUI>();
			
			for (ECDataUI o : reObjects) {
				ui = o.getDependetRootParent();
				
				if(ui == null) continue;
				
				if(!toReorder.contains(ui)) {
					toReorder.add(ui);
				}
			}
		}
		
		List<ECDataUI> newOrderUIList = new ArrayList<ECDataUI>(uiList.size());
		List<ECDataUI> alwaysOnTop = new ArrayList<ECDataUI>();
		
		for (ECDataUI uiFromList : uiList) {
			if(toReorder != null) {
				boolean toStay = false;
				
				for (ECDataUI o : toReorder) {
					if(uiFromList == o) {
						toStay = true;
						break;
					}
				}
				
				if(toStay) continue;
			}
			
			if(uiFromList.getParent() == null) {
				if(uiFromList.isUIAlwaysOnTop()) {
					alwaysOnTop.add(uiFromList);
					continue;
				} else {
					newOrderUIList.add(uiFromList);
				}
			
				uiFromList.getOrderedChildTree(newOrderUIList);
			} else if(!uiFromList.childLinkSelection()) {
				newOrderUIList.add(uiFromList);
			
				uiFromList.getOrderedChildTree(newOrderUIList);
			}
		}
		
		if(toReorder != null) {
			// When true, the moved groups are inserted one by one at index 0, which reverses their
			// order: a group [A, A1] ends up as A1, A at the front and so gets the lowest indices.
			// When false, they are appended after the other elements but before the always-on-top
			// ones.
			if(keepReObjChildOnTop) {
				List<ECDataUI> reorderUIList = new ArrayList<ECDataUI>();
				
				for (ECDataUI o : toReorder) {
					reorderUIList.add(o);
					o.getOrderedChildTree(reorderUIList);
				}
				
				for (ECDataUI ui2 : reorderUIList) {
					if(ui2.isUIAlwaysOnTop()) {
						alwaysOnTop.add(0, ui2);
					} else {
						newOrderUIList.add(0, ui2);					
					}
				}
			} else {
				for (ECDataUI o : toReorder) {
					newOrderUIList.add(o);
					o.getOrderedChildTree(newOrderUIList);
				}
			}
		}
		
		newOrderUIList.addAll(alwaysOnTop);
		
		// Indices are first renumbered from the built order, then the list is sorted by them.
		updateGraphicalReferences(newOrderUIList);
		Collections.sort(newOrderUIList, new ECUIGraphicalIndexComparator());
		
		// The list is refilled without notifications, and a single order-change notification
		// follows.
		uiList.clearNoNotification();
		uiList.addAllNoNotification(newOrderUIList);
		uiList.notifyOrderChange();
	}
	
	/**
	 * Single-element variant of reorderGraphicsList that always appends the moved group. Here only
	 * top-level elements of type 100 are held back to the end, instead of those reporting
	 * isUIAlwaysOnTop.
	 */
	public void reorderGraphics(ECDataUI data) {
		ECDataUI ui = null;
		
		if(data != null) {
			ui = data.getDependetRootParent();
		}
		
		List<ECDataUI> newOrderUIList = new ArrayList<ECDataUI>(uiList.size());
		List<ECDataUI> alwaysOnTop = new ArrayList<ECDataUI>();
		
		for (ECDataUI uiFromList : uiList) {
			if(uiFromList == ui) continue;
			
			if(uiFromList.getParent() == null) {
				if(uiFromList.getType() == ECDataTypes.LABEL) {
					alwaysOnTop.add(uiFromList);
					
					continue;
				} else {
					newOrderUIList.add(uiFromList);
				}
			
				uiFromList.getOrderedChildTree(newOrderUIList);
			} else if(!uiFromList.childLinkSelection()) {
				newOrderUIList.add(uiFromList);
			
				uiFromList.getOrderedChildTree(newOrderUIList);
			}
		}
		
		if(ui != null) {
			newOrderUIList.add(ui);
			ui.getOrderedChildTree(newOrderUIList);
		}
		
		newOrderUIList.addAll(alwaysOnTop);
		
		updateGraphicalReferences(newOrderUIList);
		Collections.sort(newOrderUIList, new ECUIGraphicalIndexComparator());

		uiList.clearNoNotification();
		uiList.addAllNoNotification(newOrderUIList);
		uiList.notifyOrderChange();
	}
	
	public ECUIBuilder getBuilder() {
		return builder;
	}
	
	public void refreshConnections() {
	}
	
	/**
	 * Refreshes every element, then sends one data-change notification for the whole list.
	 */
	public void refreshResources() {
		for (ECDataUI ui : uiList) {
			ui.refresh();
		}
		
		uiList.notifyDataChange();
	}
	
	/**
	 * Only the first type-7 connection of each connector is checked. For example, heights of 20
	 * and 23 differ by 3 and are disconnected, while 20 and 22 stay connected.
	 */
	public void validateConnections() {
		ECCompConnector connected = null;
		List<?> connections = null;
		float difference = 0;
		
		for (ECDataUI ui : uiList) {
			if(ui instanceof ECCompConnector connector) {
				connections = connector.getConnectionOfType(ECDataTypes.CONNECTOR);
				if(connections != null && connections.size() > 0) {
					connected = (ECCompConnector) connections.get(0);
					// Disconnect when the heights of the two connectors differ by more than 2
					difference = connector.getSize().height - connected.getSize().height;
					if(difference < -2 || difference > 2) {
						connector.disconnecData(connected);
					}
				}
			}
		}
	}
	
	/**
	 * Connects each element to every managed UI whose UID is in its stored IDs. IDs with no
	 * matching UI are skipped, and the IDs are copied before iterating.
	 */
	public void performConnection() {
		for (ECDataUI ui : uiList) {
			ArrayList<Long> connectionList = ui.getConnectedIds();
			if(connectionList != null) {
				ArrayList<Long> tempList = new ArrayList<Long>(connectionList);
				
				Iterator<Long> iterator = tempList.iterator();
				Long id = null;
				ECDataUI temp = null;
				
				while(iterator.hasNext()) {
					id = iterator.next();
					temp = getUI(id.longValue());
					
					if(temp != null) {
						ui.connectData(temp);
					}
				}
			}
		}
	}
	
	/**
	 * The order of steps matters: the built elements must be in uiList before revalChildStructure
	 * and performConnection run, because both look up UIs in the managed list.
	 */
	public void buildDataFromXDO(HashMap<ECUiXdo, ECData> convertedList) {
		if(convertedList == null) return;
		
		Iterator<Map.Entry<ECUiXdo, ECData>> iterator = convertedList.entrySet().iterator();
		Map.Entry<ECUiXdo, ECData> entry = null;
		ECDataUI uiElement = null;
		ECData data = null;
		
		List<ECDataUI> checkList = new ArrayList<ECDataUI>();
		List<ECDataUI> refreshUIList = new ArrayList<ECDataUI>(convertedList.size());
		List<ECDataUI> uiElementList = new ArrayList<ECDataUI>();
		
		while(iterator.hasNext()) {
			entry = iterator.next();
			data = entry.getValue();
			
			// Elements that fail to build are printed to standard output and left out.
			uiElement = builder.buildUIFromXDO(entry.getKey(), entry.getValue());

			if(uiElement != null) {
				if(data != null) {
					data.connectUI(uiElement);
				}
				
				uiElement.setDiagramUID(diagramUID);
				refreshUIList.add(uiElement);
				
				// Elements with real data are picked for restructuring when they are top level,
				// are not part of the graphical child structure, or have a container parent.
				// Elements without data are attached to their parents by parent ID below.
				if(uiElement.getData() != null && uiElement.getData() != ECDataUI.emptyData) {
					if(uiElement.getData().getParentId() == -1) {
						checkList.add(uiElement);
					} else if(!data.isPartOfGraphicalChildStracture()) {
						if(!checkList.contains(uiElement)) checkList.add(uiElement);
					} else if(data.getParent() != null && data.getParent().isContainer()) {
						checkList.add(uiElement);
					} 
				} else {
					uiElementList.add(uiElement);
				}
						
			} else {
				System.out.println("Failed to build UI:  " + entry.getKey().toXML());
			}
		}
		
		long parentID = -1;
		ECDataUI parentUI = null;
		
		for (ECDataUI ui : uiElementList) {
			parentID = ui.getParentID();
			if(parentID != -1) {
				parentUI = null;
				
				for (ECDataUI uiTemp : refreshUIList) {
					if(uiTemp.getUID() == parentID) {
						parentUI = uiTemp;
						break;
					}
				}
				
				if(parentUI != null) {
					parentUI.addChild(ui);
				}
			}
		}
		
		for (ECDataUI uiElement2 : refreshUIList) {
			uiElement2.recalculate();
			uiElement2.revalidate();
		}
		
		// HashMap iteration order is unspecified, so the elements are sorted by their stored
		// graphical index before being inserted.
		Collections.sort(refreshUIList, new ECUIGraphicalIndexComparator());
		uiList.addAllNoNotification(refreshUIList);
		
		for (ECDataUI checkUI : checkList) {
			revalChildStructure(checkUI.getData());
		}
		
		// Passing null moves nothing; the whole order is rebuilt from the parent trees and
		// renumbered.
		reorderGraphics(null);
		performConnection();
		
		validateConnections();
		
		for (ECDataUI uiElement2 : refreshUIList) {
			uiElement2.revalidate();
		}
		
		uiList.notifyDataChange();
	}
	
	public void clearManager() {
		if(uiList != null) uiList.clear();
		if(relationHandler != null) relationHandler.clearHandler();
	}
	
	/**
	 * Adds the element first and then, depth first, every managed element whose parent it is.
	 */
	public void getFullUIList(ECDataUI uiComp, List<ECDataUI> uiList) {
		if(uiComp == null || uiList == null) return;
		
		uiList.add(uiComp);
		
		for (ECDataUI ui : this.uiList) {
			if(ui.getParent() == uiComp) {
				getFullUIList(ui, uiList);
			}
		}
	}

	@Override
	public void fromXDO(BaseXDO xdoInfo) {

	}

	@Override
	public BaseXDO toXDO() {
		ECCompListXdo uiListXdo = new ECCompListXdo();
		uiListXdo.setName("ECUIList");
		// The builder's current UID counter is saved with the list.
		uiListXdo.setLastBuildId(builder.getUidCount());
		
		BaseXDO compXdo = null;
		
		// Elements are written in the current drawing order; any element whose toXDO returns null
		// is left out.
		for (ECDataUI ui : uiList) {
			compXdo = ui.toXDO();
			if(compXdo != null) {
				uiListXdo.add(compXdo);
			}
		}
		
		return uiListXdo;
	}

}

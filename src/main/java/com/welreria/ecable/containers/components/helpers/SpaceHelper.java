/*
 * Tracks one component, and the component connected to it, while spaces (children of type 103) are
 * inserted or removed, then turns the net change into one undo/redo action. setData picks the
 * component to track from a selection. Through setComp it snapshots the existing spaces of both
 * sides with their parent IDs, plus copies of every dependent UI and its subtype-1 connections.
 * addSpace and removeSpace change the live tree, bring the connected component in line and report
 * how far dependent components moved. getURAction compares the current spaces with the snapshot,
 * so setData must run before the edits and getURAction after them.
 */
package com.welreria.ecable.containers.components.helpers;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.components.ECCompBlackBox;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.uractions.AddOnlyUIAction;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.containers.components.uractions.RemoveOnlyUIAction;
import com.welreria.ecable.containers.components.uractions.UpdateUIAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.welreria.ecable.utils.ECableUtils;
import com.sparescripts.containers.FPoint;
import com.sparescripts.helper.undoredo.URAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceHelper{

	/**
	 * Copies of the tracked component's spaces, taken by setComp, each mapped to the parent ID it
	 * had then. Live children are matched against these keys by UID, because the keys come from
	 * getCopy.
	 */
	private Map<ECDataUI, Long> initialSpaces = new HashMap<ECDataUI, Long>();
	private ECDataUI comp = null;
	
	/**
	 * Same snapshot as initialSpaces, but for the spaces of the connected component; it stays
	 * empty when there is none.
	 */
	private Map<ECDataUI, Long> connectedInitialSpaces = new HashMap<ECDataUI, Long>();
	private ECDataUI connectedComp = null;
	
	private ECUIHandler handler = null;
	
	/**
	 * Copies of all dependent UIs and their subtype-1 connections, taken when the tracked
	 * component changes. getURAction uses them as the before state of its UpdateUIAction.
	 */
	private List<ECDataUI> copyList = new ArrayList<ECDataUI>();
	
	public void SpaceHelper(){
		
	}
	
	/**
	 * Types 8 and 506 climb to their root parent of type 7, and a type 7 is used directly. Any
	 * other type, or a null argument, clears the tracking. The first type-7 connection of that
	 * parent becomes the connected component.
	 */
	public void setData(ECDataUI d, ECUIHandler handler){
		if(d==null || handler==null){
			this.handler = null;
			setComp(null, null);
			return;
		}
		this.handler = handler;
		ECDataUI parent = null;
		
		if(d.getType()==ECDataTypes.CONTACT || d.getType()==ECDataTypes.INTERNAL_ATTACH_POINT){
			parent = d.getRootParentOfType(ECDataTypes.CONNECTOR);
		}else if(d.getType()==ECDataTypes.CONNECTOR){
			parent = d;
		}
		
		if(parent!=null){
			List<ECDataUI> conList = parent.getConnectionOfType(ECDataTypes.CONNECTOR);
			ECDataUI connectedParent = null;
			if(conList!=null && conList.size()>0)
				connectedParent = conList.get(0);
			setComp(parent, connectedParent);		
		}else{
			setComp(null, null);
		}
		
		
	}
	
	private void setComp(ECDataUI comp, ECDataUI connectedComp){
		
		// Selecting the same component again keeps the snapshots from the first selection, so
		// later diffs cover every edit since then. The connected component is also left as it was
		// in that case.
		if(comp==this.comp) return;
		
		this.comp = comp;
		this.connectedComp = connectedComp;
		initialSpaces.clear();
		connectedInitialSpaces.clear();
		// This runs after the fields are assigned because copyComponents reads comp and
		// connectedComp. With both null it just empties copyList.
		copyComponents(copyList);//always keep a copy
		
		if(comp!=null){
			//103 is the type of the space components
			List<ECDataUI> spaces = comp.getChildsOfType(ECDataTypes.SPACE);
			if(spaces!=null){
				for(ECDataUI s: spaces)
					initialSpaces.put(s.getCopy(), s.getParentID());
			}
			if(connectedComp!=null){
				List<ECDataUI> conSpaces = connectedComp.getChildsOfType(ECDataTypes.SPACE);
				if(conSpaces!=null){
					for(ECDataUI s: conSpaces)
						connectedInitialSpaces.put(s.getCopy(), s.getParentID());
				}
			}
		}
		
	}
	
	
	/**
	 * 
	 * @param parentComp
	 * @param nrOfSpaces
	 * @param after
	 * @return Map where the key is the moved component and the value is its displacement. Or null if nothing was modified
	 */
	public HashMap<ECDataUI, FPoint> addSpace(ECDataUI parentComp, int nrOfSpaces, boolean after){
		// Zero or negative counts return null. setData must already have set a tracked component
		// and handler, because comp and handler are used without checks.
		if(!(nrOfSpaces>0) || parentComp==null){
			return null;
		}
		
		ECDataUI rootParent = comp.getRootParent();
		ECDataUI connectedRoot = null;
		ECDataUI connectedParentComp = null;
		
		if(connectedComp!=null){
			connectedRoot = connectedComp.getRootParent();
			// On the connected side, the anchor is the child with the same sub-index as
			// parentComp. If there is none, connectedSpaces stays null and that side is only
			// filled by the sync step below.
			int subIndex = parentComp.getSubIndex();
			connectedParentComp = connectedComp.getChildWithSubIndex(subIndex);
		}
		
		
		List<ECDataUI> spaces = handler.createNewUIOfType(103, nrOfSpaces, false);
		
		List<ECDataUI> connectedSpaces = null;
		if(connectedParentComp!=null){
			connectedSpaces = handler.createNewUIOfType(103, nrOfSpaces, false);
		}
		
		// Positions of every dependent on both roots are recorded before any change, so
		// getOldPositionDisplacmentMap can report movement at the end.
		List<ECDataUI> dependentsList = new ArrayList<ECDataUI>();
		rootParent.getDependentUIs(dependentsList);
		if(connectedRoot!=null)
			connectedRoot.getDependentUIs(dependentsList);

		for(ECDataUI c: dependentsList){
			c.updateOldPosition();
		}
		
		// Each new space is placed next to parentComp. The later refreshIndex(0) and recalculate
		// calls renumber and lay out the children again.
		if(spaces!=null){
			for(ECDataUI s : spaces){
				if(after)
					comp.addChildAfter(s, parentComp);
				else
					comp.addChildBefore(s, parentComp);
			}
			if(connectedSpaces!=null){
				for(ECDataUI s : connectedSpaces){
					if(after)
						connectedComp.addChildAfter(s, connectedParentComp);
					else
						connectedComp.addChildBefore(s, connectedParentComp);
				}
			}
		}

		comp.refreshIndex(0);
		comp.recalculate();
		if(connectedComp!=null){
			connectedComp.refreshIndex(0);
			connectedComp.recalculate();
		}
		
		// Inserting before the anchor shifts each root up by 10 per space. For example, 3 spaces
		// move a root at y=200 to y=170.
		if(!after){//if we should add the space before the connector we need to modify the overall position
			rootParent.setPosition(rootParent.position.x,  rootParent.position.y-spaces.size()*10, System.currentTimeMillis());
			if(connectedRoot!=null)
				connectedRoot.setPosition(connectedRoot.position.x,  connectedRoot.position.y-spaces.size()*10, System.currentTimeMillis());

		}
		

		// calculateDifBetweenConnectors fills the delete, add and update lists, and lists the
		// sub-indexes that lack a space; a fresh space is created for each of those. The handler
		// calls share one bundle from createNoURBundleContainer, while the undo/redo record is
		// built separately by getURAction.
		if(connectedComp!=null){
			ArrayList<ECDataUI> toDelete = new ArrayList<ECDataUI>();
			ArrayList<ECData> toAdd = new ArrayList<ECData>();
			List<ECDataUI> addSpace = new ArrayList<ECDataUI>();
			ArrayList<ECDataUI> toUpdate = new ArrayList<ECDataUI>();

			//create new spaces for the missing subindexes
			ECDataUIUtils.calculateDifBetweenConnectors(comp, connectedComp, toDelete, toAdd, toUpdate, addSpace);
			
			for(ECDataUI cDataUI: addSpace){
				ECDataUI addedSpace = handler.createNewUIOfType(103, false);
				addedSpace.setSubIndex(cDataUI.getSubIndex());
				connectedComp.addChild(addedSpace);
			}
			BundleContainer bc = ECableUtils.createNoURBundleContainer();
			
			handler.deleteDataAndChilds(toDelete, bc, null, null);
			handler.addData(toAdd, bc);
			handler.updateData(toUpdate, bc);
			
			connectedComp.refreshIndex(0);
			connectedComp.recalculate();
			connectedRoot.recalculate();
			connectedRoot.revalidateAll();
		}
		

		rootParent.recalculate();
		rootParent.revalidateAll();
		
		HashMap<ECDataUI, FPoint> moved =  new HashMap<ECDataUI, FPoint>();
		
		// Connectors of type-1 roots are revalidated only when a connected component exists, and
		// only after both trees are recalculated.
		if(connectedComp!=null){
			if(connectedRoot.getType()==ECDataTypes.BLACK_BOX){
				((ECCompBlackBox)connectedRoot).revalConnectors();
			}
			if(rootParent.getType()==ECDataTypes.BLACK_BOX){
				((ECCompBlackBox)rootParent).revalConnectors();
			}
		}
		
		// Only dependents of types 8, 5 and 506 add displacements, measured from the positions
		// stored at the start. An empty result becomes null.
		for(ECDataUI compUI: dependentsList){
			if(compUI.getType()==ECDataTypes.CONTACT ||
					compUI.getType()==ECDataTypes.CONDUCTOR_ATTACH_POINT || 
					compUI.getType()==ECDataTypes.INTERNAL_ATTACH_POINT)
				compUI.getOldPositionDisplacmentMap(moved);
		}
		return moved.isEmpty() ? null : moved;
		
	}

	/**
	 * 
	 * @param parentComp
	 * @param spaces
	 * @param singleInsertMode
	 * @return Map where the key is the moved component and the value is its displacement. Or null if nothing was modified
	 */
	public HashMap<ECDataUI, FPoint> removeSpace(ECDataUI parentComp, List<ECDataUI> spaces, boolean singleInsertMode){
		// Spaces are removed from the tracked component only; the connected side is brought in
		// line by the diff step. Null or empty input returns null, and comp must already be set.
		if(spaces==null || parentComp==null){
			return null;
		}
		
		if(spaces.isEmpty())
			return null;
		
		ECDataUI rootParent = comp.getRootParent();
		ECDataUI connectedRoot = null;
		
		if(connectedComp!=null)
			connectedRoot = connectedComp.getRootParent();
		
		List<ECDataUI> dependentsList = new ArrayList<ECDataUI>();
		rootParent.getDependentUIs(dependentsList);
		if(connectedRoot!=null)
			connectedRoot.getDependentUIs(dependentsList);

		for(ECDataUI c: dependentsList){
			c.updateOldPosition();
		}
		
		for(ECDataUI s : spaces){
			comp.removeChild(s);
		}
		
		comp.refreshIndex(0);
		comp.recalculate();
		// Outside single-insert mode the root moves down by 10 per removed space, the reverse of
		// an insert-before in addSpace. For example, 2 spaces take y=170 to y=190.
		if(!singleInsertMode){
			rootParent.setPosition(rootParent.position.x,  rootParent.position.y+spaces.size()*10, System.currentTimeMillis());
		}

		// The connected tree's old positions are recorded again before it is rebuilt. Then the
		// same diff, space creation and bundled handler calls as in addSpace follow.
		if(connectedComp!=null){
			ArrayList<ECDataUI> toDelete = new ArrayList<ECDataUI>();
			ArrayList<ECData> toAdd = new ArrayList<ECData>();
			List<ECDataUI> addSpace = new ArrayList<ECDataUI>();
			ArrayList<ECDataUI> toUpdate = new ArrayList<ECDataUI>();
			
			//updates the old positions of the connected tree
			connectedComp.updateOlsPositionTree();
			
			//create new spaces for the missing subindexes
			ECDataUIUtils.calculateDifBetweenConnectors(comp, connectedComp, toDelete, toAdd, toUpdate, addSpace);
			
			for(ECDataUI cDataUI: addSpace){
				ECDataUI addedSpace = handler.createNewUIOfType(103, false);
				addedSpace.setSubIndex(cDataUI.getSubIndex());
				connectedComp.addChild(addedSpace);
			}
			
			BundleContainer bc = ECableUtils.createNoURBundleContainer();
			
			handler.deleteDataAndChilds(toDelete, bc, null, null);
			handler.addData(toAdd, bc);
			handler.updateData(toUpdate, bc);
			
			connectedComp.refreshIndex(0);
			connectedComp.recalculate();
			
			// The connected root gets the same downward shift as the tracked root.
			if(!singleInsertMode){
				connectedRoot.setPosition(connectedRoot.position.x,  connectedRoot.position.y+spaces.size()*10, System.currentTimeMillis());
			}
			
			connectedRoot.recalculate();
			connectedRoot.revalidateAll();
		}
		
		rootParent.recalculate();
		rootParent.revalidateAll();
		
		
		HashMap<ECDataUI, FPoint> moved =  new HashMap<ECDataUI, FPoint>();
		
		if(connectedComp!=null){
			if(connectedRoot.getType()==ECDataTypes.BLACK_BOX){
				((ECCompBlackBox)connectedRoot).revalConnectors();
			}
			if(rootParent.getType()==ECDataTypes.BLACK_BOX){
				((ECCompBlackBox)rootParent).revalConnectors();
			}
			
		}
		
		for(ECDataUI compUI: dependentsList){
			if(compUI.getType()==ECDataTypes.CONTACT ||compUI.getType()==ECDataTypes.CONDUCTOR_ATTACH_POINT || compUI.getType()==ECDataTypes.INTERNAL_ATTACH_POINT)
				compUI.getOldPositionDisplacmentMap(moved);
		}

		return moved.isEmpty() ? null : moved;
		
	}
	

	/**
	 * Will fill the given lists with the spaces of the tracked conductors that have been kept, added and removed
	 * 
	 * @param kept Will be the list of spaces that have neither been added nor removed
	 * @param added Will be the list of spaces that have been added
	 * @param removed Will be the list of spaces that have been removed
	 */
	public void generateDiffArrays(List<ECDataUI> kept, List<ECDataUI> added, List<ECDataUI> removed){
		// Results are appended to the given lists without clearing them, first for the tracked
		// side and then for the connected side. Any null list makes the call do nothing.
		if(added==null || removed==null || kept==null) return;
		
		generateArrays(kept, added, removed, comp, initialSpaces);
		generateArrays(kept, added, removed, connectedComp, connectedInitialSpaces);

	}
	
	/**
	 * 
	 * @param kept
	 * @param added
	 * @param removed
	 * @param owner
	 * @param initialTracker
	 */
	private void generateArrays(List<ECDataUI> kept,List<ECDataUI> added, List<ECDataUI> removed, ECDataUI owner, Map<ECDataUI, Long> initialTracker){
		
		// A side that isn't tracked adds nothing.
		if(owner==null || initialTracker == null)
			return;
		
		List<ECDataUI> updatedParents = owner.getChildsOfType(ECDataTypes.SPACE);
		if(updatedParents==null)
			updatedParents = new ArrayList<ECDataUI>();
		
		// Snapshot and live spaces are compared by UID in both directions. A snapshot entry with a
		// live match is kept (the live object is reported); one without a match is removed (the
		// snapshot copy is reported). A live space missing from the snapshot is added. For
		// example, snapshot {A,B} against live {B,C} gives kept B, removed A, added C.
		boolean found = false;
		for(Map.Entry<ECDataUI, Long> s: initialTracker.entrySet()){
			found = false;
			for(ECDataUI n: updatedParents){
				if(s.getKey().getUID()==n.getUID()){
					kept.add(n);
					found = true;
					break;
				}
			}
			if(!found){//means its not there so its been removed
				removed.add(s.getKey());
			}
		}
		
		//add the added
		for(ECDataUI n: updatedParents){
			found = false;
			for(ECDataUI k: initialTracker.keySet()){
				if(k.getUID()==n.getUID()){
					found = true;
					break;
				}
			}
			if(!found){//means we didn't find it so its been added
				added.add(n);
			}
		}

	}
	
	/**
	 * Rebuilds the given list in place from copies of the dependents of both roots, plus their
	 * subtype-1 connections. setComp fills copyList this way, and getURAction fills a fresh list,
	 * giving the before/after pair.
	 */
	private void copyComponents(List<ECDataUI> copyList){
		if(copyList==null) return;
		List<ECDataUI> originals = new ArrayList<ECDataUI>();//list of original objects 
		
		copyList.clear();
		
		if(comp!=null)
			comp.getRootParent().getDependentUIs(originals);
		if(connectedComp!=null)
			connectedComp.getRootParent().getDependentUIs(originals);
		
		List<ECDataUI> connections = new ArrayList<ECDataUI>();
		for(ECDataUI c: originals){
			c.getConnectionOfSubType(ECDataTypes.SUB_TYPE_WIRE, connections);
		}
		
		originals.addAll(connections);
		

		for(ECDataUI d: originals){
			copyList.add(d.getCopy());
		}
	}
	
	
	/**
	 * Will retrieve the parent ID of the given space by looking into the tracker maps
	 * @param s
	 * @return -1 if it couldnt find it
	 */
	private long retrieveParentID(ECDataUI s){
		// The tracked side's snapshot is searched before the connected side's.
		if(s==null) return -1;
		
		long id =  getParentIDFromMap(s, initialSpaces);
		
		if(id==-1)
			id = getParentIDFromMap(s, connectedInitialSpaces);
		
		return id;

	}
	
	private long getParentIDFromMap(ECDataUI s, Map<ECDataUI, Long> tracker){
		if(s==null || tracker==null) return -1;
		
		// Matching is a linear scan by UID, not a map lookup by the object.
		for(Map.Entry<ECDataUI, Long> e: tracker.entrySet()){
			if(e.getKey().getUID()==s.getUID()){
				return e.getValue();
			}
		}
		
		return -1;//means we didn't find it
		
	}
	
	/**
	 * Will generate an undoredo action if needed. If nothing was added/removed/modified null will be returned
	 * @return
	 */
	public URAction getURAction(){
		
		List<ECDataUI> removed = new ArrayList<ECDataUI>();
		List<ECDataUI> added = new ArrayList<ECDataUI>();
		List<ECDataUI> updated = new ArrayList<ECDataUI>();

		// updated receives the kept spaces, so a session that keeps any space still yields an
		// action.
		generateDiffArrays(updated, added, removed);
		
		URAction uRAction = null;
		
		if(removed.isEmpty() && added.isEmpty() && updated.isEmpty())
			return uRAction;
		
		MultiAction mAction = null;
		
		if(!added.isEmpty()){
			// Added spaces are live children, so they report their current parent ID.
			HashMap<ECDataUI, Long> addHashMap = new HashMap<ECDataUI, Long>();
			for(ECDataUI s: added){
				if(s.getType()==ECDataTypes.SPACE)//it should be but lets not take the chance of it not
					addHashMap.put(s, s.getParentID());
			}
			AddOnlyUIAction addAction = new AddOnlyUIAction(addHashMap, handler);
			
			if(mAction==null)
				mAction = new MultiAction();
			
			mAction.addAction(addAction);
		}
		

		if(!removed.isEmpty()){
			HashMap<ECDataUI, Long> removeHashMap = new HashMap<ECDataUI, Long>();
			// Removed spaces take their parent ID from the snapshot via retrieveParentID, since
			// they are no longer in the tree.
			for(ECDataUI s: removed){
				if(s.getType()==ECDataTypes.SPACE)//it should be but lets not take the chance of it not
					removeHashMap.put(s, retrieveParentID(s));
			}
			
			RemoveOnlyUIAction removeAction = new RemoveOnlyUIAction(removeHashMap, handler);
			
			if(mAction==null)
				mAction = new MultiAction();
			
			mAction.addAction(removeAction);
		}
		
		// The last action is an UpdateUIAction from the snapshot in copyList to a fresh copy of
		// the current state. The snapshot is first copied into its own list, so a later setComp
		// that clears copyList cannot change it. If only kept spaces exist, mAction stays null and
		// null is returned.
		if(mAction!=null){
			ArrayList<ECDataUI> newDataList = new ArrayList<ECDataUI>();
			copyComponents(newDataList);
			List<ECDataUI> oldList = new ArrayList<ECDataUI>(copyList.size());
			oldList.addAll(copyList);			
			mAction.setLastAction(new UpdateUIAction(oldList, newDataList, handler));
		}
		
		uRAction = mAction;
		
		return uRAction;
	}
	
	/**
	 * Will search through the spaces of parentToCompare and retrieve those with the same subindexes as the ones in toMatch
	 * @param toMatch
	 * @param parent
	 * @param parentToCompare
	 * @return
	 */
	public List<ECDataUI> getConnectetConnectorSpacesToMatch(List<ECDataUI> toMatch, ECDataUI parent, ECDataUI parentToCompare){
		// Returns an empty list, never null. For each space in toMatch, the first space of
		// parentToCompare with the same sub-index is added, skipping duplicates. parent is only
		// null-checked.
		List<ECDataUI> matchingSpaces = new ArrayList<ECDataUI>();
		if(toMatch==null|| parent==null || parentToCompare==null) return matchingSpaces;
		
		List<ECDataUI> spacesToCompare = parentToCompare.getChildsOfType(ECDataTypes.SPACE);
		if(spacesToCompare!=null){
			for(ECDataUI s: toMatch){
				for(ECDataUI comparer: spacesToCompare){
					if( s.getSubIndex()== comparer.getSubIndex()){
						if(!matchingSpaces.contains(comparer))
							matchingSpaces.add(comparer);
						
						break;
					}
				}
			}
		}
		
		return matchingSpaces;
	}
	
	public ECDataUI getConnectedUi(){
		return connectedComp;
	}
	
	public ECDataUI getUi(){
		return comp;
	}
	
	/**
	 * Resets tracking without touching copyList; the next setData on a component takes fresh
	 * snapshots.
	 */
	public void clearData(){
		comp = null;
		connectedComp =null;
		handler = null;		
		initialSpaces.clear();
		connectedInitialSpaces.clear();
	}
	
}

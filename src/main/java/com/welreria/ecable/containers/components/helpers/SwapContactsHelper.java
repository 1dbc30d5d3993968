/*
 * Swaps the children of a component according to a map from old child data to new child data,
 * while keeping the rectilinear components wired to them. performSwap first records which
 * rectilinear components touch each child and detaches those on children that are swap keys. It
 * then deletes the UIs of keys that do not appear as values, adds UIs for values that are not
 * keys, and gives each value's UI the sub-index of the key it replaces. Last, it reattaches the
 * recorded rectilinear components to the new children. getChangesInConnectedConnector maps the
 * same swap onto a connected component's data by depth path.
 */
package com.welreria.ecable.containers.components.helpers;

import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.ECDataUIMotificationContainer;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.utils.ECDataUIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class will help to perform a swap of connectors
 */
public class SwapContactsHelper {
	
	private Map<ECDataUI, ECDataUI> generateChildIndexedMapFromParent(ECDataUI parent){
		Map<ECDataUI, ECDataUI> map = new LinkedHashMap<ECDataUI, ECDataUI>();
		if(parent==null) return null;
		
		List<ECDataUI> childs = parent.getChildList();
		if(childs!=null){
		}
		
		return map;
		
	}
	
	/**
	 * Will generate a map containing the objects ({@link ECData} objects NOT COPIES/CLONES) 
	 * in dest that correspond by depth path to the pairs of the swap map.
	 * This wont create the actual link between parents
	 * 
	 * Note: if there are any mappings that are null they will be ignored 
	 * 
	 * @param source
	 * @param dest
	 * @param swapMap
	 * @return will contain a map with the following key:value pairs: 
	 * key= object with the connection to be closed
	 * value = object that will now be connected to instead
	 */
	public Map<ECData, ECData> getChangesInConnectedConnector(ECData source, ECData dest, Map<ECData, ECData> swapMap){
		// Any null argument gives an empty map, never null.
		Map<ECData, ECData> changes = new HashMap<ECData, ECData>();
		if(source==null || dest==null || swapMap==null) return changes;
		Iterator it = swapMap.entrySet().iterator();
		ECData parent = null;
		ECData sourceToReplace = null;
		ECData destToReplace = null; 
		List<Integer> depthPath = new ArrayList<Integer>();
		if(dest==null) return changes;
		// For each pair, the key's and the value's depth paths are taken. When source has a parent
		// the last step is dropped, and each shortened path is resolved inside dest. For example,
		// a key path [2,5] becomes [2]. Pairs where either lookup finds nothing are skipped.
		while(it.hasNext()){
			parent = source.getParent();
			depthPath.clear();
			Map.Entry e = (Map.Entry) it.next();
			if(e.getKey()==null || e.getValue()==null) continue;
			((ECData) e.getKey()).getDepthPath(depthPath);
			if(parent!=null && depthPath.size()!=0)
				depthPath.remove(depthPath.size()-1);
			
			//find the object in the destData
			sourceToReplace = dest.getChildFromDepthPath(depthPath);
			depthPath.clear();
			((ECData) e.getValue()).getDepthPath(depthPath);
			if(parent!=null && depthPath.size()!=0)
				depthPath.remove(depthPath.size()-1);
			destToReplace = dest.getChildFromDepthPath(depthPath);
			
			if(sourceToReplace==null || destToReplace==null) continue;
			
			changes.put(sourceToReplace, destToReplace);
		}
		
		return changes;
	}
	
	/**
	 * Will swap the specified elements. To make this it will first disconnect all the appropriate connections using the given 
	 * connections in the given map then create or delete the necessary objects. Finally it will reconnect previous connections.
	 * 
	 * 
	 * @param source component whose childs will be swapped
	 * @param swapPairs pairs of connectors that will be swaped
	 * @param handler handler for doing all the calls
	 * @return a container with a list of UI's to remove and another list with UI's to add
	 */
	public ECDataUIMotificationContainer performSwap(ECDataUI source, Map<ECData, ECData> swapPairs, ECUIHandler handler){
		// Any null argument returns an empty container.
		ECDataUIMotificationContainer ret = new ECDataUIMotificationContainer();

		if(source==null || swapPairs==null || handler==null) return ret;
		
		// Sub-indexes are read before anything is deleted, so each value can take the position of
		// the key it replaces.
		Map<ECDataUI,Integer> childSubIndex = ECDataUIUtils.createChildSubindexMap(source);
		
		//connections between the childs of the source and rectilinear components
		Map<ECDataUI, List<ECCompRectilinear>> connectedObjsInSrc = createChildConnectionMap(source);

		
		//disconnect
		disconnectWithMap(connectedObjsInSrc, swapPairs, handler);
		
		//get diff
		BundleContainer bNR=new BundleContainer().createNewNoURContainer();

		// Keys and values are compared by UID. A key absent from the values loses its UI and the
		// dependents from getDependentUIsForDelete. A value absent from the keys gets a new UI if
		// it has none. For example, {A→B, B→A} removes and adds nothing and only swaps
		// sub-indexes, while {A→C} deletes A and adds C.
		List<ECData> toRemove = generateToRemoveList(swapPairs);
		List<ECData> toAdd = generateToAddList(swapPairs);

		//delete the one not needed
		ArrayList<ECDataUI> toDelete = new ArrayList<ECDataUI>();
		List<ECDataUI> newAddedUIs = new ArrayList<ECDataUI>();

		for(ECData t: toRemove){
			ECDataUI ui = handler.getUIManager().getUI(t);
			if(ui==null) 
				continue;
			
			ui.getDependentUIsForDelete(toDelete);
		}
		
		for(ECData ap: toAdd){
			ECDataUI ui = handler.getUIManager().getUI(ap);
			if(ui==null){
				ECDataUI newUI = handler.addData(ap, bNR);
				if(newUI!=null)
					newAddedUIs.add(newUI);
			}
		}
		

		//now we want to modify the swap uis
		List<ECDataUI> modUis = new ArrayList<ECDataUI>();

		
		Iterator e = swapPairs.entrySet().iterator();		
		ECDataUI keyUI = null;
		ECDataUI valueUI = null;
		ECDataUI valueCopy = null;
		Integer subIndex = null;
		
		// Each value's UI is copied, given the key's old sub-index and collected for updateData.
		// Pairs with a missing UI or sub-index are skipped.
		while(e.hasNext()){
			Map.Entry kv = (Map.Entry) e.next();
			
			keyUI = handler.getUIManager().getUI((ECData) kv.getKey()); 
			valueUI = handler.getUIManager().getUI(((ECData) kv.getValue()));
						
			if(keyUI==null || valueUI==null) continue;
			
			subIndex = childSubIndex.get(keyUI);
			
			if(subIndex==null) continue;
			
			valueCopy = valueUI.getCopy();
			valueCopy.setSubIndex(subIndex);
			
			modUis.add(valueCopy);
		}
		
		//delete all the deletees
		handler.deleteDataAndChilds(toDelete, bNR, null,null);		
		//update with the updates
		handler.updateData(modUis, bNR);
		
		//need to reconnect using new subindex
		connectWithMap(connectedObjsInSrc, swapPairs, handler);
		
		//add to the returned container
		ret.toRemove = ECDataUIUtils.copyUIList(toDelete);
		// Both returned lists go through copyUIList, so callers receive copies of the deleted UIs
		// and of the newly added UIs.
		ret.toAdd = ECDataUIUtils.copyUIList(newAddedUIs);

		return ret;
	}
	
	/**
	 * 
	 * Will connect the given uis in the given Map 
	 * <br>
	 * connections: each key is the parent and the value is the list of dataUI that should be attached to the parent
	 * 
	 * swapPairs: is the oldsub:newsub map
	 * 
	 * @param connections
	 * @param swapPairs
	 * @param handler
	 */
	private void connectWithMap(Map<ECDataUI, List<ECCompRectilinear>> connections, Map<ECData, ECData> swapPairs, ECUIHandler handler){
		if(connections==null || handler==null)
			return;
		
		Iterator mit = connections.entrySet().iterator();
		ECDataUI conductor = null;
		ECData conductorECD = null;
		List<ECCompRectilinear> connectedECRects = null;
		ECData conductorSwapRes = null;
		ECDataUI conductorUI = null;
		Map.Entry e = null;
		ECCompRectilinear rectUI = null;
		while(mit.hasNext() ){
			e = (Map.Entry) mit.next();
			
			// The child is fetched again by UID. If it no longer exists, its data is recovered
			// from the swap keys by matching the child's data UID.
			conductor = handler.getDataFromUID(((ECDataUI) e.getKey()).getUID());
			conductorECD = null;
			
			connectedECRects = (List<ECCompRectilinear>) e.getValue();
			
			if(conductor!=null)
				conductorECD = conductor.getData();
			
			if(conductorECD ==null){
				//find the swapped data by checking the UID
				Iterator sit = swapPairs.keySet().iterator();
				while(sit.hasNext()){
					ECData key = (ECData) sit.next(); 
					if(key.getUID()==((ECDataUI) e.getKey() ).getDataUID()){
						conductorECD = key;
						break;
					}		
				}

			}
			
			if(connectedECRects == null || conductorECD == null)
				continue;
			
			// The UI of the swap value becomes the new endpoint; children whose UI can't be found
			// are skipped.
			conductorSwapRes = swapPairs.get(conductorECD);

			conductorUI = handler.getUIManager().getUI(conductorSwapRes);
			
			if(conductorUI == null)
				continue;
			
			for(ECCompRectilinear r: connectedECRects){
				//we use the handler to make sure we get an updated clone
				rectUI = (ECCompRectilinear) handler.getDataFromUID(r.getUID());
				if(rectUI  == null)
					continue;
				
				// Both checks run, so a rectilinear with both ends on the old child is reattached
				// at both ends: true for the first end, false for the second.
				if(r.getConUID1() == ((ECDataUI) e.getKey()).getUID()){
					rectUI.attachToConductor(conductorUI, true);
				}
				
				if(r.getConUID2() == ((ECDataUI) e.getKey()).getUID()){
					rectUI.attachToConductor(conductorUI, false);
				}
				
				rectUI.revalidate();
				conductorUI.revalidate();

			}

		}
		
		
	}

	

	/**
	 * Only children whose current data is a swap key are detached. Each stored rectilinear is
	 * fetched again by UID, so disconnecData works on the handler's object rather than on the copy
	 * in the map.
	 */
	private void disconnectWithMap(Map<ECDataUI, List<ECCompRectilinear>> connections, Map<ECData, ECData> swapPairs, ECUIHandler handler){
		//disconnect all the objects in the map
		if(connections==null || handler==null)
			return;
		
		Iterator mit = connections.entrySet().iterator();
		ECDataUI conductor = null;
		List<ECCompRectilinear> connectedECRects = null;
		ECDataUI rectUI = null;

		while(mit.hasNext()){
			Map.Entry e = (Map.Entry) mit.next();
			conductor = handler.getDataFromUID(((ECDataUI) e.getKey()).getUID());

			connectedECRects = (List<ECCompRectilinear>) e.getValue();

			if(connectedECRects==null || conductor==null || swapPairs.get(conductor.getData())==null)
				continue;
			
			for(ECCompRectilinear r: connectedECRects){
				rectUI = handler.getDataFromUID(r.getUID());

				if(rectUI==null)
					continue;
				
				rectUI.disconnecData(conductor);
			}
		}
	}
	
	/**
	 * Create a map from each child of the source to the list of rectilinear components connected to it
	 * @param source
	 * @return
	 */
	private Map<ECDataUI, List<ECCompRectilinear>> createChildConnectionMap(ECDataUI source){
		Map<ECDataUI, List<ECCompRectilinear>> connectedObjsInSrc = new HashMap<ECDataUI, List<ECCompRectilinear>>();
		if(source==null) return connectedObjsInSrc;

		List<ECDataUI> srcChilds = source.getChildList();
		if(srcChilds==null) return connectedObjsInSrc;
		
		List<ECDataUI> srcChildConnections;
		List<ECCompRectilinear> conRectLit;
		// Children without rectilinear connections get no entry. The stored rectilinears are
		// copies from getCopy, so their getConUID1 and getConUID2 still show the connections from
		// before the swap, which connectWithMap depends on.
		for(ECDataUI c: srcChilds){
			srcChildConnections = c.getConnectedList();
			if(srcChildConnections==null) continue;
			for(ECDataUI con: srcChildConnections){
				if(con instanceof ECCompRectilinear){//we check every connection that is rectilinear
					conRectLit = connectedObjsInSrc.get(c);
					if(conRectLit==null){//we haven't added it yet so lets add it
						conRectLit = new ArrayList<ECCompRectilinear>();
						connectedObjsInSrc.put(c, conRectLit);
					}
					conRectLit.add((ECCompRectilinear) con.getCopy()); //we copy to keep data consistent
				}
			}
		}
		return connectedObjsInSrc;
	}
	
	/**
	 * Will return all the objects that will have to be added in the parent (a child of it)
	 * @return
	 */
	private List<ECData> generateToAddList(Map<ECData, ECData> swapMap){	
		List<ECData> toAdd = new ArrayList<ECData>();
		if(swapMap==null) return toAdd;
		List<ECData> keyList = new ArrayList<ECData>(swapMap.keySet());
		List<ECData> valueList = new ArrayList<ECData>(swapMap.values());
		
		// Null values and null keys are ignored. Each value is compared by UID against every key,
		// and values with no matching key are returned.
		for(ECData v: valueList){
			if(v==null) continue;
			boolean found = false;
			for(ECData k: keyList){
				if(k==null) continue;
				if(v.getUID()==k.getUID()){
					found = true;
					break;
				}
			}
			if(!found)
				toAdd.add(v);
		}
		return toAdd;
	}

	/**
	 * Will return all the objects that will have to be removed from the parent (a child of it)
	 * @return
	 */
	private List<ECData> generateToRemoveList(Map<ECData, ECData> swapMap){
		List<ECData> toRemove = new ArrayList<ECData>();
		if(swapMap==null) return toRemove;
		List<ECData> keyList = new ArrayList<ECData>(swapMap.keySet());
		List<ECData> valueList = new ArrayList<ECData>(swapMap.values());
		
		// The mirror of generateToAddList: keys with no value of the same UID are returned, and
		// nulls are ignored.
		for(ECData k: keyList){
			if(k==null) continue;
			boolean found = false;
			for(ECData v: valueList){
				if(v==null) continue;
				if(v.getUID()==k.getUID()){
					found = true;
					break;
				}
			}
			if(!found)
				toRemove.add(k);
		}
		return toRemove;
	}
	
}

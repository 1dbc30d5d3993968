/*
 * Static helpers that work on ECData trees. They diff two trees into an ordered change map, copy
 * and index parent/child structures, and match nodes across trees by ID, name, sub-index or index
 * path. They also resolve library and connector links and turn data into string maps or property
 * keys. getDifMap seeds a map and hands it to addDifToMap, which recurses through matched child
 * pairs; the other methods stand alone and consult only the ProjectManager singleton for open
 * libraries. Several methods change the objects they receive (names, sub-indices, build IDs,
 * overrides), so callers must expect those objects to be modified.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.DataAndQuantity;
import com.welreria.ecable.containers.DataUpdateContainer;
import com.welreria.ecable.containers.ECDataDifEntry;
import com.welreria.ecable.containers.GroupDataEntry;
import com.welreria.ecable.containers.LibRefEntry;
import com.welreria.ecable.containers.PropertyKey;
import com.welreria.ecable.containers.components.ECCompSpace;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.containers.data.ECDataEditorTemplate;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.containers.data.ECFileReference;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.filters.AbstractFilter;
import com.welreria.ecable.io.xdo.ECLibraryEntryXdo;
import com.sparescripts.utils.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Holds no fields; every method is static and works only on its arguments and, where stated, the
 * ProjectManager singleton.
 */
public class ECDataUtils {
	/**
	 * returns data dif that takes first data and compare to second one. 
	 * @param data1
	 * @param data2
	 * @return
	 */
	public static LinkedHashMap<ECData, ECDataDifEntry> getDifMap(ECData data1, ECData data2){
		// A null argument or a type mismatch yields null rather than an empty map, so callers can
		// tell "not comparable" apart from "compared".
		if(data1 == null || data2 == null)
			return null;
		if(data1.getType() != data2.getType())
			return null;

		// A LinkedHashMap keeps insertion order: the root pair comes first, then nodes in the
		// depth-first order in which addDifToMap visits them.
		LinkedHashMap<ECData, ECDataDifEntry> dif = new LinkedHashMap<ECData, ECDataDifEntry>();
		
		//fix subindex so data can be checked correctly
		data2.setSubIndex(data1.getSubIndex());
		// data2's root is changed in place here: it takes data1's sub-index and name before any
		// child comparison, so the caller's second tree is modified.
		data2.setName(data1.getName());

		
		// The root pair is always recorded with kind 3 pointing at data2, even when nothing below
		// it differs.
		ECDataDifEntry eDataDif = new ECDataDifEntry(3 , data2, null);
		dif.put(data1, eDataDif);
		addDifToMap(dif, data1, data2);

		return dif;
	}
	
	/**
	 * For each child of data1, looks for a data2 child of the same type whose UID equals the data1
	 * child's type build ID. A matched pair gets kind 3 and is recursed into, an unmatched data1
	 * child gets kind 2, and every data2 child left over gets kind 1 with data1 attached.
	 */
	private static void addDifToMap(HashMap<ECData, ECDataDifEntry> dif, ECData data1, ECData data2) {
		if(dif == null || data1 == null || data2 == null)
			return;
		
		ECDataDifEntry e = null;
		ECData obj = null;
		List<ECData> data1Childs = null, data2Childs = null;
		
		// The child lists are copied so that removing matched entries below never touches the
		// trees' own lists; a null child list is treated as empty, so two leaves add nothing.
		if(data1.getChildList() == null)
			data1Childs = new ArrayList<ECData>();
		else
			data1Childs = new ArrayList<ECData>(data1.getChildList());
		
		if(data2.getChildList() == null)
			data2Childs = new ArrayList<ECData>();
		else
			data2Childs = new ArrayList<ECData>(data2.getChildList());
		
		ECData dataFinal;
		for(ECData d1E:data1Childs) {
			dataFinal = null;			//final original data
			obj = null;					//final copy(could be the same as final original data) 
			for(ECData d2E:data2Childs) {
				if(d1E.getType() != d2E.getType())
					continue;
				// The first data2 child meeting both conditions wins because of the break, so a
				// second candidate with the same UID is never considered.
				if(d1E.getTypeBuildID() == d2E.getUID()) {
					//check if data2Child is type
					dataFinal = d2E.getFinalTypeData();
					// When d2E resolves to final type data, a copy of that data is compared
					// instead, and it takes d2E's sub-index. obj stays d2E so the right element
					// can be removed from the leftover list.
					if(dataFinal != null) {
						obj = d2E;
						dataFinal = dataFinal.getCopy();
						dataFinal.setSubIndex(obj.getSubIndex());
					}else
						obj = dataFinal = d2E;
					break;
				}
			}
			if(obj == null) {
				//entry does not exists in d2 must be removed
				e = new ECDataDifEntry(2 , null, null);
				dif.put(d1E, e);
			}else {
				e = new ECDataDifEntry(3 , dataFinal, null);
				//update uid to make it ready for build. buildID is not same
				dataFinal.setTypeBuildID(dataFinal.getUID());
				dif.put(d1E, e);
				// Recursing before moving on places each subtree's entries directly after its
				// parent entry in the ordered map.
				addDifToMap(dif, d1E, dataFinal);
				// obj is removed rather than dataFinal, because dataFinal may be a copy that was
				// never in data2Childs; only unmatched data2 children remain for the loop below.
				data2Childs.remove(obj);
			}
		}
		//go trough all that is added
		for(ECData d2E:data2Childs) {
			// Leftover children are stamped the same way as matched ones, build ID = own UID.
			d2E.setTypeBuildID(d2E.getUID());
			//check overrides
			for(ECData d1E:data1Childs) {
				// Every original child at the same sub-index is applied, not just the first. For
				// example, with data1 children at sub-indices 0 and 1 and a new data2 child at
				// sub-index 1, updateOverrides runs once, with the sub-index 1 child.
				if(d2E.getSubIndex() == d1E.getSubIndex()) 
					d2E.updateOverrides(d1E);
			}
			// Kind 1 entries store data1, the parent under which the node appears.
			e = new ECDataDifEntry(1 , null, data1);
			dif.put(d2E, e);	//here we are using d2Data so we are sure to keep the latest one
		}
	}
		
	/**
	 * get a list of data that have a differnt data handler than the one provide
	 * @param list
	 * @param rootDataHandler
	 * @param includeMultiUIComponents
	 * @return
	 */
	private static List<ECData> getDataDifferentDataHandler(List<ECData> list, ECDataHandler rootDataHandler, boolean includeMultiUIComponents) {
		// Returns null, not an empty list, both on null input and when every element shares the
		// handler.
		if(list == null || rootDataHandler == null)
			return null;
		
		List<ECData> difList = null;
		ECDataHandler rpdh = null;
		for(ECData aData: list) {
			rpdh = aData.getRootDataHandler();
			// Identity comparison; an element whose root handler is null also counts as different.
			if(rpdh != rootDataHandler) {
				if(difList == null)
					difList = new ArrayList<ECData>();
				difList.add(aData);
			}
		}
		return difList;
	}
	
	/**
	 * get a list of data that have a differnt data handler than the one provide
	 * @param list
	 * @param rootDataHandler
	 * @return
	 */
	public static List<ECData> getDataThatHasDifferentDataHandler(List<ECData> list, ECDataHandler rootDataHandler) {
		return getDataDifferentDataHandler(list, rootDataHandler, false);
	}
	
	public static List<ECData> getDataThatHasDifferentDataHandlerAndIncludeMultiUIComponents(List<ECData> list, ECDataHandler rootDataHandler) {
		return getDataDifferentDataHandler(list, rootDataHandler, true);
	}
	
	/**
	 * Get "official" dataComp from setting up structure between ECData and LibData.  
	 * @param data
	 * @return
	 */
	public static ECData getFinalDataFromLibraryStructure(ECData data) {
		// Resolution order: non-library data gives null. Final type data is returned if it is the
		// direct type data, or if its library entry UID differs from the empty string. Otherwise
		// the data is looked up in the library named by the data's library build UID.
		if(data == null)
			return null;
		if(data.isPartOfLibraryComp() == false)
			return null;
		
		ECData dataComp = data.getFinalTypeData(); 
		if(dataComp != null) {
			if(dataComp == data.getTypeData()) {
				return dataComp;
			} 
		
			if(dataComp.getLibEntryUID().equals("") == false) {
				return dataComp;
			}
		}
		
		// Null when no library with that UID is known to the ProjectManager.
		ECLibrary lDataHandler = ProjectManager.getInstance().getLibWithUID(data.getLibBuildUID());
		if(lDataHandler == null)
			return null;
		
		// The type build ID is used as the UID inside that library's data manager.
		return lDataHandler.getDataManger().getDataWithUID(data.getTypeBuildID());
	}
	
	/**
	 * Adds direct parent → children lists for every descendant of parentData into the caller's
	 * map. Existing lists are appended to, so calling twice for the same tree duplicates children.
	 */
	public static void generateChildParentMap(ECData parentData, HashMap<ECData, List<ECData>> map) {
		if(parentData == null || map == null)
			return;
	
		List<ECData> allChilds = new ArrayList<ECData>();
		// The full child list may contain parentData itself, which is why it is skipped below;
		// parentData can still appear as a key.
		parentData.getFullChildList(allChilds);
		
		for(ECData aData:allChilds) {
			//do not add parent in there
			if(aData == parentData)
				continue;
			
			ECData parent = aData.getParent();
			if(parent == null) {
				continue;
			}
			
			List<ECData> childs = map.get(parent);
			if(childs == null) {
				childs = new ArrayList<ECData>();
				childs.add(aData);
				map.put(parent, childs);
			} else {
				map.get(parent).add(aData);
			}			
		}
	}
	
	/**
	 * Builds new lists and replaces every key and every list element with its getCopy result. Two
	 * keys sharing one child each get their own getCopy call.
	 */
	public static HashMap<ECData, List<ECData>> copyChildParentMap(HashMap<ECData, List<ECData>> map){
		if(map == null)
			return null;
		
		HashMap<ECData, List<ECData>> copyMap = new HashMap<ECData, List<ECData>>(map.size());
		
		List<ECData> copyList = null;
		
		Entry<ECData, List<ECData>> e;
		Iterator<Entry<ECData, List<ECData>>> ei = map.entrySet().iterator();
		while(ei.hasNext()) {
			e = ei.next();
			ECData copyECData = e.getKey().getCopy(); 
			List<ECData> orList = e.getValue();
			copyList = new ArrayList<ECData>(orList.size());
			for(ECData aData : orList)
				copyList.add(aData.getCopy());
			copyMap.put(copyECData, copyList);
		}
		return copyMap;
	}
	
	/**
	 * Create a copy from the map. Both the key in the library map and the owner of libRef be copied
	 * @param libRefMap
	 * @param parentMap
	 * @return
	 */
	public static HashMap<ECData, ECLibraryEntryXdo> getCopyOfLibraryReferenceMapUsingParentChildMap(HashMap<ECData, ECLibraryEntryXdo> libRefMap, HashMap<ECData, List<ECData>> parentMap){
		// Matches nodes to library references by UID rather than identity, so parentMap keys from
		// another object set with equal UIDs still find their entries. Each lookup scans all
		// libRefMap keys, so the cost grows with both map sizes.
		if(libRefMap == null || parentMap == null)
			return null;
		
		HashMap<ECData, ECLibraryEntryXdo> copyMap = new HashMap<ECData, ECLibraryEntryXdo>(libRefMap.size());
		
		Entry<ECData, List<ECData>> e;
		Iterator<Entry<ECData, List<ECData>>> ei = parentMap.entrySet().iterator();
		
		Iterator<ECData> dataIter;
		ECData tDataItem;
		ECData data;
		List<ECData> childList;
		ECLibraryEntryXdo copy;
		
		while(ei.hasNext()) {
			e = ei.next();
			data = e.getKey();
			childList = e.getValue();
			
			//check data owners
			copy = null;
			dataIter = libRefMap.keySet().iterator();
			while(dataIter.hasNext()) {
				tDataItem = dataIter.next();
				if(data.getUID() != tDataItem.getUID())
					continue;
				
				copy = libRefMap.get(tDataItem);
				if(copy != null) {
					// The copy is stored under the parentMap key object, not under the libRefMap
					// key it was found with.
					copyMap.put(data, copy.getCopy());
				}
				// The scan stops at the first UID hit even if its value is null; copy then stays
				// null and the children are searched instead.
				break;
			}
			
			//check owner children
			if(copy == null && childList != null) {
				// Children are consulted only when the owner itself has no reference; each child
				// gets at most one entry, from its first UID hit.
				for(ECData aData: childList) {
					dataIter = libRefMap.keySet().iterator();
					while(dataIter.hasNext()) {
						tDataItem = dataIter.next();
						if(aData.getUID() != tDataItem.getUID())
							continue;
						ECLibraryEntryXdo childCopy = libRefMap.get(tDataItem);
						if(childCopy != null) {
							copyMap.put(aData, childCopy.getCopy());
						}
						break;
					}
				}
			}
		}
		return copyMap;
	}
	
	/**
	 * Flattens each listed node and all its descendants into one list, then copies each element.
	 * The result is a flat list of independent copies, not a rebuilt tree.
	 */
	public static List<ECData> getFullStractureCopyOfECData(List<ECData> list){
		if(list == null)
			return null;
		//get full copy of childs
		List<ECData> copyList = new ArrayList<ECData>();
		//get all datacomponents
		for(ECData data :list) {
			// copyList accumulates across iterations; the contains check below only prevents the
			// listed node itself from being added twice.
			data.getFullChildList(copyList);
			if(copyList.contains(data) == false)
				copyList.add(data);
		}

		List<ECData> fullCopyList = new ArrayList<ECData>(copyList.size());
		
		for(ECData aData:copyList)
			fullCopyList.add(aData.getCopy());
		
		return fullCopyList;
	}
	
	/**
	 * Returns the data objects of dataList whose root graphical parent is either
	 * the object itself or not contained in dataList.
	 * @param dataList
	 * @return
	 */
	public static List<ECData> getLastParentList(List<ECData> dataList){
		// Output keeps the input order. For example, with [A, B] where B's root graphical parent
		// is A and A's is A, the result is [A]; with [B] alone it is [B].
		if(dataList == null)
			return null;

		//get all original parents
		List<ECData> tarList = new ArrayList<ECData>();
		ECData rootParent;
		for(ECData val:dataList) {
			rootParent = val.getRootGraphicalParent();
			if(rootParent == val) {
				tarList.add(val);
			}else {
				if(dataList.contains(rootParent) == false)
					tarList.add(val);
			}
		}
		return tarList;
	}
	
	/**
	 * Get highes depth list of data objects
	 * @param objList
	 * @return
	 */
	public static List<ECData> getHigherParentList(Object[] objList){
		// Elements that are not ECData are dropped first. An element is kept when none of the
		// other selected elements lies on its parent path.
		if(objList == null)
			return null;

		//get all original parents
		List<ECData> tarList = new ArrayList<ECData>();
		//convert objectList into List
		List<ECData> dataList = new ArrayList<ECData>(objList.length);
		for(Object o: objList) {
			if(o instanceof ECData)
				dataList.add((ECData)o);
		}
		
		List<ECData> parentList = new ArrayList<ECData>();
		
		boolean foundParent;
		for(ECData val:dataList) {
			// The path list is reused for every element and cleared first, because getParentPath
			// appends.
			parentList.clear();
			val.getParentPath(parentList);
			// An element with no parents is top level and kept directly.
			if(parentList.isEmpty()) {
				tarList.add(val);
				continue;
			}
			
			foundParent = false;
			// For example, with A parent of B and B parent of C, the selection [B, C] drops C
			// because its path contains B, and keeps B.
			for(ECData t:dataList) {
				if(val != t) {
					if(parentList.contains(t)) {
						foundParent = true;
						break;
					}
				}
			}
			
			if(foundParent == false)
				tarList.add(val);
		}		
		return tarList;
	}

	/**
	 * returns a list of of ECData that are connected via UI to the current Data
	 * @param dataList
	 * @param ev2UIHMap
	 * @param ecdataHandler
	 * @return
	 */
	
	public static List<ECData> getConnectedConnectorData(List<ECData> dataList, HashMap<ECDataUI, Long> ev2UIHMap, ECUIHandler ecdataHandler) {
		// Handles only types 8 and 5. Type 8 can add entries to the returned list; type 5 only
		// writes to ev2UIHMap. The result is null when nothing was added.
		if(dataList == null || ecdataHandler == null)
			return null;
		
		ECData parentData;
		ECData obtainedData;
		List<ECData> BlockData= null;
		
		for(ECData dataObj: dataList) {
			if(dataObj == null)
				continue;
			//if object type is end then we need to check line in case there is a connected connector	
			switch(dataObj.getType()) {
			// The element must be a child of an ECDataConnector whose UI has a connected UI of
			// type 7. The element's index in its parent is then used to pick the child at the same
			// index in that UI's data.
			case ECDataTypes.CONTACT:
				parentData = dataObj.getParent();
				// instanceof is false for null, so an element without a parent is skipped too.
				if(parentData instanceof ECDataConnector == false)
					continue;

				ECDataUI ui = ecdataHandler.getUIManager().getUI(parentData);
				if(ui == null)
					continue;

				ECDataUI connectedUI = null;
				List<ECDataUI> uiList = ui.getConnectedList();
				if(uiList != null) {
					for(ECDataUI ui2:uiList) {
						if(ui2.getType() != ECDataTypes.CONNECTOR)
							continue;
						connectedUI = ui2;
						break;
					}
				}
				//check if a line is connected to it
				if(connectedUI == null)
					continue;
				
				if(parentData.getChildList() == null)
					continue;
				
				// For example, an element that is the third child (index 2) yields the connected
				// data's child at index 2; it is skipped if that data has fewer than three
				// children.
				int indexID = parentData.getChildList().indexOf(dataObj);
				ECData connectedData = connectedUI.getData();

				// -1 means the element is not in its parent's child list.
				if(indexID == -1 || indexID >= connectedData.getChildList().size())
					continue;
				
				obtainedData = connectedData.getChildList().get(indexID);
				if(BlockData == null)
					BlockData = new ArrayList<ECData>();

				BlockData.add(obtainedData);
			break;
			
			case ECDataTypes.CONDUCTOR_ATTACH_POINT:
				// continue inside the switch moves on to the next element of the outer loop.
				if(ev2UIHMap == null)
					continue;
				//handle the case that a coordinate line has been terminated into it
				//get the cooridnate line UI and then check a possible connected line that has a terminated source within it
				parentData = dataObj.getParent();
				if(parentData instanceof ECDataConnector == false)
					continue;
				
				ui = ecdataHandler.getUIManager().getUI(parentData);
				if(ui == null)
					continue;

				connectedUI = null;
				uiList = ui.getConnectedList();
				if(uiList != null) {
					for(ECDataUI ui2:uiList) {
						if(ui2.getType() != ECDataTypes.CONNECTOR)
							continue;
						connectedUI = ui2;
						break;
					}
				}

				if(connectedUI == null)
					continue;
				//if the connector has a line attached to the cooridnate line
				//define a space in the coordinate line to represent the source of the connected line
				ECCompSpace space = new ECCompSpace();
				space.setSubIndex(dataObj.getSubIndex());
				//lock the space in the local variableHandler so that it effects ui
				space.lockSpace(dataObj.getUID());
				ev2UIHMap.put(space, connectedUI.getUID());		
				break;

			}
		}
		return BlockData;
	}
	
	/**
	 * Creating a map of ECDataHandler = list of ECData for the datahandler.
	 * @param list
	 * @return
	 */
	public static Map<ECDataHandler, List<DataUpdateContainer>> createUpdateMap(List<ECData> list){
		// Elements without a root data handler are dropped. Order within each list follows the
		// input, but handler iteration order is that of a HashMap.
		if(list == null)
			return null;
		
		Map<ECDataHandler, List<DataUpdateContainer>> dhMap = new HashMap<ECDataHandler, List<DataUpdateContainer>>();
		
		ECDataHandler rootDataHandler;
		List<DataUpdateContainer> tmpList ;
		for(ECData data: list) {
			rootDataHandler = data.getRootDataHandler();
			if(rootDataHandler == null)
				continue;
			tmpList = dhMap.get(rootDataHandler);
			if(tmpList == null) {
				tmpList = new ArrayList<DataUpdateContainer>();
				dhMap.put(rootDataHandler, tmpList);
			}
			tmpList.add(new DataUpdateContainer(data, null));
		}
		return dhMap;
	}
	
	/**
	 * copy a List of ECData Objects. List is an actual new list 
	 * @param dataList
	 * @return
	 */
	public static List<ECData> copyList(List<ECData> dataList){
		// Both null and empty input return null, so callers never receive an empty list from here.
		if(dataList == null)
			return null;
		if(dataList.isEmpty())
			return null;
		List<ECData> list = new ArrayList<ECData>(dataList.size());
		for(ECData dataObj: dataList)
			list.add(dataObj.getCopy());
		return list;
	}
	
	/**
	 * find a ECData that matches the source Data inside the parentData Data
	 * @param sourceData
	 * @param parentData
	 * @return
	 */
	public static ECData performMatchDataToChildData(ECData sourceData, ECData parentData) {
		// Searches the children of the parent's final type data, or of the parent itself when
		// there is none. A match by ID or name in the first pass beats any sub-index match in the
		// second, even one that appears earlier in the list.
		if(sourceData == null || parentData == null)
			return null;
		
		// Using the final type data lets a copy of a copy still be matched against the type's real
		// children.
		ECData finalData = parentData.getFinalTypeData();
		if(finalData == null)
			finalData = parentData;
		
		List<ECData> childList = finalData.getChildList();
		if(childList == null)
			return null;

		//Check data equality. Just in case Copy of a copy. Then next step
		for(ECData data:childList) {
			if(performMatchDataToData(sourceData, data) == true)
				return data;
		}
				
		for(ECData data:childList) {
			if(sourceData.getType() != data.getType())
				continue;
			if(sourceData.getSubIndex() == data.getSubIndex()) {
				return data;
			}
		}
		return null;
	}
	
	/**
	 * check if data type is same and if id or name is same
	 * @param sourceData
	 * @param targetData
	 * @return
	 */
	public static boolean performMatchDataToData(ECData sourceData, ECData targetData) {
		// Types must be equal first; then either equal IDs or equal names, compared with equals,
		// counts as a match.
		if(sourceData == null || targetData == null)
			return false;
		
		if(sourceData.getType() == targetData.getType()) {
			if(targetData.getID().equals(sourceData.getID()))
				return true;
			if(targetData.getName().equals(sourceData.getName()))
				return true;
		}
		return false;
	}
	
	//index list match
	
	/**
	 * returns the ECData object that is at the same depth in matchRData as the data object
	 * @param data
	 * @param matchRData
	 * @return
	 */
	public static ECData performMatchDataToRootByDepth(ECData data, ECData matchRData) {
		if(data == null || matchRData == null)
			return null;
		//target can be anything we are getting it by depth. but it has to be the same ECData
		//get list
		ArrayList<Integer> depList = new ArrayList<Integer>();
		// The index path is taken from data's own tree and replayed from matchRData, so both trees
		// must share a shape for the result to correspond.
		data.getDepthIndexList(depList);
		return matchRData.getChildFromIndexList(depList);
	}
	
	/**
	 * returns a list of ECData that has the same datta structure as the data object
	 * @param data
	 * @param rList
	 * @return
	 */
	public static List<ECData> performMatchDataToDataStructure(ECData data, List<ECData> rList) {
		// Never returns null. The list is empty when data has matching disabled; otherwise it
		// holds every other element, compared by identity, that has matching enabled and an equal
		// data structure.
		List<ECData> mList = new ArrayList<ECData>();
		if(data == null || rList == null || data.matchingEnable() == false)
			return mList;
		
		for(ECData oData:rList) {
			if(oData == data)
				continue;
			if(oData.matchingEnable() == false)
				continue;
			if(data.isDataStructureEquals(oData) == false)
				continue;
			mList.add(oData);
		}
		return mList;
	}
	
	/**
	 * Counts ancestors above theChild, stopping before the first container or the top. For
	 * example, child → P (not a container) → C (a container) gives 1; a child whose parent is a
	 * container gives 0; null gives -1.
	 */
	public static int getDepthOfChild(ECData theChild) {
		if(theChild == null)
			return -1;
		
		ECData parent = theChild;
		int depth = 0;
		int stopCount = 0;
		//looking for parent so we do not stop unless there is a container component or null exists
		while(stopCount < 1000) {
			parent = parent.getParent();
			if(parent == null)
				break;
			if(parent.isContainer())
				break;
			depth++;
			stopCount++;
		}
		return depth;
	}
	
	public static List<PropertyKey> getPropertyKeys(List<DataAndQuantity> dataQuantity){
		if(dataQuantity == null)
			return null;
		
		// The map serves as a set: getUniqueKeys fills in the keys, and the Boolean values are
		// never read. Output order follows HashMap iteration and is not stable.
		HashMap<String, Boolean> pKeys = new HashMap<String, Boolean>();
		for(DataAndQuantity dQua:dataQuantity) {
			dQua.data.getUniqueKeys(pKeys);
		}

		Entry<String, Boolean> p;
		Iterator<Entry<String, Boolean>> iter = pKeys.entrySet().iterator();
		List<PropertyKey> keyList = new ArrayList<PropertyKey>(pKeys.size());

		String nameKey;
		
		while(iter.hasNext()) {
			p = iter.next();
			nameKey = p.getKey();
			
			boolean include = false;
			// The include flag of each PropertyKey comes from this comparison against four fixed
			// names.
			if("ID".equals(nameKey) || "Part Number".equals(nameKey) || "Description".equals(nameKey) || "Manufacturer".equals(nameKey))
				include = true;
			
			PropertyKey key = new PropertyKey(nameKey, include);
			keyList.add(key);
		}
		return keyList;
	}
	
	/**
	 * Collects the tree names of container ancestors only, from nearest to farthest, then reverses
	 * them. The data itself is never included. For example, data inside folder F inside folder R
	 * gives nList [F, R] and the result [R, F].
	 */
	public static String[] getFolderPath(ECData data) {
		if(data == null)
			return new String[0];
		List<String> nList = new ArrayList<String>();;
		ECData parent = data.getParent();
		while(parent != null) {
			if(parent.isContainer()) 
				nList.add(parent.getTreeName());
			parent = parent.getParent();
		}
		String[] names = new String[nList.size()];
		for(int i = 0; i < names.length; i++)
			names[i] = nList.remove(nList.size()-1);
		
		return names;
	}
	
	/**
	 * Uses the same include rule as getPropertyKeys, but keeps the input order and any duplicates.
	 */
	public static List<PropertyKey> getPropertyKeysFromKeys(List<String> dKeys){
		if(dKeys == null)
			return null;

		boolean include = false;
		List<PropertyKey> keyList = new ArrayList<PropertyKey>(dKeys.size());
		for(String nameKey:dKeys) {
			include = false;
			if("ID".equals(nameKey) || "Part Number".equals(nameKey) || "Description".equals(nameKey) || "Manufacturer".equals(nameKey))
				include = true;
			PropertyKey key = new PropertyKey(nameKey, include);
			keyList.add(key);
		}
		return keyList;
	}
	
	/**
	 * Never returns null; null input gives an empty list.
	 */
	public static List<Long> getDataUIDList(List<ECData> dataComppList){
		List<Long> uidList = new ArrayList<Long>();
		
		if(dataComppList == null)
			return uidList;
		
		for(ECData data: dataComppList) {
			uidList.add(data.getUID());
		}
		
		return uidList;
	}
	
	/**
	 * Search library for TYPE component with same name
	 * @param typeName
	 * @param filters
	 * @return
	 */
	public static LibRefEntry searchForTypeWithName(String typeName, List<AbstractFilter> filters){
		// Null or blank names return null; the trimmed name is compared case-sensitively with each
		// candidate's untrimmed name. The first open library with any match wins. Within one
		// library the key order of the entry map decides which match is found.
		if(typeName == null)
			return null;
		if(typeName.isBlank())
			return null;
		
		String compName;
		compName = typeName.trim();
		
		LibRefEntry entry;
		HashMap<ECData, ?> libraryMap;
		
		List<ECData> LData = new ArrayList<ECData>(100);
		for(ECLibrary libHandler:ProjectManager.getInstance().getOpenLibraries()) {
			libraryMap = libHandler.getLibraryEntryMap();
			// The list is reused per library and cleared first, so entries from a previous library
			// cannot match.
			LData.clear();
			LData.addAll(libraryMap.keySet()); //copy all dtat into a new list for filtering
			
			if(filters != null) {
				for(AbstractFilter filter: filters)
					filter.FilterData(LData);
			}

			for(ECData dataObj: LData) {
				if(dataObj.getName().equals(compName)) {
					entry = new LibRefEntry(libHandler.getUid(), dataObj.getUID());
					entry.setData(dataObj);
					return entry;
				}
			}
		}
		return null;
	}
	
	/**
	 * Searches UI manager connections if ECLine is connected to ECConnector. 
	 * @param data
	 * @return
	 */
	public static ECData searchForConnectedConnector(ECData data) {
		// Non-connector or null input returns null. Only the first connected UI that has any type
		// 7 connection counts, and only that UI's first such connection is used.
		if(data instanceof ECDataConnector == false)
			return null;

		List<ECDataUI> uiList = data.getConnectedUI();
		if(uiList == null)
			return null;

		List<ECDataUI> connectionList = null;
		for(ECDataUI ui:uiList) {
			connectionList = new ArrayList<ECDataUI>();
			ui.getConnectionOfType(ECDataTypes.CONNECTOR, connectionList);
			if(connectionList.size() > 0) {
				return connectionList.get(0).getData();
			}
		}
		return null;
	}
	
	/**
	 * Never returns null; only elements with a found connection get an entry.
	 */
	public static Map<ECData, ECData> createConnectedConnectorMap(List<ECData> dataList){
		Map<ECData, ECData> cMap = new HashMap<ECData, ECData>();
		
		ECData connectedData;	
		if(dataList == null)
			return cMap;

		for(ECData data: dataList) {
			connectedData = searchForConnectedConnector(data);
			if(connectedData != null)
				cMap.put(data, connectedData);
		}
		return cMap;
	}
	
	/**
	 * Creates a list where the root parent is added
	 * @param dataList
	 * @return
	 */
	public static List<ECData> getRootParents(List<ECData> dataList){
		List<ECData> pList = new ArrayList<ECData>();
		if(dataList == null)
			return pList;
		
		ECData rData;
		for(ECData data:dataList) {
			// Duplicates are removed with contains, so each root appears once, in the order first
			// reached.
			rData = data.getRootParent(false);
			if(pList.contains(rData) == false)
				pList.add(rData);
		}
		return pList;
	}
	
	/**
	 * Creates a list where the root graphical parent is added
	 * @param dataList
	 * @return
	 */
	public static List<ECData> getRootGraphicalParents(List<ECData> dataList){
		List<ECData> pList = new ArrayList<ECData>();
		if(dataList == null)
			return pList;
		
		ECData rData;
		// Same as getRootParents, but uses the graphical root.
		for(ECData data:dataList) {
			rData = data.getRootGraphicalParent();
			if(pList.contains(rData) == false)
				pList.add(rData);
		}
		return pList;
	}
	
	/**
	 * extract a list of template data UID (ECDataEditorTemplate)
	 * @param list
	 * @return
	 */
	public static List<String> extractTemplatesUIDs(List<ECData> list){
		List<String> tempList = new ArrayList<String>();
		if(list == null)
			return tempList;
		
		// Input order is preserved; elements of other classes are skipped.
		for(ECData data:list) {
			if(data instanceof ECDataEditorTemplate)
				tempList.add(((ECDataEditorTemplate)data).getTemplateUID());
		}
		return tempList;
	}
	
	/**
	 * extract a list of passive data UID (ECDataPassive)
	 * @param list
	 * @return
	 */
	public static List<String> extractPassiveUIDs(List<ECData> list){
		List<String> tempList = new ArrayList<String>();
		if(list == null)
			return tempList;
		
		// Input order is preserved; elements of other classes are skipped.
		for(ECData data:list) {
			if(data instanceof ECDataPassive)
				tempList.add(((ECDataPassive)data).getPassiveUID());
		}
		return tempList;
	}
	
	/**
	 * find object that is in the same place/position in l2ndCommonRoot as selectedData is from l1stCommonRoot. 
	 * @param l1stCommonRoot
	 * @param l2ndCommonRoot
	 * @param selectedData
	 * @return
	 */
	public static ECData matchDataInTree(ECData l1stCommonRoot, ECData l2ndCommonRoot, ECData selectedData) {
		if(l1stCommonRoot == null || l2ndCommonRoot == null || selectedData == null)
			return null;
		// l1stCommonRoot is used only for this identity check; the path below is computed from
		// selectedData alone.
		if(l1stCommonRoot == selectedData)
			return l2ndCommonRoot;
		
		ArrayList<Integer> path = new ArrayList<Integer>();
		selectedData.getDepthPath(path);
		
		return l2ndCommonRoot.getChildFromDepthPath(path);
	}  
	
	/**
	 * Never returns null. When two keys share a UID, the later entry in iteration order overwrites
	 * the earlier one.
	 */
	public static Map<Long, Long> convertToUIDMap(Map<ECData, ECData> compMap){
		Map<Long, Long> cMap = new HashMap<Long, Long>();
		
		if(compMap == null)
			return cMap;
		
		Map.Entry<ECData, ECData> entry = null;

		Iterator<Entry<ECData, ECData>> it = compMap.entrySet().iterator();
		
		while(it.hasNext()) {
			entry = it.next();
			cMap.put(entry.getKey().getUID(), entry.getValue().getUID());
		}
		return cMap;
	}
	
	/**
	 * extract data that is attached to the dataComp. filter can be applied
	 * @param data
	 * @param filters
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map<String, String> extractBundledDataToStringMap(ECData data, List<String> filters){
		// The temporary Bundle is used only to learn the key set. Each value is then read with
		// getDataWithKey rather than from the bundle. Null filters include every key, and null
		// values are left out.
		if(data == null)
			return null;
		Map<String, String> eMap = new LinkedHashMap<String, String>(); 
		
		Bundle tempBundle = new Bundle();
		data.bundleData(tempBundle, null);

		// The double cast through raw Set lets the bundle's keys be iterated as Strings; a
		// non-String key would fail in the loop.
		Set<String> keys = (Set<String>) (Set) tempBundle.keySet();
		
		for(String key:keys) {
			Object obj = null;
			if(filters != null) {
				if(filters.contains(key))
					obj = data.getDataWithKey(key);
			}else {
				obj = data.getDataWithKey(key);
			}
			if(obj != null) {
				eMap.put(key, obj.toString());
			}
		}
		return eMap;
	}
	
	/**
	 * extract data that is attached to the UI. filter can be applied
	 * @param data
	 * @param filters
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map<String, String> extractBundledUIToStringMap(ECDataUI data, List<String> filters){
		// Mirrors extractBundledDataToStringMap for an ECDataUI, keeping the bundle's key order.
		if(data == null)
			return null;
		Map<String, String> eMap = new LinkedHashMap<String, String>(); 
		
		Bundle tempBundle = new Bundle();
		data.bundleData(tempBundle, null);

		
		Set<String> keys = (Set<String>) (Set) tempBundle.keySet();
		
		for(String key:keys) {
			Object obj = null;
			if(filters != null) {
				if(filters.contains(key))
					obj = data.getDataWithKey(key);
			}else {
				obj = data.getDataWithKey(key);
			}
			if(obj != null) {
				eMap.put(key, obj.toString());
			}
		}
		return eMap;
	}
	
	/**
	 * The data itself is skipped by identity, so a list holding only data returns false; any other
	 * element with an equal ID returns true.
	 */
	public static boolean idOfCompExist(List<ECData> compList, ECData data) {
		if(compList == null || data == null)
			return false;
		
		String id = data.getID();
		
		for(ECData aData:compList) {
			if(aData == data)
				continue;
			if(aData.getID().equals(id)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * generate a list of parent - child data. 
	 * @param dataList
	 * @return
	 */
	public static Map<ECData, List<ECData>> generateParentMap(List<ECData> dataList){
		// Groups only the listed elements under their direct parent; elements without a parent are
		// dropped. Unlike generateChildParentMap, no descendants are added.
		Map<ECData, List<ECData>> pMap = new HashMap<ECData, List<ECData>>();
		if(dataList == null)
			return pMap;
		
		List<ECData> cList;
		ECData parent;
		for(ECData data:dataList) {
			parent = data.getParent();
			if(parent == null)
				continue;
			cList = pMap.get(parent);
			if(cList == null) {
				cList = new ArrayList<ECData>();
				pMap.put(parent, cList);
			}
			cList.add(data);
		}
		return pMap;
	}
	
	/**
	 * generate a list of root parent - child data. 
	 * @param dataList
	 * @return
	 */
	public static Map<ECData, List<ECData>> generateRootParentMap(List<ECData> dataList){
		// Same grouping as generateParentMap, but keyed by getRootParent(false).
		Map<ECData, List<ECData>> pMap = new HashMap<ECData, List<ECData>>();
		if(dataList == null)
			return pMap;
		
		List<ECData> cList;
		ECData rootParent ;
		for(ECData data:dataList) {
			rootParent = data.getRootParent(false);
			if(rootParent == null)
				continue;
			cList = pMap.get(rootParent);
			if(cList == null) {
				cList = new ArrayList<ECData>();
				pMap.put(rootParent, cList);
			}
			cList.add(data);
		}
		return pMap;
	}
	
	/**
	 * Finds the root by UID, follows the stored recovery path, and accepts the node only if its
	 * type equals the stored data type; any failed step returns null.
	 */
	public static ECData recoverData(GroupDataEntry gDataEntry, ECDataHandler dataHandler) {
		if(gDataEntry == null || dataHandler == null)
			return null;
		
		ECData rootData, sData;
		rootData = dataHandler.getDataManger().getDataWithUID(gDataEntry.getRootUID());
		if(rootData != null) {
			//got to the right one. but structure changed now
			//pick the right child
			int[]path = gDataEntry.getRecoveryPath();
			if(path != null) {
				// The int array is boxed into a List because getChildFromDepthPath takes a list.
				List<Integer>pathList = new ArrayList<Integer>();
				for(int i = 0; i < path.length; i++)
					pathList.add(path[i]);
				sData = rootData.getChildFromDepthPath(pathList);
				if(sData != null) {
					if(sData.getType() == gDataEntry.getDataType()) {
						return sData;
					}
				}
			}
		}
		return null;
	}
	
	public static boolean checkIfAttachmentReferenceExists(ECDataHandler dataHandler, String fileName) {
		if(dataHandler == null || fileName == null)
			return false;
		
		// Only entries that are ECFileReference and internal files count; the name must match
		// exactly.
		List<ECData> list = dataHandler.getDataManger().getDataWithType(10003);
		for(ECData aData:list) {
			if(aData instanceof ECFileReference) {
				if(((ECFileReference)aData).isInternalFile() == true) {
					if(((ECFileReference)aData).getName().equals(fileName))
						return true;
				}
			}
		}
		return false;
	}
	
	
	
	/**
	 * Sets the name of every non-library ECData in objs, and of its children, to its ID.
	 * @param objs
	 */
	public static void helperFunctionToSetIDToName(Object[] objs) {
		if(objs == null)
			return;
		// Non-ECData entries are ignored.
		for(Object obj:objs) {
			if(obj instanceof ECData) {
				helperFuncitonIDName((ECData)obj);
			}
		}
	}
	
	private static void helperFuncitonIDName(ECData obj) {
		if(obj == null)
			return;
		// Returning here also skips the children, so non-library nodes beneath library data keep
		// their names.
		if(obj.isLibraryData())
			return;
		
		obj.setName(obj.getID());
		List<ECData> childList = obj.getChildList();
		if(childList != null)
			for(ECData child:childList) {
				helperFuncitonIDName(child);
			}
	}


	
}

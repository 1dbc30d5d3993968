/*
 * Holds copies of UI elements for a copy and paste operation, sorting each copy by whether it
 * carries data. Copies with data go into dataMap, keyed to their data UID. The rest go into
 * parentMap, keyed to their parent UI UID. The array constructors fill both maps and compute the
 * bounding rectangle, and getDX and getDY compare that rectangle with a target position. Before
 * pasting, callers remap UIDs through performRereferencing, updateReference or rerefDataWithMap,
 * which rewrite both the copies' internal references and the values stored in the maps, and can
 * disconnect copies the target handler refuses.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.utils.ECUIBuilder;
import com.shared.components.grid.GridCalculator;
import com.sparescripts.containers.FPoint;
import com.sparescripts.utils.BasicDataUtils;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ECUICopyContainer 
{
	/**
	 * Values for the container type field; setContainerType accepts any int, and these are the two
	 * named ones.
	 */
	public static int TYPE_NORMAL 		= 0;
	public static int TYPE_PASTE 		= 1;
	
	
	 /**
	 * Maps which contain Descriptors data <---> data UI Connection.
	 */
	protected HashMap<ECDataUI, Long>	internalMap		= new HashMap<ECDataUI, Long>(); 
	protected HashMap<ECDataUI, Long>	parentMap		= new HashMap<ECDataUI, Long>(); // UIs without data, mapped to the parent UI UID (-1 if none)
	protected HashMap<ECDataUI, Long>	dataMap			= new HashMap<ECDataUI, Long>(); // UIs with data, mapped to the data UID
	
	protected String handlerUID			= "";
	protected String dataHandlerUID		= "";
	protected String instanceUID		= "";
	
	protected FPoint position			= null;
	
	/**
	 * Minimum rectangle around the copied UIs, computed in parseData; while it is null, getDX and
	 * getDY return zero.
	 */
	protected Rectangle dataRect		= null;
	protected boolean createNewIfExist	= false;	
	/**
	 * Starts true and is cleared as soon as one copied UI carries real data.
	 */
	private boolean flag_container_only_ui = true;
	
	protected GridCalculator gridCalc	= null;
	
	private int	type					= TYPE_NORMAL;
	
		
	/**
	 * Creates an empty container; getCopy uses it and then fills the maps itself.
	 */
	public ECUICopyContainer(String containerUID, String dataHandlerUID, String instanceUID)
	{
		this.handlerUID 	= containerUID;
		this.dataHandlerUID	= dataHandlerUID;
		this.instanceUID	= instanceUID;
	}
	
	public ECUICopyContainer(Object[] data, ECUIHandler fromHandler)
	{
		handlerUID 			= fromHandler.getUid();
		dataHandlerUID		= fromHandler.getDataHandlerUID();
		instanceUID			= fromHandler.getDataHandlerInstanceUID();
		
		parseData(data, false);
	}
	
	public ECUICopyContainer(Object[] data, ECUIHandler fromHandler, boolean disconnectExternalConnections)
	{
		handlerUID 			= fromHandler.getUid();
		dataHandlerUID		= fromHandler.getDataHandlerUID();
		instanceUID			= fromHandler.getDataHandlerInstanceUID();
		
		parseData(data, disconnectExternalConnections);
	}
	
	/**
	 * Each ECDataUI in the array is copied once, and the copy, not the original, becomes the map
	 * key, while data and parent are read from the original; entries that are not UIs are ignored.
	 * The rectangle is computed only after all copies exist. Connection stripping runs last
	 * because it needs both maps complete to know which UIDs lie inside the container.
	 */
	private void parseData(Object[] data, boolean stripExternalDataConnection)
	{
		if(data == null) return;
		
		ArrayList<ECDataUI> uis = new ArrayList<ECDataUI>();
		ArrayList<ECDataUI> copyUis = new ArrayList<ECDataUI>();
		
		for(int i=0; i<data.length; i++)
		{
			if(data[i] instanceof ECDataUI)
			{
				ECDataUI ui 	= ((ECDataUI)data[i]);
				ECData raw		= ui.getData();
				ECDataUI cui	= ui.getCopy();
				
				// Compared by identity with the shared emptyData instance, so a UI holding that
				// placeholder counts as having no data.
				if(raw != null && raw != (Object)ECDataUI.emptyData)
				{
					dataMap.put(cui, raw.getUID());
					flag_container_only_ui = false;
				}
				else
				{
					ECDataUI parent = ui.getParent();
					if(parent == null)
					{
						parentMap.put(cui, -1L);
					}
					else
					{
						parentMap.put(cui, parent.getUID());
					}
				}
				
				if(cui.getType() != ECDataTypes.INTERNAL_ATTACH_POINT)// Type 506 is left out of the bounding rectangle.
					uis.add(cui);
				copyUis.add(cui);
			}
		}
		
		// Built only from uis, so copies of type 506 still land in the maps but do not widen the
		// rectangle.
		dataRect = BasicDataUtils.getMinimumRectangle(uis);
		
		if(stripExternalDataConnection)
		{
			for(ECDataUI ui : copyUis)
			{
				ArrayList<Long> connnectedIDs = ui.getConnectedIds();
				if(connnectedIDs != null)
				{
					// The loop runs over a snapshot, since disconnectIdWithId may change the list
					// returned by getConnectedIds.
					ArrayList<Long> idsCopy = new ArrayList<Long>(connnectedIDs);
					for(Long cid : idsCopy)
					{
						// Disconnect ids that point outside of the container
						if(!containsUIWithUID(cid, parentMap) && !containsUIWithUID(cid, dataMap))
						{
							ui.disconnectIdWithId(cid);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Linear scan that compares against the keys' own UIDs, not the map values.
	 */
	private boolean containsUIWithUID(long uid, Map<ECDataUI, Long> checkMap)
	{
		if(checkMap == null) return false;
		for(ECDataUI ui : checkMap.keySet())
		{
			if(ui.getUID() == uid) return true;
		}
		return false;
	}
	
	public HashMap<ECDataUI, Long> getInternalMap()
	{
		return internalMap;
	}
	public HashMap<ECDataUI, Long> getParentMap()
	{
		return parentMap;
	}
	public HashMap<ECDataUI, Long> getDataMap()
	{
		return dataMap;
	}
	
	public boolean containsOnlyUIElements()
	{
		return flag_container_only_ui;
	}
	
	/**
	 * Data copies keep their data UID, while every UI-only copy is set to -1, dropping its parent
	 * link; a key present in both maps ends as -1 because parent entries are put last.
	 */
	public HashMap<ECDataUI, Long> createMapVersion1()
	{
		HashMap<ECDataUI, Long> map = new HashMap<ECDataUI, Long>(dataMap.size() + parentMap.size());
		
		map.putAll(dataMap);
		
		for(Map.Entry<ECDataUI, Long> pair : parentMap.entrySet())
		{
			map.put(pair.getKey(), -1L);
		}
		return map;
	}
	
	/**
	 * Appends data copies first, then UI-only copies; internalMap is not included.
	 */
	public void addAllData(List<ECDataUI> list)
	{
		if(list == null) return;
		
		list.addAll(this.dataMap.keySet());
		list.addAll(this.parentMap.keySet());
	}
	
	
	public void setPosition(FPoint position)
	{
		this.position = position;
	}
	
	public FPoint getPosition()
	{
		return position;
	}
	
	/**
	 * Offset from the top-left of the copied rectangle to the paste position, passed through the
	 * grid calculator when one is set. Example: position.x 100 and dataRect.x 40 give dx 60 before
	 * that transform.
	 */
	public float getDX()
	{
		float dx = 0;
		
		if(dataRect == null || position == null) return dx;
			
		dx = position.x - dataRect.x;
		
		if(gridCalc != null) dx = gridCalc.transformX(dx);
		
		return dx;
	}
	
	
	public float getDY()
	{
		float dy = 0;
		
		if(dataRect == null || position == null) return dy;
			
		dy = position.y - dataRect.y;
		
		if(gridCalc != null) dy = gridCalc.transformY(dy);
		
		return dy;
	}
	
	
	public void setCreateNewUIsIfExist(boolean option)
	{
		this.createNewIfExist = option;
	}
	
	public boolean getCreateNewUIsIfExist()
	{
		return createNewIfExist;
	}
	
	
	public String getDataHandlerUID()
	{
		return dataHandlerUID;
	}
	
	public String getUIHandlerUID()
	{
		return handlerUID;
	}
	
	public String getDataHandlerInstanceUID()
	{
		return instanceUID;
	}
	
	public Rectangle getDataRect()
	{
		return dataRect;
	}
	
	
	public void setContainerType(int type)
	{
		this.type = type;
	}
	
	public int getContainerType()
	{
		return type;
	}
	
	
	/**
	 * Updates all Data UID and its an Data UI to UID related correspondance to it,
	 * this function can be used to create a completely new component from a copy preserving connections.
	 * */
	public void performRereferencing(ECUIHandler toHandler)
	{
		if(toHandler == null) return;
		
		// Adopts the target handler's ids, while instanceUID is kept.
		handlerUID 			= toHandler.getUid();
		dataHandlerUID		= toHandler.getDataHandlerUID();
		
		ECUIBuilder builder = toHandler.getUIManager().getBuilder();
		
		List<ECDataUI> allData = new ArrayList<ECDataUI>();
		addAllData(allData);
		
		Map<Long, Long> map = new HashMap<Long, Long>();
		
		// Every copied UI draws a fresh UID from the target builder. The old-to-new pairs are all
		// collected before any UI is rewritten, so links between copies resolve against the
		// complete table.
		for(ECDataUI ui : allData)
		{
			long uid = builder.getNewUid();
			map.put(ui.getUID(), uid);
		}
		
		for(ECDataUI ui : allData)
		{
			ui.rereferneceUI(map);
		}
		
		// Parent values must follow the renamed UIs; dataMap values are data UIDs and are left
		// alone here.
		rerefMap(parentMap, map);
	}
	
	/**
	 * For each entry, the first mapping whose key equals the entry's value replaces it, and values
	 * with no match, such as -1 for no parent, stay as they are. Example: value 7 with refMap {7 →
	 * 42} becomes 42.
	 */
	private void rerefMap(Map<ECDataUI, Long> map, Map<Long, Long> refMap)
	{
		if(map == null || refMap == null) return;
		
		for(Map.Entry<ECDataUI, Long> pair : map.entrySet())
		{
			for(Map.Entry<Long, Long> refPair : refMap.entrySet())
			{
//				Se nei dati della mappa è presente un UID da cambiare allora va cambiato.
				if(pair.getValue().longValue() == refPair.getKey().longValue())
				{
					pair.setValue(refPair.getValue());
					break;
				}
			}
		}
	}
	
	
	/**
	 * Rewrites data UIDs inside every copy, then remaps the dataMap values with the same table.
	 */
	public void rerefDataWithMap(Map<Long, Long> refMap)
	{
		if(refMap == null) return;
		
		
		for(ECDataUI ui : parentMap.keySet())
		{
			ui.rereferenceDataUID(refMap);
		}
		
		for(ECDataUI ui : dataMap.keySet())
		{
			ui.rereferenceDataUID(refMap);
		}
		
		for(ECDataUI ui : internalMap.keySet())
		{
			ui.rereferenceDataUID(refMap);
		}
		
		
		// alreadyAdded stops chained remaps: with {5 → 9, 9 → 12}, an entry moved from 5 to 9 is
		// not moved on to 12, whichever pair comes first. Replacing the value of an existing key
		// with put is not a structural change, so the iterator stays valid.
		List<ECDataUI> alreadyAdded = new ArrayList<ECDataUI>();
		Iterator<Map.Entry<ECDataUI, Long>> mapIterator;
		Map.Entry<ECDataUI, Long> couple;
		for(Map.Entry<Long, Long> refCouple : refMap.entrySet())
		{
			mapIterator = dataMap.entrySet().iterator();
			
			while(mapIterator.hasNext())
			{
				couple = mapIterator.next();
//				Data already updated, skip.
				if(alreadyAdded.contains(couple.getKey())) continue;
			
				if(couple.getValue().longValue() == refCouple.getKey().longValue())
				{
					ECDataUI dataC = couple.getKey();
					dataMap.put(dataC, refCouple.getValue());
					
					alreadyAdded.add(dataC);
				}
			}
		}
		
	}
	
	
	/**
	 * Distinct data UIDs of the data copies, in map iteration order; several copies can share one
	 * data UID, and it is listed once.
	 */
	public List<Long> extractAllDataUIDs()
	{
		List<Long> list = new ArrayList<Long>();
		
		Iterator<Long> iterator = dataMap.values().iterator();
		
		while(iterator.hasNext())
		{
			Long uid = iterator.next();
			if(uid == null) continue;
			
			boolean contains = false;
			for(Long iuid : list)
			{
				if(iuid.longValue() == uid.longValue())
				{
					contains = true;
					break;
				}
			}
			
			if(!contains)
			{
				list.add(uid);
			}
		}
		
		return list;
	}
	
	
	/**
	 * Generates new UIs unique ids
	 * */
	public void giveNewUiUids(ECUIBuilder uiBuilder)
	{
		// Collects the distinct UI UIDs from all three maps and draws one new UID per old one from
		// the builder; despite its name, the table is keyed old to new.
		if(uiBuilder == null) return;
		
		List<Long> uid_list = new ArrayList<Long>(100);
		
		getUniqueUUIDList(internalMap, uid_list);
		getUniqueUUIDList(parentMap, uid_list);
		getUniqueUUIDList(dataMap, uid_list);
		
		
		Map<Long, Long> newId_oldId_map = new HashMap<Long, Long>(uid_list.size());
		for(Long oldId : uid_list)
		{
			newId_oldId_map.put(oldId, uiBuilder.getNewUid());
		}
		
		rereferenceUIWithMap(newId_oldId_map);
	}
	
	private void rereferenceUIWithMap(Map<Long, Long> reref_map)
	{
		if(reref_map == null) return;
	}
	
	/**
	 * Appends each key's UID to outList unless it is already present, so calls on several maps
	 * build one list without duplicates.
	 */
	private void getUniqueUUIDList(Map<ECDataUI, Long> map, List<Long> outList)
	{
		if(map == null || outList == null) return;
		
		Iterator<ECDataUI> iterator = map.keySet().iterator();
		
		while(iterator.hasNext())
		{
			ECDataUI data = iterator.next();
			
			boolean contains = false;
			
			for(Long pa : outList)
			{
				if(data.getUID() == pa)
				{
					contains = true;
					break;
				}
			}
			
			if(!contains)
			{
				outList.add(data.getUID());
			}
		}
	}
	
	
	
	/**
	 * Debug dump to standard output of each copy's parent UID and connected ids, map by map.
	 */
	public void printContainerConnectionsUUIDs()
	{
		System.out.println("Copy Container connections " + "(" + this.hashCode() + ")");
		
		System.out.println("-Parent map");
		printConnectionsIDs(parentMap);
		System.out.println("-Data map");
		printConnectionsIDs(dataMap);
		System.out.println("-Internal map");
		printConnectionsIDs(internalMap);
	}
	
	
	public void printContainer()
	{
		System.out.println("Copy Container " + "(" + this.hashCode() + ")");
		
		System.out.println("-Parent map");
		this.printMap(parentMap);
		System.out.println("-Data map");
		this.printMap(dataMap);
		System.out.println("-Internal map");
		this.printMap(internalMap);
	}
	
	private void printConnectionsIDs(Map<ECDataUI, Long> map)
	{
		if(map == null) return;
		
		Iterator<Map.Entry<ECDataUI, Long>> mapIterator = map.entrySet().iterator();
		Map.Entry<ECDataUI, Long> mapCouple = null;
		while(mapIterator.hasNext())
		{	
			mapCouple = mapIterator.next();
			System.out.println("--data: " + mapCouple.getKey() + " class: " + mapCouple.getKey().getClass() + " parentUID: " + mapCouple.getKey().getParentID() + " " + mapCouple.getKey().getConnectedIds());
		}
	}
	
	
	
	private void printMap(Map<ECDataUI, Long> map)
	{
		if(map == null) return;
		
		Iterator<Map.Entry<ECDataUI, Long>> mapIterator = map.entrySet().iterator();
		Map.Entry<ECDataUI, Long> mapCouple = null;
		
		while(mapIterator.hasNext())
		{	
			mapCouple = mapIterator.next();
			
			System.out.println("--Data: " + mapCouple.getKey() + " Val: " + mapCouple.getValue() + " class: " + mapCouple.getKey().getClass());
			
		}
	}
	
	
	/**
	 * Copies each key with getCopy and keeps its value, so the new container holds its own UI
	 * objects.
	 */
	private void copyMap(Map<ECDataUI, Long> source, Map<ECDataUI, Long> out)
	{
		if(source == null || out == null) return;
		
		Iterator<Map.Entry<ECDataUI, Long>> mapIterator = source.entrySet().iterator();
		Map.Entry<ECDataUI, Long> mapCouple = null;
		
		while(mapIterator.hasNext())
		{	
			mapCouple = mapIterator.next();
			out.put(mapCouple.getKey().getCopy(), mapCouple.getValue());
		}
	}
	
	
	/**
	 * Position and rectangle are duplicated, while the grid calculator is shared by both
	 * containers.
	 */
	public ECUICopyContainer getCopy()
	{
		ECUICopyContainer out = new ECUICopyContainer(this.handlerUID, this.dataHandlerUID, this.instanceUID);
		
		
		this.copyMap(parentMap, out.parentMap);
		this.copyMap(dataMap, out.dataMap);
		this.copyMap(internalMap, out.internalMap);
		
		out.createNewIfExist = createNewIfExist;
		out.flag_container_only_ui = flag_container_only_ui;
		out.type = type;
		
		if(position != null) out.setPosition(position.getCopy());
		
		if(dataRect != null) out.dataRect = new Rectangle(dataRect);
		
		out.gridCalc = gridCalc;
		
		return out;
	}
	
	
	public void setGridCalculator(GridCalculator gridCalc)
	{
		this.gridCalc = gridCalc;
	}
	
	

	/**
	 * Points the clipboard copies at an existing live UI. The clip UI's UID maps to the live one,
	 * and internal children are paired by list position only when both lists have the same length;
	 * otherwise only the primary UID is remapped. The same table then rewrites UI references, data
	 * UIDs and parent values.
	 */
	public void updateReference(ECDataUI liveUi, ECDataUI clipUI)
	{
		if(liveUi == null || clipUI == null) return;
		 
		Map<Long, Long> map = new HashMap<Long, Long>();
		
//		Primary uid
		map.put(clipUI.getUID(), liveUi.getUID());
		
		List<ECDataUI> listClip = new ArrayList<ECDataUI>();
		List<ECDataUI> listUI = new ArrayList<ECDataUI>();
		
		clipUI.getInternalChilds(listClip);
		liveUi.getInternalChilds(listUI);
		
		if(listClip.size() == listUI.size())
		{
			for(int i=0; i<listClip.size(); i++)
			{
				map.put(listClip.get(i).getUID(), listUI.get(i).getUID());
			}
		}
		
		List<ECDataUI> allData = new ArrayList<ECDataUI>();
		this.addAllData(allData);
		
		for(ECDataUI data : allData)
		{
			data.rereferneceUI(map);
		}
		
		rerefDataWithMap(map);
		rerefMap(parentMap, map);
	}
	
	
	/**
	 * Collects the keys that the target's UI manager says it cannot build.
	 */
	private void retriveCannotBeAddedDataFromMap(HashMap<ECDataUI, Long> map, ECUIHandler uih, List<ECDataUI> toRemoveList)
	{
		if(map == null || uih == null || toRemoveList == null) return;
		
		for(ECDataUI ui : map.keySet())
		{
			if(!uih.getUIManager().canBuildCopy(ui))
			{
				toRemoveList.add(ui);
			}
		}
	}
	
	/**
	 * Adds every entry whose value matches the UID of a UI already listed. Matches are gathered
	 * separately and appended afterwards, so one call reaches only direct children.
	 */
	private void updateCannotBeAddedListWithDependencies(HashMap<ECDataUI, Long> map, List<ECDataUI> toRemoveList)
	{
		if(map == null || toRemoveList == null) return;
		
		Iterator<Map.Entry<ECDataUI, Long>> iterator = map.entrySet().iterator();
		
		List<ECDataUI> toAddList = new ArrayList<ECDataUI>();
		Map.Entry<ECDataUI, Long> pair = null;
		
		while(iterator.hasNext())
		{
			pair = iterator.next();
			
			for(ECDataUI ui : toRemoveList)
			{
				if(pair.getValue() == ui.getUID())
				{
					toAddList.add(pair.getKey());
					break;
				}
			}
		}
		
		toRemoveList.addAll(toAddList);
	}
	
	
	/**
	 * Calls disconnecData for every pair of map key and listed UI; the map entries themselves
	 * remain.
	 */
	private void removeReferencesFromMap(HashMap<ECDataUI, Long> map, List<ECDataUI> toRemoveList)
	{
		if(map == null || toRemoveList == null) return;
		
		for(ECDataUI ui1 : map.keySet())
		{
			for(ECDataUI ui2 : toRemoveList)
			{
				ui1.disconnecData(ui2);
			}
		}
	}
	
	
	
	/**
	 * The order matters: refused copies are first gathered from all maps, then widened with their
	 * children, and only then are references to them disconnected.
	 */
	public void  removeComponentAlreadyInUseFromContainer(ECUIHandler uih)
	{
		if(uih == null) return;
		
		ArrayList<ECDataUI> toRemove = new ArrayList<ECDataUI>();
		
		retriveCannotBeAddedDataFromMap(this.internalMap, uih, toRemove);
		retriveCannotBeAddedDataFromMap(this.parentMap, uih, toRemove);
		retriveCannotBeAddedDataFromMap(this.dataMap, uih, toRemove);
		
		updateCannotBeAddedListWithDependencies(parentMap, toRemove);
		
		removeReferencesFromMap(internalMap, toRemove);
		removeReferencesFromMap(parentMap, toRemove);
		removeReferencesFromMap(dataMap, toRemove);
	}
	
	
	/**
	 * Returns false at the first key that requires data, unless its type is listed in
	 * excludeUiTypes. A null map counts as UI only, and a null type list makes any data-requiring
	 * key fail.
	 */
	private boolean mapContainesOnlyUI(Map<ECDataUI, Long> map, int[] excludeUiTypes)
	{
		if(map == null) return true;
		
		Iterator<Map.Entry<ECDataUI, Long>> mapIterator = map.entrySet().iterator();
		Map.Entry<ECDataUI, Long> mapCouple = null;
		
		boolean acceptedType = false;
		ECDataUI ui = null;
		while(mapIterator.hasNext())
		{	
			mapCouple = mapIterator.next();
			ui = mapCouple.getKey();
			if(ui.requiredData())
			{
				if(excludeUiTypes == null) return false;
				
				acceptedType = false;
				for(int type : excludeUiTypes)
				{
					if(ui.getType() == type)	
					{
						acceptedType =  true;
						break;
					}
				}
				
				if(!acceptedType)
					return false;
			}
		}
		
		
		
		return true;
	}
	
	
	public boolean onlyUIData(){ return onlyUIData(null); }
	/**
	 * Unlike containsOnlyUIElements, which records whether any copy had data at parse time, this
	 * asks each copy whether it requires data.
	 */
	public boolean onlyUIData(int[] excludeUiTypes)
	{
		return mapContainesOnlyUI(dataMap, excludeUiTypes) && mapContainesOnlyUI(parentMap, excludeUiTypes);
	}
	
	
}

/*
 * Collects, for one project, a status code for each pair of data items, and lets callers pull out
 * the first item of every pair that has a given status. Adding an unsynchronized or missing status
 * also raises a flag, which containsUnsyncData reports. The list of missing names is only handed
 * out and is never filled here.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.containers.data.ECData;
import com.shared.general.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelUpdateContainer
{
	public static final Integer STATUS_MODIFIED       = 1;
	public static final Integer STATUS_UNSYNCHRONIZED = 2;
	public static final Integer STATUS_MISSING        = 3;
	public static final Integer STATUS_ERROR          = 4;
	
	private Map<DataPair<ECData, ECData>, Integer> map = new HashMap<DataPair<ECData, ECData>, Integer>();
	private List<String>             missingList = new ArrayList<String>();
	private Project                  project = null;
	private boolean                  containerUnsync   = false;
	
	public ModelUpdateContainer(Project project) {this.project = project;}
	
	public Map<DataPair<ECData, ECData>, Integer> getUpdateStatusMap() {return map;}
	
	public List<String> getMissingList() {return missingList;}
	
	
	public void put(ECData key, ECData value, Integer state)
	{
		// A null key or status is dropped silently; a null value is allowed and stored in the
		// pair.
		if(key == null || state == null) return;
		// Once set, the flag is never cleared afterwards, so one such put marks the whole
		// container for its lifetime.
		if(state == STATUS_UNSYNCHRONIZED || state == STATUS_MISSING) containerUnsync = true;
		map.put(new DataPair<ECData, ECData>(key, value), state);
	}
	
	public boolean containsUnsyncData()
	{
		return containerUnsync;
	}
	
	public void setProject(Project project) {this.project = project;}
	
	public Project getProject() {return project;}
	
	public List<ECData> generateListOfType(Integer type)
	{
		List<ECData> out = new ArrayList<ECData>();
		// A null type gives an empty list rather than null, and the order of the result follows
		// the hash map, so it is not fixed.
		if(type == null) return out;
		
		DataPair<ECData, ECData> dataPair= null;
		Integer state = null;
		for (Map.Entry<DataPair<ECData, ECData>, Integer> entry : map.entrySet()) 
		{
			 state = entry.getValue();
			 if(state == type)
			 {
				 dataPair = entry.getKey();
				 // Only the first item of each pair goes into the result; the second is left out.
				 out.add(dataPair.getFirst());
			 }
		}
		return out;
	}
	
	public List<ECData> getUnsyncronizedList()
	{
		return generateListOfType(STATUS_UNSYNCHRONIZED);
	}
	
	public List<ECData> getModifiedList()
	{
		return generateListOfType(STATUS_MODIFIED);
	}
	
	public List<ECData> getErrorList()
	{
		return generateListOfType(STATUS_ERROR);
	}
}

/*
 * Copies data for insertion into the design tree, replacing library-backed items with a copy of
 * their library structure from ProjectManager before handing them to ECDataBuilder. The list
 * method splits library items from ordinary ones, collects each library item's distinct root
 * graphical parent, and copies each root's library structure. It then runs the inherited copy on
 * those copies and on the remaining items, putting library results first.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.containers.data.ECData;

import java.util.ArrayList;
import java.util.List;

/**
 * ECDesignBuilder is a special ECDataBuilder subclass used 
 * to insert CLONED objects into the design tree (any object 
 * inserted into the design tree must be cloned fisrt!).
 * 
 *
 */
public class ECDesignBuilder extends ECDataBuilder{
	
	public ECDesignBuilder(){
		// Set false here and true in ECLibraryBuilder; it is the only state either subclass sets.
		isLibBuilder = false;
	}
	
	
	@Override
	public List<ECData> buildFullCopyOfDataList(List<ECData> copyFrom, List<ECData> hierarchy,
			boolean originalUID){
		
		// A null list yields null, but a list left empty after filtering yields a new empty list.
		if(copyFrom == null)
			return null;
		
		// check if we have Library objects 
		List<ECData> library = null;
		List<ECData> copyFromLib = new ArrayList<ECData>();
		
		for(ECData element : copyFrom){
			if(element.isLibraryData()){
				if(library == null){
					library = new ArrayList<ECData>();
				}				
				copyFromLib.add(element);
				// Several library children of one root add that root once, so two pins of the same
				// library part give a single root copy.
				ECData root = element.getRootGraphicalParent();
				if(!library.contains(root)){
					library.add(root);
				}
			}
		}
				
		List<ECData> libCopy = null;
		if(library != null){
			libCopy = new ArrayList<ECData>();
			for(ECData element : library){
				ECData elementCopy = ProjectManager.getInstance().getCopyOfLibStracture(element);
				// A root whose library copy comes back null is dropped, so libCopy can be non-null
				// yet empty.
				if(elementCopy != null){
					libCopy.add(elementCopy);
				}				
			}			
		}	
		// Removes the library items from the caller's own list, so after the call the passed list
		// holds only non-library items.
		copyFrom.removeAll(copyFromLib);
		
		if(libCopy != null && !copyFrom.isEmpty()){
			List<ECData> result = new ArrayList<ECData>();
			List<ECData> res1 = super.buildFullCopyOfDataList(libCopy,hierarchy,originalUID);
			List<ECData> res2 = super.buildFullCopyOfDataList(copyFrom,hierarchy,originalUID);
			// Each half may come back null; only non-null results are merged.
			if(res1 != null){
				result.addAll(res1);
			}
			if(res2 != null){
				result.addAll(res2);
			}
			return result;
		}				
		else if(libCopy != null){
			return super.buildFullCopyOfDataList(libCopy,hierarchy,originalUID);			
		}
		else if(!copyFrom.isEmpty()){
			return super.buildFullCopyOfDataList(copyFrom,hierarchy,originalUID);
		}
		else
			return new ArrayList<ECData>();

	}	

	@Override
	public ECData buildFullCopyOfData(ECData copyFrom, List<ECData> hierarchy,
			boolean originalUID,boolean createUI) {		
		
		ECData pasteFromCopy = null;
		// The library substitution happens only when no UI is being created; with createUI true,
		// or when no library copy is found, the original item is copied as is.
		if(!createUI && copyFrom.isLibraryData()){
			pasteFromCopy = ProjectManager.getInstance().getCopyOfLibStracture(copyFrom);						
		}
		
		if(pasteFromCopy != null){
			return super.buildFullCopyOfData(pasteFromCopy,hierarchy,originalUID,createUI);
		}
		return super.buildFullCopyOfData(copyFrom,hierarchy,originalUID,createUI);		
	}
	
	
	
}

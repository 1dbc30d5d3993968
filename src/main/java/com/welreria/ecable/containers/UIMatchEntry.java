/*
 * Pairs an ECData with its matched UI component and gathers that component's related UI items
 * once, when it is built.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;

import java.util.ArrayList;
import java.util.List;

public class UIMatchEntry{
	public ECData data = null;
	public ECDataUI uiMatch = null;
	public ECData rootLib = null;
	public List<ECDataUI> Labels = new ArrayList<ECDataUI>();
	public List<ECDataUI> spaces = new ArrayList<ECDataUI>();
	public List<ECDataUI> connectedComponents = new ArrayList<ECDataUI>();
	public List<ECDataUI> internalList = new ArrayList<ECDataUI>();
	public UIMatchEntry(ECData data, ECData rootLib, ECDataUI ui){
		this.data = data;
		this.uiMatch = ui;
		this.rootLib = rootLib;
		// ui must not be null. Labels are kept by reference, while other connected components are
		// stored as getCopy copies, so later edits to the originals don't reach them.
		List<ECDataUI> connectedList = ui.getConnectedList();
		if(connectedList != null){
			for(ECDataUI u: connectedList){
				if(u instanceof ECCompLabel){
					Labels.add(u);
				}else{
					ECDataUI cp = u.getCopy();
					connectedComponents.add(cp);
				}
			}		
		}
		// Children of type 103 are stored as copies too.
		List<ECDataUI> spaceList = ui.getChildsOfType(ECDataTypes.SPACE);
		if(spaceList != null){
			for(ECDataUI sp: spaceList){
				spaces.add(sp.getCopy());
			}
		}
		// internalList is filled through this out parameter.
		ui.getInternalChilds(internalList);
	}
	@Override
	public String toString(){
		return data + "<>" + uiMatch;
	}
}

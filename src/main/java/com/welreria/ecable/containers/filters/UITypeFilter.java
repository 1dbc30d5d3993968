/*
 * Type whitelist over ECDataUI elements: keeps those whose getType is among the given codes and
 * removes the rest; acceptsData applies the same test to one object.
 */
package com.welreria.ecable.containers.filters;

import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class UITypeFilter extends AbstractFilter {
	int[] types = null;

	public UITypeFilter(int[] types){
		this.types = types;
	}

	@Override
	public void FilterData(List<?> data) {
		if(data == null || types == null) return;

		if(!GeneralUtils.checkIfValidArrayList(data, ECDataUI.class)){
			return;
		}

		@SuppressWarnings("unchecked")
		List<ECDataUI> dataList = (List<ECDataUI>) data;
		ArrayList<ECDataUI> remove = new ArrayList<>();
		// Removals are deferred to removeAll after the loop; for types {4,5}, an element of type 6
		// is removed, and an empty array empties the list.
		for(ECDataUI cur : dataList){
			boolean canRemove = true;

			for(int j = 0; j < types.length; j ++){
				if(cur.getType() == types[j]){
					canRemove = false;
					break;
				}
			}

			if(canRemove){
				remove.add(cur);
			}
		}
		dataList.removeAll(remove);
	}

	@Override
	public boolean acceptsData(Object data) {
		if(!(data instanceof ECDataUI) || types == null) return false;

		ECDataUI ecData = (ECDataUI) data;
		for(int i = 0; i < types.length; i++){
			if(ecData.getType() == types[i]) return true;
		}

		return false;
	}

}

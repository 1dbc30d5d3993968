/*
 * Keeps only ECData whose getType matches one of the given type codes; FilterData prunes a list in
 * place and acceptsData tests one object by the same rule.
 */
package com.welreria.ecable.containers.filters;

import com.welreria.ecable.containers.data.ECData;
import com.sparescripts.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class DataTypeFilter extends AbstractFilter{
	int[] types = null;

	public DataTypeFilter(int[] types){
		this.types = types;
	}

	@Override
	public void FilterData(List<?> data) {
		if(data == null || types == null) return;

		if(!GeneralUtils.checkIfValidArrayList(data, ECData.class)){
			return;
		}

		@SuppressWarnings("unchecked")
		List<ECData> dataList = (List<ECData>) data;
		// Non-matching elements are gathered first and removed after the loop, because removing
		// while iterating would throw ConcurrentModificationException; for types {1,3} an element
		// of type 2 is removed, and an empty array removes every element.
		ArrayList<ECData> remove = new ArrayList<>();
		for(ECData cur : dataList){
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
		if(!(data instanceof ECData) || types == null) return false;

		ECData ecData = (ECData) data;
		for(int i = 0; i < types.length; i++){
			if(ecData.getType() == types[i]) return true;
		}

		return false;
	}

}

/*
 * Inverse of a type whitelist: drops ECData whose getType is among the given codes and keeps the
 * rest, with acceptsData applying the same rule to one object.
 */
package com.welreria.ecable.containers.filters;

import com.welreria.ecable.containers.data.ECData;
import com.sparescripts.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class ExcludeDataTypeFilter extends AbstractFilter {
	int[] types = null;

	public ExcludeDataTypeFilter(int[] types){
		this.types = types;
	}

	@Override
	public void FilterData(List<?> data) {
		// A null types array leaves the list untouched here, while acceptsData then accepts every
		// ECData.
		if(data == null || types == null) return;

		if(!GeneralUtils.checkIfValidArrayList(data, ECData.class)){
			return;
		}

		@SuppressWarnings("unchecked")
		List<ECData> dataList = (List<ECData>) data;
		// Matches are collected and removed after the loop so the list is not changed
		// mid-iteration; for types {2}, elements of types 1, 2, 3 leave 1 and 3.
		ArrayList<ECData> remove = new ArrayList<>();
		for(ECData cur : dataList){
			boolean canRemove = false;

			for(int j = 0; j < types.length; j ++){
				if(cur.getType() == types[j]){
					canRemove = true;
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
		if(!(data instanceof ECData)) return false;

		ECData ecData = (ECData) data;

		if(types != null){
			for(int i = 0; i < types.length; i++){
				if(ecData.getType() == types[i]) return false;
			}
		}

		return true;
	}

}

/*
 * Keeps only ECDataPassive entries whose passive UID equals the stored uid; any other ECData,
 * passive or not, is dropped by FilterData and rejected by acceptsData.
 */
package com.welreria.ecable.containers.filters;

import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.sparescripts.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class PassiveDataTypeFilter extends AbstractFilter {
	String uid = "";

	public PassiveDataTypeFilter(String uid){
		this.uid = uid;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void FilterData(List<?> dataList) {
		if(dataList == null) return;

		if(!GeneralUtils.checkIfValidArrayList(dataList, ECData.class)){
			return;
		}

		List<ECData> data = (List<ECData>) dataList;
		ArrayList<ECData> remove = new ArrayList<>();
		for(ECData cur : data){
			// Removal is the default, so an element survives only if it is an ECDataPassive with a
			// matching UID; the removal itself waits until after the loop.
			boolean canRemove = true;

			if(cur instanceof ECDataPassive){
				ECDataPassive passive = (ECDataPassive) cur;
				if(passive.getPassiveUID().equals(uid)){
					canRemove = false;
				}
			}

			if(canRemove){
				remove.add(cur);
			}
		}
		data.removeAll(remove);
	}

	@Override
	public boolean acceptsData(Object data) {
		if(!(data instanceof ECDataPassive)) return false;

		ECDataPassive passive = (ECDataPassive) data;

		return passive.getPassiveUID().equals(uid);
	}

}

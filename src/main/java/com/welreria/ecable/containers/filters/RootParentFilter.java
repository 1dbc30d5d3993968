/*
 * Keeps only ECData that are their own root parent, as reported by getRootParent(false);
 * FilterData prunes a list in place and acceptsData tests one object.
 */
package com.welreria.ecable.containers.filters;

import com.welreria.ecable.containers.data.ECData;
import com.sparescripts.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class RootParentFilter extends AbstractFilter {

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
			boolean canRemove = true;

			// Identity comparison: the element stays only when getRootParent returns this very
			// instance, not merely an equal one.
			if(cur.getRootParent(false) == cur){
				canRemove = false;
			}

			if(canRemove){
				remove.add(cur);
			}
		}
		data.removeAll(remove);
	}

	@Override
	public boolean acceptsData(Object data) {
		if(!(data instanceof ECData)) return false;

		ECData ecData = (ECData) data;
		ECData parent = ecData.getRootParent(false);

		return parent == ecData;
	}
}

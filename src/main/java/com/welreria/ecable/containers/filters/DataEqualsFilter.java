/*
 * Filter that removes one stored ECData value from a list of ECData, and accepts any non-null
 * object.
 */
package com.welreria.ecable.containers.filters;

import com.welreria.ecable.containers.data.ECData;
import com.sparescripts.utils.GeneralUtils;

import java.util.List;

public class DataEqualsFilter extends AbstractFilter{
	private ECData data = null;

	public DataEqualsFilter(ECData data){
		this.data = data;
	}

	@Override
	public void FilterData(List<?> listData) {
		if(listData == null || data == null) return;

		if(!GeneralUtils.checkIfValidArrayList(listData, ECData.class)){
			return;
		}

		@SuppressWarnings("unchecked")
		List<ECData> dataList = (List<ECData>) listData;
		// List.remove(Object) drops only the first element equal to the stored value, so any later
		// duplicates stay.
		dataList.remove(data);
	}

	@Override
	public boolean acceptsData(Object data) {
		if(data != null) return true;

		return false;
	}

}

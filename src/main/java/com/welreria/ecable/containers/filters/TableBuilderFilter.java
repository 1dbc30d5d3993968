/*
 * Adapts an ECDataTableBuilder to the filter interface, removing from a list every ECData the
 * builder does not accept and delegating single checks to it.
 */
package com.welreria.ecable.containers.filters;

import com.welreria.ecable.components.tables.builder.ECDataTableBuilder;
import com.welreria.ecable.containers.data.ECData;
import com.sparescripts.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class TableBuilderFilter extends AbstractFilter{
	private ECDataTableBuilder builder = null;

	public TableBuilderFilter(ECDataTableBuilder builder){
		this.builder = builder;
	}

	@Override
	public void FilterData(List<?> listData) {
		// With no builder, FilterData changes nothing while acceptsData rejects everything.
		if(listData == null || builder == null) return;

		if(!GeneralUtils.checkIfValidArrayList(listData, ECData.class)){
			return;
		}

		@SuppressWarnings("unchecked")
		List<ECData> dataList = (List<ECData>) listData;
		ArrayList<ECData> toRemove = new ArrayList<>();

		// Rejected entries are collected first and removed after the loop so the list is not
		// changed mid-iteration.
		for(ECData cur : dataList){
			if(!builder.acceptsData(cur)){
				toRemove.add(cur);
			}
		}
		dataList.removeAll(toRemove);
	}

	@Override
	public boolean acceptsData(Object data) {
		if(builder == null) return false;

		if(data instanceof ECData){
			return builder.acceptsData((ECData)data);
		}

		return false;
	}

}

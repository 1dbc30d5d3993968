/*
 * Filters by whether connectors can mate with a stored ECDataConnector, using
 * ECMatingUtils.canConnectorsMate and treating only a result of 1 as a valid mate.
 */
package com.welreria.ecable.containers.filters;

import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.utils.ECMatingUtils;
import com.sparescripts.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class ValidMateFilter extends AbstractFilter {
	private ECDataConnector con = null;

	public ValidMateFilter(ECDataConnector con){
		this.con = con;
	}

	@Override
	public void FilterData(List<?> listData) {
		if(listData == null || con == null) return;

		if(!GeneralUtils.checkIfValidArrayList(listData, ECData.class)){
			return;
		}

		@SuppressWarnings("unchecked")
		List<ECData> dataList = (List<ECData>) listData;
		ArrayList<ECData> remove = new ArrayList<>();
		for(ECData cur : dataList){
			// Only connectors are tested here, so non-connector ECData stay in the list, while
			// acceptsData rejects them.
			if(cur instanceof ECDataConnector){
				ECDataConnector dataConnector = (ECDataConnector) cur;
				int result = ECMatingUtils.canConnectorsMate(con, dataConnector);
				// Any result other than 1 marks the connector for removal, which happens after the
				// loop to avoid changing the list while iterating.
				if(result != 1){
					remove.add(cur);
				}
			}
		}
		dataList.removeAll(remove);
	}

	@Override
	public boolean acceptsData(Object data) {
		if(data instanceof ECDataConnector){
			ECDataConnector other = (ECDataConnector) data;
			int result = ECMatingUtils.canConnectorsMate(con, other);
			if(result == 1) return true;
		}

		return false;
	}

}

/*
 * Builds a grid whose first row holds the column names and whose next rows hold one item each, in
 * input order, with no filtering or merging.
 */
package com.welreria.ecable.components.tables.builder;

import com.welreria.ecable.containers.data.ECData;

import java.util.List;

public class ECDataSimpleTableBuilder extends ECDataTableBuilder{

	public final static String id = "simple_table_builder";	
	
	public ECDataSimpleTableBuilder() {
		super(id);
	}

	@Override
	public String[][] buildArray(List<String> columnNames, List<ECData> dataList) {
		
		if(columnNames == null || dataList == null) {
			return null;
		}
		
		// One extra row for the header; cells whose key has no value on the item stay null.
		String returnData[][] = new String[dataList.size()+1][columnNames.size()];
		
    	for(int vColIndex = 0; vColIndex < columnNames.size(); vColIndex++) {
    		final String columnName = columnNames.get(vColIndex);
    		returnData[0][vColIndex] = columnName;
    		
    		for(int i=0; i<dataList.size();i++) {
    			if("#".equals(columnName)) {
    				returnData[i+1][vColIndex] = ""+(i+1);
    			}
    			else {
    				Object data = dataList.get(i).getDataWithKey(columnName);
    				if(data != null) {
    					returnData[i+1][vColIndex] = data.toString();
    				}
    			}
    		}
    	}
		
		return returnData;
	}
	
}

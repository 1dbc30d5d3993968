/*
 * Builds a wire list grid from ECData items, keeping only items whose type code passes
 * acceptsData. Each kept item is resolved to its final library data through ECDataUtils and merged
 * into a DataAndQuantity row that counts occurrences, joins ids and sums lengths, and its
 * accessories are counted in rows of their own. Library-component items lacking a root type are
 * set aside, grouped by their typed root's type UID, and matched to the child of the group's
 * highest-version root that has their type build ID. The merged rows are finally written below a
 * header row of column names.
 */
package com.welreria.ecable.components.tables.builder;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.DataAndQuantity;
import com.welreria.ecable.containers.LibRefEntry;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.utils.ECDataUtils;
import com.welreria.ecable.utils.calc.Unit;
import com.welreria.ecable.utils.calc.Units;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECDataWireListTableBuilder extends ECDataTableBuilder {
		
	/**
	 * Key that TableBuilderHelper compares against to create this builder.
	 */
	public final static String id = "wire_list_table_builder";	
	
	public ECDataWireListTableBuilder() {
		super(id);
	}
	
	/**
	 * Gives 'parentID-ID' when the parent exists and is not a container, e.g. 'X2' under 'C1'
	 * gives 'C1-X2'; otherwise the item's own ID, and '' for null.
	 */
	private String getChildParentString(ECData data) {
		
		if(data == null) {
			return "";
		}
		
		ECData parentData = data.getParent();
		
		String name = null;
		
		if(parentData!=null && !parentData.isContainer()) {
			name = parentData.getID() + "-" + data.getID();
		}
		else {
			name = data.getID();
		}
		
		return name;
	}
	
	/*
	 * Identifies data type and adds data and quantity to bom list.
	 * */
	private void addDataToBomList(ECData typeData, ECData realData, List<DataAndQuantity> list) {
		
		// Rows are found by identity of their data object. With nothing resolved the item itself
		// is the row, and a repeat only grows quantity and length, leaving ids unchanged.
		if(realData == null) {
			// Type data should be displayed
			
			boolean found = false;
			
			for(DataAndQuantity qData : list) {
				if(qData.data == typeData) {
					qData.addOneToQuantity();
					found = true;
					qData.addToLength(typeData);
					break;
				}
			}

			if(!found) {
				DataAndQuantity qData = new DataAndQuantity(typeData);
				qData.ids = getChildParentString(typeData);
				qData.addToLength(typeData);
				list.add(qData);
			}
		}
		// Real data should be displayed if real data exist.
		else {
			// The row is keyed on the resolved data but ids and length come from the item, so
			// items resolving to one part share a row with ids like 'C1-X2, C1-X3'.
			boolean found = false;
			
			for(DataAndQuantity qData : list) {
				if(qData.data == realData) {
					qData.addOneToQuantity();
					qData.ids += ", " + getChildParentString(typeData);
					found = true;
					qData.addToLength(typeData);
					break;
				}
			}
			
			if(!found) {
				DataAndQuantity qData = new DataAndQuantity(realData);
				qData.ids = getChildParentString(typeData);
				qData.addToLength(typeData);
				list.add(qData);
			}
		}
	}
	
	/**
	 * Each referencing item adds one to the accessory's count and its plain ID to the ids;
	 * accessory rows get no length.
	 */
	private void addDataToBomListFromAccesories(ECData accessory, ECData data, List<DataAndQuantity> list) {
		if(accessory == null || data == null || list == null) {
			return;
		}

		boolean found = false;
		
		for(DataAndQuantity qData : list) {
			if(qData.data == accessory) {
				qData.num++;
				qData.ids += ", " + data.getID();
				found = true;
				break;
			}
		}

		if(!found) {
			DataAndQuantity qData = new DataAndQuantity(accessory);
			qData.ids = data.getID();
			list.add(qData);
		}
	}
	
	private void addAccessoriesToBOM(ECData data, List<DataAndQuantity> list) {
		if(data == null) {
			return;
		}
		
		// Regular and extra accessories are counted alike; an accessory listed in both counts
		// twice.
		List<LibRefEntry> accessories = data.getAccessoryList();
		List<LibRefEntry> extraAccessories = data.getExtraAccessoryList();
		
		if(accessories!=null) {
			for(LibRefEntry entry : accessories) {
				ECData acc = entry.getData();
				if(acc!=null) {
					addDataToBomListFromAccesories(acc, data, list);
				}
			}
		}
		
		if(extraAccessories!=null) {
			for(LibRefEntry entry : extraAccessories) {
				ECData acc = entry.getData();
				if(acc!=null) {
					addDataToBomListFromAccesories(acc, data, list);
				}
			}
		}
	}
	
	private void addMissingAccessoriesToBOM(ECData data, List<DataAndQuantity> list) {
		
	}
	
	/**
	 * Items without a typed root or any type UID are left out of the map, so they never reach the
	 * grid.
	 */
	private Map<ECData, List<ECData>> buildMissingTypeMap(List<ECData> missingTypeList) {
		if(missingTypeList == null) {
			return null;
		}
		
		Map<ECData, List<ECData>> map = new HashMap<ECData, List<ECData>>();
		Map<String, List<ECData>> tempMap = new HashMap<String, List<ECData>>();
		
		/* Group data that have same type */
		for(ECData data : missingTypeList) {
			
			
			ECData rootData = data.getRootDataThatIsTyped();
			
			if(rootData == null) {
				continue;
			}
			
			String rootTypeUID = null;
			
			// A component type UID other than -1 takes priority; an empty string type UID counts
			// as none.
			if(rootData.getComponentTypeUID() != -1) {
				rootTypeUID = ""+rootData.getComponentTypeUID();
			} 
			else if(!rootData.getTypeUID().equals("")) {
				rootTypeUID = rootData.getTypeUID();
			}

			if(rootTypeUID == null) {
				// Skip if no type found
				continue;
			}

			boolean flag = false;
			List<ECData> containerData = null;
			
			for(Map.Entry<String, List<ECData>> entry : tempMap.entrySet()) {
				if(entry.getKey().equals(rootTypeUID)) {
					containerData = entry.getValue();
					containerData.add(data);
					flag = true;
					break;
				}
			}
			
			if(!flag) {
				containerData = new ArrayList<ECData>();
				containerData.add(data);
				tempMap.put(rootTypeUID, containerData);
			}
		}
		
		
		for(List<ECData> value : tempMap.values() ) {
			
			ECData rootWithLatestVersion = null;
			
			// A later root replaces the pick only with a strictly higher version, so ties keep the
			// first root seen: versions 3, 1, 3 keep the first.
			for(ECData typeData : value) {
				ECData rootData = typeData.getRootDataThatIsTyped();
				
				if(rootWithLatestVersion == null) {
					rootWithLatestVersion = rootData;
					continue;
				}
				
				if(rootData.getVersion() > rootWithLatestVersion.getVersion() ) {
					rootWithLatestVersion = rootData;
				}
			}
			
			if(rootWithLatestVersion != null) {
				// Select type with highest version
				map.put(rootWithLatestVersion, value);

			}
			
		}

		return map;
	}
	
	@Override
	public boolean acceptsData(ECData data) {
		
		if(data == null) {
			return false;
		}
		// Only wire data is accepted
		return data.getType() == ECDataTypes.CONDUCTOR;
	}

	@Override
	public String[][] buildArray(List<String> columnNames, List<ECData> dataList) {
		
		if(columnNames == null || dataList == null) {
			return null;
		}
		
		// Contains ECData objects with respective quantity.
		List<DataAndQuantity> bomList = new ArrayList<DataAndQuantity>();
		
		// Temporary List for data that has missing type data
		List<ECData> dataWithMissingTypeList = new ArrayList<ECData>();

		// Splits missing type data and adds all other data to bom list 
		for(ECData data : dataList) {
			
			// Rejected items never reach either the merged rows or the deferred list.
			if(!acceptsData(data)) {
				continue;
			}
			
			if(data.isPartOfLibraryComp()) {
				ECData rootTypeData = data.getRootTypeData();
				
				if(rootTypeData != null) {
					// If resolution yields null, the item itself becomes the row's data.
					addDataToBomList(data, ECDataUtils.getFinalDataFromLibraryStructure(data), bomList);
					addAccessoriesToBOM(data, bomList);
				}
				else {
					dataWithMissingTypeList.add(data);
				}
			}
			else {
				addDataToBomList(data, ECDataUtils.getFinalDataFromLibraryStructure(data), bomList);
				addAccessoriesToBOM(data, bomList);
			}	
		}
		
		// Type map contains; {Type : [List of missing data items that reference same type data]}
		Map<ECData, List<ECData>> typeMap = null;
		
		// Select type data and add into BOM list
		typeMap = buildMissingTypeMap(dataWithMissingTypeList);
		
		
		
		for(Map.Entry<ECData, List<ECData>> entry : typeMap.entrySet()) {
			
			for(ECData dataWithMissingType : entry.getValue()) {
				// Child of the type data with the matching type build ID
				ECData childOfTypeData = entry.getKey().getChildWithTypeBuildID(dataWithMissingType.getTypeBuildID());
				
				if(childOfTypeData != null) {
					addDataToBomList(dataWithMissingType, childOfTypeData, bomList);
				}
				else {
					addDataToBomList(dataWithMissingType, entry.getKey(), bomList);
				}
				
				addMissingAccessoriesToBOM(dataWithMissingType, bomList);
			}
		}
		
		// One extra row holds the column names; row i+1 shows bomList entry i.
		String returnData[][] = new String[bomList.size()+1][columnNames.size()];
		
		Unit unit = Units.getDefault();
		
		for(int vColIndex = 0; vColIndex < columnNames.size(); vColIndex++) {
    		final String columnName = columnNames.get(vColIndex);
    		returnData[0][vColIndex] = columnName;
    		
    		for(int i=0; i<bomList.size();i++) {
    			if("#".equals(columnName)) {
    				returnData[i+1][vColIndex] = ""+(i+1);
    			}
    			else if("Quantity".equals(columnName)) {
    				// A count of zero appears as '-'.
    				if(bomList.get(i).num == 0) {
    					returnData[i+1][vColIndex] = "-";
    				}
    				else {
    					returnData[i+1][vColIndex] = ""+bomList.get(i).num;
    				}
    			}
    			else if("ID".equals(columnName)) {
    				returnData[i+1][vColIndex] = ""+bomList.get(i).ids;
    			}
    			else if("Length".equals(columnName)) {
    				// Shows the row's summed length, formatted with the default unit rather than
    				// one set by the caller.
    				returnData[i+1][vColIndex] = bomList.get(i).getLengthStr(unit);
    			
    			}
    			else if("Length".equals(columnName)) {
    				Object data = bomList.get(i).data.getDataWithKey("var_num_length");
    				
					if(data instanceof Float) {
						Float f = (Float)data;
						returnData[i+1][vColIndex] =  unit.fromUV(f) + unit.getShort();
					}
					else {
						returnData[i+1][vColIndex] ="";
					}
    			}
    			else if("Type".equals(columnName)) {
    				// Non-library rows leave the Type cell null.
    				if(bomList.get(i).data.isLibraryData()) {
    	    			returnData[i+1][vColIndex] = bomList.get(i).data.getName();
    	    		}
    			}
    			else {
    				// Other columns read the row data's value under the column name; a missing
    				// value leaves the cell null.
    				Object objData = bomList.get(i).data.getDataWithKey(columnName);
    				
    				if(objData != null) {
    					returnData[i+1][vColIndex] = objData.toString();
    				}
    			}
    		}
    	}
		
		return returnData;
	}
}

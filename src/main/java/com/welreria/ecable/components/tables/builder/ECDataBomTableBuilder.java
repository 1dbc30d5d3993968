/*
 * Builds a bill-of-materials grid from ECData items, using only items that support a BOM and are
 * marked for it. Each item is resolved to its final library data through ECDataUtils and merged
 * into a DataAndQuantity row that counts occurrences, collects ids and sums lengths; its
 * accessories get rows of their own. Library-component items without a root type wait until the
 * others are done: they are grouped by their typed root's type UID, the highest-version root of
 * each group is chosen, and each item is matched to that root's child with its type build ID. The
 * rows are then laid out under a header row.
 */
package com.welreria.ecable.components.tables.builder;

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

public class ECDataBomTableBuilder  extends ECDataTableBuilder {
		
	/**
	 * Key that TableBuilderHelper compares against to create this builder.
	 */
	public final static String id = "bom_table_builder";	
	
	public ECDataBomTableBuilder() {
		super(id);
	}
	
	/**
	 * Prefixes the item's ID with its parent's ID and a dash when the parent is not a container,
	 * e.g. parent 'C1' and item 'W3' give 'C1-W3'; a null item gives an empty string.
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
		
		// Rows are matched by identity of the object they show, so equal but distinct objects make
		// separate rows. With no real data the item itself is the row's data, and a repeat grows
		// quantity and length without appending its id again.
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
			// Here the row is keyed on the resolved data while ids and length come from the item,
			// so several items resolving to the same part merge into one row with ids such as 'W1,
			// W2'.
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
	 * Accessory rows grow by one per referencing item and list that item's plain ID without a
	 * parent prefix; no length is added.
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
		
		// Both lists are counted, so an accessory entered in both adds two to its quantity and
		// lists the item twice.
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
	 * Maps the chosen root to every item whose root shares its type UID; items without a typed
	 * root or any type UID are dropped.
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
			
			// A component type UID other than -1 wins over the string type UID; an empty string
			// counts as no type.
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
			
			// Only a strictly higher version replaces the pick, so ties keep the first root seen:
			// versions 2, 5, 5 select the first version-5 root.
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
		
		// Items without BOM support are rejected whatever their add-to-BOM value.
		if(data.isBomAvailable()) {
			return data.getAddToBomValue();
		}
		
		return false;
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
			
			// Filtering happens here, so callers may pass unfiltered lists; items that are not
			// library components never wait for type resolution.
			if(!acceptsData(data)) {
				continue;
			}
			
			if(data.isPartOfLibraryComp()) {
				ECData rootTypeData = data.getRootTypeData();
				
				if(rootTypeData != null) {
					// If resolution yields null, addDataToBomList uses the item itself as the
					// row's data.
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
		
		for(DataAndQuantity qData : bomList) {
			System.out.println(qData);
		}
		
		// Row 0 holds column names and row i+1 holds bomList entry i.
		String[][] returnData = new String[bomList.size()+1][columnNames.size()];
		
		Unit unit = Units.getDefault();
		
    	for(int vColIndex = 0; vColIndex < columnNames.size(); vColIndex++) {
    		final String columnName = columnNames.get(vColIndex);
    		returnData[0][vColIndex] = columnName;
    		
    		for(int i=0; i<bomList.size();i++) {
    			if("#".equals(columnName)) {
    				returnData[i+1][vColIndex] = ""+(i+1);
    			}
    			else if("Quantity".equals(columnName)) {
    				// A count of zero is shown as '-' instead of '0'.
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
    				// Uses the merged row's summed length, formatted with the default unit.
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
    				// Any other column is looked up on the row's data by name; a missing value
    				// leaves the cell null.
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

/*
 * Title block template that reports the same static keys as ECDataTitleBlock but with every value
 * empty. It lists "Extra Properties" ahead of the base display keys and copies itself through
 * updateData while keeping the library flag.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.resources.ECResources;

import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.Icon;

public class ECDataTitleBlockTemplate extends ECDataEditorTemplate
{ 
	//---------------------------------------------------------------------------------------------------------
	public ECDataTitleBlockTemplate()
	{
		super(151);
	}
	
	//---------------------------------------------------------------------------------------------------------
	public ECDataTitleBlockTemplate(boolean LIB_DATA)
	{
		super(151, LIB_DATA);
	}

	//---------------------------------------------------------------------------------------------------------	
	@Override
	public LinkedHashMap<String,String> getStaticDataMap()
	{
		LinkedHashMap<String,String> map = new LinkedHashMap<>();
		
		String [] keys = new String[]{"author", 
				                      "date", 
				                      "document_number", 
				                      "file_path", 
				                      "revision", 
				                      "sheet_num", 
				                      "sheet_num_max", 
				                      "sheet_size", 
				                      "title", 
				                      "project_name"};
		
		for(String key : keys)
		{
			// Values are left empty because this class holds no title block fields. Only the key
			// set and its order, which match ECDataTitleBlock, carry meaning here.
			map.put(key, "");
		}
		
		return map;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public void getPropertiesDisplayableKeys(List<String> outKeys)
	{
		 // Added before the base keys, so it comes first in the list.
		 outKeys.add("Extra Properties");
		 
		 super.getPropertiesDisplayableKeys(outKeys);
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public ECData getCopy()
	{
		// Passing isLibraryData() keeps this template's library flag on the copy, which the
		// no-argument constructor would not do.
		ECDataTitleBlockTemplate copy = new ECDataTitleBlockTemplate(isLibraryData());
		copy.updateData(this);
		return copy;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public Icon getTreeIcon()
	{
		return ECResources.getInstance().TREE_EMPTY_TEMPLATE;
	}
}

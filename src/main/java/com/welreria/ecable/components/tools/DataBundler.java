package com.welreria.ecable.components.tools;

import com.sparescripts.utils.Bundle;

import java.util.LinkedHashMap;

/**
 * Interface to get data bundled from tool component.
 */
public interface DataBundler {
	
	/**
	 * Fetch data bundle with appropriate selected items from list
	 * specified in String[] keys.
	 * @param data Bundle
	 * @param keys String[]
	 * @param proOperation boolean True if we are dealing with model and
	 * should use the internal names.
	 * @return boolean
	 */
	boolean bundleData(Bundle data, String[] keys, boolean proOperation);

	/**
	 * Update bundle data with values from linked hash map.
	 * @param dataMap LinkedHashMap. Can be null to only reset
	 * the values if needed.
	 */
	void updateBundleData(LinkedHashMap<String, String> dataMap);

	/**
	 * Edit bundle data after editing is done.
	 * @param data Bundle. If containst key {@link Bundle#BUNDLE_EDIT_MODE} with
	 * value true get appropriate user settings and add to bundle else resets
	 * the edit mode if needed.
	 * @return boolean If settings are correctly bundled return true, false
	 * otherwise.
	 */
	boolean bundleDataLabel(Bundle data);
	
}

package com.welreria.ecable.polarsh;

import com.sparescripts.helper.JSONObjectComponent;

public class PSHMetaJSON extends JSONObjectComponent
{
	public static final String TAG = "meta";		// The object name

	/**
	 * Create an empty Meta object.
	 */
	public PSHMetaJSON()
	{
		super();
		setComponentName(TAG);
	}
}

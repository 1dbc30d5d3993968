package com.welreria.ecable.polarsh;

import com.sparescripts.helper.JSONObjectComponent;

public class PSHActivationResponseJSON extends JSONObjectComponent
{
	public static final String TAG = "activation_response";		// The object name

	// Field names
	private static final String ID = 					"id";
	private static final String LICENSE_KEY_ID = 		"license_key_id";
	private static final String LABEL = 				"label";
	private static final String META = 					"meta";
	private static final String CREATED_AT = 			"created_at";
	private static final String MODIFIED_AT = 			"modified_at";
	private static final String LICENSE_KEY = 			"license_key";

	/**
	 * Create an empty Activation Response object.
	 */
	public PSHActivationResponseJSON()
	{
		super();
		setComponentName(TAG);

		put(ID, "");
		put(LICENSE_KEY_ID, "");
		put(LABEL, "");
		put(CREATED_AT, "");
		put(MODIFIED_AT, "");
	}

	/**
	 * Give String identifying this activation.
	 * @return
	 */
	public String getID()
	{
		return (String)get(ID);
	}

	/**
	 * ID of the key that was activated.
	 * @return
	 */
	public String getLicenseKeyID()
	{
		return (String)get(LICENSE_KEY_ID);
	}

	/**
	 * Label given to this activation.
	 * @return
	 */
	public String getLabel()
	{
		return (String)get(LABEL);
	}

	/**
	 * Creation time of activation.
	 * @return
	 */
	public String getCreatedAt()
	{
		return (String)get(CREATED_AT);
	}

	/**
	 * Modification time of the activation.
	 * @return
	 */
	public String getModifiedAt()
	{
		return (String)get(MODIFIED_AT);
	}

	/**
	 * Give the licence key connected to this activation.
	 * @return
	 */
	public PSHLicenseKeyJSON getLicense()
	{
		Object ret = null;
		
		ret = get(LICENSE_KEY);
		if(ret instanceof PSHLicenseKeyJSON) return (PSHLicenseKeyJSON)ret;
		
		return null;
	}

	/**
	 * Give the meta object connected to this activation.
	 * @return
	 */
	public PSHMetaJSON getMeta()
	{
		Object ret = null;
		
		ret = get(META);
		if(ret instanceof PSHMetaJSON) return (PSHMetaJSON)ret;
		
		return null;
	}
}

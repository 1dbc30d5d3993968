package com.welreria.ecable.polarsh;

import com.sparescripts.helper.JSONObjectComponent;

public class PSHPostValidateJSON extends JSONObjectComponent
{
	public static final String TAG = "post_validate";
	
	// Field names
	private static final String ORGANIZATION_ID = 	"organization_id";
	private static final String KEY = 				"key";
	private static final String ACTIVATION_ID = 	"activation_id";

	/**
	 * Create an empty post validate object.
	 */
	public PSHPostValidateJSON()
	{
		super();
		setComponentName(TAG);

		// Define
		put(ORGANIZATION_ID, "");
		put(KEY, "");
		put(ACTIVATION_ID, "");
	}
	
	/**
	 * Give the organisation ID.
	 * @return
	 */
	public String getOrganizationID()
	{
		return (String)get(ORGANIZATION_ID);
	}
	
	/**
	 * Give the license key.
	 * @return
	 */
	public String getLicense()
	{
		return (String)get(KEY);
	}

	/**
	 * Give the activation ID.
	 * @return
	 */
	public String getActivationID()
	{
		return (String)get(ACTIVATION_ID);		
	}

	/**
	 * Set the organization ID.
	 * @param organizationID
	 */
	public void setOrganizationID(String organizationID)
	{
		put(ORGANIZATION_ID, organizationID);
	}

	/**
	 * Set the license key.
	 * @param license
	 */
	public void setLicense(String license)
	{
		put(KEY, license);
	}

	/**
	 * Set the activation ID.
	 * @param activationID
	 */
	public void setActivationID(String activationID)
	{
		put(ACTIVATION_ID, activationID);
	}
}

package com.welreria.ecable.polarsh;

import com.sparescripts.helper.JSONObjectComponent;

public class PSHPostActiveJSON extends JSONObjectComponent
{
	public static final String TAG = "post_active";
	
	// Field names
	private static final String ORGANIZATION_ID = 	"organization_id";
	private static final String KEY = 				"key";
	private static final String LABEL = 			"label";
	
	/**
	 * Create an empty post Activate object.
	 */
	public PSHPostActiveJSON()
	{
		super();
		setComponentName(TAG);
		
		put(ORGANIZATION_ID, "");
		put(KEY, "");
		put(LABEL, "");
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
	 * Give the label to see it in PSH back-office.
	 * @return
	 */
	public String getLabel()
	{
		return (String)get(LABEL);		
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
	 * Set the activation label.
	 * @param label
	 */
	public void setLabel(String label)
	{
		put(LABEL, label);
	}
}

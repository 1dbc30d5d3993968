package com.welreria.ecable.polarsh;

import com.sparescripts.helper.JSONObjectComponent;

public class PSHActivationJSON extends JSONObjectComponent
{
	public static final String TAG = "activation";
	
	// Field Names
	private static final String ID = 				"id";
	private static final String LICENSE_KEY_ID = 	"license_key_id";
	private static final String LABEL = 			"label";
	private static final String CREATED_AT = 		"created_at";
	private static final String MODIFIED_AT = 		"modified_at";

	/**
	 * Create an empty Activation object.
	 */
	public PSHActivationJSON()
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
	 * Give the ID.
	 * @return
	 */
	public String getID()
	{
		return (String)get(ID);
	}
	
	/**
	 * Get the id of the license that was activated.
	 * @return
	 */
	public String getLicenseKeyID()
	{
		return (String)get(LICENSE_KEY_ID);
	}
	
	/**
	 * Get the name given to this activation.
	 * @return
	 */
	public String getLabel()
	{
		return (String)get(LABEL);		
	}
	
	/**
	 * Get the creation time.
	 * @return
	 */
	public String getCreatedAt()
	{
		return (String)get(CREATED_AT);
	}

	/**
	 * Get the modification time.
	 * @return
	 */
	public String getModifiedAt()
	{
		return (String)get(MODIFIED_AT);
	}
}

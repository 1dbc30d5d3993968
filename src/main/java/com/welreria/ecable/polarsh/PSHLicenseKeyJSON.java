package com.welreria.ecable.polarsh;

import com.sparescripts.helper.JSONObjectComponent;

public class PSHLicenseKeyJSON extends JSONObjectComponent
{
	public static final String TAG = "license_key";

	// Fields
	private static final String ID = 					"id";
	private static final String CREATED_AT =  			"created_at";
	private static final String MODIFIED_AT = 			"modified_at";
	private static final String ORGANIZATION_ID = 		"organization_id";
	private static final String CUSTOMER_ID = 			"customer_id";
	private static final String BENEFIT_ID = 			"benefit_id";
	private static final String KEY = 					"key";
	private static final String DISPLAY_KEY = 			"display_key";
	private static final String STATUS = 				"status";
	private static final String LIMIT_ACTIVATIONS = 	"limit_activations";
	private static final String USAGE = 				"usage";
	private static final String LIMIT_USAGE = 			"limit_usage";
	private static final String VALIDATIONS = 			"validations";
	private static final String LAST_VALIDATED_AT = 	"last_validated_at";
	private static final String EXPIRES_AT = 			"expires_at";
	private static final String ACTIVATION = 			"activation";
	private static final String CUSTOMER = 				"customer";

	
	/**
	 * An empty license key.
	 */
	public PSHLicenseKeyJSON()
	{
		super();
		setComponentName(TAG);

		// Define
		put(ID, "");
		put(CREATED_AT, "");
		put(MODIFIED_AT, "");
		put(ORGANIZATION_ID, "");
		put(CUSTOMER_ID, "");
		put(BENEFIT_ID, "");
		put(KEY, "");
		put(DISPLAY_KEY, "");
		put(STATUS, "");
		put(LIMIT_ACTIVATIONS, 0);
		put(USAGE, 0);
		put(LIMIT_USAGE, 0);
		put(VALIDATIONS, 0);
		put(LAST_VALIDATED_AT, "");
		put(EXPIRES_AT, "");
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
	 * Date time of the creation.
	 * @return
	 */
	public String getCreatedAt()
	{
		return (String)get(CREATED_AT);		
	}
	
	/**
	 * Date time of the modification.
	 * @return
	 */
	public String getModifiedAt()
	{
		return (String)get(MODIFIED_AT);		
	}
	
	/**
	 * The organization connected to this license key.
	 * @return
	 */
	public String getOrganizationID()
	{
		return (String)get(ORGANIZATION_ID);		
	}

	/**
	 * The ID of the customer this license key is issued to.
	 * @return
	 */
	public String getCustomerID()
	{
		return (String)get(CUSTOMER_ID);		
	}
	
	/**
	 * The licensed Benefit.
	 * @return
	 */
	public String getBenefitID()
	{
		return (String)get(BENEFIT_ID);		
	}
	
	/**
	 * The license key.
	 * @return
	 */
	public String getKey()
	{
		return (String)get(KEY);		
	}

	/**
	 * The license key in display format.
	 * @return
	 */
	public String getDisplayKey()
	{
		return (String)get(DISPLAY_KEY);			
	}
	
	/**
	 * Is this key still valid?
	 * @return
	 */
	public String getStatus()
	{
		return (String)get(STATUS);			
	}
	
	/**
	 * How many times this can be activated.
	 * @return
	 */
	public Integer getLimitActivations()
	{
		return (Integer)get(LIMIT_ACTIVATIONS);					
	}
	
	/**
	 * How many activations made.
	 * @return
	 */
	public Integer getUsage()
	{
		return (Integer)get(USAGE);					
	}

	/**
	 * How much use is allowed.
	 * @return
	 */
	public Integer getLimitUsage()
	{
		return (Integer)get(LIMIT_USAGE);					
	}
	
	/**
	 * Nr of validations
	 * @return
	 */
	public Integer getValidations()
	{
		return (Integer)get(VALIDATIONS);					
	}
	
	/**
	 * Last validation time.
	 * @return
	 */
	public String getLastValidatedAt()
	{
		return (String)get(LAST_VALIDATED_AT);			
	}
	
	/**
	 * Expiration date time.
	 * @return
	 */
	public String getExpiresAt()
	{
		return (String)get(EXPIRES_AT);			
	}
	
	/**
	 * The activation from this key.
	 * @return
	 */
	public PSHActivationJSON getActivation()
	{
		Object ret = get(ACTIVATION);
		if(ret instanceof PSHActivationJSON) return (PSHActivationJSON)ret;
		
		return null;
	}
	
	/**
	 * The customer of this key.
	 * @return
	 */
	public PSHCustomerJSON getLicenseKey()
	{
		Object ret = get(CUSTOMER);
		if(ret instanceof PSHCustomerJSON) return (PSHCustomerJSON)ret;
		
		return null;
	}

}

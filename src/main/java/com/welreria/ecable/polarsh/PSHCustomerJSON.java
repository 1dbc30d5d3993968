package com.welreria.ecable.polarsh;

import com.sparescripts.helper.JSONObjectComponent;

public class PSHCustomerJSON extends JSONObjectComponent
{
	public static final String TAG = "customer";
	
	// Fields
	private static final String ID = 			"id";
	private static final String EMAIL = 		"email";
	private static final String NAME = 			"name";
	private static final String EMAIL_VERIFIED =  "email_verified";
	private static final String BILLING_ADDRESS = "billing_address";

	
	/**
	 * Create an empty Customer Object.
	 */
	public PSHCustomerJSON()
	{
		super();
		setComponentName(TAG);

		// Define
		put(ID, "");
		put(EMAIL, "");
		put(NAME, "");
		put(EMAIL_VERIFIED, false);
	}
	
	/**
	 * Give the String identifying this customer.
	 * @return
	 */
	public String getID()
	{
		return (String)get(ID);
	}
	
	/**
	 * The email address of the customer.
	 * @return
	 */
	public String getEmail()
	{
		return (String)get(EMAIL);
	}
	
	/**
	 * The name of the customer.
	 * @return
	 */
	public String getName()
	{
		return (String)get(NAME);
	}
	
	/**
	 * Is the email verified.
	 * @return
	 */
	public Boolean getEmailVerified()
	{
		return (Boolean)get(EMAIL_VERIFIED);
	}
	
	/**
	 * Return the billing address for this customer.
	 * @return
	 */
	public PSHBillingAddressJSON getBillingAddress()
	{
		Object ret = get(BILLING_ADDRESS);
		if(ret instanceof PSHBillingAddressJSON) return (PSHBillingAddressJSON)ret;
		
		return null;
	}

}

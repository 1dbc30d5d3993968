package com.welreria.ecable.polarsh;

import com.sparescripts.helper.JSONObjectComponent;

public class PSHBillingAddressJSON extends JSONObjectComponent
{
	public static final String TAG = "billing_address";
	
	// FIelds
	private static final String COUNTRY = 		"country";
	private static final String LINE1 = 		"line1";
	private static final String LINE2 = 		"line2";
	private static final String POSTAL_CODE = 	"postal_code";
	private static final String CITY = 			"city";
	private static final String STATE = 		"state";

	
	/**
	 * Create an empty Billing Address Object.
	 */
	public PSHBillingAddressJSON()
	{
		super();
		setComponentName(TAG);

		// Define
		put(COUNTRY, "");
		put(LINE1, "");
		put(LINE2, "");
		put(POSTAL_CODE, "");
		put(CITY, "");
		put(STATE, "");
	}
	
	/**
	 * Country code.
	 * @return
	 */
	public String getCountry()
	{
		return (String)get(COUNTRY);
	}
	
	/**
	 * Address line 1.
	 * @return
	 */
	public String getLine1()
	{
		return (String)get(LINE1);
	}
	
	/**
	 * Address line 2.
	 * @return
	 */
	public String getLine2()
	{
		return (String)get(LINE2);
	}
	
	/**
	 * Postal code
	 * @return
	 */
	public String getPostalCode()
	{
		return (String)get(POSTAL_CODE);
	}
	
	/**
	 * The city for the address.
	 * @return
	 */
	public String getCity()
	{
		return (String)get(CITY);
	}
	
	/**
	 * The state for the city.
	 * @return
	 */
	public String getState()
	{
		return (String)get(STATE);
	}
}

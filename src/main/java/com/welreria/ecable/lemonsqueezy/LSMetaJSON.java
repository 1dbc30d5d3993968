/*
 * A typed view of the meta object. Its numeric fields default to Long zero, unlike the Integer
 * defaults in LSLicenseKeyJSON. Only product_id has a getter, and its value decides whether a key
 * belongs to an accepted product and whether it counts as commercial.
 */
package com.welreria.ecable.lemonsqueezy;

import com.sparescripts.helper.JSONObjectComponent;

public class LSMetaJSON extends JSONObjectComponent{
	public static final String TAG = "meta";
	
	private static final String STORE_ID = "store_id";
	private static final String ORDER_ID = "order_id";
	private static final String ORDER_ITEM_ID = "order_item_id";
	private static final String PRODUCT_ID = "product_id";
	private static final String PRODUCT_NAME = "product_name";
	private static final String VARIANT_ID = "variant_id";
	private static final String VARIANT_NAME = "variant_name";
	private static final String CUSTOMER_ID = "customer_id";
	private static final String CUSTOMER_NAME = "customer_name";
	private static final String CUSTOMER_EMAIL = "customer_email";

	public LSMetaJSON() {
		setComponentName(TAG);
	
		put(STORE_ID,0L);
		put(ORDER_ID,0L);
		put(ORDER_ITEM_ID,0L);
		put(PRODUCT_ID,0L);
		put(PRODUCT_NAME,new String(""));
		put(VARIANT_ID,0L);
		put(VARIANT_NAME,new String(""));
		put(CUSTOMER_ID,0L);
		put(CUSTOMER_NAME,new String(""));
		put(CUSTOMER_EMAIL,new String(""));
		
	}

	public Long getProductID() {
		return (Long) get(PRODUCT_ID);
	}
}

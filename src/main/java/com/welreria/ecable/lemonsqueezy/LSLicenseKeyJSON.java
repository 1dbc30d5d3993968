/*
 * A typed view of the license_key object. The constructor seeds Integer zeros for the id and
 * counts and empty strings for the text fields. The getters cast without checking, so they rely on
 * the parser storing the id and counts as Integer and the text as String. status drives the
 * activation checks, and expires_at feeds getEpochFromLS.
 */
package com.welreria.ecable.lemonsqueezy;

import com.sparescripts.helper.JSONObjectComponent;

public class LSLicenseKeyJSON extends JSONObjectComponent{

	public static final String TAG = "license_key";

	private static final String ID = "id";
	private static final String STATUS = "status";
	private static final String KEY = "key";
	private static final String ACTIVATION_LIMIT = "activation_limit";
	private static final String ACTIVATION_USAGE = "activation_usage";
	private static final String CREATED_AT = "created_at";
	private static final String EXPIRES_AT = "expires_at";

	public LSLicenseKeyJSON() {
		setComponentName(TAG);
		
		put(ID,0);
		put(STATUS,new String(""));
		put(KEY,new String(""));
		put(ACTIVATION_LIMIT,0);
		put(ACTIVATION_USAGE,0);
		put(CREATED_AT,new String(""));
		put(EXPIRES_AT,new String(""));
		
	}

	public Integer getID() {
		return (Integer) get(ID);
	}
	public String getStatus() {
		return (String) get(STATUS);
	}
	public String getKey() {
		return (String) get(KEY);
	}
	public Integer getActivationLimit() {
		return (Integer) get(ACTIVATION_LIMIT);
	}
	public Integer getActivationUsage() {
		return (Integer) get(ACTIVATION_USAGE);
	}
	public String getCreatedAt() {
		return (String) get(CREATED_AT);
	}
	public String getExpiresAt() {
		return (String) get(EXPIRES_AT);
	}
}

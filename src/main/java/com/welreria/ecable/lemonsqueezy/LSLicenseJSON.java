/*
 * A typed view of the activation and validation reply, registered under the component name
 * ActivateResponse. The constructor seeds activated as true and error as an empty string, so a
 * reply without these keys reads as activated with no error. The nested getters return
 * license_key, instance and meta only when the parser produced the matching type, and null
 * otherwise.
 */
package com.welreria.ecable.lemonsqueezy;

import com.sparescripts.helper.JSONObjectComponent;

public class LSLicenseJSON extends JSONObjectComponent{

	public static final String TAG = "ActivateResponse";

	private static final String ACTIVATED = "activated";
	private static final String ERROR = "error";


	public LSLicenseJSON() {
		setComponentName(TAG);
		put(ACTIVATED, true);
		put(ERROR, new String(""));
		
	}
	
	public Boolean getActivated() {
		return (Boolean) get(ACTIVATED);
	}
	public String getError() {
		return (String) get(ERROR);
	}
	public LSLicenseKeyJSON getLicenseKey() {
		Object buffer = get(LSLicenseKeyJSON.TAG);
		if(buffer instanceof LSLicenseKeyJSON) {
			return (LSLicenseKeyJSON) buffer;
		}
		return null;
	}
	public LSInstanceJSON getInstance() {
		Object buffer = get("instance");
		if(buffer instanceof LSInstanceJSON) {
			return (LSInstanceJSON) buffer;
		}
		return null;
	}
	public LSMetaJSON getMeta() {
		Object buffer = get(LSMetaJSON.TAG);
		if(buffer instanceof LSMetaJSON) {
			return (LSMetaJSON) buffer;
		}
		return null;
	}
}

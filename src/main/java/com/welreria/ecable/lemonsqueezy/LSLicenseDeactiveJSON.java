/*
 * Holds a JSON component tagged with TAG that carries a deactivated flag and an error string. Both
 * are seeded with false and an empty string, so the getters return a value even if nothing else is
 * put.
 */
package com.welreria.ecable.lemonsqueezy;

import com.sparescripts.helper.JSONObjectComponent;

public class LSLicenseDeactiveJSON extends JSONObjectComponent {
	public static final String TAG = "DeactiveResponse";

	private static final String DEACTIVATED = "deactivated";
	private static final String ERROR = "error";
	
	public LSLicenseDeactiveJSON() {
		this.setComponentName(TAG);
		
		this.put(DEACTIVATED, (Boolean) false); 
		this.put(ERROR, (String) ""); 
	}
	
	public Boolean getDeactivated() { return (Boolean) this.get(DEACTIVATED); }
	public String getError() { return (String) this.get(ERROR); }
}

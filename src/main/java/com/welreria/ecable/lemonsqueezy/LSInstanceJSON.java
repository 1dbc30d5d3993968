/*
 * A typed view of the instance object of an activation or validation reply, looked up by
 * LSLicenseJSON under "instance". Only the id is read, as a string.
 */
package com.welreria.ecable.lemonsqueezy;

import com.sparescripts.helper.JSONObjectComponent;

public class LSInstanceJSON extends JSONObjectComponent{
	public static final String TAG = "instance";

	private static final String ID = "id";

	public LSInstanceJSON() {
		setComponentName(TAG);

		put(ID, new String(""));
	}

	public String getID() {
		return (String) get(ID);
	}
}

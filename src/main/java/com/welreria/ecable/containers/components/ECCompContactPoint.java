/*
 * Base for contact points that fixes the second ECDataUI constructor argument at 2 and reports
 * points visible by default.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;

public abstract class ECCompContactPoint 	extends ECDataUI{

	public ECCompContactPoint(int type) {
		super(type, ECDataTypes.SUB_TYPE_CONTACT_POINT);
	}
	
	public boolean isContactPointHidden() {
		return false;
	}
}

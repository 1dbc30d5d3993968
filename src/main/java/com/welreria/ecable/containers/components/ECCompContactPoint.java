/*
 * Base for contact points that fixes the second ECDataUI constructor argument at 2 and reports
 * points visible by default.
 */
package com.welreria.ecable.containers.components;

public abstract class ECCompContactPoint 	extends ECDataUI{

	public ECCompContactPoint(int subType) {
		super(subType, 2);
	}
	
	public boolean isContactPointHidden() {
		return false;
	}
}

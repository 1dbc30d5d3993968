/*
 * Carries a single forceCrashOnStartup flag, default false, under the tag WiringPlannerDebug. The
 * class offers only a getter, which reads row 0 of requiredAttributes.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECDebugXdo extends BaseXDO {
	public ECDebugXdo() {
		super();
		
		componentName = "WiringPlannerDebug";
		requiredAttributes = new Object[][]{
			{"forceCrashOnStartup", Boolean.FALSE}
		};
		optionalAttributes = new Object[][]{
		};
		
		setTagName(componentName);
	}
	
	public String toString() {
		return componentName;
	}
	
	public Boolean forceCrashOnStartup() {
		return (Boolean) this.requiredAttributes[0][1];
	}	
}

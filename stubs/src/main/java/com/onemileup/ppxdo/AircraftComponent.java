/* Stand-in for com.onemileup.ppxdo.AircraftComponent, an outside work-plan data library: one
   component of an equipment list (name and description, read with getAttribute). */
package com.onemileup.ppxdo;

import com.onemileup.common.xdo.BaseXDO;

public class AircraftComponent extends BaseXDO {

    public AircraftComponent() {
        componentName = "AircraftComponent";
        requiredAttributes = new Object[][] {
            { "name", "" },
            { "description", "" }
        };
        optionalAttributes = new Object[][] {};
        setTagName(componentName);
    }
}

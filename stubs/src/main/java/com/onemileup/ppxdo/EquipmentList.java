/* Stand-in for com.onemileup.ppxdo.EquipmentList, an outside work-plan data library: an equipment
   list of a .pp3 work plan, holding AircraftComponent children. */
package com.onemileup.ppxdo;

import com.onemileup.common.xdo.BaseXDO;

public class EquipmentList extends BaseXDO {

    public EquipmentList() {
        componentName = "EquipmentList";
        requiredAttributes = new Object[][] {
            { "name", "" }
        };
        optionalAttributes = new Object[][] {};
        setTagName(componentName);
    }
}

/* Stand-in for com.onemileup.ppxdo.Workplan, an outside work-plan data library: the root element
   of a .pp3 work plan; its EquipmentList children hold the plan's components. */
package com.onemileup.ppxdo;

import com.onemileup.common.xdo.BaseXDO;

public class Workplan extends BaseXDO {

    public Workplan() {
        componentName = "Workplan";
        requiredAttributes = new Object[][] {
            { "name", "" }
        };
        optionalAttributes = new Object[][] {};
        setTagName(componentName);
    }
}

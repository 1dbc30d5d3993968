/* Stand-in for com.shared.xdo.ECDiagramSettingsXdo, an outside shared library: the choices last
   made in the new-diagram dialog (page, units, width, height, orientation), kept in
   settings.xml. */
package com.shared.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECDiagramSettingsXdo extends BaseXDO {

    public ECDiagramSettingsXdo() {
        componentName = "ECDiagramSettings";
        requiredAttributes = new Object[][] {
            { "page", "" },
            { "units", "" },
            { "width", 0f },
            { "height", 0f },
            { "orientation", 0 }
        };
        optionalAttributes = new Object[][] {};
        setTagName(componentName);
    }

    public String getPage() {
        return (String) requiredAttributes[0][1];
    }

    public void setPage(String page) {
        requiredAttributes[0][1] = page;
    }

    public String getUnits() {
        return (String) requiredAttributes[1][1];
    }

    public void setUnits(String units) {
        requiredAttributes[1][1] = units;
    }

    public Float getWidth() {
        return (Float) requiredAttributes[2][1];
    }

    public void setWidth(float width) {
        requiredAttributes[2][1] = width;
    }

    public Float getHeight() {
        return (Float) requiredAttributes[3][1];
    }

    public void setHeight(float height) {
        requiredAttributes[3][1] = height;
    }

    public Integer getOrientation() {
        return (Integer) requiredAttributes[4][1];
    }

    public void setOrientation(int orientation) {
        requiredAttributes[4][1] = orientation;
    }
}

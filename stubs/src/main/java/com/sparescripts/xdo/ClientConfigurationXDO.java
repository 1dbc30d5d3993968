/* Stand-in for com.sparescripts.xdo.ClientConfigurationXDO, an outside XML data library: the root
   element of client_conf.xml, the main window's bounds and state; the client's own layout XDO is
   added as a child. */
package com.sparescripts.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ClientConfigurationXDO extends BaseXDO {

    public ClientConfigurationXDO() {
        componentName = "ClientConfiguration";
        requiredAttributes = new Object[][] {
            { "x", 0 },
            { "y", 0 },
            { "width", 0 },
            { "height", 0 },
            { "extendedState", 0 }
        };
        optionalAttributes = new Object[][] {};
        setTagName(componentName);
    }

    public Integer getX() {
        return (Integer) requiredAttributes[0][1];
    }

    public void setX(int x) {
        requiredAttributes[0][1] = x;
    }

    public Integer getY() {
        return (Integer) requiredAttributes[1][1];
    }

    public void setY(int y) {
        requiredAttributes[1][1] = y;
    }

    public Integer getWidth() {
        return (Integer) requiredAttributes[2][1];
    }

    public void setWidth(int width) {
        requiredAttributes[2][1] = width;
    }

    public Integer getHeight() {
        return (Integer) requiredAttributes[3][1];
    }

    public void setHeight(int height) {
        requiredAttributes[3][1] = height;
    }

    /**
     * The frame's extended state (java.awt.Frame.NORMAL, MAXIMIZED_BOTH ...).
     */
    public Integer getExtendedState() {
        return (Integer) requiredAttributes[4][1];
    }

    public void setExtendedState(int state) {
        requiredAttributes[4][1] = state;
    }
}

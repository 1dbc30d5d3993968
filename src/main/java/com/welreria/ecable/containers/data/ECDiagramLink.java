/*
 * A model entry that stands for a diagram (sub type 6): the path of the diagram's entry in the
 * project archive and whether that diagram lives outside it. Stored as an ECDiagramLink child XDO.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.io.xdo.ECDiagramLinkXdo;
import com.onemileup.common.xdo.BaseXDO;

public abstract class ECDiagramLink extends ECData {

    private String path = "";
    private boolean external = false;

    public ECDiagramLink(int type, boolean libraryData) {
        super(type, libraryData);

        subType = 6;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    @Override
    public void copyData(ECData data, boolean useNewInstance) {
        updateData(data, useNewInstance);

        if (data instanceof ECDiagramLink) {
            ECDiagramLink link = (ECDiagramLink) data;
            path = link.path;
            external = link.external;
        }
    }

    @Override
    public void fromXDO(BaseXDO xdo) {
        super.fromXDO(xdo);

        // Without an ECDiagramLink child the path and flag keep their values.
        ECDiagramLinkXdo link = (ECDiagramLinkXdo) xdo.matchChildToString("ECDiagramLink");
        if (link != null) {
            path = link.getPath();
            external = link.getExternal();
        }
    }

    @Override
    public BaseXDO toXDO() {
        BaseXDO xdo = super.toXDO();
        ECDiagramLinkXdo link = new ECDiagramLinkXdo();

        link.setPath(path);
        link.setExternal(external);

        xdo.add(link);

        return xdo;
    }
}

/*
 * A model entry that stands for a diagram (sub type 6): the path of the diagram's entry in the
 * project archive and whether that diagram lives outside it. Stored as an ECDiagramLink child XDO.
 * Removing the link closes its diagram's tab.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.io.xdo.ECDiagramLinkXdo;
import com.onemileup.common.xdo.BaseXDO;

import java.util.List;

public abstract class ECDiagramLink extends ECData {

    private String path = "";
    private boolean external = false;

    public ECDiagramLink(int type, boolean libraryData) {
        super(type, libraryData);

        subType = ECDataTypes.SUB_DIAGRAM_LINK;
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
    }

    @Override
    protected void updateData(ECData data, boolean keepParent) {
        super.updateData(data, keepParent);

        // getCopy goes through updateData, so the path and flag are copied here.
        if (data instanceof ECDiagramLink) {
            ECDiagramLink link = (ECDiagramLink) data;
            path = link.path;
            external = link.external;
        }
    }

    /**
     * A copied link is handed to ECDataBuilder.performAdvanceCopy, which duplicates its diagram.
     */
    @Override
    public boolean advanceCopy() {
        return true;
    }

    /**
     * The Properties panel shows the "Diagram Settings" row, whose button opens the diagram's
     * settings dialog.
     */
    @Override
    public void getPropertiesDisplayableKeys(List<String> keys) {
        keys.add("Diagram Settings");
        super.getPropertiesDisplayableKeys(keys);
    }

    /**
     * A removed link (deleted, or its project closed) closes the tab of its diagram, which is
     * kept under the link as its module key.
     */
    @Override
    public void dataRemoved() {
        Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_CLOSE_MODULE), null, this);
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

/*
 * Shows one cable assembly in a fixed 1000 by 1000 view whose id and file entry follow the owning
 * assembly. setOwner copies the assembly's UID and rebuilds the file entry, and addData later uses
 * that owner to drop data that does not belong to the assembly. A bounding rectangle of the shown
 * UI elements, leaving out types 3 and 506, is recomputed after every XDO load and read back
 * through getComponentsRect.
 */
package com.welreria.ecable.containers.datahandlers;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataCableAssembly;
import com.welreria.ecable.utils.ECUIBuilder;
import com.welreria.ecable.utils.ECUIBuilderCableAssembly;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.xdo.FileEntryXDO;
import com.sparescripts.containers.FPoint;
import com.sparescripts.utils.BasicDataUtils;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Single instance of the UIHandler
 * Used to display a Cable Assembly
 */
public class ECUIHandlerCableAssembly extends ECUIHandler{
    /**
     * Stays null until setOwner is called, and addData passes it to checkIfDataIsAParent, so
     * filtering depends on it being set first.
     */
    private ECDataCableAssembly assembly = null;
    /**
     * Remains an empty Rectangle until the first recalculation, which happens on fromXDO or on a
     * direct call.
     */
    private Rectangle  rect = new Rectangle();

    public ECUIHandlerCableAssembly(){
        init();
    }

    public ECUIHandlerCableAssembly(BaseXDO xdo, FileEntryXDO fe, ECDataHandler dataHandler){
        super(xdo, fe, dataHandler);
        init();
    }

    private void init(){
        setWidth(1000.0F);
        setHeight(1000.0F);
    }
    public void setOwner(ECDataCableAssembly assy){
        assembly = assy;

        // A null owner is stored, but the UID and file entry keep their previous values.
        if (assembly != null){
            setUID(assembly.getAssemblyUID());
            initFileEntry();
        }
    }

    public void recalculateComponentsRect(){
        // Removals go to this copy so the loop below can walk the manager's own list without
        // modifying it while iterating.
        List<ECDataUI> allList = new ArrayList<>(uiManager.getDataUIList());

        // UI types 3 and 506 are left out of the bounding rectangle
        for (ECDataUI dataUI: uiManager.getDataUIList()){
            if (dataUI.getType() == ECDataTypes.CABLE_ASSEMBLY || dataUI.getType() == ECDataTypes.INTERNAL_ATTACH_POINT){
                allList.remove(dataUI);
            }
        }
        rect = BasicDataUtils.getMinimumRectangle(allList);
    }

    public Rectangle getComponentsRect(){
        return rect;
    }

    /* Overridden to recalculate components rect*/
    public void fromXDO(BaseXDO xdo){
        super.fromXDO(xdo);
        recalculateComponentsRect();
    }

    /**
     * Called after the UID changes, so the manager, the entry name and the path all pick up the
     * new id together.
     */
    protected void initFileEntry(){
        uiManager.setDiagramUID(uid);

        fe.setName(uid);
        // The platform separator is used, so uid "x1" gives CableAssembly/x1.cas on Unix-like
        // systems and CableAssembly\x1.cas on Windows.
        fe.setPath("CableAssembly" + File.separator + uid + ".cas");
        fe.setType("cas");
        fe.setModified(true);
        fe.setShowInTree(false);

        name = "Cable Assembly";
    }

    /**
     * This will only add component that are a child of the assembly to the view.
     * @param dataList a list of components to add to the view
     * @param offset an FPoint indicating the offset for new components
     * @return a  List of UI components that are created
     */
    public List<ECDataUI> addData(List<ECData> dataList,
                                  FPoint offset,
                                  BundleContainer bundleContainer,
                                  MultiAction multiAction){

        // Only items for which checkIfDataIsAParent(assembly) returns true are passed on; the rest
        // get no UI element and do not appear in the returned list.
        List<ECData> chiList = new ArrayList<ECData>();

        for (ECData data: dataList){
            if (data.checkIfDataIsAParent(assembly)){
                chiList.add(data);
            }
        }
        return super.addData(chiList, offset, bundleContainer, multiAction);
    }

    @Override
    protected ECUIBuilder initUIBuilder(){
        return new ECUIBuilderCableAssembly();
    }
}

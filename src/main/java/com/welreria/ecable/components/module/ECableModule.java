/*
 * The schematic diagram module: the plain SimpleModule opened for a design and one of its
 * diagrams (schematic links and cable assemblies). getDesign and getDiagram name the data and UI
 * handlers it was built with. It asks the toolbars for the schematic tools (contact, shield,
 * conductor and cable), as the harness module asks for the harness ones.
 * It also handles the AM commands of the schematic toolbars and components that SimpleModule
 * leaves alone: align the selection (0x240000 horizontal, 0x250000 vertical; 0 left or top, 0.5
 * centre, 1 right or bottom), new contact order (0x80000), a contact swapped onto a pin
 * (0x230000) and cable measures shown or hidden (0x100000); and the MC commands for contacts:
 * hide, show, expand or collapse them (0x40000) and swap them (0xB0000). Its right-click menu is
 * the schematic popup (RightClickPopup), whose delete, paste layout and table row and column items
 * it carries out.
 */
package com.welreria.ecable.components.module;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.module.helpers.PasteLayoutHelper;
import com.welreria.ecable.components.popup.RightClickPopup;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.IndexChangeEntry;
import com.welreria.ecable.containers.RightClickPayload;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.containers.components.uractions.UpdateUIAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.draw.overlays.CableMeasureOverlay;
import com.welreria.ecable.utils.ECableUtils;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.BasicDataUtils;
import com.sparescripts.utils.Bundle;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ECableModule extends SimpleModule {

    private CableMeasureOverlay cableMeasures = null;
    private final RightClickPopup schematicPopup = new RightClickPopup();

    public ECableModule(ECDesign design, ECUIHandler diagram) {
        super(design, diagram);
        schematicPopup.setActionPerformedListener(this::onSchematicPopupAction);
    }

    public ECDesign getDesign() {
        return (ECDesign)dataHandler;
    }

    public ECUIHandler getDiagram() {
        return uiHandler;
    }

    @Override
    public void getToolbarDecorateKeys(List<String> keys) {
        super.getToolbarDecorateKeys(keys);
        if (keys == null) {
            return;
        }
        keys.add("schematic");
    }

    @Override
    protected Bundle handleAMCommand(int command, Bundle args) {
        if (command == ECCommands.AM_ALIGN_COMPONENTS_HORIZONTAL || command == ECCommands.AM_ALIGN_COMPONENTS_VERTICAL) {
            if (args != null && args.get("float") instanceof Float) {
                alignSelection((Float) args.get("float"), command == ECCommands.AM_ALIGN_COMPONENTS_HORIZONTAL);
            }
        } else if (command == ECCommands.AM_CONTACTS_CHANGE_INDEX) {
            if (args != null && args.get("index_change_list") instanceof List) {
                List<ECDataUI> changed = moduleHelper.changeIndexOfConnector((List<IndexChangeEntry>) args.get("index_change_list"), compManager);
                if (changed != null) {
                    CommandHelper.sendCommandUpdateComponentsUI(changed, dataHandler.getRootProject(), dataHandler, uiHandler, compManager, false, this);
                }
            }
        } else if (command == ECCommands.AM_SWAP_COMPONENTS) {
            if (args != null && args.get("source") instanceof ECDataUI && args.get("ec_comp") instanceof ECDataUI) {
                moduleHelper.swapComponents((ECDataUI) args.get("source"), (ECDataUI) args.get("ec_comp"), compManager, uiHandler);
                redrawCanvas();
            }
        } else if (command == ECCommands.AM_MEASURE_CABLES) {
            toggleCableMeasures();
        }
        return super.handleAMCommand(command, args);
    }

    @Override
    protected Bundle handleMCCommands(int command, Bundle args) {
        if (command == ECCommands.MC_HIDE_CONTACTS) {
            if (args != null) {
                changeContactsVisibility(args);
            }
        } else if (command == ECCommands.MC_SWAP_CONTACTS) {
            if (args != null && args.get("source") instanceof Map) {
                moduleHelper.swapContacts((Map<ECData, ECData>) args.get("source"), dataHandler, uiHandler);
                moduleHelper.refreshDesignTree(dataHandler);
                redrawCanvas();
            }
        }
        return super.handleMCCommands(command, args);
    }

    /**
     * "ec_data_ui_list" holds contact UI with their new hidden or expanded state, applied as one
     * UI update; "object_array" holds contact data without UI, which get one now. The connector
     * in "source" then takes its new size.
     */
    private void changeContactsVisibility(Bundle args) {
        Object changed = args.get("ec_data_ui_list");
        if (changed instanceof List && !((List<?>) changed).isEmpty()) {
            CommandHelper.sendCommandUpdateComponentsUI((List<ECDataUI>) changed, dataHandler.getRootProject(), dataHandler, uiHandler, compManager, false, this);
        }
        Object raw = args.get("object_array");
        if (raw instanceof Object[] && ((Object[]) raw).length > 0) {
            List<Object> dataList = new ArrayList<>();
            Collections.addAll(dataList, (Object[]) raw);
            uiHandler.addData(dataList, ECableUtils.createBundleContainer(args));
        }
        if (args.get("source") instanceof ECDataUI) {
            ECDataUI parent = uiHandler.getUIManager().getUIFromUID(((ECDataUI) args.get("source")).getUID());
            if (parent != null) {
                parent.recalcSize();
                parent.revalidateAll();
            }
        }
        updateOverlays();
        redrawCanvas();
    }

    /**
     * Lines up the selected top-level components, wires left out: value 0 on the smallest x (or
     * y), 1 on the largest right (or bottom) edge, 0.5 on the middle of the group. One undo step.
     */
    private void alignSelection(float value, boolean horizontal) {
        List<ECDataUI> comps = new ArrayList<>();
        for (ECDataUI ui : compManager.getSelection()) {
            if (ui.getParent() == null && !(ui instanceof ECCompAbstractWire) && !ui.isLocked()) {
                comps.add(ui);
            }
        }
        Rectangle all = BasicDataUtils.getMinimumRectangle(comps);
        if (comps.size() < 2 || all == null) {
            return;
        }
        float target = horizontal ? all.x + value * all.width : all.y + value * all.height;
        for (ECDataUI ui : comps) {
            Rectangle r = BasicDataUtils.getMinimumRectangle(Collections.singletonList(ui));
            float d = horizontal ? target - value * r.width - r.x : target - value * r.height - r.y;
            compManager.moveComponents(Collections.singletonList(ui), horizontal ? d : 0, horizontal ? 0 : d, false);
        }
        UpdateUIAction act = moduleHelper.createNextUpdateUIAction(compManager, uiHandler);
        if (act != null) {
            dataHandler.getUndoRedoManager().addAction(act);
        }
        updateOverlays();
        redrawCanvas();
    }

    /**
     * The schematic canvas shows the schematic popup, which adds the layout, substitute, swap and
     * table row and column items to the common ones; obj may be its operation code.
     */
    @Override
    public void showRightClickPopup(int mouseX, int mouseY, Object[] selection, Object obj) {
        List<ECDataUI> list = new ArrayList<>();
        if (selection != null) {
            for (Object o : selection) {
                if (o instanceof ECDataUI) {
                    list.add((ECDataUI) o);
                }
            }
        }
        RightClickPayload payload = new RightClickPayload(new Point(mouseX, mouseY), list, this);
        if (obj instanceof Integer) {
            payload.setOpearation((Integer) obj);
        }
        schematicPopup.showPopup(Director.getInstance(), payload);
    }

    /**
     * The popup items that act on this module: delete the selection, paste a copied layout onto
     * it (one undo step), and insert or delete a row or column at the selected table cell.
     */
    private void onSchematicPopupAction(String action, Bundle bundle) {
        if (RightClickPopup.ACTION_DELETE.equals(action)) {
            deleteSelection();
        } else if (RightClickPopup.ACTION_PASTE_LAYOUT.equals(action)) {
            if (bundle != null && bundle.get("base_xdo") instanceof BaseXDO) {
                MultiAction act = new PasteLayoutHelper().applyLayout(new ArrayList<>(compManager.getSelection()),
                        (BaseXDO) bundle.get("base_xdo"), uiHandler, compManager);
                if (act != null) {
                    dataHandler.getUndoRedoManager().addAction(act);
                }
                updateOverlays();
                redrawCanvas();
            }
        } else if (RightClickPopup.ACTION_INSERT_ROW_TOP.equals(action)) {
            tableHelper.insertRow(true, dataHandler, uiHandler);
        } else if (RightClickPopup.ACTION_INSERT_ROW_BOTTOM.equals(action)) {
            tableHelper.insertRow(false, dataHandler, uiHandler);
        } else if (RightClickPopup.ACTION_INSERT_COLUMN_LEFT.equals(action)) {
            tableHelper.insertColumn(true, dataHandler, uiHandler);
        } else if (RightClickPopup.ACTION_INSERT_COLUMN_RIGHT.equals(action)) {
            tableHelper.insertColumn(false, dataHandler, uiHandler);
        } else if (RightClickPopup.ACTION_DELETE_ROW.equals(action)) {
            tableHelper.deleteRow(dataHandler, uiHandler);
        } else if (RightClickPopup.ACTION_DELETE_COLUMN.equals(action)) {
            tableHelper.deleteColumn(dataHandler, uiHandler);
        }
    }

    /** Shows the lengths of every cable on the diagram, or hides them when they are shown. */
    private void toggleCableMeasures() {
        if (cableMeasures != null) {
            canvas.removeChild(cableMeasures);
            cableMeasures = null;
        } else {
            cableMeasures = new CableMeasureOverlay();
            for (ECDataUI ui : uiHandler.getUIList()) {
                if (ui instanceof ECCompRectilinear) {
                    cableMeasures.add((ECCompRectilinear) ui);
                }
            }
            canvas.addOverlay(cableMeasures, 100);
        }
        redrawCanvas();
    }
}

/*
 * Handles editing on a sheet's canvas. It flips, rotates, moves and deletes the selected
 * components, resolves collision packs when one component is dropped onto another or onto a wire,
 * and merges or attaches conductors after a move. It also routes drag-and-drop onto the canvas.
 * The shared state is the inherited compManager, uiHandler, dataHandler, canvas and dndManager.
 * Edits made directly through compManager add an UpdateUIAction to the undo manager and then
 * revalidate the selection renderer and redraw. Other edits go through CommandHelper. processDrop
 * sorts each drop into a drop_action and dispatches it, and a table template drop can feed its
 * result back through repeatDrop.
 */
package com.welreria.ecable.components.module;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.dialogs.choice.DialogSelectTableData;
import com.welreria.ecable.components.module.helpers.ECTableControlHelper;
import com.welreria.ecable.components.module.helpers.WireDrawHelper;
import com.welreria.ecable.components.module.overlay.OverlaySelectionListener;
import com.welreria.ecable.components.tables.builder.ECDataTableBuilder;
import com.welreria.ecable.components.tables.builder.TableBuilderHelper;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.ECDataTreeStructureReference;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.LibRefEntry;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECCompConductor;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CollisionDataPack;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.helpers.ConductorCollisionData;
import com.welreria.ecable.containers.components.helpers.ECErrorDialogManager;
import com.welreria.ecable.containers.components.helpers.ECModuleHelper;
import com.welreria.ecable.containers.components.uractions.UpdateUIAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataTable;
import com.welreria.ecable.containers.data.ECDataTableTemplate;
import com.welreria.ecable.containers.filters.TableBuilderFilter;
import com.welreria.ecable.listeners.ConductorChangeListener;
import com.welreria.ecable.utils.ECBundler;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.welreria.ecable.utils.ECDataUtils;
import com.welreria.ecable.utils.ECableUtils;
import com.shared.components.draw.CollisionSquaresLayer;
import com.sparescripts.containers.FPoint;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Conductor change events only refresh the selection renderer; drop handling depends on
 * dndManager's drop buffer having been filled before processDrop runs.
 */
public class SimpleModule extends AbstractModule implements ConductorChangeListener, OverlaySelectionListener {
    protected ECModuleHelper moduleHelper = new ECModuleHelper();
    /**
     * Takes the whole collision pack list in updateCDPLayer, including a null list, so the
     * collision squares drawn always match the latest pack.
     */
    protected CollisionSquaresLayer cdpDrawLayer = new CollisionSquaresLayer();
    protected WireDrawHelper wireDrawHelper = new WireDrawHelper();
    private ECTableControlHelper tableHelper = new ECTableControlHelper();
    /**
     * When true, a successful replace drop in performDropWithCollisionDataPack calls
     * stopDropAction before pasting; it starts false and nothing shown here sets it.
     */
    private boolean singleDrop = false;


/* ------------------------------------------ SHARED METHODS -------------------------------------------------- */
    private void flipSelection(boolean canUndo,boolean isHorizontal) {
        // Returns early when compManager reports no flip, so no undo entry is recorded and no
        // redraw happens.
        if(!compManager.flipSelection(isHorizontal)) {return;}
        // A false canUndo lets a caller flip without pushing an entry, for example while replaying
        // a flip.
        if (canUndo) {
            UpdateUIAction act = moduleHelper.createNextUpdateUIAction(compManager,uiHandler);
            dataHandler.getUndoRedoManager().addAction(act);
        }
        revalidateSelectionRenderer();
        redrawCanvas();
    }

    protected void rotateSelection(float point){
        // Turns the selection a quarter turn (PI/2 radians) around the given value; the undo entry
        // and redraw happen only when compManager reports a change.
        if(compManager.rotateSelection(point,(float)(Math.PI/2)) != false){
            UpdateUIAction act = moduleHelper.createNextUpdateUIAction(compManager,uiHandler);
            dataHandler.getUndoRedoManager().addAction(act);
            revalidateSelectionRenderer();
            redrawCanvas();
        }
    }

    protected void deleteSelection() {
        // Passes true, so the delete command receives false for its quiet flag and failures are
        // reported.
        deleteData(compManager.getSelection(),true);
    }

    /**
     * Null or empty input returns before updateOverlays, so overlays stay untouched; otherwise
     * overlays update even when the special-case check handles the delete.
     */
    protected void deleteData(List<ECDataUI> selection,boolean displayError) {
        if (selection == null) {return;}
        if (selection.size() == 0) {return;}
        List<ECDataUI> cleanedSelection = new ArrayList<>(selection.size());
        for(ECDataUI comp : selection) {
            // Internal components are never deleted directly, so only non-internal ones go to the
            // delete command.
            if(!comp.isInternal()) cleanedSelection.add(comp);
        }
        if(!checkForDeleteSpecialCase(cleanedSelection)) {
            ECUICopyContainer container = new ECUICopyContainer(cleanedSelection.toArray(),uiHandler);
            // The flag sent is the inverse of displayError: deleteData(list,true) sends false.
            CommandHelper.sendCommandDeleteComponentsUI(container,dataHandler.getRootProject(),uiHandler,compManager,null,!displayError,this);
        }
        updateOverlays();
    }


    protected void moveSelection(float valueX,float valueY) {
        // Records no undo action itself; callers that need one must add it.
        compManager.moveSelectedComponents(valueX,valueY);
        updateOverlays();
        redrawCanvas();
    }

/* ------------------------------------------ Collision Data Pack -----------------------------------------------*/
    protected void updateCDPLayer(List<CollisionDataPack> pack) {
        cdpDrawLayer.setData(pack);
        // Clears the green strokes before the null check, so passing null also removes every
        // previous highlight.
        compManager.getGreenStrokeRenderer().clearDrawNode();
        if(pack == null) return;
        for(CollisionDataPack cd : pack) {
            // Packs with collision action 4 never contribute green strokes.
            if (cd.getCollisionAction() == 4) continue;
            if(cd.getStatus() != 1 || cd.getColliderID2() != "wire_collider") continue;
            // Adds the draw nodes of the second component for packs that pass the status and
            // collider checks.
            compManager.getGreenStrokeRenderer().addDrawNodes(cd.getData2().getDrawNote());
        }
    }

    protected boolean performDropWithCollisionDataPack(List<CollisionDataPack> pack, float dropX, float dropY) {
        if (pack != null){
            CollisionDataPack cdp = null;
            // Only the first pack with status 1 is acted on; later packs are ignored, and with no
            // such pack the method returns false.
            for (CollisionDataPack pn : pack){
                if (pn.getStatus() == 1){
                    cdp = pn;
                    break;
                }
            }
            if(cdp == null)return false;
            if(cdp.getCollisionAction() == 1){
                int status = cdp.getStatus();
                // targets that belong to a library component cannot be replaced
                if (cdp.getData2().getData().isPartOfLibraryComp() == true) {
                    // Forcing status 3 sends the drop into the error dialog branch instead of
                    // pasting.
                    status = 3;
                }

                if (status == 1) {
                    ECDataUI targetcomp = cdp.getData2();
                    if(singleDrop){
                        stopDropAction();
                    }
                    // Pastes the dropped component onto the target at the drop point, converted to
                    // grid coordinates by the grid calculator.
                    CommandHelper.sendCommandPasteComponentsUI(new ECDataUI[] {cdp.getData1()},
                            dataHandler, uiHandler, this, targetcomp, new FPoint(compManager.getGridCalculator().transformX(dropX), compManager
                                    .getGridCalculator().transformY(dropY)), this);
                    return true;
                } else {
                    ECErrorDialogManager.displayErrorDialog(status, cdp.getData1(), cdp.getData2());
                    // A refused replace returns false, so callers can go on with their own drop
                    // handling.
                    return false;
                }
            }
            if(cdp.getCollisionAction() == 2){
                ECDataUI droped = cdp.getData1();
                if(droped instanceof ECCompAbstractWire){
                    if(cdp.getStatus() == 1){

                        ECDataUI targetUI = cdp.getData2();
                        ECCompAbstractWire wire = (ECCompAbstractWire)droped;
                        // The drop action is stopped before the command is sent; the bundle
                        // carries the target as source, the wire's type as integer and the grid
                        // point as fpoint.
                        stopDropAction();
                        Bundle bundle = new Bundle();
                        bundle.put("source",targetUI);
                        bundle.put("integer",wire.getType());
                        bundle.put("fpoint",new FPoint(compManager.getGridCalculator().transformX(dropX), compManager
                                .getGridCalculator().transformY(dropY)));
                        Director.getInstance().sendCmd(ECCommands.buildCommand(11,196608),bundle,this);
                        return true;
                    } else {
                        ECErrorDialogManager.displayErrorDialog(cdp.getStatus(), cdp.getData1(), cdp.getData2());
                    }
                } else if(cdp.getColliderID2() == "wire_collider"){
                    // Hands the whole pack list to the wire helper instead of only the chosen
                    // pack.
                    wireDrawHelper.splitWireWithCDP(pack,this,null);
                    redrawCanvas();
                    return true;
                } else if(cdp.getColliderID2() == "con1_collider" || cdp.getColliderID2() == "con2_collider"){
                    if(cdp.getData2() instanceof ECCompAbstractWire){
                        ECCompAbstractWire wire = (ECCompAbstractWire)cdp.getData2();
                        List<ECDataUI> pasted = new ArrayList<>();
                        pasted.add(cdp.getData1());
                        // Copies the dropped component with a fresh container from
                        // createNewNoURContainer; the shown code adds no undo entry for this copy.
                        BundleContainer container = new BundleContainer().createNewNoURContainer();
                        List<ECDataUI> resList = uiHandler.createNewCopyOfUI(pasted,null, container);
                        if(resList != null && resList.size() > 0) {
                            ECDataUI wireButt = resList.get(0);
                            // end1 is true for the first connector collider and false for the
                            // second, which picks the wire end the copy attaches to.
                            boolean end1 = cdp.getColliderID2() == "con1_collider";
                            wire.attachToConductor(wireButt,end1);
                        }
                    }

                    // Returns true even when the second component is not a wire and nothing was
                    // attached.
                    return true;
                }
            }
        }
        return false;
    }

    /* ------------------------------------------ CONDUCTORS -----------------------------------------------*/
    public void performConductorCollision(){
        // Cleans the conductors first, so the endpoint collision search runs on the current set of
        // conductors.
        compManager.getConductorManager().cleanConductors();
        List<ConductorCollisionData> dat = compManager.getConductorEndPointCollisionForData(compManager.getSelection());
        boolean conductorChange = false;
        if(dat != null){
            for(ConductorCollisionData datach : dat){
                if(datach.getData() instanceof ECCompConductor){
                    // When two conductors combine, the absorbed one's model data is deleted. A
                    // non-conductor hit is instead attached to the conductor end, linked in the
                    // relation handler, and followed by a project refresh.
                    if(compManager.combineConductors(datach)){
                        dataHandler.deleteData(datach.getData().getData(), ECableUtils.createBundleContainer(null));
                        conductorChange = true;
                    }
                } else {
                    datach.getConductor().attachToConductor(datach.getData(),datach.isFirstPoint());
                    uiHandler.getRelationHandler().performConnect(datach.getConductor(),datach.getData());
                    dataHandler.refreshProject();
                }
            }
        }
        if(conductorChange == true){
            // The design tree is refreshed once after the loop, and only if at least one merge
            // happened.
            moduleHelper.refreshDesignTree(dataHandler);
        }
        List<ECDataUI> buffLastSelection = compManager.getBufferedSelectionCopy();
        if(buffLastSelection != null){
            // Adds the extra buffer to the "before" state and then clears it, so a later call does
            // not reuse it.
            buffLastSelection.addAll(compManager.getExtraBuffer());
            compManager.clearExtraBuffer();
        }
        List<ECDataUI> curSelection = compManager.getCopyOfSelection();
        if(buffLastSelection != null && curSelection != null){
            // The undo action spans from the buffered selection to the current one.
            // updateSelectionCopy makes the next action start from this state, and execute(false)
            // applies it.
            UpdateUIAction act = new UpdateUIAction(buffLastSelection,curSelection,uiHandler);
            dataHandler.getUndoRedoManager().addAction(act);
            compManager.updateSelectionCopy();
            act.execute(false);
        }
    }

    /* ------------------------------------------ Drop and Drag -----------------------------------------------*/

    // type: 3 = current selection, 1 = all data of the sheet, 2 = components of the view
    private ECData handleDropTableTemplateWithAction(ECDataTableTemplate table,int type){
        List<ECData> search = null;
        if(type == 3){
            search = ECDataUIUtils.extractData(compManager.getSelection());
        } else if (type == 1){
            // Wraps the data list in a new ArrayList so the dialog gets its own list rather than
            // the manager's.
            search = new ArrayList<>(dataHandler.getDataManger().getDataList());
        } else if (type == 2){
            search = ECDataUIUtils.extractData(compManager.getComponents());
        }
        if(search == null) return null;
        if(search.size() == 0) return null;
        // The filter restricts the selection dialog to data the template's table builder accepts.
        ECDataTableBuilder tableBuilder = TableBuilderHelper.createECDataBuilderWithID(table.getBuilderID());
        List filter = new ArrayList<>();
        filter.add(new TableBuilderFilter(tableBuilder));
        Bundle res = CommandHelper.showDialogSelectModelComponents(search,filter,this);
        if(res == null) return null;
        Object model = res.get("source");
        // Stops unless the dialog's source value passes the ECData list check.
        if(!GeneralUtils.checkIfValidList(model,ECData.class)) return null;
        ECDataTable tab = tableHelper.createTable(table,(List<ECData>)model);
        if(table == null) return null;
        // Pastes the new table into the root project and returns the first pasted data, or null if
        // nothing was pasted.
        List<ECData> newData = ECBundler.extractECDataList(CommandHelper.sendCommandPasteModelComponent(dataHandler.getRootProject(),dataHandler,new ECData[]{tab},false,this));
        if(newData != null) {
            if(newData.size() > 0) return newData.get(0);
        }
        return null;
    }

    public void processDrop(DropTargetDropEvent dtde, Point point, List<Object> dropped){
        if (dropped == null) {return;}
        // Converts the screen point to canvas coordinates. Most branches then also pass it through
        // the grid calculator before using it.
        float gridX = canvas.convertToCanvasCordsX(point.x);
        float gridY = canvas.convertToCanvasCordsY(point.y);
        List<ECData> data = new ArrayList<>();
        for(Object cur : dropped){
            if(cur instanceof ECData) data.add((ECData)cur);
        }
        // 0 = plain drop, 1 = update signal, 2 = create label, 3 = create table,
        // 4 = add valid mate, 5 = apply table template, 10 = inject diagram
        int drop_action = 0;
        int evAction = dtde.getDropAction();
        // COPY always means a label, whatever was dropped. LINK becomes action 4 only for a single
        // item of type 7. Other actions are classified only when exactly one item was dropped, so
        // two items fall through to a plain drop (0).
        if(evAction == DnDConstants.ACTION_COPY) {
            drop_action = 2;
        } else if(evAction == DnDConstants.ACTION_LINK) {
            if(data.size() == 1 && data.get(0).getType() == 7){
                drop_action = 4;
            }
        } else if (data.size() == 1){
            if(data.get(0).getType() == 502){
                if(data.get(0).isLibraryData()){
                    // A signal drop needs library data and a collision at the drop point;
                    // otherwise it stays a plain drop.
                    if(checkForCollisionDropPointSignal(data.get(0),gridX,gridY) != null){
                        drop_action = 1;
                    }
                }
            } else if(data.get(0).getType() == 109) {
                drop_action = 3;
            } else if(data.get(0).getType() == 111) {
                drop_action = 5;
            } else if(data.get(0).getType() == 10001) {
                drop_action = 10;
            }
        }

        List<Object> repeat = null;
        if(drop_action == 1){
            ECData signal = data.get(0);
            // Runs the collision check again to get the target; the same check was non-null when
            // the action was chosen.
            ECDataUI target_comp = checkForCollisionDropPointSignal(signal,gridX,gridY);
            ECData orgSignal = target_comp.getData();
            // The target's data is copied, and the copy gets the signal name taken from a library
            // reference to the dropped signal before the update command is sent.
            ECData newSignal = orgSignal.getCopy();
            LibRefEntry libRefEntry = new LibRefEntry(signal.getRootDataHandler().getUid(),signal.getUID());
            libRefEntry.setData(signal);
            newSignal.setSignalValue(libRefEntry.getDataName());
            CommandHelper.sendCommandUpdateModelComponent(newSignal, dataHandler.getRootProject(), dataHandler, this);
            LinkedHashMap<String, Integer> editedTexts = new LinkedHashMap<>();
            if(target_comp instanceof ECCompConductor) {
                // Conductors have their "Signal" text edited, while other targets have their
                // "Contact Label" edited.
                editedTexts.put("Signal",1);
            } else {
                editedTexts.put("Contact Label",1);
            }
            List<ECDataUI> edited = new ArrayList<>();
            edited.add(target_comp);
            CommandHelper.sendMCCommandEditLabels(edited,dataHandler.getRootProject(),dataHandler, uiHandler, this, editedTexts,this);
            compManager.clearSelection();
            // Leaves the updated target as the only selected component.
            compManager.addToSelectionSingle(target_comp);
        } else if(drop_action == 2){
            // Uses dndManager's full drop buffer, not only the ECData items found in this event.
            List<ECData> dropList = dndManager.getDropListBuf();
            if(dropList != null) {
                Object[] originDroppedData = dropList.toArray();
                FPoint fPoint = new FPoint(compManager.getGridCalculator().transformX(gridX), compManager.getGridCalculator().transformY(gridY));
                CommandHelper.showDialogLabelSettings(originDroppedData,dataHandler.getRootProject(),dataHandler, uiHandler, this, fPoint, this);
            }
        } else if(drop_action == 3) {
            // Unlike the other branches, the table dialog gets the canvas coordinates without the
            // grid calculator transform.
            FPoint fPointPack = new FPoint(gridX,gridY);
            CommandHelper.showDialogTableCreateUI(data.get(0),uiHandler, dataHandler, fPointPack, this);
        } else if(drop_action == 5){
            // The dialog is told whether the selection is empty, and its result is the search type
            // described above handleDropTableTemplateWithAction.
            Integer result = (Integer) new DialogSelectTableData(Director.getInstance()).showDialog(compManager.getSelection().size() == 0);
            if(result != null) {
                ECData template = handleDropTableTemplateWithAction((ECDataTableTemplate)data.get(0),result);
                // The created template is dropped again after this drop completes, through
                // repeatDrop.
                if(template != null){repeat = new ArrayList<>(); repeat.add(template);}
            }
        } else if(drop_action == 4){
            FPoint fPointPack = new FPoint(compManager.getGridCalculator().transformX(gridX), compManager.getGridCalculator().transformY(gridY));
            CommandHelper.showDialogAddValidMate(data.get(0),this,fPointPack,null,this);
        } else if(drop_action == 10){
            CommandHelper.showDialogInjectDiagram(data.get(0),uiHandler,this);
        } else {
            List<ECDataTreeStructureReference> ddList = new ArrayList<>();
            List<ECData> dropList = dndManager.getDropListBuf();
            if(dropList != null){
                List<ECData> scannedDropList2 = new ArrayList<>();
                List<ECData> otherConectedComp = new ArrayList<>();
                for(ECData dat : dropList){
                    // Items of subtype 1 or type 109 are taken out of the move. Types 9 and 11 are
                    // taken out only when they are library data; otherwise they stay in the move.
                    if(dat.getSubType() == 1 || dat.getType() == 109){
                        scannedDropList2.add(dat); continue;
                    }
                    if(dat.getType() == 9 || dat.getType() == 11){
                        if(dat.isLibraryData() == true){scannedDropList2.add(dat);}
                        continue;
                    }
                    // Every library item gets a tree reference in ddList. One with a different
                    // root graphical parent is swapped for that parent, and each parent is added
                    // once: library A with root parent P leaves the move, P joins it, and ddList
                    // still holds A.
                    if(dat.isLibraryData() == true){
                        ECData par = dat.getRootActiveGraphicalParent();
                        ddList.add(new ECDataTreeStructureReference(dat));
                        if(par != dat){
                            scannedDropList2.add(dat);
                            if(otherConectedComp.contains(par) == false){
                                otherConectedComp.add(par);
                            }
                        }
                    }
                }
                dropList.removeAll(scannedDropList2);
                for(ECData ad : otherConectedComp){
                    if(!dropList.contains(ad)){
                        dropList.add(ad);
                    }
                }
                // A single removed item of subtype 1, with nothing else left to move, becomes the
                // global cable pointer source.
                if(scannedDropList2.size() == 1){
                    if(dropList.size() == 0 && scannedDropList2.get(0).getSubType() == 1){
                        List<ECData> global = new ArrayList<>();
                        global.add(scannedDropList2.get(0));
                        Director.getGlobalCablePointerSettings().setSource(global);
                    }
                }
                if(!dropList.isEmpty()) {
                    List<ECDataUI> dropedComp = new ArrayList<>(data.size());
                    // Resolves the UI components for the original dropped data before the move, so
                    // they can be selected afterwards.
                    compManager.getUIForData(data,dropedComp);
                    ECDataUI target_comp = null;
                    ECData baseData = null;
                    if(dropList != null){
                        if(dropList.size() == 1){
                            baseData = dropList.get(0);
                            // A single base item of type 4 or 2 is checked for a collision target
                            // at the drop point.
                            if(baseData.getType() == 4 || baseData.getType() == 2){
                                target_comp = checkForCollisionDropPoint(baseData,gridX,gridY);
                            }
                        }
                    }
                    // Connectors attached to the moved data are added so they move along with it.
                    List<ECData> connectors = ECDataUtils.getConnectedConnectorData(dropList,null,uiHandler);
                    if(connectors != null){
                        dropList.addAll(connectors);
                    }

                    FPoint fPointPack = new FPoint(compManager.getGridCalculator().transformX(gridX), compManager.getGridCalculator().transformY(gridY));
                    CommandHelper.sendMultiCommandMove(uiHandler, dropList.toArray(), dataHandler, ddList,this, fPointPack, new String[]{"flag_add_valid_mate"} ,this);

                    // After the move, a rectilinear component for the base data gets two points:
                    // the target's position and a point 50 units to its right. Its first end is
                    // then attached to the target.
                    if(target_comp != null && baseData != null && compManager.getComponentWithDataID(baseData.getUID()) instanceof ECCompRectilinear rect){
                        List<FPoint> points = new ArrayList<>();
                        points.add(new FPoint(target_comp.getPosition().x,target_comp.getPosition().y));
                        points.add(new FPoint(target_comp.getPosition().x + 50,target_comp.getPosition().y));
                        rect.setPoints(points);
                        rect.attachToConductor(target_comp,true);
                    }

                    // The selection is replaced by the components resolved before the move.
                    compManager.clearSelection();
                    for(ECDataUI comp : dropedComp){
                        compManager.addToSelection(comp);
                    }
                }
            }
        }

        // The drop is always reported complete, even when no branch did anything. A queued repeat
        // runs only after that.
        dtde.dropComplete(true);
        if(repeat != null) repeatDrop(dtde,point,repeat);
    }

    public void repeatDrop(DropTargetDropEvent dtde, Point point, List<Object> dropped){
        if (dropped == null) return;
        List<ECData> dataBuffer = new ArrayList<>();
        // Replaces the drop buffer with only the ECData items, so branches that read
        // getDropListBuf see the new items and not the earlier drop's.
        dndManager.setDropListBuf(dataBuffer);
        for(Object cur : dropped){
            if(cur instanceof ECData) dataBuffer.add((ECData)cur);
        }

        // Runs processDrop again with the same event and point, so dropComplete is called once
        // more for that event.
        processDrop(dtde,point,dropped);
    }

    @Override
    public void onConductorChange(Object source, boolean cleaningOnly) {
        // Both parameters are ignored; any conductor change only refreshes the selection renderer.
        revalidateSelectionRenderer();
    }

    @Override
    public String toString() {
        // The module is listed under its UI handler's name.
        return uiHandler.getName();
    }
}

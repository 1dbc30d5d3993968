/*
 * Handles canvas editing actions for electrical drawing components. It starts a wire from a drop
 * point and can detach an existing wire end so that end can be redrawn. It highlights valid drop
 * targets under the cursor, and when junctions are deleted it merges the two lines each one joins.
 * It also turns overlay handle drags into component resizes or measure line edits.
 * performDisconnectWire and attachWire prepare wireDrawHelper and the selection first, and only
 * then switch stateManager into a drawing state, so later mouse moves reach
 * mouseMoveStateDrawConductors with the wire already selected. The four overlay fields are matched
 * by reference in both overlay callbacks, so each callback branch is tied to one of these
 * instances.
 */
package com.welreria.ecable.components.module;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.module.helpers.URHelper;
import com.welreria.ecable.components.module.helpers.WireDrawHelper;
import com.welreria.ecable.components.module.overlay.ArcOverlay;
import com.welreria.ecable.components.module.overlay.ECComponentOverlay;
import com.welreria.ecable.components.module.overlay.LineComponentOverlay;
import com.welreria.ecable.components.module.overlay.LineGraphicalOverlay;
import com.welreria.ecable.components.module.overlay.OverlaySelectionListener;
import com.welreria.ecable.components.module.overlay.ResizeComponentOverlay;
import com.welreria.ecable.components.text.TextBoxEditing;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECCompLinear;
import com.welreria.ecable.containers.components.ECCompMeasure;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.helpers.ConductorCollisionData;
import com.welreria.ecable.containers.components.helpers.ShapeDrawHelper;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.containers.components.uractions.UpdateUIAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.containers.graphical.ECShapeUI;
import com.welreria.ecable.listeners.ConductorChangeListener;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.ECDataUIExtractor;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.welreria.ecable.utils.ECWireUtils;
import com.welreria.ecable.utils.ECableUtils;
import com.shared.components.draw.MultiSelectionSquare;
import com.shared.components.grid.GridCalculator;
import com.sparescripts.containers.DPoint;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeoUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class SimpleModule extends AbstractModule implements ConductorChangeListener, OverlaySelectionListener {
    /**
     * Holds the data of conductor end-point collisions found during drawing; it is emptied and
     * refilled on every mouse move in mouseMoveStateDrawConductors.
     */
    private MultiSelectionSquare squareLayer = new MultiSelectionSquare();
    /**
     * Replaced with a new list each time performDisconnectWire detaches a wire end; it holds
     * copies taken before the detach (the wire, then the connection that end was attached to, if
     * any).
     */
    private List<ECDataUI> bufferedCopyData;
    protected ShapeDrawHelper shapeDrawHelper = new ShapeDrawHelper();
    private ResizeComponentOverlay rco = new ResizeComponentOverlay();
    private LineComponentOverlay led = new LineComponentOverlay();
    private ArcOverlay arcOverlay = new ArcOverlay();
    private LineGraphicalOverlay lineOverlay = new LineGraphicalOverlay();
    /**
     * Holds the wire currently being drawn, which end is being moved (true for the first point)
     * and the repeat flag set in attachWire.
     */
    protected WireDrawHelper wireDrawHelper = new WireDrawHelper();
    /**
     * Builds the multi-step undo actions used when deleting components.
     */
    protected URHelper urHelper = new URHelper();

    /**
     * Returns true only when a wire end was found, detached and put into edit mode; a null hit, a
     * hit with no wire, or no resolvable end point gives false and changes nothing.
     */
    private boolean performDisconnectWire(ECDataUI componentCollision, float realX, float realY) {
        if (componentCollision == null)
            return false;

        ECCompAbstractWire compAbstractWire = null;
        if (componentCollision instanceof ECCompAbstractWire) {
            compAbstractWire = (ECCompAbstractWire) componentCollision;
        } else {
            // A non-wire hit is resolved to the first of its subtype-1 connections only; any
            // further connected wires are ignored.
            List connectionOfSubType = componentCollision.getConnectionOfSubType(1);
            if (connectionOfSubType != null && connectionOfSubType.size() != 0) {
                compAbstractWire = (ECCompAbstractWire) connectionOfSubType.get(0);
            }
        }

        if (compAbstractWire != null) {
            FPoint pointForDisconnectWire = null;
            // Clicking the wire itself picks the end closest to the click; clicking a connected
            // component picks whichever end of the wire is attached to that component.
            if (compAbstractWire == componentCollision) {
                // Select the node point
                if (compAbstractWire instanceof ECCompRectilinear) {
                    ECCompRectilinear wireRectilinear = (ECCompRectilinear) compAbstractWire;
                    pointForDisconnectWire = ECDataUIUtils.findCloserSelectedPointToLocationRectilinear(wireRectilinear, realX, realY);
                } else if (compAbstractWire instanceof ECCompLinear) {
                    ECCompLinear compLinear = (ECCompLinear) compAbstractWire;
                    pointForDisconnectWire = ECDataUIUtils.findCloserSelectedPointToLocationWire(compLinear, realX, realY);
                }
            } else {
                if (compAbstractWire.isDataConnectedToCon1(componentCollision)) {
                    pointForDisconnectWire = compAbstractWire.getFirstPoint();
                } else {
                    pointForDisconnectWire = compAbstractWire.getLastPoint();
                }
            }

            if (pointForDisconnectWire != null) {
                // Copies are taken before the detach, so they keep the wire and its connection as
                // they were before the edit.
                bufferedCopyData = new ArrayList<ECDataUI>();
                bufferedCopyData.add(compAbstractWire.getCopy());

                // This is an identity check, so the first side is chosen only when the picked
                // point is the same object that getFirstPoint returns; any other point object is
                // treated as the last side.
                if (pointForDisconnectWire == compAbstractWire.getFirstPoint()) {
                    if (compAbstractWire.getCon1() != null) {
                        bufferedCopyData.add(compAbstractWire.getCon1().getCopy());
                    }
                    compAbstractWire.detachFromConductorFirstSide();
                    startDrawingWire(compAbstractWire, true);
                } else {
                    if (compAbstractWire.getCon2() != null) {
                        bufferedCopyData.add(compAbstractWire.getCon2().getCopy());
                    }
                    compAbstractWire.detachFromConductorSecondSide();
                    startDrawingWire(compAbstractWire, false);
                }

                // Only a hit on a connected component replaces the selection; the wire is added
                // back, and the conductor manager is handed the whole selection, only when its
                // subtype is 1.
                if (compAbstractWire != componentCollision) {
                    compManager.clearSelection();
                    if (compAbstractWire.getSubType() == 1) {
                        compManager.addToSelection(compAbstractWire);
                        compManager.getConductorManager().addConductors(compManager.getSelection());
                    }
                }

                wireDrawHelper.setWire(compAbstractWire);
                // true tells the helper that the first point is the end being moved.
                wireDrawHelper.setSide(pointForDisconnectWire == compAbstractWire.getFirstPoint());

                // Subtypes other than 1 and 3 still return true but leave the active state as it
                // was.
                if (compAbstractWire.getSubType() == 1) {
                    stateManager.setActiveState(DefaultStates.STATE_DRAW_CONDUCTORS_EDIT.getName());
                } else if (compAbstractWire.getSubType() == 3) {
                    stateManager.setActiveState(DefaultStates.STATE_DRAW_LINEAR_CONDUCTORS_EDIT.getName());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * With null data it hides the highlight rectangle and returns null. Otherwise it asks the
     * topmost component at the point whether it accepts the data, and only a result of 1 counts.
     */
    private ECDataUI checkForCollisionDropPoint(ECData nodeObj, float x, float y) {
        if (nodeObj == null) {
            if (activeRect.isDrawable()) {
                activeRect.setDrawable(false);
                canvas.redraw();
            }
            return null;
        }


        // Coordinates are truncated to int for the hit test, so 10.9 is tested as 10.
        ECDataUI collisionNode = compManager.checkForComponentCollisionGraphicsOrder(null, (int) x, (int) y, componentLayer);
        ECDataUI collisionAllowed = null;
        if (collisionNode != null) {
            int i = collisionNode.getData().acceptsConnection(nodeObj);
            if (i == 1) {
                // Data that already has a component on the canvas is marked red and returns null
                // even though the target accepts it; only data with no component yet gets green
                // and is returned as the drop target.
                if (compManager.getComponentWithDataID(nodeObj.getUID()) != null) {
                    enableActiveRect(collisionNode, Color.RED);
                } else {
                    enableActiveRect(collisionNode, Color.GREEN);
                    collisionAllowed = collisionNode;
                }
            }
        }
        canvas.redraw();
        return collisionAllowed;
    }

    /**
     * Variant of the drop check that skips acceptsConnection and accepts only a component of type
     * 8. It clears the green stroke node first and hides the rectangle whenever nothing qualifies.
     */
    private ECDataUI checkForCollisionDropPointSignal(ECData nodeObj, float x, float y) {
        if (nodeObj == null) {
            if (activeRect.isDrawable()) {
                activeRect.setDrawable(false);
                canvas.redraw();
            }
            return null;
        }

        compManager.getGreenStrokeRenderer().clearDrawNode();


        ECDataUI collisionNode = compManager.checkForComponentCollisionGraphicsOrder(null, (int) x, (int) y, componentLayer);
        ECDataUI collisionAllowed = null;
        if (collisionNode != null && collisionNode.getType() == 8) {
            enableActiveRect(collisionNode, Color.GREEN);
            collisionAllowed = collisionNode;
        }
        if (collisionAllowed == null) {
            if (activeRect.isDrawable()) {
                activeRect.setDrawable(false);
            }
        }
        canvas.redraw();
        return collisionAllowed;
    }

    /**
     * If any entry has type 6, the list goes through the junction-merging delete. The returned
     * value stays false on every path, whether or not that delete ran.
     */
    protected boolean checkForDeleteSpecialCase(List<ECDataUI> nodesToDelete) {
        if (nodesToDelete == null)
            return false;

        boolean result = false;
        boolean foundSpecialCase = false;
        for (ECDataUI comp : nodesToDelete) {
            if (comp.getType() == 6) {
                foundSpecialCase = true;
                break;
            }
        }


        if (foundSpecialCase) {
            specialDeleteCaseDeleteConnection(nodesToDelete);
        }
        return result;
    }

    /**
     * For each type-6 entry with exactly two connections, the second line is merged into the first
     * and queued for deletion. The far-end connection of the second line is moved to the first
     * line. It then sends one delete command, and if any merge happened it records undo with
     * before and after copies.
     */
    private void specialDeleteCaseDeleteConnection(List<ECDataUI> nodesToDelete) {
        if (nodesToDelete == null)
            return;
        List allJunctions = ECDataUIUtils.getUIOfType(nodesToDelete, 6);
        List<ECDataUI> uiBefore = null;
        List<ECDataUI> uiAfter = null;
        for (Object obj : allJunctions) {
            ECDataUI junction = (ECDataUI) obj;
            // A junction with any connection count other than two is only deleted; its lines are
            // left unmerged.
            List connLines = junction.getConnectedList();
            // Connect lines
            if (connLines != null && connLines.size() == 2) {
                // Both lists are created on the first qualifying junction only, so uiAfter stays
                // null when there was no merge, and that later decides whether undo is recorded
                // here.
                if (uiBefore == null) {
                    uiBefore = new ArrayList<ECDataUI>();
                    uiAfter = new ArrayList<ECDataUI>();
                }

                ECDataUI line1 = (ECDataUI) connLines.get(0);
                ECDataUI line2 = (ECDataUI) connLines.get(1);
                uiBefore.add(line1.getCopy());
                uiBefore.add(line2.getCopy());
                uiBefore.add(junction.getCopy());

                if (line2 instanceof ECCompAbstractWire && line1 instanceof ECCompAbstractWire) {
                    ECCompAbstractWire lineContainersToDelete = (ECCompAbstractWire) line2;
                    boolean onCon1 = lineContainersToDelete.isDataConnectedToCon1(junction);
                    ((List) nodesToDelete).add(lineContainersToDelete);
                    if (line1 instanceof ECCompRectilinear) {
                        ECCompRectilinear compRectilinear1 = (ECCompRectilinear) line1;
                        List pointsToJoin = lineContainersToDelete.getPoints();
                        // The points of line1 are copied so the join is built apart from the wire
                        // and assigned only once, through setPoints.
                        List<FPoint> listOfPoints = new ArrayList<FPoint>(compRectilinear1.getPoints());
                        // The points of line2 go in front when line1 meets the junction at its
                        // first point, and at the end otherwise. The order is chosen so that the
                        // two junction-side points end up next to each other.
                        if (compRectilinear1.isDataConnectedToCon1(junction)) {
                            if (onCon1) {
                                // Inserting each point at index 0 reverses the order. For example,
                                // line2 [a(junction), b, c] in front of line1 [j, x] gives [c, b,
                                // a, j, x].
                                for (Object obj1 : pointsToJoin) {
                                    listOfPoints.add(0, (FPoint) obj1);
                                }
                            } else {
                                // Here line2's junction point is its last one, so walking
                                // backwards while inserting at 0 keeps the order. For example, [a,
                                // b, c(junction)] gives [a, b, c, j, x].
                                for (int i = pointsToJoin.size() - 1; i >= 0; i--) {
                                    listOfPoints.add(0, (FPoint) pointsToJoin.get(i));
                                }
                            }
                        } else {
                            if (onCon1) {
                                for (Object obj1 : pointsToJoin) {
                                    listOfPoints.add((FPoint) obj1);
                                }
                            } else {
                                // The reverse walk puts line2's junction end first after line1.
                                // For example, line1 [x, j] plus [a, b, c(junction)] gives [x, j,
                                // c, b, a].
                                for (int i = pointsToJoin.size() - 1; i >= 0; i--) {
                                    listOfPoints.add((FPoint) pointsToJoin.get(i));
                                }
                            }
                        }
                        ECWireUtils.removePointsMiddlePoints(listOfPoints);
                        compRectilinear1.setPoints(listOfPoints);
                        compRectilinear1.revalidate();
                    } else if (line1 instanceof ECCompLinear) {
                        ECCompLinear compLinear1 = (ECCompLinear) line1;
                        if (!compLinear1.isDataConnectedToCon1(junction)) {
                            // A linear line1 keeps its far end; its junction-side end is set to
                            // the point line2 gives for the side opposite its junction flag.
                            compLinear1.setLastPoint(lineContainersToDelete.getPointSide(!onCon1));
                        } else {
                            compLinear1.setFirstPoint(lineContainersToDelete.getPointSide(!onCon1));
                        }
                        compLinear1.revalidate();
                    }


                    // The connection taken is the one at line2's far end: con2 when the junction
                    // sits on con1, otherwise con1.
                    ECDataUI connection = null;
                    if (onCon1) {
                        connection = lineContainersToDelete.getCon2();
                    } else {
                        connection = lineContainersToDelete.getCon1();
                    }

                    if (connection != null) {
                        uiBefore.add(connection.getCopy());

                        // The copy of the connection is taken before it moves, and a second copy
                        // after it is attached to line1 at the end that touched the junction.
                        lineContainersToDelete.disconnecData(connection);
                        ECCompAbstractWire c1 = (ECCompAbstractWire) line1;
                        c1.attachToConductor(connection, c1.isDataConnectedToCon1(junction));
                        uiAfter.add(connection.getCopy());
                    }
                }
                // These after-copies are made for every two-line junction, even when the two lines
                // are not both wires and nothing was merged.
                uiAfter.add(line1.getCopy());
                uiAfter.add(line2.getCopy());
                uiAfter.add(junction.getCopy());
            }
        }

        // The action is built from the extended list, so any added line2 entries are deleted and
        // restored together with the junctions.
        MultiAction action = urHelper.buildActionDeleteAddComponents(nodesToDelete, null, uiHandler);

        ECUICopyContainer deleteInstance = new ECUICopyContainer(nodesToDelete.toArray(), uiHandler);
        CommandHelper.sendCommandDeleteComponentsUI(deleteInstance, dataHandler.getRootProject(), uiHandler, compManager, action, true, this);
        // The update action is attached and registered with the undo manager here only when at
        // least one junction had two lines.
        if (uiAfter != null) {
            UpdateUIAction updateUiAction = new UpdateUIAction(uiBefore, uiAfter, uiHandler);
            action.setLastAction(updateUiAction);
            dataHandler.getUndoRedoManager().addAction(action);
        }
    }

    /**
     * A null point is ignored. Otherwise the conductor end follows the cursor, the file is marked
     * modified, the last canvas position is stored and the collision markers are rebuilt from
     * scratch before a redraw.
     */
    protected void mouseMoveStateDrawConductors(FPoint fPoint) {
        if (fPoint == null)
            return;
        compManager.setEndPointOfConductor(fPoint.x, fPoint.y);
        dataHandler.getFileEntry().setModified(true);
        oldCanvasPos.setLocation(fPoint.x, fPoint.y);

        List connectConductorPointCollisions = compManager.getConductorEndPointCollisionForSelectedWires();
        squareLayer.removeAll();

        if (connectConductorPointCollisions != null) {
            for (Object obj : connectConductorPointCollisions) {
                ConductorCollisionData collisionData = (ConductorCollisionData) obj;
                squareLayer.addData(collisionData.getData());
            }
        }

        redrawCanvas();

    }

    /**
     * Creates the wire component for the type (from dragged data if given), attaches its start to
     * attachTo, selects it and enters a drawing state. It returns early if the type is not
     * accepted, the dragged data already has a UI, no data can be built, or the result is not a
     * wire.
     */
    protected void attachWire(ECDataUI attachTo, ECData nodeObject, int type, FPoint fPoint) {
        if (!uiHandler.acceptsType(type))
            return;

        ECDataUI compUI = null;
        boolean compRequiresData = uiHandler.doesTypeRequireData(type);
        ECData createdComp = null;
        ECData copyData = nodeObject;
        // Repeat defaults to true and is turned off only for dragged library data.
        wireDrawHelper.setRepeat(true);
        if (compRequiresData) {
            // If you are dragging an existing node then you should use this node and not create a new one
            if (copyData != null) {
                Object uiContainer = uiHandler.getUIManager().getUI(copyData);
                if (uiContainer != null) return; // This data should already have an UI

                // Data already held by this project is reused directly instead of being copied.
                if (dataHandler.containsData(copyData)) {
                    createdComp = copyData;
                }
                wireDrawHelper.setRepeat(!copyData.isLibraryData());

                // Special case. The copy data resides in the library, so a full copy of its root is added first
                if (copyData.isLibraryData()) {
                    // The position of the node inside its root is recorded before the full root
                    // copy is made. The same position is then looked up in the copy, and the root
                    // copy itself is used when that lookup gives null.
                    List indexes = new ArrayList();
                    copyData.getDepthIndexList(indexes);
                    ECData rootParent = copyData.getRootGraphicalParent(false);
                    ECData nodeCopy = dataHandler.addNewFullCopyData(rootParent, null, ECableUtils.createBundleContainer(null));
                    if (nodeCopy != null) {
                        ECData nestedCopy = nodeCopy.getChildFromIndexList(indexes);
                        if (nestedCopy == null) {
                            createdComp = nodeCopy;
                        } else {
                            createdComp = nestedCopy;
                        }
                    }
                }
            }

            if (createdComp == null) {
                // A new empty data object of the type's class is built only when neither reuse nor
                // the library copy produced one.
                Class instance = uiHandler.getDataClassForType(type);
                createdComp = dataHandler.buildNewCopyData(instance, null, null, false);
            }

            if (createdComp == null) {
                return;
            }

            // Library data gets type data set only when it is its own root graphical parent inside
            // an ECLibrary; nested library data gets nothing further. Other data has its content
            // copied into the created component.
            if (copyData != null) {
                if (copyData.isLibraryData()) {

                    if (copyData.getRootGraphicalParent() == copyData &&
                            copyData.getRootDataHandler() instanceof ECLibrary) {
                        ECLibrary library = (ECLibrary) copyData.getRootDataHandler();
                        createdComp.setTypeData(library.getUid(), copyData.getUID(), copyData);
                    }
                } else {
                    createdComp.copyData(copyData, true);
                }
            }


            // The data is added with a bundle built by createNoURBundleContainer.
            compUI = uiHandler.addData(createdComp, ECableUtils.createNoURBundleContainer());
        } else {
            compUI = uiHandler.createNewUIOfType(type, false);
        }

        if (!(compUI instanceof ECCompAbstractWire))
            return;

        ECCompAbstractWire wire = (ECCompAbstractWire) compUI;

        if (attachTo != null) {
            // Attach it to the component to attach to
            wire.attachToConductor(attachTo, true);
            // The caller's fPoint is overwritten with the connection point, so the wire starts
            // exactly at the attached component.
            uiHandler.getRelationHandler().performConnect(wire, attachTo);
            dataHandler.refreshProject();
            fPoint.set(attachTo.getConnectionPointX(), attachTo.getConnectionPointY());
        }


        wire.initializeWithPoint(fPoint);

        // The wire draw helper finishes the wire drawing
        wireDrawHelper.setWire(wire);


        // Only rectilinear entries pass the extractor, so a linear wire gives an empty list to
        // selectLastSegment.
        List<ECCompAbstractWire> listConductors = new ArrayList<ECCompAbstractWire>(1);
        listConductors.add(wire);
        compManager.clearSelection();
        compManager.getConductorManager().setDrawSide(false);
        compManager.getConductorManager().setCornerSide(false);
        compManager.addToSelection(wire);
        ECDataUIExtractor<ECCompRectilinear> extractor = new ECDataUIExtractor<ECCompRectilinear>(ECCompRectilinear.class);
        List<ECCompRectilinear> lastSegments = (List<ECCompRectilinear>) extractor.extract(listConductors);
        compManager.getConductorManager().selectLastSegment(lastSegments);

        // Types 2, 20 and 22 get the cable cursor; every other type gets the conductor cursor.
        if (type == 2 || type == 20 || type == 22) {
            Director.getInstance().setCursor(ECResources.getInstance().CURSOR_CABLE);
        } else {
            Director.getInstance().setCursor(ECResources.getInstance().CURSOR_CONDUCTOR);
        }

        dataHandler.getTreeRefreshContainer().clearNodeToEdit();

        refreshDesignTree();

        compManager.selectComponent(wire);


        // Go into UI editing mode
        if (wire instanceof ECCompRectilinear) {
            ((ECCompRectilinear) wire).clearSelectedPath();
        }

        // Subtype 1 goes to the conductor drawing state; any other subtype goes to the linear
        // drawing state.
        if (wire.getSubType() == 1) {
            stateManager.setActiveState(DefaultStates.STATE_DRAW_CONDUCTORS.getName());
        } else {
            stateManager.setActiveState(DefaultStates.STATE_DRAW_LINEAR_CONDUCTORS.getName());
        }
    }

    /**
     * Opens in-place editing only when exactly one component is selected and it is a text box; any
     * other selection does nothing.
     */
    public void editTextInPlace() {
        List selection = compManager.getSelection();
        if (selection.size() == 1 && selection.get(0) instanceof ECCompTextBox) {
            ECCompTextBox componentTextBox = (ECCompTextBox) selection.get(0);
            TextBoxEditing.show(componentTextBox, canvas, this);
        }
    }

    @Override
    public void onOverlaySelected(ECComponentOverlay overlay, int handle) {
        if (overlay == rco) {
            stateManager.setActiveState(DefaultStates.STATE_RESIZING_COMPONENT.getName());
        } else if (overlay == led) {
            stateManager.setActiveState(DefaultStates.STATE_RESIZE_LINE.getName());
        } else if (overlay == arcOverlay || overlay == lineOverlay) {
            stateManager.setActiveState(DefaultStates.STATE_RESIZING_COMPONENT.getName());
        }

    }

    @Override
    public void onOverlayDragged(ECComponentOverlay overlay, int handle, Bundle bundleData) {

        FPoint average = (FPoint) bundleData.get("fpoint");
        ECDataUI selectedComponent = (ECDataUI) bundleData.get("ec_comp");

        if (average == null) return;
        boolean keepAspectRatio = bundleData.getBoolean("flag_keep_aspect_ratio");
        boolean movingOnGrid = bundleData.getBoolean("flag_moving_on_grid");

        if (overlay == rco) {

            int resizeType = handle;
            ResizeableGlassPanel resizeableGlassPane = rco.getResizeableGlassPane();
            // Keeping the aspect ratio, and only when not moving on the grid, folds handles 7, 5
            // and 4 into 6, and 3, 1 and 8 into 2. For example, handle 5 resizes as 6, and other
            // handles pass unchanged.
            if (keepAspectRatio && !movingOnGrid) {
                if (resizeType == 7 || resizeType == 5 || resizeType == 4) {
                    resizeType = 6;
                } else if (resizeType == 3 || resizeType == 1 || resizeType == 8) {
                    resizeType = 2;
                }
                resizeableGlassPane.performResize(average.x, average.y, resizeType, canvas.getZoomLevel(), true);
            } else {
                resizeableGlassPane.performResize(average.x, average.y, resizeType, canvas.getZoomLevel());
            }


            if (resizeableGlassPane.isResizeEnable()) {

                // The glass pane gives its center, so left equals center minus half the width. For
                // example, center (100, 50) with a 40 by 20 box gives left 80 and top 40; for a
                // non-shape component its UI offset is also subtracted.
                if (selectedComponent instanceof ECShapeUI) {
                    shapeDrawHelper.resizeShape((ECShapeUI) selectedComponent,
                            resizeableGlassPane.getRectPosition().x - resizeableGlassPane.getBoundingBox().getWidth() / 2.0F,
                            resizeableGlassPane.getRectPosition().y - resizeableGlassPane.getBoundingBox().getHeight() / 2.0F,
                            resizeableGlassPane.getBoundingBox().getWidth(),
                            resizeableGlassPane.getBoundingBox().getHeight());

                } else {
                    compManager.resizeComponent(selectedComponent,
                            resizeableGlassPane.getRectPosition().x - resizeableGlassPane.getBoundingBox().getWidth() / 2.0F - selectedComponent.getUIOffsetX(),
                            resizeableGlassPane.getRectPosition().y - resizeableGlassPane.getBoundingBox().getHeight() / 2.0F - selectedComponent.getUIOffsetY(),
                            resizeableGlassPane.getBoundingBox().getWidth(),
                            resizeableGlassPane.getBoundingBox().getHeight());
                }

            }

            // Types 9 and 11 are checked for ray collisions after every drag, even when the resize
            // was not enabled.
            if (selectedComponent.getType() == 9 || selectedComponent.getType() == 11) {
                compManager.performConductorRayCollisionShieldTwist(selectedComponent);
            }

            resizeableGlassPane.revalitate();
        } else if (overlay == led) {

            // Only measure components are edited through the line overlay; any other selection
            // ends the drag.
            if (!(selectedComponent instanceof ECCompMeasure)) return;

            // The offset comes from the overlay manager's current collision point ID, not from the
            // handle argument.
            FPoint offSet = overlay.getPositionForColPoint(overlayManager.getColPointID());

            if (offSet == null) return;

            // The moved end is snapped to steps of Math.PI/12 (15 degrees). Handle 1 passes point1
            // then point2 as references, and other handles pass them in reverse. The offset is
            // then removed so that adding it back below gives the snapped point.
            if (keepAspectRatio) {

                FPoint newPointForRotate = new FPoint(average.x + offSet.x, average.y + offSet.y);
                DPoint snap = null;
                if (handle == 1) {
                    //snap ref corner 2
                    snap = GeoUtils.moveLinePointLimitAngle(newPointForRotate.x, newPointForRotate.y,
                            led.getLineEditOverlay().getPoint1().x, led.getLineEditOverlay().getPoint1().y,
                            led.getLineEditOverlay().getPoint2().x, led.getLineEditOverlay().getPoint2().y,
                            Math.PI / 12);
                } else {
                    //snap ref corner 1
                    snap = GeoUtils.moveLinePointLimitAngle(newPointForRotate.x, newPointForRotate.y,
                            led.getLineEditOverlay().getPoint2().x, led.getLineEditOverlay().getPoint2().y,
                            led.getLineEditOverlay().getPoint1().x, led.getLineEditOverlay().getPoint1().y,
                            Math.PI / 12);
                }
                average.set((float) snap.getX() - offSet.x, (float) snap.getY() - offSet.y);
            }


            // The grid is applied after the angle snap, so with both flags set the grid position
            // is the one used.
            if (movingOnGrid) {
                GridCalculator gridCalculator = compManager.getGridCalculator();
                average.set(gridCalculator.transformX(average.x), gridCalculator.transformY(average.y));
            }


            // Labels follow the change of the line's midpoint. For example, with point1 (0,0) and
            // point2 (10,0) the midpoint is (5,0); moving point2 to (20,0) gives (10,0), so each
            // label shifts 5 in x.
            FPoint midPoint = GeoUtils.calcPointInTheMiddle(led.getLineEditOverlay().getPoint1(), led.getLineEditOverlay().getPoint2());

            // Handles other than 1 and 2 leave the line unchanged, but the labels and the
            // measure's end points are still updated from it.
            if (handle == 1) {
                led.getLineEditOverlay().setPoint1(offSet.x + average.x, offSet.y + average.y);
            } else if (handle == 2) {
                led.getLineEditOverlay().setPoint2(offSet.x + average.x, offSet.y + average.y);
            }

            FPoint midPointNew = GeoUtils.calcPointInTheMiddle(led.getLineEditOverlay().getPoint1(), led.getLineEditOverlay().getPoint2());

            // Labels are also added to the selection if missing. After that, the measure's first
            // and last points take the overlay's point1 and point2 before it is revalidated.
            List textualComp = ((ECCompMeasure) selectedComponent).getLabels();
            if (textualComp != null) {
                for (Object obj : textualComp) {
                    if (!(obj instanceof ECCompLabel)) continue;
                    ECCompLabel label = (ECCompLabel) obj;

                    label.moveLabelOffset(label.getPositionX() + (midPointNew.x - midPoint.x), label.getPositionY() + (midPointNew.y - midPoint.y));
                    if (!compManager.getSelection().contains(obj)) {
                        compManager.addToSelection(label);
                    }
                }
            }


            ((ECCompMeasure) selectedComponent).getFirstPoint().set(led.getLineEditOverlay().getPoint1());
            ((ECCompMeasure) selectedComponent).getLastPoint().set(led.getLineEditOverlay().getPoint2());

            ((ECCompMeasure) selectedComponent).revalidate();
        } else if (overlay == arcOverlay) {

            // The arc and line overlays use the handle directly as the collision point ID, and the
            // control point moves to offset plus dragged point.
            FPoint offSet = arcOverlay.getPositionForColPoint(handle);

            arcOverlay.moveControlPoint(handle, offSet.x + average.x, offSet.y + average.y);

        } else if (overlay == lineOverlay) {

            FPoint offSet = lineOverlay.getPositionForColPoint(handle);

            lineOverlay.moveControlPoint(handle, offSet.x + average.x, offSet.y + average.y);

        }

    }
}

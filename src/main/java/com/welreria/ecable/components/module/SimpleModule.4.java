/*
 * SimpleModule installs mouse handlers on the states held by the inherited state manager, so each
 * state decides what press, drag, move and release do on the canvas. The exit state does most of
 * the work: cursor changes, double-click editing of a text box, starting the marquee rectangle,
 * hover collision, and, on a left release after dragging, connecting components, splitting or
 * dropping wires, joining conductors and recording undo actions. The resize, line-resize, marquee
 * and drop states each get their own drag, press or release handlers. The handlers share the
 * fields below, and each initializer returns early when its named state is not registered.
 */
package com.welreria.ecable.components.module;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.module.execution.MouseExecutor;
import com.welreria.ecable.components.module.execution.MouseState;
import com.welreria.ecable.components.module.helpers.WireDrawHelper;
import com.welreria.ecable.components.module.overlay.ECComponentOverlay;
import com.welreria.ecable.components.module.overlay.LabelDashedLinesOverlay;
import com.welreria.ecable.components.module.overlay.OverlaySelectionListener;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.MotionSoftLock;
import com.welreria.ecable.containers.components.ECCompConductor;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CollisionDataPack;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.helpers.ConductorCollisionData;
import com.welreria.ecable.containers.components.helpers.ECModuleHelper;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.containers.components.uractions.UpdateUIAction;
import com.welreria.ecable.listeners.ConductorChangeListener;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.welreria.ecable.utils.ECableUtils;
import com.welreria.ecable.utils.SharedPreferences;
import com.shared.components.draw.MultiSelectionSquare;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DrawUtils;
import com.sparescripts.draw.overlay.Collider;
import com.sparescripts.utils.Bundle;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;

public class SimpleModule extends AbstractModule implements ConductorChangeListener, OverlaySelectionListener {

    /**
     * Used to validate connections, to build the next UpdateUIAction after a resize and to supply
     * the shared selection filters.
     */
    protected ECModuleHelper moduleHelper = new ECModuleHelper();
    /**
     * Draws labels and dashed lines for the selected component.
     */
    private LabelDashedLinesOverlay llOverlay = new LabelDashedLinesOverlay();
    /**
     * Soft lock on mouse motion.
     */
    private MotionSoftLock motionSoftLock = new MotionSoftLock(10f);
    /**
     * Splits or drops wires using collision packs when a wire-like component is released.
     */
    protected WireDrawHelper wireDrawHelper = new WireDrawHelper();
    /**
     * Draws the square around selected components.
     */
    private MultiSelectionSquare squareLayer = new MultiSelectionSquare();
    /**
     * Transparent glass used to draw text.
     */
    private ECCompTextBox textBoxGlass = new ECCompTextBox();
    /**
     * Active collider. Holds currently collided entity with user action (mouse pointer).
     */
    private Collider activeCollider = null;
    private boolean flag_performing_disconnect = false;

    /**
     * Used to initialize exit state properties.
     */
    private void initializeStateExit() {
        // Handlers installed on this state run when no more specific state handles the event.
        MouseState onExitState = stateManager.getOnExitState();
        onExitState.setMouseExitedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                // Restores the default cursor when the pointer leaves, undoing the hand or cross
                // cursor set on press.
                Director.getInstance().setCursor(java.awt.Cursor.getDefaultCursor());
            }
        });

        onExitState.setMouseClickedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                if (!stateManager.isState(DefaultStates.STATE_DROP_COMPONENT)
                        && !stateManager.isState(DefaultStates.STATE_DRAW_CONDUCTORS)
                        && !stateManager.isState(DefaultStates.STATE_DRAW_CONDUCTORS_EDIT)
                        && !stateManager.isState(DefaultStates.STATE_COMPONENTS_SELECTED)
                        && !e.isControlDown() && !e.isMetaDown()) {
                }

                // A double click edits a text box only when exactly one component is selected; a
                // type of 101 is taken as an ECCompTextBox and cast to it.
                if (e.getClickCount() == 2) {
                    ArrayList<ECDataUI> sel = compManager.getSelection();
                    if (sel.size() == 1) {
                        if (sel.get(0).getType() == 101) {
                            ECCompTextBox tb = (ECCompTextBox) sel.get(0);
                            CommandHelper.showDialogUpdateTextBox(tb, dataHandler.getRootProject(), dataHandler, uiHandler, this);
                        }
                    }
                }
            }
        });

        onExitState.setMousePressedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                // Computed on every press but only used by the marquee branch.
                final FPoint cp = getCanvasCoords(e);

                // A right press shows the hand cursor, except while drawing conductors or dropping
                // wires or components, where those states keep their own cursor.
                if (SwingUtilities.isRightMouseButton(e)) {
                    if (!stateManager.isState(DefaultStates.STATE_DRAW_CONDUCTORS)
                            && !stateManager.isState(DefaultStates.STATE_DROP_WIRES)
                            && !stateManager.isState(DefaultStates.STATE_DROP_COMPONENT)) {
                        Director.getInstance().setCursor(ECResources.getInstance().CURSOR_HAND);
                    }
                } else {
                    if (stateManager.isState(DefaultStates.STATE_MARQUEE_SELECTION)) {
                        selectionRect.setDrawable(true);
                        selectionRect.setPosition(cp.x, cp.y);
                        // Seeds a 1 by 1 rectangle at the press point so that the marquee drag
                        // handler can grow it from there.
                        selectionRect.setBoundingBox(1, 1);

                        // The filtered cross cursor shows whether the wire or label filter is on
                        // while the marquee is drawn.
                        if (SharedPreferences.getInstance().wireFilter || SharedPreferences.getInstance().labelFilter) {
                            Director.getInstance().setCursor(ECResources.getInstance().CURSOR_CROSS_FILTER);
                        } else {
                            Director.getInstance().setCursor(ECResources.getInstance().CURSOR_CROSS);
                        }
                    }
                }

                // On every press, a single selected component of type 9 or 11 gets the conductor
                // ray collision pass.
                ECDataUI outlet = compManager.getSingleComponentSelected();

                if (outlet != null) {
                    if (outlet.getType() == 9 || outlet.getType() == 11) {
                        compManager.performConductorRayCollisionShieldTwist(outlet);
                    }
                }

                // Records the press position; the marquee release handler later passes checkLock
                // for the release position into performSelection.
                if (stateManager.isState(DefaultStates.STATE_COMPONENTS_SELECTED) || stateManager.isState(DefaultStates.STATE_MARQUEE_SELECTION)) {
                    motionSoftLock.applyLock(e.getX(), e.getY());
                }

                // Labels and dashed lines are hidden on press, shown while dragging and hidden
                // again on release.
                llOverlay.setDrawable(false);
                redrawCanvas();
            }
        });

        onExitState.setMouseDraggedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                llOverlay.setDrawable(true);
            }
        });

        onExitState.setMouseMovedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                // Translate mouse point coordinates to logical canvas units (accounts for panning, zoom, etc...)
                final FPoint cp = getCanvasCoords(e);

                // Redraws only when the overlay manager reports a hover collision, so plain moves
                // cost no repaint.
                if (overlayManager.perfromCollisionMouseMove(cp.x, cp.y, canvas.getZoomLevel())) {
                    redrawCanvas();
                }
            }
        });

        onExitState.setMouseReleasedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                // Only a left release runs connection and undo handling; any other button just
                // hides the helper overlays.
                if (SwingUtilities.isLeftMouseButton(e)) {
                    // record an undo action for the tracked components
                    if (ecDataListForURA != null) {
                        // Maps the tracked components to their current data, widens the set to all
                        // dependent components and stores a copy as the after-state, paired with
                        // initEcDataListForURA as the before-state.
                        List<ECDataUI> dragedItems = compManager.getCurrentData(ecDataListForURA);
                        List<ECDataUI> fullaffectedList = ECDataUIUtils.getFullDependentComponentsList(dragedItems);
                        List<ECDataUI> cfAffectedList = ECDataUIUtils.copyUIList(fullaffectedList);

                        UpdateUIAction uia = new UpdateUIAction(initEcDataListForURA, cfAffectedList, uiHandler);
                        dataHandler.getUndoRedoManager().addAction(uia);

                        // Clearing both lists stops a later release from recording the same action
                        // twice and lets it reach the drag branch instead.
                        ecDataListForURA = null;
                        initEcDataListForURA = null;
                    } else if (compManager.getSelection().size() > 0 && componentsAreDragged) {
                        final FPoint cp = getCanvasCoords(e);

                        // Conductors are cleaned before any connection is tested, so collision
                        // checks see the cleaned set.
                        compManager.getConductorManager().cleanConductors();
                        MultiAction maConnect = null;
                        ECDataUI singleComp = compManager.getSingleComponentSelected();
                        if (singleComp != null) {
                            // A type 6 component is tested at its connection point; the first
                            // collision pack with action 3 merges connections with the buffered
                            // selection copy, and if there is none, every pack is handed to the
                            // wire splitter.
                            if (singleComp.getType() == 6) {
                                List<CollisionDataPack> cdpList = checkForComponentActiveCollision(singleComp, singleComp.getConnectionPointX(), singleComp.getConnectionPointY());
                                CollisionDataPack cdpConnect = null;

                                for (CollisionDataPack cdp : cdpList) {
                                    if (cdp.getCollisionAction() == 3) {
                                        cdpConnect = cdp;
                                        break;
                                    }
                                }

                                if (cdpConnect != null) {
                                    combineConnections(cdpConnect, compManager.getBufferedSelectionCopy());
                                } else {
                                    wireDrawHelper.splitWireWithCDP(cdpList, SimpleModule.this, singleComp);
                                }
                            } else {
                                // Components other than subtypes 3 and 1 connect to the topmost
                                // component under the release point, found in graphics order, and
                                // only when it is another component that passes validation.
                                if (singleComp.getSubType() != 3 && singleComp.getSubType() != 1) {
                                    ECDataUI dataUI = compManager.checkForComponentCollisionGraphicsOrder(singleComp, (int) cp.x, (int) cp.y, componentLayer);

                                    // collision with another component that passes validation
                                    if (dataUI != singleComp && performCollisionValitation(dataUI, singleComp)) {
                                        // The connection action is built before performCollision
                                        // changes the data, and it later absorbs the selection
                                        // update so that one undo reverses both.
                                        maConnect = moduleHelper.validateConnectionHelper(dataUI, singleComp, uiHandler);
                                        performCollision(dataUI, singleComp);
                                    }
                                } else {
                                    // For subtypes 3 and 1, the selection update is taken before
                                    // the wire drop and appended to the drop's MultiAction; when
                                    // the drop returns null, this branch records nothing.
                                    List<CollisionDataPack> cdpList = checkForWireActiveCollision(singleComp);
                                    UpdateUIAction uia = compManager.extractSelectionUpdateAction(uiHandler);
                                    MultiAction maWire = wireDrawHelper.dropWireWithCDP(cdpList, SimpleModule.this, singleComp);

                                    if (maWire != null) {
                                        maWire.addAction(uia);
                                        dataHandler.getUndoRedoManager().addAction(maWire);
                                    }
                                }
                            }
                        }

                        // Finds conductor end points touching any selected component; each hit
                        // either joins two conductors or attaches one end to the touched data.
                        List<ConductorCollisionData> listData = compManager.getConductorEndPointCollisionForData(compManager.getSelection());
                        boolean updateDesignTree = false;

                        if (listData != null) {
                            for (ConductorCollisionData ccd : listData) {
                                if (ccd.getData() instanceof ECCompConductor) {
                                    // performe conductor to conductor connection
                                    boolean wasCombined = compManager.combineConductors(ccd);
                                    // After a join, the merged conductor's data is deleted and the
                                    // design tree is marked for refresh.
                                    if (wasCombined) {
                                        dataHandler.deleteData(ccd.getData().getData(), ECableUtils.createBundleContainer(null));
                                        updateDesignTree = true;
                                    }
                                } else {
                                    // isFirstPoint picks which end of the conductor is attached;
                                    // the relation is then registered and the project refreshed
                                    // once per hit.
                                    ccd.getConductor().attachToConductor(ccd.getData(), ccd.isFirstPoint());
                                    uiHandler.getRelationHandler().performConnect(ccd.getConductor(), ccd.getData());
                                    dataHandler.refreshProject();
                                }
                            }
                        }

                        // The design tree is refreshed once after the loop rather than after every
                        // join.
                        if (updateDesignTree)
                            refreshDesignTree();

                        // The selection update is recorded alone or inside maConnect; the
                        // selection copy is refreshed before the action is executed.
                        UpdateUIAction uia = compManager.extractSelectionUpdateAction(uiHandler);

                        if (uia != null) {
                            if (maConnect != null) {
                                maConnect.addAction(uia);
                                dataHandler.getUndoRedoManager().addAction(maConnect);
                            } else {
                                dataHandler.getUndoRedoManager().addAction(uia);
                            }
                            compManager.updateSelectionCopy();
                            uia.execute(false);
                        }
                    }

                    // Cleanup for every left release, whether or not components were dragged.
                    activeCollider = null;
                    squareLayer.removeAll();

                    // In the drop state, the active collision check is repeated at the scaled
                    // release point so the highlight follows the component still being dropped; in
                    // other states the active rectangle is hidden.
                    if (stateManager.isState(DefaultStates.STATE_DROP_COMPONENT)) {
                        final float px = canvas.convertToScaledCordsX(e.getX());
                        final float py = canvas.convertToScaledCordsY(e.getY());
                        checkForComponentActiveCollision(dropManager.getDropComp(), px, py);
                    } else {
                        activeRect.setDrawable(false);
                    }

                    llOverlay.setDrawable(false);
                    // Passing null clears the collision-pack layer.
                    updateCDPLayer(null);
                    redrawCanvas();
                } else {
                    // A non-left release hides the selection rectangle, the active rectangle and
                    // the text box glass.
                    selectionRect.setDrawable(false);
                    activeRect.setDrawable(false);
                    textBoxGlass.setDrawable(false);

                    llOverlay.setDrawable(false);
                    redrawCanvas();
                }

                flag_performing_disconnect = false;
            }
        });
    }

    /**
     * The connection work in the exit-state release runs only when this is true, a selection
     * exists and no undo lists are being tracked.
     */
    private boolean componentsAreDragged = false;

    //Undo redo action
    private List<ECDataUI> ecDataListForURA = null;
    /**
     * Before-state for the pending undo action; ecDataListForURA names the components whose
     * current state becomes the after-state.
     */
    private List<ECDataUI> initEcDataListForURA = null;

    /**
     * Dragging resizes the single selected component through its active overlay; releasing records
     * an undo step.
     */
    private void initializeStateResizingComponent() {
        final MouseState state = stateManager.getStateWithName(DefaultStates.STATE_RESIZING_COMPONENT.getName());
        // Without a registered state no handlers are installed, and the resize gesture then does
        // nothing.
        if (state == null) {
            return;
        }

        state.setMouseDraggedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    final FPoint cp = getCanvasCoords(e);

                    ECDataUI sc = compManager.getSingleComponentSelected();
                    ECComponentOverlay ol = overlayManager.getActiveOverlay();

                    // A selection of more than one component, or no active overlay, ignores the
                    // drag.
                    if (sc != null && ol != null) {
                        boolean flag_movingOnGrid = compManager.isMovingOnGrid(compManager.getSelection());
                        // Holding Ctrl or Meta switches the rounding mode passed into the
                        // displacement calculation and the transfer bundle.
                        boolean roundUpDown = e.isControlDown() | e.isMetaDown();

                        // The grabbed collision point's position is the reference from which
                        // calcResizeDisplacement derives the displacement to the cursor.
                        FPoint pos = ol.getPositionForColPoint(overlayManager.getColPointID());
                        FPoint nPoint = calcResizeDisplacement(cp, pos, sc, flag_movingOnGrid, roundUpDown);
                        Bundle bndl = overlayManager.buildTransferBundle(sc, nPoint, flag_movingOnGrid, roundUpDown);
                        overlayManager.applyDisplacmentOnActiveOverlay(bndl);
                        // Keeps the selection square in step with the resized bounds before
                        // repainting.
                        updateSelectionRenderer();
                        redrawCanvas();
                    }
                }
            }
        });

        state.setMouseReleasedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                // Runs for any button; the undo step is built from the component manager's state
                // after the resize, then the states are reset.
                UpdateUIAction uia = moduleHelper.createNextUpdateUIAction(compManager, uiHandler);
                dataHandler.getUndoRedoManager().addAction(uia);
                resetStates();
            }
        });
    }

    /**
     * Moves one end point of a line by dragging the grabbed collision point of its active overlay.
     */
    private void initializeStateResizeLine() {
        final MouseState state = stateManager.getStateWithName(DefaultStates.STATE_RESIZE_LINE.getName());
        if (state == null) {
            return;
        }

        state.setMouseDraggedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                // Translate mouse point coordinates to logical canvas units (accounts for panning, zoom, etc...)
                final FPoint cp = getCanvasCoords(e);

                ECDataUI sc = compManager.getSingleComponentSelected();
                ECComponentOverlay ol = overlayManager.getActiveOverlay();

                if (sc != null && ol != null) {
                    boolean flag_movingOnGrid = compManager.isMovingOnGrid(compManager.getSelection());
                    boolean roundUpDown = e.isControlDown() | e.isMetaDown();

                    FPoint pos = ol.getPositionForColPoint(overlayManager.getColPointID());

                    // A collision point ID with no position skips the drag, leaving the line
                    // unchanged.
                    if (pos != null) {
                        // The displacement is the cursor minus the point, so a point at (40, 20)
                        // with the cursor at (55, 18) gives (15, -2).
                        FPoint nPoint = new FPoint(cp.x - pos.x, cp.y - pos.y);
                        Bundle bndl = overlayManager.buildTransferBundle(sc, nPoint, flag_movingOnGrid, roundUpDown);
                        overlayManager.applyDisplacmentOnActiveOverlay(bndl);
                        redrawCanvas();
                    }
                }
            }
        });

        state.setMouseReleasedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                // The same undo and reset sequence as the component resize release.
                UpdateUIAction uia = moduleHelper.createNextUpdateUIAction(compManager, uiHandler);
                dataHandler.getUndoRedoManager().addAction(uia);
                resetStates();
            }
        });
    }

    /**
     * Grows the selection rectangle while dragging and selects everything inside it on release.
     */
    private void initializeStateMarqueeSelection() {

        final MouseState state = stateManager.getStateWithName(DefaultStates.STATE_MARQUEE_SELECTION.getName());
        if (state == null) {
            return;
        }

        state.setMouseDraggedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    selectionRect.setDrawable(true);

                    // Converted to scaled canvas units so that the rectangle shares the coordinate
                    // space of initialCanvasPos.
                    final float cx = canvas.convertToScaledCordsX(e.getX());
                    final float cy = canvas.convertToScaledCordsY(e.getY());
                    // The rectangle is rebuilt from the press position and the current point, so
                    // dragging in any direction keeps its size positive.
                    DrawUtils.convertToPositiveCoords(cx, cy, initialCanvasPos.x, initialCanvasPos.y, selectionRect);

                    redrawCanvas();
                }
            }
        });

        state.setMouseReleasedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                // The shared filters limit which components the marquee can select.
                List list = moduleHelper.getSharedFilters();
                compManager.performSelection(selectionRect.getPosition().x, selectionRect.getPosition().y,
                        selectionRect.getBoundingBox().width, selectionRect.getBoundingBox().height,
                        motionSoftLock.checkLock(e.getX(), e.getY()), false, true, list);
                selectionRect.setDrawable(false);
                activeRect.setDrawable(false);

                // Resetting the states ends the marquee; the default cursor replaces the cross set
                // on press.
                resetStates();
                Director.getInstance().setCursor(java.awt.Cursor.getDefaultCursor());
            }

        });
    }

    /**
     * Places the component held by the drop manager on a left press, cancels on a right press and
     * previews collisions on move.
     */
    private void initializeStateDropComponent() {
        final MouseState state = stateManager.getStateWithName(DefaultStates.STATE_DROP_COMPONENT.getName());
        if (state == null) {
            return;
        }

        state.setMousePressedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                final FPoint cp = getCanvasCoords(e);

                if (SwingUtilities.isLeftMouseButton(e)) {
                    ECDataUI dc = dropManager.getDropComp();
                    if (dc != null) {
                        // Components that move on the grid are snapped through the grid calculator
                        // before the drop, so the press point is rounded to the grid; others drop
                        // at the exact canvas point.
                        if (dc.movingOnGrid()) {
                            float x = compManager.getGridCalculator().transformX(cp.x);
                            float y = compManager.getGridCalculator().transformY(cp.y);
                            checkForComponentDrop(dropManager.getDropComp(), x, y);
                        } else {
                            checkForComponentDrop(dropManager.getDropComp(), cp.x, cp.y);
                        }
                    }
                } else if (SwingUtilities.isRightMouseButton(e)) {
                    // A right press cancels the pending drop.
                    stopDropAction();
                }
            }
        });

        state.setMouseMovedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                final FPoint cp = getCanvasCoords(e);

                // A command is sent through the Director on every move while dropping.
                Director.getInstance().sendCmd(ECCommands.buildCCCommand(196608), null, this);

                ECDataUI dc = dropManager.getDropComp();

                // Collision packs for the component's intended position feed the highlight layer,
                // giving feedback before the press commits the drop.
                if (dc != null) {
                    if (dc.movingOnGrid()) {
                        float x = compManager.getGridCalculator().transformX(cp.x);
                        float y = compManager.getGridCalculator().transformY(cp.y);
                        dropManager.moveGlass(x, y);
                        List<CollisionDataPack> cdpList = checkForComponentActiveCollision(dc, x, y);
                        updateCDPLayer(cdpList);
                    } else {
                        List<CollisionDataPack> cdpList = checkForComponentActiveCollision(dc, cp.x, cp.y);
                        updateCDPLayer(cdpList);
                    }
                }

                // Repaints on every move, even when no drop component is set.
                redrawCanvas();
            }
        });
    }

}

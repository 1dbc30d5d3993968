/*
 * Turns mouse events on the canvas into editing actions by attaching MouseExecutor callbacks to
 * named states held by stateManager: selecting and dragging components, Shift-detaching wires and
 * connectors, resizing table columns, dropping wire models and drawing conductors point by point.
 * Each initializer looks up one state and returns quietly if it is not registered, so the states
 * must exist before these run. Handlers switch states with setActiveState and end an interaction
 * with resetStates. wireDrawHelper carries the wire being drawn across press, move and drag
 * events. Drag deltas are measured against the inherited oldCanvasPos, which nothing here updates.
 */
package com.welreria.ecable.components.module;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.module.execution.MouseExecutor;
import com.welreria.ecable.components.module.execution.MouseState;
import com.welreria.ecable.components.module.helpers.ECTableControlHelper;
import com.welreria.ecable.components.module.helpers.WireDrawHelper;
import com.welreria.ecable.components.module.overlay.LineBreakOverlay;
import com.welreria.ecable.components.module.overlay.OverlaySelectionListener;
import com.welreria.ecable.components.module.overlay.WireEdgeOverlay;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.MotionSoftLock;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECCompConnection;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.ECModuleHelper;
import com.welreria.ecable.containers.components.uractions.UpdateUIAction;
import com.welreria.ecable.listeners.ConductorChangeListener;
import com.welreria.ecable.utils.SharedPreferences;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.overlay.Collider;
import com.sparescripts.utils.Bundle;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;

/**
 * Besides the mouse handling below, the class listens for conductor changes and overlay selection
 * through the two implemented interfaces.
 */
public class SimpleModule extends AbstractModule implements ConductorChangeListener,
        OverlaySelectionListener {

    /**
     * Shared with subclasses; it builds undo actions, runs special-action hit tests, supplies the
     * selection filters and repositions connector contacts.
     */
    protected ECModuleHelper moduleHelper = new ECModuleHelper();

    /**
     * The press handler compares overlayManager.getActiveOverlay() with this instance by
     * reference, so this exact object has to be the one the overlay manager reports.
     */
    private LineBreakOverlay lbOverlay = new LineBreakOverlay();
    /**
     * Also matched by reference against the active overlay.
     */
    private WireEdgeOverlay weOverlay = new WireEdgeOverlay();
    // put lock on move
    private MotionSoftLock motionSoftLock = new MotionSoftLock(10.0F);

    /**
     * Holds the wire in progress; getWire returning null means nothing is being drawn, and every
     * draw handler checks for that.
     */
    protected WireDrawHelper wireDrawHelper = new WireDrawHelper();
    // helper if active component is a table model
    private ECTableControlHelper tableHelper = new ECTableControlHelper();

    // intermediate buffer to check for preferred actions on specific points on component
    private Bundle bufBundle = new Bundle();
    // copy of the source component taken before a wire is drawn from it
    private List<ECDataUI> bufferedCopyData = null;
    // this container is created for one time uses when the module needs to move other objects during processing
    private List<ECDataUI> tempMovedChilds = new ArrayList<>();

    /**
     * Read only as a guard before Shift-disconnect; while it is true, a Shift-drag moves the
     * selection like a plain drag.
     */
    private boolean flag_performing_disconnect = false;

    /**
     * Left press only: the first UI from the global cable pointer settings is dropped at the
     * pointer, with the Shift state passed on; other buttons do nothing.
     */
    private void initializeStateDropWires() {

        MouseState state = stateManager.getStateWithName(DefaultStates.STATE_DROP_WIRES.getName());
        if (state == null) {
            return;
        }

        state.setMousePressedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                // The canvas position is computed for every button, but only the left button uses
                // it.
                FPoint pos = getCanvasCoords(e);
                if (SwingUtilities.isLeftMouseButton(e)) {
                    ECDataUI ui = Director.getGlobalCablePointerSettings().getFirstUI();
                    SimpleModule.this.checkForWireModelDrop(ui, pos.x, pos.y, e.isShiftDown());
                }
            }
        });
    }

    /**
     * Dragging resizes the active table column by the horizontal distance from oldCanvasPos;
     * releasing records the result and leaves the state.
     */
    private void initializeStateMotifyTableColumn() {
        MouseState state = stateManager.getStateWithName(DefaultStates.STATE_MODIFY_TABLE_COL.getName());
        if (state == null) {
            return;
        }

        state.setMouseDraggedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                FPoint actPos = getCanvasCoords(e);

                // Example: with oldCanvasPos.x at 120 and the pointer at 135 on the canvas, deltax
                // is 15; a drag to the left gives a negative value.
                float deltax = actPos.x - (float) oldCanvasPos.getX();
                // do not update canvas if boundary not crossed
                if (tableHelper.moveActiveColumn(deltax)) {
                    // Redraws only when moveActiveColumn reports a change, so small moves inside a
                    // boundary cost no repaint.
                    canvas.redraw();
                }
            }
        });

        state.setMouseReleasedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                // The whole column drag becomes one undo step, recorded on release rather than on
                // each drag event.
                UpdateUIAction act = moduleHelper.createNextUpdateUIAction(compManager, uiHandler);
                dataHandler.getUndoRedoManager().addAction(act);
                // Without this reset the module would stay in column mode and later drags would
                // keep resizing.
                resetStates();
            }
        });

    }

    /**
     * Handles presses and drags while at least one component is selected.
     */
    private void initializeStateComponentSelected() {

        MouseState state = stateManager.getStateWithName(DefaultStates.STATE_COMPONENTS_SELECTED.getName());
        if (state == null) {
            return;
        }

        state.setMouseDraggedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {

                if (SwingUtilities.isLeftMouseButton(e)) {

                    FPoint pos = getCanvasCoords(e);
                    // An empty selection ends the drag before the soft lock is consulted.
                    if (compManager.getSelection().size() == 0) {
                        return;
                    }

                    // if the lock is locked - skip processing
                    if (motionSoftLock.checkLock(e.getX(), e.getY())) {
                        // The lock gets raw event coordinates rather than canvas coordinates, and
                        // while it holds, the drag does not move anything.
                        return;
                    }

                    // Only the first selected component decides Shift-disconnect and locked-move
                    // handling, even when several are selected.
                    ECDataUI ui = (ECDataUI) compManager.getSelection().get(0);
                    // Becomes true when performDisconnectWire reports a disconnect; that skips the
                    // locked-parent move below.
                    boolean cont_disco = false;

                    // with shift pressed, detach the component from what it is connected to
                    if (e.isShiftDown() && !flag_performing_disconnect) {
                        // A type-7 component is treated as an ECCompConnector; if it has a valid
                        // mate, disconnectConnector returns the UI that stands in for ui for the
                        // rest of this event.
                        if (ui.getType() == 7) {
                            ECDataUI proxy = ((ECCompConnector) ui).getValidMate();
                            if (proxy != null) {
                                ui = disconnectConnector(ui, proxy);
                            } else {
                                // A connector with no mate falls back to detaching a wire at the
                                // pointer.
                                cont_disco = performDisconnectWire(ui, pos.x, pos.y);
                            }
                        } else if (ui.getSubType() == 1 ||
                                ui.getSubType() == 3 ||
                                ui.getSubType() == 2) {
                            // Subtypes 1, 2 and 3 take the wire disconnect path as well; any other
                            // selection ignores Shift.
                            cont_disco = performDisconnectWire(ui, pos.x, pos.y);
                        }
                    }

                    // a locked component is moved through its parent,
                    // otherwise do the standard move. this condition is evaluated only if the user did not disconnect
                    if (ui.isLocked() && ui.getType() != 100 && !cont_disco) {

                        // The list is reused across drag events, so it has to be emptied first or
                        // the last event's children would be processed again.
                        tempMovedChilds.clear();
                        // parent got moved
                        ui.notifyParentForPositionChange(pos.x, pos.y, tempMovedChilds);
                        // Runs after the parent move and receives the same list, so both steps
                        // work on one set of children.
                        moduleHelper.checkForConnectedConnectorContactChangePosition(pos.x, pos.y, tempMovedChilds, ui, uiHandler);
                        // collect the conductors whose position has to be revalidated
                        if (tempMovedChilds.size() > 0) {
                            // Created lazily, so it stays null when no child qualifies. Example: a
                            // connector child with two type-7 connections plus one type-5 child
                            // gives three entries, and other types add none.
                            List conductors = null;
                            for (ECDataUI child : tempMovedChilds) {
                                if (child.getType() == 7) {
                                    // get all conductors associated with this connector
                                    List linkedCons = child.getConnectionOfType(7);
                                    if (linkedCons == null) {
                                        // A connector that reports no type-7 connections is
                                        // skipped rather than treated as an error.
                                        continue;
                                    }
                                    // init if necessary
                                    if (conductors == null) {
                                        conductors = new ArrayList<>();
                                    }
                                    conductors.addAll(linkedCons);
                                } else if (child.getType() == 5) {
                                    if (conductors == null) {
                                        conductors = new ArrayList<>();
                                    }
                                    conductors.add(child);
                                }
                            }

                            if (conductors != null) {
                                // Runs once for the whole list, after all children were collected.
                                compManager.revalidateConductorPosition(conductors);
                            }
                        }

                    } else {
                        // default component dragging
                        compManager.moveSelectedComponents(pos.x - oldCanvasPos.x, pos.y - oldCanvasPos.y);
                    }

                    // Marks the file modified on every drag event that reaches this point,
                    // whichever branch moved the components.
                    dataHandler.getFileEntry().setModified(true);
                    // The follow-up checks run only when getSingleComponentSelected returns a
                    // component.
                    ECDataUI ui_active = compManager.getSingleComponentSelected();
                    if (ui_active != null) {
                        // Types 9 and 11 get the shield-twist check; type 6 is tested for
                        // collision at its connection point; wire subtypes are tested along the
                        // wire; anything else gets the active square at the pointer.
                        if (ui_active.getType() == 9 || ui_active.getType() == 11) {
                            compManager.performConductorRayCollisionShieldTwist(ui_active);
                        } else if (ui_active.getType() == 6) {
                            // check for collision at the connection point
                            updateCDPLayer(checkForComponentActiveCollision(ui_active, ui_active.getConnectionPointX(), ui_active.getConnectionPointY()));
                        } else if (ECDataTypes.isWireSubType(ui_active.getSubType())) {
                            // Wire components report a collision against the whole wire, not
                            // against the pointer.
                            updateCDPLayer(checkForWireActiveCollision(ui_active));
                        } else {
                            // Fallback for every other type, placed at the pointer.
                            drawActiveSquare(ui_active, pos.x, pos.y);
                        }
                    }

                    // Collision squares and overlays are refreshed before the single redraw so
                    // that it shows their new state.
                    updateCollisionSquares();
                    updateOverlays();
                    redrawCanvas();
                }
            }
        });

        // A left press first tries the overlays, and only when none is hit does it change the
        // selection.
        state.setMousePressedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                FPoint pos = getCanvasCoords(e);
                if (SwingUtilities.isLeftMouseButton(e)) {
                    // try to get active overlay
                    overlayManager.performCollision(pos.x, pos.y, canvas.getZoomLevel());
                    if (overlayManager.getActiveOverlay() == null) {
                        // no overlay
                        if (e.isControlDown() || e.isMetaDown()) {
                            // Ctrl, or Meta on keyboards that use it, toggles the item under the
                            // pointer, using the shared filters.
                            compManager.swicthSelection(pos.x, pos.y, componentLayer, moduleHelper.getSharedFilters());
                        } else {
                            // handle only if it is an unselected item
                            if (compManager.checkIfAlreadySelected(pos.x, pos.y, 1, 1)) {
                                // On an already selected item only a hit on a row border of an
                                // active table changes state; checkForRowBorderCollision returns
                                // -1 for no border. Otherwise the selection is kept, so a
                                // following drag moves it.
                                if (tableHelper.activeTable() && tableHelper.checkForRowBorderCollision(pos.x, pos.y) != -1) {
                                    stateManager.setActiveState(DefaultStates.STATE_MODIFY_TABLE_COL.getName());
                                    return;
                                }
                            } else {
                                // With the wire or label filter on, the press always starts a
                                // marquee; without filters, a marquee starts only when
                                // performSelection selects nothing.
                                boolean is_filter = (SharedPreferences.getInstance().wireFilter || SharedPreferences.getInstance().labelFilter);
                                // determine marquee or selection
                                if (is_filter || !compManager.performSelection(pos.x, pos.y, 1, 1, true,
                                        false, componentLayer, true, null)) {
                                    stateManager.setActiveState(DefaultStates.STATE_MARQUEE_SELECTION.getName());
                                }
                            }
                        }
                    } else {
                        // active overlay
                        if (overlayManager.getActiveOverlay() == lbOverlay) {
                            // if returns 0 the collision was not found
                            int out = lbOverlay.checkForCollision(pos.x, pos.y);
                            // Zero means no collision point; any other value identifies the point
                            // to resolve.
                            if (out != 0) {
                                // A code with no position is ignored.
                                FPoint pt = lbOverlay.getPositionForColPoint(out);
                                if (pt != null) {
                                    // drop a connection on this point
                                    ECCompConnection con = new ECCompConnection();
                                    con.setPosition(pt.x, pt.y);
                                    // A new ECCompConnection placed at the break point goes
                                    // through the normal component drop path.
                                    checkForComponentDrop(con, pt.x, pt.y);
                                }
                            }
                        } else if (overlayManager.getActiveOverlay() == weOverlay) {
                            System.out.println("weOverlay");
                        }
                    }

                }
            }
        });
    }

    /**
     * Handles presses while nothing is selected: a marquee, a plain selection, or starting a wire
     * from a component's special point.
     */
    private void initializeStateNoComponentSelected() {

        MouseState state = stateManager.getStateWithName(DefaultStates.STATE_NO_COMPONENTS_SELECTED.getName());
        if (state == null) {
            return;
        }

        state.setMousePressedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {

                FPoint pos = getCanvasCoords(e);
                // Active filters force a marquee for any button before hit testing.
                boolean is_filter = (SharedPreferences.getInstance().wireFilter || SharedPreferences.getInstance().labelFilter);
                if (is_filter) {
                    stateManager.setActiveState(DefaultStates.STATE_MARQUEE_SELECTION.getName());
                } else {
                    // check whether something under the mouse pointer asks for a special action

                    bufBundle.clear();
                    // The bundle is cleared first so source and collider from an earlier press
                    // cannot be read; a return of 0 means no special action was hit.
                    int cod = moduleHelper.checkSpecialActionCollision(bufBundle, compManager, componentLayer, pos.x, pos.y);
                    if (cod == 0) {
                        // make a marquee selection
                        if (!compManager.performSelection(pos.x, pos.y, 1, 1, true, false,
                                componentLayer, true, null)) {
                            // Nothing was selected, so the press becomes a marquee; on success the
                            // module moves to the selected state instead.
                            stateManager.setActiveState(DefaultStates.STATE_MARQUEE_SELECTION.getName());
                        } else {
                            stateManager.setActiveState(DefaultStates.STATE_COMPONENTS_SELECTED.getName());
                        }
                    } else if (SwingUtilities.isLeftMouseButton(e)) {
                        Object source_val = bufBundle.get("source");
                        Object col_val = bufBundle.get("collider");
                        // Both bundle values are checked with instanceof, so other kinds of source
                        // or collider are ignored.
                        if (source_val instanceof ECCompRectilinear && col_val instanceof Collider) {
                            ECCompRectilinear rect_source = (ECCompRectilinear) source_val;
                            // allow disable of waypoint drawing
                            if (cod != 2 && cod != 1) {
                                // A fresh list replaces any earlier buffer, and the copy is taken
                                // before startDrawingWire runs.
                                bufferedCopyData = new ArrayList<>();
                                bufferedCopyData.add(rect_source.getCopy());
                                // The boolean is true when the hit collider is the source's first
                                // connection collider and false for any other collider.
                                startDrawingWire(rect_source, col_val == rect_source.getConCollider1());
                                // Further points are then handled by the conductor edit state.
                                stateManager.setActiveState(DefaultStates.STATE_DRAW_CONDUCTORS_EDIT.getName());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Draws a straight wire whose end follows the pointer until a left press ends it or a right
     * press cancels it.
     */
    private void initializeStateDrawLinearConductor() {

        MouseState state = stateManager.getStateWithName(DefaultStates.STATE_DRAW_LINEAR_CONDUCTORS.getName());
        if (state == null) {
            return;
        }

        state.setMousePressedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                FPoint pos = getCanvasCoords(e);
                if (SwingUtilities.isLeftMouseButton(e)) {

                    // Hit test with a 1 by 1 box, in graphics order.
                    ECDataUI ui = compManager.checkForComponentCollisionGraphicsOrder(pos.x, pos.y, 1, 1, componentLayer);
                    ECCompAbstractWire wire = wireDrawHelper.getWire();
                    // If acceptWireDropPoint accepts, the wire is attached only when both wire and
                    // ui are non-null, then completed and the mode is left; if it rejects, the
                    // press is ignored and drawing goes on.
                    if (acceptWireDropPoint(wire, ui)) {
                        if (wire != null && ui != null) {
                            wire.attachToConductor(ui, false);
                        }
                        completeDrawWire(wire);
                        redrawCanvas();
                        Director.getInstance().setCursor(Cursor.getDefaultCursor());
                        // Hides the active highlight rectangle before the states are reset.
                        activeRect.setDrawable(false);
                        resetStates();
                    }

                } else if (SwingUtilities.isRightMouseButton(e)) {
                    // A right press cancels the wire in progress.
                    cancelDrawWire();
                }
            }
        });

        state.setMouseMovedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                // This state alone passes true to getCanvasCoords, both here and in the drag
                // handler.
                FPoint pos = getCanvasCoords(e, true);
                // check for conductor
                if (wireDrawHelper.getWire() != null) {
                    ECCompAbstractWire wire = wireDrawHelper.getWire();
                    // The end point follows the pointer, and revalidate recomputes the wire before
                    // the overlays and canvas are refreshed.
                    wire.setLastPoint(pos);
                    wire.revalidate();

                    updateCollisionSquares();
                    revalidateSelectionRenderer();
                    redrawCanvas();
                }
            }
        });

        // Same as the moved handler, so holding a button does not freeze the wire end.
        state.setMouseDraggedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                FPoint pos = getCanvasCoords(e, true);

                // check for conductor
                if (wireDrawHelper.getWire() != null) {

                    ECCompAbstractWire linear = wireDrawHelper.getWire();
                    linear.setLastPoint(pos);
                    linear.revalidate();

                    updateCollisionSquares();
                    revalidateSelectionRenderer();
                    redrawCanvas();
                }
            }
        });
    }

    /**
     * Draws a conductor segment by segment: a left press on empty space commits a corner, and a
     * press on an accepted component ends it.
     */
    private void initializeStateDrawConductor() {

        MouseState state = stateManager.getStateWithName(DefaultStates.STATE_DRAW_CONDUCTORS.getName());
        if (state == null) {
            return;
        }

        state.setMousePressedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                FPoint pos = getCanvasCoords(e);
                if (SwingUtilities.isRightMouseButton(e)) {

                    // if nothing was canceled then finish the wire
                    if (!cancelDrawWire()) {
                        // cancelDrawWire returning false means nothing was cancelled, so a right
                        // press completes the wire in progress instead.
                        completeDrawWire(wireDrawHelper.getWire());
                    }

                } else if (SwingUtilities.isLeftMouseButton(e)) {

                    ECDataUI ui = compManager.checkForComponentCollisionGraphicsOrder(pos.x, pos.y, 1, 1, componentLayer);
                    ECCompAbstractWire wire = wireDrawHelper.getWire();
                    if (wire == null || ui == null) {
                        // With no wire in progress or nothing under the pointer, the current
                        // segment is committed and the corner side switched for the next segment.
                        compManager.getConductorManager().addSegmentToSelectionAndProgress();
                        compManager.getConductorManager().switchCornerSide();
                    } else if (acceptWireDropPoint(wire, ui)) {
                        wire.attachToConductor(ui, false);
                        Director.getInstance().setCursor(Cursor.getDefaultCursor());
                        activeRect.setDrawable(false);
                        resetStates();
                        completeDrawWire(wireDrawHelper.getWire());
                    }
                    // Redraws after every left press, whichever branch ran.
                    redrawCanvas();
                }
            }
        });


        state.setMouseMovedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                FPoint pos = getCanvasCoords(e);
                // Moved and dragged share this call, so pointer tracking continues while a button
                // is held.
                mouseMoveStateDrawConductors(pos);
            }
        });

        state.setMouseDraggedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                FPoint pos = getCanvasCoords(e);
                mouseMoveStateDrawConductors(pos);
            }
        });
    }

    /**
     * Entered from the no-selection press after a wire starts at a component; like the conductor
     * state, but it ends with the side stored in wireDrawHelper.
     */
    private void initializeStateDrawConductorEdit() {

        MouseState state = stateManager.getStateWithName(DefaultStates.STATE_DRAW_CONDUCTORS_EDIT.getName());
        if (state == null) {
            return;
        }

        state.setMousePressedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                FPoint pos = getCanvasCoords(e);
                if (SwingUtilities.isRightMouseButton(e)) {
                    // Here a right press only cancels; nothing is completed.
                    cancelDrawWire();
                } else if (SwingUtilities.isLeftMouseButton(e)) {
                    ECDataUI ui = compManager.checkForComponentCollisionGraphicsOrder(pos.x, pos.y, 1, 1, componentLayer);
                    ECCompAbstractWire wire = wireDrawHelper.getWire();
                    // No wire or no component under the pointer: commit a segment and switch the
                    // corner side, as in the conductor state.
                    if (wire == null || ui == null) {
                        compManager.getConductorManager().addSegmentToSelectionAndProgress();
                        compManager.getConductorManager().switchCornerSide();
                        // recalculate the waypoint positions for the current mouse position
                        FPoint pt = getCanvasCoords(e);
                        mouseMoveStateDrawConductors(pt);
                    } else {
                        // Attaches on the side stored in wireDrawHelper instead of a fixed false,
                        // and skips the acceptWireDropPoint check and completeDrawWire call used
                        // in the other draw states.
                        wire.attachToConductor(ui, wireDrawHelper.getSide());
                        Director.getInstance().setCursor(Cursor.getDefaultCursor());
                        activeRect.setDrawable(false);
                        resetStates();
                    }
                    redrawCanvas();
                }
            }
        });


        state.setMouseMovedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                FPoint pos = getCanvasCoords(e);
                // Moved and dragged both update the waypoints through the same call.
                mouseMoveStateDrawConductors(pos);
            }
        });

        state.setMouseDraggedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent e) {
                FPoint pos = getCanvasCoords(e);
                mouseMoveStateDrawConductors(pos);
            }
        });
    }
}

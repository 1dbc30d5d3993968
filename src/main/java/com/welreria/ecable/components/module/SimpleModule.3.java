/*
 * Wires the editor module's canvas to drag-and-drop and mouse input. initDnDStates registers a
 * drag-over executor and a drop executor for the ECData flavor: drag-over filters the dragged list
 * and accepts or rejects the drag, and drop hands the list to processDrop. initStates registers
 * every named MouseState, lets each initializer attach its behaviour, then resets the states. The
 * on-entry state's executors consult stateManager's active state to choose between selection,
 * popup, dialog and mode switches, and they share componentsAreDragged.
 */
package com.welreria.ecable.components.module;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.module.execution.DropTargetDragExecutor;
import com.welreria.ecable.components.module.execution.DropTargetDropExecutor;
import com.welreria.ecable.components.module.execution.MouseExecutor;
import com.welreria.ecable.components.module.execution.MouseState;
import com.welreria.ecable.components.module.overlay.OverlaySelectionListener;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.transfer.ECDataTransferable;
import com.welreria.ecable.listeners.ConductorChangeListener;
import com.sparescripts.containers.FPoint;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Acts as a module that reacts to conductor changes and overlay selections, with its input
 * behaviour spread over the state machine set up in initStates.
 */
public class SimpleModule extends AbstractModule implements ConductorChangeListener,
        OverlaySelectionListener {
    private Logger log = LogManager.getLogger(SimpleModule.class);
    /**
     * Cleared on every mouse press and, during a left-button drag, set to whether any component is
     * currently selected.
     */
    private boolean componentsAreDragged = false;

    /**
     * Both executors are keyed by ECDataTransferable.ECDataDataFlavor, so only drags carrying that
     * flavor reach them.
     */
    private void initDnDStates() {
        dndManager.addDragOverExecutor(ECDataTransferable.ECDataDataFlavor, new DropTargetDragExecutor() {
            @Override
            public Map.Entry<Object, Object> onDropTargetDragEvent(DropTargetDragEvent e, Point p) {
                boolean success = true;
                Object o = null;

                try {
                    // If reading fails, o stays null and the code continues with it.
                    o = e.getTransferable().getTransferData(ECDataTransferable.ECDataDataFlavor);
                } catch (UnsupportedFlavorException ex) {
                    log.warn("Failed to get transferable.", ex);
                } catch (IOException ex) {
                    log.warn("Failed to get transferable.", ex);
                }
                // scale point
                float x = canvas.convertToCanvasCordsX(p.x);
                // Drag positions use the canvas conversion, unlike the click handlers, which use
                // the scaled conversion.
                float y = canvas.convertToCanvasCordsY(p.y);

                dndManager.addDataFlavors(null);

                List<ECData> dropListBuf = dndManager.getDropListBuf();

                // Compares by reference, so the filtered buffer is rebuilt only when a new
                // transfer object arrives; later drag-over events for the same drag reuse the
                // cached list.
                if (dndManager.getDropListRef() != o) {
                    dndManager.setDropListRef(o);
                    dropListBuf = new ArrayList<ECData>();
                    dndManager.setDropListBuf(dropListBuf);

                    // Keeps only ECData entries, so a list holding two ECData objects and one
                    // String yields a buffer of size two.
                    for (Object obj : (List<Object>) o) {
                        if (obj instanceof ECData) {
                            dropListBuf.add((ECData) obj);
                        }
                    }
                }
                if (dropListBuf != null) {
                    // Collision checks run only for a single dragged item; with zero or several
                    // items success stays true and the drag is accepted.
                    if (dropListBuf.size() == 1) {
                        ECData comp = dropListBuf.get(0);

                        if (comp.getType() == 4) {
                            if (checkForCollisionDropPoint(comp, x, y) == null) {
                                success = true;
                            } else {
                                success = true;
                            }
                        } else if(comp.getType() == 502) {
                            // For type 502 the drag is rejected when
                            // checkForCollisionDropPointSignal returns null; any other result
                            // keeps it accepted.
                            if (checkForCollisionDropPointSignal(comp, x, y) == null) {
                                success = false;
                            }
                        }
                    }
                }

                if (success) {
                    e.acceptDrag(e.getDropAction());
                } else {
                    e.rejectDrag();
                }
                // The returned entry is always null in both executors.
                return null;
            }
        });
        dndManager.addDropExecutor(ECDataTransferable.ECDataDataFlavor, new DropTargetDropExecutor() {
            @Override
            public Map.Entry<Object, Object> onDropTargetDropEvent(DropTargetDropEvent e, Point p) {
                // The same command is sent on every mouse press in the entry state.
                Director.getInstance().sendCmd(ECCommands.buildCCCommand(196608), null, this);

                Transferable t = e.getTransferable();
                List<Object> list = null;
                try {
                    // When the data can't be read, list stays null and processDrop receives null.
                    list = (List<Object>) t.getTransferData(ECDataTransferable.ECDataDataFlavor);
                } catch (UnsupportedFlavorException ex) {
                    log.warn("Failed to get transferable.", ex);
                } catch (IOException ex) {
                    log.warn("Failed to get transferable.", ex);
                }

                //drop the components
                processDrop(e, p, list);
                return null;
            }
        });
    }

    private void initStates() {
        // Every name in DefaultStates.STATES is registered before any initializer runs, and
        // resetStates is called only after all of them are configured.
        for (String name : DefaultStates.STATES) {
            stateManager.addState(new MouseState(name));
        }

        initializeStateEnter();
        initializeStateExit();
        initializeStateDropComponent();
        initializeStateDropWires();
        initializeStateNoComponentSelected();
        initializeStateComponentSelected();

        initializeStateResizingComponent();
        initializeStateResizeLine();

        initializeStateDrawTextBox();
        initializeStateDrawMeasure();

        initializeStateMarqueeSelection();
        initializeStateDrawLinearConductor();
        initializeStateDrawConductor();
        initializeStateDrawConductorEdit();
        initializeStateDrawConductorLinearEdit();

        initializeStateMotifyTableColumn();
        initializeDrawShapes();
        resetStates();
    }

    private void initializeStateEnter() {
        MouseState state = stateManager.getOnEntryState();

        state.setMouseClickedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent me) {
                // Clicks are ignored while a component is being dropped or a conductor is active.
                if (stateManager.isState(DefaultStates.STATE_DROP_COMPONENT)) {
                } else if (compManager.getConductorManager().isActiveConductor()) {
                } else {
                    if (SwingUtilities.isRightMouseButton(me)) {
                        float x = canvas.convertToScaledCordsX(me.getX());
                        float y = canvas.convertToScaledCordsY(me.getY());

                        // Right-clicking during a drop-wires phase sends a command and returns
                        // without showing the popup.
                        if (stateManager.isState(DefaultStates.STATE_DROP_COMPONENT) ||
                                stateManager.isState(DefaultStates.STATE_DROP_WIRES)) {     // right button while dropping

                            Point p = SwingUtilities.convertPoint(canvas.getDrawArea(), me.getX(), me.getY(), Director.getInstance());

                            Director.getInstance().sendCmd(
                                    ECCommands.buildCCCommand(786432), null, this);
                            return;

                        } else if (stateManager.isState(DefaultStates.STATE_DRAW_CONDUCTORS)) {
                            return; //ignore

                        } else if (stateManager.isState(DefaultStates.STATE_COMPONENTS_SELECTED)) {
                        } else {
                            // Show popup for one object, if nothing is selected, the object under the point is selected
                            compManager.performSelection(x, y, 1.0f, 1.0f, true, false,
                                    componentLayer, true, null);
                            canvas.redraw();
                        }

                        Director.getInstance().setCursor(Cursor.getDefaultCursor());
                        // The popup position is converted from the draw area into the Director's
                        // coordinate space, and the popup receives a copy of the selection as an
                        // array.
                        Point p = SwingUtilities.convertPoint(canvas.getDrawArea(), me.getX(), me.getY(), Director.getInstance());
                        showRightClickPopup(p.x, p.y,
                                new ArrayList<ECDataUI>(compManager.getSelection())
                                        .toArray(new ECDataUI[0]));

                    } else if (SwingUtilities.isLeftMouseButton(me)) {
                        float x = canvas.convertToScaledCordsX(me.getX());
                        float y = canvas.convertToScaledCordsY(me.getY());

                        if (stateManager.isState(DefaultStates.STATE_DROP_COMPONENT)) {
                            // ignore click, should not happen
                            return;
                        } else if (stateManager.isState(DefaultStates.STATE_DRAW_CONDUCTORS)) {
                            return; //ignore
                        } else if (stateManager.isState(DefaultStates.STATE_DRAW_LINEAR_CONDUCTORS)) {
                            return; //ignore
                        } else if (stateManager.isState(DefaultStates.STATE_DRAW_CONDUCTORS_EDIT)) {
                            return; //ignore
                        } else if (stateManager.isState(DefaultStates.STATE_COMPONENTS_SELECTED)) {
                            // In the selected state a Ctrl or Meta click returns early, leaving
                            // the selection untouched.
                            if (me.isControlDown() || me.isMetaDown()) {
                                return; // ignore click
                            }
                        }

                        // A single click reselects at the point; a double click opens the text box
                        // update dialog only when exactly one item of type 101 is selected.
                        if (me.getClickCount() == 1) {
                            compManager.performSelection(x, y, 1.0f, 1.0f, true, false,
                                    componentLayer, true, null);
                        } else if (me.getClickCount() == 2) {
                            final ArrayList<ECDataUI> selection = compManager.getSelection();
                            if (selection.size() == 1) {
                                if (selection.get(0).getType() == 101) {
                                    ECCompTextBox textBox = (ECCompTextBox) selection.get(0);
                                    CommandHelper.showDialogUpdateTextBox(selection.get(0),
                                            dataHandler.getRootProject(), dataHandler, uiHandler, this);
                                }
                            }
                        }

                        // Redraws after either click count so that selection changes appear on the
                        // canvas.
                        canvas.redraw();
                    }
                }
            }
        });

        state.setMousePressedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent me) {
                // The press position is converted to canvas coordinates before any state check.
                FPoint fp = getCanvasCoords(me);
                Director.getInstance().sendCmd(ECCommands.buildCCCommand(196608), null, SimpleModule.this);
                componentsAreDragged = false;

                // A second press of the left button is handled on press rather than on click,
                // except while a component is being dropped.
                if ((me.getClickCount() == 2) &&
                        SwingUtilities.isLeftMouseButton(me) && !stateManager.isState(DefaultStates.STATE_DROP_COMPONENT)) {
                    // treat as double click
                    handleLeftDoublePresses(fp.x, fp.y);
                }
            }
        });

        state.setMouseDraggedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent me) {
                if (SwingUtilities.isLeftMouseButton(me)) {
                    // Recomputed on every drag event, so it reflects the selection at the latest
                    // drag step.
                    componentsAreDragged = !compManager.getSelection().isEmpty();
                }
            }
        });

        state.setMouseMovedExecutor(new MouseExecutor() {
            @Override
            public void executeMouseEvent(MouseEvent me) {
                // While conductors are being drawn or edited, mouse movement must not change the
                // cable pointer or the state.
                if (stateManager.isState(DefaultStates.STATE_DRAW_CONDUCTORS) ||
                        stateManager.isState(DefaultStates.STATE_DRAW_CONDUCTORS_EDIT)) {
                    return;
                }

                // A pending cable pointer whose first component has no UI here switches to drop-wires mode
                ECData c = Director.getGlobalCablePointerSettings().getFirstComponent();
                if (c != null) {
                    // If this module has no UI for the pending cable's first component, the module
                    // enters the drop-wires state; otherwise the pending cable source is cleared.
                    if (uiHandler.getUIManager().getUI(c) == null) {
                        stateManager.setActiveState(DefaultStates.STATE_DROP_WIRES.getName());
                    } else {
                        Director.getGlobalCablePointerSettings().setSource(null);
                    }
                }
            }
        });
    }

}

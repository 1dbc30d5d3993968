/*
 * A Swing canvas module that wires overlays, drawing layers, keyboard bindings and listeners onto
 * the managers inherited from AbstractModule. The constructor runs its init steps in a fixed
 * order. Most bindings act on compManager's current selection: they flip it, delete it, move it,
 * copy or cut it, search it, or reset the shape of its conductors, and then redraw or send a
 * command. Arrow-key moves only mark conductor collision as pending through
 * flag_perform_component_collision, and releasing Ctrl or Meta runs that collision once. The
 * module registers itself as the conductor change listener and as the overlay selection listener.
 */
package com.welreria.ecable.components.module;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.dialogs.DialogSearchDiagram;
import com.welreria.ecable.components.module.helpers.ECTableControlHelper;
import com.welreria.ecable.components.module.helpers.LabelHelper;
import com.welreria.ecable.components.module.helpers.URHelper;
import com.welreria.ecable.components.module.helpers.WireDrawHelper;
import com.welreria.ecable.components.module.overlay.ArcOverlay;
import com.welreria.ecable.components.module.overlay.LabelDashedLinesOverlay;
import com.welreria.ecable.components.module.overlay.LineBreakOverlay;
import com.welreria.ecable.components.module.overlay.LineComponentOverlay;
import com.welreria.ecable.components.module.overlay.LineGraphicalOverlay;
import com.welreria.ecable.components.module.overlay.OverlaySelectionListener;
import com.welreria.ecable.components.module.overlay.ResizeComponentOverlay;
import com.welreria.ecable.components.module.overlay.WireEdgeOverlay;
import com.welreria.ecable.components.text.TextBoxEditing;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.MotionSoftLock;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.helpers.ConductorCollisionData;
import com.welreria.ecable.containers.components.helpers.ECModuleHelper;
import com.welreria.ecable.containers.components.helpers.ShapeDrawHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.filters.AbstractFilter;
import com.welreria.ecable.containers.filters.UITypeFilter;
import com.welreria.ecable.listeners.ActionPerformedListener;
import com.welreria.ecable.listeners.ConductorChangeListener;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.welreria.ecable.utils.SharedPreferences;
import com.shared.components.draw.CollisionSquaresLayer;
import com.shared.components.draw.MultiSelectionSquare;
import com.sparescripts.containers.TextSettings;
import com.sparescripts.draw.overlay.Collider;
import com.sparescripts.utils.Bundle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import com.welreria.ecable.components.dialogs.choice.DialogSelectTableData;
import com.welreria.ecable.components.tables.builder.ECDataTableBuilder;
import com.welreria.ecable.components.tables.builder.TableBuilderHelper;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.ECDataTreeStructureReference;
import com.welreria.ecable.containers.LibRefEntry;
import com.welreria.ecable.containers.components.ECCompConductor;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.helpers.CollisionDataPack;
import com.welreria.ecable.containers.components.helpers.ECErrorDialogManager;
import com.welreria.ecable.containers.components.uractions.UpdateUIAction;
import com.welreria.ecable.containers.data.ECDataTable;
import com.welreria.ecable.containers.data.ECDataTableTemplate;
import com.welreria.ecable.containers.filters.TableBuilderFilter;
import com.welreria.ecable.utils.ECBundler;
import com.welreria.ecable.utils.ECDataUtils;
import com.welreria.ecable.utils.ECableUtils;
import com.sparescripts.containers.FPoint;
import com.sparescripts.utils.GeneralUtils;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.util.LinkedHashMap;
import com.welreria.ecable.components.module.execution.DropTargetDragExecutor;
import com.welreria.ecable.components.module.execution.DropTargetDropExecutor;
import com.welreria.ecable.components.module.execution.MouseExecutor;
import com.welreria.ecable.components.module.execution.MouseState;
import com.welreria.ecable.containers.transfer.ECDataTransferable;
import java.awt.Cursor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Map;
import javax.swing.SwingUtilities;
import com.welreria.ecable.components.module.overlay.ECComponentOverlay;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.resources.ECResources;
import com.sparescripts.draw.DrawUtils;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECCompConnection;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECCompMeasure;
import com.welreria.ecable.utils.calc.Units;
import com.shared.general.Project;
import com.sparescripts.containers.DPoint;
import com.sparescripts.utils.GeoUtils;
import java.awt.Color;
import java.awt.Dimension;
import com.welreria.ecable.components.module.components.AbstractDiagramTemplate;
import com.welreria.ecable.containers.components.ECCompLinear;
import com.welreria.ecable.containers.components.helpers.ConductorAttachPointCollisionData;
import com.welreria.ecable.containers.components.uractions.RemoveUIAction;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.containers.graphical.ECShapeUI;
import com.welreria.ecable.utils.ECDataUIExtractor;
import com.welreria.ecable.utils.ECWireUtils;
import com.shared.components.grid.GridCalculator;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.welreria.ecable.containers.components.ECTable;
import com.welreria.ecable.containers.components.uractions.AddUIAction;
import java.awt.Graphics;
import java.awt.event.FocusEvent;

/**
 Base implementation of project canvas module.

 Sets up the component overlays, the canvas layers, the keyboard hotkeys
 and the conductor and overlay selection listeners.
 */
public class SimpleModule extends AbstractModule implements ConductorChangeListener, OverlaySelectionListener
{
    private Logger log = LogManager.getLogger(SimpleModule.class);
    /**
     * Shared with subclasses; it builds undo actions, runs special-action hit tests, supplies the
     * selection filters and repositions connector contacts.
     */
     protected ECModuleHelper moduleHelper = new ECModuleHelper();

    /** Shape drawing helper. **/
    protected ShapeDrawHelper shapeDrawHelper = new ShapeDrawHelper();


    /**
     * rco, led, llOverlay, lbOverlay, arcOverlay and lineOverlay are handed to overlayManager by
     * init in that order, followed by any overlays from getExtraOverlays.
     */
    private ResizeComponentOverlay rco = new ResizeComponentOverlay();
    private LineComponentOverlay led = new LineComponentOverlay();
    /**
     * Draws labels and dashed lines for the selected component.
     */
    private LabelDashedLinesOverlay llOverlay = new LabelDashedLinesOverlay();
    /**
     * The press handler compares overlayManager.getActiveOverlay() with this instance by
     * reference, so this exact object has to be the one the overlay manager reports.
     */
    private LineBreakOverlay lbOverlay = new LineBreakOverlay();
    /**
     * Also matched by reference against the active overlay.
     */
    private WireEdgeOverlay weOverlay = new WireEdgeOverlay();
    private ArcOverlay arcOverlay = new ArcOverlay();
    private LineGraphicalOverlay lineOverlay = new LineGraphicalOverlay();

    /** Collision squares drawing layer. See {@link CollisionSquaresLayer } **/
    protected CollisionSquaresLayer cdpDrawLayer = new CollisionSquaresLayer();

    /** Soft lock for the motion of moved components. **/
    private MotionSoftLock motionSoftLock = new MotionSoftLock(10.0F);

    /** Helpers for different domain tasks. Avoiding putting all code here **/
    protected WireDrawHelper wireDrawHelper = new WireDrawHelper();
    protected LabelHelper labelHelper = new LabelHelper();
    /**
     * Receives double presses that land on a component of type 123.
     */
    protected ECTableControlHelper tableHelper = new ECTableControlHelper();
    /**
     * Builds the multi-step undo actions used when deleting components.
     */
    protected URHelper urHelper = new URHelper();
   

    private TextSettings tsBuf = new TextSettings();
    /**
     * Holds the collision markers for the selection. updateCollisionSquares refills it from
     * conductor end-point collision data, and the Ctrl/Meta release action empties it.
     */
    private MultiSelectionSquare squareLayer = new MultiSelectionSquare();

    /** Glass note for text box interaction. **/
    private ECCompTextBox textBoxGlass = new ECCompTextBox();
    /**
     * Active collider. Holds currently collided entity with user action (mouse pointer).
     */
    private Collider activeCollider = null;

    /** Some buffers that dont have to be recreated each time ! **/
    private Bundle bufBundle = new Bundle();

    /**
     * Replaced with a new list each time performDisconnectWire detaches a wire end; it holds
     * copies taken before the detach (the wire, then the connection that end was attached to, if
     * any).
     */
    private List<ECDataUI> bufferedCopyData = null;
    // this container is created for one time uses when the module needs to move other objects during processing
    private List<ECDataUI> tempMovedChilds = new ArrayList<>();

    /**
     * Set by every arrow-key move and cleared by the Ctrl/Meta release action. Repeated arrow
     * steps therefore defer conductor collision and run it once when the modifier is let go.
     */
    private boolean flag_perform_component_collision = false;
    /**
     * Read only as a guard before Shift-disconnect; while it is true, a Shift-drag moves the
     * selection like a plain drag.
     */
    private boolean flag_performing_disconnect = false;

    /**
     * The connection work in the exit-state release runs only when this is true, a selection
     * exists and no undo lists are being tracked.
     */
    private boolean componentsAreDragged = false;
    /**
     * When true, a successful replace drop in performDropWithCollisionDataPack calls
     * stopDropAction before pasting; it starts false and nothing shown here sets it.
     */
    private boolean singleDrop = false;

    // When set, the next focus loss during a component drop does not stop the drop action.
    private boolean specialCaseToAvoidBreakDrop = false;

    //Undo redo action
    private List<ECDataUI> ecDataListForURA = null;
    /**
     * Before-state for the pending undo action; ecDataListForURA names the components whose
     * current state becomes the after-state.
     */
    private List<ECDataUI> initEcDataListForURA = null;


    private ECCompAbstractWire tempWireDrawComp = null;
    // Set while a newly inserted text box waits for its text; if the text stays empty the text box is deleted again.
    private boolean isNewTextBoxBeingCreated = false;
    /**
     * Always cleared together with isNewTextBoxBeingCreated when the text update command arrives, so
     * the two never outlive one such update.
     */
    private ECCompTextBox newTextBoxRef = null;

    /**
     * init uses overlayManager, canvas and compManager from the superclass, so it must run after
     * super. Hotkeys and listeners are installed last, after the overlays, layers and states
     * exist.
     */
    public SimpleModule(ECDataHandler dataHandler, ECUIHandler uiHandler)
    {
        super(dataHandler, uiHandler);
        init();
        initStates();
        initDnDStates();
        initHotKeys();
        initListeners();
    }

    private void init()
    {
        textBoxGlass.setDrawable(false);

        overlayManager.addCompOverlay(rco);
        overlayManager.addCompOverlay(led);
        overlayManager.addCompOverlay(llOverlay);
        overlayManager.addCompOverlay(lbOverlay);
        overlayManager.addCompOverlay(arcOverlay);
        overlayManager.addCompOverlay(lineOverlay);
        // Overlays from getExtraOverlays are added after the built-in ones, so they come later in
        // the manager's list.
        overlayManager.addCompOverlays(getExtraOverlays());
        overlayManager.setUI(null);

        // The glass note, the multi-selection square and the collision squares layer are all added
        // with the same second argument, 100000.
        canvas.addChild(textBoxGlass.getDrawNote(), 100000);
        canvas.addChild(squareLayer, 100000);
        canvas.addChild(cdpDrawLayer, 100000);
        compManager.getConductorManager().enableReferenceWire(false);

        // Redraw once so that the newly added layers and overlays appear without waiting for the
        // first user event.
        redrawCanvas();
    }

    

    private void initHotKeys()
    {

        AbstractAction spaceAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // flipSelection gets false only when the state is components-selected and the
                // selection is already full. Example: with nothing selected, the state is not
                // components-selected, so the else branch passes true.
                if (stateManager.isState(DefaultStates.STATE_COMPONENTS_SELECTED))
                {  //if everything selected flip back
                    if (compManager.isFullSelection())
                        flipSelection(false, false);
                    else flipSelection(true, false);
                }
                else flipSelection(true, false);
            }
        };


        //space + shift
        AbstractAction spaceShiftAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                compManager.getConductorManager().switchDrawMode();
            }
        };

        //disconnect
        AbstractAction disconnectAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                compManager.getConductorManager().disconnectSelectedConductors();
            }
        };

        //search model default hotkey
        AbstractAction searchModelAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Only the data of the first selected component is searched. With an empty
                // selection the key does nothing.
                List<ECDataUI> selectionData = compManager.getSelection();
                if(selectionData.size() > 0)
                {
                    CommandHelper.sendECCommandSearchModel(selectionData.get(0).getData(), this);
                }
            }
        };

        AbstractAction deleteAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                deleteSelection();
            }
        };

        //tab
        AbstractAction tabAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Acts only when exactly one component is selected. With zero or several selected,
                // Tab is ignored.
                if(compManager.getSelection().size() == 1)
                {
                    ECDataUI dui = compManager.getSelection().get(0);
                    if(dui.getSubType() == ECDataTypes.SUB_TYPE_WIRE) //only subtype 1 allows tab selection
                    {
                       compManager.selectComponent(dui);
                       redrawCanvas();
                    }
                }
            }
        };

        AbstractAction cutAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The selection is copied into a new list because addDependantDeleteUIsToList
                // appends to the list it is given. compManager's own selection list is never
                // extended.
                List<ECDataUI> selectionData = new ArrayList<ECDataUI>(compManager.getSelection());

                if (selectionData.size() > 0)
                {
                    //there will be some conductors selected ! ! !
                    ECDataUIUtils.addDependantDeleteUIsToList(selectionData);
                    // enableCopyStrokeRenderer runs only after the dependant components have been
                    // added, and only when something was selected.
                    enableCopyStrokeRenderer();

                    Bundle cutBundle = new Bundle();
                    // The container gets the grid calculator before it is stored, so whoever
                    // pastes it can use the current grid. Unlike copy, the cut payload also
                    // records this module under the key source.
                    ECUICopyContainer container = new ECUICopyContainer(selectionData.toArray(), uiHandler,true);
                    container.setGridCalculator(compManager.getGridCalculator());
                    cutBundle.put("ui_copy_container", container);
                    cutBundle.put("source", SimpleModule.this);
                    Director.getInstance().setCutPayload(cutBundle);
                }

            }
        };

        AbstractAction copyAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Same steps as cut, but the payload carries only the container and goes to
                // setCopyPayload.
                List<ECDataUI> selectionData = new ArrayList<ECDataUI>(compManager.getSelection());

                if (selectionData.size() > 0)
                {
                    //there will be some conductors selected ! ! !
                    ECDataUIUtils.addDependantDeleteUIsToList(selectionData);
                    enableCopyStrokeRenderer();
                    Bundle copyBundle = new Bundle();
                    ECUICopyContainer container = new ECUICopyContainer(selectionData.toArray(), uiHandler,true);
                    container.setGridCalculator(compManager.getGridCalculator());
                    copyBundle.put("ui_copy_container", container);
                    Director.getInstance().setCopyPayload(copyBundle);
                }
            }
        };

        AbstractAction pasteKeyAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                pasteAction();
            }
        };


        AbstractAction resetConductorsAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The selection is copied before clearSelection. That way the list handed to
                // performResetConductorsShape still holds the previously selected components even
                // if getSelection returns the live list.
                List<ECDataUI> selectionList = new ArrayList<>(compManager.getSelection());
                compManager.clearSelection();

                List<ECDataUI> modifiedComponents =  wireDrawHelper.performResetConductorsShape(selectionList, compManager.getGridCalculator());
                // A null result means nothing was reshaped, so no update command is sent.
                // Otherwise one command carries all modified components together with the
                // triggering event.
                if(modifiedComponents != null)
                {
                    CommandHelper.sendCommandUpdateComponentsUI(modifiedComponents, dataHandler.getRootProject(), dataHandler, uiHandler, null, false, e);
                }
            }
        };

        //bold italic and underline
        AbstractAction boldAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_BOLD), null, this);
            }
        };

        AbstractAction italicAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_ITALIC), null, this);
            }
        };

        AbstractAction underlineAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_UNDERLINE), null, this);
            }
        };

        AbstractAction findAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                showDialogSearch();
            }
        };

        AbstractAction selectAllAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {

                // Select all honours the active filter only when there is exactly one filter and
                // at least one component passes it while not yet being selected. Example: with the
                // wire filter on and every wire already selected, isValid stays false, filters
                // becomes null, and all components are selected.
                boolean isValid = false;
                List<AbstractFilter> filters = getSelectionFilters();
                selectLoop:
                {
                    if (filters != null && filters.size() == 1)
                    {
                        AbstractFilter af = filters.get(0);
                        for (ECDataUI dui : compManager.getComponents())
                        {
                            if (af.acceptsData(dui) && !compManager.getSelection().contains(dui))
                            {
                                isValid = true;
                                // The labelled break leaves both the if and the for at the first
                                // match, so the scan stops as soon as one unselected, accepted
                                // component is found.
                                break selectLoop;
                            }
                        }
                    }
                }
                if (!isValid) //if filter not valid, selection does not contain filtered elements or there are multiple filter, than just ignore filters
                    filters = null;

                // Selection goes through performSelection with a fixed region starting at
                // -100000,-100000 with extent 200000, so the filters are applied there.
                // resetStates then sets the state from whatever ended up selected.
                compManager.performSelection(-100000, -100000, 200000, 200000, false, false, true, filters);
                resetStates();
            }
        };


        //move by arrows
        AbstractAction moveUpAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Each press of Ctrl/Cmd plus an arrow moves the selection by 5 units, with
                // negative y going up. Example: three presses of up shift it by -15 in y.
                moveFromArrows(0,-5f);
            }
        };
        AbstractAction moveDownAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                moveFromArrows(0,5f);
            }
        };
        AbstractAction moveLeftAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                moveFromArrows(-5f,0);
            }
        };
        AbstractAction moveRightAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                moveFromArrows(5f,0);
            }
        };

        //search model default hotkey
        AbstractAction searchModelAltAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                List<ECDataUI> selectionData = compManager.getSelection();
                if(selectionData.size() > 0)
                {
                    ECData selectedData = selectionData.get(0).getData();
                    // Unlike the Alt+B action, this one checks that the first selection has data
                    // before sending the search.
                    if(selectedData != null)
                    {
                        CommandHelper.sendECCommandSearchModel(selectedData, this);
                    }
                }
            }
        };

        //search type hotkey
        AbstractAction searchTypeAltAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                List<ECDataUI> selectionData = compManager.getSelection();
                if(selectionData.size() > 0)
                {
                    ECData selectedData = selectionData.get(0).getData();
                    if(selectedData != null)
                    {
                        // Searches for the type data of the first selected component rather than
                        // the component's own data.
                        CommandHelper.sendECCommandSearchModel(selectedData.getTypeData(), this);
                    }
                }
            }
        };


        AbstractAction collisionReleaseAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Runs only after at least one arrow-key move since the last release. The flag is
                // cleared before performConductorCollision, and the canvas is redrawn after it so
                // the collision result is shown.
                if(flag_perform_component_collision)
                {
                    squareLayer.removeAll();
                    flag_perform_component_collision = false;
                    performConductorCollision();
                    canvas.redraw();
                }
            }
        };


        //CTRL B
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_B, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), "ctrlB");
        // Text style shortcuts use the platform menu shortcut mask, so they answer to Ctrl on most
        // systems and Cmd on macOS.
        getActionMap().put("ctrlB", boldAction);

        //CTRL I
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_I, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), "ctrlI");
        getActionMap().put("ctrlI", italicAction);

        //CTRL U
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_U, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), "ctrlU");
        getActionMap().put("ctrlU", underlineAction);

        //space
        getInputMap().put(KeyStroke.getKeyStroke("SPACE"), "space pressed");
        getActionMap().put("space pressed", spaceAction);

        //space + shift
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.SHIFT_DOWN_MASK), "space shift pressed");
        // Shift+Space is a separate stroke from plain Space, so switching the conductor draw mode
        // never also flips the selection.
        getActionMap().put("space shift pressed", spaceShiftAction);

        //disconnect
        getInputMap().put(KeyStroke.getKeyStroke("D"), "d pressed");
        getActionMap().put("d pressed", disconnectAction);

        //search model default hotkey
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.ALT_DOWN_MASK), "alt b pressed");
        getActionMap().put("alt b pressed", searchModelAction);

        //delete
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete pressed");
        getActionMap().put("delete pressed", deleteAction);

        //tab
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "tab pressed");
        // Tab only reaches this binding because focus traversal keys are disabled at the end of
        // initHotKeys.
        getActionMap().put("tab pressed", tabAction);

        //copy paste reset conductors
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), "ctrl c");
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), "ctrl v");
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), "ctrl r");
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), "ctrl x");
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), "ctrl a");
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), "ctrl f");
        getActionMap().put("ctrl c", copyAction);
        getActionMap().put("ctrl v", pasteKeyAction);
        getActionMap().put("ctrl r", resetConductorsAction);
        getActionMap().put("ctrl x", cutAction);
        getActionMap().put("ctrl a", selectAllAction);
        getActionMap().put("ctrl f", findAction);



        //move by arrows
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), "ctrl up");
        // Arrow moves require the menu shortcut modifier, which is why releasing that modifier is
        // what triggers the deferred collision.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), "ctrl down");
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), "ctrl left");
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), "ctrl right");

        getActionMap().put("ctrl up", moveUpAction);
        getActionMap().put("ctrl down", moveDownAction);
        getActionMap().put("ctrl left", moveLeftAction);
        getActionMap().put("ctrl right", moveRightAction);

        //ctrl realese action
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTROL, 0, true), "ctrl released");
        // The binding fires on key release (third argument true), not on press.
        getActionMap().put("ctrl released", collisionReleaseAction);
        //mac version of ctrl
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_META, 0, true), "meta released");
        // Meta release is bound to the same action, so the collision also runs where the menu
        // shortcut key is Meta.
        getActionMap().put("meta released", collisionReleaseAction);

        //search model default hotkey
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.ALT_DOWN_MASK), "alt m");
        getActionMap().put("alt m", searchModelAltAction);
        //search type hotkey
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.ALT_DOWN_MASK), "alt t");
        getActionMap().put("alt t", searchTypeAltAction);

        // editTextInPlace is handed to TextBoxEditing as a callback for this module.
        TextBoxEditing.install(this, this::editTextInPlace);

        // Only the delete command from rcp is handled. Any other command string is ignored.
        rcp.setActionPerformedListener(new ActionPerformedListener()
        {
            public void onActionPerformed(String cmd, Bundle bundle)
            {
                if ("delete".equals(cmd))
                {
                    deleteSelection();
                }
            }
        });

        // In Swing, focus traversal keys are consumed before key bindings see them. Turning them
        // off lets Tab reach the tabAction binding instead of moving focus.
        setFocusTraversalKeysEnabled(false);
    }

    private void initListeners()
    {
        animManager.setActive(true);
        // The module registers itself, so conductor changes and overlay selections come back to
        // this object.
        compManager.getConductorManager().setConductorChangeListener(this);
        overlayManager.setOverlaySelectionListener(this);
    }

    /**
     * Derives the state only from whether the selection is empty. Call it after any action that
     * changes the selection, as select all does.
     */
    protected void resetStates()
    {
        if (compManager.getSelection().isEmpty())
            stateManager.setActiveState(DefaultStates.STATE_NO_COMPONENTS_SELECTED.getName());
        else
           stateManager.setActiveState(DefaultStates.STATE_COMPONENTS_SELECTED.getName());
    }

  

    protected void showDialogSearch()
    {
        DialogSearchDiagram dsd = new DialogSearchDiagram(Director.getInstance());
        // The dialog is given every component on the canvas. A null result means nothing was
        // chosen, and no find command is sent.
        ECDataUI dui = (ECDataUI) dsd.showDialog(compManager.getComponents());
        if (dui != null)
        {
            CommandHelper.sendAMCommandFindInDiagram(dui.getData(), this);
        }
    }

    /**
     * Moves, then refreshes the collision squares for the new positions, then marks collision as
     * pending. The actual conductor collision waits for the Ctrl/Meta release.
     */
    private void moveFromArrows(float tx, float ty)
    {
        moveSelection(tx,ty);
        updateCollisionSquares();
        flag_perform_component_collision = true;
        redrawCanvas();
    }

    /**
     * Returns null when neither preference is set, and otherwise a list holding one UITypeFilter.
     * wireFilter is checked first, so when both preferences are on only the wire filter is used.
     */
    private List<AbstractFilter> getSelectionFilters()
    {
        List<AbstractFilter> filter = null;
        if (SharedPreferences.getInstance().wireFilter)
        {
            filter = new ArrayList<>();
            filter.add(new UITypeFilter(new int[]{2, 4, 20, 21, 22, 23}));
        }
        else if (SharedPreferences.getInstance().labelFilter)
        {
            filter = new ArrayList<>();
            filter.add(new UITypeFilter(new int[]{100, 107}));
        }
        return filter;
    }

    protected void updateCollisionSquares()
    {
        // removeAll runs even when ccd is null, so stale squares from an earlier move are cleared
        // whenever no collision data is returned.
        List<ConductorCollisionData> ccd = compManager.getConductorEndPointCollisionForData(compManager.getSelection());
        squareLayer.removeAll();
        if(ccd != null)
        {
            for(ConductorCollisionData debugCCData : ccd)
            {
                // Each square is built from the data of one end-point collision entry, in the
                // order the conductor manager returned them.
                squareLayer.addData(debugCCData.getData());
            }
        }
    }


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
                        Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM,ECCommands.AM_ATTACH_WIRE),bundle,this);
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
        if(tab == null) return null;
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
            if(data.size() == 1 && data.get(0).getType() == ECDataTypes.CONNECTOR){
                drop_action = 4;
            }
        } else if (data.size() == 1){
            if(data.get(0).getType() == ECDataTypes.SIGNAL){
                if(data.get(0).isLibraryData()){
                    // A signal drop needs library data and a collision at the drop point;
                    // otherwise it stays a plain drop.
                    if(checkForCollisionDropPointSignal(data.get(0),gridX,gridY) != null){
                        drop_action = 1;
                    }
                }
            } else if(data.get(0).getType() == ECDataTypes.TABLE) {
                drop_action = 3;
            } else if(data.get(0).getType() == ECDataTypes.TABLE_TEMPLATE) {
                drop_action = 5;
            } else if(data.get(0).getType() == ECDataTypes.DIAGRAM_LINK) {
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
                    if(dat.getSubType() == ECDataTypes.SUB_TYPE_WIRE || dat.getType() == ECDataTypes.TABLE){
                        scannedDropList2.add(dat); continue;
                    }
                    if(dat.getType() == ECDataTypes.SHIELD || dat.getType() == ECDataTypes.TWIST){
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
                    if(dropList.size() == 0 && scannedDropList2.get(0).getSubType() == ECDataTypes.SUB_TYPE_WIRE){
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
                            if(baseData.getType() == ECDataTypes.CONDUCTOR || baseData.getType() == ECDataTypes.CABLE){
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

                        if (comp.getType() == ECDataTypes.CONDUCTOR) {
                            if (checkForCollisionDropPoint(comp, x, y) == null) {
                                success = true;
                            } else {
                                success = true;
                            }
                        } else if(comp.getType() == ECDataTypes.SIGNAL) {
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
                Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_REQUEST_FOCUS), null, this);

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
                                    ECCommands.buildCCCommand(ECCommands.CC_CANCEL_CABLE_POINTER), null, this);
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
                                if (selection.get(0).getType() == ECDataTypes.TEXT_BOX) {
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
                Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_REQUEST_FOCUS), null, SimpleModule.this);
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
                        if (sel.get(0).getType() == ECDataTypes.TEXT_BOX) {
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
                    if (outlet.getType() == ECDataTypes.SHIELD || outlet.getType() == ECDataTypes.TWIST) {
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
                            if (singleComp.getType() == ECDataTypes.CONNECTION) {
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
                                if (singleComp.getSubType() != ECDataTypes.SUB_TYPE_LINEAR && singleComp.getSubType() != ECDataTypes.SUB_TYPE_WIRE) {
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
                Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_REQUEST_FOCUS), null, this);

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
                    ECDataUI ui = compManager.getSelection().get(0);
                    // Becomes true when performDisconnectWire reports a disconnect; that skips the
                    // locked-parent move below.
                    boolean cont_disco = false;

                    // with shift pressed, detach the component from what it is connected to
                    if (e.isShiftDown() && !flag_performing_disconnect) {
                        // A type-7 component is treated as an ECCompConnector; if it has a valid
                        // mate, disconnectConnector returns the UI that stands in for ui for the
                        // rest of this event.
                        if (ui.getType() == ECDataTypes.CONNECTOR) {
                            ECDataUI proxy = ((ECCompConnector) ui).getValidMate();
                            if (proxy != null) {
                                ui = disconnectConnector(ui, proxy);
                            } else {
                                // A connector with no mate falls back to detaching a wire at the
                                // pointer.
                                cont_disco = performDisconnectWire(ui, pos.x, pos.y);
                            }
                        } else if (ui.getSubType() == ECDataTypes.SUB_TYPE_WIRE ||
                                ui.getSubType() == ECDataTypes.SUB_TYPE_LINEAR ||
                                ui.getSubType() == ECDataTypes.SUB_TYPE_CONTACT_POINT) {
                            // Subtypes 1, 2 and 3 take the wire disconnect path as well; any other
                            // selection ignores Shift.
                            cont_disco = performDisconnectWire(ui, pos.x, pos.y);
                        }
                    }

                    // a locked component is moved through its parent,
                    // otherwise do the standard move. this condition is evaluated only if the user did not disconnect
                    if (ui.isLocked() && ui.getType() != ECDataTypes.LABEL && !cont_disco) {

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
                                if (child.getType() == ECDataTypes.CONNECTOR) {
                                    // get all conductors associated with this connector
                                    List linkedCons = child.getConnectionOfType(ECDataTypes.CONNECTOR);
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
                                } else if (child.getType() == ECDataTypes.CONDUCTOR_ATTACH_POINT) {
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
                        if (ui_active.getType() == ECDataTypes.SHIELD || ui_active.getType() == ECDataTypes.TWIST) {
                            compManager.performConductorRayCollisionShieldTwist(ui_active);
                        } else if (ui_active.getType() == ECDataTypes.CONNECTION) {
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

	//deletes a wire that has too few points, returns true if it was deleted
	private boolean cancelDrawWire() {
		ECCompAbstractWire wire = wireDrawHelper.getWire();
		boolean deleted = false;
		// A wire whose point list has fewer than 4 entries counts as too short and is removed
		// through deleteData with the flag false.
		if (wire != null && wire.getPoints().size() < 4) {
			List<ECDataUI> toDelete = new ArrayList<>();
			toDelete.add(wire);
			deleteData(toDelete, false);
			deleted = true;
		}

		// Cursor, active rectangle and states are reset whether or not anything was deleted.
		Director.getInstance().setCursor(Cursor.getDefaultCursor());
		activeRect.setDrawable(false);
		resetStates();
		return deleted;
	}

	/**
	 * In this state one end of an existing wire follows the pointer. wireDrawHelper.getSide()
	 * chooses the end: true moves the first point and false moves the last. A button press ends
	 * the edit.
	 */
	private void initializeStateDrawConductorLinearEdit() {
		MouseState mouseState = this.stateManager.getStateWithName(DefaultStates.STATE_DRAW_LINEAR_CONDUCTORS_EDIT.getName());
		if (mouseState == null) return;

		mouseState.setMousePressedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				FPoint p = getCanvasCoords(e);
				if (SwingUtilities.isLeftMouseButton(e)) {
					// Hit-tests a 1x1 area at the pointer on componentLayer in graphics order. If
					// something lies there and a wire is being edited, the chosen end of the wire
					// is attached to it.
					ECDataUI data = compManager.checkForComponentCollisionGraphicsOrder(p.x, p.y, 1, 1, componentLayer);
					ECCompAbstractWire wire = wireDrawHelper.getWire();
					if (wire != null && data != null) {
						wire.attachToConductor(data, wireDrawHelper.getSide());
					}
					redrawCanvas();
				}

				// Any press, left or not, ends the edit and returns to the default cursor and
				// states.
				Director.getInstance().setCursor(Cursor.getDefaultCursor());
				activeRect.setDrawable(false);
				resetStates();
			}
		});

		mouseState.setMouseMovedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				// The move and drag handlers do the same work, so the end tracks the pointer
				// whether or not a button is held.
				FPoint p = getCanvasCoords(e, true);
				if (wireDrawHelper.getWire() != null) {
					ECCompAbstractWire wire = wireDrawHelper.getWire();
					if (wireDrawHelper.getSide()) {
						wire.setFirstPoint(p);
					} else {
						wire.setLastPoint(p);
					}

					// The wire is revalidated before the collision squares and selection renderer
					// are refreshed, so the highlights match the new geometry.
					wire.revalidate();
					updateCollisionSquares();
					revalidateSelectionRenderer();

					redrawCanvas();
				}
			}
		});

		mouseState.setMouseDraggedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				FPoint p = getCanvasCoords(e, true);

				if (wireDrawHelper.getWire() != null) {
					ECCompAbstractWire wire = wireDrawHelper.getWire();

					if (wireDrawHelper.getSide()) {
						wire.setFirstPoint(p);
					} else {
						wire.setLastPoint(p);
					}

					wire.revalidate();
					updateCollisionSquares();
					revalidateSelectionRenderer();

					redrawCanvas();
				}
			}
		});
	}

	private void initializeStateDrawTextBox() {
		MouseState mouseState = this.stateManager.getStateWithName(DefaultStates.STATE_DRAW_TEXT_BOX.getName());
		if (mouseState == null) return;

		mouseState.setMousePressedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				textBoxGlass.setDrawable(true);

				// Both the pointer and initialCanvasPos are scaled and then passed through the
				// grid calculator. convertToPositiveCoords then fills selectionRect with a
				// normalized rectangle for any drag direction. The press handler does the same
				// work as the drag handler, so the preview appears as soon as the button is
				// pressed.
				DrawUtils.convertToPositiveCoords(compManager.getGridCalculator().transformX(canvas.convertToScaledCordsX(e.getX())), compManager.getGridCalculator().transformY(canvas.convertToScaledCordsY(e.getY())), compManager.getGridCalculator().transformX(initialCanvasPos.x), compManager.getGridCalculator().transformY(initialCanvasPos.y), selectionRect);
				textBoxGlass.setPosition(selectionRect.getPosition().x, selectionRect.getPosition().y);
				textBoxGlass.setSize(selectionRect.getBoundingBox().width, selectionRect.getBoundingBox().height);

				canvas.redraw();
			}
		});

		mouseState.setMouseDraggedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				textBoxGlass.setDrawable(true);

				DrawUtils.convertToPositiveCoords(compManager.getGridCalculator().transformX(canvas.convertToScaledCordsX(e.getX())), compManager.getGridCalculator().transformY(canvas.convertToScaledCordsY(e.getY())), compManager.getGridCalculator().transformX(initialCanvasPos.x), compManager.getGridCalculator().transformY(initialCanvasPos.y), selectionRect);
				textBoxGlass.setPosition(selectionRect.getPosition().x, selectionRect.getPosition().y);
				textBoxGlass.setSize(selectionRect.getBoundingBox().width, selectionRect.getBoundingBox().height);

				canvas.redraw();
			}
		});

		mouseState.setMouseReleasedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				textBoxGlass.setDrawable(false);

				stateManager.setActiveState(DefaultStates.STATE_NO_COMPONENTS_SELECTED.getName());

				float w = textBoxGlass.getSize().width;
				float h = textBoxGlass.getSize().height;

				Dimension minSize = textBoxGlass.getMinSize();

				// Width is clamped to at least the minimum width plus 75, and height to at least
				// the minimum height. Example: with a minimum of 40x20, a drag of 60x10 becomes
				// 115x20.
				if (minSize.width + 75 > w) {
					w = minSize.width + 75;
				}
				if (minSize.height > h) {
					h = minSize.height;
				}

				textBoxGlass.setSize(w, h);

				//set the border to invisible
				textBoxGlass.setBorderColor(new Color(255, 255, 255, 0));

				// The copy is pasted, not the preview, at the preview position snapped through the
				// grid calculator.
				ECCompTextBox pastedTextBox = textBoxGlass.getCopy();
				FPoint p = new FPoint(compManager.getGridCalculator().transformX(textBoxGlass.getPosition().x), compManager.getGridCalculator().transformY(textBoxGlass.getPosition().y));
				CommandHelper.sendCommandPasteComponentsUI(new ECDataUI[] {pastedTextBox}, dataHandler, uiHandler, null, null, p, this);

				// Queuing the work twice puts the lookup behind events already waiting on the
				// event thread at release and behind the events those post.
				SwingUtilities.invokeLater(() -> SwingUtilities.invokeLater(() -> {
					//WARNING: take caution when modifying this code, it depends on the paste command being processed first
					//it checks if the pasted component was added and then opens edit dialog over it

					ECCompTextBox newTextBox = null;

					// The pasted box is found by position: the first text box within 1 unit of p
					// on both axes. For example, a box at (100.4, 50) matches p = (100, 50).
					for (ECDataUI comp : compManager.getComponents()) {
						if (!(comp instanceof ECCompTextBox)) continue;

						float lx = Math.abs(comp.getPosition().x - p.getX());
						float ly = Math.abs(comp.getPosition().y - p.getY());

						if (lx < 1f && ly < 1f) {
							newTextBox = (ECCompTextBox)comp;
							break;
						}
					}

					// If no box matches, nothing is selected and no dialog opens.
					if (newTextBox != null) {
						compManager.selectComponent(newTextBox);
						stateManager.setActiveState(DefaultStates.STATE_COMPONENTS_SELECTED.getName());

						isNewTextBoxBeingCreated = true;
						newTextBoxRef = newTextBox;

						TextBoxEditing.show(newTextBox, canvas, SimpleModule.this);
					}
				}));

				// These calls run straight away on release, before the queued lookup.
				resetStates();
				updateToolbars(null);
			}
		});
	}

	private void initializeDrawShapes() {
		MouseState mouseState = this.stateManager.getStateWithName(DefaultStates.STATE_DRAW_SHAPE.getName());
		if (mouseState == null) return;

		mouseState.setMousePressedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				FPoint p = getCanvasCoords(e, true);

				// A right click ends the current shape. The mouse-released handler then commits it
				// once drawingFinished() reports true.
				if (SwingUtilities.isRightMouseButton(e)) {
					shapeDrawHelper.finishDraw();

					Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_UNSELECT_ALL_COMPONENT_TOOL_BAR), null, this);
				} else if (SwingUtilities.isLeftMouseButton(e)) {
					// While a multi-click draw is active, each left click adds a point. Otherwise
					// the first click anchors both the position and the end at the same spot, and
					// single-instance shapes finish immediately.
					if (shapeDrawHelper.isActiveDraw()) {
						shapeDrawHelper.clickAtPoint(p.x, p.y, compManager.getGridCalculator());
					} else {
						shapeDrawHelper.setShapePosition(p.x, p.y);
						shapeDrawHelper.setShapeEndPoint(p.x, p.y, compManager.getGridCalculator());
						if (shapeDrawHelper.singleInstanceShape()) {
							shapeDrawHelper.finishDraw();
						}
					}
				}
			}
		});

		mouseState.setMouseReleasedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				// Nothing is committed until drawing has finished, so shapes that take several
				// clicks keep collecting points between releases. The shape is pasted at its own
				// position, then the helper is cleared and the drop is stopped.
				if (shapeDrawHelper.drawingFinished()) {
					ECDataUI shape = shapeDrawHelper.getShape();

					if (shape != null) {
						CommandHelper.sendCommandPasteComponentsUI(new ECDataUI[] {shape}, dataHandler, uiHandler, null, null, shape.getPosition(), this);
					}

					shapeDrawHelper.clear();
					dropManager.stopDrop();
					resetStates();

					Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_UNSELECT_ALL_COMPONENT_TOOL_BAR), null, this);
				}
			}
		});

		mouseState.setMouseDraggedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				FPoint p = getCanvasCoords(e, true);
				shapeDrawHelper.setShapeEndPoint(p.x, p.y, compManager.getGridCalculator());

				redrawCanvas();
			}
		});

		mouseState.setMouseMovedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				FPoint p = getCanvasCoords(e, true);
				// The end point and cursor follow the pointer only while drawing is unfinished.
				if (!shapeDrawHelper.drawingFinished()) {
					shapeDrawHelper.setShapeEndPoint(p.x, p.y, compManager.getGridCalculator());
					Director.getInstance().setCursor(shapeDrawHelper.getCursor());
					redrawCanvas();
				}
			}
		});
	}

	/**
	 * Rejects three cases: a null wire, a target that is already con1 or con2 of the wire, and a
	 * wire whose first and last points are equal. For example, first (10,10) and last (10,10)
	 * gives false.
	 */
	protected boolean acceptWireDropPoint(ECCompAbstractWire wire, ECDataUI data) {
		if (wire == null)
			return false;

		if (data != null) {
			if (wire.getCon1() == data || wire.getCon2() == data) {
				return false;
			}
		}

		FPoint first = wire.getFirstPoint();
		FPoint last = wire.getLastPoint();
		return !(last.equals(first));
	}

	private void completeDrawWire(ECDataUI conductor) {
		if (conductor == null) return;

		Project project = dataHandler.getRootProject();
		if (project != null) {
			// Stamps the user's selected length unit, in short form, under "var_unit_length", but
			// only when a root project exists.
			conductor.setDataWithKey(Units.getUserSelected(project.getPreferences()).getShort(), "var_unit_length");
		}

		List labels = labelHelper.createLabels(new ECDataUI[]{conductor}, uiHandler, compManager.getGridCalculator());

		List<ECDataUI> components = new ArrayList<>();
		components.add(conductor);
		components.addAll(labels);

		// The conductor and its labels go into one MultiAction, so a single undo removes them
		// together.
		MultiAction _multiAction =  urHelper.buildActionNewComponentModule(components, uiHandler);
		this.dataHandler.getUndoRedoManager().addAction(_multiAction);
	}

	private void initializeStateDrawMeasure() {
		MouseState mouseState = this.stateManager.getStateWithName(DefaultStates.STATE_DRAW_MEASURE.getName());
		if (mouseState == null) return;

		mouseState.setMousePressedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				// On press the Control key decides the second argument of getCanvasCoords. A fresh
				// measure is then made the drop component with both ends at the pointer.
				boolean isShiftDown = e.isControlDown();
				FPoint p = getCanvasCoords(e, isShiftDown);

				ECCompMeasure conductor = new ECCompMeasure();

				dropManager.setDropComp(conductor);
				conductor.setFirstPoint(p.x, p.y);
				conductor.setLastPoint(p.x, p.y);
				conductor.revalidate();
				redrawCanvas();
			}
		});

		mouseState.setMouseDraggedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				FPoint p = getCanvasCoords(e);

				if (dropManager.getDropComp() instanceof ECCompMeasure) {
					ECCompMeasure comp = (ECCompMeasure)dropManager.getDropComp();

					// With Control or Meta held, the pointer position is passed along with the
					// current last point and the first point as anchor. The step angle is given in
					// radians.
					if (e.isControlDown() || e.isMetaDown()) {
						//limit line to 15 degrees angles
						DPoint p1 = GeoUtils.moveLinePointLimitAngle(p.x, p.y, comp.getLastPoint().x, comp.getLastPoint().y, comp.getFirstPoint().x, comp.getFirstPoint().y, 0.2617993877991494);
						comp.setLastPoint((float)p1.getX(), (float)p1.getY());
					} else {
						comp.setLastPoint(p.x, p.y);
					}

					comp.revalidate();
					redrawCanvas();
				}
			}
		});

		mouseState.setMouseReleasedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				if (dropManager.getDropComp() instanceof ECCompMeasure) {
					ECCompMeasure comp = (ECCompMeasure)dropManager.getDropComp();

					// Length is the straight distance between the two ends. For example, (0,0) to
					// (3,4) gives 5, described as "5.00 cm".
					float length = (float)GeoUtils.calcHypotenuse(comp.getFirstPoint().x, comp.getFirstPoint().y, comp.getLastPoint().x, comp.getLastPoint().y);
					comp.setLength(length);
					comp.setDescription(String.format("%.2f", length) + " cm");
					comp.revalidate();

					createNewComponent(comp, null);
					dropManager.stopDrop();
					resetStates();
				}

			}
		});
	}

	//if detects drop collision triggers drop action otherwise sends attach wire or paste command
	private boolean checkForComponentDrop(ECDataUI data, float dx, float dy) {
		// Returns true only when the collision-based drop handles the item. The attach-wire and
		// paste branches both return false.
		if (data == null)
			return false;

		if (performDropWithCollisionDataPack(checkForComponentActiveCollision(data, dx, dy), dx, dy))
			return true;

		//special case, it looks for possible wire attachment without any other collisions.
		if (data instanceof ECCompAbstractWire) {
			// The drop action is stopped before the attach command is sent, with the wire's type
			// and the grid-snapped point.
			stopDropAction();

			FPoint p = new FPoint(compManager.getGridCalculator().transformX(dx), compManager.getGridCalculator().transformY(dy));
			CommandHelper.sendAMCommandAttachWire(null, data.getType(), p, this);

		} //other components are just pasted
		else {
			// The point is snapped the same way as for wires, and this module is passed to the
			// paste command as well as being its sender.
			CommandHelper.sendCommandPasteComponentsUI(new ECDataUI[] {data}, dataHandler, uiHandler, this, null, new FPoint(compManager.getGridCalculator().transformX(dx), compManager.getGridCalculator().transformY(dy)), this);
		}

		return false;
	}

	public void forceRedrawCanvas() {
		this.canvas.redraw();
	}

	private void drawSelectedConductor(FPoint currentPoint) {
		if (currentPoint == null) return;

		// Moves the end point of the selected conductor to the given point, marks the file entry
		// modified and stores the point in oldCanvasPos.
		compManager.setEndPointOfConductor(currentPoint.x, currentPoint.y);
		dataHandler.getFileEntry().setModified(true);
		oldCanvasPos.setLocation(currentPoint.x, currentPoint.y);

		List<ConductorCollisionData> cstpacks = compManager.getConductorEndPointCollisionForSelectedWires();

		// The square layer is cleared even when no collision list comes back, so stale highlights
		// never remain.
		squareLayer.removeAll();
		if (cstpacks != null) {
			for (ConductorCollisionData pack : cstpacks) {
				this.squareLayer.addData(pack.getData());
			}
		}

		canvas.redraw();
	}

  /**
   * Returns true only when both sides accept each other with verdict 1 and neither already has a
   * connection to the other. Any other nonzero verdict draws a red marker. A verdict of 0 hides
   * the active rect.
   */
  private boolean drawActiveSquare(final ECDataUI component, final float x, final float y) {

    if (component == null)
      return false;

    if (!component.collisionEnable())
      return false;

    final ECDataUI component2;
    int acceptsConnection = 0;
    boolean flag_keep;
    // The float coordinates are truncated before the lookup, so a cursor at 10.9 is tested at 10.
    component2 = compManager.checkForComponentCollisionGraphicsOrder(component, (int) x, (int) y, componentLayer);

    // nothing under the cursor: hide the active rect
    if (component2 == null)
      activeRect.setDrawable(false);
    else {

      // first test
      acceptsConnection = component2.acceptsConnection(component);
      // second test
      if (acceptsConnection == 1 && component != null)
        acceptsConnection = component.acceptsConnection(component2);
      // An existing link in either direction turns the verdict into 0, which later hides the rect,
      // so the same pair cannot be connected twice.
      if (acceptsConnection == 1)
        if (component.hasConnection(component2) || component2.hasConnection(component)) // cannot do the same twice
          acceptsConnection = 0;

      // For verdict 1, this picks where the green marker goes: on a conductor end for rectilinear
      // components, or around the whole target otherwise.
      if (acceptsConnection == 1) {
        // Both are rectilinear conductors, so ends are matched against ends with the 8 by 8
        // tolerance. The target's first point is tried against both ends of the dragged one, then
        // its last point. If no pair matches, the rect is left as it was and the method still
        // returns true.
        if (component2.getSubType() == ECDataTypes.SUB_TYPE_WIRE && component.getSubType() == ECDataTypes.SUB_TYPE_WIRE) {
          final ECCompRectilinear comp_one = (ECCompRectilinear) component2;
          final ECCompRectilinear comp_tow = (ECCompRectilinear) component;
          flag_keep = false;
          if (GeneralUtils.checkForCollitionPoint(comp_one.getFirstPoint().x, comp_one.getFirstPoint().y, comp_tow.getFirstPoint().x, comp_tow.getFirstPoint().y, 8, 8))
            flag_keep = true;
          if (!flag_keep)
            if (GeneralUtils.checkForCollitionPoint(comp_one.getFirstPoint().x, comp_one.getFirstPoint().y, comp_tow.getLastPoint().x, comp_tow.getLastPoint().y, 8, 8))
              flag_keep = true;
          if (flag_keep) {
            enableActiveRect(Color.GREEN, comp_one.getFirstPoint().x, comp_one.getFirstPoint().y, 10, 10);
          } else {
            flag_keep = false;
            if (GeneralUtils.checkForCollitionPoint(comp_one.getLastPoint().x, comp_one.getLastPoint().y, comp_tow.getFirstPoint().x, comp_tow.getFirstPoint().y, 8, 8))
              flag_keep = true;
            if (!flag_keep)
              if (GeneralUtils.checkForCollitionPoint(comp_one.getLastPoint().x, comp_one.getLastPoint().y, comp_tow.getLastPoint().x, comp_tow.getLastPoint().y, 8, 8))
                flag_keep = true;
            if (flag_keep)
              enableActiveRect(Color.GREEN, comp_one.getLastPoint().x, comp_one.getLastPoint().y, 10, 10);
          }
        } else if (component2.getSubType() == ECDataTypes.SUB_TYPE_WIRE) {
          final ECCompRectilinear comp_one = (ECCompRectilinear) component2;
          if (GeneralUtils.checkForCollitionPoint(x, y, comp_one.getFirstPoint().x, comp_one.getFirstPoint().y, 8, 8)) {
            enableActiveRect(Color.GREEN, comp_one.getFirstPoint().x, comp_one.getFirstPoint().y, 10, 10);
          } else if (GeneralUtils.checkForCollitionPoint(x, y, comp_one.getLastPoint().x, comp_one.getLastPoint().y, 8, 8)) {
            enableActiveRect(Color.GREEN, comp_one.getLastPoint().x, comp_one.getLastPoint().y, 10, 10);
          }
        } else if (component.getSubType() == ECDataTypes.SUB_TYPE_WIRE) {
          final ECCompRectilinear comp_one = (ECCompRectilinear) component;
          if (GeneralUtils.checkForCollitionPoint(x, y, comp_one.getFirstPoint().x, comp_one.getFirstPoint().y, 8, 8)) {
            enableActiveRect(Color.GREEN, comp_one.getFirstPoint().x, comp_one.getFirstPoint().y, 10, 10);
          } else if (GeneralUtils.checkForCollitionPoint(x, y, comp_one.getLastPoint().x, comp_one.getLastPoint().y, 8, 8)) {
            enableActiveRect(Color.GREEN, comp_one.getLastPoint().x, comp_one.getLastPoint().y, 10, 10);
          }
        } else {
          // The marker frames the target with a 5 pixel margin. For example, with offsets 0,
          // position (100, 40) and size 30 by 20, the rect is at (95, 35) with size 40 by 30.
          enableActiveRect(Color.GREEN, component2.getUIOffsetX() + component2.getPosition().x - 5, component2.getUIOffsetY() + component2.getPosition().y - 5, component2.getSize().width + 10, component2.getSize().height + 10);
        }
      } else if (acceptsConnection != 0) {
        if (component2.getSubType() == ECDataTypes.SUB_TYPE_WIRE) {
          final ECCompRectilinear comp_one = (ECCompRectilinear) component2;
          if (GeneralUtils.checkForCollitionPoint(x, y, comp_one.getFirstPoint().x, comp_one.getFirstPoint().y, 8, 8)) {
            enableActiveRect(Color.RED, comp_one.getFirstPoint().x, comp_one.getFirstPoint().y, 10, 10);
          } else {
            enableActiveRect(Color.RED, comp_one.getLastPoint().x, comp_one.getLastPoint().y, 10, 10);
          }
        } else {
          enableActiveRect(Color.RED, component2.getUIOffsetX() + component2.getPosition().x - 5, component2.getUIOffsetY() + component2.getPosition().y - 5, component2.getSize().width + 10, component2.getSize().height + 10);
        }
      }

      // This also covers the case where the duplicate-connection test above demoted an accepted
      // verdict.
      if (acceptsConnection == 0)
        activeRect.setDrawable(false);

    }

    if (acceptsConnection == 1)
      return true;
    else
      return false;

  }

  /**
   * Handles only subtype 1 models over a subtype 2 target that accepts them with verdict 1. The
   * bundle and command are built here, but the result of the command is not checked. True means
   * only that a command was sent.
   */
  private boolean checkForWireModelDrop(final ECDataUI model, final float x, final float y, final boolean simulate) {

    if (model == null)
      return false;
    if (model.getSubType() != ECDataTypes.SUB_TYPE_WIRE)
      return false;

    final ECDataUI data;
    final Bundle bundle;

    data = compManager.checkForComponentCollisionGraphicsOrder(model, (int) x, (int) y, componentLayer);
    if (data == null)
      return false;

    if (data.getSubType() == ECDataTypes.SUB_TYPE_CONTACT_POINT) {

      if (data.acceptsConnection(model) == 1) {

        // collision data ready !
        bundle = new Bundle();
        bundle.put("source", data);
        // The integer entry depends only on whether the model's type is 2.
        if (model.getType() == ECDataTypes.CABLE)
          bundle.put("integer", 327680);
        else
          bundle.put("integer", 131072);
        bundle.put("ec_data", model.getData());
        // The drop point is stored after passing through the grid calculator, not as raw canvas
        // coordinates.
        bundle.put("fpoint", new FPoint(compManager.getGridCalculator().transformX(x), compManager.getGridCalculator().transformY(y)));

        // A simulated drop and a real drop send the same bundle under different subcommands of
        // group 11.
        if (simulate) {
          Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ATTACH_WIRE_TO_CHILDS), bundle, this);
        } else {
          Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ATTACH_WIRE), bundle, this);
        }

        return true;

      } else
        return false;

    } else
      return false;

  }

  /**
   * The selection is cleared so the new wire is the only selected component before the state
   * switch. A null wire does nothing, and so does a wire that is neither rectilinear nor linear.
   */
  private void startDrawingWire(final ECCompAbstractWire compWire, final boolean drawFrom1stPoint) {

    // start drawing the wire
    if (compWire == null)
      return;

    if (compWire instanceof ECCompRectilinear) {
      final ECCompRectilinear compRec = (ECCompRectilinear) compWire;
      compManager.clearSelection();
      // The corner side is computed with the same draw-from-first flag that setDrawSide then
      // stores. The flag also decides whether the first or last segment is selected.
      compManager.getConductorManager().culcCornerSide(compRec, drawFrom1stPoint);
      compManager.getConductorManager().setDrawSide(drawFrom1stPoint);
      List list;
      if (drawFrom1stPoint) {
        list = new ArrayList(1);
        list.add(compRec);
        compManager.addToSelection(compRec);
        compManager.getConductorManager().selectFirstSegment(list);
      } else {
        list = new ArrayList(1);
        list.add(compRec);
        compManager.addToSelection(compRec);
        compManager.getConductorManager().selectLastSegment(list);
      }
      Director.getInstance().setCursor(ECResources.getInstance().CURSOR_CONDUCTOR);
      stateManager.setActiveState(DefaultStates.STATE_DRAW_CONDUCTORS.getName());

    } else if (compWire instanceof ECCompLinear) {
      final ECCompLinear compLin = (ECCompLinear) compWire;
      compManager.clearSelection();
      final List list = new ArrayList(1);
      list.add(compLin);
      compManager.addToSelection(compLin);
      Director.getInstance().setCursor(ECResources.getInstance().CURSOR_CABLE);
      stateManager.setActiveState(DefaultStates.STATE_DRAW_LINEAR_CONDUCTORS.getName());
    }

  }

  /**
   * Component hits take precedence over the title block. The template bounds are tested only when
   * no component is selected at the press point. Every path ends in resetStates.
   */
  private void handleLeftDoublePresses(final float x, final float y) {

    // edit properties of nodes or titleblock on double presses
    final AbstractDiagramTemplate template;
    ECDataUI component;
    ECCompRectilinear rec;

    component = null;
    // Selects a 1 by 1 area at the press point, then takes the first entry of the resulting
    // selection as the pressed component.
    if (compManager.performSelection(x, y, 1, 1, true, true, componentLayer, true, null)) {
      if (compManager.getSelection().size() > 0)
        component = compManager.getSelection().get(0);
    }

    if (component != null) {

      if (component.getSubType() == ECDataTypes.SUB_TYPE_WIRE) {

        rec = (ECCompRectilinear) component;
        // When the helper finds no internal collision point on the conductor for this press, the
        // cursor goes back to the default.
        if (moduleHelper.getInternalCollisionPoint(rec, x, y) == null)
          Director.getInstance().setCursor(Cursor.getDefaultCursor());

      } else if (component.getType() == ECDataTypes.TABLE_GRAPHICAL) {
        tableHelper.doubleClick(x, y, canvas);
      }

      resetStates();
      return;

    }

    template = getTemplate();
    if (template != null)
      if (GeneralUtils.checkForCollitionPoint(x, y, template.getPosition().x, template.getPosition().y, template.getSize().width, template.getSize().height)) {
        CommandHelper.showDialogEditTitleBlock(uiHandler.getTemplate(), uiHandler, this);
        resetStates();
        return;
      }

    // needed after double presses
    resetStates();

  }

  // modifies the normal background colors
  private void removeBackgroundGraphics() {

    // Sets the print colors used by getViewportSnapshot: a white background and border, and a
    // white template with a black border. Each element is null-checked, so a missing one is
    // skipped.
    if (dnBackground != null) {
      dnBackground.setColor(Color.WHITE);
      dnBackground.setPrintMode(true);
    }

    if (border != null) {
      border.setColor(Color.WHITE);
    }

    if (template != null) {
      template.setBackColor(Color.WHITE);
      template.setBorderColor(Color.BLACK);
    }

  }

  /**
   * Restores the on-screen greys that removeBackgroundGraphics replaced. Print mode on the
   * background stays true in both methods.
   */
  private void addBackgroundGraphics() {

    // set background colors back to normal
    if (dnBackground != null) {
      dnBackground.setColor(new Color(250, 250, 250));
      dnBackground.setPrintMode(true);
    }

    if (border != null) {
      border.setColor(new Color(245, 245, 245));
    }

    if (template != null) {
      template.setBackColor(new Color(245, 245, 245));
      template.setBorderColor(Color.LIGHT_GRAY);
    }

  }

  /**
   * Collects components whose var_color has every bit of 0xF5F5F5 set and turns them white for
   * printing. The returned list is what addComponentsBackground needs to undo this.
   */
  private List<ECDataUI> removeComponentsBackground() {

    ECDataUI comp;
    final List list_components;
    final List<ECDataUI> list_ret;
    final Color backgroundColor;

    list_components = compManager.getComponents();
    list_ret = new ArrayList<ECDataUI>();
    backgroundColor = Color.WHITE;

    for (final Iterator it = list_components.iterator(); it.hasNext(); ) {
      comp = (ECDataUI) it.next();

      // comp must receive color !
      if (comp.getDataWithKey("var_color") instanceof Color) {
        // getRGB packs alpha into the top byte. The 0x00 high byte of the mask drops it, so only
        // the colour channels are compared.
        final int colorValue = ((Color) comp.getDataWithKey("var_color")).getRGB();
        // consume alpha channel by and -
        if ((colorValue & 0x00f5f5f5) == 0x00f5f5f5) {
          list_ret.add(comp);
          comp.setDataWithKey(backgroundColor, "var_color");
          // Each recolored component is revalidated right away so the snapshot sees the new color.
          comp.revalidate();
        }
      }

    }

    return list_ret;

  }

  /**
   * Every listed component gets 245,245,245, whatever exact matching color it had before. A null
   * list does nothing.
   */
  private void addComponentsBackground(final List<ECDataUI> list_components) {

    if (list_components == null)
      return;

    // set comp background colors back to normal
    ECDataUI comp;
    final Color color;

    color = new Color(245, 245, 245);

    for (final Iterator<ECDataUI> it = list_components.iterator(); it.hasNext(); ) {
      comp = it.next();
      comp.setDataWithKey(color, "var_color");
      comp.revalidate();
    }

  }

  /**
   * data_one is the dropped component and data_tow the active collision. True means the two were
   * connected. For a type 6 target, the attach-point command may be sent, but false is still
   * returned.
   */
  private boolean performCollision(final ECDataUI data_one, final ECDataUI data_tow) {

    // data_tow is the current active collision
    // data_one is the droppable

    float val_old_x, val_old_y, val_diff_x, val_diff_y;
    boolean flag_ret;
    int acceptsConnection_result_getNodeSubType;

    flag_ret = false;
    if (data_one == null || data_tow == null)
      return flag_ret;

    // check if active data is point attacher
    if (data_tow.getType() == ECDataTypes.CONNECTION) {

      final Bundle bundle;
      final ConductorAttachPointCollisionData cData;

      cData = new ConductorAttachPointCollisionData();
      // The ray collision fills cData. A command is sent only when cData reports an active hit.
      compManager.performConductorAttachPointRayCollision(data_tow, false, cData);

      if (cData.isActive()) {

        // collision data ready !
        bundle = new Bundle();
        bundle.put("cap_collision_data", cData);
        bundle.put("ec_design", dataHandler);
        Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_ED, ECCommands.ED_ATTACH_CAP), bundle, this);

      }

      return flag_ret;

    }

    else if (data_one != null) {

      acceptsConnection_result_getNodeSubType = 0;
      // Unlike drawActiveSquare, only data_one's side is asked here, and the verdict must be
      // exactly 1.
      int acceptsConnection = data_one.acceptsConnection(data_tow);

      if (acceptsConnection_result_getNodeSubType == 1) {

        final List list_node_data;
        final ECData data_on_drop_tow;
        final Bundle bundle;

        list_node_data = new ArrayList();
        data_on_drop_tow = data_tow.getData();

        // in case no data connected
        if (data_on_drop_tow == null)
          return false;

        list_node_data.add(data_on_drop_tow);
        data_on_drop_tow.getFullChildList(list_node_data);

        bundle = new Bundle();
        bundle.put("source", data_on_drop_tow);
        bundle.put("object_array", list_node_data.toArray());
        bundle.put("flex_module", this);
        Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MULTI, ECCommands.MULTI_MOVE), bundle, this);
        compManager.addToSelection(data_one);
        flag_ret = true;

      } else if (acceptsConnection == 1) {

        // data_tow's position is recorded before connecting, because the connect and project
        // refresh may move it. The difference is then applied to attached conductors.
        val_old_x = data_tow.position.x;
        val_old_y = data_tow.position.y;

        // data_one is added to the selection before connectData. If connectData fails, it stays
        // selected and false is returned.
        compManager.addToSelection(data_one);

        if (data_one.connectData(data_tow)) {

          uiHandler.getRelationHandler().performConnect(data_one, data_tow);

          dataHandler.refreshProject();

          // adjust rect conductor compensating for data_tow placement
          val_diff_x = data_tow.position.x - val_old_x;
          val_diff_y = data_tow.position.y - val_old_y;

          flag_ret = true;

          // The check uses truncated values. A move from 100.0 to 112.7 passes (12 is nonzero) and
          // shifts contact points by the full 12.7, while a move of 0.6 leaves the conductors
          // alone.
          if ((int) val_diff_x != 0 || (int) val_diff_y != 0) {

            final List list_of_wires;

            list_of_wires = new ArrayList();
            // All subtype 2 descendants of data_tow are gathered. For each one, only the first
            // connected rectilinear conductor is moved, because of the break below.
            data_tow.getChildsTreeOfSubType(ECDataTypes.SUB_TYPE_CONTACT_POINT, list_of_wires);

            if (!list_of_wires.isEmpty()) {

              List list;
              ECDataUI child;

              for (final Iterator it = list_of_wires.iterator(); it.hasNext(); ) {
                child = (ECDataUI) it.next();

                list = child.getConnectedList();

                if (list != null) {

                  for (final Iterator it2 = list.iterator(); it2.hasNext(); ) {

                    final Object connected = it2.next();
                    // adjust the rect based on the position of the connector
                    if (connected instanceof ECCompRectilinear) {
                      // isDataConnectedToCon1 chooses which end of the conductor is shifted: the
                      // one attached to this child.
                      compManager.getConductorManager().moveContactPointOfConductor(val_diff_x, val_diff_y, (ECCompRectilinear) connected, ((ECCompRectilinear) connected).isDataConnectedToCon1(child));
                      break;
                    }

                  }

                }

              } // for it

            }

          }

        } else
          return false;

      }

    }

    return flag_ret;

  }


  /**
   * Frame colors are switched first, then component colors. Both are restored in reverse order
   * after the snapshot, so the canvas keeps its on-screen look.
   */
  public BufferedImage getViewportSnapshot() {

    final BufferedImage image;
    final List<ECDataUI> list_component_flag;

    removeBackgroundGraphics();
    list_component_flag = removeComponentsBackground();

    image = canvas.getSnapshot(3f);

    addComponentsBackground(list_component_flag);
    addBackgroundGraphics();

    return image;

  }

  /**
   * Makes the same decision as performCollision without connecting anything. Disabled targets
   * return false, and any verdict other than 1 shows an error dialog for the pair.
   */
  private boolean performCollisionValitation(final ECDataUI data_one, final ECDataUI data_tow) {

    // data_tow is the current active collision
    // data_one is the droppable

    boolean flag_ret;

    flag_ret = false;
    if (data_one == null || data_tow == null)
      return flag_ret;

    if (!data_tow.collisionEnable())
      return flag_ret;

    // check if active data is point attacher
    if (data_tow.getType() == ECDataTypes.CONNECTION) {

      final ConductorAttachPointCollisionData cData;
      cData = new ConductorAttachPointCollisionData();
      // For type 6 targets, the answer is simply whether the attach-point ray collision is active.
      compManager.performConductorAttachPointRayCollision(data_tow, false, cData);
      if (cData.isActive())
        flag_ret = true;
      else
        flag_ret = false;

    }

    else if (data_one != null) {

      int acceptsConnection_result_getNodeSubType = 0;
      int acceptsConnection = data_one.acceptsConnection(data_tow);

      if (acceptsConnection_result_getNodeSubType == 1) {
        flag_ret = true;
      } else if (acceptsConnection == 1) {
        flag_ret = true;
      } else {
        // This runs for every verdict other than 1, including 0, with the verdict code passed to
        // the dialog.
        ECErrorDialogManager.displayErrorDialog(acceptsConnection, data_one, data_tow);
      }

    }

    return flag_ret;

  }

  /**
   * Returns null for a null component. Otherwise it returns all collisions when the component
   * allows several, or the single-collision result.
   */
  private List<CollisionDataPack> checkForComponentActiveCollision(final ECDataUI component, final float x, final float y) {

    if (component == null)
      return null;
    final List<CollisionDataPack> list;

    Object lock_object;
    lock_object = null;
    if (component.isMultiCollisionEnabled()) {
      list = compManager.checkForComponentCollisionAll(component, componentLayer, new FPoint(x, y));
    } else {
      list = compManager.checkForComponentCollision(component, componentLayer, new FPoint(x, y));
    }

    return list;

  }

  /**
   * Returns null for anything that is not a wire. Otherwise it returns a list, possibly empty, of
   * the wire's hits against each type 6 component.
   */
  private List<CollisionDataPack> checkForWireActiveCollision(final ECDataUI component) {

    // collision with others...

    if (!(component instanceof ECCompAbstractWire))
      return null;

    final ECCompAbstractWire compWire;
    final List components;
    final List<CollisionDataPack> vector;
    CollisionDataPack out_pack;

    compWire = (ECCompAbstractWire) component;

    components = compManager.getComponents();
    vector = new ArrayList();

    for (final Iterator it = components.iterator(); it.hasNext(); ) {

      final ECDataUI comp;
      comp = (ECDataUI) it.next();
      if (comp.getType() == ECDataTypes.CONNECTION)
        compWire.checkForCollision(comp, vector, new FPoint(comp.getConnectionPointX(), comp.getConnectionPointY()));

    }

    final Iterator it;

    it = vector.iterator();
    while (it.hasNext()) {

      out_pack = (CollisionDataPack) it.next();
      // Every pack leaves with collision action 4, whatever checkForCollision filled in.
      out_pack.setCollisionAction(4);

    }

    return vector;

  }

  /**
   * Removes the relations between the connector and the attached object and unmates the connector.
   * On success, it returns the first component still selected; otherwise it returns the connector
   * itself.
   */
  private ECDataUI disconnectConnector(final ECDataUI connector, final ECDataUI objectAttachedToBeRemoved) {

    // delete attached object and possible connections due to this connector no longer being mated

    flag_performing_disconnect = true;
    final List data;
    data = new ArrayList(2);
    // Both UIs are passed so the relation handler deletes the links between them. The connector is
    // then dropped from the list, so the extra buffer holds only the attached object.
    data.add(objectAttachedToBeRemoved);
    data.add(connector);
    uiHandler.getRelationHandler().deleteRelationsWithUI(data);

    dataHandler.refreshProject();

    data.remove(connector);

    compManager.clearExtraBuffer();
    compManager.addToExtraBuffer(data);
    // The connector must be an ECCompConnector; any other type fails the cast with
    // ClassCastException.
    if (compManager.performUnmateConnector((ECCompConnector) connector)) {

      ArrayList list_temp0, list_temp1;
      List<ECDataUI> list_dep_in_conn, list_dep_to_del;
      ECDataUI comp;

      list_temp0 = new ArrayList();
      list_temp1 = new ArrayList();

      list_dep_in_conn = new ArrayList();
      list_dep_to_del = new ArrayList();

      connector.getDependentUIs(list_dep_in_conn);
      objectAttachedToBeRemoved.getDependentUIs(list_dep_to_del);

      for (final Iterator<ECDataUI> it = list_dep_in_conn.iterator(); it.hasNext(); )
        it.next().getFullConnectionTree(list_temp0);

      for (final Iterator<ECDataUI> it = list_dep_to_del.iterator(); it.hasNext(); )
        it.next().getFullConnectionTree(list_temp1);

      // Anything also reachable from the connector's dependents stays selected. For example, a
      // wire found in both connection trees is not deselected.
      list_temp1.removeAll(list_temp0);

      compManager.removeFromSelection(objectAttachedToBeRemoved, true);
      for (final Iterator it = list_temp1.iterator(); it.hasNext(); ) {

        comp = (ECDataUI) it.next();
        compManager.removeFromSelection(comp, false);

      }

      // This assumes at least one component is still selected; an empty selection makes get(0)
      // throw.
      return compManager.getSelection().get(0);

    } else
      return connector;

  }

  /**
   * When two type 6 connectors collide, the wires of the second are moved onto the first. The
   * change is recorded as one undo entry: an update of the added UIs plus removal of the second
   * connector and any wires made redundant.
   */
  private void combineConnections(final CollisionDataPack collisionData, final List<ECDataUI> addedUIS) {

    // when 2 connectors are connected to one another
    // the wires of the second one are moved to the first one

    if (collisionData == null || addedUIS == null)
      return;

    ECDataUI dataOne, dataTow, connectedData;
    List list, addedUIs_copy, undoAction, OLD_data;
    ECCompAbstractWire wire;
    UpdateUIAction updateAction;
    RemoveUIAction removeUIAction;
    MultiAction actionPack;
    boolean LOC_FlipWireEnd;

    dataOne = collisionData.getData1();
    dataTow = collisionData.getData2();

    // Both connectors must be type 6, and dataOne must already have a connected list.
    if (dataOne.getType() != ECDataTypes.CONNECTION || dataTow.getType() != ECDataTypes.CONNECTION)
      return;

    if (dataOne.getConnectedList() == null)
      return;

    // copy lists to keep history
    list = new ArrayList(dataTow.getConnectedList());
    undoAction = new ArrayList();
    OLD_data = new ArrayList(undoAction.size());
    addedUIs_copy = ECDataUIUtils.copyUIList(addedUIS); // we want to add this to addedUIs for collision detection

    List<ECDataUI> connTemp = new ArrayList<ECDataUI>();
    List<ECCompAbstractWire> duplicatedWires;
    if(dataTow.getConnectedList()!=null){
      connTemp.addAll(dataTow.getConnectedList());
    }
    // Copies of dataTow's connected UIs are added unless one with the same UID is already present.
    // This way the update undo covers every wire about to move.
    for (final Iterator it = connTemp.iterator(); it.hasNext(); ) {
      connectedData = (ECDataUI) it.next();
      boolean present = false;
      for (final Iterator itt = addedUIs_copy.iterator(); itt.hasNext(); ) {
        final ECDataUI connectedDataTemp = (ECDataUI) itt.next();
        if (connectedDataTemp.getUID() == connectedData.getUID()) {
          present = true;
          break;
        }
      }
      if (!present) {
        addedUIs_copy.add(connectedData.getCopy());
      }
    }

    // save old data
    undoAction.add(dataTow); // first copies must be deleted
    OLD_data.add(dataTow.getCopy());

    // relocate the wires of dataTow onto dataOne
    for (final Iterator it = list.iterator(); it.hasNext(); ) {

      connectedData = (ECDataUI) it.next();
      if (connectedData instanceof ECCompAbstractWire) {

        wire = (ECCompAbstractWire) connectedData;

        // look if flip is needed
        LOC_FlipWireEnd = wire.isDataConnectedToCon1(dataTow);
        wire.disconnecData(dataTow);
        wire.attachToConductor(dataOne, LOC_FlipWireEnd);
        wire.revalidate();

      }

    }

    // collect wires that collapsed to a single point
    if (dataOne.getConnectedList() != null) {
      for (final Iterator it = dataOne.getConnectedList().iterator(); it.hasNext(); ) {
        connectedData = (ECDataUI) it.next();
        if (connectedData instanceof ECCompAbstractWire) {
          wire = (ECCompAbstractWire) connectedData;
          // A wire whose two ends now fall within 0.5 of each other, such as one that ran between
          // the two merged connectors, is queued for deletion.
          if (GeoUtils.pointOnTheSameSpot(wire.getFirstPoint(), wire.getLastPoint(), 0.5)) {
            undoAction.add(wire);
          }
        }
      }
    }

    // remove duplicate harness connections
    duplicatedWires = ECDataUIUtils.getDuplicateHarnessConnections(dataOne.getConnectedList());
    // The contains check keeps a wire from being queued twice when it is both collapsed and a
    // duplicate.
    for (final ECCompAbstractWire wire1 : duplicatedWires) {
      if (!undoAction.contains(wire1)) {
        undoAction.add(wire1);
      }
    }

    // save copy once items to delete are collected
    for (final Iterator it = undoAction.iterator(); it.hasNext(); ) {
      connectedData = (ECDataUI) it.next();
      for (final Iterator itt = addedUIs_copy.iterator(); itt.hasNext(); ) {
        final ECDataUI connectedDataTemp = (ECDataUI) itt.next();
        if (connectedDataTemp.getUID() == connectedData.getUID()) {
          OLD_data.add(connectedDataTemp);
          break; // in case there are doubles...
        }
      }
    }

    // create update / remove undo
    actionPack = new MultiAction();
    // The update action pairs the saved copies with fresh copies of uiHandler's data. These are
    // taken after the wires moved but before deleteData runs.
    updateAction = new UpdateUIAction(addedUIs_copy, ECDataUIUtils.copyUIList(uiHandler.getData(addedUIs_copy)), uiHandler);
    actionPack.addAction(updateAction);
    deleteData(undoAction, false);
    removeUIAction = new RemoveUIAction(new ECUICopyContainer(OLD_data.toArray(), uiHandler), uiHandler);
    // The remove action is set as the pack's first action, ahead of the update, and the whole pack
    // is pushed as one undo entry.
    actionPack.setFirstAction(removeUIAction);
    dataHandler.getUndoRedoManager().addAction(actionPack);

  }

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
            List connectionOfSubType = componentCollision.getConnectionOfSubType(ECDataTypes.SUB_TYPE_WIRE);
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
                    if (compAbstractWire.getSubType() == ECDataTypes.SUB_TYPE_WIRE) {
                        compManager.addToSelection(compAbstractWire);
                        compManager.getConductorManager().addConductors(compManager.getSelection());
                    }
                }

                wireDrawHelper.setWire(compAbstractWire);
                // true tells the helper that the first point is the end being moved.
                wireDrawHelper.setSide(pointForDisconnectWire == compAbstractWire.getFirstPoint());

                // Subtypes other than 1 and 3 still return true but leave the active state as it
                // was.
                if (compAbstractWire.getSubType() == ECDataTypes.SUB_TYPE_WIRE) {
                    stateManager.setActiveState(DefaultStates.STATE_DRAW_CONDUCTORS_EDIT.getName());
                } else if (compAbstractWire.getSubType() == ECDataTypes.SUB_TYPE_LINEAR) {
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
        if (collisionNode != null && collisionNode.getType() == ECDataTypes.CONTACT) {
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
     * If any entry has type 6, the list goes through the junction-merging delete. It returns true
     * when that delete ran, and false otherwise.
     */
    protected boolean checkForDeleteSpecialCase(List<ECDataUI> nodesToDelete) {
        if (nodesToDelete == null)
            return false;

        boolean result = false;
        boolean foundSpecialCase = false;
        for (ECDataUI comp : nodesToDelete) {
            if (comp.getType() == ECDataTypes.CONNECTION) {
                foundSpecialCase = true;
                break;
            }
        }


        if (foundSpecialCase) {
            specialDeleteCaseDeleteConnection(nodesToDelete);
            result = true;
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
            // The start point becomes the connection point, so the wire starts exactly at the
            // attached component (also when no point was given, as from the popup's Add Wire).
            uiHandler.getRelationHandler().performConnect(wire, attachTo);
            dataHandler.refreshProject();
            fPoint = new FPoint(attachTo.getConnectionPointX(), attachTo.getConnectionPointY());
        }


        wire.initializeWithPoint(fPoint);

        // The wire draw helper finishes the wire drawing
        wireDrawHelper.setWire(wire);


        // Only rectilinear entries pass the extractor, so a linear wire gives an empty list to
        // selectLastSegment.
        List<ECDataUI> listConductors = new ArrayList<ECDataUI>(1);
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
        if (wire.getSubType() == ECDataTypes.SUB_TYPE_WIRE) {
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
            if (selectedComponent.getType() == ECDataTypes.SHIELD || selectedComponent.getType() == ECDataTypes.TWIST) {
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


  //
  // =====> OVERRIDES
  //
  @Override
  public void updateData(Bundle argBundle)
  {
    // A null bundle means any drop in progress is abandoned; a non-null bundle is ignored here.
    if (argBundle == null)
    {
      stopDropAction();
      canvas.redraw();
    }
  }


  /**
   * Returns a bundle only from branches that exit early; every branch that breaks falls through to
   * the superclass handler with the same command and bundle.
   */
  @Override
  protected Bundle handleMCCommands(int argCommand, Bundle argBundle)
  {
    switch (argCommand)
    {
      // Deletes labels. The delete command is sent only when at least one label was found, and the
      // selection is cleared so it holds no deleted components.
      case ECCommands.MC_HIDE_LABELS:
      {
        if (argBundle == null)
          return null;

        // The entry must be an Object[] or null; any other type throws ClassCastException at this
        // cast.
        Object[] labelsToDelete = ((Object[])argBundle.get("object_array"));
        List<ECDataUI> labels = labelHelper.getLabels(labelsToDelete);
        if (!labels.isEmpty())
        {
          ECUICopyContainer labelContainer = new ECUICopyContainer(labels.toArray(), uiHandler);
          CommandHelper.sendCommandDeleteComponentsUI(labelContainer, dataHandler.getRootProject(), uiHandler, compManager, this);
          compManager.clearSelection();
          redrawCanvas();
        }

        break;
      }
      // Creates labels. When the container carries the add flag, the matching AddUIAction is
      // either stored in the container or pushed to the undo manager. The container's bundle is
      // returned so the caller can collect an exported action; the superclass is not called.
      case ECCommands.MC_SHOW_LABELS:
      {
        if (argBundle == null)
          return null;

        Object[] labelsToAdd = (Object[])argBundle.get("object_array");

        BundleContainer bc = ECableUtils.createBundleContainer(argBundle);
        List<ECCompLabel> labels = labelHelper.createLabels(labelsToAdd, uiHandler, compManager.getGridCalculator());
        if (bc.hasFlagAddURAction())
        {
          AddUIAction act = new AddUIAction(new ECUICopyContainer(labels.toArray(), uiHandler), uiHandler);

          if (bc.hasFlag("flag_export_ur_action"))
            bc.addAction(act);
          else
            dataHandler.getUndoRedoManager().addAction(act);
        }

        compManager.clearSelection();
        redrawCanvas();
        return bc.getBundle();
      }
      case ECCommands.MC_ADD_PROPERTY_LABELS:
      {
        if (argBundle == null)
          return null;

        Object classTypes = argBundle.get("source");
        Object classPropertiesNames = argBundle.get("string_list");
        Object iniPoint = argBundle.get("fpoint");

        // All three entries are type-checked before the unchecked casts below. If any check fails,
        // nothing is created and control falls through to the superclass.
        if (GeneralUtils.checkIfValidArrayList(classTypes, ECData.class) && GeneralUtils.checkIfValidArrayList(classPropertiesNames, String.class) && iniPoint instanceof FPoint)
        {
          ArrayList<ECData> cTypes = (ArrayList<ECData>) classTypes;
          ArrayList<String> propNames = (ArrayList<String>) classPropertiesNames;
          FPoint iPoint = (FPoint) iniPoint;
          List<ECDataUI> labels = labelHelper.createPropertyLabels(cTypes, propNames, iPoint, compManager.getGridCalculator());
          createNewComponent(labels.toArray(new ECDataUI[0]), null, null);
          redrawCanvas();
        }

        break;
      }
      case ECCommands.MC_EDIT_LABELS:
      {
        if (argBundle == null)
          return null;

        Object labels = argBundle.get("source");
        Object mapObj = argBundle.get("label_text_map");

        // Only null is checked for the map, so an entry that is not a LinkedHashMap throws
        // ClassCastException at the cast below.
        if (GeneralUtils.checkIfValidList(labels, ECDataUI.class) && mapObj != null)
        {
          List<ECDataUI> tList = (List<ECDataUI>) labels;
          LinkedHashMap cMap = (LinkedHashMap) mapObj;
          labelHelper.editLabels(tList, cMap, uiHandler, dataHandler, compManager.getGridCalculator());
          redrawCanvas();
        }

        break;
      }
      case ECCommands.MC_DELETE_SELECTION:
      {
        deleteSelection();
        break;
      }
      case ECCommands.MC_HIDE_CONTACTS:
      {
        break;
      }
      // Joins two connectors. It takes before and after snapshots of the affected components so
      // that a single MultiAction can undo the whole join.
      case ECCommands.MC_PERFORM_CONNECTION:
      {
        if (argBundle == null)
          break;

        Object srcUI = argBundle.get("source");
        Object dstUI = argBundle.get("ec_data");
        List<?> flags = ECableUtils.getFlagsFromBundle(argBundle);
        if (srcUI instanceof ECData && dstUI instanceof ECData)
        {
          ECData srcECData = (ECData) srcUI;
          ECData dstECData = (ECData) dstUI;
          // When the destination is not its own root graphical parent, the two roles are swapped.
          // For example, source A is a root and destination B is a child: after the swap, A is the
          // destination and B is the source.
          if (dstECData.getRootGraphicalParent() != dstECData)
          {
            ECData tECData = srcECData;
            srcECData = dstECData;
            dstECData = tECData;
          }

          ECDataUI ref = compManager.getComponentWithDataID(srcECData.getUID());
          ECDataUI dst = compManager.getComponentWithDataID(dstECData.getUID());
          if (ref instanceof ECCompConnector && dst instanceof ECCompConnector)
          {
            ECCompConnector refConn = (ECCompConnector) ref;
            ECCompConnector dstConn = (ECCompConnector) dst;

            // The selection is rebuilt as exactly the two connectors, so the selection copy below
            // contains only them.
            compManager.clearSelection();
            compManager.addToSelection(refConn);
            compManager.addToSelection(dstConn);
            List<ECDataUI> sList = new ArrayList<>();
            List<ECDataUI> pContent = compManager.getCopyOfSelection();
            if (pContent == null)
              pContent = new ArrayList<>();

            // Copies of the internal children are added to the "before" snapshot. These are taken
            // before validation and collision change anything.
            refConn.getInternalChilds(sList);
            dstConn.getInternalChilds(sList);
            for (ECDataUI cUI : sList)
              pContent.add(cUI.getCopy());

            // A null result means the connection is not valid. Nothing is changed and control
            // falls through to the superclass.
            MultiAction act = moduleHelper.validateConnectionHelper(refConn, dstConn, uiHandler);
            if (act != null)
            {
              Bundle dummyBundle = new Bundle();
              performCollision(refConn, dstConn);

              // Get the new current selection content and update the associated action too.
              List<ECDataUI> nContent = compManager.getCopyOfSelection();
              if (nContent == null)
                nContent = new ArrayList<>();

              // The child list is refilled from scratch so the "after" snapshot reflects the
              // children as they are after the collision.
              sList.clear();
              refConn.getInternalChilds(sList);
              dstConn.getInternalChilds(sList);
              for (ECDataUI cUI : sList)
                nContent.add(cUI.getCopy());

              refConn.revalidateAll();
              dstConn.revalidateAll();

              // Pairs the before and after states so that undoing the action restores the
              // connectors and their children.
              act.addAction(new UpdateUIAction(pContent, nContent, uiHandler));
              compManager.updateSelectionCopy();

              if (flags.contains("flag_export_ur_action"))
                dummyBundle.put("ur_action", act);
              else
                dataHandler.getUndoRedoManager().addAction(act);

              updateSelectionRenderer();
              redrawCanvas();

              return dummyBundle;
            }
          }
        }

        break;
      }
      // Replaces the selection with the components listed in the bundle, then returns to the
      // default states.
      case ECCommands.MC_SELECT_COMPONENTS:
      {
        List<ECDataUI> list = ECBundler.extractECDataUIList(argBundle);
        compManager.clearSelection();
        compManager.selectComponents(list);
        updateSelectionRenderer(compManager.getSelection());
        resetStates();
        canvas.redraw();

        break;
      }
    }

    return super.handleMCCommands(argCommand, argBundle);
  }


  /**
   * Like handleMCCommands, every branch that breaks ends in the superclass handler; only the text
   * update branch can return early.
   */
  @Override
  protected Bundle handleAMCommand(int argCommand, Bundle argBundle)
  {
    switch (argCommand)
    {
      // Both flip commands flip the selection; they differ only in the second argument passed to
      // flipSelection.
      case ECCommands.AM_FLIP_SELECTION:
      {
        flipSelection(true, false);
        break;
      }
      case ECCommands.AM_FLIP_VERTICAL_SELECTION:
      {
        flipSelection(true, true);
        break;
      }
      case ECCommands.AM_ATTACH_WIRE:
      {
        Object refObj = argBundle.get("source");
        Object childObj = argBundle.get("ec_data");
        Object iPoint = argBundle.get("fpoint");
        int attachToSide = argBundle.getInt("integer");

        FPoint connectionPoint = null;
        ECData childData = null;
        ECDataUI refPtr = null;


        if(iPoint instanceof FPoint)
          connectionPoint = (FPoint) iPoint;

        if(childObj instanceof ECData)
          childData = (ECData) childObj;

        if(refObj instanceof ECDataUI)
          refPtr = (ECDataUI) refObj;

        // A side value of 0 is replaced by 4 before the wire is attached. Null point, data or
        // reference values are passed on unchanged.
        if(attachToSide == 0)
          attachToSide = 4;

        attachWire(refPtr, childData, attachToSide, connectionPoint);
        break;
      }
      case ECCommands.AM_ROTATE_SELECTION:
      {
        if (argBundle != null)
        {
          Object tObj = argBundle.get("float");
          // Rotates only when the value is a Float; any other value or a missing entry is ignored.
          if (tObj instanceof Float)
            rotateSelection((float) tObj);
        }
        break;
      }
      case ECCommands.AM_DRAW_TEXT_BOX:
      {
        // Switches text drawing mode on or off. Turning it on sets the preview from the bundle and
        // then forces its colours, size and alignment. Turning it off resets the states and hides
        // the preview.
        if (argBundle != null)
        {
          boolean textDraw = argBundle.getBoolean("text_draw");
          if (textDraw)
          {
            stateManager.setActiveState(DefaultStates.STATE_DRAW_TEXT_BOX.getName());
            // Default look of the text box preview
            textBoxGlass.setDataFromBundle(argBundle);
            textBoxGlass.setBorderColor(Color.BLACK);
            // The alpha of 0 makes the preview background fully transparent.
            textBoxGlass.setBackColor(new Color(255, 255, 255, 0));
            textBoxGlass.setTextColor(Color.BLACK);
            textBoxGlass.getTextSettings().size = 12;
            textBoxGlass.getTextSettings().verticalAlign = 0;
            textBoxGlass.getTextSettings().horizontalAlign = 0;
            textBoxGlass.revalidate();
          }
          else
          {
            resetStates();
            textBoxGlass.setDrawable(false);
          }
        }

        break;
      }
      // Applies text settings to the selection. It first settles a pending new text box: empty
      // text with no editor request deletes that box and returns null, skipping the update and the
      // superclass.
      case ECCommands.AM_UPDATE_STYLE:
      {
        if (argBundle == null)
          return null;

        if (isNewTextBoxBeingCreated && newTextBoxRef != null)
        {
          String text = argBundle.getString("text");
          // Whitespace-only text counts as empty. For example, "  " trims to "" and so leads to
          // deletion.
          boolean isEmptyText = text == null || text.trim().isEmpty();
          if (isEmptyText && !argBundle.getBoolean("flag_open_text_editor"))
          {
            // The new text box was left empty, remove it again
            List<ECDataUI> toDelete = new ArrayList<>();
            toDelete.add(newTextBoxRef);
            compManager.removeFromSelectionSingle(newTextBoxRef);
            CommandHelper.sendCommandDeleteComponentsUI(new ECUICopyContainer(toDelete.toArray(), uiHandler), dataHandler.getRootProject(), uiHandler, compManager, this);
          }

          isNewTextBoxBeingCreated = false;
          newTextBoxRef = null;
          if (isEmptyText && !argBundle.getBoolean("flag_open_text_editor"))
          {
            canvas.redraw();
            return null;
          }
        }

        // Each copy is updated from the bundle. Only copies that report a change are collected and
        // revalidated, and then sent in one update command; if nothing changed, no command is
        // sent.
        List<ECDataUI> changedList = null;
        List<ECDataUI> copies = TextBoxEditing.copies(argBundle, compManager.getCopyOfSelection());
        if (copies != null)
        {
          for (ECDataUI cUI : copies)
          {
            if (cUI.setDataFromBundle(argBundle))
            {
              if (changedList == null)
                changedList = new ArrayList<>();

              changedList.add(cUI);
              cUI.revalidate();
            }
          }
        }

        if (changedList != null)
          CommandHelper.sendCommandUpdateComponentsUI(changedList, dataHandler.getRootProject(), dataHandler, uiHandler, null, false, this);

        if (argBundle.getBoolean("flag_open_text_editor"))
        {
          // The editor dialog opens only when there is exactly one target and its type is 101 or
          // 102.
          List<ECDataUI> targets = TextBoxEditing.targets(argBundle, compManager.getSelection());
          if (targets.size() == 1 && (targets.get(0).getType() == ECDataTypes.TEXT_BOX || targets.get(0).getType() == ECDataTypes.NOTE))
            CommandHelper.showDialogUpdateTextBox(targets.get(0), dataHandler.getRootProject(), dataHandler, uiHandler, this);
        }

        break;
      }
      // Starts a component drop only if the builder accepts the component's type; the cursor is
      // then chosen by type. A missing, unknown or rejected component clears the drop component,
      // resets the states and restores the default cursor.
      case ECCommands.AM_DROP_COMPONENT:
      {
        Object compObj = argBundle.get("ec_comp");
        boolean acceptComp = false;
        if(compObj instanceof ECDataUI)
        {
          ECDataUI comp = (ECDataUI) compObj;
          boolean isSingleDrop = argBundle.getBoolean("single_action");
          acceptComp = uiHandler.getUIManager().getBuilder().acceptsType(comp.getType());
          if(acceptComp)
          {
            dropManager.setDropComp(comp);
            dropManager.setSingleDrop(isSingleDrop);
            stateManager.setActiveState(DefaultStates.STATE_DROP_COMPONENT.getName());

            // Types 4 and 21 get the conductor cursor, types 2, 20 and 22 get the cable cursor,
            // and every other type gets the crosshair.
            if(comp.getType() == ECDataTypes.CONDUCTOR || comp.getType() == ECDataTypes.CONDUCTOR_LOGICAL)
            {
              Director.getInstance().setCursor(ECResources.getInstance().CURSOR_CONDUCTOR_PLUS);
            }
            else if(comp.getType() == ECDataTypes.CABLE || comp.getType() == ECDataTypes.CABLE_LOGICAL || comp.getType() == ECDataTypes.HARNESS_CABLE)
            {
              Director.getInstance().setCursor(ECResources.getInstance().CURSOR_CABLE_PLUS);
            }
            else
            {
              Director.getInstance().setCursor(Cursor.CROSSHAIR_CURSOR);
            }
          }
        }

        if(!acceptComp)
        {
          dropManager.setDropComp(null);
          resetStates();
          Director.getInstance().setCursor(Cursor.getDefaultCursor());
        }
        break;
      }
      case ECCommands.AM_EDIT_TEXT_IN_PLACE:
      {
        editTextInPlace();
        break;
      }
      // Inserts text into the tracked table. When the helper returns a point, a double-click is
      // simulated there on the canvas.
      case ECCommands.AM_UPDATE_TEXT_TABLE_CELL:
      {
        if (argBundle != null)
        {
          Object tID = argBundle.get("text");
          if(tID instanceof String)
          {
            FPoint iPoint = tableHelper.handleInsertOfText((String) tID, dataHandler, uiHandler);
            if(iPoint != null)
              tableHelper.doubleClick(iPoint.x, iPoint.y, canvas);
          }
        }

        break;
      }
      case ECCommands.AM_DRAW_SHAPE:
      {
        // Starts as failed so that a null bundle and an unknown shape name both end in
        // resetStates.
        boolean shapeFailed = true;
        if (argBundle != null)
        {
          String shapeName = argBundle.getString("string");
          ECDataUI shapeUI = shapeDrawHelper.initializeShape(shapeName);
          if (shapeUI != null)
          {
            shapeFailed = false;
            shapeUI.revalidate();
            // The new shape is used as the drop component, and the selection is cleared while the
            // shape is drawn.
            dropManager.setDropComp(shapeUI);
            Director.getInstance().setCursor(shapeDrawHelper.getCursor());
            stateManager.setActiveState(DefaultStates.STATE_DRAW_SHAPE.getName());
            compManager.clearSelection();
          }
        }

        if (shapeFailed)
          resetStates();
        break;
      }
      // This and the next two branches add the data handler and root project to the caller's
      // bundle in place, then forward it to Director under a built command. A null bundle forwards
      // nothing.
      case ECCommands.AM_PASTE_COMPONENT:
      {
        if (argBundle != null)
        {
          argBundle.put("data_handler", dataHandler);
          argBundle.put("ec_project", dataHandler.getRootProject());
          Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_PASTE_MULTY_COMPONENT, 0), argBundle, this);
        }
        break;
      }
      case ECCommands.AM_DELETE_COMPONENT:
      {
        if (argBundle != null)
        {
          argBundle.put("data_handler", dataHandler);
          argBundle.put("ec_project", dataHandler.getRootProject());
          Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DELETE_COMPONENT, 0), argBundle, this);
        }
        break;
      }
      case ECCommands.AM_UPDATE_COMPONENT:
      {
        if (argBundle != null)
        {
          argBundle.put("data_handler", dataHandler);
          argBundle.put("ec_project", dataHandler.getRootProject());
          Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_UPDATE_COMPONENT, 0), argBundle, this);
        }
        break;
      }
      case ECCommands.AM_DRAW_MEASURMENT:
      {
        stateManager.setActiveState(DefaultStates.STATE_DRAW_MEASURE.getName());
        break;
      }
      case ECCommands.AM_CANCEL_DRAW_MEASURMENT:
      {
        resetStates();
        break;
      }
      default:
        break;
    }

    return super.handleAMCommand(argCommand, argBundle);
  }


  /**
   * Tracks the selected table only while getSingleComponentSelected returns an ECTable; otherwise
   * the table helper is cleared.
   */
  @Override
  protected void updateOverlays()
  {
    super.updateOverlays();
    ECDataUI compUI = compManager.getSingleComponentSelected();
    if(compUI instanceof ECTable)
    {
      tableHelper.setSelectedTable((ECTable)compUI);
    }
    else
    {
      tableHelper.clear();
    }
  }


  @Override
  public void focusLost(FocusEvent argEvent)
  {
    // During a component drop, the special-case flag absorbs exactly one focus loss and is then
    // cleared; any other focus loss stops the drop.
    if (stateManager.isState(DefaultStates.STATE_DROP_COMPONENT))
    {
      if(specialCaseToAvoidBreakDrop)
      {
        specialCaseToAvoidBreakDrop = false;
      }
      else
      {
        stopDropAction();
        canvas.redraw();
      }
    }
    else if(stateManager.isState(DefaultStates.STATE_DROP_WIRES))
    {
      // During a wire drop, focus loss returns to the no-selection state and hides the active
      // rectangle.
      stateManager.setActiveState(DefaultStates.STATE_NO_COMPONENTS_SELECTED.getName());
      activeRect.setDrawable(false);
    }
  }


  /**
   * Paints the draw area at scale 1 without background graphics or component backgrounds. The
   * finally block puts them back in the reverse order of removal, even if painting throws.
   */
  public void printToGraphics(Graphics argG)
  {
    removeBackgroundGraphics();
    List<ECDataUI> missingBGData = removeComponentsBackground();

    try
    {
      canvas.getDrawArea().paintDrawArea(argG, 1f);
    }
    finally
    {
      addComponentsBackground(missingBGData);
      addBackgroundGraphics();
    }
  }


  @Override
  public void getToolbarDecorateKeys(List<String> argKeyList)
  {
    // A null list is ignored; otherwise "default" is appended without checking for duplicates.
    if(argKeyList != null)
      argKeyList.add("default");
  }


  public void parentContainerGotFocus()
  {
    // Tells Director that the parent container got focus; no bundle is sent.
    Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_REQUEST_FOCUS), null, this);
  }

}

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

/**
 Base implementation of project canvas module.

 Sets up the component overlays, the canvas layers, the keyboard hotkeys
 and the conductor and overlay selection listeners.
 */
public class SimpleModule extends AbstractModule implements ConductorChangeListener, OverlaySelectionListener
{
    private Logger log = LogManager.getLogger(SimpleModule.class);
     protected ECModuleHelper moduleHelper = new ECModuleHelper();

    /** Shape drawing helper. **/
    protected ShapeDrawHelper shapeDrawHelper = new ShapeDrawHelper();


    /**
     * rco, led, llOverlay, lbOverlay, arcOverlay and lineOverlay are handed to overlayManager by
     * init in that order, followed by any overlays from getExtraOverlays.
     */
    private ResizeComponentOverlay rco = new ResizeComponentOverlay();
    private LineComponentOverlay led = new LineComponentOverlay();
    private LabelDashedLinesOverlay llOverlay = new LabelDashedLinesOverlay();
    private LineBreakOverlay lbOverlay = new LineBreakOverlay();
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
    private ECTableControlHelper tableHelper = new ECTableControlHelper();
    protected URHelper urHelper = new URHelper();
   

    private TextSettings tsBuf = new TextSettings();
    /**
     * Holds the collision markers for the selection. updateCollisionSquares refills it from
     * conductor end-point collision data, and the Ctrl/Meta release action empties it.
     */
    private MultiSelectionSquare squareLayer = new MultiSelectionSquare();

    /** Glass note for text box interaction. **/
    private ECCompTextBox textBoxGlass = new ECCompTextBox();
    private Collider activeCollider = null;

    /** Some buffers that dont have to be recreated each time ! **/
    private Bundle bufBundle = new Bundle();

    private List<ECDataUI> bufferedCopyData = null;
    private List<ECDataUI> tempMovedChilds = new ArrayList<>();

    /**
     * Set by every arrow-key move and cleared by the Ctrl/Meta release action. Repeated arrow
     * steps therefore defer conductor collision and run it once when the modifier is let go.
     */
    private boolean flag_perform_component_collision = false;
    private boolean flag_performing_disconnect = false;

    private boolean componentsAreDragged = false;
    private boolean singleDrop = false;

    private boolean specialCaseToAvoidBreakDrop = false;

    private List<ECDataUI> ecDataListForURA = null;
    private List<ECDataUI> initEcDataListForURA = null;


    private ECCompAbstractWire tempWireDrawComp = null;
    private boolean isNewTextBoxBeingCreated = false;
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
                    ECDataUI dui = (ECDataUI) compManager.getSelection().get(0);
                    if(dui.getSubType() == 1) //only subtype 1 allows tab selection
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
                Director.getInstance().sendCmd(ECCommands.buildCCCommand(1114112), null, this);
            }
        };

        AbstractAction italicAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                Director.getInstance().sendCmd(ECCommands.buildCCCommand(1179648), null, this);
            }
        };

        AbstractAction underlineAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                Director.getInstance().sendCmd(ECCommands.buildCCCommand(1245184), null, this);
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

}

/*
 * Drives an interactive drawing canvas for editing a diagram of ECDataUI components. It turns
 * mouse and keyboard input into selecting, moving, resizing and rotating components, drawing
 * shapes, lines, arcs, polygons and text boxes, and dropping prepared components. The string in
 * curState decides what a mouse press, drag and release mean: the press records the start point,
 * the drag updates a preview ("glass") object or the selection, and the release commits the result
 * through CommandHelper paste or delete commands or an undo action. The diagram owns the data, and
 * onDataChanged mirrors its list changes into the draw notes of componentLayer. Commands from the
 * rest of the application arrive in parseCmd, and toXDO and fromXDO save and load the diagram.
 */
package com.welreria.ecable.editor;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.comparators.ECDataUIComparatorSubIndex;
import com.welreria.ecable.components.dialogs.DialogNoteEditor;
import com.welreria.ecable.components.managers.ECCompManager;
import com.welreria.ecable.components.text.TextBoxEditing;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.IntStringPair;
import com.welreria.ecable.containers.MotionSoftLock;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.uractions.UpdateUIAction;
import com.welreria.ecable.containers.graphical.ECCompArc;
import com.welreria.ecable.containers.graphical.ECCompEditorTextBox;
import com.welreria.ecable.containers.graphical.ECCompEllipse;
import com.welreria.ecable.containers.graphical.ECCompGraphicalContactorAttachPoint;
import com.welreria.ecable.containers.graphical.ECCompGraphicalImage;
import com.welreria.ecable.containers.graphical.ECCompHexagon;
import com.welreria.ecable.containers.graphical.ECCompLine;
import com.welreria.ecable.containers.graphical.ECCompOctagon;
import com.welreria.ecable.containers.graphical.ECCompPentagon;
import com.welreria.ecable.containers.graphical.ECCompPolygon;
import com.welreria.ecable.containers.graphical.ECCompProperty;
import com.welreria.ecable.containers.graphical.ECCompRectangle;
import com.welreria.ecable.containers.graphical.ECCompTriangle;
import com.welreria.ecable.containers.graphical.ECShapeUI;
import com.welreria.ecable.draw.AnchorPointDot;
import com.welreria.ecable.draw.SelectionDashedRectangle;
import com.welreria.ecable.io.xdo.ECCompListXdo;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.io.xdo.PropertyGraphicalEntryXdo;
import com.welreria.ecable.listeners.ActionPerformedListener;
import com.welreria.ecable.listeners.StrokeRefreshTrigger;
import com.welreria.ecable.listeners.UISelectionChangeListener;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.ECBundler;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.components.grid.GridCalculator;
import com.shared.general.Project;
import com.shared.xdo.ListXDO;
import com.sparescripts.containers.FPoint;
import com.sparescripts.containers.TextSettings;
import com.sparescripts.containers.data.AbstractUIData;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.draw.DNRect;
import com.sparescripts.draw.DrawCanvas;
import com.sparescripts.draw.DrawUtils;
import com.sparescripts.draw.overlay.Collider;
import com.sparescripts.draw.overlay.CollisionOverlayManager;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.draw.renderers.RendererGridBackground;
import com.sparescripts.list.ObservableListAction;
import com.sparescripts.swing.components.flex.FlexModule;
import com.sparescripts.utils.ArithmUtils;
import com.sparescripts.utils.BasicDataUtils;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;
import com.sparescripts.utils.GeoUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Registered as the mouse and motion listener of the canvas draw area and as a data list listener
 * of the diagram, so it receives both user input and data changes on one thread of control.
 */
public class EditorModule extends FlexModule implements MouseListener, MouseMotionListener {
    private Logger log = LogManager.getLogger(EditorModule.class);
    /**
     * curState is compared with these constants by reference. That works because setState is only
     * ever passed one of these constants, so a new state must be added here as a constant and
     * never built as a new string.
     */
    private static final String STATE_NO_COMPONENTS_SELECTED = "STATE_NO_COMPONENTS_SELECTED";
    private static final String STATE_COMPONENTS_SELECTED = "STATE_COMPONENTS_SELECTED";
    private static final String STATE_MARQUEE_SELECTION = "STATE_MARQUEE_SELECTION";
    private static final String STATE_RESIZING_COMPONENT = "STATE_RESIZING_COMPONENT";
    private static final String STATE_DROP_COMPONENT = "STATE_DROP_COMPONENT";
    private static final String STATE_DRAW_TEXT_BOX = "STATE_DRAW_TEXT_BOX";
    private static final String STATE_DRAW_LINE = "STATE_DRAW_LINE";
    private static final String STATE_DRAW_SHAPE = "STATE_DRAW_SHAPE";
    private static final String STATE_DRAW_POLYGON = "STATE_DRAW_POLYGON";
    private static final String STATE_DRAW_ARC = "STATE_DRAW_ARC";
    private static final String STATE_DRAW_ELLIPTICAL_ARC = "STATE_DRAW_ELLIPTICAL_ARC";
    private static final String STATE_RESIZE_LINE = "STATE_RESIZE_LINE";
    private static final String STATE_RESIZE_ARC = "STATE_RESIZE_ARC";
    /**
     * Starts with nothing selected. mousePressed, mouseReleased and parseCmd move it between the
     * states above.
     */
    private String curState = STATE_NO_COMPONENTS_SELECTED;

    private Color ALPHA_BLACK = new Color(0, true);
    private Color ALPHA_WHITE = new Color(0xffffff, true);


    /**
     * Owner of the data, set once in initComponents. Every undo action, paste, delete, modified
     * flag and save goes through it.
     */
    private ECEditorUIHandler diagram = null;
    /**
     * Created in initComponents with the diagram's width and height. It holds componentLayer
     * together with every helper and overlay listed below.
     */
    private DrawCanvas canvas = null;
    /**
     * Works on the diagram's UI list, which it receives in initComponents. It keeps the selection
     * and a buffered copy of it, and that copy is the "before" state of each undo step.
     */
    private ECCompManagerEditor compManager = new ECCompManagerEditor();
    private EditorHelper helper = new EditorHelper();

    /**
     * Scratch rectangle. It shows the marquee, and it also holds the normalized rectangle from
     * which drawn shapes and text boxes take their position and size.
     */
    private DNRect selectionRect = new DNRect();
    private SelectionDashedRectangle dashedRect = new SelectionDashedRectangle();
    /**
     * Handle shown by updateGlassPane when the single selected component is an ECCompProperty.
     */
    private AnchorPointDot apd = new AnchorPointDot();
	/**
	 * Reset on every press and set by any left-button drag. mouseReleased uses it to decide
	 * whether a finished move must be recorded for undo.
	 */
	private boolean componentsAreDragged = false;
    /**
     * Set from parseCmd. When true, drawing, moving and resizing snap through the grid calculator
     * even for components that do not move on the grid themselves.
     */
    private boolean snapToGrid  = false;

	/**
	 * Scaled canvas point of the last mouse press. It anchors marquee, shape, line, arc and text
	 * box dragging.
	 */
	private Point2D.Float initialCanvasPos = new Point2D.Float(0.0f,0.0f);
	/**
	 * Point of the previous press or drag event, so each drag moves the selection by the delta
	 * since the last event rather than since the press.
	 */
	private Point2D.Float oldCanvasPos = new Point2D.Float(0.0f,0.0f);
	/**
	 * Last hovered canvas point, updated in mouseMoved. pasteAction moves pasted components there.
	 */
	private Point2D.Float moveCanvasPos = new Point2D.Float(0.0f,0.0f);

	/**
	 * Holds one draw note per diagram component, in the order of the manager's component list.
	 * refreshGraphicsOrder rebuilds it.
	 */
	private DNLayer componentLayer = new DNLayer("Component Layer", 1);
    /**
     * Resize and rotate box for the single selected component. The handle code it reports at press
     * time goes into resizeCompInt.
     */
    private ResizeableGlassPanel rGlassPanel = new ResizeableGlassPanel();
    /**
     * Control point editors for a selected arc or line. updateGlassPane shows at most one of these
     * two and rGlassPanel at a time.
     */
    private ArcGlassPane arcGlassPanel = new ArcGlassPane();
    private LineGlassPane lineGlassPanel = new LineGlassPane();
    /**
     * Preview of the text box being drawn. On release its data is copied into a new
     * ECCompEditorTextBox that is pasted.
     */
    private ECCompTextBox textBoxGlass = new ECCompTextBox();
    /**
     * Preview component for the current draw or drop mode. setGlassComponent adds it to the canvas
     * above the layer, and it only enters the diagram's data as a pasted copy.
     */
    private ECDataUI dnGlassComponent = null;

	/**
	 * Result of the last overlay hit test for a plain press while components are selected. A hit
	 * there blocks the single selection.
	 */
	private Collider activeCollider = null;
	private RendererGridBackground rgBackground = new RendererGridBackground();
	private CollisionOverlayManager collisionOverlayManager = new CollisionOverlayManager();
    /**
     * Handle code from the hit test of rGlassPanel, lineGlassPanel or arcGlassPanel at press time.
     * Zero means no handle was hit, so only non-zero values start a resize state.
     */
    private int resizeCompInt = 0;
    private Cursor selCursor = null;
    private EditorPopup popup = new EditorPopup();
    private ECUISelectionChangeListener changeListener = null;
	private ActionPerformedListener actionListener = null;
    private TextSettings tsBuf = new TextSettings();
	/**
	 * Applied at the mouse press in drawing modes. On release, a drawn shape is only pasted when
	 * checkLock returns false for the release position.
	 */
	private MotionSoftLock motionSoftLock = new MotionSoftLock(10.0f);
    /**
     * Set when the deferred lookup after drawing a text box finds the new box. parseCmd uses both
     * fields to delete that box when its first edit ends with blank text.
     */
    private boolean isNewTextBoxBeingCreated = false;
    private ECCompTextBox newTextBoxRef = null;
    /**
     * Passed to the project's template manager together with templateUUID to resolve image paths.
     * setTemplateInfo replaces both values.
     */
    private int templateType = 150;
    private String templateUUID = "";
    /**
     * Null until setTemplateInfo is called. revalidateImages does nothing while it is null.
     */
    private Project project = null;



	/**
	 * Builds the canvas, helpers and listeners first, then binds the keyboard shortcuts on this
	 * panel.
	 */
	public EditorModule(ECEditorUIHandler diagram)
	{
	    initComponents(diagram);
        initHotkeys();
	}


    /**
     * A null diagram returns before anything is built, so canvas stays null in that case.
     */
    private void initComponents(ECEditorUIHandler diagram)
    {
		if(diagram == null){ return; }
		this.diagram = diagram;
		// The manager works on the diagram's own list, so hit tests and selection see the same
		// objects the diagram stores.
		compManager.setComponentList(diagram.getUIList());

		canvas = new DrawCanvas(Director.getInstance(), new Dimension((int)diagram.getWidth(),(int)diagram.getHeight()) );

        rgBackground.setGridSize(50.0);
        canvas.getDrawArea().setBackgroundRenderer(rgBackground);
        selectionRect.setColor(Color.LIGHT_GRAY);
        selectionRect.setStrokeColor(Color.DARK_GRAY);
        selectionRect.setAlpha(0.4f);
        // Every helper starts hidden. updateGlassPane, the mouse handlers and parseCmd turn them
        // on when a state needs them.
        selectionRect.setDrawable(false);
        selectionRect.setScaleable(true);
        rGlassPanel.setDrawable(false);
        rGlassPanel.enableRelativePosition(false);
        textBoxGlass.setDrawable(false);
        dashedRect.setDrawable(false);
        apd.setDrawable(false);

        arcGlassPanel.disable();
        lineGlassPanel.disable();

        // The component layer gets order value 10 and every helper and overlay gets 100000, so
        // selection marks, handles and previews sit above the components.
        canvas.addChild( componentLayer, 10 );
        canvas.addChild( selectionRect, 100000 );
        canvas.addChild( dashedRect, 100000 );
        canvas.addChild( apd, 100000 );
        canvas.addChild( textBoxGlass.getDrawNote(), 100000);
        canvas.addOverlay( rGlassPanel, 100000);
        canvas.addOverlay( arcGlassPanel, 100000);
        canvas.addOverlay( lineGlassPanel, 100000);

		mainView.add(canvas,BorderLayout.CENTER);
		canvas.setMaxZoomLevel(10.0f);
		canvas.setMinZoomLevel(0.001f);
		canvas.setMode( 1 );
        canvas.enableZoomOnMouseWheelPressed(true);

		// Mouse events come from the draw area. Their coordinates are draw-area pixels, and every
		// handler converts them with convertToScaledCordsX/Y before comparing them with component
		// positions.
		canvas.getDrawArea().addMouseListener(this);
		canvas.getDrawArea().addMouseMotionListener(this);

		// Registers for list changes on the diagram. clearReferences and dispatchPanel remove this
		// registration again.
		diagram.addDataListListener(this);

		setModified(false);

		this.diagram.setActionPerformedListener(new ActionPerformedListener() {
			@Override
			public void onActionPerformed(String action, Bundle payload) {

			}
		});


		// Popup menu entries reuse the same methods as the keyboard shortcuts, so both paths
		// behave the same.
		popup.setActionPerformedListener(new ActionPerformedListener() {
			@Override
			public void onActionPerformed(String action, Bundle payload) {
				if(action == "action_delete"){
					deleteSelection();
				}else if(action == "action_copy"){
				    copyAction();
				}else if(action == "action_cut"){
                    cutAction();
                }else if(action == "action_paste"){
				    pasteAction();
                }
			}
		});

		// The manager asks for a redraw through this trigger after it changes components by
		// itself.
		compManager.setRefreshListener(new StrokeRefreshTrigger() {
			@Override
			public void refreshAction() { canvas.redraw(); }
		});

		// On every selection change the toolbars receive the UI data of the first selected
		// component, or null when nothing is selected.
		compManager.setUISelectionChangeListener(new UISelectionChangeListener()
		{
			@Override
			public void onUISelectionChanged()
            {
                if(compManager.getSelection().isEmpty()){ updateToolbars( null ); }
                else
                {
                    Bundle b = new Bundle();
                    compManager.getSelection().get(0).bundleUIData(b);
                    updateToolbars(b);
                }
            }
		});
    }


    /**
     * Binds keys through this panel's InputMap and ActionMap. The modifier is the platform menu
     * shortcut key, which is Ctrl on most systems and Command on macOS.
     */
    private void initHotkeys(){

        AbstractAction cutHotkey = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
               cutAction();
            }
        };

        AbstractAction copyHotkey = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                copyAction();
            }
        };

        AbstractAction pasteHotkey = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                pasteAction();
            }
        };

		AbstractAction undoHotkey = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
			    // Selection, preview and dashed rectangle are cleared before undoing, so no handle
			    // stays attached to a component that the undo replaces or removes. Redo below
			    // follows the same order.
			    compManager.clearSelection();
                setGlassComponent(null);
                updateSelectionRectangle( null );
				diagram.getUndoRedoManager().doUndo();
			}
		};

		AbstractAction redoHotkey = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
			    compManager.clearSelection();
			    setGlassComponent(null);
                updateSelectionRectangle( null );
				diagram.getUndoRedoManager().doRedo();
			}
		};

        // Each nudge moves the selection by 5 units in one direction and records one undo step
        // through moveSelection.
        AbstractAction nudgeUpHotkey = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                moveSelection(0, -5);
            }
        };

        AbstractAction nudgeDownHotkey = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                moveSelection(0, 5);
            }
        };

        AbstractAction nudgeLeftHotkey = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                moveSelection(-5, 0);
            }
        };

        AbstractAction nudgeRightHotkey = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                moveSelection(5, 0);
            }
        };

        AbstractAction escHotkey = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Escape leaves any draw or drop mode, drops the preview and redraws. The current
                // selection is kept.
                stopDropAction();
                redrawCanvas();
            }
        };

        AbstractAction deleteHotkey = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                deleteSelection();
            }
        };

		AbstractAction zoomInHotkey = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
                canvas.performZoomIn();
			}
		};

        AbstractAction zoomOutHotkey = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                canvas.performZoomOut();
            }
        };

        InputMap im = this.getInputMap();
        ActionMap am = this.getActionMap();

		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
		im.put(ks,"esc pressed");
		am.put("esc pressed",escHotkey);

		ks = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0);
		im.put(ks,"del pressed");
		am.put("del pressed",deleteHotkey);

		ks = KeyStroke.getKeyStroke( KeyEvent.VK_UP, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
		im.put(ks,"ctrl up");
		ks = KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
		im.put(ks,"ctrl down");
		ks = KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
		im.put(ks,"ctrl left");
		ks = KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
		im.put(ks,"ctrl right");

		am.put("ctrl up", nudgeUpHotkey);
        am.put("ctrl down", nudgeDownHotkey);
        am.put("ctrl left", nudgeLeftHotkey);
        am.put("ctrl right", nudgeRightHotkey);

		ks = KeyStroke.getKeyStroke( KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
		im.put(ks,"ctrl c");
		ks = KeyStroke.getKeyStroke( KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
		im.put(ks,"ctrl v");
        ks = KeyStroke.getKeyStroke( KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
        im.put(ks,"ctrl x");
		ks = KeyStroke.getKeyStroke( KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
		im.put(ks,"ctrl z");
		ks = KeyStroke.getKeyStroke( KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
		im.put(ks,"ctrl y");


		am.put("ctrl c" ,copyHotkey);
		am.put("ctrl v", pasteHotkey);
		am.put("ctrl x", cutHotkey);
		am.put("ctrl z", undoHotkey);
		am.put("ctrl y", redoHotkey);

		// Plus and equals both zoom in, since on many keyboard layouts plus shares its key with
		// equals.
		ks = KeyStroke.getKeyStroke( KeyEvent.VK_PLUS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
		im.put(ks,"ctrl plus");
		ks = KeyStroke.getKeyStroke( KeyEvent.VK_EQUALS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
		im.put(ks,"ctrl equals");
        ks = KeyStroke.getKeyStroke( KeyEvent.VK_MINUS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
        im.put(ks,"ctrl minus");

		am.put("ctrl plus" ,zoomInHotkey);
        am.put("ctrl equals", zoomInHotkey);
        am.put("ctrl minus", zoomOutHotkey);

		// Installs the in-place text editing trigger for this panel. The trigger calls
		// editTextInPlace.
		TextBoxEditing.install(this, this::editTextInPlace);
    }

	public void setActionPerformedListener(ActionPerformedListener listener)
	{
		// Only one listener is kept, so a later call replaces the earlier one.
		this.actionListener = listener;
	}

	public void setSelectionChangeListener(ECUISelectionChangeListener listener)
	{
		// This listener hears of every selection passed to updateSelectionRectangle, including
		// null.
		this.changeListener = listener;
	}

	public ECCompManager getComponentManager(){ return compManager; }

	/**
	 * Supplies what image components need to load their files: the project, the template type and
	 * the template id.
	 */
	public void setTemplateInfo(Project proj, int templateType, String templateUUID)
	{
	    this.templateType = templateType;
	    this.templateUUID = templateUUID;
	    this.project = proj;
    }

	/**
	 * Opens the in-place editor only when exactly one component is selected and it is a text box.
	 * Otherwise it does nothing.
	 */
	public void editTextInPlace()
	{
        List<ECDataUI> selection = compManager.getSelection();
		if( selection.size() == 1 && selection.get(0) instanceof ECCompTextBox )
		{
			TextBoxEditing.show((ECCompTextBox)selection.get(0), canvas, this);
		}
	}

    /**
     * Applies the same single-text-box rule as editTextInPlace, but opens the dialog editor
     * instead.
     */
    public void editTextBox()
    {
        List<ECDataUI> selection = compManager.getSelection();
        if( ! (selection.size() == 1 && selection.get(0) instanceof ECCompTextBox)){ return; }

        editTextBox((ECCompTextBox)selection.get(0));
    }

    /**
     * Opens the note editor dialog. On a non-null result the box is updated in place and one undo
     * step is recorded, built from a copy taken before the change and one taken after. The dialog
     * is disposed on every path, including exceptions.
     */
    private void editTextBox(ECCompTextBox textBox)
    {
        DialogNoteEditor editor = new DialogNoteEditor(Director.getInstance());

        try
        {
            ECCompTextBox newNoteData = (ECCompTextBox)editor.showDialog( textBox );
            if(newNoteData != null)
            {
                // The copy must be taken before updateData. Otherwise the undo action would hold
                // the new data as both its before and its after state.
                ECCompTextBox copy = textBox.getCopy();
                textBox.updateData(newNoteData);
                textBox.revalidate();
                diagram.getUndoRedoManager().addAction( new UpdateUIAction(copy,textBox.getCopy(),diagram));
                // Re-buffers the selection so the next undo snapshot starts from the edited state.
                compManager.updateSelectionCopy();
                setModified(true);
                updateSelectionRectangle(compManager.getSelection());
                updateGlassPane( compManager.getSingleComponentSelected() );
                redrawCanvas();
            }
        }
        finally{ editor.dispose(); }
    }


    /**
     * Puts the selection into a container under "ui_copy_container" and hands it to the Director
     * as the copy payload. An empty selection does nothing.
     */
    public void copyAction()
    {
        List<ECDataUI> selection = compManager.getSelection();
        if(selection.size() > 0)
        {
            Bundle b = new Bundle();
            b.put("ui_copy_container", new ECUICopyContainer( selection.toArray(),getDiagram(),true));
            Director.getInstance().setCopyPayload(b);
        }
    }

    /**
     * Works like copyAction, but also stores this editor under "source" and hands the bundle over
     * as the cut payload. The components stay in place until a paste deletes them.
     */
    public void cutAction()
    {
        List<ECDataUI> selection = compManager.getSelection();
        if(selection.size() > 0){
            Bundle b = new Bundle();
            b.put("ui_copy_container", new ECUICopyContainer(selection.toArray(),getDiagram(),true));
            b.put("source", this);
            Director.getInstance().setCutPayload(b);
        }
    }

    /**
     * Reads the Director's paste payload. For a cut that came from an EditorModule, the components
     * are first deleted through the source editor's own diagram and manager. The container's
     * components are then shifted so the top-left of its data rectangle lands on the last hovered
     * point, and pasted into this diagram.
     */
    public void pasteAction()
    {
        Bundle b = Director.getInstance().getPastePayload();
        boolean isCopy = Director.getInstance().isCopyPayload();

        if(b != null && b.containsKey("ui_copy_container"))
        {
            ECUICopyContainer container = (ECUICopyContainer)b.get("ui_copy_container");

            if(! isCopy)
            {
                if(b.get("source" ) instanceof EditorModule)
                {
                    EditorModule editorModule = (EditorModule)b.get("source");
                    CommandHelper.sendCommandDeleteComponentsUI(container,null,editorModule.getDiagram(),editorModule.getComponentManager(), this);
                }
            }

            // Example: with a data rectangle at (40, 60) and a last hovered point of (100, 100),
            // every component moves by (60, 40).
            FPoint moveToPoint = new FPoint(moveCanvasPos.x, moveCanvasPos.y);

            Rectangle r = container.getDataRect();
            float movex = moveToPoint.x - r.x;
            float movey = moveToPoint.y - r.y;

            // Only the keys of the container's parent map are moved and pasted.
            List<ECDataUI> slaveComponents = new ArrayList<ECDataUI>(container.getParentMap().keySet());

            for(ECDataUI ui: slaveComponents){ ui.moveComponent(movex,movey); }

            CommandHelper.sendCommandPasteComponentsUI(
                    slaveComponents.toArray(new ECDataUI[0]) ,
                    null,
                    diagram,
                    null,
                    null,
                    null,
                    this);
        }

    }

	/**
	 * Moves the selection by (x, y), then records one undo step from the buffered pre-move copy to
	 * a fresh copy, and re-buffers. Called with (0, 0) after a drag, it moves nothing and only
	 * records the drag, because the drag has already moved the components.
	 */
	private void moveSelection(float x, float y)
    {
        List<ECDataUI> originalCopy = compManager.getBufferedSelectionCopy();
        compManager.moveSelectedComponents(x, y, snapToGrid);
        List<ECDataUI> newCopy = compManager.getCopyOfSelection();

        if(originalCopy != null && newCopy != null)
        {
            UpdateUIAction update = new UpdateUIAction(originalCopy,newCopy,diagram);
            diagram.getUndoRedoManager().addAction(update);
            compManager.updateSelectionCopy();
        }
        // The diagram is marked modified even when no undo step could be built.
        setModified(true);
        updateGlassPane( compManager.getSingleComponentSelected() );
        updateSelectionRectangle( compManager.getSelection() );
        redrawCanvas();
    }

	public boolean isModified()
	{
		return diagram.getFileEntry().getModified();
	}

	public void setModified(boolean modified){
		diagram.setModified(modified);
	}

	public ECEditorUIHandler getDiagram() {return diagram;}

	public void redrawCanvas(){ canvas.redraw(); }

	/**
	 * Only switches the state. Cursors, helpers and toolbars are updated by the callers.
	 */
	private void setState(String state){ curState = state; }

	/**
	 * Sends command code 1310720 through the Director with the bundle of the selected component,
	 * or with null when there is no selection.
	 */
	public void updateToolbars( Bundle payload ){ Director.getInstance().sendCmd( ECCommands.buildCCCommand(ECCommands.CC_UPDATE_TOOLBAR_EDITOR), payload, this); }

	/**
	 * Rebuilds componentLayer from the manager's component list, so the drawing order matches the
	 * list order after a reorder.
	 */
	private void refreshGraphicsOrder()
    {
	    componentLayer.removeAll();

        for( ECDataUI ui: compManager.getComponents() )
            componentLayer.addNote(ui.getDrawNote());
    }

	/**
	 * Adds the component's draw note to the layer. An image whose file is not loaded yet is loaded
	 * from the template once a project is set, using a path made of templateUUID, the platform
	 * file separator and the image's own path.
	 */
	private void addNewComponentFromData(ECDataUI model)
    {
		if(model == null){ return; }
		componentLayer.addNote( model.getDrawNote() );

        if(model instanceof ECCompGraphicalImage)
        {
            ECCompGraphicalImage compAsImage = (ECCompGraphicalImage)model;

            if( ! compAsImage.isImageLoaded() && project != null)
            {
				compAsImage.setImage( project.getTemplateManager().getResourceFromPath(templateUUID + File.separator + compAsImage.getPath(),templateType) );
            }
        }
	}

	/**
	 * Removes only the draw note. The data itself stays with the diagram.
	 */
	private void removeCompWithData(ECDataUI model)
    {
		if(model == null){ return; }
        componentLayer.removeNote( model.getDrawNote() );
	}

    /**
     * Stops list notifications. After this the layer no longer follows the diagram.
     */
    public void clearReferences(){ diagram.removeDataListListener(this); }


	/**
	 * Notifies the selection listener first, passing the list as given (null is allowed). It then
	 * chooses what the dashed rectangle outlines: several components always, a single one only
	 * when its type is 507, and nothing for null.
	 */
	private void updateSelectionRectangle( List<ECDataUI> selection )
	{
		if(changeListener != null)
			changeListener.onSelectionChange(selection);
		if(selection != null)
		{
			if(selection.size() == 1)
			{
                dashedRect.setComponents(null);
				// A single selection only gets the dashed rectangle for property components
				if(selection.get(0).getType() == ECDataTypes.PROPERTY)
				{
					dashedRect.setComponents(selection);
				}
				else{ dashedRect.setComponents(null); }
			}
			else{ dashedRect.setComponents(selection); }
		}
		else{ dashedRect.setComponents(null); }
	}

	/**
	 * Resets the manager and empties the layer without touching the diagram's data. Handles and
	 * the dashed rectangle are hidden as well.
	 */
	public void clearCanvas()
	{
	    compManager.reset();
	    componentLayer.removeAll();
	    updateGlassPane(null);
        updateSelectionRectangle(null);
        redrawCanvas();

    }

	/**
	 * Hides every handle helper first, then shows the one that fits comp: arc or line control
	 * points, the property dot, or the resize box when the component's resizeable type is
	 * non-zero. Passing null hides them all.
	 */
	private void updateGlassPane(ECDataUI comp )
	{
        rGlassPanel.setDrawable(false);
        arcGlassPanel.disable();
        lineGlassPanel.disable();
        apd.setDrawable(false);

		if(comp != null)
		{
			if(comp instanceof ECCompArc)
			{
                arcGlassPanel.setArc((ECCompArc)comp);
                arcGlassPanel.setDrawable(true);
            }
			else if( comp instanceof ECCompLine )
			{
                lineGlassPanel.setLine((ECCompLine)comp);
                lineGlassPanel.setDrawable(true);
            }
			else if(comp instanceof ECCompProperty )
			{
				apd.setComponent( (ECCompProperty)comp );
				apd.setDrawable(true);
			}
			else if(comp instanceof ECCompGraphicalContactorAttachPoint)
			{
                // Attach points pass their top-left corner as the box position, unlike the general
                // case below.
                if(comp.getResizeableType() != 0)
                {
                    rGlassPanel.setType(comp.getResizeableType());
					rGlassPanel.setMinimumSize( comp.getMinSize());
					rGlassPanel.setBBox(comp.getTopLeftPositionX(), comp.getTopLeftPositionY(),comp.getSize().width, comp.getSize().height, comp.getRotation(), canvas.getZoomLevel());
					rGlassPanel.setDrawable(true);
				}
				else{ rGlassPanel.setDrawable(false); }
            }
			else if(comp.getResizeableType() != 0)
			{
				rGlassPanel.setType( comp.getResizeableType() );
				rGlassPanel.setMinimumSize( comp.getMinSize() );
				// Here the box is set from the center, which is the top-left plus half the size.
				// For example, top-left (10, 20) with size 40 x 30 gives (30, 35).
				rGlassPanel.setBBox(comp.getTopLeftPositionX()+ (comp.getSize().width/2.0f), comp.getTopLeftPositionY()+(comp.getSize().height/2.0f),comp.getSize().width, comp.getSize().height, comp.getRotation(), canvas.getZoomLevel());
				rGlassPanel.setDrawable(true);
			}
			else{ rGlassPanel.setDrawable(false); }
		}
	}

	/**
	 * Keeps at most one preview on the canvas. The old preview's draw note is removed before the
	 * new one is added, and null simply clears the preview.
	 */
	private void setGlassComponent( ECDataUI comp )
    {
	   if(dnGlassComponent != null)
       {
		   canvas.removeChild(dnGlassComponent.getDrawNote());
		   dnGlassComponent = null;
	   }

	   if( comp != null )
       {
		   dnGlassComponent = comp;
		   canvas.addChild( dnGlassComponent.getDrawNote(), 100000 );
	   }
	}

	/**
	 * Records the change since the last buffered selection copy as one undo step, then re-buffers.
	 * Nothing is recorded if either copy is null.
	 */
	private void addSelectionUpdateActionToURManager()
    {
		List<ECDataUI> originalCopy = compManager.getBufferedSelectionCopy();
		List<ECDataUI> newCopy = compManager.getCopyOfSelection();

		if(originalCopy != null && newCopy != null)
		{
			UpdateUIAction update = new UpdateUIAction(originalCopy,newCopy,diagram);
			diagram.getUndoRedoManager().addAction(update);
			compManager.updateSelectionCopy();
		}
	}

	private void setMouseCursor( Cursor cur )
    {
		if(selCursor != cur){ setCursor(cur); }
	}

	private void sendCommandPasteComponentUI(ECDataUI comp)
    {
		if(comp == null){ return; }

	}

    /**
     * Leaves any draw or drop mode for the no-selection state, drops the preview and resets the
     * toolbars. The selection itself is not changed.
     */
    public void stopDropAction()
    {
        setState(STATE_NO_COMPONENTS_SELECTED);
        setGlassComponent(null );
        updateToolbars( null );
    }

	/**
	 * Delegates to ECDataUIUtils with the diagram's full UI list and the manager's grid
	 * calculator, and returns its result.
	 */
	public FPoint moveToOrigin()
    {
	   return ECDataUIUtils.moveToOrigin(diagram.getUIManager().getDataUIList(),compManager.getGridCalculator());
	}

	/**
	 * Shifts every component by the given distance with setPosition. The selection is cleared
	 * first, and no undo step is recorded.
	 */
	public void moveComponentsForce( float xDist, float yDist )
    {
	   compManager.clearSelection();

	   for( ECDataUI ui : compManager.getComponents() )
	   {
		   ui.setPosition( ui.position.x + xDist, ui.position.y + yDist );
	   }

	   updateSelectionRectangle(null);
	   updateGlassPane(null);
	   setModified(true);
	   redrawCanvas();

	}

	/**
	 * Internal components are left out of the delete. The handles are hidden before the delete
	 * command is sent, so none remain on a removed component. An empty selection does nothing.
	 */
	private void deleteSelection()
    {
		List<ECDataUI> selection = compManager.getSelection();
		if(selection.size() > 0)
        {
		   List<ECDataUI> deleteCompList = new ArrayList<ECDataUI>(selection.size());

		   for(ECDataUI ui: selection)
		   {
			   if( ! ui.isInternal() ){ deleteCompList.add(ui); }
		   }
		   updateGlassPane(null);
		   CommandHelper.sendCommandDeleteComponentsUI(new ECUICopyContainer( deleteCompList.toArray(), diagram ), null, diagram, compManager,this);
		}
	}

	/**
	 * Fits the view to all components with a 5% margin on every side. For example, a bounding box
	 * at (0, 0) of 100 x 200 becomes the visible rectangle (-5, -10) of 110 x 220. Nothing happens
	 * when there are no components.
	 */
	private void performZoomExtent()
	{
	    List<ECDataUI> selection = compManager.getComponents();

		if(selection.size() == 0){ return; }

        Rectangle2D rect = BasicDataUtils.getMinimumRectangle( selection.toArray(new AbstractUIData[0]) );

        java.awt.Rectangle r = new java.awt.Rectangle();
        r.setFrame( rect.getX() - (rect.getWidth() * 0.05), rect.getY() - (rect.getHeight() * 0.05), rect.getWidth() + (rect.getWidth()*0.1), rect.getHeight() + (rect.getHeight() * 0.1));

        canvas.setVisibleRect( r );
	}


	/**
	 * Shows the whole diagram from (0, 0). The height adds the look-and-feel scroll bar width,
	 * scaled by the zoom level.
	 */
	public void performZoomMax()
	{
	    float scrollBarSize = (float)((Integer) UIManager.get("ScrollBar.width")).intValue();
		java.awt.Rectangle r = new java.awt.Rectangle();
        r.setBounds( 0,0,(int)diagram.getWidth(), (int)(diagram.getHeight() + (scrollBarSize * canvas.getZoomLevel()) ) );
		canvas.setVisibleRect( r );
	}

	/**
	 * Clears the selection together with its handles and dashed rectangle, then redraws. Draw and
	 * drop modes call this on entry.
	 */
	private void clearSelectedComponents()
    {
		compManager.clearSelection();
		updateGlassPane(null);
		updateSelectionRectangle(null);
		redrawCanvas();
	}

    /**
     * Gives every component of type 119 a sub index that no other one shares. After sorting with
     * ECDataUIComparatorSubIndex, any item whose index equals the previous item's index is marked.
     * Marked items then get consecutive indices after the last index seen. For example, sorted
     * indices 0, 1, 1, 3, 3 mark the second 1 and the second 3, which become 4 and 5.
     */
    public void revalidateContuctorAttachPointIDs()
	{
	    List<ECDataUI> attachmentPoints = compManager.getComponentsOfType( 119 );

	    if(attachmentPoints == null)
		    { return; }

		Collections.sort( attachmentPoints, new ECDataUIComparatorSubIndex());

		List<ECDataUI> needFixing = new ArrayList<ECDataUI>();
	    // Starting at -2 means the first item is only marked if its own index is also -2. Equal
	    // indices are only caught when the sort puts them next to each other.
	    int curIndex = -2;

	    for(ECDataUI apItem: attachmentPoints)
		{
			if(apItem.getSubIndex() == curIndex )
				{ needFixing.add(apItem); }
			else
            	{ curIndex = apItem.getSubIndex(); }
		}

		for(ECDataUI ui:  needFixing)
	    {
	       curIndex++;
		   ui.setSubIndex(curIndex);
	    }
	}

	/**
	 * Sends command 196608 through the Director instead of calling the Swing request. mousePressed
	 * sends the same command.
	 */
	@Override
	public void requestFocus()
	{
		Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_REQUEST_FOCUS),null,EditorModule.this );
	}

	/**
	 * Loads the file of every image component that is not loaded yet. Nothing happens until
	 * setTemplateInfo has supplied a project.
	 */
	public void revalidateImages()
	{
		if(project == null){ return; }

		for(ECDataUI ui: compManager.getComponents() )
		{
			if(ui instanceof ECCompGraphicalImage)
			{
				ECCompGraphicalImage compAsImage = (ECCompGraphicalImage)ui;

				if( ! compAsImage.isImageLoaded())
				{
					compAsImage.setImage( project.getTemplateManager().getResourceFromPath(templateUUID + "/" + compAsImage.getPath(),templateType) );
				}
			}
		}
	}


    /**
     * The cursor follows the state. In shape mode the preview's class picks the matching shape
     * cursor, and every other state gets the default cursor.
     */
    private void updateMouseCursor()
    {
	    if(curState == STATE_DRAW_ARC){ setMouseCursor(ECResources.getInstance().CURSOR_DRAW_ARC); }
	    else if(curState == STATE_DRAW_ELLIPTICAL_ARC){ setMouseCursor(ECResources.getInstance().CURSOR_DRAW_ELLIPTICAL_ARC); }
	    else if(curState == STATE_DRAW_LINE){ setMouseCursor(ECResources.getInstance().CURSOR_DRAW_LINE); }
		else if(curState == STATE_DRAW_POLYGON){ setMouseCursor(ECResources.getInstance().CURSOR_DRAW_POLYGON);}
		else if(curState == STATE_DRAW_SHAPE)
        {
		    if(dnGlassComponent instanceof ECCompRectangle){ setMouseCursor(ECResources.getInstance().CURSOR_DRAW_RECTANGLE);}
            else if(dnGlassComponent instanceof  ECCompEllipse){ setMouseCursor(ECResources.getInstance().CURSOR_DRAW_OVAL); }
		    else if(dnGlassComponent instanceof ECCompPentagon){ setMouseCursor(ECResources.getInstance().CURSOR_DRAW_PENTAGON); }
			else if(dnGlassComponent instanceof ECCompTriangle){ setMouseCursor(ECResources.getInstance().CURSOR_DRAW_TRIANGLE); }
			else if(dnGlassComponent instanceof ECCompHexagon){ setMouseCursor(ECResources.getInstance().CURSOR_DRAW_HEXAGON); }
            else if(dnGlassComponent instanceof ECCompOctagon){ setMouseCursor(ECResources.getInstance().CURSOR_DRAW_OCTAGON); }
            else{ setMouseCursor(Cursor.getDefaultCursor()); }
        }
        else{ setMouseCursor(Cursor.getDefaultCursor()); }
	}


    /**
     * Makes the drag offset follow the aspect ratio aw / ah, driven by the axis that moved
     * further, and keeps the signs. Example: ofx 30, ofy -80, aw 200, ah 100 gives a ratio of 2; y
     * moved further, so x = -80 * 2 = -160 and the result is (-160, -80).
     */
    private FPoint lockAspectRatio(float ofx, float ofy, float aw, float ah)
    {
        float x = ofx;
        float y = ofy;
        float ox = Math.abs(x);
        float oy = Math.abs(y);
        if(aw <= 0 || ah <= 0) { return new FPoint(x,y); }
        float originalRatio =  aw / ah;

        if(oy > ox) { x = y * originalRatio; }
        else{ y = x / originalRatio; }

        return new FPoint(x,y);
    }


	/**
	 * Returns the names of all diagram UI items of type 507, in list order and with duplicates
	 * kept. The list is empty when there is no diagram.
	 */
	public List<String> getUsedProperites()
	{
		List<String> keyList = new ArrayList<>();

		if( diagram == null ){ return keyList; }

		List<ECDataUI> propList = diagram.getUIOfType( 507 );

		for( ECDataUI propData: propList )
		{
			keyList.add( propData.getName() );
		}
		return keyList;
	}

    /**
     * Only left-button drags act, and curState chooses the branch. Whatever the button,
     * oldCanvasPos is updated at the end, so the next event's delta is measured from this event.
     */
    public void mouseDragged(MouseEvent evt)
    {
        float x = canvas.convertToScaledCordsX(evt.getX());
		float y = canvas.convertToScaledCordsY(evt.getY());

       if(SwingUtilities.isLeftMouseButton(evt))
       {
		   componentsAreDragged = true;

		   if(curState == STATE_MARQUEE_SELECTION)
		   {
			   float calcX = canvas.convertToScaledCordsX(evt.getX());
			   float calcY= canvas.convertToScaledCordsY(evt.getY());
			   // Normalizes the press point and the current point into selectionRect, so the
			   // marquee also works when dragged up or to the left.
			   DrawUtils.convertToPositiveCoords(calcX ,calcY,initialCanvasPos.x,initialCanvasPos.y,selectionRect);
			   redrawCanvas();
		   }
		   else if(curState == STATE_DRAW_TEXT_BOX){

		       textBoxGlass.setDrawable(true);

               float newx = x;
               float newy = y;

               // Shift offsets both axes from the press point by ArithmUtils.maxDis of the two
               // drag deltas, which makes the box square.
               if(evt.isShiftDown()){

                   float maxDist = ArithmUtils.maxDis(x - initialCanvasPos.x, y- initialCanvasPos.y);
                   newx = initialCanvasPos.x + maxDist;
                   newy = initialCanvasPos.y + maxDist;
               }

               // The text box always snaps through the grid calculator, whatever snapToGrid says.
               DrawUtils.convertToPositiveCoords(compManager.getGridCalculator().transformX(newx),
                       compManager.getGridCalculator().transformY(newy),
                       compManager.getGridCalculator().transformX(initialCanvasPos.x),
                       compManager.getGridCalculator().transformY(initialCanvasPos.y),selectionRect);

               textBoxGlass.setPosition(selectionRect.getPosition().x,selectionRect.getPosition().y);
               textBoxGlass.setSize(selectionRect.getBoundingBox().width,selectionRect.getBoundingBox().height);
               redrawCanvas();
		   }
		   else if(curState == STATE_DRAW_SHAPE || curState == STATE_DRAW_ELLIPTICAL_ARC )
		   {
               if(dnGlassComponent != null)
               {
                   float newx = x;
                   float newy = y;

                    // Maintain Aspect Ratio
                   if(evt.isControlDown() || evt.isMetaDown() )
                   {
                       // The ratio comes from the preview's current size, which the previous drag
                       // event set.
                       FPoint fp = lockAspectRatio(x - initialCanvasPos.x, y- initialCanvasPos.y, dnGlassComponent.getSize().width , dnGlassComponent.getSize().height );
                       newx = initialCanvasPos.x + fp.x;
                       newy = initialCanvasPos.y + fp.y;
                   }
                   // Update Square
                   else if(evt.isShiftDown()){

                       float maxDist = ArithmUtils.maxDis(x - initialCanvasPos.x, y- initialCanvasPos.y);
                       newx = initialCanvasPos.x + maxDist;
                       newy = initialCanvasPos.y + maxDist;
                   }


				   // Grid snapping applies when the preview moves on the grid or when snapToGrid
				   // is on.
				   if(dnGlassComponent.movingOnGrid() || snapToGrid)
				   {
					   DrawUtils.convertToPositiveCoords(compManager.getGridCalculator().transformX(newx),
														 compManager.getGridCalculator().transformY(newy),
														 compManager.getGridCalculator().transformX(initialCanvasPos.x),
														 compManager.getGridCalculator().transformY(initialCanvasPos.y),selectionRect);
				   }
				   else{DrawUtils.convertToPositiveCoords(newx,newy,initialCanvasPos.x,initialCanvasPos.y,selectionRect);  }

				   // While dragging, shapes are positioned by their center: the rectangle's
				   // top-left plus half its width and height.
				   dnGlassComponent.setPosition(selectionRect.getPosition().x + (selectionRect.getBoundingBox().width /2.0f), selectionRect.getPosition().y + (selectionRect.getBoundingBox().height /2.0f) );
				   dnGlassComponent.setSize(selectionRect.getBoundingBox().width, selectionRect.getBoundingBox().height);
				   canvas.redraw();
			   }
		   }
		   else if(curState == STATE_DRAW_LINE)
		   {
               if(dnGlassComponent instanceof ECCompLine)
               {
				   ECCompLine l = (ECCompLine)dnGlassComponent;

				   if(dnGlassComponent.movingOnGrid() || snapToGrid)
					{
					    GridCalculator calc = compManager.getGridCalculator();
						// The line is stored relative to the preview's position, running from (0,
						// 0) to the drag offset from the press point.
						l.setLine(0,0,calc.transformX(x-initialCanvasPos.x),calc.transformY(y - initialCanvasPos.y));
					}
					else{ l.setLine(0,0,x -initialCanvasPos.x,y- initialCanvasPos.y); }

					l.revalidate();
					canvas.redraw();
               }
		   }
		   else if(curState == STATE_DRAW_ARC)
		   {
                if(dnGlassComponent instanceof ECCompArc)
				{
				   ECCompArc arcShape = (ECCompArc)dnGlassComponent;

					if(dnGlassComponent.movingOnGrid() || snapToGrid)
					{
					   GridCalculator calc = compManager.getGridCalculator();
					   // Both ends of the diameter are given relative to the arc's position: the
					   // press point and the current point.
					   arcShape.setArcFromDiameter(calc.transformX(initialCanvasPos.x - arcShape.getPositionX()),
											 calc.transformY(initialCanvasPos.y - arcShape.getPositionY()),
											 calc.transformX(x - arcShape.getPositionX()) , calc.transformY(y - arcShape.getPositionY()));
					}
					else{ arcShape.setArcFromDiameter(initialCanvasPos.x - arcShape.getPositionX(),initialCanvasPos.y - arcShape.getPositionY(), x - arcShape.getPositionX(), y - arcShape.getPositionY()); }
					arcShape.revalidate();
					canvas.redraw();
				}
		   }
		   else if(curState == STATE_RESIZE_ARC)
           {
			   // Arc and line control points snap only when snapToGrid is on, never by the
			   // component's own grid setting.
			   if( snapToGrid )
			   {
				   GridCalculator calc = compManager.getGridCalculator();
                   arcGlassPanel.moveControlPoint( resizeCompInt,calc.transformX(x), calc.transformY(y) );
			   }
			   else{ arcGlassPanel.moveControlPoint( resizeCompInt,x ,y ); }

			   redrawCanvas();
		   }
           else if(curState == STATE_RESIZE_LINE)
           {
			   if( snapToGrid )
			   {
				   GridCalculator calc = compManager.getGridCalculator();
                   lineGlassPanel.moveControlPoint(resizeCompInt, calc.transformX(x), calc.transformY(y));
			   }
			   else{ lineGlassPanel.moveControlPoint(resizeCompInt, x, y);}
			   redrawCanvas();
		   }
		   else if(curState == STATE_DRAW_POLYGON)
		   {
                if(dnGlassComponent instanceof ECCompPolygon)
				{
				   ECCompPolygon p = (ECCompPolygon)dnGlassComponent;
				   // Moves the polygon's last point to the raw drag position, without grid
				   // snapping.
				   p.setLastPoint(x,y );
				   p.revalidate();
				   canvas.redraw();
				}
		   }
		   else if( curState == STATE_RESIZING_COMPONENT )
           {
               ECDataUI selComp = compManager.getSingleComponentSelected();
               if(selComp != null)
               {
                   // sx and sy are the offset from the grabbed handle to the mouse.
                   FPoint pointPos = rGlassPanel.getPositionOfPoint(resizeCompInt);
                   int performResize = 0; // No Aspect Ratio

				   // Ctrl, Meta or a corner handle ask for an aspect-ratio resize.
				   if(evt.isControlDown() || evt.isMetaDown() || rGlassPanel.isCorner(resizeCompInt) )
				   { performResize = 1; }

                   if(pointPos != null)
                   {
                       GridCalculator calc = compManager.getGridCalculator();
                       float sx = x - pointPos.x;
					   float sy = y - pointPos.y;
					   float calcPreX = 0;
					   float calcPreY = 0;
					   float invx = sx;
					   float invy = sy;

					   boolean compMovingOnGrid = compManager.isMovingOnGrid(compManager.getSelection());

					   if(compMovingOnGrid || snapToGrid)
					   {
						   // Both the top-left corner and the moving edge are snapped, so the
						   // resized box stays on the grid.
						   calcPreX = calc.transformX(selComp.getTopLeftPositionX());
						   calcPreY = calc.transformY(selComp.getTopLeftPositionY());

						   // For a handle that moves the position edge, the offset itself is
						   // snapped. Otherwise the far edge (offset plus current width) is
						   // snapped and the width taken off again, so the edge that moves lands
						   // on the grid. The height is handled the same way below.
						   if(rGlassPanel.isResizeAtPointAffectPositionX(resizeCompInt))
                               { invx = calc.transformX(sx); }
                           else{ invx = calc.transformX(sx + rGlassPanel.getBoundingBox().getWidth()) - rGlassPanel.getBoundingBox().getWidth(); }

						   if(rGlassPanel.isResizeAtPointAffectPositionY(resizeCompInt))
                               { invy = calc.transformY(sy); }
						   else{ invy = calc.transformY(sy + rGlassPanel.getBoundingBox().getHeight()) - rGlassPanel.getBoundingBox().getHeight(); }

						   // Adds the distance that snapping moves the top-left corner, so the box
						   // stays aligned with the snapped corner.
						   invx = invx + (calcPreX - selComp.getTopLeftPositionX());
						   invy = invy + (calcPreY - selComp.getTopLeftPositionY());
                       }

                       // In aspect and square modes, calcPreX and calcPreY are reused to hold the
                       // mouse movement since the previous event.
                       if(performResize == 1 || evt.isShiftDown() )
                       {
                            calcPreX = canvas.convertToScaledCordsX(evt.getX()) - oldCanvasPos.x;
                            calcPreY = canvas.convertToScaledCordsY(evt.getY()) - oldCanvasPos.y;
                       }

					   // Nothing changes while the offset is zero on both axes.
					   if(invx != 0 || invy != 0)
                       {
						   // Aspect mode is used only off the grid and without Shift. The ratio is
						   // the component's width divided by its height.
						   if(performResize == 1 && ! compMovingOnGrid && ! evt.isShiftDown() ){ rGlassPanel.performResizeAspectRatio(invx,invy,resizeCompInt,calcPreX,calcPreY, (selComp.getSize().width/selComp.getSize().height),canvas.getZoomLevel()); }
						   else if(evt.isShiftDown())
                           {
							    // Shift first turns the box into a square with the longer side,
							    // keeping its center, and then resizes with a ratio of 1.
							    float currentBoundingBoxWidth = rGlassPanel.getBoundingBox().width;
								float currentBoundingBoxHeight = rGlassPanel.getBoundingBox().height;
								float positionX = rGlassPanel.getRectPosition().x - (currentBoundingBoxWidth / 2.0f);
								float positionY = rGlassPanel.getRectPosition().y - (currentBoundingBoxHeight / 2.0f);
								float dist = Math.max(currentBoundingBoxWidth,currentBoundingBoxHeight );
								rGlassPanel.setBBox(positionX + (rGlassPanel.getBoundingBox().width /2.0f), positionY + (rGlassPanel.getBoundingBox().height /2.0f), dist,dist);

								rGlassPanel.performResizeAspectRatio(invx,invy,resizeCompInt,calcPreX,calcPreY, 1.0f,canvas.getZoomLevel(), false);
						   }
                           else
						   {
                               // Free mode resizes, then passes the mouse point and the same
                               // handle to performRotate.
                               rGlassPanel.performResize(invx,invy,resizeCompInt,canvas.getZoomLevel());
                               rGlassPanel.performRotate( canvas.convertToScaledCordsX(evt.getX()),canvas.convertToScaledCordsY(evt.getY()),resizeCompInt,canvas.getZoomLevel() );
						   }

                           if(rGlassPanel.isResizeEnable())
                           {
                               // The component gets the box's top-left corner, computed as center
                               // minus half size, and the box's size.
                               compManager.resizeComponent(selComp,(rGlassPanel.getRectPosition().x - (rGlassPanel.getBoundingBox().getWidth() / 2.0f)),
											   (rGlassPanel.getRectPosition().y - (rGlassPanel.getBoundingBox().getHeight() / 2.0f)),
											   rGlassPanel.getBoundingBox().getWidth(),
											   rGlassPanel.getBoundingBox().getHeight());
                           }

                           if(rGlassPanel.isRotateEnable())
                           {
                               selComp.setRotation( rGlassPanel.getRotation() );
                           }
                           updateSelectionRectangle( compManager.getSelection() );
                           canvas.redraw();
                       }
                   }
               }
           }
           else if(curState == STATE_COMPONENTS_SELECTED && compManager.getSelection().size() > 0)
           {
               // Moves the selection by the delta since the previous event, and the handles of a
               // single selection follow it.
               ECDataUI singleSel = compManager.getSingleComponentSelected();

               compManager.moveSelectedComponents(x - (float)oldCanvasPos.getX(),y - (float)oldCanvasPos.getY(), snapToGrid );

               updateGlassPane( singleSel );
               updateSelectionRectangle( compManager.getSelection() );
               setModified(true);
               canvas.redraw();
           }
	   }
	   oldCanvasPos.setLocation(x,y);
    }

    /**
     * Records the hovered point for pasting, then updates the polygon or drop preview. In other
     * states it sets the cursor from the resize handle under the mouse, and falls back to
     * updateMouseCursor when nothing set the cursor.
     */
    public void mouseMoved(MouseEvent evt)
    {
		boolean cursorHandled = false;
		float mx = canvas.convertToScaledCordsX(evt.getX());
		float my = canvas.convertToScaledCordsY(evt.getY());

		moveCanvasPos.setLocation(mx,my);

		if(curState == STATE_DRAW_POLYGON)
        {
            if(dnGlassComponent instanceof  ECCompPolygon)
			{
                float calcMX = mx;
                float calcMY = my;

                if(dnGlassComponent.movingOnGrid() || snapToGrid)
                {
                    GridCalculator calc = compManager.getGridCalculator();
                    calcMX = calc.transformX(mx);
                    calcMY = calc.transformY(my);
                }

                ECCompPolygon p = (ECCompPolygon)dnGlassComponent;
                // setLastPoint moves the polygon's last point to the snapped mouse position on
                // every move.
                p.setLastPoint(calcMX,calcMY);
                p.revalidate();
                canvas.redraw();
            }
        }
		else if(curState == STATE_DROP_COMPONENT)
		{
		    // Component to drop follows the mouse
			if(dnGlassComponent != null)
            {
                float calcMX = mx;
                float calcMY = my;

                if(dnGlassComponent.movingOnGrid() || snapToGrid)
                {
                    GridCalculator calc = compManager.getGridCalculator();
                    calcMX = calc.transformX(mx);
                    calcMY = calc.transformY(my);
                }

				// The drop preview is placed at the mouse point, snapped when needed.
				dnGlassComponent.setPosition(calcMX,calcMY );

				redrawCanvas();
			}
		}
		else
        {
            if(rGlassPanel.isDrawable())
            {
                // The hit code of the handle under the mouse picks the cursor from the panel.
                int glassPos = rGlassPanel.checkForCollition( canvas.convertToScaledCordsX(evt.getX()), canvas.convertToScaledCordsY(evt.getY()) );
                setMouseCursor(rGlassPanel.getCursor(glassPos) );
                cursorHandled = true;
            }
        }

		if(! cursorHandled){ updateMouseCursor(); }
    }

    /**
     * A right click opens the popup for the current selection, at the point converted into the
     * Director's coordinates. A left double click on a single selected component of type 101 opens
     * the dialog editor.
     */
    public void mouseClicked(MouseEvent evt)
    {
		canvas.convertToScaledCordsX(evt.getX());
		canvas.convertToScaledCordsY(evt.getY());

        if(SwingUtilities.isRightMouseButton(evt))
        {
            Point point = SwingUtilities.convertPoint( canvas.getDrawArea(),evt.getX(),evt.getY(),Director.getInstance() );
            popup.showPopup(Director.getInstance(),point.x,point.y, compManager.getSelection().toArray(new ECDataUI[0]),this);
        }
        else if(SwingUtilities.isLeftMouseButton(evt))
        {
            if(evt.getClickCount() == 2)
			{
				List<ECDataUI> selection = compManager.getSelection();
                if(selection.size() == 1 && selection.get(0).getType() == ECDataTypes.TEXT_BOX)
                {
                	editTextBox();
                }
			}
		}
    }

    /**
     * Sends command 196608 first, records the press point as both start and previous point, then
     * acts according to curState. After the branches, a marquee state shows a 1 x 1 selection
     * rectangle at the press point, and the handles and dashed rectangle are refreshed for the new
     * selection.
     */
    public void mousePressed(MouseEvent evt)
    {
		Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_REQUEST_FOCUS),null,EditorModule.this );

        componentsAreDragged = false;
        float x = canvas.convertToScaledCordsX(evt.getX());
        float y = canvas.convertToScaledCordsY(evt.getY());
		initialCanvasPos.setLocation(x,y);
		oldCanvasPos.setLocation(x,y);

		if(evt.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(evt))
		{
			// Double click editing is handled in mouseClicked
		}
		else if(curState == STATE_DRAW_TEXT_BOX)
		{
			// The lock is applied in draw-area pixels taken straight from the event, the same
			// units checkLock receives on release.
			motionSoftLock.applyLock(evt.getX(),evt.getY());
            textBoxGlass.setDrawable(true);
            DrawUtils.convertToPositiveCoords(
                     compManager.getGridCalculator().transformX(canvas.convertToScaledCordsX(evt.getX())),
                    compManager.getGridCalculator().transformY(canvas.convertToScaledCordsY(evt.getY())),
                    compManager.getGridCalculator().transformX(initialCanvasPos.x),
                    compManager.getGridCalculator().transformY(initialCanvasPos.y),selectionRect);
            textBoxGlass.setPosition(selectionRect.getPosition().x,selectionRect.getPosition().y);
            textBoxGlass.setSize(selectionRect.getBoundingBox().width,selectionRect.getBoundingBox().height);
            canvas.redraw();
		}
		else if(curState == STATE_DROP_COMPONENT)
		{
			if( SwingUtilities.isLeftMouseButton(evt))
			{
				ECDataUI pasteComp = null;

				if( dnGlassComponent != null)
				{
					// A copy is pasted, so the preview stays on the canvas and each further left
					// press drops another instance. A right press ends the mode.
					pasteComp = dnGlassComponent.getCopy();
					CommandHelper.sendCommandPasteComponentsUI(
							new ECDataUI[]{pasteComp} ,
							null,
							diagram,
							null,
							null,
							null,
							this);
				}
			}
			else if (SwingUtilities.isRightMouseButton(evt)){ stopDropAction(); }
		}
        else if(curState == STATE_DRAW_SHAPE
                || curState == STATE_DRAW_LINE
                || curState == STATE_DRAW_ARC
				|| curState == STATE_DRAW_ELLIPTICAL_ARC) // Create Component
		{
			if(dnGlassComponent != null)
			{
			   motionSoftLock.applyLock(evt.getX(),evt.getY());
			   setMouseCursor(ECResources.getInstance().CURSOR_CROSS);

			   if(dnGlassComponent.movingOnGrid() || snapToGrid)
               {
                	DrawUtils.convertToPositiveCoords(
						compManager.getGridCalculator().transformX(canvas.convertToScaledCordsX(evt.getX())),
						compManager.getGridCalculator().transformY(canvas.convertToScaledCordsY(evt.getY())),
						compManager.getGridCalculator().transformX(initialCanvasPos.x),
						compManager.getGridCalculator().transformY(initialCanvasPos.y),selectionRect);
			   }
               else{DrawUtils.convertToPositiveCoords(canvas.convertToScaledCordsX(evt.getX()), canvas.convertToScaledCordsY(evt.getY()),initialCanvasPos.x,initialCanvasPos.y,selectionRect);  }

			   // At the press the preview takes the press point's rectangle, which has zero size.
			   // The drag then grows it.
			   dnGlassComponent.setPosition(selectionRect.getPosition().x,selectionRect.getPosition().y);
			   dnGlassComponent.setSize(selectionRect.getBoundingBox().width,selectionRect.getBoundingBox().height);
               canvas.redraw();
			}
		}
        else if(curState == STATE_DRAW_POLYGON) // Create Polygon Component
		{
			if(dnGlassComponent instanceof ECCompPolygon)
			{
				motionSoftLock.applyLock(evt.getX(),evt.getY());

				ECCompPolygon p = (ECCompPolygon)dnGlassComponent;

				// Only left presses add a vertex. A release with another button finishes the
				// polygon.
				if(SwingUtilities.isLeftMouseButton(evt))
				{
					if( dnGlassComponent.movingOnGrid() || snapToGrid)
                    {
						p.addPoint(compManager.getGridCalculator().transformX(x),
								   compManager.getGridCalculator().transformY(y));
					}
					else{ p.addPoint(x,y); }
                }
			}
		}
		else if( curState == STATE_NO_COMPONENTS_SELECTED) // Initial Selection
        {
            // Runs a 1 x 1 hit test at the press point. A hit selects that component, and a miss
            // starts a marquee.
            if( ! compManager.performSelection(x,y, 1.0f,1.0f,true,false,componentLayer,true,null)) // Single Selection
                setState(STATE_MARQUEE_SELECTION);
            else
                setState(STATE_COMPONENTS_SELECTED);
        }
		else if( curState == STATE_COMPONENTS_SELECTED) // States where Components are Selected
        {
            // Handle hits take priority in this order: resize box, line control points, arc
            // control points. Each one stores its hit code in resizeCompInt.
            int pointInt =  rGlassPanel.checkForCollition(x,y);
			int lineInt = lineGlassPanel.checkForCollision(x,y,canvas.getZoomLevel());
			int arcInt = arcGlassPanel.checkForCollision(x,y);

			if(  pointInt != 0  ) // check for resize of component
			{
                setState(STATE_RESIZING_COMPONENT);
                resizeCompInt = pointInt;
            }
			else if(lineInt != 0)
			{
				setState(STATE_RESIZE_LINE);
				resizeCompInt = lineInt;
			}
			else if(arcInt != 0)
			{
				resizeCompInt = arcInt;
				setState(STATE_RESIZE_ARC);
			}
            else if(evt.isControlDown() || evt.isMetaDown() )
            {
                // With Ctrl or Meta held, the press goes to compManager.swicthSelection and the
                // state does not change.
                if (compManager.swicthSelection(x, y, componentLayer, null))  {}
            }
			else  // Straight Single Select
            {
				activeCollider = collisionOverlayManager.checkForCollision(x,y);

				if(activeCollider == null) // Don't perform single select if an overlay collider was hit
                {
					// A press on a component that is already selected keeps the whole selection,
					// so the group can be dragged. Only a press elsewhere reselects or starts a
					// marquee.
					if(! compManager.checkIfAlreadySelected(x,y,1.0f,1.0f,componentLayer,null) )
                    {
                         if(! compManager.performSelection(x,y,1.0f,1.0f,true,false,componentLayer,true,null) ) // Single Selection
                            setState(STATE_MARQUEE_SELECTION);
                    }
				}
            }
        }

		if(! SwingUtilities.isRightMouseButton(evt)) // Don't change state if popup menu is opened
        {
            if(curState == STATE_MARQUEE_SELECTION) // State if a selection box is to be drawn
            {
                selectionRect.setDrawable(true);
                selectionRect.setPosition(x,y);
                selectionRect.setBoundingBox(1.0f,1.0f);
                setMouseCursor(ECResources.getInstance().CURSOR_CROSS);
            }
        }

        updateGlassPane( compManager.getSingleComponentSelected() );
        updateSelectionRectangle( compManager.getSelection() );
        redrawCanvas();

	}

    /**
     * A left release completes the action of curState. Any other button finishes a polygon or
     * leaves shape, line or arc drawing, and always hides the marquee, the text box preview and
     * the glass component.
     */
    public void mouseReleased(MouseEvent evt)
    {
        canvas.convertToScaledCordsX(evt.getX());
		canvas.convertToScaledCordsY(evt.getY());

        if(SwingUtilities.isLeftMouseButton(evt))
        {
            if(curState == STATE_MARQUEE_SELECTION)
            {
                // Selects with the marquee rectangle as dragged, then sets the state according to
                // whether anything was selected.
                compManager.performSelection(selectionRect.getPosition().x,selectionRect.getPosition().y, selectionRect.getBoundingBox().width, selectionRect.getBoundingBox().height,false,false, true, null); // Multiple Selection
                selectionRect.setDrawable(false);
				if( compManager.getSelection().size() > 0 ){ setState(STATE_COMPONENTS_SELECTED); }
                else{	setState(STATE_NO_COMPONENTS_SELECTED); }
				setMouseCursor(Cursor.getDefaultCursor());
                updateSelectionRectangle( compManager.getSelection() );
				updateGlassPane( compManager.getSingleComponentSelected() );
            }
            else if(curState == STATE_DRAW_SHAPE
					|| curState == STATE_DRAW_LINE
					|| curState == STATE_DRAW_ARC
					|| curState == STATE_DRAW_ELLIPTICAL_ARC )
			{
				if(dnGlassComponent instanceof ECShapeUI)
				{
					ECShapeUI shape = (ECShapeUI)dnGlassComponent;
					// finishDraw runs on the preview itself before copying, so the pasted copy
					// holds the finished shape.
					shape.finishDraw();

					ECShapeUI pasteComp = (ECShapeUI)dnGlassComponent.getCopy();

					// Nothing is pasted when checkLock returns true for the release position.
					if(! motionSoftLock.checkLock(evt.getX(),evt.getY()) )
					{
						CommandHelper.sendCommandPasteComponentsUI(
								new ECDataUI[]{pasteComp} ,
								null,
								diagram,
								null,
								null,
								null,
								this);
					}


					// A fresh preview of the same kind replaces the used one, so another shape can
					// be drawn right away. If the helper returns null, the toolbars are reset.
					setGlassComponent( helper.buildNewInstance(dnGlassComponent) );
					if(dnGlassComponent == null){ updateToolbars(null); }
				}
			}
            else if( curState == STATE_DRAW_TEXT_BOX)
            {
                textBoxGlass.setDrawable(false);
                setState(STATE_NO_COMPONENTS_SELECTED);

                float sizeX = textBoxGlass.getSize().width;
                float sizeY = textBoxGlass.getSize().height;
                Dimension minSize = textBoxGlass.getMinSize();

				// The box is at least 75 units wider than its minimum width and at least its
				// minimum height. For example, minimum 40 x 20 and a drag of 60 x 10 give 115 x
				// 20.
				if( (minSize.width + 75) > sizeX){ sizeX = minSize.width + 75; }
				if( minSize.height > sizeY ){ sizeY = minSize.height; }

                textBoxGlass.setSize(sizeX,sizeY);
                textBoxGlass.setBorderColor(new Color(255,255,255,0));

                ECCompEditorTextBox textBoxData = new ECCompEditorTextBox();
                textBoxData.updateData(textBoxGlass);

                // The paste position is the preview's top-left snapped to the grid. The deferred
                // lookup below searches for the new box at this point.
                FPoint pos = new FPoint(compManager.getGridCalculator().transformX(textBoxGlass.getPosition().x),
                                        compManager.getGridCalculator().transformY(textBoxGlass.getPosition().y));

				CommandHelper.sendCommandPasteComponentsUI(
						new ECDataUI[]{textBoxData} ,
						null,
						diagram,
						null,
						null,
						pos,
						this);

                // The doubly nested invokeLater runs the lookup only after the events already
                // queued, and those they queue in turn, have been handled. The new box is then
                // found by its position rather than by a reference.
                SwingUtilities.invokeLater(() -> SwingUtilities.invokeLater(() ->
				{
					ECCompTextBox tcomp = null;
				    for(ECDataUI ui: compManager.getComponents())
                    {
                       if(ui instanceof  ECCompTextBox)
                       {
                           float dx = Math.abs(ui.getPosition().x - pos.getX());
                           float dy = Math.abs(ui.getPosition().y - pos.getY());

                           // A match needs a distance of less than 1 unit on both axes, and the
                           // first text box that matches wins.
                           if( dx < 1.0f && dy < 1.0f )
                           {
                               tcomp = (ECCompTextBox)ui;
                               break;
                           }
                       }
                    }

                    if(tcomp != null)
                    {
	                    compManager.selectComponent(tcomp);
                        setState(STATE_COMPONENTS_SELECTED);

                        isNewTextBoxBeingCreated = true;
                        newTextBoxRef = tcomp;

                        // Opens the in-place editor on the new box at once. Its first edit result
                        // then reaches parseCmd while isNewTextBoxBeingCreated is true.
                        TextBoxEditing.show(tcomp, canvas, this);
                    }
                }));

				updateToolbars(null);
            }
			else if(curState == STATE_RESIZING_COMPONENT
					|| curState == STATE_RESIZE_ARC
                    || curState == STATE_RESIZE_LINE) // Finish Resize Action
			{
                // Records the whole resize as one undo step, starting from the selection copy
                // buffered before it.
                setModified(true);
				addSelectionUpdateActionToURManager();

                if(compManager.getSelection().size() > 0){ setState(STATE_COMPONENTS_SELECTED); }
                else{ setState(STATE_NO_COMPONENTS_SELECTED); }
                updateSelectionRectangle(compManager.getSelection());
            }
			else if(compManager.getSelection().size() > 0)
            {
				// The components already moved during the drag, so moveSelection(0, 0) only
				// records the undo step.
				if( componentsAreDragged == true )
                    { moveSelection(0,0); }
			}
        }
		else
        {
            if(curState == STATE_DRAW_POLYGON)
			{
				if(dnGlassComponent instanceof ECCompPolygon)
				{
					ECCompPolygon p = (ECCompPolygon)dnGlassComponent;
					// Removes the last point, the one mouseMoved kept moving with setLastPoint,
					// before closing the polygon and pasting a copy.
					p.removeLastPoint();

					p.setClosePolygon(true);
					p.finishDraw();
					p.revalidate();

					ECDataUI pasteComp = dnGlassComponent.getCopy();

					CommandHelper.sendCommandPasteComponentsUI(
							new ECDataUI[]{pasteComp} ,
							null,
							diagram,
							null,
							null,
							null,
							this);

					updateToolbars(null);
					setGlassComponent(null);

					if(compManager.getSelection().size() > 0){ setState(STATE_COMPONENTS_SELECTED); }
                    else{ setState(STATE_NO_COMPONENTS_SELECTED); }

					setMouseCursor(Cursor.getDefaultCursor());
				}
			}
			else if(curState == STATE_DRAW_SHAPE
					|| curState == STATE_DRAW_LINE
					|| curState == STATE_DRAW_ARC
					|| curState == STATE_DRAW_ELLIPTICAL_ARC)
			{
				updateToolbars(null);
                if(compManager.getSelection().size() > 0){ setState(STATE_COMPONENTS_SELECTED); }
                else{ setState(STATE_NO_COMPONENTS_SELECTED); }
				setMouseCursor(Cursor.getDefaultCursor());
			}

			selectionRect.setDrawable(false);
			textBoxGlass.setDrawable(false);
			setGlassComponent(null);
        }

        redrawCanvas();
    }

    public void mouseEntered(MouseEvent evt){  }
    public void mouseExited(MouseEvent evt){ }
    /**
     * Unregisters from the diagram after the base class has dispatched the panel.
     */
    public void dispatchPanel(){
        super.dispatchPanel();
        if(diagram != null){ diagram.removeDataListListener(this); }
    }

    /**
     * Splits cmd into command and subcommand with ECCommands. Only command 11 is acted on,
     * branching by subcommand, and null is returned for every command.
     */
    public Bundle parseCmd(int cmd, Bundle payload)
    {
        int command = ECCommands.getCommand(cmd);
        int subcommand = ECCommands.getSubCommand(cmd);

        if(command == ECCommands.CMD_AM)
        {
            if(subcommand == ECCommands.AM_DRAW_TEXT_BOX)
            {
                if(payload != null)
                {
                    // A "text_draw" value of true enters text box drawing and applies fixed
                    // defaults to the preview: black border and text, a transparent background,
                    // size 9 and zero alignments. False leaves the mode and hides the preview.
                    if(payload.getBoolean("text_draw"))
                    {
                        setState(STATE_DRAW_TEXT_BOX);
                        textBoxGlass.setDataFromBundle( payload );
                        textBoxGlass.setBorderColor(Color.BLACK);
                        textBoxGlass.setBackColor(new Color(255,255,255,0));
                        textBoxGlass.setTextColor(Color.BLACK);
                        textBoxGlass.getTextSettings().size = 9.0f;
                        textBoxGlass.getTextSettings().verticalAlign = 0.0f;
                        textBoxGlass.getTextSettings().horizontalAlign = 0.0f;
                        textBoxGlass.revalidate();
                        clearSelectedComponents();
                    }
                    else
					{
						setState(STATE_NO_COMPONENTS_SELECTED);
						textBoxGlass.setDrawable(false);
					}
                }
            }
			else if(subcommand == ECCommands.AM_DRAW_SHAPE)
            {
                // noSel stays true when the payload has no usable "string" type, and the state is
                // then reset.
                boolean noSel = true;

                if(payload != null)
                {
                    String type = payload.getString("string");

                    if( type != null && ! type.isEmpty() )
                    {
                        noSel = false;

                        // The type string picks both the preview and the state. Every type other
                        // than arc, line, polygon and elliptical arc uses shape drawing.
                        ECDataUI comp = helper.buildShapeGlassComponent(type);
                        if(comp != null){ comp.revalidate();}

                        setGlassComponent(comp);

						if(type == "arc"){
							setState(STATE_DRAW_ARC);
							}
                        else if(type == "line"){
							setState(STATE_DRAW_LINE);
							}
                        else if (type == "polygon")
						{
							setState(STATE_DRAW_POLYGON);
						}
						else if( type == "arc_elliptical" )
						{
							setState(STATE_DRAW_ELLIPTICAL_ARC);
						}
                        else
						{
							setState(STATE_DRAW_SHAPE);
						}
						clearSelectedComponents();
                    }
                }

                if(noSel){ setState(STATE_NO_COMPONENTS_SELECTED); }
            }
			else if(subcommand == ECCommands.AM_DROP_COMPONENT){

                if(payload != null)
                {
                    Object o = payload.get("ec_comp");

                    if(o instanceof ECDataUI)
                    {
                        ECDataUI comp = (ECDataUI)o;
                        // Only components whose type the diagram's builder accepts can be dropped.
                        // Others are ignored, and the state is left as it was.
                        if( diagram.getUIManager().getBuilder().acceptsType(comp.getType()) )
                        {
                            setGlassComponent(comp);
                            setState(STATE_DROP_COMPONENT);
                            clearSelectedComponents();
                        }
                    }
                }
            }
			else if(subcommand == ECCommands.AM_EDIT_TEXT_IN_PLACE)
            {
				editTextInPlace();
            }
			else if(subcommand == ECCommands.AM_UPDATE_STYLE)
            {
                if(payload != null)
                {
					// Handles the first edit of a box that was just drawn. Unless the dialog
					// editor is requested, a null or blank text deletes the box and ends the
					// command early.
					if(isNewTextBoxBeingCreated)
					{
						if(newTextBoxRef != null)
						{
							if( ! payload.getBoolean("flag_open_text_editor"))
							{
								String text = payload.getString("text");
								boolean removeTextBox = ((text == null) || (text != null && text.trim().isEmpty())) ? true : false;

								if(removeTextBox)
								{
									List<ECDataUI> deleteList = new ArrayList<>();
									deleteList.add(newTextBoxRef);

									compManager.removeFromSelectionSingle(newTextBoxRef);
									diagram.deleteData(newTextBoxRef,false);
								}
								isNewTextBoxBeingCreated = false;
								newTextBoxRef = null;

								if(removeTextBox)
								{
                                    canvas.redraw();
                                    return null;
								}
							}
						}
					}

					// Otherwise the payload is applied to the targets chosen by TextBoxEditing. A
					// copy taken beforehand lets one undo step cover all targets, and that step is
					// only recorded when at least one setDataFromBundle reports a change.
					List<ECDataUI> targets = TextBoxEditing.targets(payload, compManager.getSelection());
					if(targets != null && ! targets.isEmpty())
					{
						List<ECDataUI> oldSC = ECDataUIUtils.copyUIList(targets);
						boolean updated = false;

						for(ECDataUI ui : targets)	{
							boolean current = ui.setDataFromBundle(payload);
							if(current)
							{
								updated = true;
								ui.revalidate();
							}
						}

						if(updated)
						{
	                    	diagram.getUndoRedoManager().addAction( new UpdateUIAction(oldSC,ECDataUIUtils.copyUIList(targets),diagram));
							compManager.updateSelectionCopy();
							setModified(true);
	                	}
					}

					updateSelectionRectangle(compManager.getSelection());
					updateGlassPane(compManager.getSingleComponentSelected());
					redrawCanvas();

					// "flag_open_text_editor" switches to the dialog, for the text box given under
					// "ec_comp" if there is one, and otherwise for the single selected box.
					if(payload.getBoolean("flag_open_text_editor"))
					{
						isNewTextBoxBeingCreated = false;
						newTextBoxRef = null;

						if(payload.get("ec_comp") instanceof ECCompTextBox)
						{
							ECCompTextBox source = (ECCompTextBox)payload.get("ec_comp");
							editTextBox(source);
						}
						else{ editTextBox(); }
					}
                }
            }
			else if(subcommand == ECCommands.AM_FLIP_SELECTION)
			{
				// Flips the selection with false here and with true in the next branch. The
				// handles are refreshed afterwards.
				compManager.flipSelection(false);
				updateGlassPane( compManager.getSingleComponentSelected() );
				redrawCanvas();
			}
			else if(subcommand == ECCommands.AM_FLIP_VERTICAL_SELECTION)
            {
                compManager.flipSelection(true);
                updateGlassPane( compManager.getSingleComponentSelected() );
                redrawCanvas();
            }
            else if(subcommand == ECCommands.AM_SNAP_TO_GRID)
			{
			   // The snap flag is read from the payload's "boolean" entry and kept until the next
			   // such command.
			   if(payload != null){ snapToGrid = payload.getBoolean("boolean"); }
			}
            else if(subcommand == ECCommands.AM_ZOOM_IN)
            {
                canvas.performZoomIn();
            }
            else if(subcommand == ECCommands.AM_ZOOM_OUT)
            {
                canvas.performZoomOut();
            }
			else if(subcommand == ECCommands.AM_ZOOM_EXTENT)
			{
			    performZoomExtent();
			}
            else if(subcommand == ECCommands.AM_ZOOM_MAX )
            {
                performZoomMax();
            }
			else if(subcommand == ECCommands.AM_IMPORT_RESOURCE)
            {
            	// Hands a file extracted from the payload to the helper, together with the
            	// diagram, the project and the template data.
            	File source = ECBundler.extractFile(payload);
				helper.importResource(source,diagram,project,templateType,templateUUID);
            }
			return null;
        }
        return null;
    }

    /**
     * Mirrors diagram list changes into the component layer. ADD_LIST also selects every added
     * item, so components added as a list come out selected. CLEAR and NEW rebuild the layer
     * without touching the selection. REMOVE and REMOVE_LIST clear the whole selection.
     * DATA_CHANGE revalidates the position and refreshes the handles.
     */
    public void onDataChanged(ObservableListAction action, Object data, String tag)
    {
        if(action == ObservableListAction.ADD)
        {
            if(data instanceof ECDataUI)
            {
                ECDataUI newComp = (ECDataUI)data;
                addNewComponentFromData(newComp);

				if(diagram != null)
				{
					Object[] objs = new Object[1];
					objs[0] = newComp;
					// Passes the new item to the diagram's reorder, as an array with one element.
					diagram.reorderGraphicsList(objs,false);
				}

				canvas.redraw();
            }
        }
        else if(action == ObservableListAction.ADD_LIST)
        {
            if(GeneralUtils.checkIfValidArrayList(data, ECDataUI.class))
            {
			   List<ECDataUI> dataList = (ArrayList<ECDataUI>)data;
               for(ECDataUI compData: dataList) {
                   addNewComponentFromData(compData);
                   compManager.addToSelection(compData);
               }
				if(diagram != null)
				{
					diagram.reorderGraphicsList(dataList.toArray(),false);
				}
               updateSelectionRectangle( compManager.getSelection() );
               canvas.redraw();
            }
        }
        else if(action == ObservableListAction.CLEAR)
        {
            componentLayer.removeAll();
            canvas.redraw();
        }
        else if(action == ObservableListAction.DATA_CHANGE)
        {
            if(data instanceof ECDataUI)
            {
                ECDataUI comp = (ECDataUI)data;
                comp.revalidatePosition();
            }
            updateSelectionRectangle( compManager.getSelection() );
            updateGlassPane( compManager.getSingleComponentSelected() );
            canvas.redraw();
        }
        else if(action == ObservableListAction.NEW)
        {
            componentLayer.removeAll();
            if(GeneralUtils.checkIfValidArrayList(data,ECDataUI.class))
            {
                @SuppressWarnings("unchecked") List<ECDataUI> dataList = (ArrayList<ECDataUI>)data;

                for(ECDataUI compData: dataList)
                    addNewComponentFromData(compData);
                canvas.redraw();
            }
        }
        else if(action == ObservableListAction.REMOVE)
        {
            if(data instanceof ECDataUI)
            {
                removeCompWithData( (ECDataUI) data );
				compManager.clearSelection();
                updateSelectionRectangle( compManager.getSelection() );
                canvas.redraw();
            }
        }
        else if(action == ObservableListAction.REMOVE_LIST)
        {
            if(GeneralUtils.checkIfValidArrayList(data,ECDataUI.class))
            {
                @SuppressWarnings("unchecked")
				List<ECDataUI> dataList = (List<ECDataUI>)data;
                for(ECDataUI compData: dataList)
                    removeCompWithData( compData );

				compManager.clearSelection();
                updateSelectionRectangle( compManager.getSelection() );
                canvas.redraw();
            }
        }
		else if(action == ObservableListAction.ORDER_CHANGE)
		{
		 	refreshGraphicsOrder();
		 	canvas.redraw();
		}
    }

    /**
     * Map changes are not used by this editor.
     */
    public void onDataChangedMap(ObservableListAction action,Object key, Object item, String mapName) {  }

 	/**
 	 * Saves the diagram. Width and height cover everything from (0, 0) to the far edge of all
 	 * components except type 507, rounded up. The UI manager's data is added, then the attach
 	 * point positions with their sub index and name labels, and a "Properties" list with the name,
 	 * position and text settings of each property component.
 	 */
 	@Override
 	public ECPassiveXdo toXDO() {

 		 ECPassiveXdo xdo = new ECPassiveXdo();
 		 List<ECDataUI> uiList = diagram.getUIManager().getDataUIList();

 		List<ECDataUI> calcList = new ArrayList<>();

 		for(ECDataUI ui: uiList)
		{
			if(ui.getType() != ECDataTypes.PROPERTY){ calcList.add(ui); }
		}

 		 Rectangle rect = BasicDataUtils.getMinimumRectangle(calcList);

 		 // Measures from the origin to the far edge. For example, a box at (10, 20) of 100 x 50
 		 // becomes 110 x 70 before rounding.
 		 rect.setBounds(0,0,rect.width + rect.x, rect.height + rect.y);

 		 xdo.setWidth( (float)GeoUtils.roundUp(rect.width,1.0) );
 		 xdo.setHeight( (float)GeoUtils.roundUp(rect.height,1.0) );

         xdo.add(diagram.getUIManager().toXDO());

         List<FPoint> apList = new ArrayList<>();
		 List<IntStringPair> labelList = new ArrayList<>();

		 ListXDO props = new ListXDO();
		 props.setName("Properties");

		 for(ECDataUI ui: uiList)
		 {
			if(ui instanceof  ECCompGraphicalContactorAttachPoint )
			{
				apList.add( ui.getPosition().getCopy());
				labelList.add(new IntStringPair(ui.getSubIndex(), ui.getName()));
			}
			else if(ui instanceof ECCompProperty)
			{
				ECCompProperty propData = (ECCompProperty)ui;

				PropertyGraphicalEntryXdo pXDO = new PropertyGraphicalEntryXdo();

				pXDO.setKey( ui.getName());
				pXDO.setX( ui.position.x);
				pXDO.setY( ui.position.y );
				pXDO.add( propData.getTextSettings().toXDO());

				props.add(pXDO);
			}
		}
		xdo.setAttachPoints(apList);
		xdo.setLabels( labelList );
		xdo.add(props);

 		 return xdo;
	}

	/**
	 * Only ECPassiveXdo is read. The diagram is rebuilt from the "ECCompList" child when that
	 * child is an ECCompListXdo, then every component is revalidated and the file is marked
	 * unmodified, since it now matches what was loaded.
	 */
	public void fromXDO(BaseXDO xdo)
	{
		if(xdo instanceof  ECPassiveXdo)
        {
           BaseXDO xdoList = xdo.matchChildToString("ECCompList");

           if(xdoList instanceof ECCompListXdo)
           {
               diagram.initializeFromCompListXDO((ECCompListXdo)xdoList);
           }

			for( ECDataUI ui : compManager.getComponents() )
			{
				ui.revalidate();
			}

			setModified(false);
            redrawCanvas();
       }
  	}
}

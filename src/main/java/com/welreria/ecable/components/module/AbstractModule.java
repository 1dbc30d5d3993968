/*
 * Hosts a zoomable diagram canvas that draws a list of UI components and keeps it in step with the
 * data model, mouse input, drag and drop, and application commands. Construction builds the canvas
 * and its stacked layers through overridable build hooks, then registers listeners. Changes to the
 * UI list arrive through onDataChanged and update the component layer, selection renderer and
 * overlays. Mouse events record canvas positions in shared fields before or after passing the
 * event to the state manager. Commands arrive through parseCmd, which splits them into a source
 * and sub-command and routes them to the two handler methods.
 */
package com.welreria.ecable.components.module;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.managers.ECCompManager;
import com.welreria.ecable.components.module.components.AbstractBackgroundRenderer;
import com.welreria.ecable.components.module.components.AbstractBorder;
import com.welreria.ecable.components.module.components.AbstractDiagramTemplate;
import com.welreria.ecable.components.module.components.AbstractRightClickPop;
import com.welreria.ecable.components.module.components.DefaultTemplate;
import com.welreria.ecable.components.module.components.TitleBlock;
import com.welreria.ecable.components.module.execution.MouseStateManager;
import com.welreria.ecable.components.module.overlay.CompOverlayManager;
import com.welreria.ecable.components.module.overlay.ECComponentOverlay;
import com.welreria.ecable.components.module.renderer.ECAbstractSelectionRenderer;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataTitleBlock;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.relations.SimpleUIRelation;
import com.welreria.ecable.draw.DNNonCommercial;
import com.welreria.ecable.interfaces.ToolbarDecorator;
import com.welreria.ecable.listeners.StrokeRefreshTrigger;
import com.welreria.ecable.listeners.UISelectionChangeListener;
import com.welreria.ecable.utils.SharedPreferences;
import com.shared.components.grid.GridCalculator;
import com.sparescripts.animations.AnimLinear;
import com.sparescripts.animations.AnimationManager;
import com.sparescripts.containers.FPoint;
import com.sparescripts.containers.data.AbstractUIData;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.draw.DNRect;
import com.sparescripts.draw.DrawCanvas;
import com.sparescripts.draw.overlay.Collider;
import com.sparescripts.list.ObservableListAction;
import com.sparescripts.swing.components.flex.FlexModule;
import com.sparescripts.utils.ArithmUtils;
import com.sparescripts.utils.BasicDataUtils;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractModule extends FlexModule
		implements MouseListener, MouseMotionListener, FocusListener, ToolbarDecorator {

	/**
	 * Per-class logger, used here only to report construction with a missing handler.
	 */
	private Logger				log					= LogManager.getLogger(AbstractModule.class);


	protected ECDataHandler 		dataHandler 		= null;
	protected ECUIHandler   		uiHandler   		= null;
	protected DrawCanvas    		canvas				= null;
	
	protected ECCompManager	  		compManager 		= null;
	
	/**
	 * Receives every mouse event under a fixed state-name string and decides what the current
	 * interaction does with it.
	 */
	protected MouseStateManager 	stateManager 		= new MouseStateManager(); 
	protected AnimationManager  	animManager 		= new AnimationManager(); 
	protected CompOverlayManager 	overlayManager 		= new CompOverlayManager();
	protected DropManager       	dropManager 		= new DropManager();
	protected DNDManager 		    dndManager          = new DNDManager();

	
	protected AbstractRightClickPop rcp					= null;
	
	
	/**
	 * Set on press before the state manager runs, so press and drag handlers can measure from
	 * where the gesture began.
	 */
	protected Point2D.Float			initialCanvasPos	= new Point2D.Float(0f,0f); // tracks initial mouse position on canvas
	/**
	 * Updated after the state manager runs on press and drag, so during a drag handlers see the
	 * previous point and can take the step from it to the event's position.
	 */
	protected Point2D.Float			oldCanvasPos		= new Point2D.Float(0f,0f); // tracks old mouse position on canvas
	/**
	 * Updated on every mouse move before the state manager runs; pasteAction uses it as the paste
	 * position.
	 */
	protected Point2D.Float         moveCanvasPos       = new Point2D.Float(0f,0f); // tracks current mouse position on canvas
	
	/**
	 * Holds one draw note per component; its note order is the drawing order, which
	 * refreshGraphicsOrder rebuilds from the component manager.
	 */
	protected DNLayer  				componentLayer 		= new DNLayer("Component Layer", 1);
	protected DNRect				selectionRect 		= new DNRect();
	/**
	 * Highlight box shown by enableActiveRect and hidden after drops and stopDropAction.
	 */
	protected DNRect                activeRect          = new DNRect();
	
	protected AbstractBackgroundRenderer dnBackground	= null;
	protected AbstractDiagramTemplate    template		= null;
	protected AbstractBorder             border			= null;
	
	private ECAbstractSelectionRenderer  selectionRenderer 	= null;
	
	private DNNonCommercial dnNonCommercial 			= null;
	
	/**
	 * Order matters: initListeners relies on the canvas and component manager that initModule
	 * creates.
	 */
	public AbstractModule(ECDataHandler dataHandler, ECUIHandler uiHandler) {
		
		initModule(dataHandler, uiHandler);
		initListeners()            ;
	}

	
	/**
	 * The build hooks below are called from the constructor, so subclass overrides run before the
	 * subclass's own field initializers have run.
	 */
	private void initModule(ECDataHandler dataHandler, ECUIHandler uiHandler) {
		
		this.dataHandler = dataHandler;
		this.uiHandler   = uiHandler;
		
		compManager = buildCompManager();
		// A null from the hook means "use the default", so compManager is never null after this
		// line.
		if(compManager == null) compManager = ModuleDefaults.getDefaultCompManager();
		
		// With a missing handler construction stops here, leaving canvas and the layers unset.
		if(dataHandler == null || uiHandler == null) {
			log.error("Failed to initialize Module. DataHandler: " + dataHandler + " UIHandler: " + uiHandler);
			return;
		}
		
		compManager.setComponentList(uiHandler.getUIList());
		
		selectionRect.setColor(Color.LIGHT_GRAY );
		selectionRect.setStrokeColor(Color.DARK_GRAY);
		selectionRect.setAlpha(0.4f);
		selectionRect.setDrawable(false);
		selectionRect.setScaleable(true);
		
		activeRect.setStrokeColor(Color.GREEN);
		activeRect.setFill(false);
		activeRect.setScaleable(true);
		
		// init canvas
		canvas = new DrawCanvas(Director.getInstance(), new Dimension((int)uiHandler.getWidth(), (int)uiHandler.getHeight()));
		canvas.setMaxZoomLevel(10.0F);
		canvas.setMinZoomLevel(0.001F);		
		canvas.setMode(1);
		canvas.enableZoomOnMouseWheelPressed(true);

		// selectionRenderer and dnBackground are used below without null checks, so their hooks
		// must return non-null; border, template and rcp may be null.
		selectionRenderer = buildSelectionRenderer();
		border = buildBorder();
		template = buildTemplate();
		dnBackground = buildBackgroundRenderer();
		rcp = buildRightClickPopup();
		
		canvas.getDrawArea().setBackgroundRenderer(dnBackground.getRenderer());
		
		if(border != null) {
			border.getDrawNote().setBoundingBox(uiHandler.getWidth(), uiHandler.getHeight());
			canvas.addChild(border.getDrawNote(), 8);    // adds border
		}
		if(template != null) { 
			template.setData(uiHandler.getTemplate());
			template.revalidatePosition(uiHandler.getWidth(), uiHandler.getHeight());
			canvas.addChild(template.getDrawNote(), 9);  // adds diagram template
		}
		
		// Child depth values order the drawing: border at 8, template and non-commercial mark at
		// 9, components at 10, and the selection, active and drop graphics at 100000, above the
		// components.
		canvas.addChild(componentLayer, 10);				// adds core component layer
		canvas.addChild(selectionRect , 100000);				// adds selection rect to main draw area
		canvas.addChild(activeRect    , 100000);				// adds active rect to main draw area
			
		canvas.addChild(dropManager.getDrawLayer(), 100000); 	// adds drop manager graphics to draw canvas
		canvas.addOverlay(overlayManager.getDrawLayer(), 10000); // adds overlay manager graphics to draw canvas

		canvas.getDrawArea().addRenderer(selectionRenderer.getRenderer()); 				 // renderers...
		canvas.getDrawArea().addRenderer(compManager.getRedStrokeRenderer());
		canvas.getDrawArea().addRenderer(compManager.getGreenStrokeRenderer());
		
		// The non-commercial mark is only created when the license is not commercial;
		// revalidateDiagramSize resizes it only if it exists.
		if(!SharedPreferences.getInstance().isCommercialLicense()) {
			dnNonCommercial = new DNNonCommercial();
			dnNonCommercial.setBoundingBox(uiHandler.getWidth(), uiHandler.getHeight());
			canvas.addChild(dnNonCommercial, 9);
		}
				
		mainView.add(canvas, BorderLayout.CENTER);

		// Runs last so the template can be swapped for the one matching the handler's title block
		// once everything is on the canvas.
		revalidateTitleBlock();
	}
	
	private void initListeners() {
		
		// listeners
		addFocusListener(this);
		canvas.getDrawArea().addMouseListener(this);
		canvas.getDrawArea().addMouseMotionListener(this);
		// Drags over the canvas reach the DND functions below with points on the canvas; a drop is
		// taken first so that they can report it completed or not.
		if(isDNDEnabled()) new DropTarget(canvas, new DropTargetAdapter() {
			public void dragEnter(DropTargetDragEvent e) { AbstractModule.this.dragEnter(e, e.getLocation()); }
			public void dragOver(DropTargetDragEvent e) { AbstractModule.this.dragOver(e, e.getLocation()); }
			public void dragExit(DropTargetEvent e) { AbstractModule.this.dragExit(e, null); }
			public void drop(DropTargetDropEvent e) { e.acceptDrop(e.getDropAction()); AbstractModule.this.drop(e, e.getLocation()); }
		});
		// Paired with the removal in dispatchPanel; without that removal the handler would keep
		// calling onDataChanged on a disposed module.
		uiHandler.addDataListListener(this);
		
		// Called by the component manager when its stroke renderers change, so the selection
		// outline is redrawn with the current selection.
		compManager.setRefreshListener(new StrokeRefreshTrigger() {
			@Override
			public void refreshAction() {
				updateSelectionRenderer(compManager.getSelection());		// updates the renderer
				canvas.redraw();
			}
		});

		// Reports the first selected component, or null when nothing is selected, as the selected
		// component, then refreshes the selection outline and overlays.
		compManager.setUISelectionChangeListener(new UISelectionChangeListener() {
			
			@Override
			public void onUISelectionChanged() {
				
				if(compManager.getSelection().isEmpty()) {
					
					CommandHelper.sendCommandSelectComponent(dataHandler.getRootProject(), null, this);
					
				} else {
				
					CommandHelper.sendCommandSelectComponent(dataHandler.getRootProject(), compManager.getSelection().get(0), this);
				}
				
				// update selection render
				updateSelectionRenderer();
				
				updateOverlays();
			}
		});
	}

	/**
	 * Resets the renderer to the default colour, which undoes the grey set by
	 * enableCopyStrokeRenderer, and gives it the list to outline.
	 */
	protected void updateSelectionRenderer(List<ECDataUI> data) {
		
		if(selectionRenderer != null) {
			selectionRenderer.setColor(ModuleDefaults.rendererDefaultColor());
			selectionRenderer.setData(data);
		}
	}
	
	protected void updateSelectionRenderer() {
		
		if(selectionRenderer != null) {
			selectionRenderer.setColor(ModuleDefaults.rendererDefaultColor());
			selectionRenderer.setData(compManager.getSelection());
		}
	}
	
	/**
	 * Only changes the colour; the outlined list stays the same until the next
	 * updateSelectionRenderer call.
	 */
	protected void enableCopyStrokeRenderer() {
		if(selectionRenderer != null) {
			selectionRenderer.setColor(Color.LIGHT_GRAY);
            canvas.redraw();
		}
	}

	protected void revalidateSelectionRenderer() {
	    if(selectionRenderer != null) {
	        selectionRenderer.revalidate();
	        canvas.redraw();
	    }
	}
	
	/**
	 * A single selected component takes priority and is wrapped in a one-element list; otherwise
	 * overlays follow the whole selection, which may be empty.
	 */
	protected void updateOverlays() {
	
		ECDataUI singleSelection = compManager.getSingleComponentSelected();
		List<ECDataUI> comps    = new ArrayList<ECDataUI>();
		if(singleSelection == null) {
			overlayManager.setUI(compManager.getSelection()); 	 // enable selection based overlays.
		} else {
			comps.add(singleSelection);
			overlayManager.setUI(comps);
		}
	}
	
	protected FPoint getCanvasCoords(MouseEvent e) {
		return getCanvasCoords(e, false);
	}
	
	/**
	 * Converts component pixel coordinates to diagram coordinates using the canvas scale and, when
	 * asked, snaps them with the grid calculator; a null event gives a new, unset FPoint.
	 */
	protected FPoint getCanvasCoords(MouseEvent e, boolean toGrid) {
		
		FPoint pos 						  = new FPoint();
		
		if(e != null) {
			
			float x = canvas.convertToScaledCordsX(e.getX());
			float y = canvas.convertToScaledCordsY(e.getY());
			if(toGrid) {
				x = compManager.getGridCalculator().transformX(x);
				y = compManager.getGridCalculator().transformY(y);
			}
			pos.setX(x);
			pos.setY(y);
		}
		return pos;
	}
	
	protected void redrawCanvas() {
		canvas.redraw();
	}

	// refreshes the graphics order of all components
	protected void refreshGraphicsOrder() {

		// Clears and refills the layer so the draw order matches the order in the component
		// manager's list.
		componentLayer.removeAll();
		for(ECDataUI ui : compManager.getComponents()) {
			
			componentLayer.addNote(ui.getDrawNote());
		}
	}
	
///////////////////////////////////////  custom functions  //////////////////////////////////////////////////
	
	protected AbstractDiagramTemplate  getTemplate() {
		return template;
	}
	
	// initialization
	protected ECCompManager buildCompManager() {
		return null;
	}
	
	protected AbstractBackgroundRenderer buildBackgroundRenderer() {
		return ModuleDefaults.getDefaultBackgroundRenderer();
	}
	
	protected ECAbstractSelectionRenderer buildSelectionRenderer() {
		return ModuleDefaults.getDefaultSelectStroke();
	}
	
	protected AbstractBorder buildBorder() {
		return ModuleDefaults.getDefaultBorder();
	}
	
	protected AbstractDiagramTemplate buildTemplate() {
		return ModuleDefaults.getDefaultTemplate();
	}
	
	protected AbstractRightClickPop buildRightClickPopup() {
		return ModuleDefaults.getDefaultRightClickPopup();
	}
	
	/**
	 * Hook for extra overlays; the base returns null.
	 */
	protected ECComponentOverlay[] getExtraOverlays() {
		return null;
	}

	/**
	 * Returns the state manager to the no-selection state, stops the drop preview, hides the
	 * active rect and restores the default cursor before sending a command.
	 */
	public void stopDropAction() {
		
		stateManager.setActiveState(DefaultStates.STATE_NO_COMPONENTS_SELECTED.getName());
		dropManager.stopDrop()                                  ;
		activeRect.setDrawable(false);
		Director.getInstance().setCursor(Cursor.getDefaultCursor());
		Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_UNSELECT_ALL_COMPONENT_TOOL_BAR), null, this);

	}
	
	/**
	 * Null data is ignored, so ADD and list events may contain nulls without failing here.
	 */
	private void addNewComponentFromData(ECDataUI dc) {
		
		if(dc == null) return;
		
		componentLayer.addNote(dc.getDrawNote());
	}
	
	private void removeCompWithData(ECDataUI data) {
		
		if(data == null) return;
		
		componentLayer.removeNote(data.getDrawNote());
	}
	
	public void refreshToolbars(Bundle args) {
		Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_UPDATE_TOOLBAR), null, this);
	}


	public void createNewComponent(ECDataUI dc, FPoint pos) {
		createNewComponent(new ECDataUI[] { dc }, null, pos);
	}

	/**
	 * A null array is ignored; the paste command receives this module both as the target and as
	 * the sender.
	 */
	public void createNewComponent(ECDataUI[] uis, ECDataUI parent, FPoint pos) {
		
		if(uis == null) return;
		
		CommandHelper.sendCommandPasteComponentsUI(uis, dataHandler, uiHandler, this, parent, pos, this);
	}
	
	
	public void updateToolbars(Bundle args) {
		Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_UPDATE_TOOLBAR), null, this);
	}
	
	/**
	 * Fits the view to the bounding box of all components plus a 5% margin on each side; with no
	 * components the view is unchanged.
	 */
	private void performZoomExtent() {
		
		List<ECDataUI> objectList = compManager.getComponents();
		if(objectList.size() == 0) return;
		
		AbstractUIData[] objects = objectList.toArray(new AbstractUIData[0]);
		Rectangle2D rect = BasicDataUtils.getMinimumRectangle(objects);
		Rectangle rView = new Rectangle();
		// Example: a box at (10, 20) sized 100 by 200 gives a view at (5, 10) sized 110 by 220.
		rView.setFrame(
				rect.getX() - (rect.getWidth() * 0.05), 
				rect.getY() - (rect.getHeight() * 0.05), 
				rect.getWidth() + (rect.getWidth() * 0.10), 
				rect.getHeight() + (rect.getHeight() * 0.10)  
				);
		canvas.setVisibleRect(rView);
	}
	
	/**
	 * Shows the whole diagram from the origin, with extra height for a horizontal scrollbar scaled
	 * by zoom: height 500, scrollbar 15 and zoom 2 give 530.
	 */
	public void performZoomMax() {
		
		float scrollbarWidth = ((Integer)UIManager.get("ScrollBar.width")).floatValue();
		Rectangle r = new Rectangle();
		r.setBounds(0, 0, (int)uiHandler.getWidth(), (int)(uiHandler.getHeight() + (scrollbarWidth * canvas.getZoomLevel())));
		canvas.setVisibleRect(r);
	}

//	zooms the canvas to a specific object for X,Y positions and Sizes.
	public void zoomLocation(float x, float y, float w, float h) {
		
		// Centres on (x, y) at the current zoom first; the zoom then animates from the current
		// level to the target.
		canvas.setCenterOfView(x, y, canvas.getZoomLevel());
		float zoomTo = 0;
		
		// The larger side sets the zoom so it takes a tenth of the canvas: canvas width 800 and w
		// = 40 give 800 / 400 = 2, then clamped to the canvas's minimum and maximum zoom.
		if(w>h) {
			zoomTo = canvas.getWidth() / (w*10);
			}
		else { 
			zoomTo = canvas.getHeight() / (h*10);
			}

		float startVal   = canvas.getZoomLevel();
		zoomTo 	         = ArithmUtils.limit(zoomTo, canvas.getMinimumZoom(), canvas.getMaximumZoom());
			
		AnimLinear a     = new AnimLinear();
		a.setAnimationValues(startVal, zoomTo, 10f, 4);
		a.setAbsDuration(400);
		a.setAnimation(canvas);
	}
	
	/**
	 * Shows an information dialog when no component has this data ID; otherwise selects it, and
	 * zooms to it unless its sub-type is 1.
	 */
	public void zoomToComponentWithDataID(long dataID) {
		
		ECDataUI comp = null;
		comp 		 = compManager.getComponentWithDataID(dataID);
		if(comp == null) {
			JOptionPane.showMessageDialog(Director.getInstance(), "Component cannot be found.", "Search", JOptionPane.INFORMATION_MESSAGE);
		} else {
			// Sub-type 1 goes through selectComponent and keeps the view where it is; other types
			// use addToSelection and zoomLocation.
			if(comp.getSubType() == ECDataTypes.SUB_TYPE_WIRE) {
				compManager.clearSelection();
				compManager.selectComponent(comp);
				updateSelectionRenderer(compManager.getSelection());
				canvas.redraw();
			
			} else {
				compManager.clearSelection();
				compManager.addToSelection(comp);
				updateSelectionRenderer(compManager.getSelection());
				zoomLocation(comp.getPosition().getX(), comp.getPosition().getY(), comp.getSize().getWidth(), comp.getSize().getHeight());
				canvas.redraw();
			}
		}
	}
	
	public void refreshDesignTree() {
		Bundle args = new Bundle();
		// Sends this module's data handler under the "ec_design" key with the command.
		args.put("ec_design", dataHandler);
		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_REFRESH_DESIGN), args, this);
		
	}

//	////////// Active rect functions ////////////////////////////////////////////////////////////
	
	protected void enableActiveRect(ECDataUI ui, Color c) {
		
		// Grows the component's box by its active-rect offset on every side: position (100, 50),
		// zero UI offset, size 40 by 20 and offset 5 give (95, 45) sized 50 by 30.
		if(ui == null) return;
		
		float x = ui.getUIOffsetX() + ui.getPosition().x - ui.getActiveRectOffset();
		float y = ui.getUIOffsetY() + ui.getPosition().y - ui.getActiveRectOffset();
		float w = ui.getSize().width + ui.getActiveRectOffset() * 2;
		float h = ui.getSize().height + ui.getActiveRectOffset() * 2;

		enableActiveRect(c, x, y, w, h);
	}
	
	protected void enableActiveRect(Collider co, Color c) {
		
		if(co == null) return;
		
		enableActiveRect(c, (float)co.getX(), (float)co.getY(), (float)co.getWidth(), (float)co.getHeight());
	}
	
	/**
	 * Uses the same colour for fill and stroke, and makes the rect visible until a drop or
	 * stopDropAction hides it.
	 */
	protected void enableActiveRect(Color c, float x, float y, float w, float h) {
		
		activeRect.setDrawable(true)                 ;
		activeRect.setColor(c)                       ;
		activeRect.setStrokeColor(c)                 ;
		activeRect.setPosition(x, y)                 ;
		activeRect.setBoundingBox(w, h)              ;
	}
	
//	calculates  displacement while resizing.
	protected FPoint calcResizeDisplacement(FPoint pos, FPoint oldPos, ECDataUI uiToScale, boolean toGrid, boolean maintainRatio) {
		
		FPoint val = new FPoint();
		
		if(pos == null || oldPos == null || uiToScale == null) return val;
		
		GridCalculator gc = compManager.getGridCalculator();
		
		// By default the displacement is the raw step from oldPos to pos; grid mode snaps that
		// step with the grid calculator.
		float resizeX = pos.x - oldPos.x;
		float resizeY = pos.y - oldPos.y;
		
		if(toGrid) {
			
			resizeX = gc.transformX(resizeX);
			resizeY = gc.transformY(resizeY);
		} else if(maintainRatio) {
		
			// The ratio branch measures from the field oldCanvasPos, not from the oldPos argument,
			// and reshapes that vector to the component's width-to-height ratio.
			float currX = pos.x - oldCanvasPos.x;
			float currY = pos.y - oldCanvasPos.y;
			
			float absCurrX = Math.abs(currX);
			float absCurrY = Math.abs(currY);
			
			float ratio    = uiToScale.getSize().width / uiToScale.getSize().height;
		
			// The larger movement drives: width 200, height 100 give ratio 2; currX 10, currY 30
			// give currX = 30 * 2 = 60.
			if(absCurrY > absCurrX) {
				currX = currY * ratio;
			} else {
				currY = currX / ratio;
			}
		
			resizeX = currX;
			resizeY = currY;
		}
	
		val.set(resizeX, resizeY);
		
		return val;
	}
	
///////////////////////////////////////  getters/setters   /////////////////////////////////////////////
	
	public ECDataHandler getDataHandler() {
		return dataHandler;
	}

	public ECUIHandler getUIHandler() {
		return uiHandler;
	}
	
	public ECCompManager getComponentManager() {
		return compManager;
	}
	
	/**
	 * Uses the shared paste payload; without a "ui_copy_container" entry nothing happens.
	 */
	public void pasteAction() {
		Bundle args          = Director.getInstance().getPastePayload();
		boolean isCopy       = Director.getInstance().isCopyPayload();
		
		if(args != null && args.containsKey("ui_copy_container")) {
			
			ECUICopyContainer container = (ECUICopyContainer)args.get("ui_copy_container");
			
			// Pasting into a diagram with a different data handler UID sends a different command
			// from pasting into the same one.
			boolean diffDiagram   		= !container.getDataHandlerUID().equals(this.dataHandler.getUid());
			
			// For a move from another ECableModule, the components are first deleted from the
			// source module before being pasted here.
			if(!isCopy && args.get("source") instanceof ECableModule) {
//				 If it isn't a copy then we know to remove the objects from the original
				 ECableModule m = (ECableModule)args.get("source");
				 CommandHelper.sendCommandDeleteComponentsUI(container, m.getDesign().getRootProject(), m.getDiagram(), m.getComponentManager(), this);
			}
			// Places the paste at the last mouse-move position and lets the paste create new UIs
			// even when matching ones exist.
			container.setPosition(new FPoint(moveCanvasPos.x, moveCanvasPos.y));
			container.setCreateNewUIsIfExist(true);
			args.put("ec_project", this.dataHandler.getRootProject());
			args.put("ui_handler", this.uiHandler);
			
			if(diffDiagram) {
				Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DUPLICATE_COMPONENTS, 0), args, this);
			} else {
				Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_ADD_COMPONENT_UI, 0), args, this);
			}
			
		}
	}
	
	public void showRightClickPopup(int mouseX, int mouseY, Object[] selection, Object obj) {

		// With no popup built, right-click does nothing.
		if(rcp == null) return;
		
		rcp.showPopup(Director.getInstance(), mouseX, mouseY, selection, this, obj);
		
	}
	
	public void showRightClickPopup(int mouseX, int mouseY, Object[] selection) {

		showRightClickPopup(mouseX, mouseY, selection, null);
	}
	
	public DrawCanvas getCanvas() {
		return canvas;
	}
	
///////////////////////////////////////  listener updates  /////////////////////////////////////////////////////
	
	public void onDataChanged(ObservableListAction action, Object value, String desc) {
		
		// Each branch updates the component layer to match the list change and redraws; only
		// DATA_CHANGE refreshes overlays.
		if(action == ObservableListAction.ADD) {
			
			if(value instanceof ECDataUI) {
				
				ECDataUI dc = (ECDataUI)value;
				addNewComponentFromData(dc);
				redrawCanvas();
			}
		} else if(action == ObservableListAction.ADD_LIST) {
			
			// The unchecked casts below rely on this check confirming the value is an ArrayList of
			// ECDataUI.
			if(GeneralUtils.checkIfValidArrayList(value, ECDataUI.class)) {
				
				for(ECDataUI dc : (ArrayList<ECDataUI>)value) {
					
					addNewComponentFromData(dc);
					// Newly added components join the existing selection rather than replacing it.
					compManager.addToSelection(dc);
				}

				updateSelectionRenderer(compManager.getSelection()); 
				
				redrawCanvas();
			}
		} else if(action == ObservableListAction.CLEAR) {
			
			componentLayer.removeAll();
			redrawCanvas();
			
		} else if(action == ObservableListAction.DATA_CHANGE) {
			
			if(value instanceof ECDataUI) {
				ECDataUI dc = (ECDataUI) value;
				// Re-applies the changed component's position to its draw note before the
				// selection outline is recomputed.
				dc.revalidatePosition();
			}
			
			updateSelectionRenderer(compManager.getSelection());
			updateOverlays();
			redrawCanvas();
			
		} else if(action == ObservableListAction.NEW) {
			
			// The layer is cleared for NEW even when the value fails the list check, which leaves
			// the canvas empty.
			componentLayer.removeAll();
		
			if(GeneralUtils.checkIfValidArrayList(value, ECDataUI.class)) {
				
				for(ECDataUI dc : (ArrayList<ECDataUI>)value) {
					
					addNewComponentFromData(dc);
				}
				
				updateSelectionRenderer(compManager.getSelection());
				
				redrawCanvas();
			}
			
		} else if(action == ObservableListAction.REMOVE) {
			
			if(value instanceof ECDataUI) {
			
				ECDataUI data = (ECDataUI)value;
				removeCompWithData(data);
				// Any single removal clears the whole selection, not just the removed component.
				compManager.clearSelection();
				updateSelectionRenderer(compManager.getSelection()); // selection will be removed
				redrawCanvas();
			}
		} else if(action == ObservableListAction.REMOVE_LIST) {
			
			if(GeneralUtils.checkIfValidArrayList(value, ECDataUI.class)) {
				
				for(ECDataUI pc : (ArrayList<ECDataUI>)value) {
					
					removeCompWithData(pc);
				}
				
				compManager.clearSelection();
				updateSelectionRenderer(compManager.getSelection()); // selection will be removed
				redrawCanvas();
				}
		} else if(action == ObservableListAction.ORDER_CHANGE) {
		
			refreshGraphicsOrder();
			redrawCanvas();
		}
		
	} // end of action listener
	
	
	/**
	 * Map changes are ignored.
	 */
	public void onDataChangedMap(ObservableListAction action, Object key, Object val, String desc) {}
	
	
	
///////////////////////////////////////  listener implementations  /////////////////////////////////////////////
	
	@Override
	public void focusGained(FocusEvent e) {}

	@Override
	public void focusLost(FocusEvent e) {}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Conversion happens before the state runs, but oldCanvasPos is updated after it, so the
		// handler still sees the previous drag point.
		FPoint canvasCoords = getCanvasCoords(e);
		stateManager.executeState("mouse state dragged", e);
		oldCanvasPos.setLocation(canvasCoords.x, canvasCoords.y);
	} 

	@Override
	public void mouseMoved(MouseEvent e) {
		
		FPoint canvasCoords = getCanvasCoords(e);
		moveCanvasPos.setLocation(canvasCoords.x, canvasCoords.y);
		stateManager.executeState("mouse state moved", e);
		
	} 

	@Override
	public void mouseClicked(MouseEvent e) {
		stateManager.executeState("mouse state clicked", e);
	}

	@Override
	public void mousePressed(MouseEvent e) {

		FPoint canvasCoords = getCanvasCoords(e);
		
		initialCanvasPos.setLocation(canvasCoords.x, canvasCoords.y);
		
		stateManager.executeState("mouse state pressed", e);
		
		oldCanvasPos.setLocation(canvasCoords.x, canvasCoords.y);
		
	} 
	
	@Override
	public void mouseReleased(MouseEvent e) {
		
		stateManager.executeState("mouse state release", e);
		
	} 
	
	@Override
	public void mouseEntered(MouseEvent e) { 
		stateManager.executeState("mouse state entered", e);
		}

	@Override
	public void mouseExited(MouseEvent e) { 
		stateManager.executeState("mouse state exited", e);
		}

	/**
	 * Only the sub-command 786432 has an effect here, re-checking the title block; the result is
	 * always null.
	 */
	protected Bundle handleMCCommands(int subCommand, Bundle args) {
		
		if (subCommand == ECCommands.MC_REVALIDATE_TITLE_BLOCK) {
	
			revalidateTitleBlock();
		}
		
		return null;
	}
	
	/**
	 * Every branch returns null; callers get no reply bundle.
	 */
	protected Bundle handleAMCommand(int subCommand, Bundle args) {

		if (subCommand == ECCommands.AM_FIND_IN_DIAGRAM) {
			ECData dc = null;

			if(args == null)
				return null;

			// The zoom target may be an ECData itself or a SimpleUIRelation whose data of interest
			// carries the data; anything else is ignored.
			Object obj = args.get("source");

			if (obj instanceof ECData) {
				dc = (ECData) obj;
			} else if (obj instanceof SimpleUIRelation) {
				ECDataUI c = ((SimpleUIRelation) obj).getDataOfInterest();

				if (c != null) {
					dc = c.getData();
				}
			}

			if (dc != null) {
				zoomToComponentWithDataID(dc.getUID());
			}
		} else if(subCommand == ECCommands.AM_ZOOM_IN) {
			
			canvas.performZoomIn();
		} else if(subCommand == ECCommands.AM_ZOOM_OUT) {
			
			canvas.performZoomOut();
		} else if(subCommand == ECCommands.AM_ZOOM_EXTENT) {
			
			performZoomExtent();
		} else if(subCommand == ECCommands.AM_ZOOM_MAX) {
			performZoomMax();
		} else if(subCommand == ECCommands.AM_EDIT_TITLE_BLOCK) {
			
			CommandHelper.showDialogEditTitleBlock(uiHandler.getTemplate(), uiHandler, this);
		} else if(subCommand == ECCommands.AM_CHANGE_TITLE_BLOCK) {

			CommandHelper.showDialogChangeTitleBlock(uiHandler.getTemplate(), uiHandler, this);
		}
		return null;
	}
	
	public void setComponentLayerDrawable(boolean val) {
		componentLayer.setDrawable(val);
	}
	
	/**
	 * Captures the visible rect before resizing, then re-centres on its centre at the same zoom so
	 * the view stays in place after the canvas size changes.
	 */
	public void revalidateDiagramSize() {
		
		Rectangle currentViewRect = canvas.getVisibleRect();
		
		if(template != null) {
			template.setData(uiHandler.getTemplate());
			template.revalidatePosition(uiHandler.getWidth(), uiHandler.getHeight());
		}
		if(border != null) {
			border.setSize(uiHandler.getWidth(), uiHandler.getHeight());
		}
		if(dnNonCommercial != null) {
			dnNonCommercial.setBoundingBox(uiHandler.getWidth(), uiHandler.getHeight());
		}
		canvas.setCanvasSize(new Dimension((int)uiHandler.getWidth(), (int)uiHandler.getHeight()));
		// Example: a visible rect at (100, 200) sized 400 by 300 is re-centred on (300, 350).
		canvas.setCenterOfView(currentViewRect.x + (currentViewRect.width / 2), currentViewRect.y + (currentViewRect.height / 2), canvas.getZoomLevel());
	}
	
	/**
	 * Swaps DefaultTemplate for TitleBlock when the title block has a template UID, and back when
	 * it has none; other template types are kept and only refreshed.
	 */
	public void revalidateTitleBlock() {
		
		ECDataTitleBlock tb = uiHandler.getTemplate();
		
		if(!tb.getTemplateUID().isEmpty() && template instanceof DefaultTemplate) {
			
			// The old draw note is removed before replacing the template so the canvas never keeps
			// two templates.
			canvas.removeChild(template.getDrawNote());
			template = new TitleBlock();
			canvas.addChild(template.getDrawNote(), 9); 

		} else if(tb.getTemplateUID().isEmpty() && template instanceof TitleBlock) {
			
			canvas.removeChild(template.getDrawNote());
			template = new DefaultTemplate();
			canvas.addChild(template.getDrawNote(), 9); 

		}
			
		if(template != null) {
			template.setData(uiHandler.getTemplate());
			template.revalidatePosition(uiHandler.getWidth(), uiHandler.getHeight());
		}
		canvas.redraw();
	}
	
	@Override
	public void refresh() {
			canvas.redraw();

	}
	
	/**
	 * Unregisters from the UI handler after the parent disposes the panel; a null handler is
	 * skipped.
	 */
	@Override
	public void dispatchPanel() {
		
		super.dispatchPanel();
		if(uiHandler != null) {
			uiHandler.removeDataListListener(this);
		}
	}

	@Override
	public Bundle parseCmd(int command, Bundle args) {
	
		// The command packs a source and a sub-command; source 10 and 11 are routed, anything else
		// gives null.
		int src = ECCommands.getCommand(command);
		int val = ECCommands.getSubCommand(command);
			
		if(src == ECCommands.CMD_MC) {
			
			return handleMCCommands(val, args);
		} else if(src == ECCommands.CMD_AM) {
			return handleAMCommand(val, args);
		} else {
			return null;
		}
	}
	
//	////////////////////////////   DND functions ////////////////////////////////
	
	public void dragEnter(DropTargetDragEvent dtde, Point pos) {
		
		// Only the first offered data flavour is passed to the DND manager; a drag it does not
		// accept is rejected.
		if(isDragAcceptable(dtde)) {
				
			if(isDragAcceptable(dtde)) {
							
					DataFlavor[] flav = dtde.getCurrentDataFlavors();
					dndManager.execute("drag enter", flav[0], dtde, pos);
								
				}
		}	
			
			else {
				dtde.rejectDrag();
			}
	}
	
	public void dragOver(DropTargetDragEvent dtde, Point pos) {
		
		if(isDragAcceptable(dtde)) {
				
			DataFlavor[] flav = dtde.getCurrentDataFlavors();
			dndManager.execute("drag over", flav[0], dtde, pos);
		} else {
			dtde.rejectDrag();
		}
	}
		
	public void dragExit(DropTargetEvent dtde, Point pos) {}
		
	/**
	 * Whether or not the drop is accepted, the active rect is hidden, the DND manager is cleared
	 * and the canvas is redrawn.
	 */
	public void drop(DropTargetDropEvent dtde, Point pos) {
		
		if(isDropAcceptable(dtde)) {
	
			DataFlavor[] flavs = dtde.getCurrentDataFlavors();
			dndManager.execute("drop", flavs[0], dtde, pos);
				
		} else {
			// A refused drop is reported as not completed so the drag source does not treat it as
			// a success.
			dtde.dropComplete(false);
		}

		activeRect.setDrawable(false);
		dndManager.clear();
		redrawCanvas();
	}
	

	
	public boolean isDragAcceptable(DropTargetDragEvent dtde) {
		
		return dndManager.isDragAcceptable(dtde);
	}
	
	public boolean isDropAcceptable(DropTargetDropEvent dtde) {
			
		return dndManager.isDropAcceptable(dtde);
	}
	
	public boolean isDNDEnabled() {
		return true;
	}
	
	/**
	 * Printing uses the full draw area size, not the visible part.
	 */
	public int getPrintableWidth() {
		return canvas.getDrawArea().getDrawAreaSize().width;
	}
	
	public int getPrintableHeight() {
		return canvas.getDrawArea().getDrawAreaSize().height;
	}
	
	@Override
	public boolean printingEnable() {
		return true;
	}
	
	/**
	 * The name and toString both come from the UI handler, which must be set.
	 */
	public String getPrintableName() {
		return uiHandler.getName();
	}
	
	@Override
	public String toString() {
		return uiHandler.getName();
	}
}

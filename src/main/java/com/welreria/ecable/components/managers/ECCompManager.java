/*
 * Keeps the editor's list of UI components and the current selection, and turns clicks, drag
 * rectangles, moves, flips and rotations into selection changes, collision queries and geometry
 * edits. Selection entry points clear or adjust the shared selection list, widen it through child
 * and connection trees, and pass conductor-level work to ECConductorManager, which holds the same
 * selection list and grid calculator. Hit testing goes through ECCollisionManager against compList
 * and uses the draw layer to pick the topmost hit. Most mutating methods call bufferSelection
 * first, so notifySelectionChange fires the listener only when the selected set really differs.
 * The selectionOnlyChilds flag marks a partial selection, which edit methods widen through
 * performUpdateFullSelection before acting, and moves carry the part of a delta that did not reach
 * the grid in dxRem and dyRem.
 */
package com.welreria.ecable.components.managers;

import com.welreria.ecable.components.comparators.CollisionDataPackDrawIndexComparator;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECCompConductor;
import com.welreria.ecable.containers.components.ECCompConnection;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECCompContact;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECCompLinear;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECCompTwist;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CollisionDataPack;
import com.welreria.ecable.containers.components.helpers.CollisionPair;
import com.welreria.ecable.containers.components.helpers.ConductorAttachPointCollisionData;
import com.welreria.ecable.containers.components.helpers.ConductorCollisionData;
import com.welreria.ecable.containers.components.uractions.UpdateUIAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.filters.AbstractFilter;
import com.welreria.ecable.containers.graphical.ECCompPolygon;
import com.welreria.ecable.listeners.StrokeRefreshTrigger;
import com.welreria.ecable.listeners.UISelectionChangeListener;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.shared.components.grid.GridCalculator;
import com.sparescripts.containers.DPoint;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.draw.collision.RectangularRayCollision;
import com.sparescripts.draw.overlay.Collider;
import com.sparescripts.draw.renderers.RendererSelectStroke;
import com.sparescripts.utils.BasicDataUtils;
import com.sparescripts.utils.GeneralUtils;
import com.sparescripts.utils.GeoUtils;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ECCompManager
{
	/**
	 * Every UI component that selection and collision searches scan. setComponentList replaces it
	 * by reference, so reset also empties a list a caller passed in.
	 */
	private List<ECDataUI> compList=new ArrayList<ECDataUI>(20);
	/**
	 * The same list instance is given to the conductor manager in the constructor, so it is only
	 * ever mutated and never reassigned; a new list here would split the two views of the
	 * selection.
	 */
	protected ArrayList<ECDataUI> selection = new ArrayList<ECDataUI>();
	/**
	 * Scratch list shared by many methods, and each one clears it before use. Its contents are
	 * only valid inside the method that just filled it.
	 */
	private ArrayList<ECDataUI> tempChilds = new ArrayList<ECDataUI>();
	/**
	 * Scratch list of child data that addToSelection and removeFromSelection map back to UI
	 * components.
	 */
	private ArrayList<ECData> tempDataChilds = new ArrayList<ECData>();		
	/**
	 * Snapshot of the selection made by bufferSelection. notifySelectionChange compares against
	 * it, so a stale snapshot hides or fakes a change.
	 */
	private List<ECDataUI> bufferedSelection=new ArrayList<ECDataUI>();
	/**
	 * Reused by getActiveWireList. The returned list is overwritten on the next call.
	 */
	private List<ECCompAbstractWire> wireListBuffer=new ArrayList<ECCompAbstractWire>();
	/**
	 * Copies of the selected components made at the last full selection update. They serve as the
	 * "before" state in extractSelectionUpdateAction, and the field is null when the selection was
	 * empty at that time.
	 */
	private List<ECDataUI> selectionCopy=new ArrayList<ECDataUI>();
	/**
	 * Extra copies that extractSelectionUpdateAction appends to the "before" state and then
	 * clears.
	 */
	private List<ECDataUI> extraStoreBuffer=new ArrayList<ECDataUI>();
	private ECConductorManager conductorManager=new ECConductorManager();
	private ECCollisionManager collisionManager=new ECCollisionManager();
	/**
	 * Shared with the conductor manager, so conductor snapping and component snapping use the same
	 * grid.
	 */
	protected GridCalculator gridCalc=new GridCalculator();
	/**
	 * Part of the accumulated movement that grid snapping has not yet consumed, carried across
	 * move calls. Example: if a 4 unit drag snaps to 0, dxRem stays 4; a following 7 unit drag
	 * makes it 11, and if that snaps to 10, 10 is applied and 1 is kept.
	 */
	protected float dxRem=0,dyRem=0;
	/**
	 * Set when the selection resolves to one component, and cleared by every clear path.
	 */
	private ECDataUI singleSelectionComponent=null;
	
	/**
	 * Red and green highlight renderers, coloured in the constructor and filled by the ray
	 * collision methods, which clear them before each run.
	 */
	private RendererSelectStroke redStrokeRenderer = new RendererSelectStroke();
	private RendererSelectStroke greenStrokeRenderer = new RendererSelectStroke();
	/**
	 * One ray collider that is reused; each caller sets its rectangle before testing.
	 */
	private RectangularRayCollision rrc=new RectangularRayCollision();
	
	private StrokeRefreshTrigger refreshListener=null;
	private UISelectionChangeListener uiSelectionChangeListener=null;
	/**
	 * Divides the fixed 20 unit wire tolerance so the tolerance stays the same on screen: at zoom
	 * 2 the box is 10 units wide, at zoom 0.5 it is 40.
	 */
	private float curZoomLevel=1;
	
	/**
	 * True when the selection may hold only part of what an edit must affect. Move, flip, resize
	 * and unmate widen it first, and isFullSelection returns the negation.
	 */
	private boolean selectionOnlyChilds=false;
	  
	/**
	 * Links the conductor manager to this grid and to this selection list, so conductor activation
	 * changes the same list this class exposes.
	 */
	public ECCompManager()
	{
		redStrokeRenderer.setColor(Color.RED);
		greenStrokeRenderer.setColor(Color.GREEN);
		conductorManager.setGridCalculator(gridCalc);
		conductorManager.setSelectionList(selection);
	}
	
	/**
	 * Null is ignored. Duplicates are not checked, so adding the same component twice makes it
	 * appear twice in every scan.
	 */
	public void addComponent(ECDataUI  comp)
	{
		if(comp==null)
			return;
		
		compList.add(comp);
	}
	
	/**
	 * A null list is ignored and the current list is kept.
	 */
	public void setComponentList(List<ECDataUI> compList)
	{
		if(compList!=null)
			this.compList=compList;
	}
	
	public void setZoomLevel(float curZoomLevel)
	{
		this.curZoomLevel=curZoomLevel;
	}
	
	public RendererSelectStroke getRedStrokeRenderer()
	{
		return redStrokeRenderer;
	}
	
	public RendererSelectStroke getGreenStrokeRenderer()
	{
		return greenStrokeRenderer;
	}	
	
	public RectangularRayCollision getRectangularRayCollision()
	{
		return rrc;
	}
	
	public void setRefreshListener(StrokeRefreshTrigger refreshListener)
	{
		this.refreshListener=refreshListener;
	}
	
	public void setUISelectionChangeListener(UISelectionChangeListener uiclistener)
	{
		this.uiSelectionChangeListener=uiclistener;
	}	
	
	/**
	 * Toggles the topmost component under a 1x1 box at the point. Either branch marks the
	 * selection partial, so the next edit widens it first. When nothing is hit, the selection is
	 * untouched and false is returned.
	 */
	public boolean swicthSelection(float x,float y,DNLayer layer,List<AbstractFilter> filters)
	{
		ECDataUI firstComponent=checkForComponentCollisionGraphicsOrder(null,x, y, 1,1,layer,filters);
		boolean selectionChanged=false;
		
		if(firstComponent!=null)
		{
			if(selection.contains(firstComponent))
			{
				removeFromSelectionSingle(firstComponent);
				selectionOnlyChilds=true;
				selectionChanged=true;
			}
			else
			{
				addToSelectionSingle(firstComponent);
				selectionOnlyChilds=true;
				selectionChanged=true;
			}
		}
		
		return selectionChanged;
	}
	
	/**
	 * Replaces the selection with the topmost hit, then adds one pass of its child tree and one
	 * pass of the connection tree of everything selected. Unlike addToTreeSelection, this does not
	 * repeat the passes until nothing new is added.
	 */
	public ECDataUI performSingleSelection(float x,float y,float width,float height,DNLayer dnLayer,List<AbstractFilter> filters)
	{	
		ECDataUI firstComponent=null;
		// The snapshot must come before the clear so the final notify compares against the
		// selection as it was before this call.
		bufferSelection();
		
		clearSelectionNoNotif();
		
		firstComponent=checkForComponentCollisionGraphicsOrder(null,x,y,width,height,dnLayer,filters);

		if(firstComponent!=null)
		{			
			selection.add(firstComponent);
			// For subtype 1 the conductor manager takes the new selection, runs its point
			// collision at the click and then prunes the selection through
			// removeInactiveConductors, so the hit can drop out again.
			if(firstComponent.getSubType()==ECDataTypes.SUB_TYPE_WIRE)
			{
				conductorManager.addConductors(selection);
				conductorManager.performCollision(x, y,true);
				conductorManager.removeInactiveConductors(selection);
			}
		}
		 
		// Taken before children and connections are added, so the single component is the hit
		// itself and not one of its children.
		if(!selection.isEmpty())
			singleSelectionComponent=selection.get(0);
		else
			singleSelectionComponent=null;			
		
		tempChilds.clear();

		for(ECDataUI tempComp:selection)
			tempComp.getChildTree(tempChilds);
		
		for(ECDataUI tempComp:tempChilds)
		{
			if(selection.contains(tempComp)==false)
				selection.add(tempComp);
		}
		
		// The connection pass runs over the selection that already includes the children, so
		// connections of children are picked up too.
		tempChilds.clear();
		for(ECDataUI tempComp:selection)
		{
			tempComp.getConnectionTree(tempChilds);
		}
		
		for(ECDataUI tempComp:tempChilds)
			if(selection.contains(tempComp)==false)
				selection.add(tempComp);
		
		notifySelectionChange();
		return firstComponent;
	}
	
	/**
	 * Tells whether a press at the rectangle lands on something already selected, so a drag can
	 * move the existing selection instead of reselecting. Only selected components are tested, and
	 * the filters apply. A rectilinear wire counts only when more than one point is reported
	 * inside the box, first in the exact rectangle and then in a tolerance box. Any other kind of
	 * hit returns true at once.
	 */
	public boolean checkIfAlreadySelected(float x,float y,float width,float height,DNLayer dnLayer,List<AbstractFilter> filters)
	{
		Rectangle2D.Float layer1Rect=new Rectangle2D.Float();
		layer1Rect.setFrame(x, y, width, height);
		//if we try to drag an object if it was already selected
		List<ECDataUI> preselectedObjects=collisionManager.checkForMainCollision(selection, layer1Rect);
		
		if(filters!=null)
		{
			for(AbstractFilter fil:filters)
				fil.FilterData(preselectedObjects);
		}
		
		//now need to know if the position also considers graphical order		
		if(dnLayer!=null)
		{
			// When the hits include a non-wire and a layer is given, the topmost component under
			// the rectangle, selected or not, must itself be selected. Otherwise something
			// unselected is drawn on top and the press does not count as already selected.
			if(listContainsNonWireComponent(preselectedObjects))
			{
				ECDataUI topComp= checkForComponentCollisionGraphicsOrder(null,layer1Rect.x, layer1Rect.y, layer1Rect.width,layer1Rect.height,dnLayer,filters);
				if(selection.contains(topComp)==false)
					return false;
			}
		}
		
		for(ECDataUI colObject:preselectedObjects)
		{
			if(colObject instanceof ECCompRectilinear)
			{
				ECCompRectilinear wire=(ECCompRectilinear)colObject;
				// getColPoints gives the wire points inside the rectangle, and the wire counts
				// only when countSelectedPoints reports more than one of them. Otherwise the next
				// candidate is tried.
				if(wire.countSelectedPoints(conductorManager.getColPoints(x,y,width,height, wire))>1)
					return true;
				else
					continue;
			}
			return true;//if no hit (wire) then throw success
		}
		
		//maybe we clicked with a tolerance next to the wire??
		{
			// The box is centred on x,y and not on the rectangle: at zoom 1 it spans x-10 to x+10.
			// Every non-wire hit already returned in the first loop, so this pass only retests
			// rectilinear wires.
			float wiressize=20/curZoomLevel;
			Rectangle2D.Float wiresrect=new Rectangle2D.Float(x-wiressize/2,y-wiressize/2,wiressize,wiressize);
			for(ECDataUI colObject:preselectedObjects)
			{
				if(colObject instanceof ECCompRectilinear)
				{
					ECCompRectilinear wire=(ECCompRectilinear)colObject;
					if(wire.countSelectedPoints(conductorManager.getColPoints(wiresrect.x,wiresrect.y,wiresrect.width,wiresrect.height, wire))>1)
						return true;
					else
						continue;
				}
				return true;//if no hit (wire) then throw success
			}			
		}
		
		return false;
	}
	
	/**
	 * Without a layer and filters, the graphical order check is skipped.
	 */
	public boolean checkIfAlreadySelected(float x,float y,float width,float height)
	{
		return checkIfAlreadySelected(x, y, width, height,null,null);
	}	
	
	/**
	 * Compares the two sets without regard to order: the sizes must match and every selected
	 * component must be in the snapshot.
	 */
	private boolean selectionEqualsBufferedSelection()
	{
		if(bufferedSelection.size()!=selection.size())
			return false;
		
		for(ECDataUI uid:selection)
			if(bufferedSelection.contains(uid)==false)
				return false;
		
		return true;
	}
	
	/**
	 * Subtype 1 components are ignored, and every other selected component must collide with the
	 * rectangle. An empty selection returns true.
	 */
	public boolean checkIfAllAlreadySelected(float x,float y,float width,float height)
	{
		for(ECDataUI uid:selection)
		{
			if(uid.getSubType()==ECDataTypes.SUB_TYPE_WIRE)
				continue;
			else
			{
				if(uid.checkForCollision(x, y, width, height)==null)
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Rebuilds parent links inside one tree, and runs only for a top-level data item (parent id
	 * -1). The item and its full recursive child list are mapped to UI components. Then each UI
	 * whose data has a parent id is attached, through addChild, to every other UI in the set whose
	 * data UID equals that id. The cost is quadratic in the size of the tree.
	 */
	private void revalChilds(ECData parent)
	{
		if(parent==null)
			return;
		
		// if not then it is already a child of other component
		if(parent.getParentId()!=-1)
			return;
						
		// The top item is added so its direct children can find it as their parent.
		List<ECData> childList=new ArrayList<ECData>();
		childList.add(parent);
		parent.getFullChildList(childList);			// get full child list of this component (recursive)
		List<ECDataUI> childs=new ArrayList<ECDataUI>(childList.size());
		getUIForData(childList, childs);
				
		List<ECDataUI> parents=new ArrayList<ECDataUI>(childs);
		//now check if any of the parents have as id the one of this components, if so add as a child of the parent					
		Iterator<ECDataUI> childe=childs.iterator();
		ECDataUI child=null;
		
		Iterator<ECDataUI> parente=null;
		ECDataUI parento=null;
		
		while(childe.hasNext())
		{
			child=childe.next();
			ECData childedata=child.getData();
			
			if(childedata.getParentId()==-1)		//has no parent
				continue;
			
			parente=parents.iterator();
			while(parente.hasNext())
			{
				parento=parente.next();
				ECData parentodata=parento.getData();
				
				// Same object on both sides is skipped so a component never becomes its own child.
				if(child==parento)						//child and parent can't be the same
					continue;
				
				if(childedata.getParentId()==parentodata.getUID())
				{
					parento.addChild(child);
				}
			}				
		}
			
	}	
	
	/**
	 * Collects the distinct root graphical parents of the list so each tree is rebuilt once, even
	 * when many of its members are in the list. A root that still has a parent id is skipped by
	 * revalChilds.
	 */
	public void revalidateChildStracture(List<ECDataUI> list)
	{
		if(list==null)
			return;
		
		List<ECData> topParents=new ArrayList<ECData>();
		for(ECDataUI tempUI:list)
		{
			ECData data=tempUI.getData();
			ECData parent=data.getRootGraphicalParent();
			
			if(topParents.contains(parent)==false)
				topParents.add(parent);
		}	
		
		for(ECData data:topParents)
		{
			revalChilds(data);
		}
	}
	
	/**
	 * Uses getRootParent of the component's data, not the root graphical parent that the list
	 * version uses.
	 */
	public void revalidateChildStracture(ECDataUI UId)
	{
		if(UId==null)
			return;
		ECData data=UId.getData();
		revalChilds(data.getRootParent());		//now do for all childs of this only
	}
	
	/**
	 * Must run before any change to the selection. notifySelectionChange compares against this
	 * copy, and without a fresh one it reports against an older state.
	 */
	private void bufferSelection()
	{
		bufferedSelection.clear();
		bufferedSelection.addAll(selection);		
	}
	
	public void revalidateConductorPosition(List<ECDataUI> list)
	{
		if(list==null)
			return;
		
		// Subtype 2 components of the list and their subtype 2 descendants are gathered. Only
		// visible ones with at least one subtype 1 connection are kept.
		List<ECDataUI> potentialConductorsToMove=new ArrayList<ECDataUI>();
		for(ECDataUI compr:list)
		{
			compr.getChildsTreeOfSubType(ECDataTypes.SUB_TYPE_CONTACT_POINT,potentialConductorsToMove);
			if(compr.getSubType()==ECDataTypes.SUB_TYPE_CONTACT_POINT)
				potentialConductorsToMove.add(compr);
		}
		List<ECDataUI> toMove=new ArrayList<ECDataUI>();
		for(ECDataUI clic:potentialConductorsToMove)
		{
			if(clic.isHidden())
				continue;
			
			if(clic.getNumberOfConnectedOfSubType(ECDataTypes.SUB_TYPE_WIRE)>0)
			{
				toMove.add(clic);
			}
		}
		
		for(ECDataUI con:toMove)
		{
			List<ECDataUI> conductors=con.getConnectionOfSubType(ECDataTypes.SUB_TYPE_WIRE);
			if(conductors==null)
				continue;
			float dx=0,dy=0;
			for(ECDataUI ui:conductors)
			{
				ECCompRectilinear rect=(ECCompRectilinear)ui;
				// The end of the conductor that attaches to the component decides which point is
				// compared with the connection point: con1 uses the first point, otherwise the
				// last point is used.
				boolean con1=rect.isDataConnectedToCon1(con);							
				
				if(con1)
				{
					dx=con.getConnectionPointX()-rect.getFirstPoint().x;
					dy=con.getConnectionPointY()-rect.getFirstPoint().y;
				}
				else
				{
					dx=con.getConnectionPointX()-rect.getLastPoint().x;
					dy=con.getConnectionPointY()-rect.getLastPoint().y;
				}
			}			
		}
		
	
	}	
	
	/**
	 * For each selected component of subtype 2 or type 6, it finds visible connected wires of
	 * subtypes 1 and 3 that are not yet selected. Linear wires go straight into the caller's
	 * wireList. Rectilinear wires are sorted by which end attaches, activated in the conductor
	 * manager and appended to wireList. Labels of the conductors and wires are added to the
	 * selection, but the wires themselves are left for the caller to add. It returns true when at
	 * least one such wire was found.
	 */
	private boolean performSelectionOfConnectedComponents(List<ECCompAbstractWire> wireList)
	{
		if(wireList==null)
			return false;
		
		boolean changed=false;
		List<ECCompRectilinear> firstPointConnection=new ArrayList<ECCompRectilinear>();
		List<ECCompRectilinear> lastPointConnection=new ArrayList<ECCompRectilinear>();		
		
		for(ECDataUI sel:selection)
		{
			int type=sel.getSubType();
			if(type==2 || sel.getType()==ECDataTypes.CONNECTION)
			{				
				List<ECDataUI> connectedListFirst=new ArrayList<ECDataUI>();
				
				List<ECDataUI> tempConnected=sel.getConnectionOfSubType(ECDataTypes.SUB_TYPE_WIRE);
				List<ECDataUI> tempConnected1=sel.getConnectionOfSubType(ECDataTypes.SUB_TYPE_LINEAR);	
				if(tempConnected!=null)
					connectedListFirst.addAll(tempConnected);
				if(tempConnected1!=null)
					connectedListFirst.addAll(tempConnected1);
				
				if(connectedListFirst!=null && connectedListFirst.size()>0)
				{
					for(ECDataUI connectedT:connectedListFirst)
					{
						if(connectedT.isHidden())
							continue;			//skip components that are hidden
						
						if(selection.contains(connectedT)==false)
						{
							if(connectedT instanceof ECCompRectilinear)
							{
								ECCompRectilinear wire=(ECCompRectilinear)connectedT;
								// A wire whose con1 is the selected component goes to the
								// first-point group; any other attachment is treated as the last
								// point.
								if(wire.isDataConnectedToCon1(sel))
								{
									firstPointConnection.add(wire);
								}
								else
								{
									lastPointConnection.add(wire);
								}
							}
							else if(connectedT instanceof ECCompLinear)
							{
								ECCompLinear wire=(ECCompLinear)connectedT;
								if(wireList.contains(wire))
									continue;
								wireList.add(wire);								
							}
							
							changed=true;
						}
					}				
				}
			}
		}		
		
		for(ECCompRectilinear wire:firstPointConnection)
		{
			// A wire in both groups has selected components at both ends. It is taken out of the
			// last-point group so it is activated once with both points moving, and not again with
			// only its last point.
			if(lastPointConnection.contains(wire))
			{
				lastPointConnection.remove(wire);
				conductorManager.addToActive(wire, wire.getFirstPoint(), wire.getLastPoint());
			}
			else
			{
				conductorManager.addToActive(wire, wire.getFirstPoint(), null);
			}
			
			wireList.add(wire);
		}
		
		for(ECCompRectilinear wireL:lastPointConnection)
		{
			conductorManager.addToActive(wireL, wireL.getLastPoint(), null);
			wireList.add(wireL);
		}
		
		List<ECCompRectilinear> conductors=conductorManager.getConductors();
		if(conductors!=null)
		{
			// Labels go with a conductor only when its first point is selected.
			for(ECCompRectilinear cond:conductors)
			{	
				if(cond.isFirstPointSelected()==true)
				{
					List<ECDataUI> labels=cond.getLabels();
					if(labels!=null)
					{
						for(ECDataUI uid:labels)
							if(selection.contains(uid)==false)
								selection.add(uid);
					}
				}
			}
		}
		
		for(ECCompAbstractWire wi:wireList)
		{
			List<ECDataUI> labels=wi.getLabels();
			if(labels!=null)
			{
				for(ECDataUI uid:labels)
					if(selection.contains(uid)==false)
						selection.add(uid);
			}			
		}
		
		return changed;
	}
	
	/**
	 * Widens a partial selection until nothing more is added, adds the connected wires, lets the
	 * conductor manager refresh and check segments, then takes the "before" copy. The copy comes
	 * after the widening so undo data covers everything the edit will touch. The flag is then
	 * cleared so later edits skip this step.
	 */
	private void performUpdateFullSelection()
	{
		List<ECCompAbstractWire> wireList=new ArrayList<ECCompAbstractWire>();		
		
		bufferSelection();
		addToTreeSelection(false);

		if(performSelectionOfConnectedComponents(wireList)==true)
		{
			for(ECCompAbstractWire wire:wireList)
			{
				if(selection.contains(wire)==false)
					selection.add(wire);
			}
			
			conductorManager.refreshSelectedConductors();
		}
		
		conductorManager.validateIfAllSegmentsMove(selection);
		selectionCopy=getCopyOfSelection();		
		selectionOnlyChilds=false;					//now full selection is full UI
		if(refreshListener!=null)				//example this being used to update the mouse selection rectangle when new selected components are Add to selection
			refreshListener.refreshAction();
		notifySelectionChange();
	}
	
	/**
	 * Does nothing when the selection is already full.
	 */
	public void triggerFullSelection()
	{
		if(isFullSelection()==true)
			return;
		else
			performUpdateFullSelection();
	}
	
	/**
	 * Main press or drag selection. A press that keeps the existing selection returns early. A
	 * click selects the topmost component; a rectangle selects everything that passes the broad
	 * and precise collisions and the filters. Conductors are then activated by collision, widened
	 * to a wire tolerance box if needed, and inactive ones are pruned. Children are added, plus
	 * connections and connected wires unless only children are wanted, then the "before" copy is
	 * taken and the listener notified. It returns whether anything is selected.
	 */
	public boolean performSelection(float x,float y,float width,float height,boolean clickRightDown,boolean dblClickRightDown,DNLayer dnLayer,boolean onlyChildrenSelection,List<AbstractFilter> filters)
	{
		bufferSelection();
		
		Rectangle2D.Float layer1Rect=new Rectangle2D.Float();
		layer1Rect.setFrame(x, y, width, height);		
		// Has no braces: the already-selected test runs only for a double click, and the early
		// return leaves the selection, the flag and the snapshot copy unchanged.
		if(dblClickRightDown)
		if(checkIfAlreadySelected(x, y, width, height,dnLayer,filters)==true)
		{
			return true;
		}
		
		// Set before the clear, so the partial state matches the kind of selection built here.
		selectionOnlyChilds=onlyChildrenSelection;		
		
		clearSelectionNoNotif();
		
		if(clickRightDown==true)
		{
			ECDataUI firstComponent=null;
			firstComponent=checkForComponentCollisionGraphicsOrder(null,x,y,width,height,dnLayer,filters);
			if(firstComponent!=null)
			{
				selection.add(firstComponent);
				singleSelectionComponent=firstComponent;
			}
			else
				singleSelectionComponent=null;			
		}			
		else
		{
			List<ECDataUI> objectsToAddToSelection=collisionManager.checkForMainCollision(compList,layer1Rect);
			collisionManager.checkForPreciseColision(objectsToAddToSelection,layer1Rect);

			for(ECDataUI uid:objectsToAddToSelection)
			{
				if(selection.contains(uid)==false)
					selection.add(uid);
			}
			
			// Filters run over the whole selection after the rectangle hits are merged, so they
			// can remove components picked up by collision.
			if(filters!=null)
			{
				for(AbstractFilter fil:filters)
					fil.FilterData(selection);
			}
		}
			
		conductorManager.addConductors(selection);
		
		if(clickRightDown)
		{
			if(width>1 && height>1)
			{
				// Only a real rectangle is enlarged, to at least 5 in each direction: 3 by 8
				// becomes 5 by 8. A click (1 by 1) uses the centred box below.
				if(width<5)
					width=5;
				if(height<5)
					height=5;
					
				conductorManager.performCollision(x,y,width,height,true);
			}
			else
			{
				// Centres a 5x5 box on the click: a click at (10,10) tests (7.5,7.5) to
				// (12.5,12.5).
				conductorManager.performCollision(x-2.5f, y-2.5f, 5,5,true);
			}
				
			
			// Only when nothing but wires was hit and no conductor part became active is a second,
			// zoom-scaled box tried, and only against wires.
			if(listContainsNonWireComponent(selection)==false && conductorManager.areAllConductorsInactive())
			{
				float wiressize=20/curZoomLevel;
				Rectangle2D.Float wiresrect=new Rectangle2D.Float(x-wiressize/2,y-wiressize/2,wiressize,wiressize);
				List<ECDataUI> wires=collisionManager.checkForMainCollisionOnlyWires(compList,wiresrect);				
				
				for(ECDataUI wire:wires)
					if(selection.contains(wire)==false)
						selection.add(wire);
				conductorManager.addConductors(wires);
				conductorManager.performCollisionWithExtendedCollider(x-wiressize/2,y-wiressize/2,wiressize,wiressize);					
			}
		}			
		else
		{
			conductorManager.performCollision(x,y,width,height);
		}
		
		conductorManager.removeInactiveConductors(selection);
		
		// The clear above reset the field, so in rectangle mode it is set only when exactly one
		// component is selected.
		if(singleSelectionComponent==null)
			updateSingleSelectionComponent();
				
		//if we want similar selection it should add all of it childs	
		boolean conChanged=false;
		ArrayList<ECCompAbstractWire> wireList=new ArrayList<ECCompAbstractWire>();
	
		// Runs after conductor pruning, so children and connections are added only for components
		// that survived it.
		addToTreeSelection(onlyChildrenSelection);
		
		//if we want to perform something with this selection then we need to also select all connected components
		if(onlyChildrenSelection==false)
		{
			conChanged=performSelectionOfConnectedComponents(wireList);
		}
		
		// Wires from the connected pass are added only when that pass found something, and the
		// conductors are refreshed to pick up their new activation.
		if(conChanged)
		{
			selection.addAll(wireList);
			conductorManager.refreshSelectedConductors();		
		}
		
		// The "before" copy is taken after every widening, so a following move has undo data for
		// every component it will touch.
		selectionCopy=getCopyOfSelection();
		notifySelectionChange();
		
		if(selection.size()>0)			//we found if there was any current selection
			return true;
		else
			return false;
	}
	
	private void updateSingleSelectionComponent()
	{
		if(selection.size()==1)
			this.singleSelectionComponent=selection.get(0);
		else
			singleSelectionComponent=null;
	}
	
	/**
	 * Adds child trees, plus connection trees unless only children are wanted, over and over until
	 * a pass leaves the size unchanged, because newly added components can bring children or
	 * connections of their own. Nothing is ever removed and duplicates are skipped, so the loop
	 * stops on the first pass that adds nothing.
	 */
	private void addToTreeSelection(boolean onlyChildrenSelection)
	{
		int before=0;
		do
		{
			before=selection.size();
			//repeat until the same, since if there was no selection change then no othe children have to be added
			tempChilds.clear();
			for(ECDataUI UI:selection)					//we have to add also all of the children of the component
			{
				UI.getChildTreeSelection(tempChilds);
			}
			
			for(ECDataUI UI:tempChilds)						
			{
				if(selection.contains(UI)==false)
					selection.add(UI);
			}
			
			if(onlyChildrenSelection==false)
			{
				tempChilds.clear();
				for(ECDataUI UI:selection)						//we have to add also all of the connections of the component
				{
					UI.getConnectionTree(tempChilds);
				}
				
				for(ECDataUI UI:tempChilds)						
				{
					if(selection.contains(UI)==false)
						selection.add(UI);
				}				
			}
			
		}while(before!=selection.size());				
	}	
	
	/**
	 * Returns the shared buffer with the selected wires. A later call replaces the contents, so
	 * callers must use the list before calling again.
	 */
	private List<ECCompAbstractWire> getActiveWireList()
	{
		wireListBuffer.clear();
		for(ECDataUI select:selection)
		{
			if(select instanceof ECCompAbstractWire)
			{
				wireListBuffer.add((ECCompAbstractWire)select);
			}
		}			
		
		return wireListBuffer;
	}
	
	public ECConductorManager getConductorManager()
	{
		return conductorManager;
	}
	
	/**
	 * Returns the first ECCompRectilinear, in the order the broad collision returns candidates,
	 * whose line passes through the integer point. The given object is excluded, and null means no
	 * wire there.
	 */
	public ECDataUI checkForConductorCollisionGraphicsOrder(ECDataUI object,int x,int y,DNLayer drawLayer)
	{
		Rectangle2D.Float layer1Rect=new Rectangle2D.Float();
		layer1Rect.setFrame(x, y, 1, 1);
			
		List<ECDataUI> possibleCollidables=collisionManager.checkForMainCollision(compList,layer1Rect);		
		if(object!=null) 
			possibleCollidables.remove(object);

		ECCompRectilinear wire=null;
		List<ECDataUI> colObjects=new ArrayList<ECDataUI>();
		
		for(ECDataUI collision:possibleCollidables)
		{				
			if(collision instanceof ECCompRectilinear)
			{
				wire=(ECCompRectilinear)collision;
				if(wire.checkForLineCollision(x,y))
					return wire;
			}
		}	
		
		return null;		
	}
	
	/**
	 * Builds the rectangle and lets the collision manager choose the topmost hit by draw order,
	 * after the filters.
	 */
	public ECDataUI checkForComponentCollisionGraphicsOrder(ECDataUI object,float x,float y,float width,float height,DNLayer drawLayer,List<AbstractFilter> filters)
	{
		Rectangle2D.Float layer1Rect=new Rectangle2D.Float();
		layer1Rect.setFrame(x, y, width, height);		
		return collisionManager.checkForComponentCollisionGraphicsOrder(object,compList,layer1Rect,drawLayer,filters);	
	}	
	
	/**
	 * Gathers every collision of the object with the component list, turning around rotationPoint,
	 * then sorts them with the draw-index comparator for the layer.
	 */
	public List<CollisionDataPack> checkForComponentCollisionAll(ECDataUI object,DNLayer drawLayer,FPoint rotationPoint)
	{
		if(object==null)
			return null;
		
		List<CollisionDataPack> cdpList=new ArrayList<CollisionDataPack>();
		collisionManager.performComponentCollision(object,compList,cdpList,rotationPoint);	//get all collsions and sort them to draw index
		Collections.sort(cdpList, new CollisionDataPackDrawIndexComparator(drawLayer));
		return cdpList;
	}

	/**
	 * Same collision gathering as above, but the list is then trimmed by the draw layer instead of
	 * being sorted.
	 */
	public List<CollisionDataPack> checkForComponentCollision(ECDataUI object,DNLayer drawLayer,FPoint rotationPoint)
	{
		if(object==null)
			return null;
		
		List<CollisionDataPack> cdpList=new ArrayList<CollisionDataPack>();
		collisionManager.performComponentCollision(object,compList,cdpList,rotationPoint);		//don't get components behind.
		collisionManager.cleanCDPListWithDrawLayer(cdpList, drawLayer);
		return cdpList;
	}
	
	/**
	 * Scans compList directly for visible, selectable components other than object under the 1x1
	 * point. When conductors and other components overlap, every wire is dropped so a component
	 * beats a wire lying over it. The survivor with the highest index in the draw layer is
	 * returned.
	 */
	public ECDataUI checkForCollisionGraphicsOrderAll(ECDataUI object,int x,int y,DNLayer drawLayer)
	{		
		ECDataUI candide=null;
		tempChilds.clear();
		
		for(ECDataUI collision:compList)
		{				
			if(collision.isHidden())
				continue;
			
			if(collision.isSelectable()==false)			//some extra ui data is just for display, not for interaction
				continue;	
			
			if(collision==object)
				continue;
			
			if(collision.checkForCollision(x, y, 1,1)!=null)
			{
				if(drawLayer==null)
					break;
					
				tempChilds.add(collision);
			}				
		}
		
		// Despite its name, conductorOnly becomes true as soon as any subtype 1 or 3 hit is
		// present. otherTypesInList records any other subtype.
		boolean conductorOnly=false,otherTypesInList=false;
		
		for(ECDataUI uid:tempChilds)
		{
			int type=uid.getSubType();
			if(type==3 || type==1)
				conductorOnly=true;
			else
				otherTypesInList=true;
		}
		
		if(otherTypesInList&conductorOnly)
		{
			List<ECDataUI> toRemove=new ArrayList<>();
			for(ECDataUI uid:tempChilds)
			{
				if(uid instanceof ECCompAbstractWire)
					toRemove.add(uid);
			}
			tempChilds.removeAll(toRemove);
		}
		
		// The comparison is strict, so on equal indexes the earliest component in compList wins.
		int maxIndex=-1;
		for(ECDataUI collision:tempChilds)
		{
			int newIndex=drawLayer.indexOf(collision.getDrawNote());
			
			if(newIndex>maxIndex)
			{
				maxIndex=newIndex;
				candide=collision;
			}
		}		
		
		return candide;		
	}	

	/**
	 * Integer-point variant that leaves wires out of the collision, so a component under a wire
	 * can be picked.
	 */
	public ECDataUI checkForComponentCollisionGraphicsOrder(ECDataUI object,int x,int y,DNLayer drawLayer)
	{
		Rectangle2D.Float layer1Rect=new Rectangle2D.Float();
		layer1Rect.setFrame(x, y, 1, 1);
		return collisionManager.checkForComponentCollisionGraphicsOrderNoWires(object,compList,layer1Rect,drawLayer);
	}	
	
	//for connectors
	public ECDataUI checkForComponentCollisionGraphicsOrder(float x,float y,float width,float height,DNLayer drawLayer)
	{
		Rectangle2D.Float layer1Rect=new Rectangle2D.Float();
		layer1Rect.setFrame(x, y, width, height);
		return collisionManager.checkForComponentCollisionGraphicsOrderNoWires(null,compList,layer1Rect,drawLayer);
	}

	/**
	 * Adds visible, selectable subtype 1 components whose box, made from position plus UI offset
	 * and size, overlaps the rectangle. It skips components the caller's list already holds and
	 * does nothing on a null list.
	 */
	public void addConductorsToList(float x,float y,float width,float height,List<ECDataUI> conductors)
	{
		if(conductors==null)
			return;
		
		for(ECDataUI collision:compList)
		{				
			if(collision.isHidden())
				continue;
		
			if(collision.isSelectable()==false)			//some extra ui data is just for display, not for interaction
				continue;	
			
			if(collision.getSubType()!=ECDataTypes.SUB_TYPE_WIRE)
				continue;
				
			if(GeneralUtils.checkForCollition(x, y, width, height,
					collision.getPosition().x+collision.getUIOffsetX(),collision.getPosition().y+collision.getUIOffsetY(),
					collision.getSize().width,collision.getSize().height))
			{
				if(conductors.contains(collision)==false)
					conductors.add(collision);	
			}					
		}
	}
	
	/**
	 * Unlike addConductorsToList, this uses each component's own collision test and does not check
	 * for duplicates in the target list.
	 */
	public void addComponentsToList(float x,float y,float width,float height,List<ECDataUI> components)
	{
		if(components==null)
			return;
		
		for(ECDataUI collision:compList)
		{				
			if(collision.isHidden())
				continue;
		
			if(collision.isSelectable()==false)			//some extra ui data is just for display, not for interaction
				continue;	
			
			if(collision.checkForCollision(x,y,width,height)!=null)
			{
				components.add(collision);
			}					
		}
	}
	
	//for connectors
	public ECDataUI checkForConductorEndPointCollision(float x,float y,float width,float height,ECCompAbstractWire conductor)
	{
		if(conductor==null)
			return null;
		ECDataUI connMatchUI=null;
		for(ECDataUI collision:compList)
		{				
			if(collision.isHidden())
				continue;
		
			if(collision.isSelectable()==false)			//some extra ui data is just for display, not for interaction
				continue;
			
			if(collision.acceptsConnection(conductor)!=1)
				continue;
			
			if(collision.checkForCollision(x,y,width,height)!=null)
			{
				connMatchUI=collision;
				break;
			}					
		}
		
		return connMatchUI;
	}
	
	/**
	 * Tests the data's collision box against the conductor's internal colliders. A hit on an end
	 * collider counts only while that end has no data attached. The result records the end point
	 * and whether it is the first end.
	 */
	public ConductorCollisionData checkConductorToDataCollision(ECCompAbstractWire conductor,ECDataUI data)
	{
		if(conductor!=null && data!=null)
		{
			Collider col=conductor.checkInternalCollision(data.getCollisionX(),data.getCollisionY(),data.getCollisionWidth(),data.getCollisionHeight());
			if(col!=null)
			{
				if(col.getID()=="con1_collider")
				{
					if(conductor.isDataCon1())
						return null;
					return new ConductorCollisionData(data,conductor,conductor.getFirstPoint(),true);
				}
				else if(col.getID()=="con2_collider")
				{
					if(conductor.isDataCon2())
						return null;
					return new ConductorCollisionData(data,conductor,conductor.getLastPoint(),false);
				}
			}			
		}		
		
		return null;
	}

	//checks if they are close enough to each other and creates the collision data headers with free ends of conductors
	public ConductorCollisionData checkConductorToConductorCollision(ECCompRectilinear conductor,ECCompRectilinear conductor2)
	{
		if(conductor!=null && conductor2!=null)
		{
			Collider col1;
			
			//first connector
			if(conductor.isDataCon1()==false)
			{
				col1=conductor.getConCollider1();
				if(conductor2.getConCollider1().checkForCollision(col1))
				{
					return new ConductorCollisionData(conductor,conductor2,conductor.getFirstPoint(),conductor2.getFirstPoint(),true,true);
				}
				else if(conductor2.getConCollider2().checkForCollision(col1))
				{
					return new ConductorCollisionData(conductor,conductor2,conductor.getFirstPoint(),conductor2.getLastPoint(),true,false);
				}
			}
			
			//last connector
			if(conductor.isDataCon2()==false)
			{
				col1=conductor.getConCollider2();
				if(conductor2.getConCollider1().checkForCollision(col1))
				{
					return new ConductorCollisionData(conductor,conductor2,conductor.getLastPoint(),conductor2.getFirstPoint(),false,true);
				}
				else if(conductor2.getConCollider2().checkForCollision(col1))
				{
					return new ConductorCollisionData(conductor,conductor2,conductor.getLastPoint(),conductor2.getLastPoint(),false,false);
				}				
			}
		}		
		
		return null;
	}

	/**
	 * Merges the second rectilinear conductor into the first at the touching ends. The child's
	 * touching endpoint is dropped and its other points are inserted at the end of the first
	 * conductor named by isFirstPoint. The component attached to the child's far end is then
	 * disconnected from the child and attached to the merged conductor on that same end. It
	 * returns false for null data or when either side is not ECCompRectilinear.
	 */
	public boolean combineConductors(ConductorCollisionData data)
	{
		if(data==null)
			return false;
		
		if(data.getData() instanceof ECCompRectilinear==false || data.getConductor() instanceof ECCompRectilinear==false)
			return false;
		
		ECCompRectilinear conductor=(ECCompRectilinear)data.getConductor();
		ECCompRectilinear childConductor=(ECCompRectilinear)data.getData();
		
		FPoint sectionStart=null;
		FPoint sectionEnd=null;
		ECDataUI childParent=null;		
		
		if(data.isFirstPoint())
		{
			sectionStart=conductor.getFirstPoint();
		}
		else
		{
			sectionStart=conductor.getLastPoint();
		}
		
		// When the child touches with its first point, its far end is con2 and otherwise con1.
		// That far-end component is the one moved over to the merged conductor.
		if(data.isFirstPoint2())
		{
			sectionEnd=childConductor.getFirstPoint();
			childParent=childConductor.getCon2();
		}
		else
		{
			sectionEnd=childConductor.getLastPoint();
			childParent=childConductor.getCon1();
		}
		
		List<FPoint> childPoints=childConductor.getPointsList();
		childPoints.remove(sectionEnd);
		for(FPoint tempP:childPoints)
		{
			if(data.isFirstPoint() && data.isFirstPoint2())
			{
				// When both first points touch, every point is written at index 0, one after
				// another.
				conductor.setNewPointAtIndex(0,tempP);
			}
			else if(data.isFirstPoint()==false && data.isFirstPoint2()==true)
			{
				conductor.setNewPointAtIndex(conductor.getPointsList().size(),tempP);
			}
			else if(data.isFirstPoint() && data.isFirstPoint2()==false)
			{
				// For first-to-last or last-to-last joins, copies of the points are inserted
				// before or after sectionStart, so the merged conductor does not share FPoint
				// objects with the child.
				conductor.addPointBefore(tempP.copy(),sectionStart);
			}
			else
			{
				conductor.addPointNext(tempP.copy(),sectionStart);
			}			
		}
		
		if(childParent!=null)
		{
			childParent.disconnecData(childConductor);
			conductor.attachToConductor(childParent,data.isFirstPoint());
		}		
				
		return true;
	}
	
	/**
	 * Looks for a conductor under the sender's box that is not already connected to it, and
	 * ray-tests each one's draw node. It stops at the first hit: that conductor can be drawn in
	 * green, and for a conductor and a connection it fills resultData with the contact point and
	 * the segment that holds it.
	 */
	public void performConductorAttachPointRayCollision(ECDataUI sender,boolean highlightConductors,ConductorAttachPointCollisionData resultData)
	{
		if(sender==null)
			return;
		//check collision with conductors only
		
		greenStrokeRenderer.clearDrawNode();
		
		List<ECDataUI> conductors=new ArrayList<ECDataUI>();
		addConductorsToList(sender.getPosition().x, sender.getPosition().y, sender.getSize().width, sender.getSize().height, conductors);
		Iterator<ECDataUI> it=conductors.iterator();
		// The while has no braces, so only this if is looped. Removing through the iterator keeps
		// the scan valid while conductors already connected to the sender are dropped.
		while(it.hasNext())
		if(it.next().containsConnection(sender)==true)
			it.remove();
		
		rrc.setCollisionRectangle(sender.getPosition().x, sender.getPosition().y, sender.getSize().width, sender.getSize().height);
		for(ECDataUI conductor:conductors)
		{
			DPoint collisionPoint=rrc.checkForCollision(conductor.getDrawNote());
			if(collisionPoint!=null)
			{
				if(highlightConductors)
					greenStrokeRenderer.addDrawNodes(conductor.getDrawNote());
				
				if(resultData!=null && conductor instanceof ECCompConductor && sender instanceof ECCompConnection)
				{
					ECCompConductor cond=(ECCompConductor)conductor;					
					// The ray hit is turned into an absolute point by adding the sender's
					// position.
					FPoint curPoint=new FPoint((float)collisionPoint.getX()+sender.getPosition().x,(float)collisionPoint.getY()+sender.getPosition().y);
					
					resultData.setConductor(cond);
					resultData.setConnection((ECCompConnection)sender);
					resultData.setContactPoint(curPoint);
					
					List<FPoint> points=cond.getPointsList();
					if(points!=null)
					{
						// The first segment i to i+1 that lies within 5.0 units of the contact
						// point becomes the sector, so with overlapping segments the earlier one
						// wins.
						for(int i=0;i<points.size()-1;i++)
						{
							if(GeneralUtils.checkForCollitionPointAndLine(curPoint.x, curPoint.y, points.get(i).x, points.get(i).y, points.get(i+1).x, points.get(i+1).y,5.0))
							{
								resultData.setSectorPoint1(points.get(i));
								resultData.setSectorPoint2(points.get(i+1));
								break;
							}
						}
					}					
				}
				
				return;
			}
		}
	}	
	
	/**
	 * Works out which shield conductors (type 4 children of the sender's data) a component
	 * touches, for highlighting. Nearby conductors come from the sender's UIs, each enlarged by 1.
	 * Shields not among them are drawn green at once. For a type 11 sender, every UI is handled as
	 * an ECCompTwist: its attach points are rebuilt from ray hits of shield conductors. For other
	 * senders, conductors hit that are not shields are drawn red. In both cases, shields nearby
	 * but never hit are drawn green at the end.
	 */
	public void performConductorRayCollisionShieldTwist(ECDataUI sender)
	{		
		if(sender==null)
			return;
		
		ECData senderData=sender.getData();
		if(senderData==null)
			return;
		
		List<ECDataUI> shieldUIList=new ArrayList<ECDataUI>();
		List<ECData> shieldList=new ArrayList<ECData>();
		senderData.getChildsTreeOfType(ECDataTypes.CONDUCTOR, shieldList);
		getUIForData(shieldList, shieldUIList);
		
		List<ECDataUI> conductorList=new ArrayList<ECDataUI>();
		List<ECDataUI> componentUIChilds=getUIsForData(senderData);
		
		for(ECDataUI compU:componentUIChilds)
			addConductorsToList(compU.getPosition().x, compU.getPosition().y, compU.getSize().width+1,compU.getSize().height+1, conductorList);
		
		greenStrokeRenderer.clearDrawNode();
		redStrokeRenderer.clearDrawNode();
		
		List<ECDataUI> fullyConnected=new ArrayList<ECDataUI>();
		List<ECDataUI> partialyConnected=new ArrayList<ECDataUI>();
		
		boolean found;
		for(ECDataUI uid:shieldUIList)
		{
			found=false;
			for(ECDataUI cond:conductorList)
			{
				if(cond==uid)
				{
					found=true;
					break;
				}
			}
			if(found==false)
			{
				greenStrokeRenderer.addDrawNodes(uid.getDrawNote());
				fullyConnected.add(uid);
			}
		}
		
		// Shields already drawn are removed so later loops only look at shields that are near the
		// sender; fullyConnected is then reused to collect hit shields.
		shieldUIList.removeAll(fullyConnected);
		fullyConnected.clear();
		
		if(sender.getType()==ECDataTypes.TWIST)
		{
			for(ECDataUI uid:componentUIChilds)
			{
				// Every UI of a type 11 sender is cast to ECCompTwist, and its old attach points
				// are cleared before the new ones are found.
				ECCompTwist twist=(ECCompTwist)uid;
				twist.clearAttachPoints();				
				// The ray rectangle grows by 1 on each side of the collision box, so conductors
				// lying on the edge still count as hits.
				rrc.setCollisionRectangle(uid.getCollisionX()-1, uid.getCollisionY()-1, uid.getCollisionWidth()+2, uid.getCollisionHeight()+2);
				for(ECDataUI cond:conductorList)
				{								
					DPoint point=rrc.checkForCollision(cond.getDrawNote());	
					if(point!=null)
					{
						found=false;
						for(ECDataUI uid1:shieldUIList)
						{
							if(cond==uid1)
							{
								found=true;
								if(fullyConnected.contains(cond)==false)
									fullyConnected.add(cond);
								
								break;
							}
						}
						if(found)
						{
							twist.addAttachPoint(new FPoint((float)point.getX()-1, (float)point.getY()-1));
						}						
					}
					else
					{
						found=false;
						for(ECDataUI uid1:shieldUIList)
						{
							if(cond==uid1)
							{
								found=true;
								if(partialyConnected.contains(cond)==false)
									partialyConnected.add(cond);
								
								break;
							}
						}						
					}										
				}
				
				twist.revalidate();
			}
			
			// A shield missed by one twist UI but hit by another counts as hit, so only shields
			// hit by none are drawn.
			partialyConnected.removeAll(fullyConnected);
			for(ECDataUI uid:partialyConnected)
				greenStrokeRenderer.addDrawNodes(uid.getDrawNote());			
		}
		else
		{
			for(ECDataUI uid:componentUIChilds)
			{
				rrc.setCollisionRectangle(uid.getPosition().x, uid.getPosition().y, uid.getSize().width+1, uid.getSize().height+1);
				for(ECDataUI cond:conductorList)
				{			
					found=false;
					DPoint point=rrc.checkForCollision(cond.getDrawNote());	
					if(point!=null)
					{
						for(ECDataUI uid1:shieldUIList)
						{
							if(cond==uid1)
							{
								found=true;
								if(fullyConnected.contains(cond)==false)
									fullyConnected.add(cond);
								
								break;
							}
						}											
						if(found==false)
						redStrokeRenderer.addDrawNodes(cond.getDrawNote());
					}
					else
					{
						found=false;
						for(ECDataUI uid1:shieldUIList)
						{
							if(cond==uid1)
							{
								found=true;
								if(partialyConnected.contains(cond)==false)
									partialyConnected.add(cond);
								
								break;
							}
						}						
					}				
				}
			}
			
			partialyConnected.removeAll(fullyConnected);
			for(ECDataUI uid:partialyConnected)
				greenStrokeRenderer.addDrawNodes(uid.getDrawNote());
		}		
	}	
	
	//checks active conductor for collision between 2 ends with other conductors endpoints
	public List<ConductorCollisionData> getConductorEndPointCollisionForSelectedWires()
	{
		List<ECCompAbstractWire> wires=getActiveWireList();
		
		return getConductorEndPointCollision(wires);
	}
	
	/**
	 * Wraps the single conductor in a list, and returns null for a null conductor.
	 */
	public List<ConductorCollisionData> getConductorEndPointCollision(ECCompAbstractWire conductor)	//used when moving a conductor that should be connected
	{
		if(conductor==null)
			return null;
		
		List<ECCompAbstractWire> wires=new ArrayList<ECCompAbstractWire>();
		wires.add(conductor);
		
		return getConductorEndPointCollision(wires);	
	}	
	
	/**
	 * Copies the list into the base wire type so the general check can take it.
	 */
	public List<ConductorCollisionData> getConductorEndPointCollisionRect(List<ECCompRectilinear> wires)
	{
		if(wires==null)
			return null;
		
		return getConductorEndPointCollision(new ArrayList<ECCompAbstractWire>(wires));
	}	
	
	/**
	 * For each free end of each wire, a 5x5 box centred on the endpoint goes to
	 * checkForConductorEndPointCollision. An end at (40,60) tests (37.5,57.5) to (42.5,62.5). At
	 * most one entry is made per free end.
	 */
	public List<ConductorCollisionData> getConductorEndPointCollision(List<ECCompAbstractWire> wires)
	{
		if(wires==null)
			return null;
		
		List<ConductorCollisionData> collisionList=new ArrayList<ConductorCollisionData>(2);
		FPoint curPoint;
		
		for(ECCompAbstractWire wire:wires)
		{
			//first connector
			if(wire.isDataCon1()==false)
			{
				curPoint=wire.getFirstPoint();
				ECDataUI connectorUI=checkForConductorEndPointCollision(curPoint.x-2.5f,curPoint.y-2.5f,5,5,wire);
				if(connectorUI!=null)
				{
					collisionList.add(new ConductorCollisionData(connectorUI,wire,curPoint,true));
				}
			}
			
			//last connector
			if(wire.isDataCon2()==false)
			{
				curPoint=wire.getLastPoint();
				ECDataUI connectorUI=checkForConductorEndPointCollision(curPoint.x-2.5f,curPoint.y-2.5f,5,5,wire);
				if(connectorUI!=null)
				{
					collisionList.add(new ConductorCollisionData(connectorUI,wire,curPoint,false));
				}
			}
		}
			
		return collisionList;		
	}
	
	/**
	 * Returns the first wire in compList whose internal collider contains the 1x1 point, along
	 * with that collider.
	 */
	public CollisionPair getConductorEndPointCollisionPair(float x,float y)
	{
		for(ECDataUI uid:compList)
		{
			if(uid instanceof ECCompAbstractWire)
			{
				//check for collision with the ECCompConductor point	
				Collider curCol=uid.checkInternalCollision(x, y, 1, 1);				
				if(curCol!=null)
				{
					return new CollisionPair(uid,curCol);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Subtypes 1 and 3 are handled as ECCompAbstractWire. A free first end is tested before a free
	 * last end in the same 5x5 centred box. The result has no data because only the wire end was
	 * found.
	 */
	public ConductorCollisionData getConductorEndPointCollisionForPoint(float x,float y)
	{
		for(ECDataUI uid:compList)
		{			
			if(uid.getSubType()==ECDataTypes.SUB_TYPE_WIRE || uid.getSubType()==ECDataTypes.SUB_TYPE_LINEAR)
			{
				ECCompAbstractWire curWir=(ECCompAbstractWire)uid;
				
				if(curWir.isDataCon1()==false)			//free end
				{
					FPoint curPoint=curWir.getFirstPoint();					
					if(GeneralUtils.checkForCollition(curPoint.x-2.5f,curPoint.y-2.5f,5,5,x,y,1,1)) //check for drawn point collision
					{
						return new ConductorCollisionData(null,curWir,curPoint,true);
					}
				}
				
				if(curWir.isDataCon2()==false)
				{
					FPoint curPoint=curWir.getLastPoint();					
					if(GeneralUtils.checkForCollition(curPoint.x-2.5f,curPoint.y-2.5f,5,5,x,y,1,1)) //check for drawn point collision
					{
						return new ConductorCollisionData(null,curWir,curPoint,false);
					}
				}
			}
		}
		
		return null;
	}
	
	//check if first or last point are free and also collide with something
	public List<ConductorCollisionData> getConductorEndPointCollisionForData(ECDataUI data)
	{
		// Wraps the single component in a list.
		List<ECDataUI> dataList=new ArrayList<ECDataUI>();
		dataList.add(data);
		
		return getConductorEndPointCollisionForData(dataList);
	}
	
	/**
	 * Finds components around the given ones that could connect to them. It takes the smallest
	 * rectangle around all of them and collects every visible, selectable component hitting it.
	 * Pairs must accept each other both ways. Each wire-to-component pair is tested with the wire
	 * as the conductor, whichever side it comes from.
	 */
	public List<ConductorCollisionData> getConductorEndPointCollisionForData(List<ECDataUI> data)
	{		
		if(data==null)
			return null;
			
		Rectangle2D rect=BasicDataUtils.getMinimumRectangle(data.toArray(new ECDataUI[data.size()]));					
			
		List<ECDataUI> objectsToAddToSelection=new ArrayList<ECDataUI>();
		addComponentsToList((float)rect.getX(),(float)rect.getY(),(float)rect.getWidth(),(float)rect.getHeight(), objectsToAddToSelection);		//get also conductors

		List<ConductorCollisionData> collisionList=new ArrayList<ConductorCollisionData>(2);

		// The inputs are removed so no component is tested against itself or another input.
		objectsToAddToSelection.removeAll(data);		//to be sure we skip potential selections
		//only first point or last point should ever intersect this way
		for(ECDataUI curData:data)
		{			
			for(ECDataUI uid:objectsToAddToSelection)
			{
				if(uid.acceptsConnection(curData)!=1)
					continue;
				if(curData.acceptsConnection(uid)!=1)
					continue;
				
				//wire to wire pairs are skipped
				if(curData instanceof ECCompAbstractWire && uid instanceof ECCompAbstractWire)
				{	
					// Both branches continue, so every wire-to-wire pair is skipped whatever its
					// types.
					if(curData.getType()!=uid.getType())
						continue;
					
					continue;
				}
				else if(curData instanceof ECCompAbstractWire && (uid instanceof ECCompAbstractWire)==false)
				{							
					ConductorCollisionData ccd=checkConductorToDataCollision((ECCompAbstractWire)curData,uid);
					if(ccd!=null)
						collisionList.add(ccd);
				}
				else if((curData instanceof ECCompAbstractWire)==false && uid instanceof ECCompAbstractWire)
				{					
					ConductorCollisionData ccd=checkConductorToDataCollision((ECCompAbstractWire)uid,curData);
					if(ccd!=null)
						collisionList.add(ccd);
				}			
			}
		}	
			
		return collisionList;		
	}
	
	/**
	 * Overload with no draw layer and no filters, so the topmost test and the graphical order
	 * check have no layer.
	 */
	public boolean performSelection(float x,float y,float width,float height,boolean clickRightDown,boolean dblClickRightDown,boolean onlyChildrenSelection)
	{
		return performSelection(x,y,width,height,clickRightDown,dblClickRightDown,null,onlyChildrenSelection,null);
	}
	
	public boolean performSelection(float x,float y,float width,float height,boolean clickRightDown,boolean dblClickRightDown,boolean onlyChildrenSelection,List<AbstractFilter> filters)
	{
		return performSelection(x,y,width,height,clickRightDown,dblClickRightDown,null,onlyChildrenSelection,filters);
	}
	
	
	public void findCommonAncestorInSelection()
	{		
		for(ECDataUI dataui:selection)
		{
			
		}
	}
	
	
	/**
	 * Marks the selection as partial, so the next move, flip, resize or unmate widens it first.
	 */
	public void forceToRecalculateFullSelection()
	{
		selectionOnlyChilds=true;
	}
		
	/**
	 * Flips every unlocked selected component and returns whether at least one was unlocked. First
	 * the selection is widened and the root parents that lock their children's position are added.
	 * Connector positions and the dependent root parents are revalidated only after all flips.
	 */
	public boolean flipSelection(boolean doVertical)
	{
		if(selection.isEmpty())
			return false;
		
		if(selectionOnlyChilds==true)
		{
			performUpdateFullSelection();
		}
				
		addRootParentsToSelection();
		
		// addToSelection marks the selection partial whenever it adds something, so this second
		// widening runs only when root parents were really added.
		if(selectionOnlyChilds==true)							//for selecting all components that are connected
		{
			performUpdateFullSelection();
		}
		
		boolean successFlip=false; 
		for(ECDataUI curSelection:selection)
		{
			if(curSelection.isLocked())
				continue;
			
			successFlip=true;
			
			if(doVertical)
				curSelection.performFlipVertical();
			else
				curSelection.performFlip();
		}
		
		//needs additional thing since the calculated point would most likely be wrong since another thing will be calculated after
		for(ECDataUI uid:selection)
		{
			// Runs after every flip so each connector rereads positions that are already final.
			if(uid.getType()==ECDataTypes.CONNECTOR)
				((ECCompConnector)uid).revalidateConnectedConnectorPosition();
		}	
		
		//we need to remove childs and handle only parent data
		//this means we can still fail if there are childs that do not have the
		//original parent
		
		List<ECDataUI> datas=ECDataUIUtils.getDependentRootParents(selection);
		for(ECDataUI data:datas)
		{
			data.revalidateAll();
		}
		
		return successFlip;
	}
	
	/**
	 * Roots are gathered in a separate list first, because adding to selection while iterating it
	 * would break the loop. A root seen twice is added once, since addToSelection skips selected
	 * components.
	 */
	private void addRootParentsToSelection()
	{
		//add parents
		List<ECDataUI> toAddToSelection=new ArrayList<ECDataUI>();
		for(ECDataUI uid:selection)
		{
			ECDataUI rootParent=uid.getRootParent();
			if(rootParent!=null && rootParent.locksPositionOfChilds())
			{
				if(selection.contains(rootParent)==false)
					toAddToSelection.add(rootParent);
			}
		}
		if(!toAddToSelection.isEmpty())
		{
			for(ECDataUI uid:toAddToSelection)
				addToSelection(uid);
		}				
	}
	
	/**
	 * Searches by the UI component's own UID; -1 is treated as "no component".
	 */
	public ECDataUI getComponentWithId(long id)
	{
		if(id==-1)
			return null;
		
		ECDataUI data=null;
		//find the component with that ID		
		for(ECDataUI uiactual:compList)							
		{
			if(uiactual.getUID()==id)
			{
				data=uiactual;
				break;
			}
		}

		return data;
	}	
	
	/**
	 * Searches by the UID of the component's data, skipping components without data.
	 */
	public ECDataUI getComponentWithDataID(long id)
	{
		if(id==-1)
			return null;
		
		ECDataUI data=null;
		ECData rawData=null;
		//find the component whose data has that ID		
		for(ECDataUI uiactual:compList)							
		{
			rawData=uiactual.getData();
			if(rawData!=null)
			{
				if(rawData.getUID()==id)
				{
					data=uiactual;
					break;
				}	
			}
		}

		return data;
	}
	
	public List<ECDataUI> getComponentsOfType(int type)
	{
		List<ECDataUI> list=new ArrayList<ECDataUI>();
		for(ECDataUI uiactual:compList)							
		{
			if(uiactual.getType()==type)
				list.add(uiactual);
		}				
		return list;
	}

	/**
	 * Snaps the point with the grid's absolute transform, then moves the first or last point of
	 * the conductor being drawn, as the manager's draw side says.
	 */
	public void setEndPointOfConductor(float x,float y)
	{
		float tempX=gridCalc.transformX((float)x);
		float tempY=gridCalc.transformY((float)y);			
		if(conductorManager.getDrawSide()==true)
			conductorManager.setFirstPointPosition(tempX,tempY);		//side to draw
		else
			conductorManager.setLastPointPosition(tempX, tempY);
	}	
	
	/**
	 * Polygons are resized through their own method, others through setSize. Position is set after
	 * the size so the top-left corner stays where it was given.
	 */
	public void resizeComponent(ECDataUI dataUI,float xp,float yp,float width,float height)
	{
		if(selectionOnlyChilds==true)
		{
			performUpdateFullSelection();
		}
		
		if(dataUI instanceof ECCompPolygon)
		{
			//polygons need to have resize method
			ECCompPolygon polygon=(ECCompPolygon)dataUI;
			polygon.resize(width, height);
		}
		else
			dataUI.setSize(width, height);
		
		dataUI.setTopLeftPosition(xp, yp);
		dataUI.revalidateAll();
	}
	
	public boolean isFullSelection()
	{
		return !selectionOnlyChilds;
	}
	
	//only moves conductors, other repaint methods are not called, need to call them if valid
	public void moveSelectedConductors(float dx,float dy)
	{
		if(selectionOnlyChilds==true)
		{
			performUpdateFullSelection();
		}		
				
		float transfX=0,transfY=0;		
		this.dxRem+=dx;
		dyRem+=dy;
		
		transfX=gridCalc.transformX(this.dxRem);
		transfY=gridCalc.transformY(this.dyRem);
		
		if(transfX==0 && transfY==0)
			return;
		
		this.dxRem-=transfX;
		this.dyRem-=transfY;

		conductorManager.moveConductors(transfX,transfY);
	}
	
	/**
	 * A null list returns false, and one grid-moving component is enough for true.
	 */
	public boolean isMovingOnGrid(List<ECDataUI> list)
	{
		if(list==null)
			return false;
		
		for(ECDataUI uid:list)
		{
			if(uid.movingOnGrid())
				return true;
		}
		
		return false;
	}
	
	/**
	 * Takes the angle of the first rotatable component, adds the delta and rounds it with
	 * closerAngle to roundAngleTo. Every rotatable component then gets that same absolute angle,
	 * so parts with different rotations end up aligned. Example: a first angle of 90 and a delta
	 * of 7 give 97 before rounding. It returns false when nothing can rotate.
	 */
	public boolean rotateSelection(float angleDelta,float roundAngleTo)
	{
		if(selection.size()==0)
			return false;
		
		boolean found=false;
		float curAngle=0;
		
		for(ECDataUI uid:selection)
		{
			if(uid.canBeRotated())
			{
				found=true;
				curAngle=uid.getRotation();
				break;
			}
		}
		if(found==false)
			return false;
		
		curAngle+=angleDelta;
		curAngle=(float)GeoUtils.closerAngle(curAngle,roundAngleTo);
		
		for(ECDataUI uid:selection)
		{
			if(uid.canBeRotated())
			{
				uid.setRotation(curAngle);
				uid.revalidate();
			}
		}
		
		return true;
	}
	
	public void moveSelectedComponents(float dx,float dy)
	{
		moveComponents(selection,dx,dy,false);
	}
	
	public void moveSelectedComponents(float dx,float dy,boolean forceToGrid)
	{
		moveComponents(selection,dx,dy,forceToGrid);
	}	
	
	/**
	 * Moves the components by one delta. When any of them moves on the grid, or the grid is
	 * forced, the delta is snapped from the accumulated remainders and all move on the grid.
	 * Labels, connectors and other components move in the first pass, linear wires in the second,
	 * and conductors last through the conductor manager with the same delta.
	 */
	public void moveComponents(List<ECDataUI> data,float dx,float dy,boolean forceToGrid)
	{
		if(data==null)
			return;
		
		if(selectionOnlyChilds==true)
		{
			performUpdateFullSelection();
		}
				
		float transfX=0,transfY=0;
		// transfX and transfY start as the raw delta and are replaced by snapped values only in
		// grid mode.
		dx=transfX=dx;
		dy=transfY=dy;
		
		boolean moveOnGrid=isMovingOnGrid(data);			//if at least one component can move on grid then all will move on grid
		if(forceToGrid==true)
			moveOnGrid=true;
		
		if(moveOnGrid==true)
		{
			this.dxRem+=dx;
			dyRem+=dy;
			
			transfX=gridCalc.transformDX(this.dxRem);
			transfY=gridCalc.transformDY(this.dyRem);
			
			// A delta that snaps to zero returns before anything moves, keeping the remainder for
			// the next call.
			if(transfX==0 && transfY==0)
				return;
			
			this.dxRem-=transfX;
			this.dyRem-=transfY;
		}			
		
		// One time stamp for the whole call, so all connectors moved here share it.
		long curTimePoint=System.currentTimeMillis();		//for fast referencing in this method.. it is used for connectors only
		for(ECDataUI curComp:data)
		{	
			if(curComp.isMoveable(data)==false)
				continue;
					
			if(curComp.getType()==ECDataTypes.LABEL)		//label is special. we need an ll method to move rhe offset value
			{
				List<ECDataUI> connList=curComp.getConnectedList();
				if(connList!=null && connList.size()!=0)
				{
					// A label whose first connected component is also moving is skipped, because
					// its offset follows that component already.
					if(data.contains(connList.get(0)))			//if the label is connected to it's parent which is in this list don't modify it's offset value since it will change relative to it's parents position
						continue;
				}				
				
				//in this case it's not a relationship to a conductor
				//so we can just change it's offset
				ECCompLabel label=(ECCompLabel)curComp;
				if(moveOnGrid)
				{
					// In grid mode the current position is snapped first and the delta added, so a
					// component off the grid lands on it.
					label.moveLabelOffset(gridCalc.transformX(curComp.getPosition().x)+transfX, gridCalc.transformY(curComp.getPosition().y)+transfY);
				}
				else
				{
					label.moveLabelOffset(curComp.position.x+transfX, curComp.position.y+transfY);
				}
				label.revalidate();
				
			}
			else if(curComp.getType()==ECDataTypes.CONNECTOR)		//connectors are moved with a time stamp
			{
				//a connector with a parent only moves with that parent, unless the parent is of type 3
				if(curComp.getParent()!=null && curComp.getParent().getType()!=ECDataTypes.CABLE_ASSEMBLY && data.contains(curComp.getParent())==false)
					continue;
				
				if(moveOnGrid)		
					curComp.setPosition(gridCalc.transformX(curComp.getPosition().x)+transfX,gridCalc.transformY(curComp.getPosition().y)+transfY,curTimePoint);
				else
					curComp.setPosition(curComp.position.x+transfX, curComp.position.y+transfY,curTimePoint);
			}
			else
			{
				if(moveOnGrid)		
					curComp.setTopLeftPosition(gridCalc.transformX(curComp.getTopLeftPositionX())+transfX,gridCalc.transformY(curComp.getTopLeftPositionY())+transfY);
				else
					curComp.setTopLeftPosition(curComp.getTopLeftPositionX()+transfX, curComp.getTopLeftPositionY()+transfY);
			}	
		}

		
		for(ECDataUI curComp:data)
		{
			if(curComp.isMoveable(data)==false)
				continue;
				
			// Subtype 3 components other than type 105 are handled as ECCompLinear and both their
			// points move. In grid mode only the first point is snapped before the delta is added.
			if(curComp.getSubType()==ECDataTypes.SUB_TYPE_LINEAR && curComp.getType()!=ECDataTypes.MEASURE)
			{			
				ECCompLinear wire=(ECCompLinear)curComp;
				if(moveOnGrid==true)
				{
					wire.setFirstPoint(gridCalc.transformX(wire.getFirstPoint().x)+transfX, gridCalc.transformY(wire.getFirstPoint().y)+transfY);
					wire.setLastPoint(wire.getLastPoint().x+transfX, wire.getLastPoint().y+transfY);
					wire.revalidate();
				}
				else
				{
					wire.setFirstPoint(wire.getFirstPoint().x+transfX, wire.getFirstPoint().y+transfY);
					wire.setLastPoint(wire.getLastPoint().x+transfX, wire.getLastPoint().y+transfY);
					wire.revalidate();
				}	
			}
		}		
		conductorManager.moveConductors(transfX,transfY);			//recalculate	
	}
	
	
	/**
	 * Disconnects the connector from its valid mate, and returns false when there is no mate or no
	 * connector.
	 */
	public boolean performUnmateConnector(ECCompConnector connector)
	{
		if(connector==null)
			return false;
		
		if(selectionOnlyChilds==true)
		{
			performUpdateFullSelection();
		}
		
		ECDataUI mate=connector.getValidMate();
		if(mate!=null)
		{
			mate.disconnecData(connector);
			return true;
		}
		else
			return false;		
	}

	/**
	 * A subtype 1 component is also taken out of the conductor manager, and its internal children
	 * leave the selection with it. Connections stay selected and the partial flag is not changed.
	 */
	public void removeFromSelectionSingle(ECDataUI compToRemove)
	{
		if(compToRemove==null)
			return;
		
		bufferSelection();
		
		if(compToRemove.getSubType()==ECDataTypes.SUB_TYPE_WIRE)
		{
			tempChilds.clear();
			tempChilds.add(compToRemove);
			conductorManager.removeConductors(tempChilds);			
		}

		selection.remove(compToRemove);
		
		List<ECDataUI> childs=new ArrayList<ECDataUI>();
		compToRemove.getInternalChilds(childs);
		this.selection.removeAll(childs);
		updateSingleSelectionComponent();
		notifySelectionChange();
	}

	/**
	 * Adds the component and its internal children once each. A rectilinear conductor is activated
	 * with both ends so it moves as a whole.
	 */
	public void addToSelectionSingle(ECDataUI compToAdd)
	{
		if(compToAdd==null)
			return;
		
		if(selection.contains(compToAdd))
			return;
		
		bufferSelection();
						
		selection.add(compToAdd);
		
		List<ECDataUI> internalList=new ArrayList<ECDataUI>();
		compToAdd.getInternalChilds(internalList);		
		for(ECDataUI uid:internalList)
		{
			if(selection.contains(uid)==false)
				selection.add(uid);
		}
		
		
		if(compToAdd instanceof ECCompRectilinear)
		{
			ECCompRectilinear conductor=(ECCompRectilinear)compToAdd;
			conductorManager.addToActive(conductor, conductor.getFirstPoint(), conductor.getLastPoint());
			conductorManager.refreshSelectedConductors();	
		}

		updateSingleSelectionComponent();
		notifySelectionChange();
	}
	
	/**
	 * Removes the component and the UIs of its child data from the selection and from the
	 * conductor manager. With removeConnectionsToo, its connection tree also leaves the selection
	 * but not the conductor manager, since it is collected after that removal. The selection is
	 * then marked partial.
	 */
	public void removeFromSelection(ECDataUI compToRemove,boolean removeConnectionsToo)
	{
		if(compToRemove==null)
			return;
		
		bufferSelection();
		tempChilds.clear();
		tempDataChilds.clear();
		
		// The component's own data is added when missing, so its own UI is in the list sent to the
		// conductor manager.
		compToRemove.getData().getChilds(tempDataChilds);			//get child data...
		if(tempDataChilds.contains(compToRemove.getData())==false)
			tempDataChilds.add(compToRemove.getData());
		
		getUIForData(tempDataChilds,tempChilds);		//get the appropiate UI
		conductorManager.removeConductors(tempChilds);

		if(removeConnectionsToo==true)
			compToRemove.getConnectionTree(tempChilds);
			
		selection.remove(compToRemove);
		selection.removeAll(tempChilds);		

		selectionOnlyChilds=true;
		notifySelectionChange();
	}
	
	/**
	 * Adds the component and the UIs of its child data. Every newly added item also gets a copy
	 * appended to the "before" copy, so undo data covers components added after the last full
	 * update. Any addition marks the selection partial.
	 */
	public void addToSelection(ECDataUI compToAdd)
	{
		if(compToAdd==null)
			return;
		
		bufferSelection();
		
		tempChilds.clear();
		tempDataChilds.clear();
		
		compToAdd.getData().getChilds(tempDataChilds);			//get child data...
		getUIForData(tempDataChilds,tempChilds);		//get the appropiate UI
		
		if(selection.contains(compToAdd)==false)
		{
			selection.add(compToAdd);		
			selectionOnlyChilds=true;
			if(selectionCopy==null)
				selectionCopy=new ArrayList<ECDataUI>();
			ECDataUI temp=compToAdd.getCopy();
			if(temp!=null)
				selectionCopy.add(temp);			
		}

		for(ECDataUI child:tempChilds)
		{
			if(selection.contains(child)==false)
			{
				selection.add(child);
				
				selectionOnlyChilds=true;
				if(selectionCopy==null)
					selectionCopy=new ArrayList<ECDataUI>();
				
				ECDataUI temp=child.getCopy();
				if(temp!=null)
					selectionCopy.add(temp);				
			}
		}

		notifySelectionChange();
	}
	
	/**
	 * Returns every UI component showing this data, or null (not an empty list) when none does.
	 */
	public List<ECDataUI> getUIsForData(ECData compData)
	{
		if(compData==null)
			return null;
		
		List<ECDataUI> currentUIList=null;
		for(ECDataUI curr:compList)
		{
			if(compData==curr.getData())
			{
				if(currentUIList==null)
					currentUIList=new ArrayList<ECDataUI>();
				
				currentUIList.add(curr);
			}
		}
		
		return currentUIList;
	}
	
	public void getUIForData(List<ECData> dataList,List<ECDataUI> UIList)
	{
		getUIForData(dataList,UIList,false);
	}

	/**
	 * compList is the outer loop, so results follow compList order. With multipleMatches false a
	 * component is added once at most; with true it is added again for each equal entry in
	 * dataList.
	 */
	public void getUIForData(List<ECData> dataList,List<ECDataUI> UIList,boolean multipleMatches)
	{
		if(UIList==null || dataList==null)
			return;
		
		for(ECDataUI curr:compList)							//iterate thru all possible childs 
		{
			for(ECData data:dataList)
			{
				if(data==curr.getData())			//should always be true if the childs were added
				{
					UIList.add(curr);
					if(multipleMatches==false)
						break;
				}
			}
		}				
	}
	
	public void revalidateTreeStructure(List<ECDataUI> uiList)
	{
	}
	
	/**
	 * Returns the live list, not a copy; extractSelectionUpdateAction appends to it.
	 */
	public List<ECDataUI> getBufferedSelectionCopy()
	{
		return selectionCopy;
	}

	public void updateSelectionCopy()
	{
		selectionCopy=getCopyOfSelection();
	}
	
	/**
	 * Returns null for an empty selection, otherwise copies of every component whose getCopy gives
	 * one.
	 */
	public List<ECDataUI> getCopyOfSelection()
	{
		if(selection.isEmpty())
			return null;
			
		ArrayList<ECDataUI> tempList=new ArrayList<ECDataUI>(selection.size());

		ECDataUI temp;
		for(ECDataUI UI:selection)
		{
			temp=UI.getCopy();
			if(temp!=null)
				tempList.add(temp);
		}
				
		return tempList;
	}
	
	/**
	 * Ignored unless the component is in compList. Otherwise it replaces the selection with the
	 * component and its child UIs, and a subtype 1 component is also activated as a rectilinear
	 * conductor with both ends.
	 */
	public void selectComponent(ECDataUI toSelect)
	{
		if(toSelect==null)
			return;
		
		if(compList.contains(toSelect)==false)		//the component should be in the component list
			return;
		
		bufferSelection();
		
		clearSelectionNoNotif();
		addToSelection(toSelect);
		if(toSelect.getSubType()==ECDataTypes.SUB_TYPE_WIRE)
		{
			ECCompRectilinear conductor=(ECCompRectilinear)toSelect;
			conductorManager.addToActive(conductor, conductor.getFirstPoint(), conductor.getLastPoint());
			conductorManager.refreshSelectedConductors();	
		}
		
		notifySelectionChange();
	}	
	
	/**
	 * Same as selectComponent for many components; those missing from compList are skipped, and
	 * each subtype 1 component refreshes the conductor manager.
	 */
	public void selectComponents(List<ECDataUI> toSelect)
	{
		if(toSelect==null)
			return;
		
		bufferSelection();

		clearSelectionNoNotif();
		
		for(ECDataUI uid:toSelect)
		{
			if(compList.contains(uid)==false)		//the component should be in the component list
				continue;

			addToSelection(uid);
			if(uid.getSubType()==ECDataTypes.SUB_TYPE_WIRE)
			{
				ECCompRectilinear conductor=(ECCompRectilinear)uid;
				conductorManager.addToActive(conductor, conductor.getFirstPoint(), conductor.getLastPoint());
				conductorManager.refreshSelectedConductors();	
			}
		}

		notifySelectionChange();
	}		
	
	//just clears selection and removes the selected conductors
	public void clearSelection()
	{
		bufferSelection();
		selection.clear();
		conductorManager.clear();
		redStrokeRenderer.clearDrawNode();
		greenStrokeRenderer.clearDrawNode();
		singleSelectionComponent=null;
		notifySelectionChange();
	}	
	
	public void clearSelectionNoNotif()
	{
		selection.clear();
		conductorManager.clear();
		redStrokeRenderer.clearDrawNode();
		greenStrokeRenderer.clearDrawNode();
		singleSelectionComponent=null;
	}
	
	/**
	 * Notifies the listener without comparing against the snapshot, and leaves the
	 * single-selection field and the "before" copy as they are.
	 */
	public void clearAll()
	{
		selection.clear();
		tempChilds.clear();
		conductorManager.clear();
		redStrokeRenderer.clearDrawNode();
		greenStrokeRenderer.clearDrawNode();
		
		if(uiSelectionChangeListener!=null)
			uiSelectionChangeListener.onUISelectionChanged();		
	}	
	
	public void reset()
	{
		clearAll();
		compList.clear();
	}
	
	public ArrayList<ECDataUI> getSelection()
	{
		return selection;
	}
	
	/**
	 * Returns a new list holding the selected components of exactly this type.
	 */
	public List<ECDataUI> getSelectionOfType(int type)
	{
		List<ECDataUI> list=new ArrayList<ECDataUI>(selection.size());
		for(ECDataUI uid:selection)
			if(uid.getType()==type)
				list.add(uid);
		return list;
	}

	//copy of selection list is usefull for autoshrinker.
	//it will get the current properties of the data selection (position and id) but will give their current propeties then
	public List<ECDataUI> getCurrentCopyOfData(List<ECDataUI> selectionCopy)
	{
		if(selectionCopy==null)
			return null;
		
		ECDataUI curCopy=null;
		ECDataUI actualRaw=null;
		List<ECDataUI> currentDataCopy=new ArrayList<ECDataUI>(selectionCopy.size());
		
		for(ECDataUI copyUI:selectionCopy)
		{
			actualRaw=null;
			for(ECDataUI dataUI:compList)
			{				
				if(dataUI.getUID()==copyUI.getUID())
				{
					actualRaw=dataUI;
					break;
				}				
			}
			
			if(actualRaw==null)
				continue;
			
			curCopy=actualRaw.getCopy();
			
			if(curCopy!=null)
				currentDataCopy.add(curCopy);
		}		
		
		return currentDataCopy;
	}
	
	/**
	 * Same UID matching as above, but returns the live components themselves.
	 */
	public List<ECDataUI> getCurrentData(List<ECDataUI> selectionCopy)
	{
		if(selectionCopy==null)
			return null;
		
		ECDataUI actualRaw=null;
		List<ECDataUI> currentDataList=new ArrayList<ECDataUI>(selectionCopy.size());
		
		for(ECDataUI copyUI:selectionCopy)
		{
			actualRaw=null;
			for(ECDataUI dataUI:compList)
			{				
				if(dataUI.getUID()==copyUI.getUID())
				{
					actualRaw=dataUI;
					break;
				}				
			}
			
			if(actualRaw==null)
				continue;
			
			currentDataList.add(actualRaw);//the copy will have the same id as the current
		}		
		
		return currentDataList;		
	}	

	/**
	 * Appends to the given copy list the copies needed to apply its hidden flags to related
	 * components, and returns whether every sibling of the first parent would be hidden. First
	 * each live component's full connection tree gets copies carrying the matched copy's hidden
	 * flag. Then, for each type 7 root parent with a type 7 mate, the mate's type 8 children and
	 * its internal-ID-1 child get matching flags. Returns null for null input.
	 */
	public Boolean getVisibilityChangeList(List<ECDataUI> selectionDataCopy) 
	{	
		if(selectionDataCopy==null)
			return null;		

		List<ECDataUI> currentDataList=getCurrentData(selectionDataCopy);

		
		List<ECDataUI> newDataUIs=new ArrayList<ECDataUI>();
		List<ECDataUI> parentSearch=new ArrayList<ECDataUI>();		
		
		// FIRST: we get all Connections so that if we hide a data we also hide the connections 
		// just get all connected 
		// we never unhide connected components so no need to worry if someone wants to manually unhide a connection
		for(ECDataUI curUI:currentDataList)
		{
			boolean hidden=false;			
			parentSearch.clear();
			curUI.getFullConnectionTree(parentSearch);
			for(ECDataUI copyData:selectionDataCopy)
			{
				if(copyData.getUID()==curUI.getUID())
				{
					// The component is removed from its own connection tree so it never gets a
					// second copy.
					parentSearch.remove(curUI);		//we can't contain object itself
					hidden=copyData.isHidden();
					break;
				}				
			}	
			
			for(ECDataUI conUI:parentSearch)
			{
				boolean found=false;
				// The check is by UID among copies made here, so a component reached through two
				// connection trees is copied only once.
				for(ECDataUI uid:newDataUIs)
				{
					if(uid.getUID()==conUI.getUID())
					{
						found=true;
						break;
					}
				}
				
				if(found==false)
				{
					ECDataUI newDataUI=conUI.getCopy();
					if(newDataUI!=null)
					{
						newDataUI.setHidden(hidden);
						newDataUIs.add(newDataUI);					
					}							
				}		
			}
		}	
		selectionDataCopy.addAll(newDataUIs);
		
		// SECOND: get all parents, maybe this has a parent so that we can get it's parents and check if the full set of the parent is visibile or not
		// check parents and do everything else from there
		List<ECDataUI> parents=new ArrayList<ECDataUI>();
		ECDataUI parent;
		for(ECDataUI curUI:currentDataList)
		{
			parent=curUI.getRootParentOfType(ECDataTypes.CONNECTOR);
			if(parent==null)
				continue;
			
			if(parents.contains(parent)==false)
				parents.add(parent);
		}
		
		for(ECDataUI curParent:parents)
		{
			//find the connected mate of the same type
			List<ECDataUI> connectedList=curParent.getConnectedList();
			ECDataUI connBody=null;
			if(connectedList!=null)
			{
				for(ECDataUI uid:connectedList)
				{
					if(uid.getType()==ECDataTypes.CONNECTOR)
					{
						connBody=uid;
						break;
					}
				}
			}
			
			if(connBody!=null)
			{
				List<ECDataUI> wiresOnParented=curParent.getChildsOfType(ECDataTypes.CONTACT);
				List<ECDataUI> wiresOnBody=connBody.getChildsOfType(ECDataTypes.CONTACT);	
				if(wiresOnParented!=null && wiresOnBody!=null && wiresOnParented.size()==wiresOnBody.size())
				{
					// Type 8 children are paired by index, so this assumes both sides list them in
					// the same order; with different counts nothing is paired.
					for(int i=0;i<wiresOnParented.size();i++)
					{
						// The parent's child is replaced by its copy when the list holds one, so a
						// pending hidden change is compared, not the current state.
						ECDataUI dataWire=wiresOnParented.get(i);			//always one object that is from the actual component list here. the other object might be from the copy
						for(ECDataUI uid:selectionDataCopy)
						{
							if(wiresOnParented.get(i).getUID()==uid.getUID())
							{
								dataWire=uid;
								break;
							}
						}
						if(dataWire.isHidden()!=wiresOnBody.get(i).isHidden())
						{
							ECDataUI newDataUI=wiresOnBody.get(i).getCopy();
							if(newDataUI!=null)
							{
								newDataUI.setHidden(dataWire.isHidden());
								selectionDataCopy.add(newDataUI);
							}						
						}
					}				
				}
				
				ECDataUI boxAssy=null;
				for(ECDataUI uid:selectionDataCopy)
				{
					if(uid.getType()==ECDataTypes.INTERNAL_ATTACH_POINT)
					{
						boxAssy=uid;
						break;
					}
				}
				ECDataUI connBoxAssy=connBody.getFirstChildWithInternalID(1);			//1 is the assembly
				if(boxAssy!=null && connBoxAssy!=null)
				{
					if(boxAssy.isHidden()!=connBoxAssy.isHidden())
					{
						ECDataUI newDataUI=connBoxAssy.getCopy();
						if(newDataUI!=null)
						{
							newDataUI.setHidden(boxAssy.isHidden());
							// The mate's assembly copy also takes the sub-index of the assembly
							// found in the list, not only its hidden flag.
							newDataUI.setSubIndex(boxAssy.getSubIndex());		//also copy the index of the other assembly
							selectionDataCopy.add(newDataUI);
						}					
					}				
				}
			}
			
			for(ECDataUI uid:selectionDataCopy)
			{
				// Every contact in the list, including copies added above, is set to not expand;
				// this runs once for each parent found.
				if(uid instanceof ECCompContact)
				{
					ECCompContact contact=(ECCompContact)uid;
					contact.setExpandContact(false);
				}
			}
		}		
		
		ECDataUI parentData=null;
		for(ECDataUI curCompUI:currentDataList)
		{
			parentData=curCompUI.getParent();
			if(parentData!=null)		//get first parent that is not null
				break;
		}		
		
		// Only the first parent found is checked: if any of its type 8 children or its
		// internal-ID-1 child, other than the components given, is still visible, the result is
		// FALSE.
		if(parentData!=null)
		{
			List<ECDataUI> childList=parentData.getChildsOfType(ECDataTypes.CONTACT);
			if(childList!=null)
			{
				ECDataUI connAssy=parentData.getFirstChildWithInternalID(1);
				if(connAssy!=null)
					childList.add(connAssy);
				
				childList.removeAll(currentDataList);
				for(ECDataUI uid:childList)
				{
					if(uid.isHidden()==false)
						return Boolean.FALSE;
				}
			}
		}
		
		return Boolean.TRUE;	
	}
	
	/**
	 * Fires only when the selection differs from the last snapshot, so a call with no change
	 * before it stays quiet.
	 */
	private void notifySelectionChange()
	{
		if(uiSelectionChangeListener!=null)
		{
			if(selectionEqualsBufferedSelection()==false)		//only notify when selection actually changes. This requires a call of bufferSelection() though 
				uiSelectionChangeListener.onUISelectionChanged();
		}	
	}
	
	public List<ECDataUI> getComponents()
	{
		return compList;
	}

	public GridCalculator getGridCalculator()
	{
		return gridCalc;
	}
	
	/**
	 * Stores copies, not the live components, so later edits do not change the buffered state.
	 */
	public void addToExtraBuffer(List<ECDataUI> extra)
	{
		if(extra==null)
			return;
		
		ECDataUI temp;
		for(ECDataUI compUI:extra)
		{
			temp=compUI.getCopy();
			if(temp!=null)
				extraStoreBuffer.add(temp);
		}
	}
	
	public void clearExtraBuffer()
	{
		extraStoreBuffer.clear();
	}
	
	public List<ECDataUI> getExtraBuffer()
	{
		return extraStoreBuffer;
	}
	
	/**
	 * Builds an undo action from the "before" copy plus the extra buffer and a fresh copy of the
	 * selection. The extras are added to the stored copy list itself and then cleared. It returns
	 * null when there is no "before" copy or the selection is empty, and in the first case the
	 * extras stay buffered.
	 */
	public UpdateUIAction extractSelectionUpdateAction(ECUIHandler uiHandler)
	{
		if(uiHandler==null)
			return null;
		
		UpdateUIAction uiAction=null;	
		
		List<ECDataUI> bufferedObjects=getBufferedSelectionCopy();
		if(bufferedObjects!=null)
		{
			bufferedObjects.addAll(getExtraBuffer());
			clearExtraBuffer();
		}
		
		List<ECDataUI> updateObjects=getCopyOfSelection();
		
		if(bufferedObjects!=null && updateObjects!=null)
		{
			uiAction=new UpdateUIAction(bufferedObjects,updateObjects,uiHandler);
		}
		return uiAction;
	}
	
	public ECDataUI getSingleComponentSelected()
	{
		return singleSelectionComponent;
	}
	
	public boolean areComponentsSelected()
	{
		if(selection.isEmpty())
			return false;
		else
			return true;
	}
	
	/**
	 * Delegates to the conductor manager's getAndClearRefreshFlag.
	 */
	public boolean isChangeInData()
	{
		return conductorManager.getAndClearRefreshFlag();
	}
	
	/**
	 * Subtypes 1 and 3 count as wires. A null list counts as holding a non-wire, while an empty
	 * list does not.
	 */
	private boolean listContainsNonWireComponent(List<ECDataUI> list)
	{
		if(list==null)
			return true;
		
		for(ECDataUI uid:list)
		{
			if(uid.getSubType()!=ECDataTypes.SUB_TYPE_WIRE&& uid.getSubType()!=ECDataTypes.SUB_TYPE_LINEAR)
				return true;
		}
		
		return false;
	}	
	
	/**
	 * Type 11 components just added get the shield and twist ray collision at once, so their
	 * attach points and highlights match the conductors around them.
	 */
	public void handleNewDataAddedFinished(List<ECDataUI> newdataUI)
	{
		if(newdataUI==null)
			return;
		
		for(ECDataUI uid:newdataUI)
		{
			if(uid.getType()==ECDataTypes.TWIST)
			{
				performConductorRayCollisionShieldTwist(uid);
			}
		}
	}
}

/*
 * Edits conductors on the diagram: it splits wires where a component lands on them, cuts a dropped
 * wire at colliding components, finds wire crossings, and groups and reshapes rectilinear wires.
 * It also maps conductors to contacts and copies library or foreign data into the model before
 * placement. The wire being drawn lives on its own layer, which getDrawNote exposes, and callers
 * fill and read the two buffers. Each split follows the same order: build wire copies in a no-undo
 * container, delete the original through CommandHelper, and only then attach the new halves to the
 * original's end components and the inserted component. Most public split methods then register
 * one MultiAction from URHelper, reselect the inserted component and notify the WireDrawListener;
 * dropWireWithCDP returns its action to the caller instead.
 */
package com.welreria.ecable.components.module.helpers;

import com.welreria.ecable.components.comparators.ECRectlinearAutoRoutingPositionComparator;
import com.welreria.ecable.components.managers.ECCompManager;
import com.welreria.ecable.components.module.AbstractModule;
import com.welreria.ecable.components.module.colliders.WireCollider;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECCompLinear;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CollisionDataPack;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.containers.components.uractions.UpdateUIAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.welreria.ecable.utils.ECDataUtils;
import com.welreria.ecable.utils.ECWireUtils;
import com.welreria.ecable.utils.ECableUtils;
import com.shared.components.grid.GridCalculator;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.draw.DrawNote;
import com.sparescripts.draw.overlay.Collider;
import com.sparescripts.draw.utils.Drawable;
import com.sparescripts.utils.GeoUtils;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WireDrawHelper implements Drawable
{
	private ECCompAbstractWire wire = null;
	/**
	 * The layer only ever holds the draw note of the wire most recently passed to setWire.
	 */
	private DNLayer layer = new DNLayer("wire glass",10000);
	private boolean repeat = false;
	/**
	 * Reset to false by every setWire call, so it has to be set again after the drawn wire
	 * changes.
	 */
	private boolean side = false;
	private WireDrawListener wireDrawListener = null;
	/**
	 * Holds only the entries that passed the filter in setLibraryDropBuffer; the getter returns
	 * this same list, so changes made by callers show up here.
	 */
	private List<ECData> libraryDropBuffer = new ArrayList<>();
	/**
	 * Grows with each addToDroppedWireBuffer call until clearDroppedWireBuffer empties it; nulls
	 * are never stored.
	 */
	private List<ECDataUI> droppedWireBuffer = new ArrayList<>();

	public WireDrawHelper()
	{
		super();
	}

	/**
	 * The old wire's note is removed before the new one is added, so the layer never shows two
	 * wires; passing null just empties the layer.
	 */
	public void setWire(ECCompAbstractWire wire)
	{
		side = false;
		if (this.wire != null) layer.removeNote(this.wire.getDrawNote());
		this.wire = wire;
		if (this.wire != null) layer.addNote(this.wire.getDrawNote());
	}

	public ECCompAbstractWire getWire()
	{
		return wire;
	}

	public void setRepeat(boolean enabled)
	{
		repeat = enabled;
	}

	public void setSide(boolean val)
	{
		side = val;
	}

	public boolean getSide()
	{
		return side;
	}

	/**
	 * The buffer is cleared first, so a null or empty list leaves it empty, and only items with
	 * subtype 1 that are also library data are kept.
	 */
	public void setLibraryDropBuffer(List<ECData> dataList)
	{
		libraryDropBuffer.clear();
		if (dataList == null) return;
		for (ECData data: dataList)
		{
			if (data.getSubType() == ECDataTypes.SUB_TYPE_WIRE && data.isLibraryData()) libraryDropBuffer.add(data);
		}
	}

	public List<ECData> getLibraryDropBuffer()
	{
		return libraryDropBuffer;
	}

	public void addToDroppedWireBuffer(ECDataUI uiData)
	{
		if (uiData == null) return;
		droppedWireBuffer.add(uiData);
	}

	public void clearDroppedWireBuffer()
	{
		droppedWireBuffer.clear();
	}

	public List<ECDataUI> getDroppedWireBuffer()
	{
		return droppedWireBuffer;
	}

	public void setWireDrawListener(WireDrawListener wl)
	{
		wireDrawListener = wl;
	}

	/**
	 * Only wires whose acceptsConnection returns 1 for the component are split, and a single copy
	 * of the component is shared by all of them. splitInTwo appends to the shared toRemove and
	 * toInsert lists, so one MultiAction covers every split. Nothing is changed or registered when
	 * no wire accepts or the copy fails. module is used only after at least one wire accepts.
	 */
	public void addAndsplitWiresWithComponent(List<ECCompAbstractWire> wires, ECDataUI component, AbstractModule module)
	{
		if (wires == null || component == null) return;
		List<ECCompAbstractWire> wireRefs = new ArrayList<>();
		for (ECCompAbstractWire wire : wires)
		{
			if (wire.acceptsConnection(component) == 1) wireRefs.add(wire);
		}

		if (wireRefs.isEmpty()) return;

		ECDataHandler dataHandler = module.getDataHandler();
		ECUIHandler uiHandler = module.getUIHandler();
		ECCompManager compManager = module.getComponentManager();

		List<ECDataUI> toRemove = new ArrayList<>();
		List<ECDataUI> toInsert = new ArrayList<>();
		List<ECDataUI> changedUI = new ArrayList<>();

		// The copy is created in a no-undo container so that the MultiAction built below is the
		// only undo record of the insert.
		BundleContainer containerNoUR = new BundleContainer().createNewNoURContainer();
		ECDataUI newDataCopy = uiHandler.createNewCopyOfUI(component, null, containerNoUR);
		if (newDataCopy == null) return;
		toInsert.add(newDataCopy);

		for (ECCompAbstractWire wireRef: wireRefs)
		{
			splitInTwo(newDataCopy, wireRef, toInsert, toRemove,
					uiHandler, dataHandler, compManager);
		}

		MultiAction ma = new URHelper().buildActionDeleteAddComponents(toRemove, toInsert, uiHandler);
		if (ma != null && !changedUI.isEmpty())	//add changed UI to the undo/redo system
		{
			List<ECDataUI> oldData = uiHandler.getData(changedUI);
			if (oldData != null)
			{
				UpdateUIAction uua = new UpdateUIAction(changedUI, ECDataUIUtils.copyUIList(oldData), uiHandler);
				ma.setLastAction(uua);
			}
		}
		// Removals and insertions are registered as a single entry, and the new component copy
		// then becomes the only selection.
		dataHandler.getUndoRedoManager().addAction(ma);
		compManager.clearSelection();
		compManager.addToSelection(newDataCopy);

		if (wireDrawListener != null)
		{
			wireDrawListener.onComponentBreakConductors(newDataCopy);
		}
	}

	/**
	 * Cuts a dropped wire at every collision pack whose action is 4, using the position of the
	 * pack's data1 as the cut point, and rebuilds one wire per resulting piece. The returned
	 * MultiAction is not added to the undo manager, so the caller must register it. null is
	 * returned for null or empty packs, a non-wire original, or a wire without a wire collider.
	 */
	public MultiAction dropWireWithCDP(List<CollisionDataPack> colDP, AbstractModule module, ECDataUI originalWire)
	{
		if (colDP == null || module == null) return null;
		if (!(originalWire instanceof ECCompAbstractWire)) return null;
		if (colDP.isEmpty()) return null;

		ECCompAbstractWire ref = (ECCompAbstractWire) originalWire;

		// Starts as one piece covering the whole wire, and each cut replaces one piece with two.
		// Example: wire A–B crossed by C1 and then C2 gives A–C1, C1–B after the first pack, then
		// A–C1, A… more precisely A–C1, C1–C2, C2–B after the second.
		List<ContainerSplitWire> BREAK_WIRE_LIST = new ArrayList<>();
		ContainerSplitWire csw = new ContainerSplitWire(ref);
		if (csw.getWireCollider() == null) return null;
		BREAK_WIRE_LIST.add(csw);

		BundleContainer containerNoUR = new BundleContainer().createNewNoURContainer();

		for (CollisionDataPack cdp: colDP)
		{
			if (cdp.getCollisionAction() != 4) continue;
			List<FPoint[]> insPoints = null;
			ContainerSplitWire wireRef = null;
			// Pieces are searched in list order, and the first collider that reports segments at
			// the position is the one cut.
			for (ContainerSplitWire cswEx : BREAK_WIRE_LIST)
			{
				WireCollider wc = cswEx.getWireCollider();
				insPoints = wc.getSegmentsLocation(cdp.getData1().getPosition().x, cdp.getData1().getPosition().y);
				if (insPoints != null)
				{
					wireRef = cswEx;
					break;
				}
			}
			// A pack whose position lies on no current piece is ignored.
			if (wireRef == null) continue;
			BREAK_WIRE_LIST.remove(wireRef);
			// Each piece gets a copy of the collider, so setPoints on the pieces never alters the
			// original wire's collider.
			ContainerSplitWire cs1 = new ContainerSplitWire(wireRef.getWireCollider().getCopy());
			ContainerSplitWire cs2 = new ContainerSplitWire(wireRef.getWireCollider().getCopy());
			// The first piece takes the first point group and ends at the component, and the
			// second takes the second group and starts there. The original piece's end components
			// carry over to the outer ends.
			cs1.getWireCollider().setPoints(Arrays.asList(insPoints.get(0)));
			cs2.getWireCollider().setPoints(Arrays.asList(insPoints.get(1)));
			cs1.setConnStart(wireRef.getConnectionStart());
			cs1.setConnEnd(cdp.getData1());
			cs2.setConnStart(cdp.getData1());
			cs2.setConnEnd(wireRef.getConnectionEnd());
			BREAK_WIRE_LIST.add(cs1);
			BREAK_WIRE_LIST.add(cs2);
		}

		ECDataHandler dataHandler = module.getDataHandler();
		ECUIHandler uiHandler = module.getUIHandler();
		ECCompManager compManager = module.getComponentManager();

		List<ECDataUI> toRemove = new ArrayList<>();
		List<ECDataUI> toInsert = new ArrayList<>();
		List<ECDataUI> changedUI = new ArrayList<>();
		// Filled in step with changedUI, one snapshot per connected component, taken before any
		// new wire is attached to it.
		List<ECDataUI> changedUIcopies = ECDataUIUtils.copyUIList(changedUI);

		//Delete old wire
		toRemove.add(originalWire);

		// Every remaining piece becomes a fresh copy of the original wire placed in the no-undo
		// container.
		for (ContainerSplitWire cs: BREAK_WIRE_LIST)
		{
			ECDataUI newTmpWireUI = uiHandler.createNewCopyOfUI(originalWire, null, containerNoUR);
			List<FPoint> points = cs.getWireCollider().getPoints();
			// A piece with fewer than two points yields no wire in toInsert.
			if (points.size() < 2) continue;

			//Add connected UI to the undo/redo system
			if (cs.getConnectionStart() != null && !changedUI.contains(cs.getConnectionStart()))
			{
				changedUI.add(cs.getConnectionStart());
				changedUIcopies.add(cs.getConnectionStart().getCopy());
			}
			if (cs.getConnectionEnd() != null && !changedUI.contains(cs.getConnectionEnd()))
			{
				changedUI.add(cs.getConnectionEnd());
				changedUIcopies.add(cs.getConnectionEnd().getCopy());
			}

			// A linear wire keeps only the piece's first two points, while a rectilinear wire
			// takes all of them. In both cases true attaches the start and false attaches the end.
			if (newTmpWireUI instanceof ECCompLinear)
			{
				((ECCompLinear)newTmpWireUI).setFirstPoint(points.get(0));
				((ECCompLinear)newTmpWireUI).setLastPoint(points.get(1));
				((ECCompLinear)newTmpWireUI).attachToConductor(cs.getConnectionStart(),true);
				((ECCompLinear)newTmpWireUI).attachToConductor(cs.getConnectionEnd(),false);
			}
			else if (newTmpWireUI instanceof ECCompRectilinear)
			{
				((ECCompRectilinear)newTmpWireUI).setPoints(points);
				((ECCompRectilinear)newTmpWireUI).attachToConductor(cs.getConnectionStart(), true);
				((ECCompRectilinear)newTmpWireUI).attachToConductor(cs.getConnectionEnd(), false);
			}

			newTmpWireUI.revalidate();
			// A copy of the revalidated wire is queued, not the working instance.
			toInsert.add(newTmpWireUI.getCopy());
		}

		// The original wire is deleted at once, before the undo action describing the change is
		// built.
		CommandHelper.sendCommandDeleteComponentsUI(
				new ECUICopyContainer(toRemove.toArray(),uiHandler),
				dataHandler.getRootProject(), uiHandler,compManager, null,
				true, this);

		MultiAction ma = new URHelper().buildActionDeleteAddComponents(
				toRemove, toInsert, uiHandler);

		// The outer action always exists and is returned even when URHelper yields null. It holds
		// the delete/add action first and the connection update after it.
		MultiAction multiAction = new MultiAction();
		multiAction.setFirstAction(ma);

		if (ma != null && !changedUI.isEmpty())	//add changed UI to the undo/redo system
		{
			List<ECDataUI> oldData = uiHandler.getData(changedUI);
			if (oldData != null)
			{
				UpdateUIAction uua = new UpdateUIAction(changedUIcopies,
						ECDataUIUtils.copyUIList(oldData), uiHandler);
				multiAction.addAction(uua);
			}
		}

		return multiAction;
	}

	/**
	 * Breaks every wire reported by packs whose second collider ID is "wire_collider", at the
	 * component given by the first such pack's data1. If newDataUI is null, a copy of that
	 * component is created and inserted. Otherwise the given component is used as is, and a copy
	 * of it is kept in changedUI for the update action.
	 */
	public void splitWireWithCDP(List<CollisionDataPack> colDP, AbstractModule module, ECDataUI newDataUI)
	{
		if (colDP == null) return;
		ECDataUI originalConductor = null;
		List<CollisionDataPack> colPackWires = new ArrayList<>();
		for (CollisionDataPack cdp : colDP)
		{
			if (cdp.getColliderID2() == "wire_collider")
			{
				colPackWires.add(cdp);
				if (originalConductor == null) originalConductor = cdp.getData1();
			}
		}

		// Nothing happens when no pack involves a wire collider.
		if (colPackWires.isEmpty() || originalConductor == null) return;

		ECDataHandler dataHandler = module.getDataHandler();
		ECUIHandler uiHandler = module.getUIHandler();
		ECCompManager compManager = module.getComponentManager();

		List<ECDataUI> toRemove = new ArrayList<>();
		List<ECDataUI> toInsert = new ArrayList<>();
		List<ECDataUI> changedUI = new ArrayList<>();

		ECDataUI newConductor = newDataUI;
		if (newConductor == null)
		{
			BundleContainer containerNoUR = new BundleContainer().createNewNoURContainer();
			newConductor = uiHandler.createNewCopyOfUI(originalConductor, null, containerNoUR);
			toInsert.add(newConductor);
		}
		else
		{
			changedUI.add(newConductor.getCopy());
		}

		// createNewCopyOfUI can yield null, and in that case nothing is registered.
		if (newConductor == null) return;

		ECDataUI insertResult = null;
		for (CollisionDataPack cdp : colPackWires)
		{
			if (!(cdp.getData2() instanceof ECCompAbstractWire)) continue;
			ECCompAbstractWire wire = (ECCompAbstractWire) cdp.getData2();
			// insertResult is set only if at least one wire actually broke, so the listener fires
			// only then. Undo registration and selection happen either way.
			if (breakWire(newConductor, wire, toInsert, toRemove, uiHandler, dataHandler, compManager))
			{
				insertResult = newConductor;
			}
		}

		MultiAction ma = new URHelper().buildActionDeleteAddComponents(toRemove, toInsert, uiHandler);
		if (ma != null && !changedUI.isEmpty())	//add conductor to the undo/redo system
		{
			List<ECDataUI> oldData = uiHandler.getData(changedUI);
			if (oldData != null)
			{
				UpdateUIAction uua = new UpdateUIAction(changedUI, ECDataUIUtils.copyUIList(oldData), uiHandler);
				ma.setLastAction(uua);
			}
		}
		dataHandler.getUndoRedoManager().addAction(ma);
		compManager.clearSelection();
		compManager.addToSelection(newConductor);

		if (wireDrawListener != null && insertResult != null)
		{
			wireDrawListener.onComponentBreakConductors(newConductor);
		}
	}

	/**
	 * Replaces originalWire with two copies that meet at insert's position; it returns false,
	 * without changes, only when either copy is not a wire. For subtype 1 each rectilinear half is
	 * re-routed on the grid with ECWireUtils, from the first point to the insert position and from
	 * there to the last point. Other wires get straight halves.
	 */
	private boolean splitInTwo(ECDataUI insert, ECCompAbstractWire originalWire,
							   List<ECDataUI> toInsert, List<ECDataUI> toRemove,
							   ECUIHandler uiHandler, ECDataHandler dataHandler, ECCompManager compManager)
	{
		ECCompAbstractWire newWire1 = null;
		ECCompAbstractWire newWire2 = null;

		BundleContainer containerNoUR = new BundleContainer().createNewNoURContainer();
		ECDataUI newTmpWireUI = uiHandler.createNewCopyOfUI(originalWire.getCopy(), null, containerNoUR);
		ECDataUI newTmpWireUI2 = uiHandler.createNewCopyOfUI(originalWire.getCopy(), null, containerNoUR);

		if((newTmpWireUI instanceof ECCompAbstractWire)&&(newTmpWireUI2 instanceof ECCompAbstractWire))
		{
			newWire1 = (ECCompAbstractWire) newTmpWireUI;
			newWire2 = (ECCompAbstractWire) newTmpWireUI2;
		}
		else return false;

		// Connections on both copies are cleared so that only the attachments made below link
		// them.
		newWire1.disconnectBothSides();
		newWire2.disconnectBothSides();

		FPoint[] segPoints = new FPoint[2];
		segPoints[0] = originalWire.getFirstPoint();
		segPoints[1] = originalWire.getLastPoint();

		if (originalWire.getSubType() == ECDataTypes.SUB_TYPE_WIRE)
		{
			if (newWire1 instanceof ECCompRectilinear)
			{
				List<FPoint> rectPoints1 = ECWireUtils.createRectilinearPoints(segPoints[0],
						insert.getPosition(), compManager.getGridCalculator());
				((ECCompRectilinear)newWire1).setPoints(rectPoints1);
			}
			if (newWire2 instanceof ECCompRectilinear)
			{
				List<FPoint> rectPoints2 = ECWireUtils.createRectilinearPoints(insert.getPosition(),
						segPoints[1], compManager.getGridCalculator());
				((ECCompRectilinear)newWire2).setPoints(rectPoints2);
			}
		}
		else
		{
			newWire1.setFirstPoint(segPoints[0]);
			newWire1.setLastPoint(insert.getPosition());
			newWire2.setLastPoint(segPoints[1]);
			newWire2.setFirstPoint(insert.getPosition());
		}

		// The end components are read from the original before it is deleted below.
		ECDataUI con1 = originalWire.getCon1();
		ECDataUI con2 = originalWire.getCon2();

		// toRemove may already hold wires from earlier calls on the same lists, and the delete
		// command below is sent with everything it holds.
		toRemove.add(originalWire.getCopy());
		List<ECCompAbstractWire> wiresToRemove = new ArrayList<>(1);
		wiresToRemove.add(originalWire);

		toInsert.add(newWire1);
		toInsert.add(newWire2);

		CommandHelper.sendCommandDeleteComponentsUI(
				new ECUICopyContainer(toRemove.toArray(),uiHandler),
				dataHandler.getRootProject(), uiHandler,compManager, null,
				true, this);

		// The first half runs from con1 to insert and the second from insert to con2; each is
		// attached only after the original has been deleted.
		newWire1.attachToConductor(insert, false);
		newWire1.attachToConductor(con1,true);
		newWire2.attachToConductor(insert,true);
		newWire2.attachToConductor(con2, false);

		newWire1.revalidate();
		newWire2.revalidate();
		// The end components are revalidated so they reflect their new wire connections.
		if (con1 != null) con1.revalidate();
		if (con2 != null) con2.revalidate();
		return true;
	}

	/**
	 * Like splitInTwo, except that a rectilinear wire's route is kept by cutting it inside the
	 * segment under the insert position. Example: with points P0,P1,P2,P3 and insert X on segment
	 * P1–P2, if getPointsBefore yields P0 and getPointsAfter yields P3, the halves become P0,P1,X
	 * and X,P2,P3. Returns false if either copy is not a wire or no segment lies under X.
	 */
	private boolean breakWire(ECDataUI insert, ECCompAbstractWire wire,
							  List<ECDataUI> toInsert, List<ECDataUI> toRemove,
							  ECUIHandler uiHandler, ECDataHandler dataHandler, ECCompManager compManager)
	{
		ECCompAbstractWire newWire1 = null;
		ECCompAbstractWire newWire2 = null;
		BundleContainer containerNoUR = new BundleContainer().createNewNoURContainer();
		ECDataUI newTmpWireUI = uiHandler.createNewCopyOfUI(wire.getCopy(), null, containerNoUR);
		ECDataUI newTmpWireUI2 = uiHandler.createNewCopyOfUI(wire.getCopy(), null, containerNoUR);

		if((newTmpWireUI instanceof ECCompAbstractWire)&&(newTmpWireUI2 instanceof ECCompAbstractWire))
		{
			newWire1 = (ECCompAbstractWire) newTmpWireUI;
			newWire2 = (ECCompAbstractWire) newTmpWireUI2;
		}
		else return false;

		newWire1.disconnectBothSides();
		newWire2.disconnectBothSides();

		FPoint[] segPoints = new FPoint[2];
		segPoints[0] = wire.getFirstPoint();
		segPoints[1] = wire.getLastPoint();

		if (wire.getSubType() == ECDataTypes.SUB_TYPE_WIRE)
		{
			Collider collider = wire.getColliderWithID("wire_collider");
			if (collider instanceof WireCollider)
			{
				WireCollider wCol = (WireCollider) collider;
				FPoint[] middleSegPoints = wCol.getSegmentPointsInLocation(insert.getPosition().x, insert.getPosition().y);
				// A missing segment end aborts before anything is deleted or queued.
				if (middleSegPoints[0] == null || middleSegPoints[1] == null) return false;
				List<FPoint> rectPoints1 = wire.getPointsBefore(middleSegPoints[0]);
				List<FPoint> rectPoints2 = wire.getPointsAfter(middleSegPoints[1]);
				if (newWire1 instanceof ECCompRectilinear)
				{
					rectPoints1.add(middleSegPoints[0]);
					rectPoints1.add(insert.getPosition());
					((ECCompRectilinear)newWire1).setPoints(rectPoints1);
				}
				if (newWire2 instanceof ECCompRectilinear)
				{
					rectPoints2.add(0, middleSegPoints[1]);
					rectPoints2.add(0, insert.getPosition());
					((ECCompRectilinear)newWire2).setPoints(rectPoints2);
				}
			}
		}
		// Runs for every subtype, so the outer ends and the insert position are set through
		// setFirstPoint and setLastPoint on both halves.
		newWire1.setFirstPoint(segPoints[0]);
		newWire1.setLastPoint(insert.getPosition());
		newWire2.setLastPoint(segPoints[1]);
		newWire2.setFirstPoint(insert.getPosition());

		ECDataUI con1 = wire.getCon1();
		ECDataUI con2 = wire.getCon2();

		toRemove.add(wire.getCopy());
		List<ECCompAbstractWire> wiresToRemove = new ArrayList<>(1);
		wiresToRemove.add(wire);

		toInsert.add(newWire1);
		toInsert.add(newWire2);

		CommandHelper.sendCommandDeleteComponentsUI(
				new ECUICopyContainer(toRemove.toArray(),uiHandler),
				dataHandler.getRootProject(), uiHandler,compManager, null,
				true, this);

		newWire1.attachToConductor(insert, false);
		newWire1.attachToConductor(con1,true);
		newWire2.attachToConductor(insert,true);
		newWire2.attachToConductor(con2, false);
		newWire1.revalidate();
		newWire2.revalidate();
		if (con1 != null) con1.revalidate();
		if (con2 != null) con2.revalidate();
		return true;
	}

	/**
	 * Single-pack variant that also copies the colliding component (data1) as the junction, clears
	 * its connections and reconnects both wire halves through it. The original wire is deleted
	 * with a new local MultiAction and the false flag.
	 */
	@Deprecated
	public void splitWireWithCDP(CollisionDataPack colDP, AbstractModule module)
	{
		if (colDP == null || module == null) return;
		if (colDP.getColliderID2() == "wire_collider")
		{
			ECDataHandler dataHandler = module.getDataHandler();
			ECUIHandler uiHandler = module.getUIHandler();
			ECCompManager compManager = module.getComponentManager();
			List<ECDataUI> toRemove = new ArrayList<>();

			List<ECDataUI>  lst = new ArrayList<>();
			lst.add(colDP.getData2().getCopy());
			List<ECDataUI> newTmpWireUIList = null;
			List<ECDataUI> newTmpWireUI2List = null;
			ECDataUI newTmpWireUI = null;
			ECDataUI newTmpWireUI2 = null;

			BundleContainer containerNoUR = new BundleContainer().createNewNoURContainer();
			newTmpWireUIList = uiHandler.createNewCopyOfUI(lst, null, containerNoUR);
			if (newTmpWireUIList != null && newTmpWireUIList.size() > 0) newTmpWireUI = newTmpWireUIList.get(0);

			newTmpWireUI2List = uiHandler.createNewCopyOfUI(lst, null, containerNoUR);
			if (newTmpWireUI2List != null && newTmpWireUI2List.size() > 0) newTmpWireUI2 = newTmpWireUI2List.get(0);

			if (!((newTmpWireUI instanceof ECCompAbstractWire)&&(newTmpWireUI2 instanceof ECCompAbstractWire))) return;
			ECCompAbstractWire wire = (ECCompAbstractWire) colDP.getData2();

			ECCompAbstractWire w1 = (ECCompAbstractWire) newTmpWireUI;
			ECCompAbstractWire w2 = (ECCompAbstractWire) newTmpWireUI2;
			w1.disconnectBothSides();
			w2.disconnectBothSides();
			ECDataUI tj = null;

			FPoint[] segPoints = new FPoint[2];
			segPoints[0] = wire.getFirstPoint();
			segPoints[1] = wire.getLastPoint();

			if (wire.getSubType() == ECDataTypes.SUB_TYPE_WIRE)
			{
				Collider collider = wire.getColliderWithID("wire_collider");
				if (collider instanceof WireCollider)
				{
					WireCollider wCol = (WireCollider) collider;
					FPoint[] middleSegPoints = wCol.getSegmentPointsInLocation(
							colDP.getData1().getPosition().x, colDP.getData1().getPosition().y);
					List<FPoint> rectPoints1 = wire.getPointsBefore(middleSegPoints[0]);
					List<FPoint> rectPoints2 = wire.getPointsAfter(middleSegPoints[1]);
					// When the point list before or after the segment is empty, that half keeps
					// the points copied from the original.
					if (rectPoints1.size() != 0 && w1 instanceof ECCompRectilinear)
					{
						rectPoints1.add(middleSegPoints[0]);
						rectPoints1.add(colDP.getData1().getPosition());
						((ECCompRectilinear)w1).setPoints(rectPoints1);
					}
					if (rectPoints2.size() != 0 && w2 instanceof ECCompRectilinear)
					{
						rectPoints2.add(0, middleSegPoints[1]);
						rectPoints2.add(0, colDP.getData1().getPosition());
						((ECCompRectilinear)w2).setPoints(rectPoints2);
					}
				}
			}
			w1.setFirstPoint(segPoints[0]);
			w1.setLastPoint(colDP.getData1().getPosition());
			w2.setLastPoint(segPoints[1]);
			w2.setFirstPoint(colDP.getData1().getPosition());

			lst.clear();
			lst.add(colDP.getData1());
			List<ECDataUI>  lstJunc = uiHandler.createNewCopyOfUI(lst, null, containerNoUR);
			if (lstJunc != null && lstJunc.size() > 0) tj = lstJunc.get(0);
			if (tj == null) return;
			tj.clearAllConnections();

			ECDataUI con1 = wire.getCon1();
			ECDataUI con2 = wire.getCon2();

			toRemove.add(colDP.getData2());
			MultiAction ma = new MultiAction();
			CommandHelper.sendCommandDeleteComponentsUI(
					new ECUICopyContainer(toRemove.toArray(),uiHandler),
					dataHandler.getRootProject(), uiHandler,compManager, ma,
					false, this);

			w1.attachToConductor(tj, false);
			w1.attachToConductor(con1,true);
			w2.attachToConductor(tj,true);
			w2.attachToConductor(con2, false);

			w1.revalidate();
			w2.revalidate();
			if (con1 != null) con1.revalidate();
			if (con2 != null) con2.revalidate();

			tj.revalidate();
		}
	}

	/**
	 * Returns the centre of the box around the first and last points of every wire, ignoring
	 * interior points. Example: (0,0)–(10,4) and (2,8)–(6,2) give a 10×8 box and the centre (5,4);
	 * the halving uses integer division, so a width of 11 also adds 5.
	 */
	public FPoint findCentralPoint(List<ECCompAbstractWire> data)
	{
		if (data == null) return null;
		if (data.size() == 0) return null;

		List<FPoint> tmpPoints = new ArrayList<>();
		for (ECCompAbstractWire wire: data)
		{
			tmpPoints.add(wire.getFirstPoint());
			tmpPoints.add(wire.getLastPoint());
		}
		Rectangle boundsRect = GeoUtils.getRectangleFromPoints(tmpPoints);
		return new FPoint(boundsRect.x + (boundsRect.width/2),
				boundsRect.y + (boundsRect.height/2));
	}

	/**
	 * Records a crossing found by findIntersectionPoint; wire1 is the wire from the outer loop,
	 * and pairs are compared in either order.
	 */
	public class IntersectionPoint
	{
		private ECCompAbstractWire wire1 = null;
		private ECCompAbstractWire wire2 = null;
		private FPoint point = null;
		private FPoint[] segment1 = new FPoint[2];
		private FPoint[] segment2 = new FPoint[2];

		public IntersectionPoint(ECCompAbstractWire wire1, ECCompAbstractWire wire2, FPoint point)
		{
			this.wire1 = wire1;
			this.wire2 = wire2;
			this.point = point;
		}

        public ECCompAbstractWire getWire1()
        {
            return wire1;
        }

        public ECCompAbstractWire getWire2()
        {
            return wire2;
        }

		@Override
		public String toString()
		{
			return "Intesection: " + wire1 + " <> " + wire2 + " (" + point + ")";
		}
	}

	/**
	 * Tests every segment of each wire against every segment of every other wire with GeoUtils. A
	 * crossing closer than 5 units to either end of either wire is ignored: a crossing at (3,4)
	 * with an end at (0,0) is exactly 5 away and is kept. A pair already in the result in either
	 * order is skipped before its segments are tested.
	 */
	public List<IntersectionPoint> findIntersectionPoint(List<ECCompAbstractWire> wires)
	{
		List<IntersectionPoint> result = new ArrayList<>();
		if (wires == null) return result;
		List<ECCompAbstractWire> wiresCpy = new ArrayList<>(wires);
		FPoint p1,p2,p3,p4;
		FPoint ip = null;
		List<FPoint> pointsX;
		List<FPoint> pointsY;
		for (ECCompAbstractWire wX: wires)
		{
			pointsX = wX.getPoints();
			if (pointsX.size() < 2) continue;
			for (ECCompAbstractWire wY: wiresCpy)
			{
				if (wY == wX) continue;
				if (listContainRelation(result, wX, wY)) continue;
				pointsY = wY.getPoints();
				if (pointsY.size() < 2) continue;
				for (int i=0; i<(pointsX.size()-1); i++)
				{
					for (int j=0; j<(pointsY.size()-1); j++)
					{
						ip = null;
						p1 = pointsX.get(i);
						p2 = pointsX.get(i+1);
						p3 = pointsY.get(j);
						p4 = pointsY.get(j+1);
						ip = GeoUtils.calcLineIntersectionPoint(p1, p2, p3, p4);
						if (ip != null)
						{
							//Skip intersections close to any wire end
							if (GeoUtils.calcHypotenuse(ip.getX(),ip.getY(),
									wX.getFirstPoint().x, wX.getFirstPoint().y) < 5d) continue;
							if (GeoUtils.calcHypotenuse(ip.getX(),ip.getY(),
									wX.getLastPoint().x, wX.getLastPoint().y) < 5d) continue;
							if (GeoUtils.calcHypotenuse(ip.getX(),ip.getY(),
									wY.getFirstPoint().x, wY.getFirstPoint().y) < 5d) continue;
							if (GeoUtils.calcHypotenuse(ip.getX(),ip.getY(),
									wY.getLastPoint().x, wY.getLastPoint().y) < 5d) continue;

							result.add(new IntersectionPoint(wX,wY,ip));
							// This leaves only the inner segment loop, so another segment of wX
							// that crosses wY adds another entry for the same pair.
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Compares by reference and ignores order, so (A,B) also matches (B,A).
	 */
	private boolean listContainRelation(List<IntersectionPoint> list, ECCompAbstractWire wX, ECCompAbstractWire wY)
	{
		if (list == null || wX == null || wY == null) return false;
		for (IntersectionPoint ip: list)
		{
			if ((ip.getWire1() == wX && ip.getWire2() == wY) ||
					(ip.getWire1() == wY && ip.getWire2() == wX)) return true;
		}
		return false;
	}

	/**
	 * Groups wires whose two ends resolve, through getNextGroupParent, to the same pair of parents
	 * in either direction. The first remaining wire seeds each group and pulls in every match, and
	 * the group is then removed from the work list. A wire with an unresolved end is dropped and
	 * appears in no group.
	 */
	public List<List<ECCompRectilinear>> buildWireRoutingParentGroup(List<ECCompRectilinear> wires)
	{
		List<List<ECCompRectilinear>> result = new ArrayList<>();
		if (wires == null) return result;
		ECDataUI con1, con2;
		ECDataUI startParent = null;
		ECDataUI endParent = null;
		//Group wires that share the same start and end group parents
		List<ECCompRectilinear> cpy = new ArrayList<>(wires);
		while (!cpy.isEmpty())
		{
			startParent = ECDataUIUtils.
					getNextGroupParent(cpy.get(0).getCon1());
			endParent = ECDataUIUtils.
					getNextGroupParent(cpy.get(0).getCon2());
			if (startParent == null || endParent == null)
			{
				cpy.remove(cpy.get(0));
				continue;
			}
			List<ECCompRectilinear> tmpGroup = new ArrayList<>();
			ECCompRectilinear control = cpy.get(0);
			tmpGroup.add(control);
			for (ECCompRectilinear e : cpy)
			{
				if (e == control) continue;
				//Search group parents
				con1 = ECDataUIUtils.
						getNextGroupParent(e.getCon1());
				con2 = ECDataUIUtils.
						getNextGroupParent(e.getCon2());
				if ((startParent == con1 && endParent == con2) ||
						(startParent == con2 && endParent == con1))
				{
					tmpGroup.add(e);
				}
			}
			result.add(tmpGroup);
			cpy.removeAll(tmpGroup);
		}
		return result;
	}

	/**
	 * Returns re-routed copies of rectilinear wires with both ends connected, grouped by
	 * buildWireRoutingParentGroup; the wires passed in are not modified. Items with subtype 1 are
	 * cast to ECCompRectilinear. null means the list was null or no item qualified.
	 */
	public List<ECDataUI> performResetConductorsShape(List<ECDataUI> conductors, GridCalculator gridCalc)
	{
		if (conductors == null) return null;
		List<ECCompRectilinear> connectedWires = new ArrayList<>();
		for (ECDataUI uiData : conductors)
		{
			if (uiData.getSubType() == ECDataTypes.SUB_TYPE_WIRE)
			{
				ECCompRectilinear rectWire = (ECCompRectilinear) uiData;
				if (rectWire.isDataCon1() && rectWire.isDataCon2()) connectedWires.add(rectWire);
			}
		}
		if (connectedWires.isEmpty()) return null;

		List<List<ECCompRectilinear>> groups = buildWireRoutingParentGroup(connectedWires);
		float spacing = 1f;
		// Without a grid the spacing is 1; with a grid step of 5 it is 10.
		if (gridCalc != null) spacing = gridCalc.getStep() * 2f;

		List<ECDataUI> result = new ArrayList<>();
		for (List<ECCompRectilinear> group : groups)
		{
			int index = 0;
			// Equals -ceil(size/2), which centres the fan of offsets. For size 3 the multipliers
			// offset+index are -2,-1,0, moving the middle segments by +2s, +s and 0. For size 4
			// they are -2,-1,0,1.
			int offset = group.size() / 2 - group.size();
			// Sorting first makes each wire's slot depend on the comparator's position order
			// rather than on input order.
			Collections.sort(group, new ECRectlinearAutoRoutingPositionComparator());
			for (ECCompRectilinear rectWire : group)
			{
				ECCompRectilinear wireCopy = (ECCompRectilinear) rectWire.getCopy();
				List<FPoint> cornerPoints = GeoUtils.getRectMiddleCorner(wireCopy.getFirstPoint(),
						wireCopy.getLastPoint(), 0.001f);
				//Move the middle vertical segment aside according to the wire position in the group
				if (cornerPoints.size() > 3)
				{
					FPoint corner1 = cornerPoints.get(1);
					FPoint corner2 = cornerPoints.get(2);
					float x1 = corner1.x - (offset + index) * spacing;
					float x2 = corner2.x - (offset + index) * spacing;
					// The shifted x values are snapped with transformX, so the final spacing
					// follows the grid.
					if (gridCalc != null)
					{
						x1 = gridCalc.transformX(x1);
						x2 = gridCalc.transformX(x2);
					}
					corner1.setX(x1);
					corner2.setX(x2);
				}
				wireCopy.setPoints(cornerPoints);
				result.add(wireCopy);
				index++;
			}
		}
		return result;
	}

	/**
	 * Reshapes in place each rectilinear wire that has both end components, at least three points,
	 * a type-7 root parent at both ends, and a vertical last segment. The points are copied first,
	 * so the wire's current point objects are never edited.
	 */
	public void fixDrawShapeOfConductors(List<ECDataUI> conductors)
	{
		if (conductors == null) return;
		List<ECCompRectilinear> rectWires = new ArrayList<>();
		for (ECDataUI uiData : conductors)
		{
			if (uiData instanceof ECCompRectilinear) rectWires.add((ECCompRectilinear) uiData);
		}
		for (ECCompRectilinear rectWire : rectWires)
		{
			ECDataUI con1 = rectWire.getCon1();
			ECDataUI con2 = rectWire.getCon2();
			if (con1 == null || con2 == null || rectWire.getPoints().size() < 3) continue;
			ECDataUI startRoot = con1.getRootParentOfType(ECDataTypes.CONNECTOR);
			ECDataUI endRoot = con2.getRootParentOfType(ECDataTypes.CONNECTOR);
			if (startRoot == null || endRoot == null) continue;

			List<FPoint> pointsCopy = new ArrayList<>();
			for (FPoint p : rectWire.getPoints())
			{
				pointsCopy.add(p.getCopy());
			}
			FPoint beforeLast = pointsCopy.get(pointsCopy.size() - 2);
			FPoint last = pointsCopy.get(pointsCopy.size() - 1);
			if (last.x != beforeLast.x) continue;

			//Shift the last vertical segment sideways and close it with the original end point
			FPoint endPoint = last.getCopy();
			float dx = last.x - pointsCopy.get(0).x;
			float shift = 5f;
			if (dx > 0f) shift *= -1f;
			if (!endRoot.isFlipped()) shift *= -1f;
			beforeLast.setX(beforeLast.x + shift);
			last.setX(beforeLast.x);
			pointsCopy.add(endPoint);
			rectWire.setPoints(pointsCopy);
			rectWire.revalidate();
		}
	}

	/**
	 * Returns the contacts the conductors should attach to when dropped on target, or null if
	 * target rejects the first conductor or cannot be found among its parent's children. A target
	 * without a parent gets only itself, whatever the number of conductors.
	 */
	public List<ECDataUI> getContactsForConductorDrop(List<ECDataUI> conductors, ECDataUI target)
	{
		if (conductors == null || target == null) return null;
		if (conductors.isEmpty()) return null;
		ECDataUI parent = target.getParent();
		if (target.acceptsConnection(conductors.get(0)) != 1) return null;

		List<ECDataUI> result = new ArrayList<>();
		if (parent == null)
		{
			result.add(target);
			return result;
		}
		List<?> siblings = parent.getChildList();
		if (siblings == null) return null;
		int startIndex = siblings.indexOf(target);
		if (startIndex == -1) return null;

		//Assign each flexible conductor to the next free contact after the target
		for (ECDataUI conductor : conductors)
		{
			if (conductor.getSubType() != ECDataTypes.SUB_TYPE_WIRE) continue;
			for (int i = startIndex; i < siblings.size(); i++)
			{
				ECDataUI sibling = (ECDataUI) siblings.get(i);
				if (sibling == null) break;
				if (sibling.getSubType() == ECDataTypes.SUB_TYPE_CONTACT_POINT)
				{
					startIndex = i + 1;
					result.add(sibling);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * True only if no item already has UI in this handler; an empty list gives true.
	 */
	public boolean canDataBeAddedToTheDiagram(ECUIHandler uiHandler, List<ECData> dataList)
	{
		if (uiHandler == null || dataList == null) return false;
		if (uiHandler.getDataHandler() == null) return false;
		for (ECData data : dataList)
		{
			if (uiHandler.getUIManager().getUI(data) != null) return false;
		}
		return true;
	}

	/**
	 * Returns model-side data for every item that can be resolved, skipping failures, so the
	 * result can be shorter than the input. Nested items come first and root items after them.
	 * Items with no parent or a container parent count as root. All other items are resolved
	 * through their root parent by depth index path.
	 */
	public List<ECData> validateModelData(ECUIHandler uiHandler, List<ECData> dataList)
	{
		List<ECData> result = new ArrayList<>();
		if (uiHandler == null || dataList == null) return result;

		List<ECData> nestedData = new ArrayList<>(dataList);
		ECDataHandler dataHandler = uiHandler.getDataHandler();
		if (dataHandler == null) return result;

		List<ECData> rootData = new ArrayList<>();
		for (ECData data : nestedData)
		{
			if (data.getParent() == null)
			{
				rootData.add(data);
				continue;
			}
			if (data.getParent().isContainer()) rootData.add(data);
		}
		nestedData.removeAll(rootData);

		//Nested data is resolved through its root parent in the model
		Map<?, ?> rootParentMap = ECDataUtils.generateRootParentMap(nestedData);
		for (Map.Entry<?, ?> entry : rootParentMap.entrySet())
		{
			ECData rootParent = (ECData) entry.getKey();
			List<?> children = (List<?>) entry.getValue();
			if (rootParent == null) continue;
			// A root parent missing from the model is first added as a full copy, and its children
			// are then looked up in that copy.
			if (!dataHandler.containsData(rootParent))
			{
				rootParent = dataHandler.addNewFullCopyData(rootParent, null, ECableUtils.createBundleContainer(null));
				if (rootParent == null) continue;
			}
			for (Object childObj : children)
			{
				ECData child = (ECData) childObj;
				ArrayList depthIndexes = new ArrayList<>();
				child.getDepthIndexList(depthIndexes);
				ECData modelChild = rootParent.getChildFromIndexList(depthIndexes);
				if (modelChild != null) result.add(modelChild);
			}
		}

		for (ECData data : rootData)
		{
			if (dataHandler.containsData(data))
			{
				result.add(data);
				continue;
			}
			ECData newData = null;
			// Library data is copied through its whole root graphical parent, and the item at the
			// same index path is taken, falling back to the root copy. Only a library item that is
			// its own root gets setTypeData with the library uid and its own UID.
			if (data.isLibraryData())
			{
				ArrayList depthIndexes = new ArrayList<>();
				data.getDepthIndexList(depthIndexes);
				ECData rootCopy = dataHandler.addNewFullCopyData(data.getRootGraphicalParent(false), null,
						ECableUtils.createBundleContainer(null));
				if (rootCopy != null)
				{
					ECData childCopy = rootCopy.getChildFromIndexList(depthIndexes);
					if (childCopy == null) newData = rootCopy;
					else newData = childCopy;
				}
				if (newData != null && data.getRootGraphicalParent() == data
						&& data.getRootDataHandler() instanceof ECLibrary library)
				{
					newData.setTypeData(library.getUid(), data.getUID(), data);
				}
			}
			// Anything still unresolved, including library items whose full copy failed, falls
			// back to a plain copy.
			if (newData == null) newData = dataHandler.addNewCopyData(data, null, false);
			if (newData == null) continue;
			result.add(newData);
		}
		return result;
	}

	/**
	 * With contacts, wires and contacts are paired by index up to the shorter list. Each wire is
	 * attached and connected at its start, and then collapsed so that points 0 to 2 all sit on the
	 * contact's connection point; this relies on the added point giving at least three.
	 */
	public void initializeWirePositions(ECUIHandler uiHandler, List<ECCompRectilinear> wires, List<ECDataUI> contacts,
										FPoint startPoint)
	{
		if (wires == null || contacts == null || uiHandler == null) return;
		if (!contacts.isEmpty())
		{
			//Connect each wire to its contact and collapse it to the connection point
			for (int i = 0; i < wires.size() && contacts.size() > i; i++)
			{
				ECCompRectilinear rectWire = wires.get(i);
				ECDataUI contact = contacts.get(i);
				rectWire.attachToConductor(contact, true);
				uiHandler.getRelationHandler().performConnect(rectWire, contact);
				FPoint connPoint = new FPoint(contact.getConnectionPointX(), contact.getConnectionPointY());
				rectWire.addPoint(connPoint.x, connPoint.y);
				rectWire.modifyPointAtIndex(0, connPoint.x, connPoint.y);
				rectWire.modifyPointAtIndex(1, connPoint.x, connPoint.y);
				rectWire.modifyPointAtIndex(2, connPoint.x, connPoint.y);
				rectWire.revalidate();
				contact.revalidate();
			}
		}
		else
		{
			//Stack unconnected wires vertically from the start point
			FPoint nextPoint = startPoint != null ? startPoint.getCopy() : null;
			if (nextPoint == null) nextPoint = new FPoint();
			for (ECCompRectilinear rectWire : wires)
			{
				FPoint wirePoint = new FPoint(nextPoint.x, nextPoint.y);
				rectWire.addPoint(wirePoint.x, wirePoint.y);
				rectWire.modifyPointAtIndex(0, wirePoint.x, wirePoint.y);
				rectWire.modifyPointAtIndex(1, wirePoint.x, wirePoint.y);
				rectWire.modifyPointAtIndex(2, wirePoint.x, wirePoint.y);
				rectWire.revalidate();
				nextPoint.setY(nextPoint.getY() + 10f);
			}
		}
	}

	/**
	 * Returns the layer, so whatever wire setWire placed in it is drawn.
	 */
	@Override
	public DrawNote getDrawNote()
	{
		return layer;
	}

	/**
	 * One piece of a wire during dropWireWithCDP: a collider holding its points, plus the
	 * components at its start and end.
	 */
	public class ContainerSplitWire
	{
		private ECDataUI connStart = null;
		private ECDataUI connEnd = null;
		private WireCollider wireCollider = null;

		/**
		 * Keeps the wire's own collider, not a copy; dropWireWithCDP changes only the copies it
		 * makes for the new pieces.
		 */
		public ContainerSplitWire(ECCompAbstractWire wire)
		{
			initWithWire(wire);
		}

		public ContainerSplitWire(WireCollider wireCollider)
		{
			this.wireCollider = wireCollider;
		}

		public ECDataUI getConnectionStart()
		{
			return connStart;
		}

		public ECDataUI getConnectionEnd()
		{
			return connEnd;
		}

		public WireCollider getWireCollider()
		{
			return wireCollider;
		}

		public void setConnStart(ECDataUI connStart)
		{
			this.connStart = connStart;
		}

		public void setConnEnd(ECDataUI connEnd)
		{
			this.connEnd = connEnd;
		}

		/**
		 * Leaves every field null if the wire or its wire collider is missing, which
		 * dropWireWithCDP takes as a reason to return null.
		 */
		public void initWithWire(ECCompAbstractWire wire)
		{
			if (wire == null) return;
			Collider collider = wire.getColliderWithID("wire_collider");
			if (!(collider instanceof WireCollider)) return;
			wireCollider = (WireCollider) collider;
			connStart = wire.getCon1();
			connEnd = wire.getCon2();
		}
	}
}

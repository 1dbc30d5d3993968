/*
 * Base class for diagram components that tie together a drawable layer, a collision rectangle, an
 * optional data object and two relationship graphs: symmetric connections, kept both as object
 * references and as persisted uids, and a parent/child tree whose children are kept sorted by sub
 * index. Position, size and rotation setters push changes into the border and background notes,
 * the subclass hooks performChangePosition, performResize and performRotate, the child subtree and
 * the collider, and then revalidate the connected labels. Most other methods are default hooks
 * that subclasses override. toXDO and fromXDO store ids rather than references, and rereferneceUI
 * and rereferenceDataUID remap those ids through an old-to-new uid map.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.components.comparators.ECDataUIComparatorSubIndex;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.helpers.CollisionDataPack;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECEmptyData;
import com.welreria.ecable.containers.data.ECInnerCollision;
import com.welreria.ecable.io.xdo.ECUiXdo;
import com.onemileup.common.XdoIO;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.FPoint;
import com.sparescripts.containers.data.AbstractUIData;
import com.sparescripts.containers.data.Bundleable;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.draw.DrawNote;
import com.sparescripts.draw.overlay.Collider;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;
import com.sparescripts.utils.GeoUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

public abstract class ECDataUI extends AbstractUIData implements XdoIO, Bundleable{
	
	//data
	public static final ECEmptyData emptyData = new ECEmptyData();
	
	//GUI
	private static final Dimension minSize = new Dimension(10,10);
	
	/**
	 * Id of the main collider. checkForCollision stores it in attach packs for the other ui, and
	 * getColliderWithID maps it back to the collider field.
	 */
	public static final String MAIN_COLLIDER = "main_collider";
	
	/**
	 * Root note returned by getDrawNote. It holds the border layer and the background, so
	 * setDrawable on it shows or hides both, and collisionEnable reads its drawable state.
	 */
	protected DNLayer drawLayer = new DNLayer("", 0); //the main drawLayer
	/**
	 * Moved to the new position in setPositionAbsolute. The constructor resets its z order to 2,
	 * which keeps it above a background at 0.
	 */
	protected DNLayer drawBorderLayer = new DNLayer("", 100); //the border drawLayer
	
	/**
	 * Optional shape replaced through setBackground. It is null until one is set and is moved
	 * together with the component.
	 */
	protected DrawNote background = null; 
	
	protected long dataId = 0;
	
	//Connections
	protected ArrayList<ECDataUI> connectedList = null;
	/**
	 * Uid side of the connections, written by toXDO. It can hold ids with no object in
	 * connectedList, because connectIds and fromXDO fill only this list.
	 */
	protected ArrayList<Long> connectionIds = null;
	/**
	 * Reused buffer that getLabels clears and refills on every call, so a caller that keeps the
	 * returned list sees it change on the next call.
	 */
	protected List<ECDataUI> labelBufferList = new ArrayList<ECDataUI>();
	
	/**
	 * Ordered children, created lazily. addChildIndex re-sorts it by subIndex and refreshIndex
	 * renumbers it by position.
	 */
	protected ArrayList<ECDataUI> childList = null;//1st level childs
		
	/**
	 * Object link to the parent. Only setParent changes it, and it does not insert this ui into
	 * the parent's childList.
	 */
	protected ECDataUI parent = null;//direct parent
	/**
	 * Uid mirror of parent, -1 when there is none. It is persisted by toXDO, reloaded by fromXDO
	 * and remapped by rereferneceUI even while parent is null.
	 */
	protected long parentID = -1;
	
	/**
	 * Axis-aligned hit box, recomputed by updateCollider after each absolute position change and
	 * each rotation.
	 */
	protected Collider collider = new Collider(MAIN_COLLIDER);
	/**
	 * Null until addInternalCollider runs; hasInternalColliders tests exactly this.
	 */
	protected List<Collider> internalColliderList = null; 
	
	/**
	 * Sort key for the child order. -1 means unset, which makes addChildIndex assign an initial
	 * value when appending.
	 */
	protected int subIndex = -1;
	protected boolean flip = false;
	protected boolean flipVertical = false;
	protected String name = "";
	protected String description = "";
	protected String diagramUID = "";
	
	//graphical atributes
	protected boolean hidden = false;
	
	/**
	 * Uid of the attached data, -1 when none. rereferenceDataUID remaps it and revalidateUIDs
	 * refreshes it from getData.
	 */
	protected long dataUID = -1;
	/**
	 * Fixed by the constructor. setData rejects data whose type differs, and the type filters of
	 * the tree and connection queries compare against it.
	 */
	private int type = 0;
	protected int subType = 0;
	
	private long uts = 0;
	private int internalId = 0;
	private int graphicalIndex = -1;
	/**
	 * Snapshot compared with position by isPositionModified and the displacement maps. It is
	 * written by updateOldPosition and at the end of fromXDO.
	 */
	private FPoint oldPoint = new FPoint(); //its used only for comparing positions. that s all
	/**
	 * Set by setRotation for every angle, but isUIRotated reports it only when canBeRotated is
	 * true.
	 */
	protected boolean uiRotFlag = false; //special rotation flag
	
	private int builderType = 0;
	
	/**
	 * Together with templateUID, this is checked by isATemplateFor against a template component's
	 * uid and diagramUID.
	 */
	private long uidInTemplate = 0;
	private String templateUID = "";
	
	/**
	 * Null until setConnectedDeleteUIs receives a non-null list. updateData copies it from the
	 * source ui.
	 */
	private List<Long> connectedDeleteUIDs = null;

	
///////////////////////////////////////////////////////
///////////////////////////////////////////////////////
///////////////////////////////////////////////////////
	
	public ECDataUI(int dataType) {
		// Delegates with sub type 0.
		this(dataType, ECDataTypes.SUB_TYPE_NORMAL);
	}
	
	public ECDataUI(int type, int subType) {
		// The border note is nested inside drawLayer, so moving or hiding the root covers it. Z
		// order 2 keeps it above the background, which setBackground puts at 0.
		drawBorderLayer.setZOrder(2); //draw above the background shape
		drawLayer.addNote(drawBorderLayer);   // add the border as drawLayer
		
		this.type = type;
		this.subType = subType;
	}
	
	//Data
	public ECData getData() {
		// The base class never returns null here; it returns the shared sentinel. Callers across
		// this class still test both null and emptyData before using data-driven values.
		return emptyData;
	}
	
	public void setData(ECData ecData){

		// The call returns with no effect for null data, for data of another type, or when
		// performSetNewData reports no change. Because the base performSetNewData returns false,
		// this does nothing unless a subclass overrides it.
		if(ecData == null) return;
		if(ecData.getType() != this.type) return;
		ECData oldData = getData();
		if(performSetNewData(ecData)) { //does the real data reference update.
			if(oldData != null) oldData.removeUI(this);
			
			ecData.connectUI(this);
		}
	}
	
	public void setData(ECData ecData, boolean connectDataToui){

		if(ecData == null) return;
		if(ecData.getType() != this.type) return;
		ECData oldData = getData();
		if(performSetNewData(ecData)) { //does the real data reference update.
			if(oldData != null) oldData.removeUI(this);

			// With connectDataToui false the reference is swapped but this ui is not registered
			// with the new data.
			if(connectDataToui) ecData.connectUI(this);
		}
	}
	
	//Override
	protected boolean performSetNewData(ECData ecData) {
		// Must perform the actual reference swap and return true only when it changed. setData
		// relies on that result before touching the data's ui registrations.
		return false;
	}	
	
	public DrawNote getDrawNote() {
		return drawLayer;
	}
	
	public long getDataUID() {
		return dataUID;
	}
	
	public DrawNote getStrokeDrawNote() {
		return drawBorderLayer;
	}
	
	public void setInternalID(int internalID) {
		this.internalId = internalID;
	}
	
	public int getInternalID() {
		return internalId;
	}
	
	public void setUIDInTemplate(long uid) {
		uidInTemplate = uid;
	}
	public long getUIDInTemplate() {
		return uidInTemplate;
	}
	
	public void setTemplateUID(String uid) {
		templateUID = uid;
	}
	
	public String getTemplateUID() {
		return templateUID;
	}
	
	public void setBackground(DrawNote dnShape) {
		// The old background is removed before the swap, so drawLayer never holds two backgrounds.
		// Passing null just removes the current one.
		if(background != null) drawLayer.removeNote(background);
		
		background = dnShape;
		if(background != null) {
			background.setZOrder(0); //draw the background shape below all layers
			drawLayer.addNote(background);
		}
	}
	
	public void setDiagramUID(String diagramUID) {
		this.diagramUID = diagramUID;
	}
	
	public String getDiagramUID() {
		return diagramUID;
	}
	
	public void setGraphicalIndex(int value) {
		graphicalIndex = value;
	}
	
	public int getGraphicalIndex() {
		return graphicalIndex;
	}
	
	public void setBuilderType(int value) {
		builderType = value;
	}
	
	public int getBuilderType() {
		return builderType;
	}
	
	
	//==============================================================================TOOLS=====================================================
	
	public boolean hasConnection(ECDataUI ui) {
		// Uses List.contains, which compares with equals, while containsConnection compares
		// references.
		if(connectedList != null) return connectedList.contains(ui);
		return false;
		
	}
	
	public void revalidateDepandancies() { }
	
	/**
	 * Labels are rebuilt first. revalidatePosition then re-runs setPositionAbsolute, which also
	 * revalidates the labels at their new place.
	 */
	public void revalidate() {	//recalc labels and position
		revalLabels();
		revalidatePosition();
	}
	
	public void revalidateConnections() {
		if(connectedList != null) {
			// Connected uis are only revalidated, not walked further. This keeps two connected uis
			// from revalidating each other without end.
			for(ECDataUI ui: connectedList) ui.revalidate();
		}
	}
	public void revalidateAllConnections() {
		if(connectedList != null) {
			for(ECDataUI ui: connectedList) ui.revalidate();
		}
		
		if(childList != null) {
			for(ECDataUI ui : childList) {
				// Recurses into the children, so connections across the whole subtree are
				// revalidated, each child handling its own connected list.
				ui.revalidateAllConnections();
			}
		}
	}
	
	//This is reconstructing the labels of the component from the data reference
	protected void revalLabels() {
		// With real data, the data fills each label's property map. Otherwise this ui's
		// updateLabelData fills it from getDataWithKey. Every type-100 connection is cast to
		// ECCompLabel, so such a connection must be a label.
		ECData data = getData();
		if(data != null && data != emptyData){
			List<ECDataUI> labelList = getLabels();
			if(labelList != null) {
				for(ECDataUI labelUI : labelList) {
					ECCompLabel label = (ECCompLabel)labelUI;
					
					data.updateLabelData(label.getPropertyMap());
					label.recalculate();
					label.revalidate();
				}
			}
		}else {
			//if there is no data connected it uses the ui's own values
			List<ECDataUI> labelList = getLabels();
			if(labelList != null && !labelList.isEmpty()) {
				for(ECDataUI labelUI : labelList) {
					ECCompLabel label = (ECCompLabel)labelUI;
					
					// In the base class getDataWithKey knows only "Description", so any other key
					// in the map is overwritten with an empty string.
					updateLabelData(label.getPropertyMap()); //->>use the description for this data
					
					label.recalculate();
					label.revalidate();
				}
			}
		}
	}
	
	
	public void revalidateAll() {
		// Post-order: children revalidate before this component, so a parent recomputes after its
		// children have settled.
		if(childList != null) {
			for(ECDataUI ui : childList) {
				ui.revalidateAll();
			}
		}
		
		revalidate();
		revalidateDepandancies();
	}
	
	public void revalidatePosition() {
		// Re-applies the current position so that all position side effects run again (border,
		// background, children, collider, labels). Both offsets computed inside are 0.
		setPositionAbsolute(position.x, position.y);
	}
	
	public void revalidatePositionWithTimestamp() {
		// The base timestamp overload ignores the time and behaves like revalidatePosition.
		long curTime = System.currentTimeMillis();
		setPositionAbsolute(position.x, position.y ,curTime);
	}
	
	
	public void reinitializeComponent() {
	}
	
	public void recalcSize() {};
	
	public void clearSelection() { }
	
	protected void updateCollider() {
		// A rotatable component gets the axis-aligned outer rectangle of its rotated collision
		// box. Otherwise the box is used as is, which ignores rotation.
		if(canBeRotated()) {
			Rectangle2D.Double r = new Rectangle2D.Double();
			r.setRect(getCollisionX(), getCollisionY(), getCollisionWidth(), getCollisionHeight());
			
			Rectangle2D r2 = GeoUtils.getOuterRectangleOfARotatingRectangle(r, rotation);
			collider.setRect(r2.getX(), r2.getY(), r2.getWidth(), r2.getHeight());
		}else {
			collider.setRect(getCollisionX(), getCollisionY(), getCollisionWidth(), getCollisionHeight());
		}
	}
	
	/**Copies the properties of the given ui into this one.*/
	public void updateData(ECDataUI ui) {
		updateData(ui, true);
	}
	
	
	public void updateData(ECDataUI ui, boolean isClone) {
		// A null source is ignored.
		if(ui == null) return;
		
		// Calls the inherited setter directly so that only the origin is set; the override would
		// also move layers and children, run performChangePosition, rebuild the collider and
		// revalidate labels.
		super.setPositionAbsolute(ui.position.x, ui.position.y); //make sure the origin is set
		
		setSize(ui.size.width, ui.size.height); //make sure the sizes are set
		
		this.rotation = ui.rotation;
		this.flip = ui.flip;
		this.flipVertical = ui.flipVertical;
		
		this.description = ui.description;
		this.name = ui.name;
		// Goes through setHidden, so the drawable flag and the labels of this ui follow the copied
		// value.
		this.setHidden(ui.hidden);
		
		this.internalId = ui.internalId;
		this.graphicalIndex = ui.getGraphicalIndex();
		this.uidInTemplate = ui.getUIDInTemplate();
		this.templateUID = ui.getTemplateUID();
		
		// Only connection ids are copied, not connectedList. A null source list clears this list,
		// while a null delete list leaves the current one in place because setConnectedDeleteUIs
		// ignores null.
		setConnectedIDs(ui.getConnectedIds());
		setConnectedDeleteUIs(ui.connectedDeleteUIDs);
		
		// Only a clone takes the source uid, data uid and sub index; a plain update keeps its own
		// identity, joined data and child order.
		if(isClone) {
			this.uid = ui.uid;
			this.dataUID = ui.dataUID;
			this.subIndex = ui.subIndex;
		}
	}
	
	
	public int getDataType() {
		// In the base class getData returns the sentinel, so this returns the sentinel's type; 0
		// is returned only when an override returns null.
		ECData ecData = getData();
		if(ecData == null) return 0; //empty type
		else return ecData.getType();
	}
	
	public int getType() {
		return type;
	}
	
	public int getSubType() {
		return subType;
	}
	
	public void setSubIndex(int subIndex) {
		this.subIndex = subIndex;
	}
	
	public int getSubIndex() {
		return subIndex;
	}
	
	public void setDrawable(boolean enable) {
		drawLayer.setDrawable(enable);
	}
	
	public boolean connectData(ECDataUI ui) {
		// Returns false without changes for null, for a ui already in connectedList, or when
		// either side's acceptsConnection returns anything other than 1. The base
		// acceptsConnection returns 0, so base components never connect.
		if(ui == null) return false; 
		if(connectedList != null) if(connectedList.contains(ui)) return false; 
		
		if(this.acceptsConnection(ui) != 1) return false; 
		if(ui.acceptsConnection(this) != 1) return false;
		
		//set connection id's
		addConnectionId(ui.getUID());
		ui.addConnectionId(this.uid);
		
		//Add to connection list
		addToConnectedList(ui);
		ui.addToConnectedList(this);

		//Process connection
		performConnection(ui, true);
		ui.performConnection(this, false);

		return true;
	}
	
	public void connectIds(ECDataUI ui) {
		// Links only the persisted ids on both sides under the same acceptance rule. connectedList
		// and performConnection are left untouched.
		if(this.acceptsConnection(ui) != 1) return; 
		if(ui.acceptsConnection(this) != 1) return;
		
		addConnectionId(ui.getUID());
		ui.addConnectionId(this.uid);
	}
	
	public void disconnectIds(ECDataUI ui) {
		if(ui == null) return;
		
		// Removes only the ids on both sides; the object lists keep each other.
		removeConnectionId(ui.getUID());
		ui.removeConnectionId(this.uid);
	}
	
	public void disconnectIdWithId(long uid) {
		// The reverse id is removed only when a ui with that uid is in connectedList; otherwise
		// only this side changes.
		removeConnectionId(uid);
		
		//also remove the connection id from the referenced ui
		if(connectedList != null) {
			for(ECDataUI ui : connectedList) {
				if(ui.getUID() == uid) {
					ui.removeConnectionId(this.uid);
				}
			}
		}
	}
	
	/**
	 * Removes the connection ids and the connected list entries on both sides.
	 */
	public void disconnecData(ECDataUI ui) {
		// Ids and object lists are removed on both sides, but no hook undoes performConnection.
		if(ui == null) return;
		//remove ids
		removeConnectionId(ui.getUID());
		ui.removeConnectionId(this.uid);
		//remove from connectedlist
		removeFromConnectedList(ui);
		ui.removeFromConnectedList(this);
	}
	
	
	private void setConnectedIDs(List<Long> idList) {
		// A null list clears the current ids. Otherwise the values are copied into this ui's own
		// list, so later changes to the source list do not affect it.
		if(idList == null) {
			if(connectionIds != null) connectionIds.clear();
			return;
		}
		
		if(connectionIds == null) connectionIds = new ArrayList<Long>();
		
		connectionIds.clear();
		connectionIds.addAll(idList);
	}
	
	protected void addToConnectedList(ECDataUI ui) {
		// Created with capacity 2 on first use; duplicates are ignored.
		if(ui == null) return;
		if(connectedList == null) connectedList = new ArrayList<ECDataUI>(2);
		if(!connectedList.contains(ui)) connectedList.add(ui);
	}
	
	public ArrayList<Long> getConnectedIds(){
		// Returns the live list, which may be null.
		return connectionIds;
	}
	
	protected boolean addConnectionId(long uid) {
		// Linear duplicate check. Returns false when the id is already present, for example adding
		// 7 to [3, 7] leaves the list unchanged.
		if(connectionIds == null) connectionIds = new ArrayList<Long>();
		
		for(Long id : connectionIds) {
			if(id == uid) return false; 
		}
		
		connectionIds.add(uid);
		return true;
	}
	
	protected void removeConnectionId(long uid) {
		// Removes only the first matching entry. A list loaded through setConnectedIDs or fromXDO
		// may contain duplicates, and those remaining entries stay.
		if(connectionIds == null) return;
		
		for (Iterator<Long> it = connectionIds.iterator(); it.hasNext(); ) {
			Long value = it.next();
			
		    if(value == uid) {
		    	it.remove();
		    	break;
		    }
		}
	}
	
	protected void removeFromConnectedList(ECDataUI ui) {
		if(connectedList != null) connectedList.remove(ui);
	}
	
	/**
	 * Removes all the connections and connection ids.
	 */
	public void clearAllConnections() {
		// Clears only this side; the connected uis keep this ui in their own lists and ids.
		if(connectedList != null) connectedList.clear();
		
		if(connectionIds != null) connectionIds.clear();
	}
	
	/**
	 * Returns how many of the connections of the particular type are present
	 */
	public int getNumberOfConnectedOfType(int type) {
		// Zero when there are no connections.
		int count = 0;
		if(connectedList != null) {
			for(ECDataUI ui: connectedList) if(ui.getType() == type) count++;
		}
		return count;
	}
	
	/**
	 * Returns how many of the connections of the particular sub type are present
	 */
	public int getNumberOfConnectedOfSubType(int subType) {
		int count = 0;
		if(connectedList != null) {
			for(ECDataUI ui: connectedList) if(ui.getSubType() == subType) count++;
		}
		return count;
	}
	
	public List<ECDataUI> getConnectionOfType(int type) {
		// Returns null, not an empty list, both when there are no connections and when none match.
		if(connectedList == null) return null;
		
		List<ECDataUI> list = null;
		
		for(ECDataUI ui: connectedList) {
			if(ui.getType() == type) {
				if(list == null) list = new ArrayList<ECDataUI>();
				list.add(ui);
			}
		}
		 
		return list;
	}
	
	/**
	 * Appends the connections of the given type to the list
	 */
	public void getConnectionOfType(int type, List<ECDataUI> outList) {
		// Appends every match, including uis already in outList, unlike the sub type variant,
		// which skips them. A null outList makes this a no-op.
		if(connectedList == null) return;
		if(outList == null) return;
		
		for(ECDataUI ui: connectedList) {
			if(ui.getType() == type) {
				if(outList == null) outList = new ArrayList<ECDataUI>();
				outList.add(ui);
			}
		}
	}
	
	/**
	 * Appends the connections of the given sub type to the list
	 */
	public void getConnectionOfSubType(int subType, List<ECDataUI> outList) {
		if(connectedList == null) return;
		if(outList == null) return;
		
		for(ECDataUI ui: connectedList) {
			if(ui.getSubType() == subType) {
				
				// A ui already in outList is not added again.
				if(!outList.contains(ui)) {
					outList.add(ui);
				}
			}
		}
	}
	
	public List<ECDataUI> getConnectionOfSubType(int subType) {
		// Null when nothing matches.
		if(connectedList == null) return null;
		
		List<ECDataUI> list = null;
		
		for(ECDataUI ui: connectedList) {
			if(ui.getSubType() == subType) {
				if(list == null) list = new ArrayList<ECDataUI>();
				list.add(ui);
			}
		}
		 
		return list;
	}
	
	/**
	 * Appends the connections at this list.
	 */
	public void getConnectionsOfChildsTree(int type, List<ECDataUI> outList) {
		// Adds this node's matching connections first and then those of each child subtree. A ui
		// connected to two nodes appears twice.
		if(outList == null) return;
		
		getConnectionOfType(type, outList);
		if(childList == null) return;
		
		for(ECDataUI ui: childList) {
			ui.getConnectionsOfChildsTree(type, outList);
		}
	}
	
	public List<ECDataUI> getChildsOfType(int type) {
		// Only direct children; null when nothing matches.
		if(childList == null) return null;
		
		List<ECDataUI> list = null;
		
		for(ECDataUI ui: childList) {
			if(ui.getType() == type) {
				if(list == null) list = new ArrayList<ECDataUI>();
				list.add(ui);
			}
		}
		 
		return list;
	}
	
	public List<ECDataUI> getChildsOfSubType(int subType) {
		// Null when nothing matches or there are no children.
		if(childList == null) return null;
		
		List<ECDataUI> list = null;
		
		for(ECDataUI ui: childList) {
			if(ui.getSubType() == subType) {
				if(list == null) list = new ArrayList<ECDataUI>();
				list.add(ui);
			}
		}
		 
		return list;
	}
	
	/**
	 * Appends all descendants of the specified type to the list.
	 */
	public void getChildsTreeOfType(int type, List<ECDataUI> outlist) {
		// Depth-first pre-order: a matching child is appended before its own descendants, and
		// non-matching children are still searched.
		if(childList == null || outlist == null) return ;
		
		for(ECDataUI ui: childList) {
				
			if(ui.getType() == type) {
				if(outlist == null) outlist = new ArrayList<ECDataUI>();
				outlist.add(ui);
			}
			ui.getChildsTreeOfType(type, outlist);
		}
		 
	}
	
	/**
	 * Appends all descendants of the specified sub type to the list.
	 */
	public void getChildsTreeOfSubType(int subType, List<ECDataUI> outlist) {
		if(childList == null || outlist == null) return ;
		
		for(ECDataUI ui: childList) {
			if(ui.getSubType() == subType) {
				if(outlist == null) outlist = new ArrayList<ECDataUI>();
				outlist.add(ui);
			}
			ui.getChildsTreeOfSubType(subType, outlist);
		}
	}
	
	//override this method. it does not do anything by default.
	protected void performConnection(ECDataUI ui, boolean originator) { }
	
	public boolean containsConnection(ECDataUI ui) {
		// Compares references, unlike hasConnection.
		if(connectedList != null) for(ECDataUI comp: connectedList) if(ui == comp) return true;
		return false;
	}
	
	public List<ECDataUI> getConnectedList() {
		return connectedList;
	}
	
	public ECDataUI getConnectionWithId(long uId) {
		// Linear search by uid; null when no connected ui has it.
		if(connectedList != null) for(int i = 0 ; i < connectedList.size() ; i++) if(connectedList.get(i).getUID() == uId) return connectedList.get(i);
		return null;
	}
	
	public boolean connectionListSelection(ECDataUI ui) { return false; }
	
	public boolean isSelectable() { return true; };
	
	/**
	 * returns 1 if it accepts the connection 
	 */	
	public int acceptsConnection(ECDataUI ui) { return 0; };
	
	//==============================================================================POSITION FUNCTIONS=====================================================
	@Override
	public void setPositionAbsolute(float x, float y) {
		// The offsets are taken before position is overwritten. Moving from (10, 10) to (15, 12)
		// gives 5 and 2.
		float xOffset = x - position.x;
		float yOffset = y - position.y;
		
		position.set(x, y); 
		
		drawBorderLayer.setPosition(x, y);
		
		if(background != null) background.setPosition(x, y);
		
		// The subclass hook runs before the collider update, so offsets it changes are included in
		// getCollisionX and getCollisionY.
		performChangePosition(x, y); 
		// The base parentChangePosition ignores these values and cascades the move to the children
		// with zero offsets.
		parentChangePosition(super.position.x, super.position.y, xOffset, yOffset); 
		
		updateCollider();
		
		//change position of labels
		List<ECDataUI> labels = getLabels();
		// Labels follow last, after position and collider are final.
		if(labels != null) for(ECDataUI lab : labels) lab.revalidate();
	}
	
	public void setPositionAbsolute(float x, float y, long timeStamp) {
		// The base class ignores the timestamp.
		setPositionAbsolute(x, y);
	}
	
	protected abstract void performChangePosition(float x, float y);
	
	public void performFlip() {
		setFlipped(!flip);
	}
	
	//enable / disable ecDataUI flip
	public boolean isFlipped() { return flip; }
	public void setFlipped(boolean flip) { setFlipped(flip, true); }
	public void setFlipped(boolean flip, boolean validate) { 
		// Acts only on an actual change. With validate false the flag and the hook still apply,
		// but labels and position are not recomputed.
		if(this.flip != flip) { 
			this.flip = flip; 
			performedFlip(); //override action
			if(validate) revalidate(); 
		} 
	}
	
	protected void performedFlip() { //called only if the flip status changed
	}
	
	public void performFlipVertical() {
		setFlippedVertical(!flipVertical);
	}
	
	//enable / disable ecDataUI vertical flip
	public boolean isFlippedVertical() { return flipVertical; }
	/**
	 * Unlike setFlipped, this always revalidates after a change.
	 */
	public void setFlippedVertical(boolean flip) { if(this.flipVertical != flip) { this.flipVertical = flip; performedFlipVertical(); revalidate(); } }
	
	protected void performedFlipVertical() { //called only if the vertical flip status changed
	}

	protected void parentChangePosition(float x, float y, float xOffset, float yOffset) {
		// Each child again calls its own parentChangePosition, so a single move reaches the whole
		// subtree.
		notifyParentChangePosition();
	}
	
	public void notifyParentForPositionChange(float x, float y, List<ECDataUI> children) {
		// Mode 0 is passed by the three-argument overload.
		if(parent != null) parent.childRequestChangePosition(x, y, this, children, 0);
	}
	
	public void notifyParentForPositionChange(float x, float y, List<ECDataUI> children, int mode) {
		if(parent != null) parent.childRequestChangePosition(x, y, this, children, mode);
	}
	
	private void notifyParentChangePosition() {
		if(childList != null) {
			for(ECDataUI ui : childList) {
				// Every child receives this parent's new position and zero offsets.
				ui.parentChangePosition(super.position.x, super.position.y, 0, 0);
			}
		}
	}
	//==============================================================================PARENT / CHILD FUNCTIONS=====================================================

	public void setParent(ECDataUI parentUI) { 
		// The old parent is detached only when it differs from the new one.
		if(parentUI != parent) {
			if(parent != null) {
				ECDataUI p = parent;
				// Clearing parent before p.removeChild(this) matters: removeChild calls
				// setParent(null) on this ui, which then finds nothing to detach, so the two
				// methods do not call each other again.
				parent = null;
				p.removeChild(this);
			}
		}
		// Only the link and parentID are set; the new parent's childList is not changed here,
		// which is why addChildAfter, addChildBefore and addChildIndex call this after inserting
		// the child.
		parent = parentUI;		
		if(parentUI != null) parentID = parentUI.getUID(); //transforms parent to its ID
		else parentID = -1;
	}
	
	public void addChild(ECDataUI child) {
		addChildIndex(child, -1);
	}
	
	public void addChildAfter(ECDataUI child, ECDataUI after) {
		// The child is inserted only when it is not yet present and after is in the list;
		// otherwise nothing happens.
		if(childList == null) childList = new ArrayList<ECDataUI>();
		
		if(!childList.contains(child)) {
			
			int index = childList.indexOf(after);
			if(index != -1) {
				index++;
				childList.add(index, child);
				
				child.setParent(this);
				
				// Renumbers every child to its list position, so sub indexes again match the order
				// without a sort.
				refreshIndex(-1);
			}
		}
	}
	
	public void addChildBefore(ECDataUI child, ECDataUI before) {
		if(childList == null) childList = new ArrayList<ECDataUI>();
		
		if(!childList.contains(child)) {
			
			// Same rules as addChildAfter: nothing happens when before is not in the list.
			int index = childList.indexOf(before);
			if(index != -1) {
				childList.add(index, child);
				
				child.setParent(this);
				
				refreshIndex(-1);
			}
		}
	}
	
	//index -1 appends the child at the end
	public void addChildIndex(ECDataUI child, int index) {
		// A null child or one already in the list is ignored.
		if(child == null) return;
		
		if(childList == null) childList = new ArrayList<ECDataUI>();
		
		if(!childList.contains(child)) {
			
			if(index == -1) {
				childList.add(child);
				
				// An appended child keeps a sub index it already has; only an unset one (-1) gets
				// an initial value.
				if(child.subIndex == -1) {
					int initialIndex = getInitialSubIndex(child, childList);
					child.setSubIndex(initialIndex);
				}
				
			}else {
				
				// An index at or beyond the list size is replaced by size. With three children
				// and index 5, the child lands at position 3, becoming fourth of four.
				if(childList.size() > index) index = index;
				else index = childList.size();
				
				childList.add(index, child);
				child.setSubIndex(index);
				
				refreshIndex(-1);
			}
			
			child.setParent(this);
			
			// Sorts by sub index. An appended child whose sub index was already set can therefore
			// move away from the end.
			reorderChildsWithSubIndex();
		}
	}
	
	protected int getInitialSubIndex(ECDataUI child, List<ECDataUI> list) {
		// Called after the child was appended, so with two earlier children the list size is 3 and
		// the new child gets 4, above positions numbered by refreshIndex.
		if(list == null || child == null) { return 0; }
		else { return list.size() + 1; }
	}
	
	public void removeChild(ECDataUI child) {
		// The child's parent link is cleared even when it was not in the list. The remaining
		// children's sub indexes are not renumbered.
		if(child != null) {
			if(childList != null) {
				childList.remove(child);
				child.setParent(null);
			}
		}
	}
	
	//======================================================LABEL FUNCTIONS==========================
	//collects the connected labels into the label buffer list
	public List<ECDataUI> getLabels(){ 
		// Keeps connections whose type is 100. The buffer is never null, and it stays empty while
		// there are no connections.
		if(connectedList != null) {
			labelBufferList.clear();
			
			for(ECDataUI ui : connectedList) if(ui.getType() == ECDataTypes.LABEL) labelBufferList.add(ui);
		} 
	
		return labelBufferList;
	}
	
	public ECCompLabel getLabelWithLineID(String lineID) {
		// Returns the first label that contains the line id, or null.
		List<ECDataUI> labList = getLabels();
		
		for(ECDataUI labUI : labList) {
			ECCompLabel lab = (ECCompLabel)labUI;
			
			if(lab.containsLineWithID(lineID)) {
				return lab;
			}
		}
		
		return null;
	}
		
	//=========================================ORDERED CHILD FUNCTIONS=======================================================================
	
	public void reorderSubIndex(ECDataUI from, int newIndex) {
		// Works on this component's children.
		reorderSubIndex(from, newIndex, childList);
	}
	
	
	public void reorderSubIndex(ECDataUI from, int newIndex, List<ECDataUI> allList) {
		// A null list or null ui is ignored.
		if(allList == null) return;
		if(from == null) return;
		
		// The target is clamped to 0..size-1.
		if(newIndex < 0) newIndex = 0;
		if(newIndex > allList.size() - 1) newIndex = allList.size() - 1;
		
		// The moved ui takes newIndex, and the others are numbered consecutively, skipping that
		// slot. Moving D to 1 in A,B,C,D gives A=0, B=2, C=3, D=1, which sorts to A,D,B,C.
		int index = 0;
		for(int i = 0 ; i < allList.size() ; i++) {
			if(allList.get(i) == from) {
				allList.get(i).setSubIndex(newIndex);
			}else {
				if(index == newIndex) { 
					index++; //skip the place reserved for the moved ui	
				}
				allList.get(i).setSubIndex(index);
				index++;
			}
		}
		
		// The sort makes the list order match the new sub indexes.
		Collections.sort(allList, new ECDataUIComparatorSubIndex());
	}
	
	public boolean containsLabel() {
		// True as soon as one type-100 connection exists.
		if(connectedList == null) return false;
		for(ECDataUI ui : connectedList) if(ui.getType() == ECDataTypes.LABEL) return true;
		
		return false;
	}
	
	public boolean canHaveLabel() {return true;}
	
	public boolean isVisible() {return true;}
	
	public boolean isReorderLocked() {return false;}
	
	public int getResizeableType() { return 0; }
	
	public Dimension getMinSize() { return minSize; }
	
	public String getName() { return name; }
	public String getDescription() { return description; }
	
	public void setName(String name){
		// The name also goes to the first type-100 connection only, because of the break.
		this.name = name;
		if(connectedList == null) return;
		for(ECDataUI ui : connectedList) {
			if(ui.getType() == ECDataTypes.LABEL) {
				ui.setName(name);
				break;
			}
		}
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void childRequestChangePosition(float x, float y, ECDataUI child, List<ECDataUI> children, int mode) { }
	
	/**
	 * Returns the very first root parent (if the parent is null then this is the parent).
	 */
	public ECDataUI getRootParent() {
		// Walks up recursively to the ui with no parent.
		if(parent == null) return this;
		return parent.getRootParent();
	}
	
	public ECDataUI getParent() {
		return parent;
	}
	
	/*
	 * Returns the root parent if the parent links its children, otherwise this component. 
	 * */
	public ECDataUI getDependetRootParent() {
		// Only the direct parent's childLinkSelection is consulted; if it links, the whole root is
		// returned.
		if(parent == null) return this;
		if(parent.childLinkSelection()) return parent.getRootParent();
		else return this;
	}
	
	/**If no parent of the type found null is returned*/
	public ECDataUI getRootParentOfType(int type) {
		// Returns the nearest ancestor of the type, not the topmost one. For A above B above C,
		// with A and B of the type, C gets B.
		if(parent != null) {
			if(parent.getType() == type) return parent;
			else return parent.getRootParentOfType(type);
		}else {
			return null;
		}
	}
	
	//gets only the "realy" dependent childs. not all.
	public void getChildTree(List<ECDataUI> list) {
		// Skips each child whose own childLinkSelection is false, together with its whole subtree.
		// The order is pre-order.
		if(list == null) return; 
		
		if(childList != null) {
			for(ECDataUI ui : childList) {
				if(!ui.childLinkSelection()) continue; //jump this block, because not dependent upon parent
				
				list.add(ui);
				ui.getChildTree(list);
			}
		}
	}
	
	/**
	 * The base class uses the same rule as getChildTree.
	 */
	public void getChildTreeSelection(List<ECDataUI> list) {
		getChildTree(list);
	}
	
	//adds this component and all of its descendants
	public void getFullChildList(List<ECDataUI> list) {
		// The contains check prevents both duplicates and repeated visits. Every descendant is
		// added, regardless of link or visibility.
		if(list == null) return;
		if(list.contains(this)) return;
		
		list.add(this);
		
		if(childList != null) {
			for(ECDataUI ui : childList) {
				ui.getFullChildList(list);
			}
		}
	}
	
	/**
	 * Collects the connections that are selected together with this component.
	 */
	public void getConnectionTree(List<ECDataUI> list) {
		// Follows only connections that report connectionListSelection(this) as true, and the base
		// returns false. This ui itself is added only when a cycle leads back to it.
		if(list == null) return;
		if(connectedList == null) return;
		
		for(ECDataUI ui : connectedList) {
			if(ui.connectionListSelection(this)) {
				if(list.contains(ui)) continue; //remain silent
			
				
				list.add(ui);
				ui.getConnectionTree(list); //search rec
			}
		}
	}
	
	/**
	 * Gets only specific types of connections. 
	 */
	public void getConnecitonsTreeOfTypes(int[] types, List<ECDataUI> list) {
		// The walk continues only through connections whose type is in the array, so an unlisted
		// type cuts off everything behind it.
		if(types == null) return;
		if(list == null) return;
		
		if(connectedList == null) return;
		if(types.length == 0) return;
		
		for(ECDataUI ui : connectedList) {
			for(int ty : types) 
			{
				if(ui.getType() != ty) continue;
				if(list.contains(ui)) continue; //remain silent
			
				list.add(ui);
				ui.getConnecitonsTreeOfTypes(types, list); //search rec
			}
		}
	}
		
	
	//This gets the full extended selection tree.
	public void getFullConnectionTree(List<ECDataUI> list) {
		// Transitive closure over all connections. This ui is not added first, so it appears when
		// reached back: for A connected to B, A's call yields [B, A].
		if(list == null) return;
		if(connectedList == null) return;
		
		for(ECDataUI ui : connectedList) {
			if(!list.contains(ui)) {
				list.add(ui);
				ui.getFullConnectionTree(list);
			}
		}
	}
	
	/**
	 * Appends the children of the given type that follow (forward) or precede u in the child list.
	 * Hidden children of other types are skipped; the search stops at the first visible child of another type.*/
	public void getFirstOccurenceOfChildsFromIndex(int type, ECDataUI u, List<ECDataUI> list, boolean forward) {
		// Nothing is added when u is not a child.
		if(childList == null) return;
		if(list == null) return;
		
		int index = childList.indexOf(u);
		if(index == -1) return;
		
		if(forward) index++;
		else index--;
		
		if(index < 0)  { return; }
		else if(index >= childList.size()) { return; }
		
		//search ahead
		if(forward) {
			for(int i = index ; i < childList.size() ; i++) {
				if(childList.get(i).getType() == type) {
					list.add(childList.get(i));
				}else {
					// A hidden child of another type is passed over; the first visible one of
					// another type ends the scan.
					if(!childList.get(i).isHidden())
						break;

				}
			}
			
		//search behind
		}else {
			for(int i = index ; i >= 0 ; i--) {
				if(childList.get(i).getType() == type) {
					list.add(childList.get(i));
				}else {
					if(!childList.get(i).isHidden())
						break;
				}
			}
		}
	}
	
	
	/**
	 *Returns true if a parent with the specific type is found in the tree. 
	 */
	public boolean checkIfParentOfTypeExist(int type) {
		
		// Iterative walk up; false at the top of the tree.
		ECDataUI par = parent;
		
		while(true) {
			if(par == null) return false;
			
			if(par.getType() == type) return true;
			
			par = par.parent;
		}
	}
	
	//===================================================================================UI HELPERS ETC======================
	
	public void recalculate() {
		// Only direct children are recalculated, not deeper descendants.
		if(childList != null) { //recalculate the childs first
			for(ECDataUI ui : childList) ui.recalcSize();
		}
		
		recalcSize();
	}
	
	public void initialiseComponent() {
		ECData data = getData();
		if(data == null || data == emptyData) return;
	}
	
	/**
	 * Nothing to do without children.
	 */
	public void reinitialiseCPTree() {
		if(childList == null) return;
		
		//keep only the internal children:
		ArrayList<ECDataUI> mandatoryList = new ArrayList<ECDataUI>();
		getInternalChilds(mandatoryList); //call this method with a new ie. empty list
		
		// Every current child is reinitialised before the list is cleared, including the ones that
		// are then dropped.
		for(ECDataUI ui : childList) ui.reinitialiseCPTree();
		
		childList.clear();
		// Only internal children remain, in their previous relative order.
		childList.addAll(mandatoryList);

	}
	
	//adds all the children in the list in an ordered way; if the children are not linked only the internal ones are added
	public void getOrderedChildTree(List<ECDataUI> list) {
		// list must not be null. With linking, all direct children come first, then each child's
		// ordered subtree. Without linking, only the internal direct children are added and no
		// recursion happens.
		if(childList == null) return;
		
		if(childLinkSelection()) {
			list.addAll(childList);
			for(ECDataUI ui : childList)  ui.getOrderedChildTree(list);
		}else {
			getInternalChilds(list);
		}
	}
	
	//false marks childs that are not dependent upon the parent
	public boolean childLinkSelection() { return true; }
	
	//sorts all childs by sub index; returns false if there are no childs
	public boolean reorderChildsWithSubIndex() {		
		if(childList != null) {
			// Collections.sort is stable, so children with equal sub indexes keep their relative
			// order.
			Collections.sort(childList, new ECDataUIComparatorSubIndex());
			
			return true;
		}
		return false;
	}
	
	/**
	 * The flag, the drawable state and the labels change. Children are not hidden.
	 */
	public void setHidden(boolean hidden) {
		// Hiding also turns off drawing, which makes collisionEnable false.
		this.hidden = hidden;
		this.setDrawable(!hidden);
		
		//hide the labels of this component too 
		if(connectedList == null) return;
		
		for(ECDataUI ui : connectedList) {
			if(ui.getType() == ECDataTypes.LABEL) {
				ui.setHidden(hidden);
			}
		}
	}
	
	public boolean isHidden() { return hidden; }
	
	/**
	 * Returns the visible index of an ui if it resides in the childlist(if not -1 is returned)
	 */
	public int getVisibleIndexOf(ECDataUI dataUI) {
		
		// The counter rises only for non-hidden children, so a hidden target returns -1.
		// getChildWithVisibleIndex counts by isVisible instead, so the two match only when those
		// flags agree.
		int visibleIndex = -1;
		
		if(childList == null) return visibleIndex;
		
		for(ECDataUI ui : childList) {
			if(!ui.isHidden()) {
				visibleIndex++;
				if(ui == dataUI) return visibleIndex;
			}
			
		}
		
		return -1;
	}
	
	private void reindexing() {
		int highestIndex = -1; 
		//search for highest index
		
		for(ECDataUI ui : childList) 
			if(ui.getSubIndex() > highestIndex) highestIndex = ui.getSubIndex();
		
		//reindex the others
		for(ECDataUI ui : childList) {
			if(ui.getSubIndex() == -1) { //if index -1 -> not set yet
				highestIndex++;
				ui.setSubIndex(highestIndex);
			}
		}
	}

	/**
	 * childList must not be null. With -1 every child gets its position as sub index; otherwise
	 * only positions from fromIndex on are renumbered.
	 */
	public void refreshIndex(int fromIndex) {
		for(int i = 0 ; i < childList.size() ;i++) {
			if(fromIndex == -1) childList.get(i).setSubIndex(i);
			else if(i >= fromIndex) childList.get(i).setSubIndex(i);
		}
	}
	
	public boolean isMoveable(List<ECDataUI> list) {
		
		return true;
		
		
	}
	
	public void sendInternalCMD(int command, Bundle bundle) {;}

	public boolean recalculateConnections(){
		return false;
	}
	
	public void getChildPositionMap(HashMap<ECDataUI, FPoint> map, int type) {
		// Type -1 records every descendant. The recursion enters every child, whether or not it
		// matched.
		if(map == null) return;
		
		if(childList != null) {
			for(ECDataUI ui : childList) {
				if(type == -1) {
					map.put(ui, ui.getPosition().getCopy());
				}else if(ui.getType() == type) {
					map.put(ui, ui.getPosition().getCopy());
				}
				ui.getChildPositionMap(map, type);
			}
		}
	}
	
	public void getChildPositionMapSubType(HashMap<ECDataUI, FPoint> map, int subType) {
		// Same walk as getChildPositionMap, filtered by sub type.
		if(map == null) return;
		
		if(childList != null) {
			for(ECDataUI ui : childList) {
				if(subType == -1) {
					map.put(ui, ui.getPosition().getCopy());
				}else if(ui.getSubType() == subType) {
					map.put(ui, ui.getPosition().getCopy());
				}
				ui.getChildPositionMapSubType(map, subType);
			}
		}
	}
	
	/**
	 * Position plus the subclass offset; the same sum is used for the collision origin.
	 */
	public float getConnectionPointX(){ return super.position.x + getUIOffsetX(); }
	public float getConnectionPointY(){ return super.position.y + getUIOffsetY(); }
	
	public float getCollisionX() { return super.position.x + getUIOffsetX(); }
	public float getCollisionY() { return super.position.y + getUIOffsetY(); }

	public float getCollisionWidth() { 
		if(canBeRotated()) {
		}
		
		return size.width; 
		
	}
	
	public float getCollisionHeight() { 
		return size.height;
	}
	
	public float getActiveRectOffset(){
		return 1;
	}
	
	public ECInnerCollision checkForInnerCollision(float posX, float posY){ return null; }
	
	
	//=====================================================
	//===========================================DATA FUNCTIONS=======================================
	
	public void getDisplayableProperties(LinkedHashMap<String, Object> map){
	}

	/**This will update the current component with data from the input map*/
	public boolean setDataFromBundle(Map<String, Object> map) {	
		// Every entry is applied, even after one has reported a change. The result is true when at
		// least one changed. A null map gives false.
		boolean changed = false;
		
		if(map != null) {
			for(Map.Entry<String,Object> en : map.entrySet()) {
				if(performUpdateWithValue(en.getKey(), en.getValue())) changed = true;
			}
		}
		
		return changed;
	}
	
	//This is something the data will use to set itself
	protected boolean performUpdateWithValue(String key, Object value) {
		// The base returns false, so setDataFromBundle reports no change unless a subclass handles
		// the keys.
		return false;
	}
	
	public boolean movingOnGrid() { return true; }
	
	public boolean showLabelByDefault() { return true; }
	
	public long getParentID() { return parentID; }
	
	public String getLabelText(){
		// Without real data the label text is the description; otherwise it is the data's ID.
		if(getData() == null) return description;
		else if(getData() == emptyData) return description;
		else {
			return getData().getID();
		}
	} 
	
	//* -> Override if changed
	public void bundleUIData(Bundle properties){
		if(properties == null) return;
	}
	
	/**Returns true if default data was used.*/
	public boolean applyDefaultDecoration(){
		// In the base class getData returns the sentinel, so the decorator is the sentinel's. The
		// result is false when no decorator exists.
		ECData decorator = getData().getDecorator();
		if(decorator == null) return false;
		
		return decorator.decorateUI(this);
	}
	
	public boolean bundleData(Bundle properties, String[] keys){
		// Real data fills the bundle itself and its result is returned. Otherwise the ui's own
		// values are used and the result is true whenever properties is non-null.
		ECData data = getData();
		
		if(data != null && data != emptyData) {
			return data.bundleData(properties, keys);
		}else { //no data connected
			if(properties == null) return false; 
			
			// A null key array writes only the description.
			if(keys == null) {
				properties.put("Description", description);
				
			}else {
				for(String key : keys) {
					// In the base class an unknown key yields an empty string, not null, so keys
					// {"Description", "Foo"} give Description=description and Foo="".
					Object value = getDataWithKey(key); 
					if(value != null) properties.put(key, value);
				}
			}
			
			return true;
		}
	}
	
	/**
	 * This will update the property bundle with the current data
	 */
	public void updateBundleData(Bundle properties){
		// Without data, only an existing "Description" entry is updated; no new keys are added.
		ECData data = getData();
		
		if(data != null && data != emptyData) {
			data.updateBundleData(properties);
		}else if(properties != null){ 
			for (Map.Entry<String, Object> entry : properties.entrySet()) {
				if("Description".equals(entry.getKey())) entry.setValue(description);

			}
		}
	}
	
	/**
	 * renews the data from the container. ie. ui
	 */
	public void updateLabelData(Map<String, String> labelMap) {
		// A null map is ignored. Each key is asked from getDataWithKey, and a null answer keeps
		// the old value.
		if(labelMap == null) return;
		
		Object newData = null;
		
		for (Map.Entry<String, String> entry : labelMap.entrySet()) {
		    
			newData = getDataWithKey(entry.getKey());
			if(newData == null) continue;
		
			// Values are replaced in place through Map.Entry.setValue, so the caller's map
			// changes.
			entry.setValue(newData.toString());
		}
	}
	
	public String[] getBundleKeys(){
		return null;
	}
	
	public boolean updateFromBundle(Bundle properties){
		return false;
	}
	
	public Object getDataWithKey(String key) {
		// Null is returned only for a null key; any unknown key gives an empty string.
		if(key == null) return null;
		
		if("Description".equals(key)) {
			return description;
		}
		return "";
	}
	
	
	@Override
	public boolean setDataWithKey(Object data, String key){
		return false;
	}
	
	public void initLabelWithDefaultData(ECCompLabel label) {
		// Lines are added in the map's insertion order.
		if(label == null) return;
		
		for (Map.Entry<String, String> entry : getDefaulLabelMap().entrySet()) {
			label.addLine(entry.getKey(), entry.getValue());
		}
	}
	
	public Map<String, String> getDefaulLabelMap() {
		// Without real data the map holds only the description. With data it holds the ID and,
		// when the type name is not blank, the type, in that order.
		ECData ecData = getData();
		
		Map<String, String> map = new LinkedHashMap<String, String>();
		
		if(ecData == null || ecData == emptyData) {
			map.put("Description", description);
			
		}else {
			map.put("ID", ecData.getID());
			String typeName = ecData.getTypeBufferedName(); 
			if(!typeName.isBlank()) map.put("Type", typeName);
		}
		
		return map;
	}
	
	public boolean isDefaultLabelDataBlank() {
		// True when every value is blank, for example no data and an empty description.
		for (String value : getDefaulLabelMap().values()) if(!value.isBlank()) return false;
		return true;
	}
	
	public int getNumberOfInternalAttachPoints() { return 0; } 
	
	public void setInternalAttachPoints(List<ECDataUI> list) {}
	
	public ECDataUI getFirstChildWithInternalID(int intID) {
		// First direct child with the internal id, or null.
		if(childList != null) {
			for(ECDataUI child : childList) {
				if(child.getInternalID() == intID) return child;
			}
		}
		
		return null;
	}
	
	//used for attach points
 	public boolean isInternal() { return false; }
	
	public void getInternalChilds(List<ECDataUI> outList) {
		// Only direct internal children; ones already in outList are skipped.
		if(outList == null) return;
		
		if(childList != null) {
			for(ECDataUI child : childList) {
				if(!child.isInternal()) continue;
				if(!outList.contains(child)) outList.add(child);
			}
		}
		
	}
 
	/**Gets a ui from child list on the visible index given. Ignores the non visible childs*/
	public ECDataUI getChildWithVisibleIndex(int index) {
		// index counts from 0 among the children whose isVisible is true.
		if(childList == null) return null;
		
		int trueIndex = -1;
		
		for(ECDataUI child : childList) {
			if(!child.isVisible()) continue;
			
			trueIndex++;
			if(trueIndex == index) return child;
		}
		
		return null;
	}
	
	/**
	 * First child whose sub index equals index, or null.
	 */
	public ECDataUI getChildWithSubIndex(int index) {
		if(childList == null) return null;
		
		for(ECDataUI ui : childList) {
			if(ui.getSubIndex() == index) {
				return ui;
			}
		}
		
		return null;
	}
	
	public void getDependentUIs(List<ECDataUI> outList) {
		// A null list is ignored.
		if(outList == null) return;
		
		// A ui already in the list is treated as visited: nothing is added and its children are
		// not searched, which ends cycles.
		boolean performedSearch = outList.contains(this);
		
		if(!performedSearch) { /* Stops cyclic  */
			outList.add(this);
			getLabelUIs(outList);
			extraDependentUIs(outList);
		}
		
		// Children are followed only when this ui links them.
		if(!childLinkSelection()) return;
		
		if(!performedSearch) {
			if(childList != null) for(ECDataUI child : childList) child.getDependentUIs(outList);
		}
	}
	
	public void getDependentUIsForDelete(List<ECDataUI> outList) {
		if(outList == null) return;
		
		// Same visited check as getDependentUIs.
		boolean performedSearch = outList.contains(this);
		
		if(!performedSearch) { /* Stops cyclic  */
			outList.add(this);
			getLabelUIs(outList);
		}
		

		// Internal children are always collected for deletion, even when this ui does not link its
		// children.
		if(!performedSearch) {
			if(childList != null) 
			for(ECDataUI child : childList) {
				if(child.isInternal()) {
					child.getDependentUIsForDelete(outList);
				}
			}
		}
		
		if(!childLinkSelection()) return;
		
		// Non-internal children follow only when the children are linked.
		if(!performedSearch) {
			if(childList != null) 
			for(ECDataUI child : childList) {
				if(!child.isInternal()) {
					child.getDependentUIsForDelete(outList);
				}
			}
		}
		
	}
	
	protected void getLabelUIs(List<ECDataUI> outList) {
		// Adds the labels not already present.
		List<ECDataUI> labels = getLabels();
		
		if(labels != null) for(ECDataUI labelUI : labels) { if(!outList.contains(labelUI)) outList.add(labelUI); }
		
	}
	
	protected void extraDependentUIs(List<ECDataUI> outList) {}
	public void getExtraDependentUIsForDelete(List<ECDataUI> inList, List<ECDataUI> outList) {}

	
	public void revalidateDependancies() {}
	
	public boolean isPositionModified() {
		// Exact float comparison with the last snapshot.
		if(oldPoint.x == super.position.x && oldPoint.y == super.position.y)
			return false;
		else
			return true;
	}
	
	//stores the current position for later comparison
	public void updateOldPosition() {
		// Stores the current position for the later comparison.
		oldPoint.x = super.position.x;
		oldPoint.y = super.position.y;
		
	}
	
	public void updateOlsPositionTree() {
		// Takes the snapshot for this ui and every descendant.
		updateOldPosition();
		
		if(childList != null)
			for(ECDataUI child : childList) child.updateOlsPositionTree();
	}
	
	
	/**This return map with a displacment of all UI's from the type specificed*/
	public void getOldPositionDisplacmentMapTree(HashMap<ECDataUI, FPoint> map, int type) {
		// The displacement is current minus snapshot: a ui moved from (10, 10) to (15, 12) maps to
		// (5, 2). Type -1 accepts every type, and the recursion enters all children.
		if(map == null) return;
		
		if(isPositionModified()) {
			if(type == -1) map.put(this, new FPoint(super.position.x - oldPoint.x, super.position.y - oldPoint.y));
			else if(type == this.type) {map.put(this, new FPoint(super.position.x - oldPoint.x, super.position.y - oldPoint.y)); }
			
		}
		
		if(childList != null)
			for(ECDataUI child : childList) child.getOldPositionDisplacmentMapTree(map, type);
	}
	
	public void getOldPositionDisplacmentMapTree(HashMap<ECDataUI, FPoint> map) {
		// -1 means every type.
		getOldPositionDisplacmentMapTree(map, -1);
	}
	
	/**Puts the displacment of this UI into the map if it matches the type*/
	public void getOldPositionDisplacmentMap(HashMap<ECDataUI, FPoint> map, int type) {
		// Unlike the tree variant, this checks only this ui.
		if(map == null) return;
		
		if(type != -1 && this.type != type) return;
		
		if(isPositionModified()) {
			map.put(this, new FPoint(super.position.x - oldPoint.x, super.position.y - oldPoint.y));
		}
	}
	
	public void getOldPositionDisplacmentMap(HashMap<ECDataUI, FPoint> map) {
		// -1 means every type.
		getOldPositionDisplacmentMap(map, -1);
	}
	
	public FPoint getOldPosition() { return oldPoint; } 
	
	public void rereferenceDataUID(Map<Long, Long> refMap) {
		// Nothing happens for a null or empty map, or when this ui does not require data.
		if(refMap == null) return;
		if(refMap.isEmpty()) return;
		if(!requiredData()) return;
		
		Map.Entry entry = null;
		long newUid = -1;
		
		for (Map.Entry<Long, Long> ent : refMap.entrySet()) {
			entry = ent;
			
			// The first entry whose key equals dataUID wins. A mapped value of -1 counts as no
			// match.
			if(dataUID == (long)entry.getKey()) {
				newUid = (long)entry.getValue();
				break;
			}
		}
		
		if(newUid != -1) {
			dataUID = newUid;
		}
		
	}
	
	/**Remaps the uid, parent, internal and connection references using the given map*/
	public void rereferneceUI(Map<Long, Long> refMap) {
		// All references are resolved in one pass over the map. A reference without an entry keeps
		// its value.
		if(refMap == null) return;
		if(refMap.isEmpty()) return;
		
		Map.Entry entry = null;
		long newUid = -1;
		long newParentUid = -1; //this could be external
		
		List<Long> tmpList = new ArrayList<Long>();
		List<Long> outList = new ArrayList<Long>();
		
		// A working copy of the old connection ids. Each entry consumes at most one matching id,
		// which is removed from the copy after the loop over it.
		if(connectionIds != null) tmpList.addAll(connectionIds);
		
		Long[] refs = getInternalReferences();

		Long[] newRefs = null;
		// Slots for references without an entry stay null in the array given to
		// performChangeReferences.
		if(refs != null) newRefs = new Long[refs.length];
		
		Iterator it = refMap.entrySet().iterator();
		
		Long tmp = null; //needed for exclusions
		
		while(it.hasNext()) {
			entry = (Map.Entry)it.next();
		
			if(uid == (long)entry.getKey()) {
				 newUid = (long)entry.getValue();
			}
			if(parentID == (long)entry.getKey()) {
				 newParentUid = (long)entry.getValue();
			}
			 
			if(refs != null) for(int i = 0 ; i < refs.length ; i++) {
				if(refs[i] == (long)entry.getKey()) {
					newRefs[i] = (long)entry.getValue();
				}
			}
			
			//remap the ids of the connections
			if(!tmpList.isEmpty()) {
				tmp = null;
				
				for(Long dType : tmpList) {
					if(dType == (long)entry.getKey()) {
						tmp = dType;
						// The new id is added only when it is not among the old ids still waiting
						// in the copy.
						if(!tmpList.contains(entry.getValue())) { //if it has a duplicate skip it
							outList.add((long)entry.getValue());
							break;
						}
					}
				}
				
				if(tmp != null) { //remove the one used. (after the for for correct iterator)
					tmpList.remove(tmp);
				}
			}
		}
		
		performChangeReferences(newRefs);
		if(newUid != -1) uid = newUid;
		
		if(newParentUid != -1) parentID = newParentUid;
		
		// When at least one connection id was mapped, the list is replaced by only the mapped ids:
		// [5, 7] with map {5→50} becomes [50]. When none map, the old list stays.
		if(!outList.isEmpty()) {
			connectionIds.clear();
			connectionIds.addAll(outList);
		}
	}
	
	/**
	 * Hook: references the subclass wants remapped. performChangeReferences receives them in the
	 * same order.
	 */
	protected Long[] getInternalReferences() { return null; }
	
	protected void performChangeReferences(Long[] refs) { }
	
	/**
	 * Hidden components, whose draw layer is off, report collision as disabled.
	 */
	public boolean collisionEnable() { return drawLayer.isDrawable(); }
	
	public float getPositionX() { return super.position.x; }
	public float getPositionY() { return super.position.y; }
	
	public float getTopLeftPositionX() { return super.position.x; }
	public float getTopLeftPositionY() { return super.position.y; }
	
	public float getLabelAttachX() { return super.position.x; }
	public float getLabelAttachY() { return super.position.y; }
	
	public void setTopLeftPosition(float x, float y) {
		// Goes through the inherited setPosition, not setPositionAbsolute.
		setPosition(x, y);
	}
	
	//=======================================================
	public void getMotificationDependantData(List<ECDataUI> inList) {
		// Collects the transitive closure over parents and connections. Children are not followed;
		// the contains checks stop cycles.
		if(inList == null) return;
		
		if(parent != null && !inList.contains(parent)) {
			inList.add(parent);
			parent.getMotificationDependantData(inList);
		}
		
		if(connectedList != null) {
			for(ECDataUI ui : connectedList) {
				if(!inList.contains(ui)) {
					inList.add(ui);
					ui.getMotificationDependantData(inList);
				}
			}
		}
	}

	//This is for the labels: merges the property maps of all labels
	public LinkedHashMap<String, String> getExistingLabelsDataMap() {
		// Null when there are no labels. Otherwise all label maps are merged, and a later label's
		// value wins for a duplicate key.
		List<ECDataUI> labels = getLabels();
		if(labels == null) return null;
		if(labels.isEmpty()) return null;
		
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		
		for(ECDataUI labelUI : labels) {
			LinkedHashMap<String, String> labelMap = ((ECCompLabel)labelUI).getPropertyMap();
			
			if(labelMap != null) map.putAll(labelMap);
		}
		
		return map;
	}
	
	public void moveComponent(float x, float y) {
		// Moves relative to the current position by x and y.
		setPosition(super.position.x + x, super.position.y + y);
	}
	
	public void refresh() {} //refreshes the UI data
	
	public boolean isAllChildStructureHidden() {
		// In the base class every leaf returns true and this ui's own hidden flag is not read, so
		// only overrides can make the result false.
		if(childList != null) {
			for(ECDataUI ui : childList) {
				if(!ui.isAllChildStructureHidden()) return false;
			}
		}
		
		return true;
	}
	
	public boolean locksPositionOfChilds() { return true; } //used by isLocked
	
	public boolean isATemplateFor(ECDataUI ui) {
		// True only when the ui's uidInTemplate equals this uid and its non-empty template uid
		// equals this diagram's uid.
		if(ui == null) return false;
		
		if(ui.getUIDInTemplate() == uid) {
			if(ui.getTemplateUID().isEmpty()) return false;
			
			if(ui.getTemplateUID().equals(diagramUID)) return true;
		}
		
		return false;
	}
	
	public List<Integer> getDepthPath(ECDataUI upTillTop) { //get's all indexes of the childs until toParent
		// Indexes run from this ui upward: the index of this ui in its parent comes first. For
		// root R, child at 2, grandchild X at 0, X gives [0, 2].
		List<Integer> ret = new ArrayList<Integer>();
		
		ECDataUI u = this;
		ECDataUI p = getParent();
		
		
		while(p != null) {
			List<ECDataUI> children = p.childList;
			if(children != null) {
				int ind = children.indexOf(u);
				// A break in the chain returns the indexes collected so far.
				if(ind == -1) return ret; 
				
				ret.add(ind);
			}
			
			u = p;
			p = p.getParent();
			
			// The index inside upTillTop is included before the walk stops.
			if(upTillTop != null)
				if(u == upTillTop) return ret; //stop at this level
		}
		
		return ret;
	}
	
	public ECDataUI getChildFromDepthPath(List<Integer> dephPath) {
		ECDataUI currentChild = this; //start from this component
		
		if(dephPath == null) return null;
		
		// The path is read from its end, matching the order of getDepthPath: R with [0, 2] takes
		// child 2, then its child 0.
		for(int i = dephPath.size() - 1 ; i >= 0 ; i--) {
			currentChild = currentChild.getChildAtIndex(dephPath.get(i)); //get the first's child index
			if(currentChild == null) return null; 
		}
		
		return currentChild;
	}
	
	private ECDataUI getChildAtIndex(int i) {
		if(childList == null) return null;
		
		// An index outside the list gives null.
		if(i > -1 && i < childList.size()) {
			return childList.get(i);
		}else return null;
	}
	
	public void setConnectedDeleteUIs(List<Long> idList) {
		// Null is ignored; otherwise the ids are copied into this ui's own list.
		if(idList == null) return;
		
		if(connectedDeleteUIDs == null) connectedDeleteUIDs = new ArrayList<Long>();
		
		connectedDeleteUIDs.clear();
		connectedDeleteUIDs.addAll(idList);
	}
	
	public  List<Long> getConnectedDeleteUIDs() {
		return connectedDeleteUIDs;
	} 
	
	public boolean internalUIOfAnOnlyUIComponent() { return false; }
	
	public BaseXDO generateXDOTree() {
		BaseXDO returnRootXDO = null;
		
		// Pre-order tree of XDOs in childList order. A child that returns null is skipped together
		// with its subtree.
		BaseXDO xdo = toXDO();
		if(xdo == null) return null;
		
		returnRootXDO = xdo;
		
		if(childList != null) {
			for(ECDataUI ui : childList) {
				BaseXDO childXdo = ui.generateXDOTree();
				if(childXdo != null) returnRootXDO.add(childXdo);
			}
		}
		
		return returnRootXDO;
	}
	
	public ECDataUI getMatchedUI() { return null; }
	
	public boolean isLocked() { 
		// Only the direct parent decides, through locksPositionOfChilds.
		if(parent != null) {
			return parent.locksPositionOfChilds();
		}
		
		return false;
	}
	
	//=======================================================
	//=======================================================
	//Xdo IO
	
	@Override
	public void fromXDO(BaseXDO xdo) {
		ECUiXdo matchingXdo = null;
		// Any other XDO type is ignored.
		if(xdo instanceof ECUiXdo) matchingXdo = (ECUiXdo)xdo;
		else return;
		
		uid = matchingXdo.getUid();
		
		// Runs the full position setter, moving layers and children, updating the collider and
		// revalidating labels. This happens before the size is applied.
		setPositionAbsolute(matchingXdo.getPositionX().floatValue(), matchingXdo.getPositionY().floatValue());
		setSize(matchingXdo.getWidth(), matchingXdo.getHeight());
		rotation = matchingXdo.getRotation();
		// The XDO's list is assigned directly, not copied. connectedList is not rebuilt here, and
		// type keeps the constructor value although toXDO writes it.
		connectionIds = matchingXdo.getConnectIds(); 
		
		description = matchingXdo.getDescription();
		name = matchingXdo.getName();
		subIndex = matchingXdo.getSubIndex();
		flip = matchingXdo.getFlip();
		flipVertical = matchingXdo.getFlipVertical();
 		
		dataUID = matchingXdo.getDataUID();
		parentID = matchingXdo.getParentID();
		
		// setHidden also hides the labels that are already connected.
		setHidden(matchingXdo.getHidden());
		
		internalId = matchingXdo.getInternalID();
		graphicalIndex = matchingXdo.getGraphicalIndex();
		uidInTemplate = matchingXdo.getUIDInTemplate();
		templateUID = matchingXdo.getTemplateUID();
		
		// Taken last, so a freshly loaded ui reports no position change.
		oldPoint.set(position.x, position.y);
	}
	
	@Override
	public BaseXDO toXDO(){
		// Children, connectedDeleteUIDs and builderType are not written; generateXDOTree adds the
		// children.
		ECUiXdo xdo = new ECUiXdo();
		
		xdo.setUid(uid);
		
		xdo.setPositionX(position.x);
		xdo.setPositionY(position.y);
		xdo.setWidth(size.width);
		xdo.setHeight(size.height);
		
		xdo.setRotation(rotation);
		xdo.setConnectId(connectionIds); 
		
		xdo.setDescription(description);
		xdo.setName(name);
		xdo.setFlip(flip);
		xdo.setFlipVertical(flipVertical);
		
		xdo.setSubIndex(subIndex);
		xdo.setDataUID(dataUID);
		xdo.setType(type);
		xdo.setHidden(hidden);
		xdo.setParentID(parentID);
		
		xdo.setInternalID(internalId);
		xdo.setGraphicsIndex(graphicalIndex);
		
		xdo.setUIDInTemplate(uidInTemplate);
		xdo.setTemplateUID(templateUID);

		return xdo;
		
	}
	
	//=======================================================
	//=======================================================
	@Override
	public void setSize(float x, float y) {
		// The size is stored, then the subclass hook runs.
		size.set(x, y);

		performResize(x, y);
	}
	
	protected abstract void performResize(float x, float y);
	
	public void setRotation(float r){
		rotation = r;
		// Normalised before the checks. A quarter turn (about 1.571) is neither below 0.2 nor
		// inside the band, so the flag becomes true; a half turn (about 3.142) is inside the band
		// and gives false.
		double normRot = GeoUtils.normaliseAngleRadians(rotation);

		if( normRot < 0.2 || 
			(normRot < 3.455751918948773 && normRot > 2.827433388230814)){ //about 0-11.5' & 162-198'
			uiRotFlag = false;
		}else{
			uiRotFlag = true;
		}
		
		// Runs before performRotate.
		updateCollider(); //uses the rotation only if the ui can be rotated
		
		performRotate(rotation); //means set rotation
	}	
	
	protected abstract void performRotate(float r); 
	
	@Override
	public String toString() {
		// In the base class getData never returns null, so this returns the sentinel's ID.
		ECData data = getData();
		if(data == null) return data + " - UID: (" + uid + ")";
		return data.getID();
	}
	
	//============================================COLLISION FUNCTIONS==================================================
	
	public boolean canHaveGlassPane() {return true;}
	
	public boolean requiredData() {return true;}
	
	public boolean canBeMultiCopy() {return false;}
	
	public boolean canBeRotated() {return false;}
	
	//whether this ui is rotated
	protected boolean isUIRotated() { return (canBeRotated()) ? uiRotFlag : false; }
	
	
	public Collider checkForCollision(double x, double y, double width, double height){
		// Returns the main collider when the box overlaps it, otherwise null. Internal colliders
		// are not tested.
		if(GeneralUtils.checkForCollition(x, y, width, height, collider.getX(), collider.getY(), collider.getWidth(), collider.getHeight())) return collider;
		
		return null;
	}
	

	/**
	 * Appends the collisions of the given ui with this ui to the list.
	 */
	public void checkForCollision(ECDataUI ui, List<CollisionDataPack> outCollisionList, FPoint collisionPoint) {
		// Nothing happens for a null ui or a null output list.
		if(ui == null) return;
		if(outCollisionList == null) return;
		
		int status = 0;
		
		boolean collisionFound = false;
		
		// Without a point the two main colliders are compared; with a point only that point is
		// tested against this collider.
		if(collisionPoint == null) {
			collisionFound = collider.checkForCollision(ui.getMainCollider());
		}else {
			collisionFound = collider.checkForCollision(collisionPoint.x, collisionPoint.y);
		}
		
		if(collisionFound) {
			
			CollisionDataPack data = new CollisionDataPack(ui, this, ui.getMainCollider().getID(), collider.getID());
			
			// A non-zero acceptsChild status produces a pack with that status. Otherwise a pack is
			// added only when acceptsCollision returns 1, with status 0 and action 3.
			status = acceptsChild(ui);
			if(status != 0) {
				data.setStatus(status);
				outCollisionList.add(data);
			}else {
				if(this.acceptsCollision(ui) == 1) {
					data.setStatus(status);
					data.setCollisionAction(3);
					outCollisionList.add(data);
				}
			}
				
			// The internal collider checks run only for a non-zero connection status and only when
			// the two are not connected yet.
			status = acceptsConnection(ui);
			if(status == 0) { //if it can't be accepted as a connection, return
				return;
			}
					
			//check if the checked ui was already inserted.
			if(hasConnection(ui)) return;
				
			// First this ui's internal colliders are tested against the other's main collider, or
			// against a 1 by 1 box at the point.
			List<Collider> colliderList = getInternalColliders(); 
		
			//check the internal colliders of this ui
				if(colliderList != null) {
					for(Collider col : colliderList) {
						Collider checkedCollier = null;
						
						if(collisionPoint == null) {
							Collider otherCollider = ui.getMainCollider();
							if(col.checkForCollision(otherCollider.x, otherCollider.y, otherCollider.width, otherCollider.height)) {
								checkedCollier = col;
							}
						}else {
							if(col.checkForCollision(collisionPoint.x, collisionPoint.y, 1, 1)) checkedCollier = col;
						}
						
						if(checkedCollier != null) { 
							// acceptCollider receives the other ui's main collider as the second
							// argument, and the pack names the other side MAIN_COLLIDER.
							if(acceptCollider(checkedCollier, ui.getMainCollider())) {
								CollisionDataPack attachData = new CollisionDataPack(ui, this, MAIN_COLLIDER, checkedCollier.getID());
								
								attachData.setCollisionAction(2);
								attachData.setStatus(status);
								attachData.setCollisionPoint(collisionPoint);
								
								outCollisionList.add(attachData);
							}
						}
					}
				}
				
				//check the internal colliders of the other ui
				colliderList = ui.getInternalColliders();
				if(colliderList != null) {
					for(Collider col : colliderList) {
						Collider checkedCollier = null;
						
						if(collisionPoint == null) {
							checkedCollier = checkForCollisionWithCollider(col);
						}else {
							checkedCollier = checkForCollisionWithPoint(collisionPoint);
						}
						
						if(checkedCollier != null) { 
							if(acceptCollider(checkedCollier, col)) {
								CollisionDataPack attachData = new CollisionDataPack(ui, this, col.getID(), checkedCollier.getID());
								
								attachData.setCollisionAction(2);
								attachData.setStatus(status);
								
								outCollisionList.add(attachData);
							}
						}
					}
				}
		}
	}
	
	/**
	 * May return null.
	 */
	protected List<Collider> getInternalColliders(){ return internalColliderList; };
	
	protected Collider getMainCollider() { return collider; }
	
	protected void addInternalCollider(Collider col) {
		// A null collider is ignored; duplicates are not checked.
		if(col == null) return;
		
		if(internalColliderList == null) internalColliderList = new ArrayList<Collider>();
		
		internalColliderList.add(col);
	}
	
	
	protected Collider checkForCollisionWithCollider(Collider other) {
		if(other == null) return null;
		
		// The main collider must overlap first. Then an internal collider, when found, replaces
		// it; the base checkInternalCollision returns null, so the main collider is the result.
		Collider csh = checkForCollision(other.x, other.y, other.width, other.height);
		if(csh == null) return null;
		
		Collider internal = checkInternalCollision(other.x, other.y, other.width, other.height);
		if(internal != null) return internal;
		else return csh;
	}
	
	protected Collider checkForCollisionWithPoint(FPoint point) {
		if(point == null) return null;
		
		// The point is treated as a 1 by 1 box, with the same main-then-internal order.
		Collider csh = checkForCollision(point.x, point.y, 1, 1);
		
		if(csh == null) return null;
		
		Collider internal = checkInternalCollision(point.x, point.y, 1, 1);
		if(internal != null) return internal;
		else return csh;
	}
	
	public boolean hasInternalColliders() {
		// True once any internal collider was added.
		return internalColliderList != null;
	}
	
	public Collider checkInternalCollision(double x, double y, double width, double height) {
		return null;
	}
	
	protected boolean acceptCollider(Collider myId, Collider otherId) { return true; }
	
	/**
	 * Returns false if this component have no collision
	 */
	public boolean isCompToCompCollisionEnabled() { return true; }
	
	public boolean placeUIToTheBackByDefault() { return false; }
	
	public boolean isUIAlwaysOnTop() {return false;}
	
	/**
	 * Null when neither the main nor an internal collider has the id.
	 */
	public Collider getColliderWithID(String id) {
		if(id == MAIN_COLLIDER) return collider;
		
		if(internalColliderList != null) {
			for(Collider col : internalColliderList) if(col.getID() == id) return col;
		}
		
		return null;
	}
	
	public int acceptsConnectionWire(ECDataUI ui) { return 0; }
	
	/**
	 * Center of the component's size, measured from its position.
	 */
	public float getLabelLineX(){ return super.position.x + size.width/2; }
	public float getLabelLineY(){ return super.position.y + size.height/2; }
	
	public List<ECDataUI> getChildList() { return childList; }
	
	/**
	 * Prints each child with its sub index in list order; nothing is printed without children.
	 */
	public void debugPrintChildSubIndex() {
		String text = ""; 
		if(childList != null) {
			for(ECDataUI ui : childList) {
				text += ui + "(" + ui.getSubIndex() + ")\n";
			}
			
			System.out.println(text);
		}
	}
	
	public void debugPrintConnections() {
		String text = ""; 
		if(connectedList != null) {
			for(ECDataUI ui : connectedList) {
				text += ui + "(" + ui.getUID() + ")\n";
			}
			
			System.out.println(text);
		}
	}
	
	/**
	 * One dash per tree level, then the state and the ui, then the children one level deeper.
	 */
	public void debugPrintVisibilityTree(int TreeLevel) {
		String tab = "";
		for(int i = 0 ; i < TreeLevel ; i++) tab += "-";
		
		String hiddenString = "Visible"; 
		if(hidden) hiddenString = "Hidden";
		
		System.out.println(tab + "(" + hiddenString + ") " + this);
		
		if(childList != null) {
			for(ECDataUI ui : childList) {
				ui.debugPrintVisibilityTree(TreeLevel + 1);
			}
		}
	}
	
	/*if this ui can accept another ui to be a child*/
	public int acceptsChild(ECDataUI child){
		// When both sides require data, the data objects decide. Otherwise acceptsUI decides, and
		// it returns 0 in the base class. A null child gives 0.
		if(child == null) return 0;
		
		if(child.requiredData() && requiredData()) {
			ECData data = getData();
			return data.acceptsChild(child.getData());
		}else {
			return acceptsUI(child);
		}
	}
	
	/*if this ui can accept another ui to be a child*/
	protected int acceptsUI(ECDataUI child){
		return 0; 
	}
	
	protected int acceptsCollision(ECDataUI collider){
		return 0; 
	}
	
	public void setPositionFromDrop(float x, float y) {
		// Goes through the full absolute position setter.
		this.setPositionAbsolute(x, y);
	}
	
	public Icon getIcon() {
		// In the base class getData returns the sentinel, so its tree icon is returned.
		ECData dataRef = getData();
		
		if(dataRef != null) return dataRef.getTreeIcon();
		
		return null;
	}
	
	public String getComponentName() {
		// "Components" is used only when getData returns null.
		ECData dataRef = getData();
		
		if(dataRef != null) return dataRef.getComponentName();
		
		return "Components";
	}
	
	public void initializeUI() {}
	
	public boolean isMultiCollisionEnabled() {return false;}
	
	public boolean haveSizeInTemplate() { return true; }
	
	public int getPriorityColliderIndex() { return 0; }
	
	/**
	 * This is the cursor that is displayed on the screen when draw is done. If null is returned the cursor is not changed.
	 */
	public Cursor getDrawCursor() {
		return null;
	}
	
	/**
	 * Refreshes the data and parent uid references.
	 */
	public void revalidateUIDs() { 
		// The data uid is refreshed from getData. parentID changes only when a parent exists;
		// without one it keeps its value instead of becoming -1.
		ECData data = getData();
		if(data != null) dataUID = data.getUID();
		
		ECDataUI parentUI = getParent();
		if(parentUI != null) parentID = parentUI.getUID();
	}
	
	//================================Abstracts
	
	public abstract ECDataUI getCopy();
	
}

/*
 * A contact drawn as a back circle, a stroke ring and a text label, which can also act as a group
 * whose child contacts are stacked in 10-unit rows when expanded. revalidate is the central
 * recompute: it reads the ECDataContact, picks colours and visibility, builds the label, calls
 * recalcSize and places the drawables for the flipped or normal side. The expandContact flag
 * follows child visibility through revalStructure and sendInternalCMD, and it decides whether
 * performChangePosition stacks children and whether dragging a child reorders them through
 * CommandHelper. The flag is saved in and restored from an ECContactInfo XDO child.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.IndexChangeEntry;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataContact;
import com.welreria.ecable.io.xdo.ECContactInfoXdo;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.BoundingBox;
import com.sparescripts.draw.DNCircle;
import com.sparescripts.draw.DNText;
import com.sparescripts.utils.Bundle;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ECCompContact extends ECCompContactPoint {
	/**
	 * Both colours are shared by all instances; the back circle uses colorSingle for a single
	 * contact and colorGroup for a multi-contact, while the stroke always uses colorGroup.
	 */
	private static Color colorSingle = new Color(245, 245, 245);
	private static Color colorGroup = Color.gray;
	
    private DNCircle dnStroke = new DNCircle();
    private DNCircle dnBack = new DNCircle();
    private DNText dnText = new DNText();
    private boolean showLabel = true;
    /**
     * revalidate overwrites this from checkIfParentOfTypeExist(1), so a value set by
     * setShowContactEnable lasts only until the next revalidate with data.
     */
    protected boolean showContact = true;
    private boolean expandContact = false;
    
    /**
     * Cached by revalidate and read by the label methods; it stays false while data is null.
     */
    boolean parentExist = false;
    
    /**
     * May be null from the constructor, in which case revalidate does nothing beyond revalLabels.
     */
    private ECDataContact data = null;
    
    public ECCompContact(ECDataContact data) {
    	super(ECDataTypes.CONTACT);
    	this.data = data;
    	
    	if(data != null){
    		dataUID = data.getUID();
    	}
    	
        // Setup drawable
        dnStroke.setFill(false);
        drawBorderLayer.addNote(dnStroke);
        drawBorderLayer.addNote(dnText);
        drawBorderLayer.addNote(dnBack);
        // Stroke and back share the same 4 by 4 box so the ring outlines the fill.
        dnStroke.setBoundingBox(4f, 4f);
        dnBack.setBoundingBox(4f, 4f);
        dnBack.setColor(colorSingle);
        dnStroke.setColor(colorGroup);
        dnBack.enableStroke(false);
        Font font = new Font("Courier New", Font.PLAIN, 7);
        dnText.setFont(font);
        // call revalidate to validate position change and recalculate layout
        setSize(6f, 6f);
        // When data is non-null, recalcSize inside revalidate replaces this 6 by 6 size.
        revalidate();
    }

    public void setShowContactEnable(boolean enable) {
    	showContact = enable;
    	dnStroke.setDrawable(showContact);
        dnBack.setDrawable(showContact);
    }
    
    public void setShowLabelEnable(boolean enable) {
    	showLabel = enable;
    	dnText.setDrawable(showLabel);
    }
    
    public void setExpandContact(boolean enable) {
    	expandContact = enable;
		if (childList != null) {
			// Collapsing hides every child and expanding shows them all; this method does not call
			// revalidate on this contact itself.
			for (int i = 0; i < childList.size(); i++) childList.get(i).setHidden(!enable);
		}
    }
    
    @Override
    public void addChild(ECDataUI child) {
    	super.addChild(child);    	
    	// Adding or removing a child re-evaluates the expansion and this contact's hidden state.
    	this.revalStructure();
    }
    
    @Override
    public void removeChild(ECDataUI child) {
    	super.removeChild(child);
    	this.revalStructure();
    }
    
    public boolean isContactExpanted() {
    	return expandContact;
    }

    /**
     * Hides or shows this contact and each child, revalidating every child, then sends command 1
     * so a parent can re-evaluate its own expansion; this contact's own revalidate is left to
     * setHidden.
     */
    private void setHiddenNoNotification(boolean hidden) {
    	super.setHidden(hidden);
    	if (childList != null) 
			for (int i = 0; i < childList.size(); i++) {
				childList.get(i).setHidden(hidden);
				childList.get(i).revalidate();
			}
		if (parent != null) parent.sendInternalCMD(1, null);
    }
    
    /** Selected only direct childrens for auto expansion */
    private void revalStructure() {
    	// Expanded when any part of the child structure is visible; this contact is then shown
    	// in either case.
    	if (isAllChildStructureHidden() == true)  {
    		expandContact = false;
    	}
   		else {
            expandContact = true;
   		}
		this.setHidden(false);
    }
    
    public void setTextSize(float size) {
    	// Floors the size at the 7-point font used in the constructor; 5 becomes 7, 9 stays 9.
    	if (size < 7f) size = 7f;
    	dnText.setFontSize(size);
    }
    
    @Override
    /** Adds the contact with the same visible index from the first connection
     * of the parent group, unless the parent group itself is excluded
	*/
    public void getExtraDependentUIsForDelete(List<ECDataUI> delList, List<ECDataUI> exclusions) {
    	// Only contacts whose parent is of type 7 have dependents.
    	if ((parent == null) || (parent.getType() != ECDataTypes.CONNECTOR)) return;
    	
    	boolean active = true;
    	if (exclusions != null) {
    		for (int i = 0;i < exclusions.size(); i++) {
    			if (exclusions.get(i).getUID() == parent.getUID()) {
    				active = false;
    				break;
    			}
    		}
    	}
    	// If the parent group is excluded, nothing is added.
    	if (active == true) {
    		List<ECDataUI> copperCon = parent.getConnectionOfType(ECDataTypes.CONNECTOR);
			if ((copperCon != null) && (copperCon.size() != 0)) {				
				// For example, as the parent's third visible contact (index 2) this picks the
				// child with visible index 2 from the parent's first type 7 connection, adding it
				// once because of the contains check.
				int index = parent.getVisibleIndexOf(this);
				ECDataUI cp = copperCon.get(0).getChildWithVisibleIndex(index);
				if ((cp != null) && (!delList.contains(cp))) delList.add(cp);
			}
    	}
    }    
    
    @Override
    public boolean isContactPointHidden() {
    	return showContact;
    }	
    
    @Override
    public boolean recalculateConnections() {
    	// True only when at least one connected item has subtype 1.
    	if (getNumberOfConnectedOfSubType(ECDataTypes.SUB_TYPE_WIRE) == 0) return false;
    	return true;
    }
    
    @Override
    public void sendInternalCMD(int cmd, Bundle bundle) {
    	// Command 1 is what setHiddenNoNotification sends to its parent; an empty child list
    	// counts as all hidden, and revalidate runs only when the flag actually changes.
    	if (cmd == 1) {
    		// Expand only when at least one child is visible
    		boolean allHidden = true;
    		for (int i = 0; i < childList.size(); i++) {
    			if (!childList.get(i).isHidden()) allHidden = false;
    		}
    		if (allHidden) {
    			if (expandContact) {
    				expandContact = false;
    				revalidate();
    			}
    		}
    		else if (!expandContact) {
    			expandContact = true;
    			revalidate();
    		}
    	}
    }
    
    @Override
    public void childRequestChangePosition(float newX, float newY, ECDataUI child, List<ECDataUI> uiList, int flags) {
    	if (childList == null) return;
    	// Reordering happens only while expanded, and one reorder-locked type 8 child cancels the
    	// whole move.
    	if (!expandContact) return;
    	
    	for (int i = 0; i < childList.size(); i++) {
    		ECDataUI c = childList.get(i);
    		if ((c.getType() == ECDataTypes.CONTACT) && c.isReorderLocked()) return;
    	}
    	
    	int oldIndex = getVisibleIndexOf(child);
    	// Rows are 10 apart, starting 10 below the contact: with position.y 100, newY 135 gives
    	// (135-100-10)/10 = 2.5, truncated to 2, and newY 105 gives -0.5, truncated to 0.
    	int newIndex = (int)((newY - position.y - 10f)/10f);
    	if (oldIndex == newIndex) return;
    	
    	// Works on copies so the real children stay unchanged until the command is applied.
    	List<IndexChangeEntry> changes = new ArrayList<IndexChangeEntry>(childList.size());
    	List<ECDataUI> reordered = new ArrayList<ECDataUI>(childList.size());
    	ECDataUI movedCopy = null;
    	// Only visible type 8 children are copied, in their current order; movedCopy stays null if
    	// the dragged child is not among them.
    	for (int i = 0; i < childList.size(); i++) {
    		ECDataUI c = childList.get(i);
    		if ((c.getType() == ECDataTypes.CONTACT) && !c.isHidden()) {
    			if (c == child) {
    				movedCopy = c.getCopy();
    				reordered.add(movedCopy);
    				continue;
    			}
    			reordered.add(c.getCopy());
    		}
    	}
    	reorderSubIndex(movedCopy, newIndex, reordered);
    	
    	// Map visible contacts to their new index
    	int visibleIndex = -1;
    	// Each visible contact, in original order, is matched to its copy by UID, and an entry is
    	// built from the copy's position j in the reordered list and the contact's original
    	// visible index, with a step of 10 matching the row spacing.
    	for (int i = 0; i < childList.size(); i++) {
    		ECDataUI c = childList.get(i);
    		if (c.isHidden()) continue;
    		if (c.getType() == ECDataTypes.CONTACT) {
    			visibleIndex++;
    			for (int j = 0; j < reordered.size(); j++) {
    				ECDataUI copy = reordered.get(j);
    				if (c.getUID() == copy.getUID()) {
    					IndexChangeEntry entry = new IndexChangeEntry(j, visibleIndex, copy);
    					entry.setIndexStep(10f);
    					changes.add(entry);
    					break;
    				}
    			}
    		}
    	}
    	// The command is sent only when something was mapped, but revalidatePosition always runs.
    	if (!changes.isEmpty()) CommandHelper.sendAMCommandContactsChangeIndex(changes, this);
    	revalidatePosition();
    }
    
    @Override
    public float getConnectionPointX() {
    	return position.x;
    }
    
    @Override
    public float getConnectionPointY() {
    	return position.y;
    }
    
    @Override
    public void setHidden(boolean hidden) {
    	// The public setter adds this contact's own revalidate after the hidden change.
    	setHiddenNoNotification(hidden);
    	revalidate();
    }
    
    @Override
	/** Assign new data object. */
    protected boolean performSetNewData(ECData data) {
    	// Non-contact data is refused with false and the current data is kept.
    	if (!(data instanceof ECDataContact)) return false;
    	this.data = (ECDataContact) data;
    	dataUID = data.getUID();
    	recalculate();
    	revalidate();
    	return true;
    }
    
    /** Recalculated UIOffset used to render the item + any additional UI (ex: contact label)
     */
    @Override
    public float getUIOffsetX()  {
    	// Flipped contacts use a fixed -2.5; otherwise a drawn label shifts the offset left by its
    	// width plus 5, so a label 20 wide gives -25.
    	if ((data != null)&&(isFlipped())) return -2.5f;
    	if (dnText.isDrawable() == true) {
    		return -dnText.getBoundingBox().width - 5f;
    	}
    	return -2.5f;
    }
    
    /** Recalculated UIOffset used to render the item + any additional UI (ex: contact label)
     */ 
    @Override
    public float getUIOffsetY()  {
        return -5;
    }
    
    @Override
    public void revalidate() {
    	// Runs even when data is null.
    	revalLabels();
    	if (data != null) {
    		parentExist = (getParent() != null);
    		showContact = checkIfParentOfTypeExist(ECDataTypes.BLACK_BOX);
    		// Setup color for back circle based on group or single data
    		if (data.isMultiContact() == true) {
    			dnBack.setColor(colorGroup);
    		}
    		else dnBack.setColor(colorSingle);
    		
    		// An expanded contact hides its back circle and label; the circle's visibility is
    		// decided again below when there is a parent.
    		dnBack.setDrawable(!expandContact);
            dnText.setDrawable(!expandContact);
            
    		// Without parent the text is hidden
            if (parentExist == false) {
            	dnText.setDrawable(false);
            }
    		
            // With a contact as the parent data, parent ID "A" and own ID "3" give "A-3";
            // otherwise the own ID is used alone.
            String textValue = data.getID();
            ECData parentData = data.getParent();
            if (parentData instanceof ECDataContact) textValue = parentData.getID() + "-" + data.getID(); 
            dnText.setText(textValue);
            // Must come after the text and its drawable flag are set, since the width includes the
            // text only when it is drawn.
            recalcSize();
    		if (isFlipped()) {
                // Circles sit at -2,-2 so the 4-unit circles centre on the origin; a flipped label
                // goes 5 to the right, a normal one ends 5 to the left.
                drawBorderLayer.setBoundingBox(size.width, size.height);
        		dnText.setPosition(5f, dnText.getBoundingBox().height/2);
        		dnBack.setPosition(-2, -2);
        		dnStroke.setPosition(-2, -2);
    		}
    		else {
        		drawBorderLayer.setBoundingBox(size.width, size.height);
    			dnText.setPosition(-dnText.getBoundingBox().width - 5f, dnText.getBoundingBox().height/2);
        		dnBack.setPosition(-2, -2);
        		dnStroke.setPosition(-2, -2);    			
    		}
    		
    		if (parentExist == true) {
    			// With a parent, both circles follow isContactPointHidden, overriding the
    			// expansion setting above.
    			if (this.isContactPointHidden()) {
            		dnBack.setDrawable(false);
            		dnStroke.setDrawable(false);
    			}
    			else {
            		dnBack.setDrawable(true);
            		dnStroke.setDrawable(true);
    			}
    		}
    		else {
        		dnBack.setDrawable(true);
        		dnStroke.setDrawable(true);
        		// Without a parent both circles are always drawn and the current position is
        		// applied again.
        		setPosition(position.x, position.y);
    		}
    		
    		drawBorderLayer.setDrawable(!isHidden());
            drawLayer.setDrawable(!isHidden());
    	}
    }
    
    @Override
    public void recalcSize() {
		// Width is circle width plus 2.5 plus any drawn label, so 4 + 2.5 + 20 = 26.5; height
		// defaults to one 10-unit row.
		float width = dnBack.getBoundingBox().width + 2.5f;
    	if (dnText.isDrawable() == true) {
    		width += dnText.getBoundingBox().width;
    	}
		
    	float height = 10f;
		// For an expanded multi-contact, height becomes the sum of the visible children's heights
		// and width the widest of itself and those children; a total of 5 or less keeps the height
		// at 10.
		if ((data.isMultiContact() == true) && (expandContact == true)) {
			if (childList != null) {
				
				float totalHeight = 0;
				
				for (int i = 0; i < childList.size(); i++) {
					if (childList.get(i).isHidden()) continue;
					childList.get(i).recalcSize();
					BoundingBox b = childList.get(i).getSize();
					totalHeight += b.height;
					if (width < b.width) width = b.width;
				}
				if (totalHeight > 5) height = totalHeight;	
			}
		}
		setSize(width, height);
	}

    @Override
    public boolean setDataWithKey(Object data, String key) {
    	// Only a Float under "gp_contact_size" is handled here; any other key or value type goes
    	// to the superclass.
    	if (("gp_contact_size".equals(key)) && (data instanceof Float)) {
    			setTextSize((Float)data);
    			return true;
    	}
    	else return super.setDataWithKey(data, key);
    }

    @Override
    protected void performResize(float width, float height) {
    
    }
    
    @Override
    protected void performRotate(float rotation) {
    }
    
    @Override
    protected void performChangePosition(float prevX, float prevY) {
    	    	
		// Visible children are stacked downward from this contact's position, each given the same
		// flip.
		if (childList == null) return;
		// Apply all changes to childrens
		float nextHeight = 0;
		float width = 0;
		float step = 10;
		
		if (!expandContact) return;
		
		for (int i = 0; i < childList.size(); i++) {
			if (childList.get(i).isHidden()) continue;
			childList.get(i).setFlipped(flip);
    		childList.get(i).recalcSize();
    		BoundingBox b = childList.get(i).getSize();
    		if (b.width > width) width = b.width;
    		// Update position of every object in parent
    		childList.get(i).setPositionAbsolute(getPosition().x, getPosition().y + nextHeight);
    		// Round position to next step
    		nextHeight = (int)((nextHeight + b.getHeight())/step)*step;
    		// The size is updated on every pass, with a minimum width of 20 and a height equal to
    		// the rounded stack height.
    		if (width < 20) setSize(20f, nextHeight);
    		else setSize(width, nextHeight);
		}
    }
    
    /** If UI should display label (ex: Warning icon (!) or warning text) with config name
     */
    @Override
    public boolean canHaveLabel() {
    	// A null data object gives false; with a parent, a label appears only when a signal is
    	// set.
    	if (data != null) {
    		// Contact point without parent should always display label
    		if (parentExist == false) return true;
    		// Show label only if signal is assign
    		if (data.getSignal() != null) return true;
    	}
    	return false;
    }
    
	/** Is this type of ECDataUI can show exclamation mark automatted */
	@Override
	public boolean showLabelByDefault() {
		// Contact point without parent should always display label
		if (parentExist == false) return true;
		return false;
	}

    @Override
    public String getLabelText() {
    	ECData data = getData();
    	if (data != null) {
    		// Contact point without parent should always display label
    		if (parentExist == false) return super.getLabelText();
    		// With a parent, the label is the signal string itself.
    		return data.getSignal(); 
    	}
    	return "";
    }
    
    /** This method returns list of nested configuration data for exclamation mark
     */
    @Override
    public Map<String, String> getDefaulLabelMap() {
		// Contact point without parent should always display label
		if (parentExist == false) return super.getDefaulLabelMap();
    	Map<String, String> dataMap = new LinkedHashMap<String, String>();
    	ECData data = getData();
    	if ((data != null)&&(data != emptyData)) {
        	dataMap.put("Contact Label", data.getSignalValue());
    	}
    	return dataMap;
    }
    
	@Override
	public int acceptsConnection(ECDataUI con) {
		if (con != null) {
			// When showContact is false, types 4, 21, 22 and 23 need data without type 8 children,
			// types 2 and 20 need data with them, and 100 is always accepted; when it is true,
			// only type 100 is accepted.
			if (this.showContact == false) {
				if ((con.getType() == ECDataTypes.CONDUCTOR) || (con.getType() == ECDataTypes.CONDUCTOR_LOGICAL)||
						(con.getType() == ECDataTypes.HARNESS_CABLE) || (con.getType() == ECDataTypes.HARNESS_CABLE_RECTILINEAR)) {
					// If connection is created then contact is NOT  multi-contact point.
					// Thus data cannot have group items OR connection cannot work with data
					if (data.getNumberOfChildrensOfType(ECDataTypes.CONTACT) == 0) {
						return 1;
					}
				}
				else if ((con.getType() == ECDataTypes.CABLE) || (con.getType() == ECDataTypes.CABLE_LOGICAL)) {
					if (data.getNumberOfChildrensOfType(ECDataTypes.CONTACT) != 0) {
						return 1;
					}
				}
				else if (con.getType() == ECDataTypes.LABEL) return 1;
			}
			else if (con.getType() == ECDataTypes.LABEL) return 1;
		}
		return 0;
	}
	

    @Override
    public float getCollisionX() {
    	// If we are in flipped state then we have to move more
    	if (flip == true) return getConnectionPointX() - 3f;
    	
		if (dnText.isDrawable() == true) {
			return getConnectionPointX() - dnText.getBoundingBox().width - 5f;
		}
		else return getConnectionPointX();
    }
    
    @Override
    public float getCollisionY() {
    	// With a height of 4 the box spans 2 above and 2 below the connection point.
    	return getConnectionPointY() - 2f;
    }
    
    /** Return width in pixel used by collision rectangle */
    @Override
    public float getCollisionWidth() {
    	if (dnText.isDrawable() == true) {
    		// A label 20 wide gives 3 + 3 + 20 + 2 = 28; without a label, 4 matches the circle
    		// diameter.
    		return 3f + 3f + dnText.getBoundingBox().width + 2f;
    	}
    	return 4f;
    }
    
    /** Return height in pixel used by collision rectangle */
    @Override
    public float getCollisionHeight() {
    	return 4f;
    }
	
	@Override
	public ECDataContact getData() {
		return data;
	}
	
	@Override
	public void updateData(ECDataUI ui, boolean flipCopy) {
		super.updateData(ui, flipCopy);
		if (ui instanceof ECCompContact) {
			ECCompContact c = (ECCompContact) ui;
			// Expansion is set only when it differs, avoiding needless hiding or showing of
			// children.
			if (this.expandContact != c.isContactExpanted()) {
				this.setExpandContact(c.isContactExpanted());
			}
		}
	}
	
	@Override
	public ECCompContact getCopy() {
		// The copy is given the same ECDataContact reference, and the expansion is applied again
		// after updateData.
		ECCompContact contact = new ECCompContact(data);
		contact.updateData(this);
		contact.setExpandContact(this.expandContact);
		return contact;
	}

	@Override
	public void fromXDO(BaseXDO obj) {
		super.fromXDO(obj);
		// Without an ECContactInfo child the expansion is left unchanged; a match is cast to
		// ECContactInfoXdo.
		ECContactInfoXdo contactXdo = (ECContactInfoXdo) obj.matchChildToString("ECContactInfo");
		if (contactXdo != null) {
			setExpandContact(contactXdo.isExpand());
		}
	}
	
	@Override
	public BaseXDO toXDO() {
		BaseXDO xdo = super.toXDO();
		// Every save appends one ECContactInfo child holding the expansion flag that fromXDO reads
		// back.
		ECContactInfoXdo contactXdo = new ECContactInfoXdo();
		contactXdo.setExpand(expandContact);
		xdo.add(contactXdo);
		return xdo;
	}
	
	@Override
	public int getPriorityColliderIndex() {
		return 1;
	}
}

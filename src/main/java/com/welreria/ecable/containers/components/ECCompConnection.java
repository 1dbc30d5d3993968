/*
 * A small round connection node, 4 by 4 by default, whose connection point is exactly its own
 * position. Its circle is resized through performResize, while its move, rotate and parent-move
 * hooks do nothing. Whether another item may attach is decided by type and subtype checks in
 * connectionListSelection, acceptsCollision, acceptsConnection and acceptsConnectionWire.
 */
package com.welreria.ecable.containers.components;

import com.sparescripts.draw.DNCircle;
import com.welreria.ecable.constants.ECDataTypes;

public class ECCompConnection extends ECDataUI {

	private DNCircle dnBack = new DNCircle();
    
    public ECCompConnection() {
    	super(ECDataTypes.CONNECTION);
        drawBorderLayer.addNote(dnBack);
        dnBack.setAnchor(0.5f, 0.5f);
        setSize(4f, 4f);
    }
    
    /** Recalculated UIOffset used to render the item + any additional UI (ex: contact label)
     */
    @Override
    public float getUIOffsetX()  {
        // Fixed at -2, which is half the 4-unit width set in the constructor; unlike the Y offset
        // it does not follow later resizes.
        return -2;
    }
    /** Recalculated UIOffset used to render the item + any additional UI (ex: contact label)
     */ 
    @Override
    public float getUIOffsetY()  {
        // With the default height of 4 this gives -2, centring the node vertically on its
        // position.
        return -size.height/2;
    }
    
    @Override
    public float getConnectionPointX() {
		// The connection point has no offset from the position, so moving the node moves the point
		// one to one.
		return position.x;
	}

    @Override
	public float getConnectionPointY() {
		return position.y;
	}

	@Override
	public float getActiveRectOffset() {
		return 3f;
	}

	@Override
	protected void parentChangePosition(float oldX, float oldY, float newX,
			float newY) {

	}
	
	@Override
	/** Return true if connection can be added into list. */
	public boolean connectionListSelection(ECDataUI con) {
		// Subtype 1 items are always refused.
		if (con.getSubType() == ECDataTypes.SUB_TYPE_WIRE)
			return false;
		
		// A subtype 3 item is cast to ECCompLinear and is listed only when both its ends are
		// attached; with either end null it is refused.
		if (con.getSubType() == ECDataTypes.SUB_TYPE_LINEAR) {
			ECCompLinear l = (ECCompLinear)con;
			if ((l.getCon1() != null) && (l.getCon2() != null))
				return true;
			else
				return false;
		}
		return true;
	}

	@Override
	protected void performResize(float width, float height) {
		
		dnBack.setBoundingBox(width, height);
		
	}

	@Override
	protected void performRotate(float rotation) {

	}

	@Override
	protected void performChangePosition(float prevX, float prevY) {

	}
	
	@Override
	protected int acceptsCollision(ECDataUI ui) {
		// A null item or any type other than 6 gives 0; only type 6 yields 1.
		if (ui == null) return 0;
		if (ui.getType() == ECDataTypes.CONNECTION) {
			return 1;
		}
		return 0;
	}
	
	@Override
	public int acceptsConnection(ECDataUI con) {
		// Types 20, 22 and 23 are accepted directly, while for type 100 the answer is whatever
		// that item's own acceptsConnection returns for this node; null and all other types give
		// 0.
		if (con != null)
			if ((con.getType() == ECDataTypes.CABLE_LOGICAL) || (con.getType() == ECDataTypes.HARNESS_CABLE) || (con.getType() == ECDataTypes.HARNESS_CABLE_RECTILINEAR)) 
				return 1;
			else if (con.getType() == ECDataTypes.LABEL) return con.acceptsConnection(this);
		return 0;
	}
	
	@Override
	public int acceptsConnectionWire(ECDataUI con) {
		// Narrower than acceptsConnection: type 20 may connect, but only 22 and 23 count for
		// wires.
		if (con != null)
			if ((con.getType() == ECDataTypes.HARNESS_CABLE) || (con.getType() == ECDataTypes.HARNESS_CABLE_RECTILINEAR)) return 1;
		return 0;
	}
	
	@Override
	public ECCompConnection getCopy() {
		// The new instance gets its own circle from the constructor, then takes this node's state
		// through updateData.
		ECCompConnection copy = new ECCompConnection();
		copy.updateData(this);
		return copy;
	}
	
	@Override
	/** Is this type of ECDataUI can show exclamation mark automatted */
	public boolean showLabelByDefault() {
		return false;
	}
	
	@Override
	/** Used to indicate whether connection object required ECData object to exist */
	public boolean requiredData() {
		return false;
	}
	
	@Override
	public boolean isMultiCollisionEnabled() {
		return true;
	}
	
	@Override
	public int getPriorityColliderIndex() {
		return 1;
	}
	
	@Override
	public boolean canBeMultiCopy() {
		return true;
	}
}

/*
 * Draws a cable connector on a diagram and keeps it paired with at most one other connector (type
 * 7). The shape is a curve for connector type 1 and a rectangle otherwise. Whenever a connector is
 * mated, acceptsConnection grades the candidate with numeric result codes. performConnection then
 * flips the mate to face the other way, copies hidden flags across the type 8 children, and moves
 * the mate and its labels alongside. revalidate rebuilds the graphics and decides whether the
 * attach-point markers and the red unmated dot are drawn, and repositions a mate that has no
 * parent. Visible child contacts are stacked in 10-unit rows that set the component size. Colours,
 * stroke pattern and matedPairUID are exposed through string keys and saved in an XDO child.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.IndexChangeEntry;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.containers.data.ECInnerCollision;
import com.welreria.ecable.draw.DNConnectorShapeCurve;
import com.welreria.ecable.io.xdo.components.ECCompConnectorXdo;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.BoundingBox;
import com.sparescripts.draw.DNCircle;
import com.sparescripts.draw.DNPrimitive;
import com.sparescripts.draw.DNRect;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;
import com.sparescripts.utils.SSResources;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ECCompConnector extends ECCompContactPoint {
    /**
     * Shared result handed out by checkForInnerCollision; it is never changed here, so every
     * instance can return the same object.
     */
    private static final ECInnerCollision dummyCol = new ECInnerCollision();
    /**
     * dnBack is the filled shape set as background and placed in absolute coordinates, while
     * dnBackStroke is an outline-only twin in drawBorderLayer placed relative to the component;
     * both are replaced whenever the graphics are rebuilt.
     */
    private DNPrimitive dnBackStroke = null;
    private DNPrimitive dnBack = null;
    private ECDataConnector data = null;
    /**
     * Attach-point markers (4x4 grey, z-order 4 and 5) and the 2x2 red dot shown while no mate is
     * connected (z-order 6); all start hidden until revalidate decides.
     */
    private DNCircle dnStrokeCP = new DNCircle();
    private DNCircle dnBackCP = new DNCircle();
    private DNCircle dnDiscIndication = new DNCircle();
    /**
     * Stays true until revalidate finds out whether a parent of type 1 exists; while true, the
     * attach-point markers are never drawn.
     */
    private boolean contactHidden = true;
    private Color color = new Color(0xf5, 0xf5, 0xf5);
    private Color strokeColor = Color.black;
    private int linePatternID = 0;
    /**
     * True when no visible type 8 child and no visible internal attach point (internal ID 1)
     * exists; revalidate uses it to show the attach-point markers.
     */
    private boolean dcp = true;
    /**
     * -1 means unmated; set to the partner UID by addToConnectedList, reset by
     * removeFromConnectedList, and also restored from the XDO.
     */
    private long matedPairUID = -1;

    public ECCompConnector(ECDataConnector data) {
        // 7 is the type value that every mate check in this class looks for, so two connectors can
        // recognise each other.
        super(ECDataTypes.CONNECTOR);
        this.data = data;
        if (data != null)
            dataUID = data.getUID();
        dnStrokeCP.setBoundingBox(4, 4);
        dnBackCP.setBoundingBox(4, 4);
        dnBackCP.setColor(Color.gray);
        dnStrokeCP.setColor(Color.gray);
        dnBackCP.enableStroke(false);
        dnDiscIndication.setBoundingBox(2, 2);
        dnDiscIndication.setColor(Color.red);
        dnDiscIndication.enableStroke(false);
        dnStrokeCP.setDrawable(false);
        dnBackCP.setDrawable(false);
        dnDiscIndication.setDrawable(false);
        dnStrokeCP.setAnchor(0.5f, 0.5f);
        dnBackCP.setAnchor(0.5f, 0.5f);
        dnDiscIndication.setAnchor(0.5f, 0.5f);
        dnBackCP.setZOrder(4);
        dnStrokeCP.setZOrder(5);
        dnDiscIndication.setZOrder(6);
        drawBorderLayer.addNote(dnStrokeCP);
        drawBorderLayer.addNote(dnBackCP);
        drawBorderLayer.addNote(dnDiscIndication);
        if (data != null) {
            // Only connector type 1 gets the curved plug shape; every other type, and a missing
            // data object, gets the rectangle.
            if (data.getConnectorType() == 1)
                initPlugGraphics(isFlipped());
            else
                initReceptagleGraphics();
        } else
            initReceptagleGraphics();
        setSize(20, 20);
    }

    /**
     * Alpha is removed before storing, so the colour saved by toXDO and reloaded by fromXDO (which
     * builds opaque colours) round-trips unchanged; dnBack must already exist, which the
     * constructor guarantees.
     */
    public void setColor(Color c) {
        color = GeneralUtils.removeAlpha(c);
        dnBack.setColor(color);
    }

    public void setColorStroke(Color c) {
        strokeColor = GeneralUtils.removeAlpha(c);
        dnBackStroke.setStrokeColor(strokeColor);
    }

    public Color getColor() {
        return color;
    }

    public Color getColorStroke() {
        return strokeColor;
    }

    public int getLinePatternID() {
        return linePatternID;
    }

    public void setLinePatternID(int linePatternID) {
        this.linePatternID = linePatternID;
    }

    public void setMatedPairUID(long uid) {
        this.matedPairUID = uid;
    }

    public long getMatedPairUID() {
        return matedPairUID;
    }

    @Override
    public boolean isContactPointHidden() {
        return contactHidden;
    }

    /**
     * Replaces both shapes with curves oriented by flip. The old outline and markers are removed
     * and re-added so the layer holds the new outline, and reorderNotes restores the z-order so
     * markers stay above the outline. revalidate calls this on every pass for plugs, so a flip
     * change is always reflected.
     */
    private void initPlugGraphics(boolean flip) {
        dnBack = new DNConnectorShapeCurve(flip);
        if (dnBackStroke != null) {
            drawBorderLayer.removeNote(dnBackStroke);
            drawBorderLayer.removeNote(dnStrokeCP);
            drawBorderLayer.removeNote(dnBackCP);
        }
        dnBackStroke = new DNConnectorShapeCurve(flip);
        setBackground(dnBack);
        // Background shape is positioned in absolute coordinates (component position plus half
        // size), but the outline uses the component-relative centre, because they live in
        // different layers.
        dnBack.setPosition(position.x + (size.width / 2), position.y + (size.height / 2));
        dnBackStroke.setPosition(size.width / 2, size.height / 2);
        drawBorderLayer.addNote(dnBackStroke);
        drawBorderLayer.addNote(dnStrokeCP);
        drawBorderLayer.addNote(dnBackCP);
        drawBorderLayer.reorderNotes();
        dnBackStroke.setFill(false);
        dnBackStroke.setStrokeColor(strokeColor);
        dnBack.setColor(color);
    }

    /**
     * Same rebuild as initPlugGraphics but with rectangles; revalidate only calls it when dnBack
     * is not already a DNRect, so an existing receptacle is not recreated on each pass.
     */
    private void initReceptagleGraphics() {
        dnBack = new DNRect();
        if (dnBackStroke != null) {
            drawBorderLayer.removeNote(dnBackStroke);
            drawBorderLayer.removeNote(dnStrokeCP);
            drawBorderLayer.removeNote(dnBackCP);
        }
        dnBackStroke = new DNRect();
        // Centre anchors let the rectangles be positioned by the component centre like the curve
        // shapes.
        dnBack.setAnchor(0.5f, 0.5f);
        dnBackStroke.setAnchor(0.5f, 0.5f);
        setBackground(dnBack);
        dnBack.setPosition(position.x + (size.width / 2), position.y + (size.height / 2));
        dnBackStroke.setPosition(size.width / 2, size.height / 2);
        drawBorderLayer.addNote(dnBackStroke);
        drawBorderLayer.addNote(dnStrokeCP);
        drawBorderLayer.addNote(dnBackCP);
        drawBorderLayer.reorderNotes();
        dnBackStroke.setFill(false);
        dnBackStroke.setStrokeColor(strokeColor);
        dnBackStroke.enableStroke(true);
        dnBack.setColor(color);
    }

    /**
     * Returns the first connected component of type 7, or null when there is no connection list or
     * no mate.
     */
    public ECDataUI getValidMate() {
        if (connectedList == null)
            return null;
        for (ECDataUI ui : connectedList) {
            if (ui.getType() == ECDataTypes.CONNECTOR)
                return ui;
        }
        return null;
    }

    /**
     * Forces the first mate to the opposite flip, moves it with revalConConnectorPosition, then
     * shifts the mate's labels by the same delta so they keep their offsets. For example, if the
     * mate moves from (100,50) to (120,50), every label moves +20 in x.
     */
    public void revalidateConnectedConnectorPosition() {
        if (connectedList != null) {
            ECCompConnector con = null;
            for (ECDataUI ui : connectedList) {
                if (ui.getType() == ECDataTypes.CONNECTOR) {
                    con = (ECCompConnector) ui;
                    break;
                }
            }
            if (con != null) {
                // Mates always face each other, so equal flip states are corrected before
                // positioning.
                if (con.isFlipped() == flip) {
                    con.setFlipped(!flip);
                }
                float x, y;
                List<ECDataUI> labels = con.getLabels();
                x = con.position.x;
                y = con.position.y;
                revalConConnectorPosition(con);
                if (labels != null) {
                    x = con.position.x - x;
                    y = con.position.y - y;
                    for (ECDataUI temp : labels) {
                        temp.setPositionAbsolute(temp.position.x + x, temp.position.y + y);
                    }
                }
            }
        }
    }

    /**
     * The red dot shows only while no type 7 connection exists. It sits at (4,4) when unflipped
     * and at (width-4, 4) when flipped, e.g. x = 16 for a width of 20.
     */
    protected void revalidateDiscIndication() {
        if (getNumberOfConnectedOfType(ECDataTypes.CONNECTOR) != 0)
            dnDiscIndication.setDrawable(false);
        else {
            if (!flip)
                dnDiscIndication.setPosition(4, 4);
            else
                dnDiscIndication.setPosition(size.width - 4, 4);
            dnDiscIndication.setDrawable(true);
        }
    }

    /**
     * Mirrors labels after a flip. Justification 1 becomes 0 and 0 becomes 1, while other values
     * such as 0.5 stay. The offset is mirrored across this component as -x - labelWidth + width,
     * e.g. width 20, label width 30, x 25 gives -35.
     */
    @Override
    protected void performedFlip() {
        List<ECDataUI> labels = getLabels();
        if (labels != null) {
            for (ECDataUI ui : labels) {
                ECCompLabel temp = (ECCompLabel) ui;
                if (temp.getTextJustificationX() == 1.0f)
                    temp.setTextJustificationX(0);
                else if (temp.getTextJustificationX() == 0)
                    temp.setTextJustificationX(1.0f);
                if (!flip)
                    temp.setLabelOffset(-temp.getLabelOffset().x - temp.size.width + getSize().width, temp.getLabelOffset().y);
                else
                    temp.setLabelOffset(-temp.getLabelOffset().x - temp.size.width + getSize().width, temp.getLabelOffset().y);
            }
        }
        // Child labels are mirrored around their own child's origin without adding this width:
        // offset 5 with label width 30 becomes -35.
        if (childList != null) {
            for (ECDataUI ui : childList) {
                List<ECDataUI> labels1 = ui.getLabels();
                if (labels1 == null)
                    continue;
                for (ECDataUI ui1 : labels1) {
                    ECCompLabel temp = (ECCompLabel) ui1;
                    if (temp.getTextJustificationX() == 1.0f)
                        temp.setTextJustificationX(0);
                    else if (temp.getTextJustificationX() == 0)
                        temp.setTextJustificationX(1.0f);
                    if (!flip)
                        temp.setLabelOffset(-temp.getLabelOffset().x - temp.size.width, temp.getLabelOffset().y);
                    else
                        temp.setLabelOffset(-temp.getLabelOffset().x - temp.size.width, temp.getLabelOffset().y);
                }
            }
        }
    }

    /**
     * Returns null while the attach-point marker is drawn and the shared dummyCol otherwise; the
     * result carries no per-point data.
     */
    @Override
    public ECInnerCollision checkForInnerCollision(float x, float y) {
        if (dnStrokeCP.isDrawable())
            return null;
        return dummyCol;
    }

    /**
     * Accepts only connector data; recalculate and revalidate then rebuild the shape for the new
     * connector type. Any other data type returns false and leaves the component untouched.
     */
    @Override
    protected boolean performSetNewData(ECData newData) {
        if (newData instanceof ECDataConnector) {
            this.data = (ECDataConnector) newData;
            dataUID = newData.getUID();
            recalculate();
            revalidate();
            return true;
        }
        return false;
    }

    @Override
    protected void performConnection(ECDataUI conUI, boolean connected) {
        if (connected && conUI.getType() == ECDataTypes.CONNECTOR) {
            ECCompConnector connector = (ECCompConnector) conUI;
            if (conUI.isFlipped() == flip) {
                conUI.setFlipped(!flip, false);//no need to notify
            }
            List<ECDataUI> conUIParentList = connector.getChildsOfType(ECDataTypes.CONTACT);
            List<ECDataUI> myUIParentList = getChildsOfType(ECDataTypes.CONTACT);
            if (conUIParentList == null || myUIParentList == null) {
                if (conUIParentList != null)
                    for (ECDataUI ui : conUIParentList)
                        if (ui instanceof ECCompContact)
                            ((ECCompContact) ui).setHidden(false);
                if (myUIParentList != null)
                    for (ECDataUI ui : myUIParentList)
                        if (ui instanceof ECCompContact)
                            ((ECCompContact) ui).setHidden(false);
            } else {
                // Only common indices are copied: with 3 children here and 2 on the mate, mate
                // children 0 and 1 are updated and this side's third child is ignored.
                for (int i = 0; i < myUIParentList.size(); i++) {
                    if (conUIParentList.size() > i)
                        conUIParentList.get(i).setHidden(myUIParentList.get(i).isHidden());
                }
            }
            List<ECDataUI> labels = conUI.getLabels();
            float x, y;
            x = conUI.position.x;
            y = conUI.position.y;
            revalConConnectorPosition(conUI);
            if (labels != null) {
                x = conUI.position.x - x;
                y = conUI.position.y - y;
                for (ECDataUI temp : labels)
                    temp.setPositionAbsolute(temp.position.x + x, temp.position.y + y);
            }
        }
    }

    /**
     * Places the mate beside this connector along its rotation axis. The distance is the mate's
     * width, replaced by this width when this is flipped and negated when the mate is flipped.
     * Example: rotation 0, this unflipped at (100,50), a flipped mate 20 wide lands at (80,50);
     * with rotation pi/2 the offset runs along y instead.
     */
    private void revalConConnectorPosition(ECDataUI connector) {
        //take into account flip of the current connector and connection connector
        if (connector == null)
            return;
        // Holds this component's rotation, passed to the mate and fed to cos/sin below.
        float radius = this.rotation;
        float x = connector.getSize().getWidth();
        if (flip) {
            x = size.width;
        }
        if (connector.flip) {
            x = -x;
        }
        connector.setRotation(radius);
        connector.setPositionAbsolute(position.x + (x * (float) Math.cos(this.rotation)), position.y + (x * (float) Math.sin(this.rotation)));
    }

    /**
     * Revalidates connected components of subtype 3 so they follow this connector's changes.
     */
    @Override
    public void revalidateDepandancies() {
        if (connectedList != null) {
            for (ECDataUI conUI : connectedList) {
                if (conUI.getSubType() == ECDataTypes.SUB_TYPE_LINEAR) {
                    conUI.revalidate();
                }
            }
        }
    }

    @Override
    public void revalidate() {
        if (data != null) {
            // Plug shapes are always rebuilt to pick up the current flip; receptacles are rebuilt
            // only if the shape is not already a rectangle.
            if (data.getConnectorType() == 1)
                initPlugGraphics(isFlipped());
            else if (!(dnBack instanceof DNRect))
                initReceptagleGraphics();
        }
        //check rotation setting
        if (!canBeRotated() && rotation != 0) {
            setRotation(0);
        }
        // The internal attach point (ID 1) counts like a type 8 child: if any of these is visible,
        // dcp becomes false and the attach-point markers are hidden.
        List<ECDataUI> temp = getChildsOfType(ECDataTypes.CONTACT);
        if (temp == null)
            temp = new ArrayList<>();
        ECDataUI internal = getFirstChildWithInternalID(1);
        if (internal != null)
            temp.add(internal);
        dcp = true;
        if (temp != null) {
            for (ECDataUI ui : temp) {
                if (ui.isHidden())
                    continue;
                dcp = false;
                break;
            }
        }
        revalidateDiscIndication();
        // Being under a type 1 parent hides the markers regardless of dcp.
        contactHidden = checkIfParentOfTypeExist(ECDataTypes.BLACK_BOX);
        if (contactHidden) {
            dnStrokeCP.setDrawable(false);
            dnBackCP.setDrawable(false);
        } else {
            dnStrokeCP.setDrawable(dcp);
            dnBackCP.setDrawable(dcp);
        }
        // Only the first mate decides; it is repositioned only when it has no parent, so a mate
        // held by another parent is not dragged here.
        boolean attachedToPrimaryParent = false;
        if (connectedList != null) {
            //only the first mated connector is considered
            for (ECDataUI conUI : connectedList) {
                if (conUI.getType() == ECDataTypes.CONNECTOR) {
                    if (conUI.getParent() == null)//no parent primary yet
                        attachedToPrimaryParent = true;
                    break;
                }
            }
        }
        if (attachedToPrimaryParent)
            revalidateConnectedConnectorPosition();
        // Unknown pattern IDs fall back to the plain line stroke.
        StrokeEntry entry = SSResources.getStrokeWithID(linePatternID);
        if (entry == null)
            entry = SSResources.STROKE_LINE;
        dnBackStroke.setStroke(entry.getStroke());
        dnBack.setStroke(entry.getStroke());
        dnBack.setRotation(rotation);
        dnBackStroke.setRotation(rotation);
        // Children are reordered and the size reapplied before super.revalidate, and dependants
        // are revalidated last so they see the final geometry.
        reorderChildsWithSubIndex();
        setSize(size.width, size.height);
        super.revalidate();
        revalidateDepandancies();
    }

    /**
     * A connector collides when it has no parent or when its parent is a cable assembly; under any
     * other parent it does not.
     */
    @Override
    public boolean collisionEnable() {
        //collision only when free or placed inside a cable assembly
        ECDataUI parent = getParent();
        if (parent instanceof ECCompCableAssembly)
            return true;
        if (parent != null)
            return false;
        return true;
    }

    /**
     * Keeps both shapes at the new size and centred, using absolute coordinates for dnBack and
     * relative ones for the outline.
     */
    @Override
    protected void performResize(float newWidth, float newHeight) {
        dnBack.setBoundingBox(newWidth, newHeight);
        dnBackStroke.setBoundingBox(newWidth, newHeight);
        dnBack.setPosition(position.x + (size.width / 2), position.y + (size.height / 2));
        dnBackStroke.setPosition(size.width / 2, size.height / 2);
    }

    /**
     * Rotation is applied to the shapes in revalidate instead.
     */
    @Override
    protected void performRotate(float radian) {
    }

    /**
     * Puts the attach-point markers on the side edge: the right edge when unflipped, the left edge
     * when flipped. They sit at half height rounded down to a multiple of 10 and are rotated about
     * the centre. Example: 20x40 unflipped at rotation 0 gives tempY 20, diX 10, diY 0, so the
     * marker lands at (20,20); at rotation pi/2 it lands at (10,30). With height 30, tempY is 10
     * and diY is -5, giving (20,10).
     */
    @Override
    protected void performChangePosition(float x, float y) {
        //check if the shape is flipped
        float tempY = (int) ((size.height / 2) / 10.0f) * 10.0f;
        float tempX = 0;
        if (!flip)
            tempX = size.width;
        //now move it to the left side (x), and apply rotation to x/y (x matching new axis) and translate back to original position
        float diX = tempX - (size.width / 2);
        float diY = tempY - (size.height / 2);
        float newXi = ((float) Math.cos(rotation) * diX) - ((float) Math.sin(rotation) * diY);
        float newYi = ((float) Math.sin(rotation) * diX) + ((float) Math.cos(rotation) * diY);
        newXi += size.width / 2;
        newYi += size.height / 2;
        dnStrokeCP.setPosition(newXi, newYi);
        dnBackCP.setPosition(newXi, newYi);
        //translate x/y by position and set bounding box
        dnBack.setPosition(position.x + (size.width / 2), position.y + (size.height / 2));
    }


    /**
     * Moves a child to the row under rotatedY, computed as (rotatedY - position.y - 10)/10. For
     * example, position.y 100 and rotatedY 135 give row 2. Nothing happens when a subtype 2 child
     * is reorder-locked or the row is unchanged; otherwise the change goes out as a command rather
     * than editing childList directly.
     */
    private void moveChildPosition(float rotatedX, float rotatedY, ECDataUI target, final List<ECDataUI> out) {
        if (childList == null)
            return;
        for (ECDataUI ui : childList) {
            if (ui.getSubType() == ECDataTypes.SUB_TYPE_CONTACT_POINT)
                if (ui.isReorderLocked())
                    return;
        }
        int oldIndex = getVisibleIndexOf(target);
        int newIndex = (int) ((rotatedY - position.y - 10) / 10);
        if (oldIndex == newIndex)
            return;
        if (out != null) {
            out.add(target);
        }
        List<IndexChangeEntry> entries = new ArrayList<>(childList.size());
        List<ECDataUI> copyList = new ArrayList<>(childList.size());
        ECDataUI copyTarget = null;
        for (ECDataUI ui : childList) {
            // Only visible children of subtype 2 or type 103 take part in the row order, matching
            // the stacking in recalcSize.
            if (ui.getSubType() != ECDataTypes.SUB_TYPE_CONTACT_POINT)
                if (ui.getType() != ECDataTypes.SPACE)
                    continue;
            if (ui.isHidden())
                continue;
            if (ui == target) {
                copyTarget = ui.getCopy();
                copyList.add(copyTarget);
            } else
                copyList.add(ui.getCopy());
        }
        // Reordering happens on copies, so the live children change only when the command is
        // applied.
        reorderSubIndex(copyTarget, newIndex, copyList);
        int visibleIndex = -1;
        for (int i = 0; i < childList.size(); i++) {
            ECDataUI ui = childList.get(i);
            if (ui.isHidden())
                continue;
            if (ui.getSubType() == ECDataTypes.SUB_TYPE_CONTACT_POINT || ui.getType() == ECDataTypes.SPACE)
            {
                visibleIndex++;
            } else
                continue;
            // Each visible row child is matched to its copy by UID. The entry records the copy's
            // index j in the reordered list together with the child's current visible index, using
            // a step of 10 per row.
            for (int j = 0; j < copyList.size(); j++) {
                ECDataUI copyUI = copyList.get(j);
                if (ui.getUID() == copyUI.getUID()) {
                    IndexChangeEntry temp = new IndexChangeEntry(j, visibleIndex, copyUI);
                    temp.setIndexStep(10.0f);
                    entries.add(temp);
                    break;
                }
            }
        }
        if (!entries.isEmpty())
            CommandHelper.sendAMCommandContactsChangeIndex(entries, this);
        revalidatePosition();
    }

    /**
     * The child is probed with a 1-high strip four child-widths wide, starting two widths left of
     * the point. The last child hit is swapped with the target via a command; any reorder-locked
     * child blocks the swap.
     */
    private void swapChildPosition(float rotatedX, float rotatedY, ECDataUI target, List<ECDataUI> out) {
        if (childList == null)
            return;
        ECDataUI secondary = null;
        for (ECDataUI ui : childList) {
            if (ui.isReorderLocked())
                return;
            if (ui.checkForCollision(rotatedX - (ui.getSize().width * 2), rotatedY, ui.getSize().width * 4, 1.0) != null) {
                secondary = ui;
            }
        }
        if (secondary != null) {
            CommandHelper.sendAMCommandSwapComponents(target, secondary, this);
        }
    }

    @Override
    public ECDataUI getMatchedUI() {
        if (connectedList == null)
            return null;
        for (ECDataUI ui : connectedList)
            if (ui.getType() == ECDataTypes.CONNECTOR)
                return ui;
        return null;
    }

    /**
     * Every position request from a child is handled as a swap, whatever the command value.
     */
    @Override
    public void childRequestChangePosition(float rotatedX, float rotatedY, ECDataUI target, List<ECDataUI> out, int command) {
        swapChildPosition(rotatedX, rotatedY, target, out);
    }

    /**
     * A null list or a locked connector counts as moveable. Mates without a parent are skipped.
     * For the first mate with a parent, the move is allowed only when that parent is among the
     * components being moved.
     */
    @Override
    public boolean isMoveable(List<ECDataUI> ui) {
        if (ui == null) {
            return true;
        }
        if (isLocked())
            return true;
        if (connectedList != null) {
            for (ECDataUI dui : connectedList) {
                if (dui.getDataType() == 7) {
                    if (dui.getParent() == null)
                        continue;
                    if (ui.contains(dui.getParent())) {
                        return true;
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Adds the dependents of every connected type 7 mate so the pair moves together; mates already
     * in the list are skipped.
     */
    @Override
    protected void extraDependentUIs(List<ECDataUI> childs) {
        List<ECDataUI> connected = getConnectionOfType(ECDataTypes.CONNECTOR);
        if (connected != null) {
            for (ECDataUI conn : connected) {
                if (!childs.contains(conn))
                    conn.getDependentUIs(childs);
            }
        }
    }

    /**
     * Publishes the same three keys that performUpdateWithValue, getDataWithKey and setDataWithKey
     * understand.
     */
    @Override
    public void bundleUIData(Bundle bundle) {
        if (bundle == null)
            return;
        bundle.put("var_color", color);
        bundle.put("var_stroke_type", linePatternID);
        bundle.put("text_stroke_color", strokeColor);
    }

    /**
     * Returns true only when the key is one of the three and the value has the matching type;
     * anything else returns false without changes.
     */
    @Override
    protected boolean performUpdateWithValue(String key, Object value) {
        if (key == "var_color") {
            if (value instanceof Color) {
                setColor((Color) value);
                return true;
            }
        } else if (key == "var_stroke_type") {
            if (value instanceof Integer) {
                setLinePatternID((int) value);
                return true;
            }
        } else if (key == "text_stroke_color") {
            if (value instanceof Color) {
                setColorStroke((Color) value);
                return true;
            }
        }
        return false;
    }

    @Override
    public void getDisplayableProperties(LinkedHashMap<String, Object> out) {
        if (out != null) {
            out.put("var_color", color);
            out.put("text_stroke_color", strokeColor);
            out.put("var_stroke_type", linePatternID);

        }
    }

    /**
     * Keys other than the three connector keys are answered by the superclass.
     */
    @Override
    public Object getDataWithKey(String key) {
        if (key == null)
            return null;
        if (key == "var_color") {
            return color;
        }
        if (key == "var_stroke_type") {
            return linePatternID;
        }
        if (key == "text_stroke_color") {
            return strokeColor;
        }
        return super.getDataWithKey(key);
    }

    /**
     * An unknown key or a value of the wrong type falls through to the superclass.
     */
    @Override
    public boolean setDataWithKey(Object data, String key) {
        if (key == "var_color") {
            if (data instanceof Color) {
                setColor((Color) data);
                return true;
            }
        }
        if (key == "var_stroke_type") {
            if (data instanceof Integer) {
                setLinePatternID((int) data);
                return true;
            }
        }
        if (key == "text_stroke_color") {
            if (data instanceof Color) {
                setColorStroke((Color) data);
                return true;
            }
        }
        return super.setDataWithKey(data, key);
    }

    /**
     * The connection point is the attach-point marker's relative position, as placed by
     * performChangePosition, converted to absolute coordinates.
     */
    @Override
    public float getConnectionPointX() {
        return position.x + dnBackCP.getPosition().x;
    }

    @Override
    public float getConnectionPointY() {
        return position.y + dnBackCP.getPosition().y;
    }

    /**
     * Stacks the visible row children (subtype 2 or type 103) and gives each this flip. MaxY
     * collects the widest child and becomes the width; MaxX starts at 10 plus the child heights
     * and becomes the height. Width is rounded up past the next multiple of 10 and height rounded
     * down, both at least 20. Example: widths 25 and 12, heights 10 and 10 give MaxX 30 and MaxY
     * 30, so the size is 30x30.
     */
    @Override
    public void recalcSize() {
        if (childList != null) {
            float MaxX = 10.0f;
            float MaxY = 0;
            for (int i = 0; i < childList.size(); i++) {
                ECDataUI temp = childList.get(i);
                if (temp.isHidden())
                    continue;
                if (temp.getSubType() != ECDataTypes.SUB_TYPE_CONTACT_POINT)
                    if (temp.getType() != ECDataTypes.SPACE)
                        continue;
                temp.setFlipped(flip);
                temp.recalcSize();
                BoundingBox bn = temp.getSize();
                if (bn.getWidth() > MaxY) {
                    MaxY = bn.getWidth();
                }
                MaxX += bn.getHeight();
            }
            MaxX = ((int) (MaxX / 10.0f)) * 10.0f;
            MaxY = (((int) (MaxY / 10.0f)) + 1) * 10.0f;
            if (MaxY < 20.0f) MaxY = 20.0f;
            if (MaxX < 20.0f) MaxX = 20.0f;
            setSize(MaxY, MaxX);
        }
    }

    /**
     * Repeats the recalcSize layout and also places each row child. The first row starts 10 below
     * the top, on the left edge when flipped and on the right edge when not. Unlike recalcSize,
     * rows shorter than 10 still take 10. Children are positioned using the width from before the
     * final setSize.
     */
    @Override
    protected void parentChangePosition(float parentX, float parentY, float relChangeX, float relChangeY) {
        if (childList != null) {
            float MaxX = 10.0f;
            float MaxY = 0;
            float deltaY = 0;
            for (int i = 0; i < childList.size(); i++) {
                ECDataUI temp = childList.get(i);
                if (temp.isHidden())
                    continue;
                if (temp.getSubType() != ECDataTypes.SUB_TYPE_CONTACT_POINT)
                    if (temp.getType() != ECDataTypes.SPACE)
                        continue;
                temp.setFlipped(flip);
                temp.recalcSize();
                BoundingBox bn = temp.getSize();
                if (bn.width > MaxY) {
                    MaxY = bn.width;
                }
                float height = bn.getHeight();
                if (height < 10.0f)
                    height = 10.0f;
                if (flip)
                    temp.setPositionAbsolute(getPosition().x, getPosition().y + MaxX);
                else
                    temp.setPositionAbsolute(getPosition().x + getSize().width, getPosition().y + MaxX);
                MaxX += height;
            }
            MaxX = ((int) (MaxX / 10.0f)) * 10.0f;
            MaxY = (((int) (MaxY / 10.0f)) + 1) * 10.0f;
            if (MaxY < 20.0f) MaxY = 20.0f;
            if (MaxX < 20.0f) MaxX = 20.0f;
            setSize(MaxY, MaxX);
        }
    }

    /**
     * Only type 7 components are offered in the connection list selection.
     */
    @Override
    public boolean connectionListSelection(ECDataUI conUI) {
        if (conUI == null)
            return false;
        if (conUI.getType() == ECDataTypes.CONNECTOR)
            return true;
        return false;
    }

    /**
     * Codes returned: 0 reject or already connected, 1 accept, 2 this side already has a mate, 194
     * family empty or different, 192 type clash, 195 already paired elsewhere, 193 contacts do not
     * match, 196 a contact is connected in another diagram. Type 100 components decide for
     * themselves, and attach points are accepted only while the marker is drawn.
     */
    @Override
    public int acceptsConnection(ECDataUI ui) {
        if (ui == null)
            return 0;
        if (ui.getType() == ECDataTypes.CONNECTOR) {
            if (containsConnection(ui))
                return 0;
            if (getNumberOfConnectedOfType(ECDataTypes.CONNECTOR) > 0)
                return 2;
            if (ui instanceof ECCompConnector) {
                ECCompConnector con = (ECCompConnector) ui;
                // When either side lacks type data, a pair whose matedPairUID values name each
                // other is accepted at once, as fromXDO restores them; otherwise the normal checks
                // run.
                if (getData().missingTypeData() || ui.getData().missingTypeData()) {
                    if (getMatedPairUID() == con.getUID() && con.getMatedPairUID() == getUID())
                        return 1;
                }
                String family = getData().getFamily();
                if (family.equals(""))
                    return 194;
                if (!family.equals(con.getData().getFamily()))
                    return 194;
                // Allowed pairings: type 1 only with 2, type 2 only with 1, type 3 only with 3;
                // other type values are not restricted here.
                if (con.getData().getConnectorType() == 1) {
                    if (getData().getConnectorType() == 1 || getData().getConnectorType() == 3)
                        return 192;
                } else if (con.getData().getConnectorType() == 2) {
                    if (getData().getConnectorType() == 2 || getData().getConnectorType() == 3)
                        return 192;
                } else if (con.getData().getConnectorType() == 3) {
                    if (getData().getConnectorType() == 2 || getData().getConnectorType() == 1)
                        return 192;
                }
            }
            ECDataUI tempConnector = ECDataUIUtils.checkIfConnectorAlreadyPaired(this, ui);
            if (tempConnector != null) {
                //this connector or the connection has already a pair, must be an existing connection
                return 195;
            }
            // Contacts are compared in order. Two empty lists are compatible, but one empty list
            // or a size mismatch is not, and every pair must accept each other with result 1.
            List<ECData> childs1 = ui.getData().getChildsOfTypeOrdered(ECDataTypes.CONTACT);
            List<ECData> childs2 = data.getChildsOfTypeOrdered(ECDataTypes.CONTACT);
            if (childs1 == null && childs2 == null) //can connect, they are both empty
                return 1;
            if (childs1 == null || childs2 == null)
                return 193;
            if (childs1.size() != childs2.size())
                return 193;
            for (int i = 0; i < childs1.size(); i++) {
                if (childs1.get(i).acceptsConnection(childs2.get(i)) != 1)
                    return 193;//not compatible
            }
            // A candidate child whose contact index already has an active UI here is accepted only
            // if both UIs share a diagram UID.
            if (ui.childList != null) {
                for (ECDataUI temp : ui.childList) {
                    int index = childs1.indexOf(temp.getData());
                    if (index != -1 && childs2.get(index).hasActiveUIReference()) {
                        //check current connected UI and accept only if has same diagramuid
                        ECDataUI tempUI = (ECDataUI) childs2.get(index).getConnectedUI().get(0);
                        String diagramUID1 = tempUI.getDiagramUID();
                        String diagramUID2 = temp.getDiagramUID();
                        if (!diagramUID1.equals(diagramUID2)) {
                            //not the same, must disconnect from previous first
                            return 196;
                        }
                    }
                }
            }
            return 1;
        }
        if (ui.getType() == ECDataTypes.LABEL)
            return ui.acceptsConnection(this);
        //attach points
        if (ui.getType() == ECDataTypes.CABLE || ui.getType() == ECDataTypes.CABLE_LOGICAL || ui.getType() == ECDataTypes.HARNESS_CABLE || ui.getType() == ECDataTypes.HARNESS_CABLE_RECTILINEAR) {
            if (dnBackCP.isDrawable()) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Mating with a connector records its UID and hides the red dot.
     */
    @Override
    protected void addToConnectedList(ECDataUI conUI) {
        super.addToConnectedList(conUI);
        if (conUI instanceof ECCompConnector) {
            matedPairUID = conUI.getUID();
            revalidateDiscIndication();
        }
    }

    /**
     * Unmating clears the pair UID and brings the red dot back.
     */
    @Override
    protected void removeFromConnectedList(ECDataUI conUI) {
        super.removeFromConnectedList(conUI);
        if (conUI instanceof ECCompConnector) {
            matedPairUID = -1;
            revalidateDiscIndication();
        }
    }

    @Override
    public ECDataConnector getData() {
        return data;
    }

    /**
     * Copies only from another connector; any other UI is ignored and the superclass update is not
     * run.
     */
    @Override
    public void updateData(ECDataUI uiData, boolean first) {
        if (uiData instanceof ECCompConnector) {
            ECCompConnector connector = (ECCompConnector) uiData;
            super.updateData(uiData, first);
            setColor(connector.getColor());
            setColorStroke(connector.getColorStroke());
            setMatedPairUID(connector.getMatedPairUID());
            setLinePatternID(connector.getLinePatternID());
        }
    }

    /**
     * The collision box is one unit larger in each direction than the superclass reports.
     */
    @Override
    public float getCollisionWidth() {
        return super.getCollisionWidth() + 1;
    }

    @Override
    public float getCollisionHeight() {
        return super.getCollisionHeight() + 1;
    }

    /**
     * Reads the child XDO named after this class; colours are stored as int RGB and rebuilt as
     * opaque Color objects. A missing or differently typed child leaves the connector fields as
     * they are.
     */
    @Override
    public void fromXDO(BaseXDO xdo) {
        if (xdo == null)
            return;
        super.fromXDO(xdo);
        BaseXDO conXDO = xdo.matchChildToString(ECCompConnector.class.getSimpleName());
        if (conXDO instanceof ECCompConnectorXdo) {
            ECCompConnectorXdo conXDO2 = (ECCompConnectorXdo) conXDO;
            setColor(new Color(conXDO2.getColor().intValue()));
            setColorStroke(new Color(conXDO2.getColorStroke().intValue()));
            setLinePatternID(conXDO2.getLinePatternID());
            matedPairUID = conXDO2.getMatedPairUID();
        }
    }

    /**
     * Counterpart of fromXDO: appends the connector fields as a child of the superclass XDO.
     */
    @Override
    public BaseXDO toXDO() {
        BaseXDO data = super.toXDO();
        ECCompConnectorXdo conXDO = new ECCompConnectorXdo();
        conXDO.setColor(color.getRGB());
        conXDO.setMatedPairUID(matedPairUID);
        conXDO.setLinePatternID(linePatternID);
        conXDO.setColorStroke(strokeColor.getRGB());
        data.add(conXDO);
        return data;
    }

    /**
     * The copy shares the same data object and also carries over colour and matedPairUID.
     */
    @Override
    public ECDataUI getCopy() {
        ECCompConnector instance = new ECCompConnector(data);
        instance.updateData(this);
        instance.setColor(color);
        instance.setMatedPairUID(matedPairUID);
        return instance;
    }

    @Override
    //for connector we only allow 1 attach point
    public int getNumberOfInternalAttachPoints() {
        return 1;
    }

    /**
     * Attach points are numbered from 1, hidden, given sub index 10000, named as shown, and added
     * as children; revalidate looks up ID 1.
     */
    @Override
    public void setInternalAttachPoints(List<ECDataUI> children) {
        if (children == null)
            return;
        int index = 1;
        for (ECDataUI ui : children) {
            ui.setInternalID(index);
            ui.setHidden(true);
            ui.setSubIndex(10000);
            ui.setName("BKSH");
            addChild(ui);
            index++;
        }
    }

    @Override
    public int getPriorityColliderIndex() {
        return 1;
    }
}

/*
 * Draws a shield as a vertical ShieldShape, 10 wide and 20 tall at creation, with two internal
 * attach points at its top and bottom ends. Changing the position re-places both attach points by
 * rotating them about the centre of the shape's height, honouring vertical flip. Stroke pattern
 * and colour are kept as UI state and pass through the same two keys for the property bundle, the
 * displayable properties and the key-based getters and setters. They are also stored in a
 * GraphicalData child on XDO save and load.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataShield;
import com.welreria.ecable.draw.ShieldShape;
import com.welreria.ecable.io.xdo.shapes.GraphicalDataXdo;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.SSResources;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.List;

public class ECCompShield extends ECDataUI {
    /**
     * The drawn shape; colour and stroke changes go straight to it, while the pattern ID takes
     * effect only on revalidate.
     */
    private ShieldShape ss = new ShieldShape();
    /**
     * May be null; dataUID is taken from it only when present.
     */
    private ECDataShield data = null;

    private static final float gridSize = 10;

    // data (misc)
    private int linePatternID = 0;
    private Color color = Color.BLACK;

    public ECCompShield(ECDataShield data){
        super(ECDataTypes.SHIELD);
        this.data = data;
        if(data != null){
            dataUID = data.getUID();
        }
        // The shape sits on the border layer, offset half a grid cell to the left so that the line
        // is centred on the component's x.
        drawBorderLayer.addNote(ss);
        ss.setPosition(-5,0);
        setSize(gridSize,gridSize*2);
    }

    public int getLinePatternID() {
        return linePatternID;
    }

    public void setLinePatternID(int linePatternID) {
        this.linePatternID = linePatternID;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
        ss.setStrokeColor(this.color);
    }

    public boolean canBeRotated() {
        return false;
    }

    @Override
    public float getUIOffsetX() {
        // Half the grid size, -5, matching the shape's leftward offset.
        return -gridSize/2;
    }

    @Override
    public float getUIOffsetY() {
        return 0;
    }

    /**
     * Walks direct children only, skipping any child whose type is 11 or whose subtype is 1. A
     * remaining child is added, together with its own child tree, only when its
     * childLinkSelection() is true.
     */
    public void getChildTreeSelection(List<ECDataUI> list){
        if(list == null) return;

        if(childList != null){
            for(ECDataUI childObj : childList){
                if(childObj.getType() != ECDataTypes.TWIST && childObj.getSubType() != ECDataTypes.SUB_TYPE_WIRE){// wire
                    if(childObj.childLinkSelection()){
                        list.add(childObj);
                        childObj.getChildTree(list);
                    }
                }
            }
        }
    }

    public void revalidate(){
        super.revalidate();
        // An unknown pattern ID falls back to the plain line stroke, so the shape always gets a
        // stroke.
        StrokeEntry se = SSResources.getStrokeWithID(linePatternID);
        if(se == null) se = SSResources.STROKE_LINE;
        ss.setStroke(se.getStroke());
        ss.setStrokeColor(color);
    }

    @Override
    protected boolean performSetNewData(ECData newData) {
        // Other data types are refused with false, and the current data is kept.
        if(newData instanceof ECDataShield){
            data = (ECDataShield)newData;
            dataUID = newData.getUID();
            recalculate();
            revalidate();
            return true;
        }
        return false;
    }

    @Override
    protected void performResize(float width, float height) {
        ss.setBoundingBox(width, height);
        revalidatePosition();
    }

    @Override
    protected void performRotate(float rotateAngle) {
        ss.setRotation(rotateAngle);
    }

    @Override
    protected void performChangePosition(float newPosX, float newPosY) {
        // Attach point 1 goes to the top (0,0) and point 2 to the bottom (0,height). Both are
        // turned by the current rotation about the vertical centre.
        ss.setPosition(0, size.height / 2);
        rotatePoint(getFirstChildWithInternalID(1), 0f, 0f, rotation);
        rotatePoint(getFirstChildWithInternalID(2), 0f, size.height, rotation);
    }

    public void bundleUIData(Bundle details){
        if(details == null) return;
        details.put("var_stroke_type", linePatternID);
        details.put("text_stroke_color", color);
    }

    @Override
    protected boolean performUpdateWithValue(String key, Object value) {
        // Property edits go through setDataWithKey, so the same two keys and type checks apply.
        return setDataWithKey(value, key);
    }

    @Override
    public void getDisplayableProperties(LinkedHashMap<String, Object> values) {
        if(values != null){
            values.put("var_stroke_type", linePatternID);
            values.put("text_stroke_color", color);
        }
    }

    @Override
    public Object getDataWithKey(String key) {
        if(key == null) return null;
        if("var_stroke_type".equals(key)){
            return linePatternID;
        }else if("text_stroke_color".equals(key)){
            return color;
        }
        return super.getDataWithKey(key);
    }

    @Override
    public boolean setDataWithKey(Object value, String key) {
        if("var_stroke_type".equals(key)){
            if(value instanceof Integer){
                setLinePatternID((Integer)value);
                return true;
            }
        }else if("text_stroke_color".equals(key)){
            if(value instanceof Color){
                setColor((Color)value);
                return true;
            }
        }
        return super.setDataWithKey(value, key);
    }

    /**
     * Rotation uses the component's current rotation field. With a height of 20, the centre is
     * (0,10), and offset (0,0) becomes (0,-10) relative to it. A rotation of pi/2 maps this to
     * (10,0), placing the point at (position.x+10, position.y+10).
     */
    private void rotatePoint(ECDataUI pointObj, float offsetX, float offsetY, float angle){
        if(pointObj == null) return;
        float centerX = 0;// it's a vertical line so we're fine here
        float centerY = size.height / 2;

        float newLineX, newLineY;
        float lineOffsetX = offsetX;
        float lineOffsetY = offsetY;

        // A vertical flip mirrors the offset inside the height, so the top offset 0 becomes the
        // bottom offset 20.
        if(flipVertical)
            lineOffsetY = size.height - offsetY;

        // this is the equivalent of rotating each point by rotation angle radians with the shape's bounding box center as the center
        newLineX = (lineOffsetX - centerX) * (float) Math.cos(rotation) - (lineOffsetY - centerY) * (float) Math.sin(rotation);
        newLineY = (lineOffsetX - centerX) * (float) Math.sin(rotation) + (lineOffsetY - centerY) * (float) Math.cos(rotation);

        pointObj.setPositionAbsolute(position.x + newLineX + centerX, position.y + newLineY + centerY);
    }

    @Override
    public int acceptsConnection(ECDataUI newDataUI) {
        // For type 100 the other component decides, by its acceptsConnection with this shield.
        // Type 506 and every other case give 0.
        if(newDataUI != null){
            if(newDataUI.getType() == ECDataTypes.LABEL){
                return newDataUI.acceptsConnection(this);
            }else if(newDataUI.getType() == ECDataTypes.INTERNAL_ATTACH_POINT){
                return 0;
            }
        }
        return 0;
    }

    @Override
    public ECDataShield getData() {
        return data;
    }

    @Override
    public int getResizeableType() {
        return ResizeableGlassPanel.ACTIVE_VERTICAL;
    }

    @Override
    public ECCompShield getCopy() {
        // The copy shares the same data object, and the UI state is then copied over from this
        // instance.
        ECCompShield newShield = new ECCompShield(data);
        newShield.updateData(this);
        return newShield;
    }

    @Override
    public boolean childLinkSelection() {
        return false;
    }

    @Override
    public boolean showLabelByDefault() {
        return false;
    }

    @Override
    public void fromXDO(BaseXDO xdo) {
        if(xdo == null) return;
        super.fromXDO(xdo);
        GraphicalDataXdo graphicalData = (GraphicalDataXdo)xdo.matchChildToString("GraphicalData");
        if(graphicalData != null){
            linePatternID = graphicalData.getLinePatternID();
            // The colour is rebuilt without alpha, so a colour saved with getRGB loads back fully
            // opaque.
            setColor(new Color(graphicalData.getStrokeColor().intValue(), false));
        }
    }

    @Override
    public BaseXDO toXDO() {
        BaseXDO rv = super.toXDO();
        GraphicalDataXdo graphicalData = new GraphicalDataXdo();
        graphicalData.setLinePatternID(linePatternID);
        graphicalData.setStrokeColor(color.getRGB());
        rv.add(graphicalData);
        return rv;
    }

    @Override
    public void updateData(ECDataUI other, boolean isNewObject) {
        // Anything other than a shield is ignored entirely; even the superclass state is not
        // copied.
        if(other instanceof ECCompShield){
            ECCompShield source = (ECCompShield)other;
            super.updateData(other, isNewObject);
            linePatternID = source.getLinePatternID();
            setColor(source.getColor());
        }
    }

    @Override
    public int getNumberOfInternalAttachPoints(){
        return 2;
    }

    @Override
    public void setInternalAttachPoints(List<ECDataUI> attachPoints){
        if(attachPoints == null) return;
        // IDs are given from 1 in list order, so the first two points become the top and bottom
        // ends that performChangePosition places.
        int atPosID = 1;
        for(ECDataUI attachPoint : attachPoints){
            attachPoint.setInternalID(atPosID);
            addChild(attachPoint);
            atPosID += 1;
        }
    }

    public boolean isLocked() {
        return false;
    }

    @Override
    public int getPriorityColliderIndex() {
        return 1;
    }
}

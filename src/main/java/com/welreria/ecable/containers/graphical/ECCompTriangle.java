/*
 * Draws a triangle as one DNTriangle that serves as both the fill note and the stroke note,
 * anchored at its centre so position is the shape's middle. revalidate copies size, rotation,
 * colours, flip state and stroke pattern from shapeData into the note, and the XDO methods read
 * and write shapeData as a "GraphicalData" child. Hit testing falls to the base class's rotated
 * bounding-box checks.
 */
package com.welreria.ecable.containers.graphical;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.draw.DNTriangle;
import com.sparescripts.draw.DrawNote;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.SSResources;

import java.awt.Cursor;

public class ECCompTriangle extends ECShapeUI
{

    private DNTriangle dnBack;

    public ECCompTriangle()
    {
        super(ECDataTypes.TRIANGLE);
        dnBack = new DNTriangle();
        // A centre anchor keeps position at the middle of the triangle's bounding box.
        dnBack.setAnchor(0.5f, 0.5f);
        setBackground(dnBack);

    }

    @Override
    public void fromXDO(BaseXDO xdo)
    {
        super.fromXDO(xdo);
        BaseXDO dataXDO = xdo.matchChildToString("GraphicalData");
        shapeData.fromXDO(dataXDO);
    }

    @Override
    public BaseXDO toXDO()
    {
        BaseXDO res = super.toXDO();
        res.add(shapeData.toXDO());
        return res;
    }

    @Override
    public ECDataUI getCopy()
    {
        ECCompTriangle comp = new ECCompTriangle();
        comp.updateData(this);
        return comp;
    }

    @Override
    protected void performedFlip()
    {
        dnBack.setFlip(flip);
    }

    @Override
    public void revalidate()
    {
        performResize(size.width, size.height);
        performRotate(rotation);
        dnBack.setColor(shapeData.getBackColor());
        dnBack.setStrokeColor(shapeData.getStrokeColor());
        // Fill is off while the background alpha is 0, which is the default, so a new triangle
        // shows only its outline.
        dnBack.setFill(shapeData.getBackColor().getAlpha() != 0);
        dnBack.setFlip(flip);
        dnBack.setFlipVertical(flipVertical);
        StrokeEntry strkEnt = SSResources.getStrokeWithID(shapeData.getLinePatternID());
        // An unknown pattern ID falls back to a plain line.
        if (strkEnt == null) strkEnt = SSResources.STROKE_LINE;
        dnBack.setStroke(strkEnt.getStroke());
    }

    @Override
    public int getResizeableType()
    {
        // All resize handles are active.
        return ResizeableGlassPanel.ACTIVE_ALL;
    }

    @Override
    protected void performResize(float v, float v1)
    {
        dnBack.setBoundingBox(v, v1);
    }

    @Override
    protected void performRotate(float v)
    {
        dnBack.setRotation(v);
    }

    @Override
    protected void performChangePosition(float v, float v1)
    {
        //do nothing
    }

    @Override
    public DrawNote getDrawNote()
    {
        return dnBack;
    }

    @Override
    public DrawNote getStrokeDrawNote()
    {
        return dnBack;
    }

    @Override
    public float getTopLeftPositionX()
    {
        // The corner is half the size away from the centre; position (50,30) with width 20 gives
        // 40.
        return position.x - size.width / 2f;
    }

    @Override
    public float getTopLeftPositionY()
    {
        return position.y - size.height / 2f;
    }

    @Override
    public void setTopLeftPosition(float x, float y)
    {
        // With size 20x10, a top-left of (40,25) gives centre (50,30).
        setPosition(x + size.width / 2f, y + size.height / 2f);
    }

    @Override
    public Cursor getDrawCursor()
    {
        ECResources rsrc = ECResources.getInstance();
        return rsrc.CURSOR_DRAW_TRIANGLE;
    }
}

/*
 * Draws a rectangle as one DNRect that serves as both the fill note and the stroke note. The note
 * is anchored at its centre, so position is the centre point and the top-left accessors subtract
 * half the size. revalidate pushes size, rotation, colours, flip state and stroke pattern from
 * shapeData into the note, and the XDO methods store shapeData as a "GraphicalData" child. Hit
 * testing treats a rectangle that is transparent or nearly so as an outline.
 */
package com.welreria.ecable.containers.graphical;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.draw.DNRect;
import com.sparescripts.draw.DrawNote;
import com.sparescripts.draw.overlay.Collider;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.GeneralUtils;
import com.sparescripts.utils.SSResources;

import java.awt.Cursor;

public class ECCompRectangle extends ECShapeUI
{

    private DNRect dnBack;

    public ECCompRectangle()
    {
        super(ECDataTypes.RECTANGLE);
        dnBack = new DNRect();
        // A centre anchor makes position the rectangle's middle, which the top-left methods rely
        // on.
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
        ECCompRectangle comp = new ECCompRectangle();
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
        // The rectangle is filled only when the background has some alpha; the default background
        // is fully transparent, so a new rectangle draws an outline only.
        dnBack.setFill(shapeData.getBackColor().getAlpha() != 0);
        dnBack.setFlip(flip);
        dnBack.setFlipVertical(flipVertical);
        StrokeEntry strkEnt = SSResources.getStrokeWithID(shapeData.getLinePatternID());
        // An unknown pattern ID falls back to a plain line.
        if (strkEnt == null) strkEnt = SSResources.STROKE_LINE;
        dnBack.setStroke(strkEnt.getStroke());
    }

    @Override
    public Collider checkForCollision(double x, double y, double w, double h)
    {
        // An alpha of 4 or more counts as filled, so the whole area is hittable.
        if (shapeData.getBackColor().getAlpha() > 3) return super.checkForCollision(x, y, w, h);
        else
        {
            // a (nearly) transparent rectangle is only hit near its border, not inside
            final int decT = 2;
            // The query is grown by 2 on every side so a click just outside the edge still hits; a
            // 1x1 query at (10,10) becomes 5x5 at (8,8).
            Collider col = super.checkForCollision(x - decT, y - decT, w + decT * 2, h + decT * 2);
            if (col != null)
            {
                // Only point-like queries, under 5 by 5, are tested against the inset interior and
                // dropped when they land inside it.
                if (w < 5 && h < 5)
                {
                    if (GeneralUtils.checkForColisionRotatingPoint((float) x, (float) y, position.x, position.y, size.width - decT * 2, size.height - decT * 2, rotation, 0.5f, 0.5f)) return null;
                }
            }
            return col;
        }
    }

    @Override
    public int getResizeableType()
    {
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
        // Converts a corner to the centre; with size 40x20, a top-left of (0,0) gives position
        // (20,10).
        setPosition(x + size.width / 2f, y + size.height / 2f);
    }

    @Override
    public Cursor getDrawCursor()
    {
        ECResources rsrc = ECResources.getInstance();
        return rsrc.CURSOR_DRAW_RECTANGLE;
    }
}

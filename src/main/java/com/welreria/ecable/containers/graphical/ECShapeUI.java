/*
 * Base for centred shapes, holding the colours and pattern in a ShapeDataContainer and a top-left
 * copy of the position in tlPosition. The property keys read and write position in top-left
 * coordinates and convert to the centre through the UI offsets. setPositionAbsolute refreshes
 * tlPosition after each move, and updateData copies both fields from another shape. Hit testing
 * runs a rotated point test for small queries and a rotated rectangle overlap test otherwise, both
 * about the shape's centre.
 */
package com.welreria.ecable.containers.graphical;

import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.containers.BoundingBox;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.overlay.Collider;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;
import com.sparescripts.utils.GeoUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class ECShapeUI extends ECDataUI
{
    /**
     * Fill colour, stroke colour, thickness and pattern, shared by drawing, bundles and
     * persistence.
     */
    protected ShapeDataContainer shapeData;
    /**
     * The top-left corner exposed through the "position" keys; the width, height and size keys
     * change size without refreshing it.
     */
    protected FPoint tlPosition;
    /**
     * One shared 1x1 minimum for every shape.
     */
    private static final Dimension minSize = new Dimension(1, 1);

    public ECShapeUI(int rootType)
    {
        super(rootType);
        shapeData = new ShapeDataContainer();
        tlPosition = new FPoint();
    }

    @Override
    public boolean movingOnGrid()
    {
        return false;
    }

    /**
     * A no-op unless a subclass supplies points; the delta from GeoUtils becomes the new position.
     */
    protected void moveToOrigin()
    {
        List<FPoint> pntList = getPointList();
        if (pntList == null) return;
        FPoint delta = GeoUtils.moveToOrigin(pntList);
        if (delta != null) setPosition(delta.x, delta.y);
    }

    protected void moveToCenter()
    {
        List<FPoint> pntList = getPointList();
        if (pntList == null) return;
        FPoint delta = GeoUtils.moveToCenter(pntList);
        if (delta != null) setPosition(delta.x, delta.y);
    }

    /**
     * Returns null by default, so moveToOrigin and moveToCenter do nothing for shapes that don't
     * override it.
     */
    protected List<FPoint> getPointList()
    {
        return null;
    }

    public void finishDraw()
    {
    }

    @Override
    public void recalculate()
    {
        super.recalculate();
        // Re-applies the current position after the base recalculation.
        setPosition(position.x, position.y);
    }

    @Override
    public boolean isCompToCompCollisionEnabled()
    {
        return true;
    }

    @Override
    public void setPositionAbsolute(float x, float y)
    {
        super.setPositionAbsolute(x, y);
        // Runs after the base move so the corner is computed from the new centre.
        tlPosition.set(getCollisionX(), getCollisionY());
    }

    @Override
    public float getCollisionX()
    {
        // The centre minus half the size; position (50,30) with size 20x10 gives (40,25).
        return position.x - size.width / 2f;
    }

    @Override
    public float getCollisionY()
    {
        return position.y - size.height / 2f;
    }

    @Override
    public float getUIOffsetX()
    {
        // Negative half sizes, so the top-left minus the offset yields the centre.
        return -size.width / 2f;
    }

    @Override
    public float getUIOffsetY()
    {
        return -size.height / 2f;
    }

    @Override
    public void updateData(ECDataUI dataUI, boolean b)
    {
        super.updateData(dataUI, b);
        if (dataUI instanceof ECShapeUI)
        {
            ECShapeUI shape = (ECShapeUI) dataUI;
            // Copies the style values and the top-left corner together, so the copied corner
            // matches the copied position.
            shapeData.update(shape.shapeData);
            tlPosition.set(shape.tlPosition);
        }
    }

    @Override
    protected boolean performUpdateWithValue(String key, Object data)
    {
        return setDataWithKey(data, key);
    }

    @Override
    public Object getDataWithKey(String key)
    {
        if (key == "var_color") return shapeData.getBackColor();
        if (key == "text_stroke_color") return shapeData.getStrokeColor();
        // The position keys report the top-left corner, not the centre stored in position.
        if (key == "position") return tlPosition;
        if (key == "position_x") return tlPosition.x;
        if (key == "position_y") return tlPosition.y;
        if (key == "width") return size.width;
        if (key == "height") return size.height;
        if (key == "size") return size;
        if (key == "rotation") return rotation;
        if (key == "var_stroke_type") return shapeData.getLinePatternID();
        return super.getDataWithKey(key);
    }

    @Override
    public boolean setDataWithKey(Object data, String key)
    {
        if (data == null) return false;
        if (key == "var_color")
        {
            if (data instanceof Color)
            {
                Color val = (Color) data;
                shapeData.setBackColor(val);
                return true;
            }

        }
        else if (key == "text_stroke_color")
        {
            if (data instanceof Color)
            {
                Color val = (Color) data;
                shapeData.setStrokeColor(val);
                return true;
            }
        }
        else if (key == "position")
        {
            if (data instanceof FPoint)
            {
                FPoint pointVal = (FPoint) data;
                tlPosition.set(pointVal);
                // Turns the corner into a centre; a corner of (40,25) with size 20x10 gives
                // offsets of -10 and -5, so position becomes (50,30).
                position.set(tlPosition.x - getUIOffsetX(), tlPosition.y - getUIOffsetY());

                return true;
            }
        }
        else if (key == "position_x")
        {
            if (data instanceof Float)
            {
                Float val = (Float) data;
                tlPosition.setX(val);
                position.set(tlPosition.x - getUIOffsetX(), position.y);
                return true;
            }
        }
        else if (key == "position_y")
        {
            if (data instanceof Float)
            {
                Float val = (Float) data;
                tlPosition.setY(val);
                position.set(position.x, tlPosition.y - getUIOffsetY());
                return true;
            }
        }
        else if (key == "width")
        {
            if (data instanceof Float)
            {
                Float val = (Float) data;
                // Only the size changes and the centre stays put, so the shape grows about its
                // middle.
                size.setWidth(val);
                return true;
            }

        }
        else if (key == "height")
        {
            if (data instanceof Float)
            {
                Float val = (Float) data;
                size.setHeight(val);
                return true;
            }
        }
        else if (key == "size")
        {
            if (data instanceof BoundingBox)
            {
                BoundingBox val = (BoundingBox) data;
                size.set(val.width, val.height);
                return true;
            }
        }
        else if (key == "rotation")
        {
            if (data instanceof Float)
            {
                Float val = (Float) data;
                rotation = val;
                return true;
            }
        }
        else if (key == "var_stroke_type")
        {
            if (data instanceof Integer)
            {
                Integer val = (Integer) data;
                shapeData.setLinePatternID(val);
                return true;
            }
        }
        return false;
    }

    @Override
    public Collider checkForCollision(double x, double y, double width, double height)
    {
        // A query under 5 by 5 is treated as a point and tested against the rotated box about its
        // centre (anchor 0.5, 0.5).
        if (width < 5 && height < 5)
        {
            if (GeneralUtils.checkForColisionRotatingPoint((float) x, (float) y, position.x, position.y, size.width, size.height, rotation, 0.5f, 0.5f))
            {
                // The same collider object is reset and returned for every hit.
                collider.setRect(getCollisionX(), getCollisionY(), getCollisionWidth(), getCollisionHeight());
                return collider;
            }
            else return null;
        }

        else if (GeneralUtils.checkForCollisionRect((float) x, (float) y, (float) width, (float) height, 0, getCollisionX(), getCollisionY(), getCollisionWidth(), getCollisionHeight(), rotation))
        {
            collider.setRect(getCollisionX(), getCollisionY(), getCollisionWidth(), getCollisionHeight());
            return collider;
        }
        return null;
    }

    @Override
    public void bundleUIData(Bundle bundle)
    {
        if (bundle == null) return;
        bundle.put("var_color", shapeData.getBackColor());
        bundle.put("text_stroke_color", shapeData.getStrokeColor());
        // Position is bundled as the top-left corner, in the same coordinates that setDataWithKey
        // expects back.
        bundle.put("position", tlPosition);
        bundle.put("size", size);
        bundle.put("rotation", rotation);
        bundle.put("var_stroke_type", shapeData.getLinePatternID());
    }

    @Override
    public void getDisplayableProperties(LinkedHashMap<String, Object> map)
    {
        if (map == null) return;
        map.put("var_color", shapeData.getBackColor());
        map.put("text_stroke_color", shapeData.getStrokeColor());
        map.put("position", tlPosition);
        map.put("size", size);
        map.put("rotation", rotation);
        map.put("var_stroke_type", shapeData.getLinePatternID());
    }

    @Override
    public String toString()
    {
        return "" + uid;
    }

    @Override
    public boolean requiredData()
    {
        return false;
    }

    @Override
    public Dimension getMinSize()
    {
        return minSize;
    }
}

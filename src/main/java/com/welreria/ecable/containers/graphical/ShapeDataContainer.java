/*
 * Holds a shape's fill colour, stroke colour, stroke thickness and line pattern ID, and converts
 * them to and from a GraphicalDataXdo. Colours are stored there as ARGB integers so that alpha
 * survives a round trip. update copies every field from another container.
 */
package com.welreria.ecable.containers.graphical;

import com.welreria.ecable.io.xdo.shapes.GraphicalDataXdo;
import com.onemileup.common.XdoIO;
import com.onemileup.common.xdo.BaseXDO;

import java.awt.Color;

public class ShapeDataContainer implements XdoIO
{
    private Color backColor;
    private Color strokeColor;
    private float strokeThickness;
    private int linePatternID;
    
    public ShapeDataContainer()
    {
        // A fully transparent white fill, so shapes start unfilled.
        backColor = new Color(255, 255, 255, 0);
        strokeColor = Color.BLACK;
        strokeThickness = 1;
        linePatternID = 0;
    }

    public Color getBackColor()
    {
        return backColor;
    }

    public Color getStrokeColor()
    {
        return strokeColor;
    }

    public float getStrokeThickness()
    {
        return strokeThickness;
    }

    public void setLinePatternID(int linePatternID)
    {
        this.linePatternID = linePatternID;
    }

    public int getLinePatternID()
    {
        return linePatternID;
    }

    public void setBackColor(Color backColor)
    {
        this.backColor = backColor;
    }

    public void setStrokeColor(Color strokeColor)
    {
        this.strokeColor = strokeColor;
    }

    public void setStrokeThickness(float strokeThickness)
    {
        this.strokeThickness = strokeThickness;
    }

    public void update(ShapeDataContainer data)
    {
        // A null source leaves every field unchanged.
        if(data == null) return;
        backColor = data.backColor;
        strokeColor = data.strokeColor;
        strokeThickness = data.strokeThickness;
        linePatternID = data.getLinePatternID();
    }

    @Override
    public void fromXDO(BaseXDO xdo)
    {
        // Any other node type, null included, leaves the current values as they are.
        if(xdo instanceof GraphicalDataXdo)
        {
            GraphicalDataXdo data = (GraphicalDataXdo)xdo;
            // The alpha flag keeps the top byte of the stored int, so a transparent fill stays
            // transparent after loading.
            backColor = new Color(data.getBackColor().intValue(), true);
            strokeColor = new Color(data.getStrokeColor().intValue(), true);
            strokeThickness = data.getStrokeThickness();
            linePatternID = data.getLinePatternID();
        }
    }

    @Override
    public BaseXDO toXDO()
    {
        GraphicalDataXdo res = new GraphicalDataXdo();
        // getRGB packs alpha into the int, which fromXDO unpacks with the alpha flag.
        res.setBackColor(backColor.getRGB());
        res.setStrokeColor(strokeColor.getRGB());
        res.setStrokeThickness(strokeThickness);
        res.setLinePatternID(linePatternID);
        return res;
    }
}

/*
 * Draws the border with a single SimpleSchematicBorder, which also serves as the draw note; color
 * sets its back color and size sets its bounding box.
 */
package com.welreria.ecable.components.module.components;

import com.sparescripts.draw.borders.SimpleSchematicBorder;

import java.awt.Color;

public class DefaultBorder extends AbstractBorder
{
    SimpleSchematicBorder ssb = new SimpleSchematicBorder();
    
    @Override
    public SimpleSchematicBorder getDrawNote()
    {
        return ssb;
    }

    
    @Override
    public void setColor( Color color )
    {
        ssb.setBackColor(color);
    }

    
    @Override
    public void setSize( float width, float height )
    {
        ssb.setBoundingBox(width, height);
    }
}

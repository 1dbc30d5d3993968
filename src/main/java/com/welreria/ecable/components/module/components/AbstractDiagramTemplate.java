/*
 * Base for a drawable template, such as a title block, placed inside a graphic by a relative
 * anchor. Callers set the anchor and size, then call revalidatePosition with the graphic size.
 * That call computes the top-left position inside the border and passes it to the DrawNote from
 * getDrawNote. Title block data is only stored and returned here.
 */
package com.welreria.ecable.components.module.components;

import com.welreria.ecable.containers.data.ECDataTitleBlock;
import com.sparescripts.containers.BoundingBox;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DrawNote;
import com.sparescripts.draw.utils.Drawable;
import com.sparescripts.utils.ArithmUtils;

import java.awt.Color;

//=====================================================================================================================
//  ABSTRACT CLASS DEFINITION
//=====================================================================================================================
public abstract class AbstractDiagramTemplate implements Drawable
{
    /**
     * Relative placement with each axis limited to 0..1: 0 puts the block at the border's near
     * edge and 1 at its far edge.
     */
    protected FPoint anchor = new FPoint();
    protected BoundingBox size = new BoundingBox();
    /**
     * Last position computed by revalidatePosition; it stays unchanged while getDrawNote returns
     * null.
     */
    protected FPoint position = new FPoint();

    protected ECDataTitleBlock data = null;
    
    /**
     * borderSize is taken off both sides of each axis, while offset is an extra gap kept only on
     * the far side.
     */
    protected float borderSize = 20, offset = 2; //20 is frame
    
    //-----------------------------------------------------------------------------------------------------------------
    //  METHODS FOR EXTENDED CLASSES
    //-----------------------------------------------------------------------------------------------------------------
    public abstract void setBackColor( Color bcColor );
    public abstract void setBorderColor( Color bcColor );
    
    
    //-----------------------------------------------------------------------------------------------------------------
    //  PUBLIC METHODS
    //-----------------------------------------------------------------------------------------------------------------
    /** Set container anchor position
     * @param x
     * @param y 
     */
    public void setAnchor( float x, float y )
    {
        anchor.setX(ArithmUtils.limit(x, 0, 1));
        anchor.setY(ArithmUtils.limit(y, 0, 1));
    }
    
    
    /** Return title block size */
    public BoundingBox getSize()    {   return this.size;   }
    
    
    /** Return title block actual drawing position in the parent graphics */
    public FPoint getPosition() 
    {
        return position;
    }
    
    
    /** Set Title block bounds
     * @param width
     * @param height 
     */
    public void setSize( float width, float height )
    {
        // Set this before revalidatePosition, which reads size.width and size.height.
        size.set(width, height);
    }
    
    
    /** Sets border rectangle size */
    public void setBorderSize( float size )   {   this.borderSize = size;  }
    
    
    /**
     * Validates a position of a title block within a graphic.
     * @param graphicWidth - a size of a graphic in pixels
     * @param graphicHeight - a size of a graphic in pixels
     */
    public void revalidatePosition( float graphicWidth, float graphicHeight)
    {
        DrawNote dn = getDrawNote();
        
        if(dn != null)
        {
            // The free space is scaled by the anchor and then shifted by the border. Example:
            // width 1000, border 20, block 200, offset 2 and anchor 1 give xPos 758 + 20 = 778, so
            // the right edge sits at 978. Anchor 0 gives 20.
            float xPos = anchor.x * (graphicWidth - 2*borderSize - size.width - offset);
            float yPos = anchor.y * (graphicHeight - 2*borderSize - size.height - offset);
            
            //include border size
            xPos += borderSize;
            yPos += borderSize;
            
            position.set(xPos, yPos);
            
            dn.setPosition(xPos, yPos);
        }
    }
    
    
    /** Set title block data */
    public void setData( ECDataTitleBlock data )
    {
        this.data = data;
    }
    
    
    public ECDataTitleBlock getData()
    {
        return this.data;
    }
}

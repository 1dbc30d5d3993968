/*
 * Draws the background with a grid renderer that holds the color and hides its grid in print mode.
 */
package com.welreria.ecable.components.module.components;

import com.sparescripts.draw.renderers.RendererGridBackground;

import java.awt.Color;

public class DefaultBackgroundRenderer extends AbstractBackgroundRenderer
{
    /**
     * Created with the object; getRenderer returns this same instance every time.
     */
    private RendererGridBackground renderer = new RendererGridBackground();
    
    //-----------------------------------------------------------------------------------------------------------------
    //  PUBLIC ABSTRACT METHODS
    //-----------------------------------------------------------------------------------------------------------------
    /** Returns background renderer. */
    @Override
    public RendererGridBackground getRenderer() 
    {
        return renderer;
    }
    
    
    /** Sets background color. */
    @Override
    public void setColor( Color color )
    {
        renderer.setBackColor(color);
    }
    
    
     /** Changes printout mode. */
    @Override
    public void setPrintMode( boolean state )
    {
        // Turning print mode on switches the grid off, and turning it off switches the grid back
        // on.
        renderer.enableGrid(state == false);
    }
}

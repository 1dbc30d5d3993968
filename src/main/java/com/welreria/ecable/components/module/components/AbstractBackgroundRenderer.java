/*
 * Defines a background that supplies a renderer and takes a color.
 */
package com.welreria.ecable.components.module.components;

import com.sparescripts.draw.DNRenderer;

import java.awt.Color;

/**
 * Subclasses must implement getRenderer and setColor; print mode does nothing unless a subclass
 * overrides it.
 */
public abstract class AbstractBackgroundRenderer
{
    //-----------------------------------------------------------------------------------------------------------------
    //  PUBLIC METHODS
    //-----------------------------------------------------------------------------------------------------------------
    /** Returns the background renderer. */
    public abstract DNRenderer getRenderer();
    
    
    /** Sets background color. */
    public abstract void setColor( Color color );
    
    
    /** Set print mode if needed. */
    public void setPrintMode( boolean enable )   {};
}

/*
 * A drawable border whose size and color are applied by subclasses, which also supply the
 * getDrawNote method required by Drawable.
 */
package com.welreria.ecable.components.module.components;

import com.sparescripts.draw.utils.Drawable;

import java.awt.Color;

//=====================================================================================================================
//  CLASS DEFINITION
//=====================================================================================================================
public abstract class AbstractBorder implements Drawable
{
    public abstract void setSize( float width, float height );
    public abstract void setColor( Color color );
}

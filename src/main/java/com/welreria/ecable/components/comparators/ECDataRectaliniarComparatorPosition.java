/*
 * Orders ECCompRectilinear items by the x or y coordinate of their last point, ascending or
 * descending as set at construction.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.components.ECCompRectilinear;

import java.util.Comparator;

public class ECDataRectaliniarComparatorPosition implements Comparator<ECCompRectilinear>
{
    /**
     * True compares x and false compares y.
     */
    boolean posX=false;
    /**
     * True sorts ascending. False swaps the arguments to sort descending.
     */
    boolean ascenting=false;

    public ECDataRectaliniarComparatorPosition(boolean posX, boolean ascenting)
    {
        this.posX = posX;
        this.ascenting = ascenting;
    }

    @Override
    public int compare(ECCompRectilinear o1, ECCompRectilinear o2)
    {
        if(ascenting)
        {
            // Only getLastPoint() is read, so items that end at the same coordinate compare as
            // equal.
            if (posX) return Float.compare(o1.getLastPoint().x, o2.getLastPoint().x);
            else return Float.compare(o1.getLastPoint().y, o2.getLastPoint().y);
        }
        else
        {
            if (posX) return Float.compare(o2.getLastPoint().x, o1.getLastPoint().x);
            else return Float.compare(o2.getLastPoint().y, o1.getLastPoint().y);
        }

    }
}

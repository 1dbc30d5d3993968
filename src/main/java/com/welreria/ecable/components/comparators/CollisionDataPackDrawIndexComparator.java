/*
 * Orders CollisionDataPack entries by where the draw note of their getData2() sits in the DNLayer
 * given at construction, highest position first.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.components.helpers.CollisionDataPack;
import com.sparescripts.draw.DNLayer;

import java.util.Comparator;

public class CollisionDataPackDrawIndexComparator implements Comparator<CollisionDataPack>
{
    private DNLayer layer = null;

    public CollisionDataPackDrawIndexComparator(DNLayer layer)
    {
        this.layer = layer;
    }

    @Override
    public int compare(CollisionDataPack o1, CollisionDataPack o2)
    {
        // With no layer, or with getData2() missing on either side, the pair is reported as equal.
        if(layer==null) return 0;
        if(o1.getData2()==null || o2.getData2()==null) return 0;

        // The arguments are swapped: if o1's note is at index 2 and o2's at 5, the result is
        // positive, so o2 sorts first.
        return Integer.compare( layer.indexOf(o2.getData2().getDrawNote()), layer.indexOf(o1.getData2().getDrawNote()));
    }
}

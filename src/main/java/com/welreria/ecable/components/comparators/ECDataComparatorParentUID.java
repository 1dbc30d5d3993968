/*
 * Orders ECData objects by getParentId(), ascending, comparing the full long values with
 * Long.compare.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.data.ECData;

import java.util.Comparator;

public class ECDataComparatorParentUID implements Comparator<ECData>
{
    @Override
    public int compare(ECData o1, ECData o2)
    {
        return Long.compare(o1.getParentId(), o2.getParentId());
    }
}

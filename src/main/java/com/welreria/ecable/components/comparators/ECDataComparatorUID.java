/*
 * Orders ECData objects by getUID(), ascending, comparing the full long values with Long.compare.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.data.ECData;

import java.util.Comparator;

/**
 * Komparator sortuje obiekty typu ECData po UID
 */
public class ECDataComparatorUID implements Comparator<ECData>
{
    @Override
    public int compare(ECData o1, ECData o2)
    {
        return Long.compare(o1.getUID(), o2.getUID());
    }
}

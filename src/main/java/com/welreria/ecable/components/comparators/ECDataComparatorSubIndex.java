/*
 * Orders ECData objects by getSubIndex(), ascending, using Integer.compare. Entries with equal
 * sub-indexes compare as equal.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.data.ECData;

import java.util.Comparator;

/**
 * Komparator sortuje obiekty typu ECData po sub indeksie
 */
public class ECDataComparatorSubIndex implements Comparator<ECData>
{


    @Override
    public int compare(ECData o1, ECData o2)
    {
        return Integer.compare(o1.getSubIndex(), o2.getSubIndex());
    }
}

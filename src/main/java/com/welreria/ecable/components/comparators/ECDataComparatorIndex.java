/*
 * Orders ECData objects by getIndex(), ascending, using Integer.compare so extreme values compare
 * without overflow.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.data.ECData;

import java.util.Comparator;

/**
 * Komparator sortuje obiekty typu ECData po indeksie
 */
public class ECDataComparatorIndex implements Comparator<ECData>
{
    @Override
    public int compare(ECData o1, ECData o2) {
        return Integer.compare(o1.getIndex(), o2.getIndex());
    }
}

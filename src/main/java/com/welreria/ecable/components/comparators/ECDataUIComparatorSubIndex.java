/*
 * Orders ECDataUI items by getSubIndex(), ascending, using Integer.compare. Equal sub-indexes
 * compare as equal.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.components.ECDataUI;

import java.util.Comparator;

/**
 * Komparator sortuje obiekty typu ECDataUI po sub indeksie
 */
public class ECDataUIComparatorSubIndex  implements Comparator<ECDataUI>
{

    @Override
    public int compare(ECDataUI o1, ECDataUI o2)
    {
        return Integer.compare(o1.getSubIndex(), o2.getSubIndex());
    }
}

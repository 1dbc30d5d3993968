/*
 * Orders ECDataUI items by graphical index, ascending.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.components.ECDataUI;

import java.util.Comparator;

/**
 * Komparator sortuje obiekty typu ECDataUI po indeksie GraphicalIndex
 */
public class ECUIGraphicalIndexComparator implements Comparator<ECDataUI>
{
    @Override
    public int compare(ECDataUI o1, ECDataUI o2)
    {
        // An index of -1 on either side makes the pair equal, so such items are not ordered
        // against any other item.
        if( o1.getGraphicalIndex()==-1 || o2.getGraphicalIndex()==-1) return 0;
        else return Integer.compare(o1.getGraphicalIndex(), o2.getGraphicalIndex());
    }
}

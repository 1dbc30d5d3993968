/*
 * Orders ECData objects by their toString() text, in a direction fixed at construction.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.data.ECData;

import java.util.Comparator;

/**
 * Komparator sortuje obiekty typu ECData po nazwie alfabetycznie
 */
public class ECDataComparatorName implements Comparator<ECData>
{
    /**
     * True gives ascending order and false gives descending order.
     */
    private boolean accenting = false;

    public ECDataComparatorName(boolean accenting)
    {
        this.accenting = accenting;
    }


    @Override
    public int compare(ECData o1, ECData o2) {

        // Descending order comes from swapping the arguments, so for names A and B, false puts B
        // first.
        if(accenting)
            return o1.toString().compareTo(o2.toString());
        else
            return o2.toString().compareTo(o1.toString());
    }
}

/*
 * Orders ListEntryLibrary entries by the toString() text of their getData(), in a direction chosen
 * at construction.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.ListEntryLibrary;

import java.util.Comparator;

/**
 * Komparator sortuje obiekty typu ListEntryLibrary po nazie alfabetycznie
 */
public class ListEntryComparator implements Comparator<ListEntryLibrary>
{

    /**
     * True sorts from A to Z. False swaps the arguments to sort from Z to A.
     */
    private boolean accenting = false;

    public ListEntryComparator(boolean accenting)
    {
        this.accenting = accenting;
    }

    @Override
    public int compare(ListEntryLibrary o1, ListEntryLibrary o2)
    {
        // String.compareTo is case-sensitive, so uppercase letters sort before lowercase ones.
        if(accenting)
            return o1.getData().toString().compareTo(o2.getData().toString());
        else
            return o2.getData().toString().compareTo(o1.getData().toString());
    }
}

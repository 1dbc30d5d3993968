/*
 * Orders DataBundleEntry objects by their key field, using the key's own compareTo, ascending.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.DataBundleEntry;

import java.util.Comparator;

public class DataBundleEntryComparator implements Comparator<DataBundleEntry>
{
    @Override
    public int compare(DataBundleEntry o1, DataBundleEntry o2)
    {
        return o1.key.compareTo(o2.key);
    }
}

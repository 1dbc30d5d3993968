/*
 * Orders StringProperty objects by getIndex(), ascending, using Integer.compare. Equal indexes
 * compare as equal.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.io.xdo.StringProperty;

import java.util.Comparator;

public class StringPropertyIndexComparator implements Comparator<StringProperty>
{
    @Override
    public int compare(StringProperty o1, StringProperty o2)
    {
        return Integer.compare(o1.getIndex(), o2.getIndex());
    }
}

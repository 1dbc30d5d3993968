/*
 * Orders ECDataUI items by their own toString() text, but only when both carry ECData.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;

import java.util.Comparator;

public class ECDataUIComparatorID implements Comparator<ECDataUI>
{
    @Override
    public int compare(ECDataUI o1, ECDataUI o2)
    {
        ECData d1 = o1.getData();
        ECData d2 = o2.getData();

        // If either item has no data, the pair is reported as equal.
        if(d1==null || d2==null) return 0;

        return o1.toString().compareTo(o2.toString());
    }
}

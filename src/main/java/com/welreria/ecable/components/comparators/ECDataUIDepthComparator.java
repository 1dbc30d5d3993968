/*
 * Orders ECDataUI items by the depth of their ECData, shallowest first, as measured by
 * ECDataUtils.getDepthOfChild.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.utils.ECDataUtils;

import java.util.Comparator;

/**
 * Sortuje rosnąco ECDataUI wg głębokości danego ECData
 *
 */
public class ECDataUIDepthComparator implements Comparator<ECDataUI>
{
    @Override
    public int compare(ECDataUI o1, ECDataUI o2) {

        ECData d1 = o1.getData();
        ECData d2 = o2.getData();

        // An item without data compares as equal to any other item, and no depth is computed for
        // it.
        if(d1==null || d2==null) return 0;

        int depth1 = ECDataUtils.getDepthOfChild(d1);
        int depth2 = ECDataUtils.getDepthOfChild(d2);

        return Integer.compare(depth1,depth2);
    }
}

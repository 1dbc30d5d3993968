/*
 * Orders ECData objects by the depth that ECDataUtils.getDepthOfChild reports for each one, in a
 * direction fixed at construction.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.utils.ECDataUtils;

import java.util.Comparator;

public class ECDataDepthComparator implements Comparator<ECData>
{
    /**
     * True sorts the deepest first by swapping the arguments. False sorts the shallowest first.
     */
    boolean dir = false;

    public ECDataDepthComparator(boolean dir)
    {
        this.dir = dir;
    }

    @Override
    public int compare(ECData o1, ECData o2) {

        if(dir) return Integer.compare(ECDataUtils.getDepthOfChild(o2), ECDataUtils.getDepthOfChild(o1));
        else return Integer.compare(ECDataUtils.getDepthOfChild(o1), ECDataUtils.getDepthOfChild(o2));
    }
}

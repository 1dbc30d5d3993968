/*
 * Orders UIMatchEntry objects by depth, deepest first or shallowest first as chosen at
 * construction. When both entries carry a rootLib, the depth comes from that library's
 * getFinalTypeChildDepth. Otherwise ECDataUtils.getDepthOfChild measures each entry's own data.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.UIMatchEntry;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.utils.ECDataUtils;

import java.util.Comparator;

public class ECDataMatchEntryDepthComparator implements Comparator<UIMatchEntry>
{
    boolean dir = false;

    public ECDataMatchEntryDepthComparator(boolean dir)
    {
        this.dir = dir;
    }

    @Override
    public int compare(UIMatchEntry o1, UIMatchEntry o2)
    {
        // Library depth is used only when both entries have a library, so a mixed pair is measured
        // the same way as a pair with none.
        if(o1.rootLib!=null && o2.rootLib!=null)
        {
            ECData t1 = o1.data.getFinalTypeData();
            ECData t2 = o2.data.getFinalTypeData();

            // When there is no final type data, the entry's own data is measured instead.
            if(t1==null) t1 = o1.data;
            if(t2==null) t2 = o2.data;

            // Each entry is measured in its own rootLib. True swaps the arguments so the deeper
            // entry comes first.
            if(dir) return Integer.compare(o2.rootLib.getFinalTypeChildDepth(t2), o1.rootLib.getFinalTypeChildDepth(t1));
            else return Integer.compare(o1.rootLib.getFinalTypeChildDepth(t1), o2.rootLib.getFinalTypeChildDepth(t2));
        }
        else
        {
            if(dir) return Integer.compare(ECDataUtils.getDepthOfChild(o2.data), ECDataUtils.getDepthOfChild(o1.data));
            else return Integer.compare(ECDataUtils.getDepthOfChild(o1.data), ECDataUtils.getDepthOfChild(o2.data));
        }


    }
}

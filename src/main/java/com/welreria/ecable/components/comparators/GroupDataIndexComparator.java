/*
 * Orders GroupDataEntry objects by getIndex(), ascending, using Integer.compare so no subtraction
 * can overflow.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.GroupDataEntry;

import java.util.Comparator;

public class GroupDataIndexComparator implements Comparator<GroupDataEntry>
{

    @Override
    public int compare(GroupDataEntry o1, GroupDataEntry o2)
    {
        return Integer.compare(o1.getIndex(), o2.getIndex());
    }
}

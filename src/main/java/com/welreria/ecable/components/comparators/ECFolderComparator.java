/*
 * Orders tree nodes by their user object. Nodes of the same type are ordered alphabetically by
 * sorting name, and nodes of different types by their order index.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.components.tree.ECDataMutableTreeNode;

import java.util.Comparator;

public class ECFolderComparator implements Comparator<ECDataMutableTreeNode>
{
    @Override
    public int compare(ECDataMutableTreeNode o1, ECDataMutableTreeNode o2)
    {
        // If either node has no user object, the pair is reported as equal.
        if(o1.getUserObject()!=null && o2.getUserObject()!=null)
        {
            if(o1.getUserObject().getType()==o2.getUserObject().getType()) return o1.getUserObject().getSortingName().compareTo(o2.getUserObject().getSortingName());
            else return Integer.compare(o1.getUserObject().getOrderIndex(), o2.getUserObject().getOrderIndex());
        }


        return 0;
    }
}

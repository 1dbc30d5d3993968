/*
 * Orders ExplorerTreeNode objects by static index, descending, then by the toString() text of the
 * user object.
 */
package com.welreria.ecable.components.comparators;

import com.shared.components.ExplorerTreeNode;

import java.util.Comparator;

public class ExplorerTreeNodeComparator implements Comparator<ExplorerTreeNode>
{
    @Override
    public int compare(ExplorerTreeNode o1, ExplorerTreeNode o2)
    {
        // The arguments are reversed, so static index 4 sorts ahead of 1.
        int out = Integer.compare(o2.getStaticIndex(), o1.getStaticIndex());

        if(out!=0) return out;

        return o1.getUserObject().toString().compareTo(o2.getUserObject().toString());

    }
}

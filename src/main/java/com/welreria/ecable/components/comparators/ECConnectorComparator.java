/*
 * Orders tree nodes so that nodes whose user object has type 8 come before all others. Among
 * type-8 nodes, the static index decides first (descending), then the sub-index (ascending). Pairs
 * of other types, and type-8 pairs that tie on both indexes, fall back to comparing tree names.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.components.tree.ECDataMutableTreeNode;

import java.util.Comparator;

public class ECConnectorComparator implements Comparator<ECDataMutableTreeNode>
{
    @Override
    public int compare(ECDataMutableTreeNode node1, ECDataMutableTreeNode node2)
    {
        /* W przypadku złączy w razie potrzeby pierwsze sortowane jest po indexach przyporządkowanych danym złączom następnie po subindexach */
        int type1 = node1.getUserObject().getType();
        int type2 = node2.getUserObject().getType();

        // The indexes apply only when both nodes are type 8. A single type-8 node always comes
        // first.
        if(type1==8 && type2==8)
        {
            // The arguments are reversed, so static index 3 sorts before 1.
            int cout = Integer.compare(node2.getStaticIndex(), node1.getStaticIndex());

            if(cout!=0) return cout;

            cout = Integer.compare(node1.getUserObject().getSubIndex(), node2.getUserObject().getSubIndex());

            if(cout!=0) return cout;
        }
        else if(type1==8) return -1;
        else if(type2==8) return 1;


        // Reached when neither node is type 8, or when both are type 8 and tie on both indexes.
        return node1.getUserObject().getTreeName().compareTo(node2.getUserObject().getTreeName());
    }
}

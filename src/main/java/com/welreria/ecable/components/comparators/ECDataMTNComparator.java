/*
 * Orders tree nodes by three keys in turn: static index descending, then the user object's
 * sub-index ascending, then the user object's toString() text.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.components.tree.ECDataMutableTreeNode;

import java.util.Comparator;

/**
 * Komparator sortuje obiekty typu ECDataMutableTreeNode
 *
 * Pierwsze porównuje po głębokości informację którą przechowuje obiekt ECDataMutableTreeNode w zmiennej staticIndex następnie po sub indeksie
 * jesli te dwie wartości są takie same porównywane są po nazwie
 *
 */
public class ECDataMTNComparator implements Comparator<ECDataMutableTreeNode>
{
    @Override
    public int compare(ECDataMutableTreeNode o1, ECDataMutableTreeNode o2)
    {
        /* W przypadku węzłów w razie potrzeby sortowane jest pierwsze po głębokości a następnie po indexach przyporządkowanych danym */
        int out = Integer.compare(o2.getStaticIndex(), o1.getStaticIndex());

        // The static index is compared with the arguments reversed, so 5 sorts before 2. Only a
        // tie moves on to the sub-index.
        if(out!=0) return out;

        out = Integer.compare(o1.getUserObject().getSubIndex(), o2.getUserObject().getSubIndex());

        if(out!=0) return out;

        // This last fallback means nodes that tie on both indexes still come out in alphabetical
        // order of their text.
        return o1.getUserObject().toString().compareTo(o2.getUserObject().toString());

    }
}

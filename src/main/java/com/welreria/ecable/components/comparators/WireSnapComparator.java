/*
 * Orders WireSnap objects by the x or y coordinate of their first point, ascending or descending.
 * The two flags are read on every compare call, so one instance can be reconfigured between sorts.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.WireSnap;

import java.util.Comparator;

public class WireSnapComparator implements Comparator<WireSnap> {
    private boolean dx = false;
    private boolean dir = false;

    public WireSnapComparator(){

    }

    public void setCompareDX(boolean condition){
        dx = condition;
    }

    public void setDirection(boolean condition){
        dir = condition;
    }

    @Override
    public int compare(WireSnap o1, WireSnap o2) {
        // With the default flags, snaps sort by y ascending; dir true swaps the operands so larger
        // values come first.
        if(dx){
            if(dir) return Float.compare(o2.getPoint1().x,o1.getPoint1().x);
            else    return Float.compare( o1.getPoint1().x,o2.getPoint1().x);
        }else{
            if(dir) return Float.compare(o2.getPoint1().y,o1.getPoint1().y);
            else    return Float.compare( o1.getPoint1().y,o2.getPoint1().y);
        }
    }
}

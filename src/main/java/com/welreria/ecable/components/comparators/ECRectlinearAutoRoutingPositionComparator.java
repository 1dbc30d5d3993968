/*
 * Orders ECCompRectilinear items for auto routing by the vertical direction of each item read from
 * left to right, then by the height at its left end.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.components.ECCompRectilinear;

import java.util.Comparator;

public class ECRectlinearAutoRoutingPositionComparator implements Comparator<ECCompRectilinear>
{
    @Override
    public int compare(ECCompRectilinear o1, ECCompRectilinear o2)
    {
        float dx1 = o1.getLastPoint().x - o1.getFirstPoint().x;
        float dx2 = o2.getLastPoint().x - o2.getFirstPoint().x;

        float dy1=0,dy2=0;
        float origin1=0, origin2=0;

        // Each item is read from left to right: when dx is not positive the two points swap roles,
        // so dy is the rise and origin is the y at the left end. For example, first point (10,5)
        // and last point (0,8) give dy1 = 5-8 = -3 and origin1 = 8.
        if(dx1>0)
        {
           dy1 = o1.getLastPoint().y - o1.getFirstPoint().y;
           origin1 = o1.getFirstPoint().y;
        }
        else
        {
            dy1 = o1.getFirstPoint().y - o1.getLastPoint().y;
            origin1 = o1.getLastPoint().y;
        }

        if(dx2>0)
        {
            dy2 = o2.getLastPoint().y - o2.getFirstPoint().y;
            origin2 = o2.getFirstPoint().y;
        }
        else
        {
            dy2 = o2.getFirstPoint().y - o2.getLastPoint().y;
            origin2 = o2.getLastPoint().y;
        }

        // A falling item sorts before level and rising items, and a rising item sorts after level
        // and falling ones.
        if(dy1>0 && dy2<=0) return 1;
        if(dy1<0 && dy2>=0) return -1;
        if(dy2>0 && dy1<=0) return -1;
        if(dy2<0 && dy1>=0) return 1;

        // When o1 rises, origins compare in ascending order. In every other remaining case they
        // compare in descending order, so origin 8 sorts before 3.
        if(dy1>0) return Float.compare(origin1, origin2);
        else return Float.compare(origin2, origin1);

    }
}

/*
 * Orders ECDataUI items by area, which is the width times the height from getSize().
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.components.ECDataUI;

import java.util.Comparator;

/**
 * Sortuje wg obszaru danego ECDataUI. W zależności od wartości order, jest to porządek rosnący lub malejący.
 *
 */
public class ECDataUIAreaComparator implements Comparator<ECDataUI>
{
    boolean order = false;

    public ECDataUIAreaComparator(boolean order)
    {
        this.order = order;
    }

    @Override
    public int compare(ECDataUI o1, ECDataUI o2)
    {
        // For example, a 10×4 item has area 40 and sorts before a 5×9 item (area 45) in ascending
        // order.
        double area1 = o1.getSize().width * o1.getSize().height;
        double area2 = o2.getSize().width * o2.getSize().height;

        // True puts the largest area first. False puts the smallest first.
        if(order) return Double.compare(area2, area1);
        else return Double.compare(area1, area2);

    }
}

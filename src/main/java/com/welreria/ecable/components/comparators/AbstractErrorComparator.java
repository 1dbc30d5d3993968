/*
 * Orders AbstractError objects by id, smallest first, using Integer.compare so ids of any size or
 * sign compare correctly.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.error.AbstractError;

import java.util.Comparator;

/**
 * Komparator sortuje obiekty typu AbstractError po id rosnąco
 */
public class AbstractErrorComparator implements Comparator<AbstractError>
{
    @Override
    public int compare(AbstractError o1, AbstractError o2)
    {
        return Integer.compare(o1.getId(), o2.getId());
    }
}

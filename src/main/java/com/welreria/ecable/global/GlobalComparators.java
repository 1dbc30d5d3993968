/*
 * Holds one shared instance of each comparator as a public static final constant, created when the
 * class loads. Callers can sort with these constants instead of building their own comparators;
 * none of them holds state that is shown here.
 */
package com.welreria.ecable.global;

import com.welreria.ecable.components.comparators.ECConnectorComparator;
import com.welreria.ecable.components.comparators.ECDataMTNComparator;
import com.welreria.ecable.components.comparators.ExplorerTreeNodeComparator;
import com.welreria.ecable.components.comparators.NaturalSortComparator;
import com.welreria.ecable.components.comparators.NaturalSortComparatorObject;
import com.sparescripts.utils.comparators.ObjectComparator;

/**
 * Global comparator instances shared across the application.
 */
public class GlobalComparators {

    public final static ECDataMTNComparator mtnComparator = new ECDataMTNComparator();
    public final static NaturalSortComparator folderComparator = new NaturalSortComparator();
    public final static ObjectComparator objComparator = new ObjectComparator(true);
    public final static ExplorerTreeNodeComparator etnComparator = new ExplorerTreeNodeComparator();
    public final static ECConnectorComparator connectorComparator = new ECConnectorComparator();
    public final static NaturalSortComparatorObject naturalSortObject = new NaturalSortComparatorObject();

}

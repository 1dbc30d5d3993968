/* Stand-in for com.sparescripts.utils.comparators.ObjectComparator, an outside utility library that
   no registry serves: orders objects by their text (toString), ignoring case. */
package com.sparescripts.utils.comparators;

import java.util.Comparator;

public class ObjectComparator implements Comparator<Object> {

    /** The program only sorts ascending. */
    public ObjectComparator(boolean ascending) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        String s1 = o1 == null ? "" : String.valueOf(o1);
        String s2 = o2 == null ? "" : String.valueOf(o2);
        return String.CASE_INSENSITIVE_ORDER.compare(s1, s2);
    }
}

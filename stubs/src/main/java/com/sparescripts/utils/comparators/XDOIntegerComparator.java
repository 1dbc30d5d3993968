/* Stand-in for com.sparescripts.utils.comparators.XDOIntegerComparator, an outside utility library:
   orders XML data objects by one of their Integer attributes, ascending; objects without the
   attribute come last. */
package com.sparescripts.utils.comparators;

import java.util.Comparator;

import com.onemileup.common.xdo.BaseXDO;

public class XDOIntegerComparator implements Comparator<BaseXDO> {

    private final String attributeName;

    public XDOIntegerComparator(String attributeName) {
        this.attributeName = attributeName;
    }

    @Override
    public int compare(BaseXDO o1, BaseXDO o2) {
        Object v1 = o1.getAttribute(attributeName);
        Object v2 = o2.getAttribute(attributeName);
        boolean has1 = v1 instanceof Integer;
        boolean has2 = v2 instanceof Integer;
        if (has1 && has2) {
            return Integer.compare((Integer) v1, (Integer) v2);
        }
        return Boolean.compare(!has1, !has2);
    }
}

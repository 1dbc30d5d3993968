/*
 * Orders ProjectEntry objects by timestamp, largest first, by passing the arguments to
 * Long.compare in reverse order.
 */
package com.welreria.ecable.components.comparators;

import com.shared.xdo.ProjectEntry;

import java.util.Comparator;

public class ProjectEntryTimestampComparator implements Comparator<ProjectEntry>
{
    @Override
    public int compare(ProjectEntry o1, ProjectEntry o2)
    {
        return Long.compare(o2.getTimestamp(), o1.getTimestamp());
    }
}

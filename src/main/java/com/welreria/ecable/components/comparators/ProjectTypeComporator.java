/*
 * Orders Project objects by getProjectType(), using that value's own compareTo.
 */
package com.welreria.ecable.components.comparators;

import com.shared.general.Project;

import java.util.Comparator;

public class ProjectTypeComporator implements Comparator<Project>
{
    /**
     * True sorts ascending. False swaps the arguments so the order is reversed.
     */
    private boolean order = false;

    public ProjectTypeComporator(boolean order)
    {
        this.order = order;
    }
    @Override
    public int compare(Project p1, Project p2)
    {

        if(order)
            return p1.getProjectType().compareTo(p2.getProjectType());
        else
            return p2.getProjectType().compareTo(p1.getProjectType());

    }
}

/*
 * A twist: conductors twisted together. It is handled like a shield (type 9) everywhere, so it
 * takes the same children, can show many UIs at once and resizes only vertically.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.resources.ECResources;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;

import java.util.List;

import javax.swing.Icon;

/**
 * A twist data node that can be shown in several UIs at once. It is left out of the graphical
 * child structure and does not link child selection. acceptsChild decides what may be placed under
 * it by returning 1 or 0. Both copy paths go through updateData.
 */
public class ECDataTwist extends ECData
{

    public ECDataTwist()
    {
        this(false);
    }

    public ECDataTwist(boolean libraryData)
    {
        super(ECDataTypes.TWIST, libraryData);

        name = "<>";
        ID = name;
    }

    @Override
    public boolean isPartOfGraphicalChildStracture()
    {
        return false;
    }

    @Override
    public boolean canHaveManyUIs()
    {
        return true;
    }

    @Override
    public boolean childLinkSelection()
    {
        return false;
    }

    /**
     * Takes children of types 4, 11, 10003, 2, 3 and 102, as a shield does; with localConnections
     * a child already contained is refused.
     */
    @Override
    public int acceptsChild(ECData data, boolean localConnections)
    {
        if (data == null)
        {
            // A null candidate is refused with 0 before its type is read.
            return 0;
        }

        int type = data.getType();
        // Only these raw type codes are accepted. Any other type, for example 9, falls through to
        // 0.
        boolean accept = type == 4 || type == 11 || type == 10003 || type == 2 || type == 3 || type == 102;

        if (accept)
        {
            // The duplicate check applies only when localConnections is true. Without it, a child
            // that is already contained is accepted again.
            if (localConnections && containsChild(data))
            {
                return 0;
            }

            return 1;
        }

        return 0;
    }

    @Override
    public void copyData(ECData x, boolean name)
    {
        // The second argument is passed straight on to updateData, as ECDataTool does.
        updateData(x, name);
    }

    @Override
    public ECData getCopy()
    {
        ECDataTwist twist = new ECDataTwist(isLibraryData());

        twist.updateData(this);

        return twist;
    }

    @Override
    public int getResizeableType()
    {
        // Resizing is limited to the vertical axis.
        return ResizeableGlassPanel.ACTIVE_VERTICAL;
    }

    @Override
    public Icon getTreeIcon()
    {
        return ECResources.getInstance().TREE_TWIST;
    }

    @Override
    public void getPropertiesDisplayableKeys(List<String> keys)
    {
        keys.add("Type");

        keys.add("Part Number");
        keys.add("Description");
        keys.add("Manufacturer");

        // Unlike the tool node, a twist also lists Accessories and Tools among its displayable
        // keys.
        keys.add("Accessories");
        keys.add("Extra Properties");
        keys.add("Tools");
        keys.add("Note");

        keys.add("reset_default");
        keys.add("Add to BOM");

        // The base class keys are appended after the twist's own, so they come last.
        super.getPropertiesDisplayableKeys(keys);
    }
}

/*
 * Represents a shield that can hold children of six type codes, can show many UIs at once and
 * resizes only vertically. acceptsChild decides which children it takes, and copies keep the
 * library flag. Its XDO form is the base data plus an ECShieldXdo child with no shield values set.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.io.xdo.ECShieldXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;

import java.util.List;

import javax.swing.Icon;

public class ECDataShield extends ECData
{

    /**
     * Default constructor
     */
    public ECDataShield()
    {
        super(ECDataTypes.SHIELD);

        // Name and ID both start as "<>".
        name = "<>";
        ID = name;
    }

    public ECDataShield(boolean libraryData)
    {
        super(ECDataTypes.SHIELD, libraryData);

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


    @Override
    public int acceptsChild(ECData data, boolean localConnections)
    {
        if (data == null)
        {
            return 0;
        }

        // The non-short-circuit | evaluates every comparison. The result is true when the child's
        // type is any one of 4, 11, 10003, 2, 3 or 102.
        boolean accept = (
                (data.getType() == ECDataTypes.CONDUCTOR) |
                (data.getType() == ECDataTypes.TWIST) |
                (data.getType() == ECDataTypes.FILE_REFERENCE) |
                (data.getType() == ECDataTypes.CABLE) |
                (data.getType() == ECDataTypes.CABLE_ASSEMBLY) |
                (data.getType() == ECDataTypes.NOTE)
        );
        // The method returns 1 to accept and 0 to refuse. Example: an already contained child of
        // type 102 is refused when localConnections is true but accepted when it is false, because
        // the duplicate check runs only for local connections.
        if (accept)
        {
            // reject a child that is already contained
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
        updateData(x, name);
    }

    /**
     * The copy is built with this shield's library flag, and then updateData copies the base data.
     */
    @Override
    public ECData getCopy()
    {
        //create
        ECDataShield shield = new ECDataShield(isLibraryData());

        // register
        shield.updateData(this);

        // return
        return shield;
    }

    /**
     * Only base data is read; the shield adds nothing of its own to restore.
     */
    @Override
    public void fromXDO(BaseXDO obj)
    {
        // base
        super.fromXDO(obj);


    }

    /**
     * An empty ECShieldXdo child is appended after the base data.
     */
    @Override
    public BaseXDO toXDO()
    {
        // create
        BaseXDO localX = super.toXDO();

        // data
        ECShieldXdo xdo = new ECShieldXdo();

        // add all
        localX.add(xdo);

        // return
        return localX;
    }

    @Override
    public int getResizeableType()
    {
        return ResizeableGlassPanel.ACTIVE_VERTICAL;
    }

    @Override
    public Icon getTreeIcon()
    {
        return ECResources.getInstance().TREE_SHIELD;
    }


    @Override
    public void getPropertiesDisplayableKeys(List<String> keys)
    {
        // custom
        keys.add("Type");

        keys.add("Part Number");
        keys.add("Description");
        keys.add("Manufacturer");

        keys.add("Accessories");
        keys.add("Extra Properties");
        keys.add("Tools");
        keys.add("Note");

        keys.add("reset_default");
        keys.add("Add to BOM");

        super.getPropertiesDisplayableKeys(keys);
    }

}

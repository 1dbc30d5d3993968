/*
 * Represents a signal that can be copied or moved only into a data handler whose handler type is
 * 2. Copies keep the library flag, and the signal is shown with the signal tree icon.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.resources.ECResources;

import java.util.List;

import javax.swing.Icon;

public class ECDataSignal extends ECData
{

    /**
     * Default constructor
     */
    public ECDataSignal()
    {
        super(ECDataTypes.SIGNAL);

        name = "<>";
        ID = name;
    }


    /**
     * Constructor with library data flag
     */
    public ECDataSignal(boolean libraryData)
    {
        super(ECDataTypes.SIGNAL, libraryData);

        name = "<>";
        ID = name;
    }

    @Override
    public boolean canCopyToDifferentProject(ECDataHandler newHandler)
    {
        // A null handler refuses the copy, and any handler type other than 2 also gives false.
        if (newHandler == null)
        {
            return false;
        }

        // only to handlers of type 2
        if (newHandler.getHandlerType() == 2)
        {
            return true;
        }

        return false;
    }

    @Override
    public boolean canBeMovedToDifferentProject(ECDataHandler newHandler)
    {
        // This is the same rule as canCopyToDifferentProject, so a signal that may be copied to a
        // handler may also be moved there.
        if (newHandler == null)
        {
            return false;
        }

        // only to handlers of type 2
        if (newHandler.getHandlerType() == 2)
        {
            return true;
        }

        return false;
    }

    @Override
    public void copyData(ECData x, boolean name)
    {
        updateData(x, name);
    }

    /**
     * The copy keeps this signal's library flag, and then updateData copies the base data.
     */
    @Override
    public ECData getCopy()
    {
        //create
        ECDataSignal signal = new ECDataSignal(isLibraryData());

        // register
        signal.updateData(this);

        // return
        return signal;
    }

    @Override
    public Icon getTreeIcon()
    {
        return ECResources.getInstance().TREE_SIGNAL;
    }


    @Override
    public void getPropertiesDisplayableKeys(List<String> keys)
    {
        // custom
        keys.add("Type");
        // "Type" and "Extra Properties" come before the base class keys.
        keys.add("Extra Properties");
        super.getPropertiesDisplayableKeys(keys);
    }
}

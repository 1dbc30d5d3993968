/*
 * Pairs a display name with a remove flag; toString returns the name so list components show it,
 * while the renderer reads the flag to pick the text colour.
 */
package com.welreria.ecable.components.swing;

public class FamilyListItem
{
    private String name = "";
    private boolean removeFlag = false;
    
    public FamilyListItem(String name, boolean flag)
    {
        this.name = name;
        removeFlag = flag;
    }

    public boolean getRemoveFlag()
    {
        return removeFlag;
    }

    public void setRemoveFlag(boolean removeFlag)
    {
        this.removeFlag = removeFlag;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return name;
    }
}

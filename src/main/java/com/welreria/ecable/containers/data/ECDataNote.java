/*
 * Stores a note as HTML text on top of ECDataHTMLText and exposes it through the "ID" and "HTML"
 * bundle keys. getDataWithKey serves the HTML text and falls back to the plain description when no
 * HTML is set. setDataWithKey stores a string given for "HTML" and then hands every non-null value
 * to the base class. Notes stay out of the graphical child structure, child link selection and the
 * BOM by default.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.resources.ECResources;

import java.util.List;

import javax.swing.Icon;

public class ECDataNote extends ECDataHTMLText
{

    private static final String dKeys[] = {"ID", "HTML"};


    /**
     * Default constructor
     */
    public ECDataNote()
    {
        super(102);

        // Name and ID both start as "<>".
        name = "<>";
        ID = name;
    }

    public ECDataNote(boolean libraryData)
    {
        super(102, libraryData);

        name = "<>";
        ID = name;
    }



    @Override
    public String[] getBundleKeys()
    {
        return dKeys;
    }

    @Override
    public void copyData(ECData data, boolean name)
    {
        updateData(data, name);
    }

    @Override
    public ECDataNote getCopy()
    {
        // create
        ECDataNote note = new ECDataNote();

        // copy
        note.updateData(this);

        // return
        return note;
    }

    @Override
    public Object getDataWithKey(String key)
    {
        if ("HTML".equals(key))
        {
            // An empty HTML string means the note has only a plain description, which is returned
            // instead.
            String html = getDescHTML();
            if (html.isEmpty())
            {
                return getDescription();
            }

            return html;
        }

        return super.getDataWithKey(key);
    }

    @Override
    public boolean setDataWithKey(Object obj, String key)
    {
        // A null value is refused with false before either the HTML setter or the base class sees
        // it.
        if (obj == null)
        {
            return false;
        }

        // custom
        if ("HTML".equals(key) && obj instanceof String)
        {
            setDescHTML((String)obj);
        }

        // This line is reached for every non-null value, so the base class also handles the HTML
        // key after it is stored here.
        return super.setDataWithKey(obj, key);
    }

    @Override
    public Icon getTreeIcon()
    {
        return ECResources.getInstance().TREE_NOTE;
    }

    @Override
    public boolean isPartOfGraphicalChildStracture()
    {
        return false;
    }

    @Override
    public boolean childLinkSelection()
    {
        return false;
    }

    @Override
    public boolean isInBOMByDefault()
    {
        return false;
    }

    @Override
    public void getPropertiesDisplayableKeys(List<String> keys)
    {
        keys.add("HTML");
        super.getPropertiesDisplayableKeys(keys);
    }
}

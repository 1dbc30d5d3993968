/*
 * Keeps a passive symbol's template data: its UID, background image path, name, size, connection
 * attach points, label lists and manual property entries. The data arrives from an ECPassiveXdo in
 * two ways. setDataFromXDO, used by fromXDO, loads everything. setPassivesTemplate refreshes from
 * a template, keeps the current extra labels unless the UID changes, and then refreshes attached
 * ECCompPassive views. toXDO writes the same fields back into an ECPassive child. The tree icon is
 * cached and searched again in the project's template manager whenever passiveVersion differs from
 * the version it was last looked up for.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.IntStringPair;
import com.welreria.ecable.containers.components.ECCompPassive;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.datapack.PropertyGraphicalEntry;
import com.welreria.ecable.global.GlobalComparators;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.io.xdo.PropertyGraphicalEntryXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.Project;
import com.shared.xdo.ListXDO;
import com.sparescripts.containers.FPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class ECDataPassive extends ECData
{

    private String passiveUID = "";
    private String backPath = "";
    private String passiveName = "";

    private float width = 0;
    private float height = 0;

    /**
     * Each point is stored as a copy made by setCAPList, never as the caller's object.
     */
    private List<FPoint> capList = new ArrayList<>();
    private List<IntStringPair> labels = new ArrayList<>();
    /**
     * When non-empty, these replace the regular labels in getActiveLabels.
     */
    private List<IntStringPair> extraLabels = new ArrayList<>();


    // manual properties
    private List<PropertyGraphicalEntry> propertyEntryList = null;
    /**
     * This is refreshed by every setPropertyGraphicalEntries call, including one with null, so
     * readers can tell when the entries last changed.
     */
    private Long timestampUpdatePGE = System.currentTimeMillis();


    private boolean userAdded = false;

    private long passiveVersion = 0;
    private Icon buffIcon = null;
    /**
     * It starts at -1, which differs from the initial passiveVersion of 0, so the first
     * getTreeIcon call always searches for an icon.
     */
    private long iconVersion = -1;


    /**
     * Default constructor
     */
    public ECDataPassive()
    {
        super(ECDataTypes.PASSIVE);

        name = "<>";
        ID = name;

        getTree().setComparator(GlobalComparators.mtnComparator);
    }

    public ECDataPassive(boolean libraryData)
    {
        super(ECDataTypes.PASSIVE, libraryData);

        name = "<>";
        ID = name;

        getTree().setComparator(GlobalComparators.mtnComparator);
    }

    public void setPassiveVersion(long x)
    {
        passiveVersion = x;
    }

    public long getPassiveVersion()
    {
        return passiveVersion;
    }

    public String getPassiveUID()
    {
        return passiveUID;
    }
    /**
     * set UID for passive symbol
     * @param UID
     */
    public void setPassiveUID(String UID)
    {
        passiveUID = UID;
    }

    public String getBackgroundPath()
    {
        return backPath;
    }
    /**
     * set background path
     * @param path
     */
    public void setBackgroundPath(String path)
    {
        backPath = path;
    }

    public String getPassiveName()
    {
        return passiveName;
    }
    /**
     * set passive name
     * @param value
     */
    public void setPassiveName(String value)
    {
        passiveName = value;
    }

    public List<FPoint> getCAPList()
    {
        return capList;
    }

    public float getWidth()
    {
        return width;
    }

    public float getHeight()
    {
        return height;
    }

    public void setWidth(float value)
    {
        width = value;
    }

    public void setHeight(float value)
    {
        height = value;
    }

    /**
     * get timestamp for last properties entry update
     */
    public long getTimestampUpdatePGE()
    {
        return timestampUpdatePGE;
    }


    /**
     * set label strings for passive
     * @param list
     */
    public void setLabelsList(List<IntStringPair> list)
    {
        // Each pair is rebuilt as a new IntStringPair, so later edits to the caller's pairs do not
        // reach this list. A null list just empties it.
        labels.clear();
        if (list != null)
        {
            for (IntStringPair el : list)
            {
                labels.add(new IntStringPair(el.i, el.s));
            }
        }
    }

    public List<IntStringPair> getLabelsList()
    {
        return labels;
    }

    public void setExtraLabelsList(List<IntStringPair> list)
    {
        // This follows the same copying rule as setLabelsList.
        extraLabels.clear();
        if (list != null)
        {
            for (IntStringPair el : list)
            {
                extraLabels.add(new IntStringPair(el.i, el.s));
            }
        }
    }


    public List<IntStringPair> getExtraLabelsList()
    {
        return extraLabels;
    }

    /**
     * if there are extra labels, return extra labels list, regular list elsewhere
     */
    public List<IntStringPair> getActiveLabels()
    {
        // Example: with two regular labels and one extra label, only the one extra label is
        // returned.
        if (extraLabels.isEmpty())
        {
            return labels;
        }

        return extraLabels;
    }

    /**
     * set connection attach point list for passive
     * @param list
     */
    public void setCAPList(List<FPoint> list)
    {
        // The list must not be null, since it is iterated directly; each point is copied with
        // getCopy.
        capList.clear();

        for (FPoint p : list)
        {
            capList.add(p.getCopy());
        }
    }

    public void setIcon(Icon icon)
    {
        buffIcon = icon;
    }

    public Icon getIcon()
    {
        return buffIcon;
    }

    public boolean isUserAdded()
    {
        return userAdded;
    }

    public void setUserAdded(boolean userAdded)
    {
        this.userAdded = userAdded;
    }


    private void initializePropertyList(ListXDO propertiesList)
    {
        // A null or childless list returns early and leaves the current entries as they are.
        if (propertiesList == null)
        {
            return;
        }

        if (propertiesList.countChildren() == 0)
        {
            return;
        }


        List<PropertyGraphicalEntry> list = new ArrayList<>();

        Iterator iter = propertiesList.getChildren();
        while (iter.hasNext())
        {
            Object o = iter.next();

            // Children of any other type are skipped.
            if (o instanceof PropertyGraphicalEntryXdo)
            {
                PropertyGraphicalEntryXdo peXDO = (PropertyGraphicalEntryXdo) o;
                PropertyGraphicalEntry pe = new PropertyGraphicalEntry();
                pe.fromXDO(peXDO);
                list.add(pe);
            }
        }


        // If no child was converted, the existing entries and their timestamp stay unchanged, so a
        // template without properties never clears manual properties.
        if (!list.isEmpty())
        {
            setPropertyGraphicalEntries(list);
        }
    }


    /**
     * from XDO set internal data
     * @param x
     */
    public void setPassivesTemplate(ECPassiveXdo x)
    {
        ECPassiveXdo xdo = x;
        if (xdo != null)
        {
            // extra labels are only taken from the template when the UID changes
            if (!xdo.getUID().equals(passiveUID))
            {
                // The comparison uses the old passiveUID, which is why this check runs before
                // passiveUID is overwritten below.
                setExtraLabelsList(xdo.getExtraLabels());
            }

            // update
            setCAPList(xdo.getAttachPoints());
            setLabelsList(xdo.getLabels());
            initializePropertyList(xdo.getPropertyList());

            // data
            passiveUID = xdo.getUID();
            backPath = xdo.getImageName();

            passiveName = xdo.getName();
            width = xdo.getWidth();
            height = xdo.getHeight();


            userAdded = xdo.getUserAdded();
            // An existing name is kept; only an empty one takes the template's passive name.
            if (name.isEmpty())
            {
                name = passiveName;
            }

            // update passive version
            setPassiveVersion(xdo.getVersion());

            // refresh UIs
            updateUIs();
        }
    }


    /**
     * update visuals for attached UIs
     */
    private void updateUIs()
    {
        // Only ECCompPassive views are refreshed; other attached UIs are left alone.
        List<ECDataUI> uis = getConnectedUI();
        if (uis != null)
        {
            for (ECDataUI ui : uis)
            {
                if (ui instanceof ECCompPassive)
                {
                    ((ECCompPassive)ui).refreshPassive();
                }
            }
        }
    }

    /**
     * set internal data from passive XDO
     * @param x
     */
    public void setDataFromXDO(ECPassiveXdo x)
    {
        ECPassiveXdo xdo = x;

        // Unlike setPassivesTemplate, this method always replaces the extra labels, never touches
        // the name and does not refresh UIs.
        if (xdo == null)
        {
            return;
        }


        // update
        setCAPList(xdo.getAttachPoints());
        setLabelsList(xdo.getLabels());
        setExtraLabelsList(xdo.getExtraLabels());
        initializePropertyList(xdo.getPropertyList());

        // data
        passiveUID = xdo.getUID();

        backPath = xdo.getImageName();

        passiveName = xdo.getName();
        width = xdo.getWidth();
        height = xdo.getHeight();

        userAdded = xdo.getUserAdded();

        setPassiveVersion(xdo.getVersion());

        // set default icon
        if (!userAdded)
        {
            // User-added symbols keep whatever icon they already have, while the others get the
            // icon registered for their UID.
            buffIcon = ECResources.getInstance().getPassiveIcon(xdo.getUID());
        }
    }


    /**
     * check if project contains same UID and then extract top icon
     */
    private Icon searchForIconInProject()
    {
        // This returns null when no project owns this data's root handler, and getTreeIcon then
        // keeps its current icon.
        Project p = ProjectManager.getInstance().getProjectFromDataHandler(getRootDataHandler());
        if (p == null)
        {
            return null;
        }

        return p.getTemplateManager().getIconWithUID(passiveUID);
    }


    /**
     * set property graphical entries (manual properties)
     * @param list
     */
    public void setPropertyGraphicalEntries(List<PropertyGraphicalEntry> list)
    {
        // The list is stored by reference.
        propertyEntryList = list;
        timestampUpdatePGE = System.currentTimeMillis();
    }


    /**
     * get property graphical entries (manual properties)
     */
    public List<PropertyGraphicalEntry> getPropertyGraphicalEntries()
    {
        return propertyEntryList;
    }


    @Override
    protected boolean canDataMatch(ECData data)
    {
        // Passives match only when the base class allows it and both carry the same UID; any
        // non-passive data gives false.
        if (!super.canDataMatch(data))
        {
            return false;
        }

        if (data instanceof ECDataPassive)
        {
            ECDataPassive passive = (ECDataPassive)data;

            // extra is UID
            if (passiveUID.equals(passive.getPassiveUID()))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public Object getDataWithKey(String key)
    {
        if ("Symbol Type".equals(key))
        {
            return passiveName;
        }

        return super.getDataWithKey(key);
    }

    @Override
    public void copyData(ECData data, boolean copyName)
    {
        // Copying from itself must stop here. The list setters clear their own list before reading
        // the source, which would be that same list, leaving it empty.
        if (data == this)
        {
            return;
        }

        // general
        updateData(data, copyName);

        // extra data
        if (data instanceof ECDataPassive)
        {
            ECDataPassive dataPassive = (ECDataPassive) data;

            setCAPList(dataPassive.getCAPList());
            setLabelsList(dataPassive.getLabelsList());
            setExtraLabelsList(dataPassive.getExtraLabelsList());

            List<PropertyGraphicalEntry> entry = dataPassive.getPropertyGraphicalEntries();
            if (entry != null)
            {
                // A new list is made, but it holds the same entry objects as the source.
                setPropertyGraphicalEntries(new ArrayList(entry));
            }
            else
            {
                setPropertyGraphicalEntries(null);
            }

            // force reset image if UID changed
            if (!passiveUID.equals(dataPassive.getPassiveUID()))
            {
                // Setting -1 makes the next getTreeIcon call look the icon up again for the new
                // UID.
                iconVersion = -1;
            }

            passiveUID = dataPassive.getPassiveUID();
            backPath = dataPassive.getBackgroundPath();
            passiveName = dataPassive.getPassiveName();
            width = dataPassive.getWidth();
            height = dataPassive.getHeight();

            setPassiveVersion(dataPassive.getPassiveVersion());

            userAdded = dataPassive.isUserAdded();
        }
    }

    /**
     * The copy is built through copyData, so all passive fields come along. The cached icon is not
     * copied; the new object's iconVersion of -1 makes it search for its own.
     */
    @Override
    public ECDataPassive getCopy()
    {
        // create
        ECDataPassive passive = new ECDataPassive();

        // copy
        passive.copyData(this, false);

        // return
        return passive;
    }

    @Override
    public void fromXDO(BaseXDO obj)
    {
        BaseXDO localX = obj;
        if (localX == null)
        {
            return;
        }

        // Base fields are read first, then the "ECPassive" child. If that lookup yields null,
        // setDataFromXDO returns without changing anything.
        super.fromXDO(obj);

        ECPassiveXdo xdo = (ECPassiveXdo) localX.matchChildToString("ECPassive");

        // set data
        setDataFromXDO(xdo);
    }

    @Override
    public BaseXDO toXDO()
    {
        // create
        BaseXDO localX = super.toXDO();

        // data
        ECPassiveXdo xdo = new ECPassiveXdo();

        xdo.setAttachPoints(capList);
        xdo.setLabels(labels);

        xdo.setWidth(width);
        xdo.setHeight(height);

        xdo.setName(passiveName);
        xdo.setImageName(backPath);
        xdo.setUID(passiveUID);

        xdo.setUserAdded(userAdded);
        xdo.setVersion(passiveVersion);

        xdo.setExtraLabels(extraLabels);


        // The properties list is written only when entries exist, so a fresh object reading the
        // result back keeps propertyEntryList null.
        if (this.propertyEntryList != null)
        {
            ListXDO propertiesList = new ListXDO();
            propertiesList.setName("properties");

            for (PropertyGraphicalEntry e : propertyEntryList)
            {
                BaseXDO propertyXDO = e.toXDO();
                propertiesList.add(propertyXDO);
            }

            xdo.add(propertiesList);
        }


        // add all
        localX.add(xdo);

        // return
        return localX;
    }

    @Override
    public Icon getTreeIcon()
    {
        // iconVersion is updated even when the search finds nothing, so each version is searched
        // only once. A failed search keeps the previous buffIcon.
        if (iconVersion != passiveVersion)
        {
            // write current version in any case to be updated
            iconVersion = passiveVersion;

            Icon icon = searchForIconInProject();
            if (icon != null)
            {
                // set when new find
                buffIcon = icon;
            }
        }

        // With no icon from any source, the generic passive tree icon is shown.
        if (buffIcon == null)
        {
            return ECResources.getInstance().TREE_PASSIVE;
        }

        return buffIcon;
    }

    @Override
    public void getPropertiesDisplayableKeys(List<String> keys)
    {
        // custom
        keys.add("Type");
        // These keys are listed before the base class keys, which are appended last.
        keys.add("Symbol Type");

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


    @Override
    public boolean advanceCopy()
    {
        return true;
    }
}

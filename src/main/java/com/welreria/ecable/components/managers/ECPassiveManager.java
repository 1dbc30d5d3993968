/*
 * Keeps the catalogue of passive component templates read from passives_list.xml and builds data
 * objects from them. loadPassives must run first, because until then, or after a failed load,
 * every lookup and getGrounds find nothing. createPassiveWithUID finds a template by UID with
 * getPassiveWithUID and wraps it, together with its icon, in a new ECDataPassive.
 */
package com.welreria.ecable.components.managers;

import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.FileManager;
import com.shared.xdo.ListXDO;
import com.sparescripts.xdo.XDOUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ECPassiveManager {
    private static ECPassiveManager instance = null;

    /**
     * Filled only by loadPassives; getPassiveList returns this same list, so changes a caller
     * makes to it affect every later lookup.
     */
    private List<ECPassiveXdo> passiveList = new ArrayList<ECPassiveXdo>();

    private ECPassiveManager() { 

    }

    public static ECPassiveManager getInstance() {
        if ( instance == null) 
            instance = new ECPassiveManager();

        return instance;
    }

    public ECDataPassive createPassiveWithUID(String uid) {
        if ( uid == null)
            return null;

        // An unknown UID gives null, so no data object is created.
        ECPassiveXdo passiveTemplate = getPassiveWithUID(uid);
        if ( passiveTemplate == null)
            return null;

        ECDataPassive passive = new ECDataPassive();
        passive.setPassivesTemplate(passiveTemplate);
        passive.setIcon(ECResources.getInstance().getPassiveIcon(passiveTemplate.getUID()));

        return passive;
    }

    public List<ECPassiveXdo> getPassiveList() {
        return passiveList;
    }

    public ECPassiveXdo getPassiveWithUID(String uid) {
        if ( uid == null)
            return null;

        // Linear search; with duplicate UIDs the first one loaded wins.
        for ( ECPassiveXdo p : passiveList)
            if ( p.getUID().equals(uid))
                return p;

        return null;
    }

    public boolean loadPassives() {
        // Cleared first, so a reload replaces rather than appends, and a failed load leaves the
        // list empty.
        passiveList.clear();

        Object loaded = XDOUtils.loadXDO(new File(FileManager.getInstance().getFileFullPath("passives_list.xml")));
        if ( (loaded instanceof ListXDO) == false)
            return false;

        ListXDO xdo = (ListXDO) loaded;
        // The root must be a ListXDO named PassivesList; children of any other type are skipped
        // silently.
        if ( xdo.getName().equals("PassivesList") == false)
            return false;

        Iterator it = xdo.getChildren();
        while ( it.hasNext()) {
            Object cxdo = it.next();
            if ( cxdo instanceof ECPassiveXdo == false)
                continue;

            passiveList.add((ECPassiveXdo) cxdo);
        }

        return true;
    }

    public List<ECPassiveXdo> getGrounds() {
        List<ECPassiveXdo> grounds = new ArrayList<ECPassiveXdo>();

        for ( ECPassiveXdo p : passiveList) {
            // Case-insensitive substring match on the name, e.g. "Chassis Ground" matches.
            if ( p.getName().toLowerCase().contains("ground") == true) {
                grounds.add(p);
            }
        }

        return grounds;
    }
}

/*
 * Holds the application's persisted client state in one lazily created instance: the settings tree
 * written to settings.xml, user preferences, print settings, debug settings, scratch properties
 * and the family list. The constructor loads each file in turn, migrates an older library settings
 * file into the settings tree, and falls back to defaults where a file is missing or unreadable.
 * Project and library references live as ListXDO children of the settings tree, indexed by type in
 * projectEntryMap, with separate lists for stored libraries and recently opened entries. Mutators
 * edit that shared tree in place and most call saveSettings, which rebuilds the family node before
 * writing the whole tree back.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.components.settings.DefaultsSettings;
import com.welreria.ecable.io.xdo.ECDebugXdo;
import com.welreria.ecable.io.xdo.ECFamily;
import com.welreria.ecable.io.xdo.ECFamilyList;
import com.welreria.ecable.io.xdo.ECLibrarySettingsEntryXdo;
import com.welreria.ecable.io.xdo.ECLibrarySettingsXdo;
import com.welreria.ecable.io.xdo.ECLibraryXdo;
import com.onemileup.common.xdo.BaseXDO;
import com.onemileup.common.xdo.InvalidXDO;
import com.shared.general.Project;
import com.shared.general.ProjectType;
import com.shared.xdo.ClientSettings;
import com.shared.xdo.ECDiagramSettingsXdo;
import com.shared.xdo.ListXDO;
import com.shared.xdo.PreferencesXdo;
import com.shared.xdo.ProjectEntry;
import com.sparescripts.helper.JSONObjectComponent;
import com.sparescripts.helper.JSONParserF;
import com.sparescripts.swing.components.printing.JSONPrintSettings;
import com.sparescripts.utils.FileUtils;
import com.sparescripts.xdo.XDOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class SharedPreferences {

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class, and
     * class initialization guarantees that happens once, even across threads.
     */
    private static class SharedPreferencesInstance {

        private static final SharedPreferences INSTANCE = new SharedPreferences();
    }

    /**
     * These are the list names stored in settings.xml. loadSettings renames the first two to
     * "Project" and "Library", and uses the last two to find the stored-library and recent lists.
     */
    private static final String LIST_ID_PROJECTS = "ProjectEntryList";
    private static final String LIST_ID_LIBRARIES = "LibraryEntryList";
    private static final String LIST_ID_STORED_LIBRARIES = "StoredLibraryList";
    private static final String LIST_ID_RECENT = "OpenRecentList";

    public static final String GENERIC_FAMILY = "Generic";

    private ClientSettings settings = null;
    /**
     * These paths are resolved through FileManager while the singleton is being built, so
     * FileManager must be usable before the first getInstance call.
     */
    private String path = FileManager.getInstance().getFileFullPath("settings.xml");

    private String tempPath = FileManager.getInstance().getFileFullPath("temp.properties");

    private String debugPath = FileManager.getInstance().getFileFullPath("debug.xml");
    /**
     * Scratch key/value store backed by temp.properties; it is written only when
     * saveTempProperties is called.
     */
    private Properties tempProperties = new Properties();

    private ECDebugXdo debugXdo = null;

    /**
     * Both lists stay null until they are found in settings.xml or first needed. Once created they
     * are also children of settings, so edits to them are saved with it.
     */
    private ListXDO storedLibraryEntryList = null;

    private ListXDO recentList = null;

    private PreferencesXdo preferences = null;
    /**
     * Created up front so getPreferences never returns null. The constructor and setPreferences
     * keep it pointing at the current PreferencesXdo.
     */
    private PreferencesHelper prefHelper = new PreferencesHelper();

    public String getLastLibUID() {
        return lastLibUID;
    }

    public void setLastLibUID(String lastLibUID) {
        // The field starts as an empty string and null is ignored, so it is never null.
        if (lastLibUID != null) {
            this.lastLibUID = lastLibUID;
        }
    }

    private String lastLibUID = "";

    private JSONPrintSettings printSettings = new JSONPrintSettings();

    /**
     * Always begins with "Generic"; setFamilyList, populateFamilyList and removeFamily keep it
     * there.
     */
    protected List<String> familyList = new ArrayList<>();

    /**
     * Keyed by project type ("Project", "Library" or a ProjectType key). Each value is a ListXDO
     * that is also a child of settings.
     */
    private Map<String, ListXDO> projectEntryMap = new HashMap<>();

    /**
     * Set by family edits and cleared by saveSettings.
     */
    private boolean modified = false;
    private boolean commercialLicense = false;

    public boolean wireFilter = false;
    public boolean labelFilter = false;
    public boolean contactFilter = false;

    /**
     * The load order matters. loadSettings guarantees settings is non-null and reads the family
     * list, and convertSettings then relies on that because it adds entries to the tree and saves
     * it.
     */
    private SharedPreferences() {

        // add generic first
        familyList.add("Generic");

        loadSettings();
        loadPrintSettings();
        loadPreferences();
        loadDebugSettings();
        convertSettings();
        loadTempProperties();

        // loadPreferences leaves preferences null when preferences.xml is missing or is not a
        // PreferencesXdo. Either way, prefHelper is pointed at the result here, because
        // loadPreferences does not do that itself.
        if (preferences == null) {
            DefaultsSettings defaultsSettings = new DefaultsSettings();
            setPreferences(defaultsSettings.getDefaultPreferences());
        } else {
            prefHelper.setPreferences(preferences);
        }
    }

    public static SharedPreferences getInstance() {
        return SharedPreferencesInstance.INSTANCE;
    }

    /**
     * Static shortcut used by PreferencesHelperContainer as its fallback; the first call triggers
     * construction of the singleton.
     */
    public static PreferencesHelper getPreferences(){
        return getInstance().prefHelper;
    }

    public void addProjectReference(Project project, boolean open, boolean save){
        if (project == null){
            return;
        }

        ListXDO list = projectEntryMap.get(project.getProjectType());

        // When no list exists yet for this type, a new one named after the type is created and
        // attached to settings, so it is written with the next save.
        if (list == null){
            list = new ListXDO();
            list.setName(project.getProjectType());

            settings.add(list);
            projectEntryMap.put(project.getProjectType(), list);
        }

        // Each call makes a fresh ProjectEntry, so calling twice for the same project adds two
        // entries to the type list. The recent list still keeps only one entry per path.
        ProjectEntry entry = new ProjectEntry();

        entry.setName(project.getName());
        entry.setPath(project.getPath());
        entry.setUID(project.getId());
        entry.setType(project.getProjectType());
        entry.setOpenProject(open);

        list.add(entry);

        // The entry also goes to the recent list, which stores its own copy.
        addEntryToRecent(entry);

        // With save false, the change lives only in memory until some later saveSettings.
        if (save) {
            saveSettings();
        }
    }

    /**
     * Works like addProjectReference but takes a ready-made entry and leaves the recent list
     * alone. convertSettings calls it with save false.
     */
    public void addProjectEntryReference(ProjectEntry entry, boolean save){
        if (entry == null){
            return;
        }

        ListXDO list = projectEntryMap.get(entry.getType());
        if (list == null){
            list = new ListXDO();
            list.setName(entry.getType());

            settings.add(list);
            projectEntryMap.put(entry.getType(), list);
        }

        list.add(entry);

        if (save) {
            saveSettings();
        }
    }

    public void loadTempProperties(){
        File file = new File(tempPath);
        // A missing file is not an error; the properties simply stay empty.
        if (!file.exists()){
            return;
        }

        try(FileInputStream fileInputStream = new FileInputStream(tempPath)){
            tempProperties.load(fileInputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void saveTempProperties(){
        try(FileOutputStream fileOutputStream = new FileOutputStream(tempPath)){
            tempProperties.store(fileOutputStream, "temp");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setTempProperty(String key, String value){
        // Properties extends Hashtable, which rejects null keys and values, so nulls are dropped
        // here instead.
        if (key == null || value == null){
            return;
        }

        tempProperties.put(key, value);
    }

    public String getTempProperty(String key){
        // Missing keys give an empty string, never null.
        return tempProperties.getOrDefault(key, "").toString();
    }

    public void addStoredLibraryReference(String name, String id, String version, String owner){
        addStoredLibraryReference(name, id, version, owner, true);
    }

    /**
     * Adds or updates the stored-library entry for id. When an entry with this id already carries
     * the same version, nothing changes and nothing is saved.
     */
    private void addStoredLibraryReference(String name, String id, String version, String owner, boolean save){

        ECLibraryXdo storedLibEntry = getStoredLibEntry(id);
        boolean addToList = false;

        // addToList marks a new entry that must be appended. An existing entry is updated in place
        // and already sits in the list.
        if (storedLibEntry == null){
            storedLibEntry = new ECLibraryXdo();
            addToList = true;
        }

        // modification is not needed, already stored
        String entryVersion = storedLibEntry.getVersion();
        if (entryVersion.equals(version)){
            return;
        }

        storedLibEntry.setName(name);
        storedLibEntry.setUID(id);
        storedLibEntry.setVersion(version);
        storedLibEntry.setOwner(owner);

        // Created lazily and attached to settings so that it is persisted.
        if (storedLibraryEntryList == null){
            storedLibraryEntryList = new ListXDO();
            storedLibraryEntryList.setName(LIST_ID_STORED_LIBRARIES);

            settings.add(storedLibraryEntryList);
        }

        if (addToList) {
            storedLibraryEntryList.add(storedLibEntry);
        }

        // Drops duplicate UIDs, which may have come from disk, and keeps the first of each.
        cleanStoredLibraryEntryList();

        if (save) {
            saveSettings();
        }
    }

    public ECLibraryXdo getStoredLibEntry(String id){
        // Returns null when there is no list, when id is null or empty, or when nothing matches.
        // Otherwise it returns the first entry whose UID equals id.
        if (storedLibraryEntryList == null){
            return null;
        }

        if (id == null){
            return null;
        }

        if (id.isEmpty()){
            return null;
        }

        Iterator iterator = storedLibraryEntryList.getChildren();

        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (next instanceof ECLibraryXdo){
                ECLibraryXdo storedLibEntry = (ECLibraryXdo) next;
                if (storedLibEntry.getUID().equals(id)){
                    return storedLibEntry;
                }
            }
        }

        return null;
    }

    /**
     * Records entry in the recent list, which keeps at most five entries, one per path. Each
     * stored entry is stamped with the time it was added.
     */
    public void addEntryToRecent(ProjectEntry entry){

        if (entry == null){
            return;
        }

        // open from backup
        if (entry.getPath().contains(FileManager.getInstance().getPath("backup path"))){
            // Entries whose path contains the backup folder path are never recorded.
            return;
        }

        // create list if needed
        if (recentList == null){
            recentList = new ListXDO();
            recentList.setName(LIST_ID_RECENT);

            settings.add(recentList);
        }

        // Removing any old entry for the same path first keeps paths unique and lets the re-added
        // entry carry a new timestamp.
        ProjectEntry openRecentWithPath = getOpenRecentWithPath(entry.getPath());
        if (openRecentWithPath != null) {
            recentList.remove(openRecentWithPath);
        }

        try {
            // The round trip through XML builds a separate object. Setting the timestamp and later
            // edits to the recent list therefore leave the entry held in the project lists
            // unchanged.
            BaseXDO baseXDO = BaseXDO.initFromXML(entry.toXML());

            if (baseXDO instanceof  ProjectEntry){
                ((ProjectEntry) baseXDO).setTimestamp(Instant.now().toEpochMilli());
                recentList.add(baseXDO);
            }
        } catch (InvalidXDO invalidXDO) {
            invalidXDO.printStackTrace();
        }

        // The oldest entries are trimmed first. Example: with 5 stored and a sixth added, children
        // is 6, numberToRemove is 1, and the entry with the smallest timestamp is removed.
        int children = recentList.countChildren();
        int maxEntries = 5;

        if (children > maxEntries){
            int numberToRemove = children - maxEntries;

            for (int i = 0; i < numberToRemove; i++) {
                ProjectEntry oldestOpenRecentEntry = getOldestOpenRecentEntry();
                if (oldestOpenRecentEntry != null) {
                    recentList.remove(oldestOpenRecentEntry);
                }
            }
        }
    }

    /**
     * Builds a new list on each call, so callers can change it without touching recentList;
     * children that are not ProjectEntry are skipped.
     */
    public List<ProjectEntry> getOpenRecentEntries(){
        List<ProjectEntry> entries = new ArrayList<>();

        if (recentList == null){
            return entries;
        }

        Iterator iterator = recentList.getChildren();

        while (iterator.hasNext()){
            Object next = iterator.next();

            if (next instanceof ProjectEntry){
                entries.add((ProjectEntry)next);
            }
        }

        return entries;
    }

    /**
     * Matches path exactly and case-sensitively, returning the first match or null.
     */
    public ProjectEntry getOpenRecentWithPath(String path){
        if (path == null){
            return null;
        }

        List<ProjectEntry> openRecentEntries = getOpenRecentEntries();

        ProjectEntry entryToReturn = null;

        for (ProjectEntry entry: openRecentEntries){

            if (entry.getPath().equals(path)){
                entryToReturn = entry;
                break;
            }

        }

        return entryToReturn;

    }

    /**
     * The smallest timestamp wins. Because the comparison is strict, ties keep the earlier entry
     * in list order, and an empty list gives null.
     */
    public ProjectEntry getOldestOpenRecentEntry(){

        List<ProjectEntry> openRecentEntries = getOpenRecentEntries();

        ProjectEntry entryToReturn = null;

        for (ProjectEntry entry : openRecentEntries){
            if (entryToReturn == null){
                entryToReturn = entry;
                continue;
            }

            if (entryToReturn.getTimestamp() > entry.getTimestamp()){
                entryToReturn = entry;
            }
        }

        return entryToReturn;
    }

    public JSONPrintSettings getPrintSettings(){
        return printSettings;
    }

    /**
     * Rebuilds the stored-library list so that each UID appears once, keeping the first occurrence
     * in iteration order. Example: children A(v1), B, A(v2) leave A(v1), B.
     */
    private void cleanStoredLibraryEntryList(){
        // no list of saved library entries
        if (storedLibraryEntryList == null){
            return;
        }

        // Survivors, kept in their original order.
        List<ECLibraryXdo> uid = new ArrayList<>();

        Iterator iterator = storedLibraryEntryList.getChildren();

        while (iterator.hasNext()){
            Object next = iterator.next();

            if (next instanceof ECLibraryXdo){
                ECLibraryXdo autoLibraryXdo = (ECLibraryXdo)next;

                boolean cont = false;

                for (ECLibraryXdo id : uid){
                    String uidId = id.getUID();
                    String newId = autoLibraryXdo.getUID();
                    if (uidId.equals(newId)){
                        cont = true;
                        break;
                    }
                }

                if (cont){
                    continue;
                }

                uid.add(autoLibraryXdo);
            }

        }

        // The survivors are appended back after removeAll, in the same order.
        storedLibraryEntryList.removeAll(this);

        for (ECLibraryXdo storedLibraryEntry : uid){
            storedLibraryEntryList.add(storedLibraryEntry);
        }

    }

    /**
     * Removes the first entry with this path from the first type list that has one, and saves on
     * success. Returns false for a null path or when nothing matches.
     */
    public boolean removeProjectReference(String path){

        boolean resp = false;

        for (ListXDO list : projectEntryMap.values()) {
            resp = removeReferenceFromList(path, list);
            if (resp) {
                break;
            }
        }

        return resp;
    }

    /**
     * Only the first matching entry in list is removed, and a successful removal saves settings
     * immediately.
     */
    private boolean removeReferenceFromList(String path, BaseXDO list){
        if (path == null || list == null){
            return false;
        }

        Iterator iterator = list.getChildren();

        boolean removed = false;

        while (iterator.hasNext()){
            BaseXDO next = (BaseXDO) iterator.next();

            if (next instanceof ProjectEntry){
                String referencePath = ((ProjectEntry) next).getPath();

                if (referencePath.equals(path)){
                    iterator.remove();

                    removed = true;
                    break;
                }
            }
        }

        if (removed){
            saveSettings();
            return true;
        }

        return false;
    }

    /**
     * Repoints project entries from oldPath to newPath and renames each after the new file.
     * Nothing changes unless newPath is an existing regular file. Each type list is searched, at
     * most its first match is updated, and one save covers all of them.
     */
    public boolean updatePath(String oldPath, String newPath){
        if (oldPath == null){
            return false;
        }

        if (newPath == null){
            return false;
        }

        boolean changed = false;

        for (ListXDO list : projectEntryMap.values()) {
            if (list == null){
                continue;
            }

            Iterator iterator = list.getChildren();

            while (iterator.hasNext()) {
                BaseXDO next = (BaseXDO) iterator.next();

                if (next instanceof ProjectEntry) {
                    String referencePath = ((ProjectEntry) next).getPath();

                    if (referencePath.equals(oldPath)) {
                        // changePath rejects a missing path or one that is not a file. The break
                        // still ends this list's search either way, so later entries with the same
                        // path in this list are left untouched.
                        boolean value = changePath((ProjectEntry) next, newPath);
                        if (value) {
                            changed = value;
                        }
                        break;
                    }
                }
            }
        }



        if (changed){
            saveSettings();
            return true;
        }

        return false;
    }

    /**
     * Matches by UID rather than by path and copies projectEntry's data into the stored entry
     * through update, so the object held in the list stays the same. Returns true if any list had
     * a match.
     */
    public boolean updateProjectEntry(ProjectEntry projectEntry, boolean save) {
        if (projectEntry == null) {
            return false;
        }

        boolean updated = false;

        for (ListXDO list : projectEntryMap.values()) {
            if (list == null){
                continue;
            }

            Iterator iterator = list.getChildren();

            while (iterator.hasNext()) {
                BaseXDO next = (BaseXDO) iterator.next();

                if (next instanceof ProjectEntry) {
                    ProjectEntry entryCast = (ProjectEntry)next;

                    if (entryCast.getUID().equals(projectEntry.getUID())) {
                        entryCast.update(projectEntry);
                        updated = true;
                        break;
                    }
                }
            }
        }

        if (updated && save) {
            saveSettings();
        }

        return updated;
    }

    private void flagModified() {
        modified = true;
    }

    public boolean isModified(){
        return this.modified;
    }

    /**
     * Validates newPath before changing anything, so a failed check leaves the entry as it was. On
     * success the name becomes the file name without its extension.
     */
    private boolean changePath(ProjectEntry add, String newPath) {
        File file = new File(newPath);

        if (!file.exists()){
            return false;
        }

        if (!file.isFile()){
            return false;
        }

        add.setName(FileUtils.removeExtension(file.getName()));
        add.setPath(newPath);

        return true;
    }

    /**
     * Sets the open flag on the first entry in each list that has this path and a different flag.
     * Settings are saved once for each list that changed, so several lists can mean several
     * writes.
     */
    public void setReferenceOpen(String path, boolean open){
        if (path == null){
            return;
        }

        // change on list
        for (ListXDO list : projectEntryMap.values()) {
            if (list != null) {
                Iterator iterator = list.getChildren();

                boolean changed = false;

                while (iterator.hasNext()) {
                    BaseXDO next = (BaseXDO) iterator.next();

                    if (next instanceof ProjectEntry) {
                        ProjectEntry entryCast = (ProjectEntry) next;

                        if (entryCast.getPath().equals(path) && entryCast.isOpen() != open) {
                            entryCast.setOpenProject(open);
                            changed = true;
                            break;
                        }
                    }
                }
                if (changed) {
                    saveSettings();
                }
            }
        }
    }

    /**
     * "Project" and "Library" are the keys loadSettings assigns to the stored project and library
     * lists. Returns null if settings.xml had no such list.
     */
    public ListXDO getProjectEntryList(){
        return projectEntryMap.get("Project");
    }

    public ListXDO getLibraryEntryList(){
        return projectEntryMap.get("Library");
    }

    public ClientSettings getSettings(){
        return settings;
    }

    /**
     * Replaces the family list with "Generic" followed by the unique names of familyList, in
     * order. Example: ["A", "Generic", "A"] gives ["Generic", "A"]. A null argument leaves the
     * list as it is, and this method does not set the modified flag.
     */
    public void setFamilyList(List<String> familyList){
        if (familyList == null) {
            return;
        }

        this.familyList.clear();

        // make sure generic is first
        this.familyList.add(GENERIC_FAMILY);

        // add all others that are not already in the list
        for (String family : familyList) {
            boolean notDupe = true;
            for (String sub : this.familyList) {
                if (sub.equals(family)) {
                    notDupe = false;
                }
            }
            if (notDupe) {
                this.familyList.add(family);
            }
        }
    }

    /**
     * Appends a non-blank name that is not already present (compared case-sensitively) and flags
     * the change. Nothing is written until saveSettings.
     */
    public boolean addToFamily(String family){
        if (family == null) {
            return false;
        }

        if (family.isBlank()) {
            return false;
        }

        for (String sub : familyList) {
            if (sub.equals(family)) {
                return false;
            }
        }

        familyList.add(family);

        flagModified();

        return true;
    }

    /**
     * "Generic" can never be removed, which keeps it first in the list.
     */
    public boolean removeFamily(String family){
        if (family == null) {
            return false;
        }

        if (family.equals(GENERIC_FAMILY)) {
            return false;
        }

        if (family.isBlank()) {
            return false;
        }

        String found = null;

        for (String sub : familyList) {
            if (family.equals(sub)) {
                found = sub;
                break;
            }
        }

        if (found != null) {

            familyList.remove(found);

            flagModified();

            return true;
        }

        return false;
    }

    /**
     * Returns the live list, so edits made by callers bypass the duplicate and "Generic" rules and
     * the modified flag.
     */
    public List<String> getFamilyList(){
        return familyList;
    }

    /**
     * Replaces the first ECFamilyList child of settings with one rebuilt from familyList, so the
     * saved file matches the in-memory list.
     */
    private void updateFamilyXDO(){

        Iterator iterator = settings.getChildren();

        BaseXDO xdo = null;

        while (iterator.hasNext()) {
            BaseXDO next = (BaseXDO) iterator.next();

            if (next instanceof ECFamilyList) {
                xdo = next;
                break;
            }
        }

        if (xdo != null) {
            settings.remove(xdo);
        }

        ECFamilyList familyList = new ECFamilyList();
        familyList.setName("Family List");

        settings.add(familyList);

        for (String f : this.familyList) {
            ECFamily family = new ECFamily();
            family.setName(f);
            familyList.add(family);
        }
    }

    /**
     * Reads settings.xml into settings and falls back to loadDefaultSettings when the file is
     * missing, unreadable or not a ClientSettings. It then indexes the children.
     */
    private void loadSettings() {
        String file = FileUtils.readFile(path);

        if (file != null) {

            BaseXDO xdo = null;

            try {
                xdo = BaseXDO.initFromXML(file);
            } catch (InvalidXDO invalidXDO) {
                invalidXDO.printStackTrace();
            }

            if (xdo instanceof ClientSettings) {
                settings = (ClientSettings) xdo;
            }
        }

        if (settings == null) {
            loadDefaultSettings();
        }

        // Lists are sorted by name. The two legacy lists are renamed in place, so the next save
        // writes the new names. The stored-library and recent lists go to their own fields, and
        // any other list is keyed by ProjectType.getProjectTypeKey of its name.
        Iterator iterator = settings.getChildren();

        while (iterator.hasNext()) {

            Object next = iterator.next();

            if (next instanceof ListXDO) {

                ListXDO l = (ListXDO) next;

                if (l.getName().equals(LIST_ID_PROJECTS)) {
                    l.setName("Project");

                    // do we need to check if project exists?
                    projectEntryMap.put("Project", l);
                } else if (l.getName().equals(LIST_ID_LIBRARIES)) {
                    l.setName("Library");

                    // do we need to check if library exists?
                    projectEntryMap.put("Library", l);
                } else if (l.getName().equals(LIST_ID_STORED_LIBRARIES)) {
                    storedLibraryEntryList = l;
                } else if (l.getName().equals(LIST_ID_RECENT)){
                    recentList = l;
                } else {
                    String key = ProjectType.getProjectTypeKey(l.getName());

                    // do we need to check if library exists?
                    projectEntryMap.put(key, l);
                }

            } else if (next instanceof ECFamilyList) {
                // Rebuilds familyList from the stored nodes, which also puts "Generic" first
                // again.
                populateFamilyList((ECFamilyList)next);
            }
        }
    }

    /**
     * A parent that is not an ECFamilyList gives an empty list, which still resets familyList to
     * just "Generic".
     */
    protected void populateFamilyList(BaseXDO parent) {

        List<String> familyList = new ArrayList<>();

        if (parent instanceof ECFamilyList) {
            Iterator iterator = parent.getChildren();

            while (iterator.hasNext()) {
                Object next = iterator.next();

                if (next instanceof ECFamily) {
                    ECFamily family = (ECFamily) next;

                    familyList.add(family.getName());
                }
            }
        }

        setFamilyList(familyList);
    }

    /**
     * Installs defaults lazily, which also repoints prefHelper.
     */
    public PreferencesXdo getPreferencesXdo(){
        if (preferences == null){
            setPreferences(new DefaultsSettings().getDefaultPreferences());
        }

        return preferences;
    }

    public void setPreferences(PreferencesXdo preferencesXdo) {
        if (preferencesXdo == null){
            return;
        }

        preferences = preferencesXdo;

        prefHelper.setPreferences(preferences);
    }

    /**
     * Parse failures are printed and leave preferences unchanged. This method only sets the field
     * and does not update prefHelper.
     */
    public void loadPreferences(){
        File f = new File(FileManager.getInstance().getFileFullPath("preferences.xml"));
        if (!f.isFile()){
            return;
        }

        String file = FileUtils.readFile(FileManager.getInstance().getFileFullPath("preferences.xml"));

        BaseXDO xdo = null;
        try {
            xdo = BaseXDO.initFromXML(file);
        } catch (InvalidXDO invalidXDO) {
            invalidXDO.printStackTrace();
        }

        if (xdo instanceof PreferencesXdo){
            preferences = (PreferencesXdo)xdo;
        }
    }

    public void savePreferences(){
        if (preferences != null) {
            FileUtils.WriteFile(preferences.toXML(), FileManager.getInstance().getFileFullPath("preferences.xml"));
        }
    }

    /**
     * Debug mode is on exactly when debug.xml loads as an ECDebugXdo; isInDebugMode reads only
     * that.
     */
    public void loadDebugSettings(){
        if (debugPath == null){
            return;
        }

        BaseXDO xdo = XDOUtils.loadXDO(debugPath);

        if (xdo instanceof ECDebugXdo){
            debugXdo = (ECDebugXdo)xdo;
        }
    }

    /**
     * Keeps the default JSONPrintSettings unless print_settings.json parses to an object whose
     * "PrintSettings" value is already a JSONPrintSettings instance.
     */
    public void loadPrintSettings() {
        File f = new File(FileManager.getInstance().getFileFullPath("print_settings.json"));
        if (!f.isFile()){
            return;
        }

        String file = FileUtils.readFile(FileManager.getInstance().getFileFullPath("print_settings.json"));

        if (file == null) {
            return;
        }

        final JSONParserF jsonParserF = new JSONParserF();

        Object value = null;

        try {
            Object parse = jsonParserF.parse(file);
            if (parse instanceof JSONObject){
                JSONObject jsonObject = (JSONObject)parse;
                value = jsonObject.get("PrintSettings");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (value instanceof JSONPrintSettings){
            printSettings = (JSONPrintSettings)value;
        }
    }

    public void savePrintSettings(){
        if (printSettings == null){
            return;
        }

        JSONObjectComponent component = new JSONObjectComponent();
        component.add(printSettings);

        FileUtils.WriteFile(component.toJSONString(), FileManager.getInstance().getFileFullPath("print_settings.json"));
    }

    /**
     * Replaces settings with a fresh tree that holds only the default diagram settings, with the
     * user's home folder as the open-project path.
     */
    public void loadDefaultSettings() {

        settings = new ClientSettings();
        settings.setPathOpenProject(System.getProperty("user.home"));

        ECDiagramSettingsXdo diagramSettingsXdo = getDefaultDiagramSettings();

        settings.add(diagramSettingsXdo);
    }

    private ECDiagramSettingsXdo getDefaultDiagramSettings() {
        ECDiagramSettingsXdo diagramSettingsXdo = new ECDiagramSettingsXdo();
        diagramSettingsXdo.setPage("A3");
        diagramSettingsXdo.setUnits("Inches");
        return diagramSettingsXdo;
    }

    /**
     * Looks up the "ECDiagramSettings" child. If it is absent, a default A3/Inches node is
     * attached to settings so later edits to it are kept, though nothing is saved here.
     */
    public ECDiagramSettingsXdo getDiagramSettings(){
        if (settings == null){
            return null;
        }

        ECDiagramSettingsXdo diagramSettingsXdo = (ECDiagramSettingsXdo)settings.matchChildToString("ECDiagramSettings");

        if(diagramSettingsXdo == null){
            diagramSettingsXdo = getDefaultDiagramSettings();
            settings.add(diagramSettingsXdo);
        }

        return diagramSettingsXdo;
    }

    public ECDebugXdo getDebugXdo() {
        return debugXdo;
    }

    public boolean isInDebugMode(){
        if (debugXdo != null){
            return true;
        }

        return false;
    }

    /**
     * Migrates the settings.xml in the user library folder. Its entries become project references
     * and its library list becomes stored-library references, both without saving. Settings are
     * then saved once and the old file is deleted.
     */
    public void convertSettings(){
        String initPath = FileManager.getInstance().getPath("user library path");
        File f = new File(initPath + File.separator + "settings.xml");

        if (f.isFile()){
            BaseXDO settingsXdo = XDOUtils.loadXDO(f);
            if (settingsXdo instanceof ECLibrarySettingsXdo){
                ECLibrarySettingsXdo librarySettingsXdo = (ECLibrarySettingsXdo)settingsXdo;

                Iterator iterator = librarySettingsXdo.getChildren();

                ListXDO libList = null;

                while (iterator.hasNext()) {
                    Object next = iterator.next();

                    // If there are several ListXDO children, only the last one is kept as libList.
                    if (next instanceof ListXDO){
                        libList = (ListXDO)next;
                        continue;
                    }

                    if (next instanceof ECLibrarySettingsEntryXdo){

                        ProjectEntry entry = new ProjectEntry();

                        ECLibrarySettingsEntryXdo settingsEntryXdo = (ECLibrarySettingsEntryXdo)next;

                        entry.setName(settingsEntryXdo.getName());
                        entry.setPath(settingsEntryXdo.getPath());
                        entry.setUID(settingsEntryXdo.getUID());
                        entry.setOpenProject(settingsEntryXdo.isOpen());
                        entry.setType("Library");

                        addProjectEntryReference(entry, false);
                    }
                }

                if (libList != null){

                    iterator = libList.getChildren();

                    while (iterator.hasNext()) {
                        Object next = iterator.next();

                        if (next instanceof ECLibraryXdo){
                            ECLibraryXdo libraryXdo = (ECLibraryXdo)next;

                            addStoredLibraryReference(libraryXdo.getName(), libraryXdo.getUID(), libraryXdo.getVersion(), libraryXdo.getOwner(), false);
                        }
                    }
                }

                // Saving before the delete puts the migrated data on disk before its source is
                // removed.
                saveSettings();

                try {
                    f.delete();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isCommercialLicense() {
        return commercialLicense;
    }

    public void setCommercialLicense(boolean commercialLicense) {
        this.commercialLicense = commercialLicense;
    }

    /**
     * Synchronized, so concurrent calls run one at a time and never interleave rebuilding the
     * family node with writing the file. The modified flag is cleared only after a write.
     */
    public synchronized void saveSettings() {

        if (settings != null) {

            updateFamilyXDO();

            FileUtils.WriteFile(settings.toXML(), path);

            modified = false;
        }
    }
}

/*
 * Wraps a zip save container for an application project or library, keeping the project file,
 * diagram entries, template lists, template images, cable assembly files and generic resources
 * under fixed folder prefixes. The constructor tags the metadata with an owner id, and
 * validateMetadata checks for it when metadata is validated. performSave stamps a version before
 * handing off to the parent save. updateWithProject is the main write path. It writes the project
 * entry first, then modified file entries, template lists and pending template resources, then the
 * project file again if it is flagged, and finally drops cable assembly entries that no data
 * handler still refers to. The read methods list entries under a folder and strip that folder from
 * the names.
 */
package com.welreria.ecable.io;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECExtention;
import com.welreria.ecable.constants.ECImageConstants;
import com.welreria.ecable.containers.ImageDataEntry;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataCableAssembly;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.onemileup.common.xdo.BaseXDO;
import com.onemileup.common.xdo.InvalidXDO;
import com.shared.general.FileEntry;
import com.shared.general.Project;
import com.shared.xdo.FileEntryXDO;
import com.shared.xdo.ListXDO;
import com.shared.xdo.ProjectXdo;
import com.sparescripts.utils.FileUtils;
import com.sparescripts.utils.save.ZipSaveEntry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class are a file entry into a zip file.
 * It hold functions to make it easy to manipulate an ECable file
 */
public class ECSaveFile extends ZipSaveEntry
{
    /**
     * Root-level path of the project entry. setProjectFile, setProjectFileXdo and the project
     * branch of updateWithProject all write to this one path.
     */
    public final static String PROJECT_FILE = "project.ecp"; // Usually the main file into a project
    //***********
    // FOLDERS
    //***********
    private final static String RESOURCE_FOLDER = "Resources/";
    /**
     * Folder prefixes are joined to file names by plain string concatenation, and the read methods
     * strip these exact strings, so each must keep its trailing slash.
     */
    private final static String GRAPHICAL_COMPONENTS_FOLDER = "components/"; // Make sure it end with "/"
    private final static String TEMPLATES_FOLDER = "templates/"; // Make sure it end with "/"
    /**
     * Nested under TEMPLATES_FOLDER. getTemplatePath returns this folder for template type 151.
     */
    private final static String TITLE_BLOCK_FOLDER = TEMPLATES_FOLDER + "title_block/"; // Make sure it end with "/"
    private final static String UNDEFINED_TEMPLATE_FOLDER = TEMPLATES_FOLDER + "undefined/"; // Make sure it end with "/"
    //***********
    // Different constants
    //***********
    private final static String CABLE_ASSEMBLY_FOLDER = "CableAssembly";  //No "/"; Used as prefix which must make it differentiate from other folder name
    //***********
    // Metadata
    //***********
    private final static String OWNER_ID = "ECCable";
    //*************
    // Files names
    //*************
    private final static String TEMPLATE_LIST = "passives_list.xml";  // Must end with extension
    /**
     * The only folders getTemplatePath can return, and so the only places a TEMPLATE_LIST is
     * looked for by getTemplateListXDO, in this order.
     */
    private static final String [] templatePaths = {GRAPHICAL_COMPONENTS_FOLDER, TITLE_BLOCK_FOLDER, UNDEFINED_TEMPLATE_FOLDER};

    /**
     * Should be used as lock for recovered file
     */
    @Deprecated
    private boolean recovered = false;

    //***************
    // Constructor
    //***************
    public ECSaveFile(File file)
    {
        super(file);
        // validateMetadata compares the stored owner against this same constant, so metadata
        // without it does not validate.
        addMetadata("owner", OWNER_ID);
        // Initial value only. performSave overwrites the version before every write.
        addMetadata("version", "0.0.0");
    }

    //**********************************
    // Methods for resources management
    //**********************************
    @SuppressWarnings("UnusedReturnValue")
    public boolean addFileToResources(File file)
    {
        // Stored under the Resources folder. resourceExist checks the same folder joined with a
        // file's name.
        return addFileToZip(file, RESOURCE_FOLDER);
    }

    //********************
    // Recovery handling
    //********************

    /**
     * Should be used as lock for recovered file
     * @param recovered recovered status
     * @deprecated
     */
    @Deprecated
    @SuppressWarnings("unused")
    public void setRecoveredStatus(boolean recovered)
    {
        this.recovered = recovered;
    }

    /**
     * Should be used as lock for recovered file
     * @return true if file were recovered
     * @deprecated
     */
    @Deprecated
    @SuppressWarnings("unused")
    public boolean getRecoveredStatus()
    {
        return recovered;
    }

    //**************
    // Back and forth
    //**************

    /**
     * Update file save with data from Project
     * @param project from witch to extract the data
     * @return true if anything was written
     */
    public boolean updateWithProject(Project project)
    {
        // Filtered update: only entries flagged as modified are written, and their flags are then
        // cleared.
        return updateWithProject(project, false);
    }

    /**
     *  Transfer data from project (Whit typical filter).
     *  It specially usefull when you want to retransfer the actual data without filtering any
     *  files
     * @param project project to transfer
     * @param forceAll if true will transfer all data without applying any filter
     * @return true if anything was written
     */
    public boolean updateWithProject(Project project, boolean forceAll)
    {
        // A null project writes nothing and reports no modification.
        if(project == null)
        {
            return false;
        }
        // Make sure to set the project file entry before anything
        setProjectFile(project);
        // Update data
        FileEntryXDO currentEntry;
        FileEntry fileEntry;
        DefaultMutableTreeNode currentNode;
        // Set by every branch that writes something. It also gates the cable assembly cleanup at
        // the end.
        boolean hasModification = false;

        // Update files
        for(Map.Entry<FileEntryXDO, DefaultMutableTreeNode> entry : project.getFileMap().entrySet())
        {
            // Make sure we don't have a null entry
            if(entry.getValue() == null)
            {
                // File map values can be null, so those entries are skipped before any
                // dereference.
                continue;
            }

            currentNode = entry.getValue();
            Object currentObj = currentNode.getUserObject();
            // Only nodes whose user object is a FileEntry have content to serialise. Nodes holding
            // any other object are skipped.
            if(!(currentObj instanceof FileEntry))
            {
                continue; // Not a file entry
            }
            // With forceAll, every file entry is rewritten whatever its modified flag says.
            if(entry.getKey().getModified() || forceAll) //Verify if entry has been modified
            {
                currentEntry = entry.getKey();
                fileEntry = (FileEntry)currentObj;
                // The entry's stored path is reused as the zip path, so each file always lands at
                // the same location in the save.
                addEntryWithPath(currentEntry.getPath(), fileEntry.toByteArray());
                // Flags are cleared only on a filtered update. A forced transfer leaves them set,
                // so a later normal save still writes these entries.
                if(!forceAll)
                {
                    currentEntry.setModified(false);
                }
                hasModification = true;
            }
        }

        // Update templates
        if(project.getTemplateManager().isModified() || project.getTemplateManager().getSilentModifiedFlag() || forceAll)
        {
            // Both the visible and the silent flags are cleared before writing, so each change is
            // written once. forceAll leaves both flags untouched.
            if(!forceAll)
            {
                //Make sure to allow only ones
                project.getTemplateManager().setModified(false);
                project.getTemplateManager().setSilentModifiedFlag(false);
            }
            // The manager's XDO holds one child ListXDO per template type, with the numeric type
            // id carried in its description.
            ListXDO listXDO = project.getTemplateManager().toXDO();
            Iterator<? extends BaseXDO> iterator = listXDO.getChildren();
            while (iterator.hasNext())
            {
                Object o = iterator.next();
                if(o instanceof ListXDO)
                {
                    ListXDO currentList = (ListXDO) o;
                    String id = currentList.getDescription();
                    Integer idVal = null;
                    try
                    {
                        // A non-numeric description throws here. The trace is printed, idVal stays
                        // null, and that list is skipped without stopping the loop.
                        idVal = Integer.parseInt(id);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if(idVal != null) //Manage null entry
                    {
                        // Each list goes to the list file inside its type's folder. For example,
                        // description "151" is written into the title_block folder under
                        // templates.
                        addEntryWithPath(getTemplatePath(idVal) + TEMPLATE_LIST, currentList.toXML().getBytes());
                    }
                }
            }

            // Pending template resources are grouped by type id, and each group maps a relative
            // name to its bytes.
            for(Map.Entry<Integer, Map<String, byte []>> currentMap: project.getTemplateManager().getToStoreResourceMap().entrySet())
            {
                int resourceType = currentMap.getKey();
                String path = getTemplatePath(resourceType);
                // Each resource is written under its type's folder. For example, type 150 with key
                // a.png goes to components/a.png.
                addFromDataMap(currentMap.getValue(), path);
                // Clean the map to avoid to send back files already saved
                currentMap.getValue().clear();
            }
            // The template branch counts as a modification even when the lists and resource maps
            // were empty.
            hasModification = true;
        }

        FileEntryXDO projectEntry = project.getFileEntry();
        if(projectEntry.getModified() || forceAll) // Refer to project file update which make entry update
        {
            // Written from project.toByteArray, this replaces the copy setProjectFile wrote at the
            // start under the same path.
            addEntryWithPath(PROJECT_FILE, project.toByteArray());
            if(!forceAll)
            {
                projectEntry.setModified(false);
            }
            hasModification = true;
        }

        // Delete unused assembly
        if(hasModification) // No need to do it if nothing was done previously
        {
            // Collects every .cas entry under the cable assembly prefix, named by its file name
            // without the extension.
            Map<FileEntryXDO, byte[]> assemblyEntries = extractCableAssemblyEntries(); // Get entries from zip file
            if (assemblyEntries != null) {
                ECDataHandler dataHandler = project.getDataHandler();
                for (FileEntryXDO entry : assemblyEntries.keySet()) {
                    // An assembly whose name matches the UID of no ECDataCableAssembly in the data
                    // handler is removed from the save.
                    if (!checkIfReferenceIsActiveCableAssembly(entry.getName(), dataHandler)) { // If is find to be unused, remove from save
                        deleteEntryWithPath(entry.getPath()); // Delete cable assembly from save
                    }
                }
            }
        }

        // Reports whether any branch wrote something. The cleanup step alone never sets this.
        return hasModification;
    }

    /**
     * Linear scan of the handler's data list. Returns true on the first cable assembly whose UID
     * equals ref, and false for null arguments or no match.
     */
    private boolean checkIfReferenceIsActiveCableAssembly(String ref, ECDataHandler dataHandler)
    {
        if(ref == null || dataHandler == null)
        {
            return false;
        }
        for(ECData data : dataHandler.getDataManger().getDataList()) // Cable assembly reference are store in a list
        {
            if(data instanceof ECDataCableAssembly)
            {
                if(((ECDataCableAssembly) data).getAssemblyUID().equals(ref))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null map writes nothing, and a null prefix places entries at the root. Each key is
     * appended to the prefix unchanged.
     */
    private void addFromDataMap(Map<String, byte []> dataMap, String prefix)
    {
        if(dataMap == null)
        {
            return;
        }
        if(prefix == null)
        {
            prefix = "";
        }
        for(Map.Entry<String, byte []> currentEntry : dataMap.entrySet())
        {
            addEntryWithPath(prefix + currentEntry.getKey(), currentEntry.getValue());
        }
    }

    /**
     * Add a data handler file to zip using uid name
     * @param dataHandler data handler to add
     */
    public void addDataHandlerFile(ECDataHandler dataHandler)
    {
        // Root entry named uid.type. For example, uid abc with type ecm gives abc.ecm, which
        // getZipEntriesInRoot lists and getType reads as a project.
        addEntryWithPath(dataHandler.getUid() + "." + dataHandler.getType(), dataHandler.toXDO().toXML().getBytes());
    }

    /**
     * Return the project file content
     * @return project file content
     */
    public byte[] getProjectFile()
    {
        return getEntryByPath(PROJECT_FILE);
    }

    /**
     * Add or replace project file
     * @param project project to store
     */
    public void setProjectFile(Project project)
    {
        // Serialises the project's XDO to XML. The bytes use the platform default charset, as do
        // the template list and data handler writes in this class.
        addEntryWithPath(PROJECT_FILE, project.toXDO().toXML().getBytes());
    }

    /**
     * This method add or replace the reference project with another one
     * @param projectXdo project to store
     */
    public void setProjectFileXdo(ProjectXdo projectXdo)
    {
        // A null XDO is ignored and the existing project entry is kept.
        if(projectXdo == null)
        {
            return;
        }
        addEntryWithPath(PROJECT_FILE, projectXdo.toXML().getBytes(StandardCharsets.UTF_8));
    }

    //********************
    // Get template list
    //********************
    /**
     * Will generate a {@link BaseXDO} containing all the {@link ListXDO} for
     * each template list found into the current {@link ECSaveFile}
     * @return list of all template found
     */
    public BaseXDO getTemplateListXDO()
    {
        // Collects at most one parsed list per template folder, in templatePaths order. Folders
        // without a list file contribute nothing.
        ListXDO xdoRes = new ListXDO();
        for(String path : templatePaths) // For all template path
        {
            byte [] fileContent = getEntryByPath(path + TEMPLATE_LIST);
            if(fileContent != null)
            {
                BaseXDO xdo = null;
                try
                {
                    // Decoded with the platform default charset, matching the getBytes calls used
                    // when these lists are written.
                    xdo = BaseXDO.initFromXML(new String(fileContent));
                }catch (InvalidXDO e)
                {
                    // A list that fails to parse is logged and skipped, and the other folders are
                    // still read.
                    e.printStackTrace();
                }
                if(xdo != null)
                {
                    xdoRes.add(xdo); // Props should be an instance of list
                }
            }
        }
        return xdoRes;
    }

    //**************************
    // Handle passives resource
    //**************************

    /**
     * Return passive list as stored. Might return null
     * @return passive list as stored
     */
    public byte[] getPassiveList()
    {
        // This is the components folder's template list, the same file updateWithProject writes
        // for type 150.
        return getEntryByPath(GRAPHICAL_COMPONENTS_FOLDER + TEMPLATE_LIST);
    }

    /**
     * Return content of given file
     * @param passiveImageName file name to get
     * @return file content
     */
    public byte [] getPassiveResource(String passiveImageName)
    {
        if(passiveImageName == null)
        {
            return null;
        }
        // Null or whitespace-only names return null rather than resolving to the folder path
        // itself.
        if(passiveImageName.isBlank())
        {
            return null;
        }
        return getEntryByPath(GRAPHICAL_COMPONENTS_FOLDER + passiveImageName);
    }

    /**
     * Will return a map composed of all the given {@link ECPassiveXdo} references which is points to their own images
     * @param listToSearch list to search images for
     * @return images map representing as key the {@link ECPassiveXdo} and as value {@link ImageDataEntry} attached.
     */
    public Map<ECPassiveXdo, List<ImageDataEntry>> getPassiveResourceMap(List<ECPassiveXdo> listToSearch)
    {
        if(listToSearch == null)
        {
            return null;
        }
        String currentFolder;
        String currentImgName;
        byte [] currentImgData;
        Map<ECPassiveXdo, List<ImageDataEntry>> resultMap = new HashMap<>();
        for (ECPassiveXdo currentPassive : listToSearch)  // Search for all possible images
        {
            List<ImageDataEntry> currentImgEntries = null;
            // Each passive's image sits in a subfolder named by its UID. For example, UID 7 with
            // image a.png is read from components/7/a.png.
            currentFolder = GRAPHICAL_COMPONENTS_FOLDER + currentPassive.getUID() + "/";
            currentImgName = currentPassive.getImageName();
            currentImgData = getEntryByPath(currentFolder + currentImgName);
            // The list is created fresh for each passive, so each map value holds exactly one
            // entry.
            if (currentImgEntries == null)
            {
                currentImgEntries = new ArrayList<>();
            }
            // The entry is added even when no data was found, so the image data may be null.
            currentImgEntries.add(new ImageDataEntry(currentImgName, currentImgData));
            // Keys follow ECPassiveXdo's own equals and hashCode, and a later equal passive
            // replaces an earlier one.
            resultMap.put(currentPassive, currentImgEntries);
        }
        return resultMap;
    }

    /**
     * Get all the images attached to this save file
     * @return list of image
     */
    public List<ImageDataEntry> getPassiveResources()
    {
        // Returns an empty list, never null, when nothing is found under the folder.
        List<ImageDataEntry> data = new ArrayList<>();
        List<ZipEntry> entryList = getZipEntryInPath(GRAPHICAL_COMPONENTS_FOLDER);
        if(entryList == null)
        {
            return data;
        }
        for (ZipEntry entry : entryList)
        {
            String entryPath = entry.getName();// This is full path
            String entryFormat = FileUtils.getExtension(entryPath);
            // Entries whose extension is not an accepted image format are skipped.
            if(!ECImageConstants.acceptedFormat(entryFormat))
            {
                continue;
            }
            byte [] entryData = getEntryByPath(entryPath);
            if(entryData != null)
            {
                // replace removes every occurrence of the folder string, not only the leading one.
                // For example, components/x/a.png becomes x/a.png.
                entryPath = entryPath.replace(GRAPHICAL_COMPONENTS_FOLDER, ""); // make path appear as in save
                // Backslashes are normalised so names from any source use forward slashes.
                entryPath = entryPath.replace("\\", "/"); // make sure backslash separator is not used
                data.add(new ImageDataEntry(entryPath, entryData));
            }
        }
        return data;
    }

    /**
     * Search under the given file save between all title block image
     * @return list of works images
     */
    public List<ImageDataEntry> getTitleBlockResources()
    {
        // Same scan as getPassiveResources, but rooted at the title block folder and stripping
        // that folder from the names.
        List<ImageDataEntry> data = new ArrayList<>();
        List<ZipEntry> entryList = getZipEntryInPath(TITLE_BLOCK_FOLDER);
        if(entryList == null)
        {
            return data;
        }
        for (ZipEntry entry : entryList)
        {
            String entryPath = entry.getName();// This is full path
            String entryFormat = FileUtils.getExtension(entryPath);
            if(!ECImageConstants.acceptedFormat(entryFormat))
            {
                continue;
            }
            byte [] entryData = getEntryByPath(entryPath);
            if(entryData != null)
            {
                entryPath = entryPath.replace(TITLE_BLOCK_FOLDER, "");// make path appear as in save
                entryPath = entryPath.replace("\\", "/"); // make sure backslash separator is not used
                data.add(new ImageDataEntry(entryPath, entryData));
            }
        }
        return data;
    }

    //***************************
    // Handle generic resources
    //***************************
    /**
     * Check if a resource file exist
     * @param file file to check
     * @return true if file is set as resources
     */
    public boolean resourceExist(File file)
    {
        if(file == null)
        {
            return false;
        }
        // Only the file's name is used and its directory is ignored, so two files with the same
        // name count as one resource.
        return fileExists(RESOURCE_FOLDER + file.getName());
    }

    /**
     * Extract all the cable assembly entry
     * @return all cable assembly entry found
     */
    public Map<FileEntryXDO, byte[]> extractCableAssemblyEntries()
    {
        List<ZipEntry> zipEntries = getZipEntryInPath(CABLE_ASSEMBLY_FOLDER);
        FileEntryXDO dataXDO;
        String extension;
        File currentFile;
        Map<FileEntryXDO, byte[]> dataMap = new HashMap<>();
        for (ZipEntry currentEntry : zipEntries) {
            currentFile = new File(currentEntry.getName());
            extension = FileUtils.getExtension(currentFile);   //Get extension to know witch cable assembly to check
            // Only .cas entries are kept. For example, CableAssembly/A1.cas gives the name A1 and
            // the type cas.
            if (extension.equals("cas")) {   //Check only if is cable assembly extension
                //***********************
                // Create entry to store
                //***********************
                dataXDO = new FileEntryXDO();
                dataXDO.setShowInTree(false); //By default does not show in tree
                dataXDO.setPath(currentEntry.getName());
                // replace removes every ".cas" in the name, not only the trailing one.
                dataXDO.setName(currentFile.getName().replace("." + extension, ""));
                dataXDO.setType(extension);
                // The FileEntryXDO built here is the key, and its bytes come from a second read by
                // the full entry name.
                dataMap.put(dataXDO, getEntryByPath(currentEntry.getName()));
            }
        }
        return dataMap;
    }

    @SuppressWarnings("unused")
    public List<String> getResourcesNames()
    {
        List<ZipEntry> zipEntryList = getZipEntryInPath(RESOURCE_FOLDER);
        if(zipEntryList == null)
        {
            return null;
        }
        List<String> list = new ArrayList<>(zipEntryList.size());
        for (ZipEntry currentEntry : zipEntryList)
        {
            // Names are returned with the Resources prefix removed. A null listing returns null
            // rather than an empty list.
            list.add(currentEntry.getName().replace(RESOURCE_FOLDER, ""));
        }
        return list;
    }

    /**
     * Get all the file store into the resources folder
     * @return map containing the file name as key and the data as entry
     */
    @SuppressWarnings("unused")
    public Map<String, byte []> getResourceMap()
    {
        Map<String, byte []> dataMap = new HashMap<>();
        List<ZipEntry> zipEntryList = getZipEntryInPath(RESOURCE_FOLDER);
        if(zipEntryList == null)
        {
            return null;
        }
        byte [] data;
        for(ZipEntry currentEntry : zipEntryList)
        {
            data = getEntryByPath(currentEntry.getName()); // Is correct it use directly name as it is path
            if(data != null)
            {
                // Keys keep the full path including the Resources prefix, unlike
                // getResourcesNames, which strips it.
                dataMap.put(currentEntry.getName(), data);
            }
        }
        return dataMap;
    }

    /**
     * Get all the file find in root path under zip file
     * @return list of the accepted file entries
     */
    public ListXDO getZipEntriesInRoot()
    {
        // An empty prefix lists from the root. Only entries that are not directories and pass
        // isExtAcceptable become FileEntryXDOs.
        List<ZipEntry> zipEntryList = getZipEntryInPath("");
        ListXDO list = new ListXDO();
        list.setName("Files list");
        for(ZipEntry currentEntry : zipEntryList)
        {
            if (currentEntry.isDirectory()) // Ignore directory
            {
                continue;
            }
            FileEntryXDO fileEntryXDO = new FileEntryXDO();
            String name = currentEntry.getName();
            String fileExt = FileUtils.getExtension(name);
            if(!isExtAcceptable(fileExt))
            {
                continue;
            }
            fileEntryXDO.setPath(name);
            fileEntryXDO.setName(FileUtils.removeExtension(name));
            fileEntryXDO.setType(fileExt);
            // Only library (ecl) and project (ecm) entries are shown in the tree. Accepted diagram
            // entries stay hidden. The single bar evaluates both sides but gives the same result
            // for booleans.
            fileEntryXDO.setShowInTree(fileExt.equals("ecl") | fileExt.equals("ecm"));
            list.add(fileEntryXDO);
        }
        return list;
    }

    public String getType()
    {
        // The first root entry with ecl decides Library, and the first with ecm decides Project,
        // so the listing order matters when both exist.
        List<ZipEntry> zipEntryList = getZipEntryInPath("");
        if(zipEntryList != null)
        {
            for (ZipEntry currentEntry : zipEntryList)
            {
                String entryName = currentEntry.getName();
                String entryExt = FileUtils.getExtension(entryName);
                if(entryExt == null)
                {
                    continue;
                }
                if (entryExt.equals("ecl"))
                {
                    return "Library";
                }
                if(entryExt.equals("ecm"))
                {
                    return "Project";
                }
            }
        }
        // No match, or a null listing, falls back to Project.
        return "Project"; // Default to project
    }

    //***********
    // IDE TOOLS
    //***********

    private boolean isExtAcceptable(String ext)
    {
        if(ext == null)
        {
            return false;
        }
        // project and library extension should always be accepted
        if(ext.equals("ecl") || ext.equals("ecm"))
        {
            // Project and library extensions pass before the diagram list is consulted.
            return true;
        }
        // Any other extension passes only on an exact, case-sensitive match with an entry in
        // ECExtention.DIAGRAM_EXT.
        for(String pattern : ECExtention.DIAGRAM_EXT)
        {
            if(pattern.equals(ext))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Based on type specify the template path
     * @param type template type id
     * @return folder of the template type
     */
    private String getTemplatePath(int type)
    {
        //*****************
        // Control section
        //*****************
        if(type == 151) // Title block templates
        {
            return TITLE_BLOCK_FOLDER;
        }
        if(type == 150) // Graphical components templates
        {
            return GRAPHICAL_COMPONENTS_FOLDER;
        }
        // Any other type id goes to the undefined folder, which getTemplateListXDO also reads.
        return UNDEFINED_TEMPLATE_FOLDER; //By default put in undefined folder

    }

    //************************
    // Override methods
    //************************
    @Override
    protected boolean performSave(File destination)
    {
        //Make sure path can be written to
        if(!FileUtils.folderHasWriteAccess(destination.getParent()))
        {
            // Shows an error dialog over the Director window and returns without calling the
            // parent save, so nothing is written.
            JOptionPane.showMessageDialog(Director.getInstance(), "Cannot access folder " + destination,
                    "Access denied", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Stamped on every save, so the written metadata carries this value rather than the
        // constructor's initial one.
        addMetadata("version", "2.1.11");
        return super.performSave(destination);
    }

    protected boolean validateMetadata(Properties metadata)
    {
        // A missing owner defaults to an empty string, so the comparison never meets null. Any
        // owner other than OWNER_ID fails.
        return metadata.getOrDefault("owner", "").equals(OWNER_ID); // Make sure is Eccable project/library file
    }

}

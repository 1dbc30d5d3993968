/*
 * Keeps a registry of open save archives (savesList) and turns them into Project objects.
 * loadProject and addProject wrap a file as an ECSaveFile, either directly for zip files or
 * through the upgrade manager's recovery, build a library or model project from its type, and
 * register the archive. openProject then reads the project XML, templates, the main model or
 * library data, cable assemblies and diagram handlers from that archive. Every later operation
 * (save, saveAs, resources, deletions, initialiseDiagram, closing) finds the archive by matching
 * the project's path against the registry, so a project must be registered first. Deleted entry
 * bytes can be kept in a buffer for later retrieval.
 */
package com.welreria.ecable.io;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.managers.ECFileUpgradeManager;
import com.welreria.ecable.containers.DataPair;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.utils.ECDataUtils;
import com.welreria.ecable.utils.ECDiagramBuilder;
import com.welreria.ecable.utils.XDOtoECBuilder;
import com.onemileup.common.xdo.BaseXDO;
import com.onemileup.common.xdo.InvalidXDO;
import com.shared.general.Project;
import com.shared.general.ProjectLibrary;
import com.shared.general.ProjectModel;
import com.shared.general.ProjectType;
import com.shared.xdo.FileEntryXDO;
import com.shared.xdo.ProjectEntry;
import com.shared.xdo.ProjectXdo;
import com.sparescripts.utils.FileUtils;
import com.sparescripts.utils.save.ZipUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ECFileLoader {
    private Logger log = LogManager.getLogger(ECFileLoader.class);
    /**
     * One entry per registered archive, matched to files with equalsFile; loadProject and
     * addProject refuse a file that is already registered.
     */
    private List<ECSaveFile> savesList = new ArrayList<>();
    /**
     * Entry bytes removed through deleteFileFromPorject with buffering on, keyed by entry path;
     * deleting the same path again overwrites the earlier bytes, and the value is null when the
     * entry had no data.
     */
    private HashMap<String, byte[]> deletedEntryBuffer = new HashMap<>();
    /**
     * Shared by every load path: it recovers non-zip files, verifies data handlers and verifies
     * diagrams.
     */
    private ECFileUpgradeManager upgradeManager = new ECFileUpgradeManager();

    /**
     * Returns null when the file is null, already registered, not a regular file, fails to load,
     * or its project XML cannot be parsed; the archive is registered only once all of these checks
     * pass.
     */
    public Project loadProject(File file) {
        ECSaveFile saveFile = null;
        if (file != null) {
            // An already registered file yields null rather than the project that owns it.
            if (this.isSaveFileLoaded(file)) {
                return null;
            }

            saveFile = this.buildSaveFile(file);
        }

        if (saveFile == null) {
            return null;
        } else if (!saveFile.load()) {
            return null;
        } else {
            byte[] fileData = saveFile.getProjectFile();
            BaseXDO xdo = null;

            try {
                // A parse failure is only printed; xdo stays null and the method returns null
                // below.
                xdo = BaseXDO.initFromXML((new String(fileData, StandardCharsets.UTF_8)));
            } catch (InvalidXDO ex) {
                ex.printStackTrace();
            }

            if (xdo == null) {
                saveFile.close();
                return null;
            } else {
                // The project takes its name from the file name passed through
                // FileUtils.removeExtension, not from the XML.
                Project project = this.buildProject(saveFile, file.getAbsolutePath(), FileUtils.removeExtension(file.getName()));
                if (project == null) {
                    saveFile.close();
                    return null;
                }
                project.fromXDO(xdo);
                // Registering only after a successful parse means a failed load does not block a
                // later attempt on the same file.
                this.savesList.add(saveFile);
                return project;
            }
        }
    }

    public Project addProject(ProjectEntry projEntry) {
        return this.addProject(projEntry, (String) null);
    }

    /**
     * A file that is not on disk produces a placeholder project flagged as missing; otherwise the
     * archive is loaded and registered but its project XML is not parsed here, and the name comes
     * from the entry rather than the file.
     */
    public Project addProject(ProjectEntry projEntry, String missingDefualtType) {
        File file = new File(projEntry.getPath());
        Project project = null;
        // isFile is false both for a missing path and for a directory, so both become missing
        // projects.
        if (!file.isFile()) {
            return this.buildMissingProject(projEntry, missingDefualtType);
        } else {
            if (file != null) {
                if (this.isSaveFileLoaded(file)) {
                    return null;
                }

                ECSaveFile savefile = this.buildSaveFile(file);
                if (savefile == null) {
                    return null;
                }

                // The result of load is ignored here, so the archive is registered even when
                // loading fails, unlike in loadProject.
                savefile.load();
                project = this.buildProject(savefile, file.getAbsolutePath(), projEntry.getName());
                this.savesList.add(savefile);
            }

            return project;
        }
    }

    /**
     * Linear scan of the registry using equalsFile.
     */
    private boolean isSaveFileLoaded(File file) {
        if (file == null) {
            return false;
        } else {
            Iterator iter = this.savesList.iterator();

            while (iter.hasNext()) {
                ECSaveFile save = (ECSaveFile) iter.next();
                if (save.equalsFile(file)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Zip files are wrapped directly; any other regular file is handed to
     * upgradeManager.recoverSaveFile, whose result may carry a recovered status that buildProject
     * copies onto the project.
     */
    private ECSaveFile buildSaveFile(File file) {
        if (file == null) {
            return null;
        } else if (!file.isFile()) {
            return null;
        } else {
            return ZipUtils.isFileAZipFile(file) ? new ECSaveFile(file) : this.upgradeManager.recoverSaveFile(file);
        }
    }

    /**
     * The project kind comes from the archive's own type, and the archive's recovered status is
     * copied to the project.
     */
    private Project buildProject(ECSaveFile saveFile, String path, String name) {
        if (saveFile == null) {
            return null;
        } else {
            Project project = this.buildProjectWithType(saveFile.getType(), path, name);
            project.setFlagRecovered(saveFile.getRecoveredStatus());
            return project;
        }
    }

    /**
     * Only the exact strings "Library" and "Project" map to a project class; any other type,
     * including null, returns null.
     */
    private Project buildProjectWithType(String type, String path, String name) {
        if ("Library".equals(type)) {
            return new ProjectLibrary(path, name);
        } else {
            return "Project".equals(type) ? new ProjectModel(path, name) : null;
        }
    }

    /**
     * The map is copied so callers can iterate while the buffer changes, but the byte arrays
     * themselves are shared with the buffer.
     */
    public HashMap<String, byte[]> getStoredDeletedEntriesCopy() {
        return new HashMap(this.deletedEntryBuffer);
    }

    public void clearStoredSeletedEntries() {
        this.deletedEntryBuffer.clear();
    }

    /**
     * Returns -1 only when the upgrade manager rejects the main data handler; success and every
     * other failure both return 0, so callers must check project state to tell them apart.
     */
    public int openProject(Project project) {
        if (project == null) {
            return 0;
        } else if (project.isOpen()) {
            return 0;
        } else {
            File file = new File(project.getPath());
            if (!file.exists()) {
                project.setProjectFileMissing(true);
                return 0;
            } else {
                // The registered archive is reused when present; otherwise one is built and
                // registered here.
                ECSaveFile saveFile = this.getSaveFileForFile(file);
                if (saveFile == null) {
                    saveFile = this.buildSaveFile(new File(project.getPath()));
                    if (saveFile == null) {
                        return 0;
                    }
                    this.savesList.add(saveFile);
                }

                // A load failure marks the project as missing and leaves it closed.
                if (!saveFile.load()) {
                    project.setProjectFileMissing(true);
                    return 0;
                } else {
                    byte[] fileData = saveFile.getProjectFile();
                    BaseXDO xdo = null;

                    try {
                        xdo = BaseXDO.initFromXML((new String(fileData, StandardCharsets.UTF_8)));
                    } catch (InvalidXDO ex) {
                        ex.printStackTrace();
                    }

                    // A parse failure or any XDO other than a ProjectXdo ends the open with 0
                    // before the project is changed.
                    if (!(xdo instanceof ProjectXdo)) {
                        return 0;
                    } else {
                        project.setProjectFileMissing(false);
                        ProjectXdo xdoProject = (ProjectXdo) xdo;
                        // The stored name is overwritten with the file name, so renaming the file
                        // on disk renames the project.
                        xdoProject.setName(FileUtils.removeExtension(file.getName()));
                        project.fromXDO(xdoProject);
                        project.populateFileFromList(saveFile.getZipEntriesInRoot());
                        // Template resources for types 151 and 150 are set from the title block
                        // and passive resources before the template list is read.
                        project.getTemplateManager().setResourceForTemplateType(saveFile.getTitleBlockResources(), 151);
                        project.getTemplateManager().setResourceForTemplateType(saveFile.getPassiveResources(), 150);
                        project.getTemplateManager().fromXDO(saveFile.getTemplateListXDO());
                        // This must follow templateManager.fromXDO, because the passive map is
                        // built from the passives that call has just loaded.
                        Map templatePassiveMap = saveFile.getPassiveResourceMap(project.getTemplateManager().getPassives());
                        project.getTemplateManager().setResourceMapPassive(templatePassiveMap);
                        // From here on the project counts as open, including on the early returns
                        // below.
                        project.setOpen(true);
                        XDOtoECBuilder builder = new XDOtoECBuilder();
                        ECDataHandler dataHandler = null;
                        FileEntryXDO fileEntry = null;
                        int maxBytes = 0;
                        ArrayList<FileEntryXDO> fileList = project.getFileEntries();

                        // The model/library entry with the largest data is taken as the main data handler
                        byte[] entryData;
                        // Virtual entries get their data built at once; among non-virtual entries
                        // only .ecm and .ecl files compete, and an entry with no data counts as
                        // size 0. Example: a.ecm 1200 bytes, b.ecl 3000 bytes, c.ecm missing gives
                        // a, then b (3000 > 1200), and c (0) is rejected; because the test is
                        // strictly greater, a tie keeps the earlier entry.
                        for (FileEntryXDO fileEntry1 : fileList) {
                            if (fileEntry1.isVirtual()) {
                                project.addFileEntryNoModification(fileEntry1, builder.buildVirtualData(fileEntry1));
                            } else {
                                entryData = saveFile.getEntryByPath(fileEntry1.getPath());
                                String ext = FileUtils.getExtension(fileEntry1.getPath());
                                // Diagram and other entries are skipped in this pass; they are
                                // handled after the data handler exists.
                                if (!ext.equals("ecm") && !ext.equals("ecl")) {
                                    continue;
                                }

                                // The first candidate is taken even if its data is missing, so
                                // maxBytes stays 0 and any later entry with data replaces it.
                                if (fileEntry == null) {
                                    fileEntry = fileEntry1;
                                    if (entryData != null) {
                                        maxBytes = entryData.length;
                                    }
                                } else {
                                    int currentSize = 0;
                                    if (entryData != null) {
                                        currentSize = entryData.length;
                                    }

                                    if (currentSize > maxBytes) {
                                        maxBytes = currentSize;
                                        fileEntry = fileEntry1;
                                    }
                                }
                            }
                        }

                        // A project without any .ecm or .ecl entry opens with no data handler.
                        if (fileEntry == null) {
                            return 0;
                        } else {
                            entryData = saveFile.getEntryByPath(fileEntry.getPath());
                            if (entryData != null) {
                                Object obj = null;

                                try {
                                    // The chosen entry is attached even when the builder returns
                                    // something other than an ECDataHandler; dataHandler then
                                    // stays null and the method returns 0 below.
                                    obj = builder.buildFromXDO(BaseXDO.initFromXML((new String(entryData, StandardCharsets.UTF_8))), fileEntry);
                                    if (obj instanceof ECDataHandler) {
                                        dataHandler = (ECDataHandler) obj;
                                    }

                                    project.addFileEntryNoModification(fileEntry, dataHandler);
                                } catch (InvalidXDO ex) {
                                    ex.printStackTrace();
                                }
                            }

                            if (dataHandler == null) {
                                return 0;
                            } else {
                                boolean diagramCorrupt = false;
                                // Upgrade warnings are enabled only for projects that were not
                                // recovered.
                                this.upgradeManager.setEnableWarning(!project.getFlagRecovered());
                                // A rejected handler is flagged for removal, diagram loading below
                                // is skipped, and the method returns -1.
                                if (!this.upgradeManager.verifyDataHandler(dataHandler, project)) {
                                    dataHandler.setFlagForRemove(true);
                                    diagramCorrupt = true;
                                }

                                // Locks are parsed only after the main data handler has been
                                // attached to the project.
                                project.parseLockToComponents();
                                // Templates are cleaned against the UIDs found in data of sub-type
                                // 10, then passive UIDs from data of type 12 are checked against
                                // the existing templates.
                                List<String> listUIDs = ECDataUtils.extractTemplatesUIDs(dataHandler.getDataManger().getDataWithSubType(10));
                                project.getTemplateManager().cleanTemplates(listUIDs);
                                listUIDs = ECDataUtils.extractPassiveUIDs(dataHandler.getDataManger().getDataWithType(12));
                                project.getTemplateManager().verifyTemplateExists(listUIDs);
                                // An assembly whose XML fails to parse is still passed to the
                                // builder with a null XDO, and only non-null handlers are
                                // attached.
                                Map<FileEntryXDO, byte[]> cableAssemblies = saveFile.extractCableAssemblyEntries();
                                Iterator assemblyIter = cableAssemblies.entrySet().iterator();

                                while (assemblyIter.hasNext()) {
                                    Map.Entry<FileEntryXDO, byte[]> entry = (Map.Entry) assemblyIter.next();
                                    BaseXDO bxdo = null;

                                    try {
                                        bxdo = BaseXDO.initFromXML((new String(entry.getValue(), StandardCharsets.UTF_8)));
                                    } catch (InvalidXDO ex) {
                                        ex.printStackTrace();
                                    }

                                    ECUIHandler handler = builder.buildUIHandlerCableAssembly(bxdo, entry.getKey(), dataHandler);
                                    if (handler != null) {
                                        project.addFileEntryNoModification(handler.getFileEntry(), handler);
                                    }
                                }

                                // Diagram handlers are created only for an ECDesign whose
                                // verification passed.
                                ECDiagramBuilder diagramBuilder = new ECDiagramBuilder();
                                if (dataHandler instanceof ECDesign) {
                                    if (!diagramCorrupt) {
                                        Iterator fileIter = fileList.iterator();

                                        // The outer loop always ends after one full pass over
                                        // fileIter.
                                        while (true) {
                                            while (fileIter.hasNext()) {
                                                FileEntryXDO fileEntry1 = (FileEntryXDO) fileIter.next();
                                                if (fileEntry1.isVirtual()) {
                                                    project.addFileEntryNoModification(fileEntry1, builder.buildVirtualData(fileEntry1));
                                                } else {
                                                    byte[] diagramData = saveFile.getEntryByPath(fileEntry1.getPath());
                                                    String extension = FileUtils.getExtension(fileEntry1.getPath());
                                                    if (!extension.isBlank() && diagramData != null) {
                                                        // The handler is built with a null XDO from the link
                                                        // type for the file extension; initialiseDiagram
                                                        // fills it from the entry bytes later.
                                                        ECUIHandler handler = diagramBuilder.buildUIHandlerFromXDO(diagramBuilder.getDiagramLinkTypeFromExt(extension), null, fileEntry1, dataHandler);
                                                        if (handler != null) {
                                                            project.addFileEntryNoModification(fileEntry1, handler);
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }

                                // The tree is refreshed only on a fully successful open.
                                if (diagramCorrupt) {
                                    return -1;
                                } else {
                                    project.refreshTree();
                                    return 0;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * If no registered archive matches the project path, nothing happens and the project stays
     * open.
     */
    public void closeProject(Project project) {
        if (project == null) {
            return;
        }

        if (!project.isOpen()) {
            return;
        }

        if (this.removeSaveFile(this.getSaveFileForFile(new File(project.getPath())))) {
            project.setOpen(false);
            project.purgeFileMap();
        }
    }

    /**
     * Clears the archive's cache and closes it before removing it from the registry; null returns
     * false so the caller leaves the project untouched.
     */
    private boolean removeSaveFile(ECSaveFile saveFile) {
        if (saveFile != null) {
            saveFile.clearCache();
            saveFile.close();
            this.savesList.remove(saveFile);
            return true;
        } else {
            return false;
        }
    }

    public byte[] getInternalFileByteData(Project project, String path) {
        if (project == null) {
            this.log.error("Error retriving internal data, Project is null.");
            return null;
        } else {
            // Reads straight from the registered archive; an unregistered project yields null
            // after getSaveFileForFile logs an error.
            ECSaveFile saveFile = this.getSaveFileForFile(new File(project.getPath()));
            if (saveFile == null) {
                return null;
            } else {
                return saveFile.getEntryByPath(path);
            }
        }
    }

    /**
     * Logs an error on every miss, including the expected misses in openProject and
     * switchSaveFiles, which go on to build and register a new archive.
     */
    private ECSaveFile getSaveFileForFile(File file) {
        if (file == null) {
            return null;
        } else {
            Iterator iter = this.savesList.iterator();

            while (iter.hasNext()) {
                ECSaveFile saveFile = (ECSaveFile) iter.next();
                if (saveFile.equalsFile(file)) {
                    return saveFile;
                }
            }

            this.log.error("Cannot retrive buffered save file with path: " + file);
            return null;
        }
    }

    /**
     * Unregisters the first matching archive without clearing its cache or closing it, unlike the
     * ECSaveFile overload.
     */
    public void removeSaveFile(String path) {
        if (path == null) {
            return;
        }

        File file = new File(path);
        Iterator iter = this.savesList.iterator();

        while (iter.hasNext()) {
            ECSaveFile sFile = (ECSaveFile) iter.next();
            if (sFile.equalsFile(file)) {
                iter.remove();
                return;
            }
        }

    }

    /**
     * True if any file entry is modified; otherwise the project's own file entry decides.
     */
    public boolean isProjectModified(Project project) {
        return project.isAFileEntryModified() ? true : project.getFileEntry().getModified();
    }

    /**
     * Writes a new archive at outputFile built from the project, with its entries renamed to fresh
     * UUIDs and the resources of the current archive copied in. The new archive is not registered
     * and the project path is not changed.
     */
    public boolean saveAs(Project project, File outputFile) {
        if (project == null) {
            return false;
        }
        if (outputFile == null) {
            return false;
        }
        File projectFile = new File(project.getPath());

        File parent = outputFile.getParentFile();
        if (parent != null) {
            if (!parent.exists()) {
                // The result of mkdirs is ignored; a folder that cannot be created shows up as a
                // failure in save.
                parent.mkdirs();
            }
        }
        ECSaveFile file2Copy = null;
        Iterator savesIter = this.savesList.iterator();

        while (savesIter.hasNext()) {
            ECSaveFile savefile = (ECSaveFile) savesIter.next();
            if (savefile.equalsFile(projectFile)) {
                file2Copy = savefile;
                break;
            }
        }

        ECSaveFileProject savefile = new ECSaveFileProject(outputFile);
        savefile.updateWithProject(project, true);
        // Renaming runs before resources are copied, so resource paths and bytes are never
        // rewritten.
        this.rereferenceProject(savefile);
        Map resources;
        Iterator resourceIter;
        Map.Entry entry;
        if (file2Copy != null) {
            resources = file2Copy.getResourceMap();
            resourceIter = resources.entrySet().iterator();

            while (resourceIter.hasNext()) {
                entry = (Map.Entry) resourceIter.next();
                savefile.addEntryWithPath((String) entry.getKey(), (byte[]) entry.getValue());
            }
        }

        return this.save(savefile);
    }

    // Renames every file entry to a fresh UUID and rewrites references to the old names
    private void rereferenceProject(ECSaveFileProject saveFile) {
        // First pass: every FileEntryXDO in ListXDO gets a new name, and that old name is replaced
        // in its path, keeping the old name and path. Second pass: each old entry's bytes have
        // every old name replaced by its new one and are stored under the new path, and then the
        // old path is deleted. Example: name "main", path "main.ecm" becomes a 32-character name U
        // and path "U.ecm". Replacement is a plain substring match over the whole text.
        if (saveFile == null) {
            return;
        }
        byte[] fileData = saveFile.getProjectFile();
        if (fileData == null) {
            return;
        }

        BaseXDO xdo = null;

        try {
            xdo = BaseXDO.initFromXML(new String(fileData, StandardCharsets.UTF_8));
        } catch (InvalidXDO ex) {
            ex.printStackTrace();
        }

        if (!(xdo instanceof ProjectXdo)) {
            return;
        }

        BaseXDO listXDO = xdo.matchChildToString("ListXDO");
        if (listXDO == null) {
            return;
        }
        Map uuidPathNames = new HashMap();
        List<DataPair> entryRefList = new ArrayList();
        Iterator iter = listXDO.getChildren();

        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof FileEntryXDO) {
                FileEntryXDO fileXDO = (FileEntryXDO) obj;
                String uuid = UUID.randomUUID().toString();
                // Removing the hyphens leaves a 32-character hexadecimal name.
                uuid = uuid.replaceAll("-", "");
                entryRefList.add(new DataPair(fileXDO.getName(), fileXDO.getPath()));
                String oldName = fileXDO.getName();
                uuidPathNames.put(oldName, uuid);
                fileXDO.setName(uuid);
                String oldPath = fileXDO.getPath();
                String newPath = oldPath.replace(oldName, uuid);
                fileXDO.setPath(newPath);
            }
        }

        // The renamed project XDO is stored before the entry bytes are moved, so the project file
        // already points to the new paths.
        saveFile.setProjectFileXdo((ProjectXdo) xdo);
        Iterator pairIter = entryRefList.iterator();

        while (true) {
            while (pairIter.hasNext()) {
                DataPair pair = (DataPair) pairIter.next();
                // Entries are read by their old path; an entry with no data is neither moved nor
                // deleted.
                byte[] data = saveFile.getEntryByPath((String) pair.getSecond());
                if (data != null) {
                    String contents = new String(data, StandardCharsets.UTF_8);
                    String newPath = null;
                    Iterator nameIter = uuidPathNames.entrySet().iterator();

                    while (nameIter.hasNext()) {
                        Map.Entry<String, String> entry = (Map.Entry) nameIter.next();
                        contents = contents.replace((String) entry.getKey(), (String) entry.getValue());
                        if (((String) pair.getFirst()).equals(entry.getKey())) {
                            newPath = ((String) pair.getSecond()).replace((String) entry.getKey(), (String) entry.getValue());
                        }
                    }

                    if (newPath == null) {
                        newPath = "";
                    }

                    // The new entry is written before the old one is deleted.
                    saveFile.addEntryWithPath(newPath, contents.getBytes(StandardCharsets.UTF_8));
                    saveFile.deleteEntryWithPath((String) pair.getSecond());
                }
            }

            return;
        }
    }

    /**
     * When a resource with the same name already exists, the user is asked to confirm unless the
     * project has a data handler that does not reference the attachment, in which case it is
     * overwritten silently. With no existing resource it is added directly.
     */
    public boolean addResourceToProject(File file, Project targetProject) {
        if (file != null && targetProject != null) {
            ECSaveFile saveFile = this.getSaveFileForFile(new File(targetProject.getPath()));
            if (saveFile == null) {
                return false;
            } else if (saveFile.resourceExist(file)) {
                ECDataHandler datah = targetProject.getDataHandler();
                boolean performCheck = true;
                boolean usedRef = false;
                if (datah != null) {
                    usedRef = ECDataUtils.checkIfAttachmentReferenceExists(datah, file.getName());
                }

                // The outcome is that the check is skipped only when a data handler exists and
                // does not use the attachment name.
                if (datah == null) {
                    performCheck = true;
                } else if (!usedRef) {
                    performCheck = false;
                }

                if (performCheck) {
                    // Option type 2 is OK_CANCEL_OPTION and 0 is OK_OPTION, so Cancel or closing
                    // the dialog returns false without adding anything.
                    int choice = JOptionPane.showConfirmDialog(Director.getInstance(), "Component with the same name exists in the model.\nWould you like to overwrite?", "Component Exists", 2);
                    return choice == 0 ? saveFile.addFileToResources(file) : false;
                } else {
                    return saveFile.addFileToResources(file);
                }
            } else {
                return saveFile.addFileToResources(file);
            }
        } else {
            return false;
        }
    }

    /**
     * Returns null for a null or unregistered project, otherwise the resource names of its
     * archive.
     */
    public List<String> getAvailableResourcesList(Project project) {
        if (project == null) {
            return null;
        } else {
            ECSaveFile saveFile = this.getSaveFileForFile(new File(project.getPath()));
            if (saveFile == null) {
                return null;
            } else {
                return saveFile.getResourcesNames();
            }
        }
    }

    /**
     * Stores the bytes under the given path in the registered archive; data itself is not checked.
     */
    public boolean addRawDataToProject(Project project, String path, byte[] data) {
        if (project != null && path != null) {
            ECSaveFile saveFile = this.getSaveFileForFile(new File(project.getPath()));
            if (saveFile != null) {
                saveFile.addEntryWithPath(path, data);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Only an open, registered project is saved, and only when updateWithProject succeeds is the
     * archive written.
     */
    public boolean saveChanges(Project project) {
        if (project == null) {
            return false;
        } else if (!project.isOpen()) {
            return false;
        } else {
            ECSaveFile saveFile = this.getSaveFileForFile(new File(project.getPath()));
            if (saveFile == null) {
                this.log.error("Failed to save project: " + project.getName());
                return false;
            } else if (saveFile.updateWithProject(project)) {
                return this.save(saveFile);
            } else {
                return false;
            }
        }
    }

    public boolean deleteFileFromPorject(Project targetProject, String targetPath, boolean addToStaceBuffer) {
        if (targetProject != null && targetPath != null) {
            ECSaveFile saveFile = this.getSaveFileForFile(new File(targetProject.getPath()));
            if (saveFile == null) {
                return false;
            }
            byte[] entryData;
            // The current bytes, which may be null, are buffered before deletion so
            // getStoredDeletedEntriesCopy can return them.
            if (addToStaceBuffer) {
                entryData = saveFile.getEntryByPath(targetPath);
                this.deletedEntryBuffer.put(targetPath, entryData);
            }

            return saveFile.deleteEntryWithPath(targetPath);
        } else {
            return false;
        }
    }

    /**
     * Clears, closes and unregisters the archive; if none is registered, the remove call does
     * nothing.
     */
    public void removeProject(Project project) {
        if (project == null) {
            return;
        }
        ECSaveFile saveFile = this.getSaveFileForFile(new File(project.getPath()));
        this.removeSaveFile(saveFile);
    }

    public void printSaveList() {
        System.out.println(this.savesList);
    }

    /**
     * Clears and closes every archive but keeps them all registered, unlike closeProject.
     */
    public void clearSaveCache() {
        Iterator iter = this.savesList.iterator();

        while (iter.hasNext()) {
            ECSaveFile saveFile = (ECSaveFile) iter.next();
            saveFile.clearCache();
            saveFile.close();
        }

    }

    /**
     * Fills a diagram handler from its entry bytes the first time it is needed, then revalidates
     * its components and lets the upgrade manager check it against the project's data handler.
     * Handlers that are already initialised, have no file entry, or belong to an unregistered
     * project are left untouched.
     */
    public void initialiseDiagram(Project project, ECUIHandler handler) {
        if (handler == null) {
            return;
        }
        if (project == null) {
            return;
        } else {
            ECDataHandler dataHandler = project.getDataHandler();
            if (handler.isInitialised()) {
                return;
            } else {
                FileEntryXDO fileEntry = handler.getFileEntry();
                if (fileEntry == null) {
                    return;
                } else {
                    ECSaveFile saveFile = this.getSaveFileForFile(new File(project.getPath()));
                    if (saveFile == null) {
                        return;
                    } else {
                        byte[] fileData = saveFile.getEntryByPath(fileEntry.getPath());
                        if (fileData != null) {
                            try {
                                // This order matters: content is read first, components are
                                // revalidated next, and verification runs last on the revalidated
                                // diagram.
                                handler.fromXDO(BaseXDO.initFromXML((new String(fileData, StandardCharsets.UTF_8))));
                                handler.revalidateAllComponents();
                                this.upgradeManager.verifyDiagram(dataHandler, handler);
                            } catch (InvalidXDO ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves registration from sourceFile to newFile: the old archive is closed and unregistered,
     * and its entries are copied and written to newFile only when a new archive has to be built;
     * an archive already registered for newFile keeps its own entries.
     */
    public void switchSaveFiles(File sourceFile, File newFile) {
        if (sourceFile != null && newFile != null) {
            Map resourceMap = null;
            ECSaveFile saveFileOld = this.getSaveFileForFile(sourceFile);
            if (saveFileOld != null) {
                // Every entry moves, not only the resources, so the new file holds the whole
                // recovered project.
                resourceMap = new HashMap();
                for (ZipEntry zipEntry : saveFileOld.getZipEntryInPath("")) {
                    resourceMap.put(zipEntry.getName(), saveFileOld.getEntryByPath(zipEntry.getName()));
                }
            }

            this.removeSaveFile(saveFileOld);
            ECSaveFile saveFileNew = this.getSaveFileForFile(newFile);
            if (saveFileNew == null) {
                saveFileNew = newFile.exists() ? this.buildSaveFile(newFile.getAbsoluteFile()) : new ECSaveFile(newFile.getAbsoluteFile());
                if (saveFileNew == null) {
                    return;
                }
                this.savesList.add(saveFileNew);
                if (resourceMap != null) {
                    Iterator resourceIter = resourceMap.entrySet().iterator();

                    while (resourceIter.hasNext()) {
                        Map.Entry<String, byte[]> entry = (Map.Entry) resourceIter.next();
                        saveFileNew.addEntryWithPath(entry.getKey(), entry.getValue());
                    }
                    this.save(saveFileNew);
                }

            }
        }
    }

    /**
     * The type is resolved from the entry's type key, then from defaultType, and falls back to
     * "Library". Example: an unknown entry type with a null default builds a ProjectLibrary
     * flagged as missing.
     */
    private Project buildMissingProject(ProjectEntry projEntry, String defaultType) {
        if (projEntry == null) {
            return null;
        }
        String type = ProjectType.getProjectTypeKey(projEntry.getType());
        if (type == null) {
            type = ProjectType.getProjectTypeKey(defaultType);
        }
        if (type == null) {
            type = "Library";
        }
        Project project1 = this.buildProjectWithType(type, projEntry.getPath(), projEntry.getName());
        if (project1 != null) {
            project1.setProjectFileMissing(true);
        }

        return project1;
    }

    /**
     * On failure, an error dialog (message type 0, ERROR_MESSAGE) is shown only when the archive
     * reports access denied; every failure returns false.
     */
    private boolean save(ECSaveFile saveFile) {
        if (saveFile == null) {
            return false;
        } else if (!saveFile.save()) {
            if (saveFile.getAccessDeniedFlag()) {
                JOptionPane.showMessageDialog(Director.getInstance(), "Cannot access folder " + saveFile.getPath(), "Access denied", 0);
            }

            return false;
        } else {
            return true;
        }
    }
}

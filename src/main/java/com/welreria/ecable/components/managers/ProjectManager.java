/*
 * Keeps the application's single registry of loaded projects and acts on it: opening, closing,
 * removing, recovering and backing up project files, and linking model components to the library
 * projects that define them. Projects sit in projectMap, one ObservableList per project-type
 * string, so that list listeners see every add, remove and notifyDataChange. Library projects are
 * stored under PROJECT_ID and model projects under "Project". Most lookups scan those lists and
 * compare data-handler UIDs. Component linking runs in order: assignLibraryComponents fills a
 * ModelUpdateContainer, syncronizeComponents or askForSynchronization acts on it, and
 * linkLibraryData or verifyLinkedData resolves the LibRefEntry lists. A one-minute background task
 * saves copies of projects that the backup helper reports.
 */
package com.welreria.ecable.components.managers;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.comparators.ECDataDepthComparator;
import com.welreria.ecable.components.dialogs.DialogMissingLibraries;
import com.welreria.ecable.components.dialogs.DialogUpdateModelChanges;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.ECDataDifEntry;
import com.welreria.ecable.containers.LibRefEntry;
import com.welreria.ecable.containers.ModelUpdateContainer;
import com.welreria.ecable.containers.UIMatchEntry;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.helpers.ProjectBackupHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataGCTemplate;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datapack.RevalidatePassiveXDOEntry;
import com.welreria.ecable.io.ECFileLoader;
import com.welreria.ecable.io.ECSaveFile;
import com.welreria.ecable.io.xdo.ECLibraryXdo;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.ECDataUtils;
import com.welreria.ecable.utils.FileManager;
import com.welreria.ecable.utils.SharedPreferences;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.Project;
import com.shared.general.ProjectLibrary;
import com.shared.general.ProjectType;
import com.shared.xdo.ListXDO;
import com.shared.xdo.ProjectEntry;
import com.shared.xdo.ProjectXdo;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.list.ObservableList;
import com.sparescripts.list.ObservableListListener;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Singleton: every caller shares the one projectMap, loader and backup helper through getInstance.
 */
public class ProjectManager {

	/**
	 * Created on the first getInstance call, which also starts the periodic backup task;
	 * getLibraryProjectWithUID returns null while it is still unset.
	 */
	private static ProjectManager instance = null;

	private static final Logger log = LogManager.getLogger(ProjectManager.class);

	/**
	 * Type key under which library projects are stored; loadSettings gives it to entries read from
	 * the library entry list.
	 */
	public static final String PROJECT_ID = "Library";
	/**
	 * Shared fallback that getProjectList returns for a null or unknown type; listeners added
	 * through it are attached to this one shared list.
	 */
	private static final ObservableList<Project> EMPTY_PROJECT_LIST = new ObservableList<Project>("EMPTY_LIST");

	private ECFileLoader loader = new ECFileLoader();

	/**
	 * Keyed by project-type string. The constructor pre-fills one list per
	 * ProjectType.PROJECT_TYPES entry, and addToProjectMap adds lists for types outside that set.
	 */
	private Map<String, ObservableList<Project>> projectMap = new HashMap<String, ObservableList<Project>>();

	private ProjectBackupHelper backupHelper = new ProjectBackupHelper();

	private ProjectManager() {
		for (String projectType : ProjectType.PROJECT_TYPES) {
			projectMap.put(projectType, new ObservableList<Project>(projectType));
		}
	}

	/**
	 * Lazy creation with no locking; the backup schedule is started exactly once, together with
	 * the instance.
	 */
	public static ProjectManager getInstance() {
		if (instance == null) {
			instance = new ProjectManager();
			instance.initCheckProjectModification();
		}

		return instance;
	}

	private void initCheckProjectModification() {
		// The executor only hands the task to the Swing thread, which reads projectMap there.
		// The first run starts at once and later runs follow every minute.
		ScheduledExecutorService service = Executors.newScheduledThreadPool(1);

		service.scheduleAtFixedRate(() -> SwingUtilities.invokeLater(() -> {
			// The helper is given the whole map first, and extractProjectsThatNeedsBackup then
			// yields the file paths to copy during this run.
			backupHelper.updateBackupList(projectMap);

			for (String path : backupHelper.extractProjectsThatNeedsBackup()) {
				// The path is mapped back to its Project through getProjectWithFile, which
				// compares against absolute path strings. If the work throws, it does so on
				// the Swing thread, so later runs are still scheduled.
				Project project = getProjectWithFile(new File(path));

				String backupPath = FileManager.getInstance().getPath("backup path");

				File projectFile = new File(project.getPath());

				ECDataHandler data = project.getDataHandler();

				if (data != null) {
					// Copies go to <backup path>/<data handler UID>/<project file name>; for
					// example, backup path "/b", UID "abc" and project file "plan.x" give
					// "/b/abc/plan.x". Projects without a data handler get no copy.
					File subfolder = new File(backupPath + File.separator + data.getUid() + File.separator + projectFile.getName());

					// saveAs writes to the backup location; whether the project's own path changes
					// is up to the loader.
					saveAsProject(project, subfolder);
				}
			}
		}), 0, 1, TimeUnit.MINUTES);
	}

	public ProjectBackupHelper getProjectBackupHelper() {
		return backupHelper;
	}

	/**
	 * The listener goes on the list for that type; for a null or unknown type it ends up on the
	 * shared empty list.
	 */
	public void addObservableListenerToProjectList(ObservableListListener listener, String type) {
		ObservableList<Project> pool = getProjectList(type);

		if (pool == EMPTY_PROJECT_LIST) {
		}

		pool.addObservableListListener(listener);
	}

	public void removeObservableListenerFromProjectList(ObservableListListener listener, String type) {
		ObservableList<Project> pool = getProjectList(type);

		if (pool == EMPTY_PROJECT_LIST) {
		}

		pool.removeObservableListListener(listener);
	}

	/**
	 * Swaps a project for a backup copy. Both files must exist and projectPath must belong to a
	 * registered project, or nothing happens.
	 */
	public void recoverProject(String backupPath, String projectPath) {
		if (backupPath == null || projectPath == null) {
			return;
		}

		File backupFile = new File(backupPath);
		File projectFile = new File(projectPath);

		if (!backupFile.exists() || !projectFile.exists()) {
			return;
		}

		Project targetProject = getProjectWithFile(projectFile);

		if (targetProject == null) {
			return;
		}

		// The original project is removed before the backup is opened, so that the project opened
		// from the backup is the only one left holding projectPath once its path is rewritten
		// below.
		CommandHelper.sendECCommandRemoveProject(targetProject, false, this);

		Bundle bungle = new Bundle();
		bungle.put("file", backupFile);
		bungle.put("_open_project", true);

		// The bundle names the backup file and sets "_open_project", so the command loads and
		// opens it; the project it registers is found below by the backup file's path.
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_IMPORT_PROJECT), bungle, this);

		Project newProject = getProjectWithFile(backupFile);

		if (newProject == null) {
		} else {
			// The recovered project takes over the original path, and the preference reference
			// moves from the backup path to it.
			newProject.forceChangePath(projectPath);

			SharedPreferences.getInstance().removeProjectReference(backupPath);
			SharedPreferences.getInstance().addProjectReference(newProject, true, true);

			// Cleared so the recovered content does not show as unsaved at once; switchSaveFiles
			// then exchanges the backup and project files on disk.
			newProject.forceUnmodifedToAll();

			loader.switchSaveFiles(backupFile, projectFile);
		}

	}

	/**
	 * Startup load in three passes: register every stored entry, open every project, then recover
	 * passive templates. Each pass finishes before the next one starts.
	 */
	public void loadSettings() {
		// Index 0 holds library entries and index 1 model entries; the type chosen below depends
		// on that order.
		ListXDO[] entries = new ListXDO[] { SharedPreferences.getInstance().getLibraryEntryList(), SharedPreferences.getInstance().getProjectEntryList() };

		for (int c = 0; c < entries.length; c++) {
			ListXDO entry = entries[c];

			if (entry == null) {
				continue;
			}

			Iterator<BaseXDO> ppatern = entry.getChildren();

			while (ppatern.hasNext()) {
				BaseXDO pxdo = ppatern.next();

				if (pxdo instanceof ProjectEntry) {
					// c == 0 marks the library list, so those entries get PROJECT_ID and the rest
					// get "Project".
					String type = (c == 0 ? PROJECT_ID : "Project");

					ProjectEntry pe = (ProjectEntry) pxdo;

					Project proj = loader.addProject(pe, type);

					addToProjectMap(proj);
				}
			}
		}

		List<List<Project>> projectList = new ArrayList<List<Project>>();
		// Copies are iterated because opening can remove a project from its observable list
		// (openProject calls removeProject when loading fails). Libraries come first, so they are
		// open before any model project is.
		projectList.add(new ArrayList(getLibraryProjects()));
		projectList.add(new ArrayList(getModelProjects()));

		for (List<Project> pl : projectList) {
			Iterator<Project> piter = pl.iterator();

			while (piter.hasNext()) {
				Project p = piter.next();

				CommandHelper.sendECCommandOpenProject(p, this);
			}
		}

		for (List<Project> pl : projectList) {
			Iterator<Project> piter = pl.iterator();

			while (piter.hasNext()) {
				Project p = piter.next();
				// The flag is read before recoverPassives, which can mark the template manager
				// modified. A project that was clean before recovery is reset to clean, so
				// recovery alone does not show it as changed.
				boolean flagModification = p.isAFileEntryModified();

				recoverPassives(p);

				if (!flagModification) {
					p.clearModificationFlagAll();
				}
			}
		}
	}

	/**
	 * Returns false only for null. No duplicate check: adding the same project twice lists it
	 * twice.
	 */
	private boolean addToProjectMap(Project project) {
		if (project == null) {
			return false;
		}

		ObservableList<Project> pool = projectMap.get(project.getProjectType());

		if (pool == null) {
			pool = new ObservableList<Project>(project.getProjectType());
			projectMap.put(project.getProjectType(), pool);
		}

		pool.add(project);

		return true;
	}

	/**
	 * Copies the file next to itself under a name that FileUtils.findNextAvailableFileName builds
	 * from "<name>_backup" and the original extension, so an existing backup is not overwritten.
	 * Returns false for a null or missing file, or when the copy throws IOException.
	 */
	public boolean createBackupFile(File file) {
		if (file == null) {
			return false;
		}

		if (!file.exists()) {
			return false;
		}

		String extension = FileUtils.getExtension(file);

		String filename = FileUtils.removeExtension(file.getName());

		String path = file.getParent();

		String newFileName = FileUtils.findNextAvailableFileName(path, filename + "_backup", extension);

		File nFile = new File(path + File.separator + newFileName);

		boolean flagHasCopied = false;

		try {
			org.apache.commons.io.FileUtils.copyFile(file, nFile);
			flagHasCopied = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return flagHasCopied;
	}

	public boolean createBackupProject(Project project) {
		if (project == null) {
			return false;
		}

		return createBackupFile(new File(project.getPath()));
	}

	/**
	 * Never returns null: a null or unregistered type gives EMPTY_PROJECT_LIST, which callers must
	 * not add to.
	 */
	public ObservableList<Project> getProjectList(String type) {
		if (type == null) {
			return EMPTY_PROJECT_LIST;
		}

		return projectMap.getOrDefault(type, EMPTY_PROJECT_LIST);
	}

	public ObservableList<Project> getModelProjects() {
		return getProjectList("Project");
	}

	public ObservableList<Project> getLibraryProjects() {
		return getProjectList(PROJECT_ID);
	}

	/**
	 * Goes through the static instance and returns the first project whose type is compared with
	 * == against PROJECT_ID.
	 */
	public Project getLibraryProjectWithUID(String libBuildUID) {
		if (libBuildUID == null) {
			return null;
		}

		if (instance == null) {
			return null;
		}

		List<Project> possible = instance.getProjectsWithUID(libBuildUID);

		for (Project proj : possible) {
			if (proj.getProjectType() == PROJECT_ID) {
				return proj;
			}
		}

		return null;
	}

	/**
	 * Scans every type list and collects all projects whose handler UID equals uid; handlers must
	 * return a non-null UID. The result is a new list, empty when nothing matches.
	 */
	public List<Project> getProjectsWithUID(String uid) {
		List<Project> project = new ArrayList<Project>();

		Collection<ObservableList<Project>> allOfProjects = projectMap.values();

		for (List<Project> plist : allOfProjects) {
			if (plist == null) {
				continue;
			}

			for (Project proj : plist) {
				ECDataHandler dHandler = proj.getDataHandler();

				if (dHandler == null) {
					continue;
				}

				if (dHandler.getUid().equals(uid)) {
					project.add(proj);
				}
			}
		}

		return project;
	}

	/**
	 * With exactly one UID match that project is returned without checking instanceUID. With
	 * several matches the instance UID decides, and with none the result is null.
	 */
	public Project getProjectWithUID(String uuid, String instanceUID) {
		if (uuid == null || instanceUID == null) {
			return null;
		}

		List<Project> possible = getProjectsWithUID(uuid);

		if (possible.size() == 1) {
			return possible.get(0);
		}

		for (Project project : possible) {
			ECDataHandler dHandler = project.getDataHandler();

			if (dHandler == null) {
				continue;
			}

			if (dHandler.getInstanceUID().equals(instanceUID)) {
				return project;
			}
		}

		return null;
	}

	/**
	 * Only model projects get the reference; library projects are handled by
	 * updateUsedLibrariesList.
	 */
	public void updateUsedLibReferenceToProjects(ECLibrary lib) {
		if (lib == null) {
			return;
		}

		List<Project> modelProjects = getModelProjects();

		Iterator<Project> iter = modelProjects.iterator();

		while (iter.hasNext()) {
			Project project = iter.next();

			ECDataHandler dataHandler = project.getDataHandler();

			if (dataHandler == null) {
				continue;
			}

			dataHandler.addUsedLibReference(lib);
		}
	}

	public ECFileLoader getLoader() {
		return loader;
	}

	/**
	 * Builds a fresh list, so callers can change it freely; the order follows HashMap iteration
	 * and is not fixed.
	 */
	public List<Project> getAllProjects() {
		List<Project> pList = new ArrayList<Project>();

		Iterator<ObservableList<Project>> iterator = projectMap.values().iterator();

		while (iterator.hasNext()) {
			ObservableList<Project> plist = iterator.next();

			pList.addAll(plist);
		}

		return pList;
	}

	/**
	 * A null array gives null, not an empty list. Keys are compared with ==, so a type string
	 * matches only when it is the same object as the map key.
	 */
	public List<Project> getProjectsOfType(String[] projectType) {
		List<Project> pList = new ArrayList<Project>();

		if (projectType == null) {
			return null;
		}

		Set<Entry<String, ObservableList<Project>>> pmapSet = projectMap.entrySet();

		Iterator<Entry<String, ObservableList<Project>>> iterator = pmapSet.iterator();

		while (iterator.hasNext()) {
			Entry<String, ObservableList<Project>> next = iterator.next();

			for (String pType : projectType) {
				if (next.getKey() == pType) {
					pList.addAll(next.getValue());
				}
			}
		}
		return pList;
	}

	public boolean saveProject(Project project) {
		return loader.saveChanges(project);
	}

	public boolean saveAsProject(Project project, File newFile) {
		return loader.saveAs(project, newFile);
	}

	/**
	 * Returns the first library template found for uid with the flag true, or null; library order
	 * follows the list order.
	 */
	public ECPassiveXdo searchForPassiveTemplate(String uid) {
		List<Project> libProjects = getLibraryProjects();

		ECPassiveXdo template = null;

		for (Project proj : libProjects) {
			template = proj.getTemplateManager().getTemplateWithUID(uid, true);

			if (template != null) {
				break;
			}
		}

		return template;
	}

	public ECPassiveXdo searchForPassive(String uid) {
		return searchForPassive(uid, null);
	}

	/**
	 * Same scan as searchForPassiveTemplate but with the flag false. When found, the owning
	 * library is appended to projectBuffer if one is given, letting the caller learn the source.
	 */
	public ECPassiveXdo searchForPassive(String uid, List<Project> projectBuffer) {
		List<Project> libProjects = getLibraryProjects();

		ECPassiveXdo template = null;

		for (Project proj : libProjects) {
			template = proj.getTemplateManager().getTemplateWithUID(uid, false);

			if (template != null) {
				if (projectBuffer != null) {
					projectBuffer.add(proj);
				}
				break;
			}
		}

		return template;
	}

	/**
	 * Looks for a data template in each library's data handler in turn; libraries without a
	 * handler are skipped.
	 */
	public ECDataGCTemplate searchForDataTemplate(String uid) {
		List<Project> libProjects = getLibraryProjects();

		ECDataGCTemplate template = null;

		for (Project proj : libProjects) {
			ECDataHandler dataHandler = proj.getDataHandler();

			if (dataHandler == null) {
				continue;
			}

			template = dataHandler.getTemplateWithUID(uid);

			if (template != null) {
				break;
			}
		}

		return template;
	}

	/**
	 * Builds a passive component for uid. A library template takes priority and is copied into the
	 * current project's template manager, added when absent or updated when present, so the
	 * project holds its own copy. Otherwise the project's own template is used. The template may
	 * still be null, and the passive is created anyway.
	 */
	public ECDataPassive createPassiveWithUID(String uid, ECDataHandler dataHandler) {
		if (uid == null) {
			return null;
		}

		ECPassiveXdo template = searchForPassiveTemplate(uid);

		Project currentProject = getProjectFromDataHandler(dataHandler);

		if (template == null) {
			if (currentProject != null) {
				template = currentProject.getTemplateManager().getTemplateWithUID(uid);
			}
		} else {
			if (currentProject != null) {
				ECPassiveXdo currentTemplate = currentProject.getTemplateManager().getTemplateWithUID(uid);

				if (currentTemplate == null) {
					currentProject.getTemplateManager().addTempPassive(template);
				} else {
					currentProject.getTemplateManager().updateTemplate(template);
				}
			}
		}

		ECDataPassive targetData = new ECDataPassive();
		targetData.setPassivesTemplate(template);

		targetData.setIcon(ECResources.getInstance().TREE_PASSIVE);

		return targetData;
	}

	/**
	 * Looks first in the library that owns the template (flag true); if that gives no graphical
	 * structure, every project, libraries included, is searched in map order.
	 */
	public DNLayer getPassiveGraphicalStructureWithUID(String uid) {
		if (uid == null) {
			return null;
		}

		List<Project> projects = getAllProjects();

		DNLayer foundGraphLayer = null;

		List<Project> libProjects = getLibraryProjects();

		Project currentProject = null;

		for (Project lProject : libProjects) {
			if (lProject.getTemplateManager().getTemplateWithUID(uid, true) != null) {
				currentProject = lProject;
				break;
			}
		}

		if (currentProject != null) {
			foundGraphLayer = currentProject.getTemplateManager().getGraphicalStructureWithUID(uid);
		}

		if (foundGraphLayer != null) {
			return foundGraphLayer;
		}

		for (Project proj : projects) {
			foundGraphLayer = proj.getTemplateManager().getGraphicalStructureWithUID(uid);

			if (foundGraphLayer != null) {
				return foundGraphLayer;
			}
		}

		return null;
	}

	/**
	 * Adds each project holding a passive with the same UID but a different version. The break
	 * adds a project at most once even when several of its passives differ. Null arguments give an
	 * empty list.
	 */
	public List<Project> getProjectWithOutdatedPassive(ECPassiveXdo passive, List<Project> projects) {
		List<Project> projectList = new ArrayList<Project>();

		if (passive == null || projects == null) {
			return projectList;
		}

		for (Project proj : projects) {
			ECDataHandler dataH = proj.getDataHandler();

			if (dataH == null) {
				continue;
			}

			// getDataWithType(12) limits the scan to one data type; the instanceof check below
			// still filters for ECDataPassive.
			List<ECData> dataList = dataH.getDataManger().getDataWithType(12);

			for (ECData data : dataList) {
				if (data instanceof ECDataPassive) {
					ECDataPassive pData = (ECDataPassive) data;

					if (pData.getPassiveUID().equals(passive.getUID())) {
						if (pData.getVersion() != passive.getVersion()) {
							projectList.add(proj);

							break;
						}
					}
				}
			}
		}

		return projectList;
	}

	public List<Project> getLibraryProjectWithOutdatedPassive(ECPassiveXdo passive) {
		return getProjectWithOutdatedPassive(passive, getLibraryProjects());
	}

	public List<Project> getModelProjectWithOutdatedPassive(ECPassiveXdo passive) {
		return getProjectWithOutdatedPassive(passive, getModelProjects());
	}

	public Project addProject(ProjectEntry projectEntry) {
		if (projectEntry == null) {
			return null;
		}

		Project newProject = loader.addProject(projectEntry);

		addToProjectMap(newProject);

		return newProject;
	}

	/**
	 * A file that is already registered is reopened through the loader and null is returned, so
	 * callers can tell "already known" from "newly loaded". If loadProject returns null,
	 * addToProjectMap and notifyUpdate ignore it and null is returned.
	 */
	public Project importProject(File file) {
		Project project = getProjectWithFile(file);

		if (project != null) {
			loader.openProject(project);
			return null;
		}

		project = loader.loadProject(file);

		addToProjectMap(project);

		notifyUpdate(project);

		return project;
	}

	public void openProject(Project project) {
		if (project == null) {
			return;
		}

		// -1 from the loader means the open failed; the project is then dropped from the registry
		// and from the preferences.
		if (loader.openProject(project) == -1) {
			removeProject(project);
		} else {
			SharedPreferences.getInstance().setReferenceOpen(project.getPath(), true);

			ObservableList<Project> oList = getProjectList(project.getProjectType());

			// The duplicate check runs after the reference is marked open and may remove the
			// project again; the notification below goes out either way.
			checkDuplicateProject(project);

			oList.notifyDataChange(project);
		}
	}

	/**
	 * checks if project with same id already exists when library is open
	 * 
	 * @param project
	 */
	private void checkDuplicateProject(Project project) {
		ECDataHandler existingLibrary = checkIfProjectWithUUIDExist(project);

		ECDataHandler projectLibrary = project.getDataHandler();

		// Only two libraries with the same UID trigger the prompt. Whatever the answer, the
		// project just opened is removed and the settings are saved, so the library that was
		// already open stays registered.
		if (existingLibrary != null) {
			if (existingLibrary instanceof ECLibrary && projectLibrary instanceof ECLibrary) {
				int value = JOptionPane.showConfirmDialog(Director.getInstance(), project.getProjectType() + " with the same UUID is already open.\nWould you like to import components?",
						"Open " + project.getProjectType(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

				if (value == JOptionPane.YES_OPTION) {
					CommandHelper.showDialogImportToLibrary((ECLibrary) projectLibrary, (ECLibrary) existingLibrary, this);
				}

				removeProject(project);

				SharedPreferences.getInstance().saveSettings();
			}
		}
	}

	/**
	 * Returns the handler of another project of the same type with the same UID, or null. A blank
	 * UID never counts as a duplicate, and the project itself is skipped by identity.
	 */
	public ECDataHandler checkIfProjectWithUUIDExist(Project project) {
		if (project == null) {
			return null;
		}

		ECDataHandler projectLibrary = project.getDataHandler();

		if (projectLibrary == null) {
			return null;
		}

		ObservableList<Project> projects = projectMap.get(project.getProjectType());

		if (projects == null) {
			return null;
		}

		if (projectLibrary.getUid().isBlank()) {
			return null;
		}

		Iterator<Project> iterator = projects.iterator();

		while (iterator.hasNext()) {
			Project proj = iterator.next();

			if (proj == project) {
				continue;
			}

			ECDataHandler dataH = proj.getDataHandler();

			if (dataH == null) {
				continue;
			}

			if (dataH.getUid().equals(projectLibrary.getUid())) {
				return dataH;
			}
		}

		return null;
	}

	/**
	 * Order matters: open modules close before the loader closes the project. The project stays in
	 * projectMap and only its open flag and initialisation change.
	 */
	public void closeProject(Project project) {
		if (project == null) {
			return;
		}

		ECDataHandler dataHandler = project.getDataHandler();

		if (dataHandler != null) {
			dataHandler.closeAllOpenModules();
		}

		loader.closeProject(project);

		SharedPreferences.getInstance().setReferenceOpen(project.getPath(), false);

		project.setInitialised(false);

		ObservableList<Project> oList = getProjectList(project.getProjectType());

		oList.notifyDataChange(project);
	}

	/**
	 * An open project is closed first, then removed from the loader, from its type list and from
	 * the stored references.
	 */
	public void removeProject(Project project) {
		if (project == null) {
			return;
		}

		if (project.isOpen()) {
			loader.closeProject(project);
		}

		loader.removeProject(project);

		List<Project> pList = getProjectList(project.getProjectType());

		pList.remove(project);

		SharedPreferences.getInstance().removeProjectReference(project.getPath());

		ObservableList<Project> oList = getProjectList(project.getProjectType());

		// After remove() the project is normally gone, so listeners get a general change notice;
		// it is still there only when it had been listed twice.
		if (oList.contains(project)) {
			oList.notifyDataChange(project);
		} else {
			oList.notifyDataChange();
		}
	}

	public void notifyUpdate(Project project) {
		if (project == null) {
			return;
		}

		ObservableList<Project> oList = getProjectList(project.getProjectType());

		oList.notifyDataChange(project);
	}

	/**
	 * Finds the project by handler identity; if no project owns the handler, notifyUpdate(Project)
	 * ignores the null.
	 */
	public void notifyUpdate(ECDataHandler dataHandler) {
		if (dataHandler == null) {
			return;
		}

		Project project = getProjectFromDataHandler(dataHandler);

		notifyUpdate(project);
	}

	/**
	 * Matches the file entry's path string against file.getAbsolutePath(); a relative file is
	 * resolved against the working directory, and paths are not normalised, so "a/../b" and "b"
	 * differ.
	 */
	public Project getProjectWithFile(File file) {
		if (file == null) {
			return null;
		}

		Set<Entry<String, ObservableList<Project>>> allProjects = projectMap.entrySet();

		Iterator<Map.Entry<String, ObservableList<Project>>> iMap = allProjects.iterator();

		while (iMap.hasNext()) {
			Map.Entry<String, ObservableList<Project>> ePro = iMap.next();

			List<Project> p = ePro.getValue();

			Iterator<Project> pIter = p.iterator();

			while (pIter.hasNext()) {
				Project pro = pIter.next();

				if (pro.getFileEntry().getPath().equals(file.getAbsolutePath())) {
					return pro;
				}
			}
		}

		return null;
	}

	/**
	 * True as soon as the loader reports any registered project as modified, whatever its type.
	 */
	public boolean areProjectsModified() {
		Set<Entry<String, ObservableList<Project>>> eSet = projectMap.entrySet();

		Iterator<Entry<String, ObservableList<Project>>> iMap = eSet.iterator();

		while (iMap.hasNext()) {
			Map.Entry<String, ObservableList<Project>> ePro = iMap.next();

			List<Project> pList = ePro.getValue();

			if (pList == null) {
				continue;
			}

			Iterator<Project> pIter = pList.iterator();

			while (pIter.hasNext()) {
				Project p = pIter.next();

				if (loader.isProjectModified(p)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Only model projects are checked; a null UID gives null rather than an empty list.
	 */
	public List<Project> getProjectWithMissingLibrary(String refUID) {
		if (refUID == null) {
			return null;
		}

		List<Project> projectList = getProjectList("Project");
		List<Project> openProjects = new ArrayList<Project>();

		for (Project project : projectList) {
			ECDataHandler dHandler = project.getDataHandler();

			if (dHandler == null) {
				continue;
			}

			if (dHandler.isLibraryMissing(refUID)) {
				openProjects.add(project);
			}
		}

		return openProjects;
	}

	public boolean isProjectTheLibraryFolder(Project project) {
		return false;
	}

	/**
	 * Matches by identity (==), not by UID, so only the exact handler instance owned by a project
	 * is found.
	 */
	public Project getProjectFromDataHandler(ECDataHandler dataHandler) {
		if (dataHandler == null) {
			return null;
		}

		Set<Entry<String, ObservableList<Project>>> allProjects = projectMap.entrySet();

		Iterator<Map.Entry<String, ObservableList<Project>>> iMap = allProjects.iterator();

		while (iMap.hasNext()) {
			Map.Entry<String, ObservableList<Project>> ePro = iMap.next();

			List<Project> p = ePro.getValue();

			Iterator<Project> pIter = p.iterator();

			while (pIter.hasNext()) {
				Project pro = pIter.next();

				if (pro.getDataHandler() == dataHandler) {
					return pro;
				}
			}
		}

		return null;
	}

	/**
	 * Resolves through the UI handler's data-handler UID and instance UID, with the single-match
	 * rule of getProjectWithUID.
	 */
	public Project getProjectFromUIHandler(ECUIHandler uiHandler) {
		if (uiHandler == null) {
			return null;
		}

		return getProjectWithUID(uiHandler.getDataHandlerUID(), uiHandler.getDataHandlerInstanceUID());
	}

	/**
	 * Writes a new library file holding one entry, "<library UID>.ecl", with the library XML, plus
	 * the project descriptor. The file is not registered here; importProject or the open command
	 * must load it.
	 */
	public void createNewLibraryProject(File file) {
		String filename = FileUtils.removeExtension(file.getName());

		ProjectLibrary pLibrary = new ProjectLibrary(file.getPath(), filename);

		ECSaveFile saveFileWriter = new ECSaveFile(file);

		ECLibraryXdo libXdo = createNewLibXDO(null);

		libXdo.setName(filename);

		saveFileWriter.addEntryWithPath(libXdo.getUID() + ".ecl", libXdo.toXML().getBytes());

		// The descriptor carries the library's UID, so the settings entry made on import has it.
		ProjectXdo projectXdo = (ProjectXdo) pLibrary.toXDO();
		projectXdo.setUID(libXdo.getUID());
		saveFileWriter.setProjectFileXdo(projectXdo);

		saveFileWriter.save();
	}

	/**
	 * A fresh UID is always assigned, replacing any UID of a passed-in library. The UUID's hyphens
	 * are removed, leaving 32 hex characters. New libraries get the current epoch milliseconds as
	 * their version.
	 */
	public ECLibraryXdo createNewLibXDO(ECLibraryXdo newLib) {
		ECLibraryXdo libXdo = newLib;

		String uuid = UUID.randomUUID().toString().replaceAll("-", "");

		if (libXdo == null) {
			libXdo = new ECLibraryXdo();
			libXdo.setName("New Library");
			libXdo.setOwner("user");
			libXdo.setVersion("" + Instant.now().toEpochMilli());
			libXdo.setNumericVersion("2.1.11");
		}

		libXdo.setUID(uuid);

		return libXdo;
	}

	/**
	 * A handler is reported once, at the first data item that uses the library either directly
	 * through its lib UID or through one of its five reference lists. Null arguments give an empty
	 * list.
	 */
	public List<ECDataHandler> getLibraryUsage(List<ECDataHandler> dataHandlers, String libUID) {
		List<ECDataHandler> usingLib = new ArrayList<ECDataHandler>();

		if (dataHandlers == null || libUID == null) {
			return usingLib;
		}

		for (ECDataHandler handler : dataHandlers) {
			List<ECData> allData = handler.getDataManger().getDataList();

			List<ECData> tmpData = new ArrayList<ECData>();

			for (ECData data : allData) {
				String uid = data.getLibUID();

				if (uid != null && uid.equals(libUID)) {
					usingLib.add(handler);
					break;
				}

				if (checkForLibWithUIDUsage(data.getToolList(), libUID)) {
					usingLib.add(handler);
					break;
				}

				if (checkForLibWithUIDUsage(data.getValidMates(), libUID)) {
					usingLib.add(handler);
					break;
				}

				if (checkForLibWithUIDUsage(data.getAccessoryList(), libUID)) {
					usingLib.add(handler);
					break;
				}

				if (checkForLibWithUIDUsage(data.getExtraToolList(), libUID)) {
					usingLib.add(handler);
					break;
				}

				if (checkForLibWithUIDUsage(data.getExtraAccessoryList(), libUID)) {
					usingLib.add(handler);
					break;
				}
			}
		}

		return usingLib;
	}

	/**
	 * Expects every entry to have a non-null lib UID; a null list or uid counts as no use.
	 */
	private boolean checkForLibWithUIDUsage(List<LibRefEntry> refList, String uid) {
		if (refList == null || uid == null) {
			return false;
		}

		for (LibRefEntry refEntry : refList) {
			if (refEntry.getLibUID().equals(uid)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Newest modification timestamp among ECLibrary handlers; 0 when there are none.
	 */
	public long lastLibUpdateTimestamp() {
		List<Project> libs = getLibraryProjects();

		long modtime = 0;

		for (Project proj : libs) {
			ECDataHandler dataH = proj.getDataHandler();

			if (dataH instanceof ECLibrary) {
				ECLibrary lib = (ECLibrary) dataH;

				if (lib.getLastModificationTimestamp() > modtime) {
					modtime = lib.getLastModificationTimestamp();
				}
			}
		}

		return modtime;
	}

	/**
	 * Reads the stored library entry list in preferences, not the loaded projects, so it also
	 * finds libraries that are not loaded.
	 */
	public ProjectEntry getLibraryEntryWithUID(String uid) {
		if (uid == null) {
			return null;
		}

		ListXDO root = SharedPreferences.getInstance().getLibraryEntryList();

		if (root == null) {
			return null;
		}

		Iterator<BaseXDO> iter = root.getChildren();

		while (iter.hasNext()) {
			Object o = iter.next();

			if (o instanceof ProjectEntry) {
				ProjectEntry entry = (ProjectEntry) o;
				if (entry.getUID().equals(uid)) {
					return entry;
				}
			}
		}

		return null;
	}

	/**
	 * Gathers the ECLibrary handler of each library project; projects with no handler or another
	 * handler type are skipped.
	 */
	public List<ECLibrary> getOpenLibraries() {
		List<ECLibrary> lib = new ArrayList<ECLibrary>();

		List<Project> libraries = getLibraryProjects();

		for (Project project : libraries) {
			ECDataHandler dHandler = project.getDataHandler();
			if (dHandler instanceof ECLibrary) {
				ECLibrary tmpLib = (ECLibrary) dHandler;
				lib.add(tmpLib);
			}
		}

		return lib;
	}

	/**
	 * Order: assign with overrideVersion true, ask about items that could not be synchronised,
	 * list the missing libraries, then record the library as used. If the user is asked and the
	 * answer leads to untyping, the library file is marked modified.
	 */
	public void validateLibrary(ECLibrary library, List<String> missingLibs) {
		if (library == null) {
			return;
		}

		Project project = getProjectFromDataHandler(library);

		if (project == null) {
			return;
		}

		ModelUpdateContainer muc = new ModelUpdateContainer(project);
		List<ECData> missingLibData = assignLibraryComponents(library, muc, true);

		if (muc.containsUnsyncData()) {
			if (askForSynchronization(muc, library.getName())) {
				library.getFileEntry().setModified(true);
			}
		}

		generateMissingLibraryNamesByMissingData(missingLibData, missingLibs, library);

		updateUsedLibrariesList(library);
	}

	/**
	 * For each data item whose library UID is set but not loaded, adds "name (uid)" to missingLibs
	 * once. The name comes from preferences or is "unknown"; for example, UID "abc" with no stored
	 * name gives "unknown (abc)".
	 */
	public void generateMissingLibraryNamesByMissingData(List<ECData> missingLibData, List<String> missingLibs, ECDataHandler dataHandler) {
		if (missingLibData == null || missingLibs == null) {
			return;
		}

		for (ECData missingData : missingLibData) {
			if (missingData.getLibUID().isEmpty()) {
				continue;
			}

			if (getLibWithUID(missingData.getLibUID()) != null) {
				continue;
			}

			String missingLibUID = missingData.getLibUID();

			String name = getLibNameFromUID(missingLibUID);

			if (name.isBlank()) {
				name = "unknown";
			}

			String missingLibString = name + " (" + missingLibUID + ")";

			boolean flagFound = false;

			for (String entry : missingLibs) {
				if (entry.equals(missingLibString)) {
					flagFound = true;
					break;
				}
			}

			if (!flagFound) {
				missingLibs.add(missingLibString);
			}
		}
	}

	/**
	 * Libraries with an empty UID are not recorded. Every loaded library, this one included, gets
	 * a used-library reference to it, and an update command is then sent.
	 */
	private void updateUsedLibrariesList(ECLibrary lib) {
		if (lib == null) {
			return;
		}

		if (lib.getUid().equals("")) {
			return;
		}

		SharedPreferences.getInstance().addStoredLibraryReference(lib.getName(), lib.getUid(), lib.getVersion(), lib.getOwner());

		List<Project> libraries = getLibraryProjects();

		if (libraries == null) {
			return;
		}

		for (Project p : libraries) {
			ECDataHandler dHandler = p.getDataHandler();

			if (dHandler instanceof ECLibrary) {
				ECLibrary tLib = (ECLibrary) dHandler;

				tLib.addUsedLibReference(lib);
			}
		}

		CommandHelper.sendECCommandUpdateInLibrary(lib, this);
	}

	/**
	 * When the dialog returns null, every unsynchronised and every error item is untyped and true
	 * is returned. Any other result leaves the data as it is and returns false.
	 */
	public boolean askForSynchronization(ModelUpdateContainer source, String libName) {
		if (source == null || libName == null) {
			return false;
		}

		Bundle requestBundle = new Bundle();
		requestBundle.put("source", source);

		List<ECData> unsyncList = source.getUnsyncronizedList();
		List<ECData> errorList = source.getErrorList();

		Bundle returnBundle = (Bundle) new DialogUpdateModelChanges(Director.getInstance()).showDialog(requestBundle);

		if (returnBundle == null) {
			Iterator<ECData> iter = unsyncList.iterator();

			while (iter.hasNext()) {
				ECData data = iter.next();

				data.untype();
			}

			iter = errorList.iterator();

			while (iter.hasNext()) {
				ECData data = iter.next();

				data.untype();
			}

			return true;
		}

		return false;
	}

	/**
	 * Locked projects are skipped. The container and the missing list are thrown away, so only the
	 * relinking side effects of assignLibraryComponents remain.
	 */
	public void reloadProject(Project project) {
		if (project == null) {
			return;
		}

		if (project.isLocked()) {
			return;
		}

		ECDataHandler dHandler = project.getDataHandler();

		assignLibraryComponents(dHandler, new ModelUpdateContainer(project), false);
	}
	
	/**
	 * Sorts each typed data item into the container. A type mismatch gives STATUS_ERROR; a version
	 * mismatch gives STATUS_UNSYNCHRONIZED, or the library data is copied with STATUS_MODIFIED
	 * when overrideVersion is true; equal versions copy the data with STATUS_MODIFIED. Items with
	 * no library match are returned and their lib UIDs recorded in the handler.
	 */
	public List<ECData> assignLibraryComponents(ECDataHandler dataHandler, ModelUpdateContainer source, boolean overrideVersion) {
		if (dataHandler == null || source == null) {
			return null;
		}

		ObservableList<ECData> dataList = dataHandler.getDataManger().getDataList();

		List<ECData> missingList = new ArrayList<ECData>();

		for (ECData data : dataList) {
			// An empty type UID together with component type -1 marks untyped data, which has no
			// library entry to look up.
			if (data.getTypeUID().equals("") && data.getComponentTypeUID() == -1) {
				continue;
			}

			/* Check if library is synchronized */

			ECData libData = getLibData(data);

			if (libData != null) {
				if (libData.getType() != data.getType()) {
					source.put(data, libData, ModelUpdateContainer.STATUS_ERROR);
				} else if (libData.getVersion() != data.getVersion()) {
					if (!overrideVersion) {
						source.put(data, libData, ModelUpdateContainer.STATUS_UNSYNCHRONIZED);
					} else {
						// Copies type data, accessories, tools, valid mates and signal from the
						// library entry, the same five steps as the equal-version branch.
						data.setTypeData(data.getLibUID(), libData.getUID(), libData);
						data.setAccessories(libData.getAccessoryList());
						data.setTools(libData.getToolList());
						data.setValidMates(libData.getValidMates());
						data.setSignal(libData.getSignal());

						source.put(data, libData, ModelUpdateContainer.STATUS_MODIFIED);
					}
				} else {
					data.setTypeData(data.getLibUID(), libData.getUID(), libData);
					data.setAccessories(libData.getAccessoryList());
					data.setTools(libData.getToolList());
					data.setValidMates(libData.getValidMates());
					data.setSignal(libData.getSignal());

					source.put(data, libData, ModelUpdateContainer.STATUS_MODIFIED);
				}
			} else {
				missingList.add(data);
			}
		}

		// Data whose library is loaded but lacks the entry also lands here, so its lib UID is
		// recorded as missing.
		for (ECData data : missingList) {
			dataHandler.addToMissingLibraryList(data.getLibUID());
		}

		return missingList;
	}

	/**
	 * Uses the string type UID when it is set and falls back to the numeric component type UID;
	 * null when the library is not loaded.
	 */
	public ECData getLibData(ECData data) {
		if (data == null) {
			return null;
		}

		ECLibrary library = getLibWithUID(data.getLibUID());

		if (library == null) {
			return null;
		}

		if (!data.getTypeUID().equals("")) {
			return library.getLibDataFromUID(data.getTypeUID());
		} else {
			return library.getLibDataFromUID(data.getComponentTypeUID());
		}
	}

	/**
	 * Prefers the numeric component UID and uses getCompUID only when the former is -1.
	 */
	public ECData getLibData(LibRefEntry refEntry) {
		if (refEntry == null) {
			return null;
		}

		ECLibrary lib = getLibWithUID(refEntry.getLibUID());

		if (lib == null) {
			return null;
		}

		if (refEntry.getComponentUID() != -1) {
			return lib.getLibDataFromUID(refEntry.getComponentUID());
		} else {
			return lib.getLibDataFromUID(refEntry.getCompUID());
		}
	}

	public ECData getLibData(String libUID, long compTypeUID) {
		ECLibrary lib = getLibWithUID(libUID);

		if (lib == null) {
			return null;
		}

		return lib.getLibDataFromUID(compTypeUID);
	}

	/**
	 * Links every library's reference lists. Names cached for a library are merged into its
	 * missing list, so a cached entry alone is enough to show the dialog. All libraries with
	 * missing references are reported in one dialog at the end.
	 */
	public void linkLibraryData(HashMap<ECDataHandler, List<String>> cache) {
		HashMap<ECDataHandler, List<String>> missingMap = new HashMap<ECDataHandler, List<String>>();

		List<Project> libs = getLibraryProjects();

		if (libs == null) {
			return;
		}

		for (Project project : libs) {
			ECDataHandler dHandler = project.getDataHandler();

			if (!(dHandler instanceof ECLibrary)) {
				continue;
			}

			ECLibrary library = (ECLibrary) dHandler;

			List<String> missingPack = new ArrayList<String>();
			
			List<String> prevMissing = cache.get(library);
			
			if(prevMissing != null) {
				missingPack.addAll(prevMissing);
			}
			
			linkLibraryData(library, missingPack);
			
			if(!missingPack.isEmpty()) {
				missingMap.put(library, missingPack);
			}
		}

		if(!missingMap.isEmpty()) {
			new DialogMissingLibraries(Director.getInstance()).showDialog(missingMap);
		}
	}
	
	/**
	 * Accessory and tool references report missing libraries into missingPack. Valid mates are
	 * linked with a null list, so their missing libraries are neither reported nor recorded in the
	 * handler.
	 */
	private void linkLibraryData(ECLibrary library, List<String> missingPack) {
		if (library == null) {
			return;
		}

		ObservableList<ECData> list = library.getDataManger().getDataList();

		List<String> removalList = new ArrayList<String>();

		Iterator<ECData> iter = list.iterator();

		while (iter.hasNext()) {
			ECData data = iter.next();

			linkRefEntryList(data.getAccessoryList(), missingPack, library);
			linkRefEntryList(data.getToolList(), missingPack, library);

			linkRefEntryList(data.getValidMates(), null, library);
		}
	}
	
	/**
	 * Relinks one library without collecting missing names; missing libraries are not recorded in
	 * the handler either.
	 */
	public void refreshLinkData(ECLibrary lib) {
		linkLibraryData(lib, null);
	}

	private void linkRefEntryList(List<LibRefEntry> refEntries, List<String> missingLibs, ECDataHandler handler) {
		linkRefEntryList(refEntries, missingLibs, handler, null);
	}

	/**
	 * Resolves each entry against the loaded library; an entry not found there keeps its previous
	 * data. For a missing library, recording happens only when missingLibs is given: the UID goes
	 * into the handler, a "name (uid)" string is added once, and on that first addition the UID
	 * also goes into overridePossibleList.
	 */
	private void linkRefEntryList(List<LibRefEntry> refEntries, List<String> missingLibs, ECDataHandler handler, List<String> overridePossibleList) {
		if (refEntries == null) {
			return;
		}

		Iterator<LibRefEntry> iter = refEntries.iterator();

		while (iter.hasNext()) {
			LibRefEntry entry = iter.next();

			ECLibrary lib = getLibWithUID(entry.getLibUID());

			if (lib != null) {
				ECData libData = null;
				if (entry.getComponentUID() != -1) {
					libData = lib.getLibDataFromUID(entry.getComponentUID());
				} else {
					libData = lib.getLibDataFromUID(entry.getCompUID());
				}

				if (libData != null) {
					entry.setData(libData);
				}
			} else {
				if (missingLibs != null) {
					handler.addToMissingLibraryList(entry.getLibUID());
					
					boolean flag = false;

					String tmpName = getLibNameFromUID(entry.getLibUID());
					
					// The stored preferences name is tried first and the handler's own record
					// second; "unknown" is the last fallback.
					if(tmpName.isBlank() && handler != null) {
						tmpName = handler.getLibNameFromUID(entry.getLibUID());
					}
					
					if(tmpName.isBlank()) {
						tmpName = "unknown";
					}
					
					String missingLibString = tmpName + " (" + entry.getLibUID() + ")";

					for (String possibleMissingLib : missingLibs) {
						if (possibleMissingLib.equals(missingLibString)) {
							flag = true;
							break;
						}
					}

					if (!flag) {
						missingLibs.add(missingLibString);
						
						if(overridePossibleList != null) {
							overridePossibleList.add(entry.getLibUID());
						}
					}
				}
			}
		}
	}

	public List<Project> getLibrariesWithMissingLibrary(String libUID) {
		if (libUID == null) {
			return null;
		}

		List<Project> libPanelToReload = new ArrayList<Project>();

		List<Project> libs = getLibraryProjects();

		for (Project project : libs) {
			ECDataHandler dHandler = project.getDataHandler();

			if (dHandler instanceof ECLibrary) {
				ECLibrary tLib = (ECLibrary) dHandler;

				if (tLib != null && tLib.isLibraryMissing(libUID)) {
					libPanelToReload.add(project);
				}
			}
		}

		return libPanelToReload;
	}

	/**
	 * Returns "" when no stored entry exists, which callers turn into "unknown".
	 */
	public String getLibNameFromUID(String libUID) {
		ECLibraryXdo xdo = SharedPreferences.getInstance().getStoredLibEntry(libUID);

		if (xdo != null) {
			return xdo.getName();
		}

		return "";
	}

	/**
	 * Returns the first loaded library project whose handler UID equals libUID and is an
	 * ECLibrary; a non-library handler with that UID is passed over.
	 */
	public ECLibrary getLibWithUID(String libUID) {
		if (libUID == null) {
			return null;
		}
		
		List<Project> libs = getLibraryProjects();

		if (libs == null) {
			return null;
		}

		for (Project project : libs) {
			ECDataHandler dHandler = project.getDataHandler();

			if (dHandler == null) {
				continue;
			}

			String uid = dHandler.getUid();

			if (uid.equals(libUID)) {
				if (dHandler instanceof ECLibrary) {
					return (ECLibrary) dHandler;
				}
			}
		}

		return null;
	}

	/**
	 * Fills in only references that have no linked data yet, across the five reference lists of
	 * every data item.
	 */
	public void verifyLinkedData(ECDataHandler dHandler) {
		if (dHandler == null) {
			return;
		}

		ObservableList<ECData> dataList = dHandler.getDataManger().getDataList();

		List<ECData> typedParents = new ArrayList<ECData>();

		Iterator<ECData> iter = dataList.iterator();

		while (iter.hasNext()) {
			ECData ecdata = iter.next();

			refreshLibraryReference(ecdata.getToolList(), dHandler);
			refreshLibraryReference(ecdata.getValidMates(), dHandler);
			refreshLibraryReference(ecdata.getAccessoryList(), dHandler);
			refreshLibraryReference(ecdata.getExtraToolList(), dHandler);
			refreshLibraryReference(ecdata.getExtraAccessoryList(), dHandler);
		}
	}

	private void refreshLibraryReference(List<LibRefEntry> refList, ECDataHandler dHandler) {
		if (refList == null || dHandler == null) {
			return;
		}

		// Entries still unresolved are set to null data again and their lib UID is recorded as
		// missing in the handler.
		for (LibRefEntry refEntry : refList) {
			if (refEntry.getData() == null) {
				ECData libData = getLibData(refEntry);
				refEntry.setData(libData);

				if (libData == null) {
					dHandler.addToMissingLibraryList(refEntry.getLibUID());
				}
			}
		}
	}

	/**
	 * Reloads model projects that lacked the library uid, usually after it was loaded. For each
	 * one: assign into a fresh container, synchronise from it, relink references, refresh the
	 * view, then clear undo so that undo cannot step back across the reload.
	 */
	public void reloadAffectedProjects(String uid) {
		List<Project> project = getLibrariesWithMissingLibrary(uid);
		List<Project> modelProjects = getProjectWithMissingLibrary(uid);

		for (Project p : project) {
		}

		for (Project p : modelProjects) {
			// The module is cast to ECDesign, so every model project reaching this loop must have
			// one.
			ECDesign dHandler = (ECDesign) p.getModule();

			ModelUpdateContainer muc = new ModelUpdateContainer(p);
			getInstance().assignLibraryComponents(dHandler, muc, false);
			syncronizeComponents(dHandler, muc);
			verifyLinkedData(dHandler);
			CommandHelper.sendCCCommandRefreshProject(p, this);
			dHandler.getUndoRedoManager().clear();
		}
	}

	/**
	 * Null when either side is null or their types differ; otherwise it diffs typedData against a
	 * fresh copy of the library structure behind data.
	 */
	public HashMap<ECData, ECDataDifEntry> performCheckForTypeAction(ECData typedData, ECData data) {
		if (typedData == null || data == null) {
			return null;
		}

		if (data.getType() != typedData.getType()) {
			return null;
		}

		ECData cloneDataTemplate = getCopyOfLibStracture(data);

		return ECDataUtils.getDifMap(typedData, cloneDataTemplate);
	}

	/**
	 * Builds a detached copy of the library structure at the root of data's type chain. Overrides
	 * are moved into the copy, and each child is rebuilt from its own type data, carrying over
	 * that child's overrides, name and ID, or copied recursively when it is untyped.
	 */
	public ECData getCopyOfLibStracture(ECData data) {
		if (data == null) {
			return null;
		}

		ECData rootLibEntry = getRootLibEntry(data);

		ECDataHandler dHandler = data.getRootDataHandler();

		if (dHandler != null) {
			// The root library entry itself, not the copy, gets the root handler's UID as its
			// build UID.
			rootLibEntry.setLibBuildUID(dHandler.getUid());
		}

		if (rootLibEntry == null) {
			rootLibEntry = data;
		}

		ECData cloneEntry = rootLibEntry.getCopy();

		if (cloneEntry == null) {
			return null;
		}

		// The copy takes over the overrides and leaves them cleared, so it shows the bare library
		// definition.
		cloneEntry.transferAndClearOverrides();

		if (!rootLibEntry.getLibEntryUID().equals("")) {
			cloneEntry.setTypeReferenceUID(rootLibEntry.getLibEntryUID());
		}

		List<ECData> childList = rootLibEntry.getChildList();

		if (childList != null) {
			Iterator<ECData> iter = childList.iterator();

			while (iter.hasNext()) {
				ECData data2 = iter.next();

				ECData added = null;

				if (data2.getTypeData() != null) {
					added = getCopyOfLibStracture(data2.getTypeData());
					added.transferOverrides(data2);

					added.updateOverrides(data2);

					if (added != null) {
						added.setTypeShortName(data2.getTypeData().getName());
						added.setName(data2.getName());
						added.setID(data2.getID());
					}
				} else {
					added = getCopyOfLibStracture(data2);
				}

				if (added != null) {
					cloneEntry.addChild(added);
				}
			}
		}

		return cloneEntry;
	}

	/**
	 * Follows getTypeData links to the last entry; for example, A typed by B typed by C returns C
	 * after two steps. Data with no type returns itself.
	 */
	public ECData getRootLibEntry(ECData data) {
		if (data == null) {
			return null;
		}

		int depth = 0;

		ECData pData = data;

		while (pData.getTypeData() != null) {
			pData = pData.getTypeData();

			depth++;

			// guards against cyclic type references
			if (depth > 10000) {
				log.error("could not found root library for data: " + data);
				break;
			}
		}

		return pData;
	}

	/**
	 * For each template UID the project buffered as missing, every other library holding it (flag
	 * true) gets a revalidate command that names source and target by UID and instance UID.
	 * Several libraries may each send one, and each find sets the silent modified flag.
	 */
	public void recoverPassives(Project mProject) {
		if (mProject == null) {
			return;
		}

		List<String> bufferedMissingUIDs = mProject.getTemplateManager().getBufferedMissingUIDs();

		if (bufferedMissingUIDs.isEmpty()) {
			return;
		}

		List<Project> libraries = getLibraryProjects();
		ECDataHandler dHandler = mProject.getDataHandler();

		if (dHandler == null) {
			return;
		}

		for (String puid : bufferedMissingUIDs) {
			for (Project lib : libraries) {
				if (lib == mProject) {
					continue;
				}

				ECPassiveXdo found = lib.getTemplateManager().getTemplateWithUID(puid, true);

				if (found != null) {
					ECDataHandler sourceDataHandler = lib.getDataHandler();

					if (sourceDataHandler == null) {
						continue;
					}

					RevalidatePassiveXDOEntry entry = new RevalidatePassiveXDOEntry();
					entry.sourceUID = sourceDataHandler.getUid();
					entry.sourceInstanceUID = sourceDataHandler.getInstanceUID();
					entry.targetUID = dHandler.getUid();
					entry.targetInstanceUID = dHandler.getInstanceUID();
					entry.passiveUID = found.getUID();

					CommandHelper.sendECCommandRevalidatePassiveXDO(entry, this);

					mProject.getTemplateManager().setSilentModifiedFlag(true);
				}
			}
		}
	}

	/**
	 * Unsynchronised items are retyped from their current library entry and untyped if the command
	 * returns "flag_failed_to_type". Error items are always untyped. Connections are verified only
	 * when there were unsynchronised items.
	 */
	public void syncronizeComponents(ECDataHandler handler, ModelUpdateContainer source) {
		if (handler == null || source == null) {
			return;
		}

		List<ECData> unsyncedComp = source.getUnsyncronizedList();
		List<ECData> errorComp = source.getErrorList();

		Iterator<ECData> iter = unsyncedComp.iterator();

		while (iter.hasNext()) {
			ECData data = iter.next();

			if (data.getTypeUID().equals("") && data.getComponentTypeUID() == -1) {
				continue;
			}

			ECData libData = getLibData(data);

			if (libData != null) {
				Bundle returnBundle = CommandHelper.sendCommandTypeComponent(data, libData.getLibBuildUID(), libData.getUID(), true, false, false, this);

				if (returnBundle != null && returnBundle.containsKey("flag_failed_to_type")) {
					data.untype();
				}
			}
		}

		iter = errorComp.iterator();

		while (iter.hasNext()) {
			ECData data = iter.next();

			data.untype();
		}

		if (!unsyncedComp.isEmpty()) {
			CommandHelper.sendECCommandVerifyConnections(unsyncedComp, this);
		}
	}

	/**
	 * Pairs nodes of the library clone with nodes of the typed instance and groups the UI of the
	 * paired clone nodes by diagram UID. The map starts with cloneTemplate paired to typedParent.
	 * Diff entries with status 2 add their UI-bearing descendants, which are then paired parent
	 * first.
	 */
	public HashMap<String, List<UIMatchEntry>> performMatchDifEntries(Map<ECData, ECDataDifEntry> entries, ECData typedParent, ECData cloneTemplate) {
		HashMap<String, List<UIMatchEntry>> sortedList = new HashMap<String, List<UIMatchEntry>>();

		if (entries == null || typedParent == null || cloneTemplate == null) {
			return sortedList;
		}

		HashMap<ECData, ECData> children = new HashMap<ECData, ECData>();
		children.put(cloneTemplate, typedParent);

		List<ECData> renewedChildData = new ArrayList<ECData>();

		List<ECData> changedData = new ArrayList<ECData>();

		Set<Entry<ECData, ECDataDifEntry>> diffSet = entries.entrySet();

		Iterator<Entry<ECData, ECDataDifEntry>> ediff = diffSet.iterator();

		while (ediff.hasNext()) {
			Entry<ECData, ECDataDifEntry> e = ediff.next();

			if (e.getValue().getStatus() == 1) {
				changedData.add(e.getKey());
			} else if (e.getValue().getStatus() == 2) {
				e.getKey().getDataListThatHaveUI(renewedChildData);
			}
		}

		// The depth order decides whether a node's parent is already paired when the node is
		// reached; if it is not, the fallback search below pairs the parent.
		Collections.sort(renewedChildData, new ECDataDepthComparator(false));

		Iterator<ECData> iter = renewedChildData.iterator();

		while (iter.hasNext()) {
			ECData data = iter.next();

			ECData pData = data.getParent();

			if (pData == null) {
				continue;
			}

			ECData pair = children.get(pData);

			if (pair == null) {
				// Fallback: search typedParent's final-type children at the parent's depth for a
				// node that performMatchDataToData accepts; an unmatched parent leaves the child
				// unpaired.
				int depth = pData.getDepth();

				List<ECData> tmpBuffer = new ArrayList<ECData>();

				typedParent.getFinalTypeChildsInDepth(tmpBuffer, depth);

				Iterator<ECData> tIter = tmpBuffer.iterator();

				while (tIter.hasNext()) {
					ECData d = tIter.next();

					if (ECDataUtils.performMatchDataToData(pData, d)) {
						pair = d;
						break;
					}
				}
			}

			if (pair != null) {
				ECData childPair = ECDataUtils.performMatchDataToChildData(data, pair);

				if (childPair != null) {
					children.put(data, childPair);
				}
			}
		}

		// Each UIMatchEntry holds the typed counterpart, typedParent and the clone node's UI, and
		// the root pairing is included. Nodes with no connected UI give no entry.
		Iterator<Entry<ECData, ECData>> cIter = children.entrySet().iterator();

		while (cIter.hasNext()) {
			Entry<ECData, ECData> e = cIter.next();

			List<ECDataUI> uiList = e.getKey().getConnectedUI();

			if (uiList == null) {
				continue;
			}

			for (ECDataUI ui : uiList) {
				String uid = ui.getDiagramUID();

				List<UIMatchEntry> refList = sortedList.get(uid);

				if (refList == null) {
					refList = new ArrayList<UIMatchEntry>();
					sortedList.put(uid, refList);
				}

				refList.add(new UIMatchEntry(e.getValue(), typedParent, ui));
			}
		}

		return sortedList;
	}

	/**
	 * Project subclass with tree icons and the fixed type "none"; that type is not among the keys
	 * pre-filled in projectMap.
	 */
	private class LibProject extends Project {

		public LibProject(String name, String path) {
			super(name, path);
		}

		@Override
		public Icon getTreeIcon() {
			return ECResources.getInstance().TREE_ICON_CLOSSED;
		}

		public Icon getTreeIconExpanded() {
			return ECResources.getInstance().TREE_ICON_OPEN;
		}

		@Override
		public String getProjectType() {
			return "none";
		}

	}
}

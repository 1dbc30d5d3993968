/*
 * Tracks which open projects have unsaved file changes and, once a project has stayed modified for
 * fifteen minutes, hands its path back for backup. Each path gets a single in-memory entry stamped
 * with System.nanoTime() when the change is first seen. Callers are expected to call
 * updateBackupList repeatedly and then extractProjectsThatNeedsBackup, which removes and returns
 * the entries that are due. Separately, existing backups are read from disk: under the backup
 * folder there is one subfolder per project UID, and only the newest file in each counts. Those
 * backups are then matched to projects through each project's data handler UID.
 */
package com.welreria.ecable.containers.components.helpers;

import com.welreria.ecable.components.settings.xdo.SettingsGeneralXdo;
import com.welreria.ecable.containers.ProjectBackupEntry;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.utils.FileManager;
import com.welreria.ecable.utils.SharedPreferences;
import com.shared.general.Project;
import com.sparescripts.list.ObservableList;
import com.sparescripts.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectBackupHelper {
	/**
	 * The timestamp comes from System.nanoTime(), so it only means something when compared with
	 * other nanoTime readings in the same running JVM, never as a wall-clock time.
	 */
	private class BackupEntry {
		private String projectPath = "";
		private long timestamp = 0;
		
		public BackupEntry(String path) {
			this.projectPath = path;
			timestamp = System.nanoTime();
		}
		
		public String getProjectPath() { return projectPath; }
		public long getTimestamp() { return timestamp; }
		public String toString() { return projectPath; }
	}
	
	/**
	 * The leading 1000000000L makes the whole product long arithmetic: 1,000,000,000 × 60 × 15 =
	 * 900,000,000,000, far beyond int range.
	 */
	private static final long backup_time_nano = (1000000000L * 60L * 15L); //15 mins in nanoseconds
	/**
	 * The list containing all the backup entries to be consumed.
	 */
	private List<BackupEntry> bEntryList = new ArrayList<BackupEntry>();
	
	/**
	 * Updates/Syncs the list of backup entries that de Graphical Project Container needs to save later.<br>
	 * It loops through a map of gps projects and then loops through its list to<br>
	 * check if that project needs a backup; once the map is updated, it will create the list of entries<br>
	 * that needs to be saved.<br> 
	 * @param map the map of gps projects to save, cannot be null.
	 */
	public void updateBackupList(Map<String, ObservableList<Project>> map) {
		// A null map leaves the pending list unchanged, so entries already waiting keep their
		// original timestamps.
		if(map == null) return;
		// Entries whose path no listed project holds any more (removed on close, or saved under
		// another path) are dropped, since the backup task could not find their project.
		List<BackupEntry> gone = new ArrayList<BackupEntry>(bEntryList);
		List<Project> list = null;
		for(Map.Entry<String, ObservableList<Project>> entry : map.entrySet()) {
			list = entry.getValue();
			// A project that appears in several lists is checked again each time, but it never
			// gets a second entry, because an entry is only added when the path lookup finds none.
			if(list != null) {
				for(Project pro : list) {
					checkIfProjectIsEligibleForBackup(pro);
					if(pro != null) gone.remove(getBackupEntryWithPath(pro.getPath()));
				}
			}
		}
		bEntryList.removeAll(gone);
	}
	
	/**
	 * Loops through the list that contains the backup entries and extracts those that have waited over the fixed period of time.
	 * @return the path to those projects that have waiter over the fixed no. nanoseconds.
	 */
	public List<String> extractProjectsThatNeedsBackup() {
		// Elapsed time is a subtraction rather than a comparison of raw values, as nanoTime
		// requires. With >=, an entry created at t is due when the reading reaches exactly t +
		// 900,000,000,000.
		long actualTimestamp = System.nanoTime();
		List<BackupEntry> list = new ArrayList<BackupEntry>();
		for(BackupEntry bentry : bEntryList) {
			if(actualTimestamp - bentry.getTimestamp() >= backup_time_nano) {
				list.add(bentry);
			}
		}
		//Remove from list
		bEntryList.removeAll(list);
		
		List<String> result = new ArrayList<String>();
		for(BackupEntry bentry : list) {
			result.add(bentry.getProjectPath());
		}
		
		return result;
	}
	
	/**
	 * Creates a backup entry based on its association with the parent project, cannot be null.
	 * @param project the parent project.
	 */
	private void checkIfProjectIsEligibleForBackup(Project project) {
		if(project == null) return;
		// An existing entry is not restamped, so the wait runs from when the modification was
		// first detected, not from the latest edit. A project seen unmodified loses its entry,
		// which resets the wait.
		if(project.isAFileEntryModified()) {
			BackupEntry bentry = getBackupEntryWithPath(project.getPath());
			if(bentry == null) {
				bEntryList.add(new BackupEntry(project.getPath()));
			}
		}
		else {
			BackupEntry bentry = getBackupEntryWithPath(project.getPath());
			if(bentry != null) {
				//Remove the entry for this path from the list
				bEntryList.remove(bentry);
			}
		}
	}
	
	/**
	 * Returns the backup entry with the path.
	 * @param path the gps path in question, cannot be null.
	 * @return the backup entry which represents a project that might or might not need saving.
	 */
	private BackupEntry getBackupEntryWithPath(String path) {
		// A linear search is enough here. The list holds at most one entry per path, because
		// checkIfProjectIsEligibleForBackup only adds one when this returns null.
		if(path == null) return null;
		for(BackupEntry bentry : bEntryList) {
			if(bentry.getProjectPath().equals(path)) {
				return bentry;
			}
		}
		return null;
	}
	
	/**
	 * Returns a list of existing ProjectBackupEntry.
	 * @return existing ProjectBackupEntry.
	 */
	public List<ProjectBackupEntry> getBackupFiles() {
		String projectBackupPath = FileManager.getInstance().getPath("backup path");
		//Get all folders in backup path
		List<String> uidLst = FileUtils.getFolderList(projectBackupPath);
		List<ProjectBackupEntry> result = new ArrayList<ProjectBackupEntry>();
		// If the folder list is null, the result is empty and no files are read.
		if(uidLst == null) return result;
		
		long ltestModified = -1;
		File lastestFile = null;
		ProjectBackupEntry pBEntry = null;
		for(String uid : uidLst) {
			//Get backup file for source path
			List<File> fileLst = FileUtils.getFiles(projectBackupPath + File.separator + uid);
			if(fileLst != null) {
				// These are reset for each UID folder so that the newest file from the previous
				// folder cannot carry over.
				ltestModified = -1;
				lastestFile = null;
				for(File file : fileLst) {
					// -1 is the "nothing picked yet" marker, so the first file is always taken.
					// Because later files must be strictly newer, ties keep the file listed first:
					// times 100, 300, 300 select the first 300 file.
					if(ltestModified == -1) {
						ltestModified = file.lastModified();
						lastestFile = file;
					}
					else {
						if(ltestModified < file.lastModified()) {
							ltestModified = file.lastModified();
							lastestFile = file;
						}
					}
				}
				//Create BackupEntry from backup file
				if(lastestFile != null) {
					pBEntry = new ProjectBackupEntry();
					pBEntry.setProjectUID(uid);
					pBEntry.setBackupPath(lastestFile.getAbsolutePath());
					pBEntry.setBackupTimestamp(lastestFile.lastModified());
					result.add(pBEntry);
				}
			}
		}
		return result;
	}
	
	/**
	 * Creates an entry representing a backup entry, cannot be null.
	 * @param lst the list of gps projects of which to create entries.
	 * @return the entry which represents a file backup of the actual gps project.
	 */
	public List<ProjectBackupEntry> generateBackupEntryList(List<Project> lst) {
		// The backup folder is scanned before the null check, so the disk is read even when lst is
		// null.
		List<ProjectBackupEntry> backupFileLst = getBackupFiles();
		List<ProjectBackupEntry> result = new ArrayList<ProjectBackupEntry>();
		
		if(lst == null) return result;
		ProjectBackupEntry pBEntry = null;
		ECDataHandler dh = null;
		File proFile = null;
		SettingsGeneralXdo prefs = SharedPreferences.getPreferences().getGeneralPrefs();
		for(Project pro : lst) {
			dh = pro.getDataHandler();
			// A project is skipped if it has no data handler, has no backup folder for its UID, or
			// its project file no longer exists on disk.
			if(dh == null) continue;
			//Check if entry belongs to a backup
			pBEntry = getBackupEntryWithUID(dh.getUid(), backupFileLst);
			if(pBEntry == null) continue;
			//Fill the list
			proFile = new File(pro.getPath());
			if(!proFile.exists()) continue;
			
			// The ProjectBackupEntry objects from getBackupFiles are filled in place. A null
			// preferences object leaves the entry's date pattern as it was.
			if(prefs != null) pBEntry.setDateFormatPattern(prefs.getDateTimeFormat());
			pBEntry.setProjectPath(proFile.getAbsolutePath());
			pBEntry.setProjectTimestamp(proFile.lastModified());
			pBEntry.setBackupTimestamp(pBEntry.getBackupTimestamp());
			pBEntry.setName(proFile.getName());
			// Projects that share a UID receive the same entry object, so the later project's
			// path, timestamp and name overwrite the earlier ones. This check stops that object
			// from being added twice.
			if(!result.contains(pBEntry))
				result.add(pBEntry);
		}
		return result;
	}
	
	/**
	 * Returns the backup entry whose's UID are equals.
	 * Returns null in case there is no corresponding backup project for that UID.
	 * @param uid the project UID to look for.
	 * @param lst the backup entries to search.
	 * @return the matching backup entry, or null.
	 */
	private ProjectBackupEntry getBackupEntryWithUID(String uid, List<ProjectBackupEntry> lst) {
		if(uid == null || lst == null) return null;
		for(ProjectBackupEntry entry : lst) {
			// The first match wins. getBackupFiles produces one entry per UID folder, so the UIDs
			// in its list are distinct.
			if(entry.getProjectUID().equals(uid)) return entry;
		}
		return null;
	}
}

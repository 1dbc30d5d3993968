/*
 * Tests which projects ProjectBackupHelper selects for backup and which backup files it offers for
 * recovery. Projects are built directly as a ProjectModel holding a new ECDesign and are handed to
 * the helper inside a map of observable lists keyed by type, as projectLists builds it. One test
 * reaches into the helper's private entry list by reflection to age the entries, so renaming the
 * fields bEntryList or timestamp makes that test fail with NoSuchFieldException.
 */
package com.welreria.ecable.containers.components.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.shared.general.Project;
import com.shared.general.ProjectModel;
import com.sparescripts.list.ObservableList;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.containers.ProjectBackupEntry;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.utils.FileManager;

/** Which projects are backed up, and which backup the Recover File dialog offers. */
public class ProjectBackupHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void startProgram() throws Exception {
        // The program is started before each test, and the backup folder path is read from
        // FileManager.
        TestApp.start();
    }

    @Test
    public void aChangedProjectWaitsBeforeItIsBackedUp() throws Exception {
        Project p = openProject("Waiting");
        // Marking the design's file entry as modified is what makes the project a backup
        // candidate.
        p.getDataHandler().getFileEntry().setModified(true);

        ProjectBackupHelper helper = new ProjectBackupHelper();
        helper.updateBackupList(projectLists(p));

        // Right after updateBackupList the entry is still recent, so nothing is returned yet.
        assertTrue(helper.extractProjectsThatNeedsBackup().isEmpty());
    }

    @Test
    public void aChangedProjectClosedWithoutSavingIsNotBackedUpLater() throws Exception {
        Project p = openProject("ClosedUnsaved");
        p.getDataHandler().getFileEntry().setModified(true);
        Map<String, ObservableList<Project>> map = projectLists(p);
        ProjectBackupHelper helper = new ProjectBackupHelper();
        helper.updateBackupList(map);

        // Close Project takes the project out of the manager's list (ProjectManager.removeProject).
        map.get("Project").remove(p);
        // The second update sees the project gone from the list, and the entries are then aged;
        // the removed project must still not be returned.
        helper.updateBackupList(map);
        makeEntriesDue(helper);

        assertTrue(helper.extractProjectsThatNeedsBackup().isEmpty());
    }

    @Test
    public void recoveryOffersTheNewestBackupOfEachProjectThatHasOne() throws Exception {
        Project p = openProject("Backed");
        Project other = openProject("NoBackup");
        File folder = new File(FileManager.getInstance().getPath("backup path"), p.getDataHandler().getUid());
        folder.mkdirs();
        File old = new File(folder, "old.wpproj");
        File newest = new File(folder, "newest.wpproj");
        Files.write(old.toPath(), new byte[] { 1 });
        Files.write(newest.toPath(), new byte[] { 2 });
        // newest gets the larger last-modified value, 2_000_000_000_000 against 1_000_000_000_000
        // ms, so it is the backup expected back.
        old.setLastModified(1_000_000_000_000L);
        newest.setLastModified(2_000_000_000_000L);

        // Only p has a folder under the backup path, named by its design UID, so a single entry
        // results and other is skipped.
        List<ProjectBackupEntry> entries = new ProjectBackupHelper().generateBackupEntryList(List.of(other, p));

        assertEquals(1, entries.size());
        assertEquals(newest.getAbsolutePath(), entries.get(0).getBackupPath());
        assertEquals(new File(p.getPath()).getAbsolutePath(), entries.get(0).getProjectPath());
        // The entry name comes from the project file, not from the backup file.
        assertEquals("Backed.wpproj", entries.get(0).getName());
        // The backup folder is removed here explicitly, because TemporaryFolder deletes only what
        // it created.
        FileUtils.deleteDirectory(folder);
    }

    /** The manager's project lists, by type, holding the project. */
    private static Map<String, ObservableList<Project>> projectLists(Project p) {
        // The list name and the map key are both "Project", the key from which the closed-project
        // test removes p.
        ObservableList<Project> list = new ObservableList<>("Project");
        list.add(p);
        Map<String, ObservableList<Project>> map = new HashMap<>();
        map.put("Project", list);
        return map;
    }

    /** Moves the stamps of the waiting entries 16 minutes back, as if that time had passed. */
    private static void makeEntriesDue(ProjectBackupHelper helper) throws Exception {
        Field listField = ProjectBackupHelper.class.getDeclaredField("bEntryList");
        listField.setAccessible(true);
        for (Object entry : (List<?>) listField.get(helper)) {
            Field stamp = entry.getClass().getDeclaredField("timestamp");
            stamp.setAccessible(true);
            // The stamp is set on the System.nanoTime scale, 16 × 60 × 1,000,000,000 =
            // 960,000,000,000 ns before now, which makes each entry look 16 minutes old.
            stamp.setLong(entry, System.nanoTime() - 16L * 60L * 1000000000L);
        }
    }

    /** A project with its design, held the way the loader holds an opened one. */
    private Project openProject(String name) throws Exception {
        File file = tmp.newFile(name + ".wpproj");
        Project p = new ProjectModel(file.getPath(), name);
        ECDesign design = new ECDesign();
        // The design is attached as the project's data handler; tests that need a changed project
        // set the modified flag themselves.
        p.addFileEntryNoModification(design.getFileEntry(), design);
        return p;
    }
}

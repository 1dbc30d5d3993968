/*
 * Each test pairs answer(), which starts a background thread that answers the next dialogs in
 * order, with a menu click or command sent on the event thread, then waits with TestApp.flush
 * before checking results. answer is always called before the action it answers, so its thread is
 * already polling when the dialog opens. Results are read from three places: the ProjectManager
 * registry (getProjectWithFile), the top-level nodes of the two explorer trees read on the event
 * thread, and settings.xml parsed back from disk. The helpers newProject, newLibrary, open and
 * close wrap these menu paths so each test reads as a user session.
 */
package com.welreria.ecable.components.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.Project;
import com.shared.xdo.ListXDO;
import com.shared.xdo.ProjectEntry;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.save.ZipUtils;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.dialogs.UiTestSupport;
import com.welreria.ecable.components.tools.ECLibraryExplorerTool;
import com.welreria.ecable.components.tools.ECProjectExplorerTool;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.DiagramInitSettings;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.helpers.ExplorerFixture;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.io.xdo.ECLibraryXdo;
import com.welreria.ecable.utils.FileManager;
import com.welreria.ecable.utils.SharedPreferences;

/**
 * Projects and libraries are created, opened, saved, closed, locked and recovered
 * through the commands the menus, the explorer popup and the dialogs send, with the file choosers
 * and questions answered as a user would.
 */
public class ProjectManagerTest {

    /**
     * Gives every test its own empty folder for project and library files, so file names can
     * repeat across tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void startProgram() throws Exception {
        TestApp.start();
    }

    // ---------- create ----------

    @Test
    public void newProjectAndNewLibraryShowInTheirExplorersAndInSettings() throws Exception {
        File file = new File(tmp.getRoot(), "NewP.wpproj");
        Project p = newProject(file);
        JMenu recent = (JMenu) UiTestSupport.menuItem("File", "Open Recent");
        // A recent-menu entry is matched by its tooltip, which holds the full path, not by its
        // shorter visible text.
        assertTrue(Arrays.stream(recent.getMenuComponents()).anyMatch(m -> file.getPath().equals(((JMenuItem) m).getToolTipText())));
        File libFile = new File(tmp.getRoot(), "NewL.wplib");
        Project l = newLibrary(libFile);

        assertTrue(file.isFile() && libFile.isFile());
        assertTrue(p.isOpen());
        assertNotNull(p.getModule());
        assertTrue(inProjectExplorer(p));
        // Exactly one library node carries this UID, so the new library was not added twice.
        assertEquals(1, inLibraryExplorer(l.getLibrary().getUid()));
        // The settings entry of the new library names it by its UID, as library file links look it up.
        assertEquals(libFile.getPath(), ProjectManager.getInstance().getLibraryEntryWithUID(l.getLibrary().getUid()).getPath());
        // Read from settings.xml on disk, so both entries were written out and not only held in
        // memory.
        assertTrue(settingsPaths().containsAll(List.of(file.getPath(), libFile.getPath())));

        // Closing also removes both from the explorers and settings, so later tests do not see
        // them.
        close(p);
        close(l);
    }

    @Test
    public void newProjectOverAnExistingFileAsksBeforeReplacingIt() throws Exception {
        File file = new File(tmp.getRoot(), "Taken.wpproj");
        Project old = newProject(file);
        addDiagram(old, "Sheet A");
        // Saving gives the file real content and a size that a skipped overwrite must leave
        // unchanged.
        TestApp.onEDT(() -> ProjectManager.getInstance().saveProject(old));
        long size = file.length();

        // OK on the type dialog, the same file in the chooser, then Cancel on the replace
        // question.
        answer("OK", file, "Cancel");
        TestApp.onEDT(() -> UiTestSupport.menuItem("File", "New").doClick());
        TestApp.flush();
        assertEquals(size, file.length());
        assertTrue(old.isOpen());

        // Overwrite this time: a new Project object takes the path, the old one leaves the
        // explorer, and the new one has no diagrams.
        answer("OK", file, "Overwrite");
        TestApp.onEDT(() -> UiTestSupport.menuItem("File", "New").doClick());
        TestApp.flush();
        Project fresh = ProjectManager.getInstance().getProjectWithFile(file);
        assertNotSame(old, fresh);
        assertFalse(inProjectExplorer(old));
        assertTrue(inProjectExplorer(fresh));
        assertEquals(List.of(), diagrams(fresh));
        close(fresh);
    }

    // ---------- open ----------

    @Test
    public void closedProjectAndLibraryOpenAgainFromOpenRecentAndOpenLibrary() throws Exception {
        File file = new File(tmp.getRoot(), "Recent.wpproj");
        Project p = newProject(file);
        File libFile = new File(tmp.getRoot(), "Shelf.wplib");
        Project l = newLibrary(libFile);
        String libUid = l.getLibrary().getUid();
        // The connector gives the library contents to compare after it is reopened.
        TestApp.onEDT(() -> CommandHelper.sendACCommand(ECCommands.AC_CONNECTOR, l, l.getLibrary(), false, this));
        List<String> parts = components(l.getLibrary());
        TestApp.onEDT(() -> UiTestSupport.menuItem("File", "Save All").doClick());
        TestApp.flush();
        close(p);
        close(l);
        assertFalse(inProjectExplorer(p));
        assertEquals(0, inLibraryExplorer(libUid));
        assertNull(ProjectManager.getInstance().getProjectWithFile(file));

        // Every Open Recent item whose text contains "Recent" is clicked, which here is only the
        // project named Recent.
        TestApp.onEDT(() -> {
            JMenu recent = (JMenu) UiTestSupport.menuItem("File", "Open Recent");
            for (int i = 0; i < recent.getItemCount(); i++)
                if (recent.getItem(i).getText().contains("Recent"))
                    recent.getItem(i).doClick();
        });
        TestApp.flush();
        // EC_LINK_LIBRARY sent with a null bundle shows a file chooser, which this answer fills
        // with the library file.
        answer(libFile);
        TestApp.onEDT(() -> Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_LINK_LIBRARY), null, this));
        TestApp.flush();

        Project p2 = ProjectManager.getInstance().getProjectWithFile(file);
        Project l2 = ProjectManager.getInstance().getProjectWithFile(libFile);
        assertTrue(p2.isOpen() && l2.isOpen());
        assertTrue(inProjectExplorer(p2));
        assertEquals(1, inLibraryExplorer(libUid));
        // Identical class, UID and name lists prove that Save All wrote the library's contents.
        assertEquals(parts, components(l2.getLibrary()));
        close(p2);
        close(l2);
    }

    @Test
    public void aSecondLibraryWithTheSameUidIsNotKeptOpen() throws Exception {
        File libFile = new File(tmp.getRoot(), "Twin.wplib");
        Project l = newLibrary(libFile);
        File copy = new File(tmp.getRoot(), "TwinCopy.wplib");
        // A byte copy carries the same library UID as the open library.
        Files.copy(libFile.toPath(), copy.toPath());

        // No answers the question that importing a second library with an open UID brings up.
        answer("No");
        TestApp.onEDT(() -> Director.getInstance().importFile(copy));
        TestApp.flush();

        assertNull(ProjectManager.getInstance().getProjectWithFile(copy));
        assertEquals(1, inLibraryExplorer(l.getLibrary().getUid()));
        close(l);
    }

    @Test
    public void legacyXmlLibraryIsUpgradedAfterABackupAndOpened() throws Exception {
        // Library data built in memory and written as plain XML, the older format that is not a
        // zip.
        ECLibraryXdo xdo = ProjectManager.getInstance().createNewLibXDO(null);
        File file = new File(tmp.getRoot(), "Old.ecl");
        Files.write(file.toPath(), xdo.toXML().getBytes(StandardCharsets.UTF_8));

        // Yes answers the upgrade question that opening the old file shows.
        Project l = open(file, "Yes");
        assertTrue(l.isOpen());
        assertEquals(xdo.getUID(), l.getLibrary().getUid());
        assertEquals(1, inLibraryExplorer(xdo.getUID()));
        assertEquals(file.getPath(), ProjectManager.getInstance().getLibraryEntryWithUID(xdo.getUID()).getPath());
        assertTrue(ZipUtils.isFileAZipFile(file));
        // Two entries remain: the upgraded library and one more file written beside it, the backup
        // named by the test.
        assertEquals(2, tmp.getRoot().list().length);
        close(l);
    }

    // ---------- save and find ----------

    @Test
    public void savedProjectOpensAgainWithTheSameDiagramsAndComponents() throws Exception {
        File file = new File(tmp.getRoot(), "Saved.wpproj");
        Project p = newProject(file);
        addDiagram(p, "Sheet A");
        // The connector gives the module components whose list must survive saving and reopening.
        TestApp.onEDT(() -> CommandHelper.sendACCommand(ECCommands.AC_CONNECTOR, p, p.getModule(), false, this));
        List<String> components = components(p.getModule());
        // Save acts on the project selected in the explorer, so the selection is set first.
        select(p);
        TestApp.onEDT(() -> UiTestSupport.menuItem("File", "Save").doClick());
        TestApp.flush();
        assertFalse(ProjectManager.getInstance().getLoader().isProjectModified(p));

        File other = new File(tmp.getRoot(), "SavedAs.wpproj");
        answer(other);
        TestApp.onEDT(() -> UiTestSupport.menuItem("File", "Save As").doClick());
        TestApp.flush();
        // Save As registers the copy as its own project under the new file.
        Project o = ProjectManager.getInstance().getProjectWithFile(other);
        assertEquals(List.of("Sheet A"), diagrams(o));
        close(o);

        // The name typed without its extension names a file that is there: asked first, No keeps it.
        long stamp = other.lastModified();
        // A one-element array lets the dialog lambda, run on the event thread, record what it saw.
        boolean[] asked = new boolean[1];
        select(p);
        // The step returns true only for the dialog titled Existing File, so any other dialog is
        // left alone and polling goes on until that one shows.
        answer(new File(tmp.getRoot(), "SavedAs"), (DialogStep) d -> asked[0] = "Existing File".equals(d.getTitle()), "No");
        TestApp.onEDT(() -> UiTestSupport.menuItem("File", "Save As").doClick());
        TestApp.flush();
        assertTrue(asked[0]);
        assertEquals(stamp, other.lastModified());

        close(p);
        answer(file);
        TestApp.onEDT(() -> CommandHelper.showDialogOpenProject(tmp.getRoot().getPath(), this));
        TestApp.flush();
        Project p2 = ProjectManager.getInstance().getProjectWithFile(file);
        // The project opened from disk is a new object, so equal diagrams and components come from
        // the file.
        assertNotSame(p, p2);
        assertEquals(List.of("Sheet A"), diagrams(p2));
        assertEquals(components, components(p2.getModule()));
        close(p2);
    }

    @Test
    public void clickingAProjectRowMakesItTheOneThatSaveSaves() throws Exception {
        Project alpha = newProject(new File(tmp.getRoot(), "Alpha.wpproj"));
        Project beta = newProject(new File(tmp.getRoot(), "Beta.wpproj"));
        // Both projects get a connector, so both start out modified.
        for (Project p : List.of(alpha, beta))
            TestApp.onEDT(() -> CommandHelper.sendACCommand(ECCommands.AC_CONNECTOR, p, p.getModule(), false, this));
        select(alpha);
        // Selecting a row also puts that project's tree name at the end of the main window title.
        assertTrue(Director.getInstance().getTitle().endsWith(alpha.getTreeName()));
        TestApp.onEDT(() -> UiTestSupport.menuItem("File", "Save").doClick());
        TestApp.flush();
        assertFalse(ProjectManager.getInstance().getLoader().isProjectModified(alpha));
        assertTrue(ProjectManager.getInstance().getLoader().isProjectModified(beta));
        close(alpha);
        // Beta is still modified, so closing asks; No closes it without saving.
        answer("No");
        close(beta);
    }

    @Test
    public void findProjectOpensTheMovedFileAndKeepsItsSettingsEntry() throws Exception {
        File file = new File(tmp.getRoot(), "Lost.wpproj");
        Project p = newProject(file);
        addDiagram(p, "Sheet A");
        // Saved first, so the moved file holds Sheet A.
        TestApp.onEDT(() -> ProjectManager.getInstance().saveProject(p));
        close(p);
        File moved = new File(tmp.newFolder("moved"), "Lost.wpproj");
        // The move must succeed, or the old path would still find the file.
        assertTrue(file.renameTo(moved));

        // As at start-up: the settings still name the old path, whose file is gone.
        ProjectEntry entry = new ProjectEntry();
        entry.setName("Lost");
        entry.setPath(file.getPath());
        entry.setType("Project");
        // The entry is registered as the settings would list it at start-up.
        SharedPreferences.getInstance().addProjectEntryReference(entry, false);
        // Adding an entry whose file is missing gives a disabled project rather than none.
        Project missing = ProjectManager.getInstance().addProject(entry);
        assertTrue(missing.isDisabled());

        answer(moved);
        // The same Project object is reopened from the file chosen, and its path and settings
        // entry follow the move.
        TestApp.onEDT(() -> CommandHelper.sendDCCommandFindProject(missing, this));
        TestApp.flush();

        assertTrue(missing.isOpen());
        assertFalse(missing.isDisabled());
        assertEquals(moved.getPath(), missing.getPath());
        assertEquals(List.of("Sheet A"), diagrams(missing));
        assertTrue(settingsPaths().contains(moved.getPath()));
        close(missing);
    }

    // ---------- lock and close ----------

    @Test
    public void lockIsStoredAndClosingRemovesTheProjectFromExplorerAndSettings() throws Exception {
        File file = new File(tmp.getRoot(), "Locked.wpproj");
        Project p = newProject(file);
        // Locking counts as a change, so the close that follows asks whether to save.
        TestApp.onEDT(() -> CommandHelper.sendECCommandLockProject(p, this));
        assertTrue(p.isLocked());

        // Closing a changed project asks first: Cancel keeps it open.
        answer("Cancel");
        close(p);
        assertTrue(p.isOpen());
        assertTrue(inProjectExplorer(p));

        // Yes saves before closing, which is why the reopened project is still locked.
        answer("Yes");
        close(p);
        assertFalse(inProjectExplorer(p));
        // A closed project leaves settings.xml as well as the explorer.
        assertFalse(settingsPaths().contains(file.getPath()));

        Project p2 = open(file);
        assertTrue(p2.isLocked());
        TestApp.onEDT(() -> Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_UNLOCK_PROJECT), bundle("ec_project", p2), this));
        // The refresh after the unlock lets the project show its new state before it is checked.
        TestApp.onEDT(() -> Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_REFRESH_PROJECT), bundle("ec_project", p2), this));
        TestApp.flush();
        assertFalse(p2.isLocked());

        // No closes without saving, so the unlock is lost and the file reopens locked.
        answer("No");
        close(p2);
        assertTrue(open(file).isLocked());
        close(ProjectManager.getInstance().getProjectWithFile(file));
    }

    // ---------- recover ----------

    @Test
    public void recoveredBackupReplacesTheProjectAndIsKeptOnSave() throws Exception {
        File file = new File(tmp.getRoot(), "Rec.wpproj");
        Project p = newProject(file);
        addDiagram(p, "Sheet A");
        TestApp.onEDT(() -> ProjectManager.getInstance().saveProject(p));
        // The copy the backup task writes: <backup path>/<design UID>/<file name>.
        File backup = new File(FileManager.getInstance().getPath("backup path") + File.separator
                + p.getDataHandler().getUid() + File.separator + file.getName());
        // The backup copy holds only Sheet A; Sheet B is added only after it is written.
        TestApp.onEDT(() -> ProjectManager.getInstance().saveAsProject(p, backup));
        addDiagram(p, "Sheet B");
        TestApp.onEDT(() -> ProjectManager.getInstance().saveProject(p));

        // Tools > Recover File, "Use backup" ticked, OK.
        answer((DialogStep) dialog -> {
            List<JTable> tables = TestApp.find(dialog.getContentPane(), JTable.class);
            if (tables.isEmpty())
                return false;
            for (int row = 0; row < tables.get(0).getRowCount(); row++)
                if (file.getName().equals(tables.get(0).getValueAt(row, 0)))
                    tables.get(0).setValueAt(true, row, 3);
            return true;
        }, "OK");
        TestApp.onEDT(() -> UiTestSupport.menuItem("Tools", "Recover File").doClick());
        TestApp.flush();

        Project r = ProjectManager.getInstance().getProjectWithFile(file);
        // The recovered project is a new object holding only Sheet A, the backup's contents.
        assertNotSame(p, r);
        assertEquals(List.of("Sheet A"), diagrams(r));
        assertFalse(inProjectExplorer(p));
        assertTrue(inProjectExplorer(r));

        addDiagram(r, "Sheet C");
        TestApp.onEDT(() -> ProjectManager.getInstance().saveProject(r));
        close(r);
        Project r2 = open(file);
        // Sheet A and Sheet C after reopening show that saving the recovered project wrote to the
        // original path.
        assertEquals(List.of("Sheet A", "Sheet C"), diagrams(r2));
        close(r2);
        // The backup folder lies outside the temporary folder, so it is deleted here.
        FileUtils.deleteDirectory(backup.getParentFile());
    }

    // ---------- helpers ----------

    /** File > New, "Project" (preselected), OK, then the file chosen. */
    private Project newProject(File file) throws Exception {
        answer("OK", file);
        TestApp.onEDT(() -> UiTestSupport.menuItem("File", "New").doClick());
        TestApp.flush();
        // Gives null when no project was made for this file, as for any unknown file.
        return ProjectManager.getInstance().getProjectWithFile(file);
    }

    /** File > New, "Library", OK, then the file chosen. */
    private Project newLibrary(File file) throws Exception {
        answer((DialogStep) dialog -> {
            List<JList> lists = TestApp.find(dialog.getContentPane(), JList.class);
            if (lists.isEmpty())
                return false;
            // Returns false until a dialog with a list shows, so the polling waits for the type
            // dialog before choosing index 1.
            lists.get(0).setSelectedIndex(1);
            return true;
        }, "OK", file);
        TestApp.onEDT(() -> UiTestSupport.menuItem("File", "New").doClick());
        TestApp.flush();
        return ProjectManager.getInstance().getProjectWithFile(file);
    }

    /** File > Open with the file chosen, then the questions that follow answered. */
    private Project open(File file, String... then) throws Exception {
        // The file comes first because the chooser is the first dialog File > Open shows; the
        // given answers follow in order.
        List<Object> steps = new ArrayList<>(List.of(file));
        steps.addAll(List.of(then));
        answer(steps.toArray());
        TestApp.onEDT(() -> UiTestSupport.menuItem("File", "Open").doClick());
        TestApp.flush();
        return ProjectManager.getInstance().getProjectWithFile(file);
    }

    /** The explorer popup's "Close Project" / "Close Library". */
    private void close(Project p) throws Exception {
        // Any save question this shows must already have been queued with answer by the caller.
        TestApp.onEDT(() -> Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_REMOVE_PROJECT), bundle("ec_project", p), this));
        TestApp.flush();
    }

    private void addDiagram(Project p, String name) throws Exception {
        TestApp.onEDT(() -> {
            DiagramInitSettings settings = new DiagramInitSettings();
            // Starts from the stored default diagram settings, so only the name differs from a
            // diagram made through the menus.
            settings.update(SharedPreferences.getInstance().getDiagramSettings());
            settings.name = name;
            Bundle b = bundle("ec_project", p);
            b.put("source", p.getModule());
            b.put("integer", 10001);
            b.put("Diagram Settings", settings);
            Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_ADD_DIAGRAM), b, this);
        });
    }

    private static Bundle bundle(String key, Object value) {
        Bundle b = new Bundle();
        b.put(key, value);
        return b;
    }

    private static List<String> diagrams(Project p) {
        List<String> names = new ArrayList<>();
        for (ECUIHandler h : p.getAllDiagrams())
            names.add(h.getName());
        // Sorted, so the comparison does not depend on the order the project returns its diagrams
        // in.
        Collections.sort(names);
        return names;
    }

    private static List<String> components(ECDataHandler handler) {
        List<String> list = new ArrayList<>();
        for (ECData data : handler.getDataManger().getDataList())
            list.add(data.getClass().getSimpleName() + " " + data.getUID() + " " + data.getName());
        Collections.sort(list);
        return list;
    }

    /** The paths of the projects and libraries listed in settings.xml on disk. */
    private static List<String> settingsPaths() throws Exception {
        List<String> paths = new ArrayList<>();
        File file = new File(FileManager.getInstance().getFileFullPath("settings.xml"));
        // Parsed from the file on disk, so the result shows only what has been written out.
        BaseXDO settings = BaseXDO.initFromXML(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        for (Iterator<BaseXDO> lists = settings.getChildren(); lists.hasNext();) {
            BaseXDO list = lists.next();
            // Only the lists named Project or Library are read; any other children of the settings
            // are skipped.
            if (!(list instanceof ListXDO) || !List.of("Project", "Library").contains(((ListXDO) list).getName()))
                continue;
            for (Iterator<BaseXDO> it = list.getChildren(); it.hasNext();) {
                BaseXDO entry = it.next();
                if (entry instanceof ProjectEntry)
                    paths.add(((ProjectEntry) entry).getPath());
            }
        }
        return paths;
    }

    /** Selects the project's node in the project explorer, as a click does. */
    private static void select(Project p) throws Exception {
        // Setting the selection path fires the tree's selection listeners just as a click does;
        // the flush lets them finish.
        TestApp.onEDT(() -> ExplorerFixture.toolTree(ECProjectExplorerTool.class).setSelectionPath(new TreePath(p.getTree().getPath())));
        TestApp.flush();
    }

    private static boolean inProjectExplorer(Project p) throws Exception {
        boolean[] found = new boolean[1];
        TestApp.onEDT(() -> {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) ExplorerFixture.toolTree(ECProjectExplorerTool.class).getModel().getRoot();
            for (int i = 0; i < root.getChildCount(); i++)
                found[0] |= ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject() == p;
        });
        return found[0];
    }

    /** How many libraries with this UID the library explorer shows. */
    private static int inLibraryExplorer(String uid) throws Exception {
        int[] count = new int[1];
        TestApp.onEDT(() -> {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) ExplorerFixture.toolTree(ECLibraryExplorerTool.class).getModel().getRoot();
            for (int i = 0; i < root.getChildCount(); i++) {
                Object o = ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject();
                // Only top-level nodes whose user object is a data handler with this UID are
                // counted.
                if (o instanceof ECDataHandler && uid.equals(((ECDataHandler) o).getUid()))
                    count[0]++;
            }
        });
        return count[0];
    }

    interface DialogStep {
        /** True when the dialog was the one looked for and has been answered. */
        boolean apply(JDialog dialog);
    }

    /**
     * Answers the dialogs the next command shows, in order, from another thread: a File is chosen
     * in a file chooser, a String clicks the button with that text, a DialogStep does its own.
     */
    private static void answer(Object... steps) {
        // For each step in turn, every showing dialog is polled for up to 20 seconds until one
        // takes the answer; after a timeout the thread moves on to the next step without failing.
        Thread t = new Thread(() -> {
            for (Object step : steps) {
                long end = System.currentTimeMillis() + 20000;
                boolean done = false;
                while (!done && System.currentTimeMillis() < end) {
                    for (Window w : Window.getWindows()) {
                        // Once a step is done, the rest of the window list is skipped, so a single
                        // step answers only one dialog.
                        if (done || !(w instanceof JDialog) || !w.isShowing())
                            continue;
                        JDialog dialog = (JDialog) w;
                        boolean[] handled = new boolean[1];
                        try {
                            // Swing components are touched only on the event thread, so the check
                            // and the answer run there while this thread waits.
                            SwingUtilities.invokeAndWait(() -> handled[0] = answer(dialog, step));
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        done = handled[0];
                    }
                    try {
                        // The longer pause after an answer lets the dialog close before the next
                        // step looks, so the same dialog is not answered twice.
                        Thread.sleep(done ? 200 : 30);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        // A daemon thread whose steps never find their dialogs cannot keep the JVM running after
        // the tests end.
        t.setDaemon(true);
        t.start();
    }

    private static boolean answer(JDialog dialog, Object step) {
        // Checked again on the event thread, because the dialog may have closed since the window
        // list was read.
        if (!dialog.isShowing())
            return false;
        if (step instanceof DialogStep)
            return ((DialogStep) step).apply(dialog);
        if (step instanceof File) {
            List<JFileChooser> choosers = TestApp.find(dialog.getContentPane(), JFileChooser.class);
            if (choosers.isEmpty())
                return false;
            choosers.get(0).setSelectedFile((File) step);
            // approveSelection acts as the chooser's Open or Save button.
            choosers.get(0).approveSelection();
            return true;
        }
        for (AbstractButton b : TestApp.find(dialog.getContentPane(), AbstractButton.class)) {
            if (step.equals(b.getText())) {
                // The click is queued rather than run here: a click that opens a modal dialog
                // would block inside invokeAndWait, and the polling thread would wait for the
                // result without ever answering that dialog.
                SwingUtilities.invokeLater(b::doClick);
                return true;
            }
        }
        // No button with that text, so this dialog is not the one the step is for.
        return false;
    }
}

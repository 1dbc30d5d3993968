/*
 * Drives the Tools menu's .pp3 import from end to end. A menu click is queued on the event thread,
 * and UiTestSupport then answers the file choosers: first for the .pp3, then, when one is offered,
 * for the target project file. The first test checks that only the first EquipmentList's
 * components become top-level data of the new project, that the saved archive holds them and that
 * the .pp3 folder is stored in settings.xml. The second checks that a file without a Workplan root
 * adds no project and leaves no chooser or progress window showing. tearDown closes whatever
 * project the test found.
 */
package com.welreria.ecable.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.shared.general.Project;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.dialogs.DialogImportPP3;
import com.welreria.ecable.components.dialogs.UiTestSupport;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.containers.data.ECData;

/** The Tools menu's .pp3 import turns a work plan into a new project holding its components. */
public class XDOtoECBuilderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * May still be null at tearDown, when no project was found or when the second test ran.
     */
    private Project project;

    @After
    public void tearDown() throws Exception {
        UiTestSupport.close(project);
    }

    @Test
    public void importPp3MakesAProjectWithTheFirstEquipmentListsComponents() throws Exception {
        TestApp.start();
        File dir = tmp.newFolder();
        File pp3 = new File(dir, "panel.pp3");
        // The Spare list's X9 must not appear in the result, which shows that only the first
        // EquipmentList is imported.
        Files.write(pp3.toPath(), ("<Workplan name=\"Panel\">"
                + "<EquipmentList name=\"Main\">"
                + "<AircraftComponent name=\"K1\" description=\"Relay\"/>"
                + "<AircraftComponent name=\"F2\" description=\"Fuse\"/>"
                + "</EquipmentList>"
                + "<EquipmentList name=\"Spare\"><AircraftComponent name=\"X9\" description=\"Spare\"/></EquipmentList>"
                + "</Workplan>").getBytes(StandardCharsets.UTF_8));
        // nanoTime makes the target file name unique to each run.
        File target = new File(tmp.newFolder(), "Imported-" + System.nanoTime() + ".wpproj");

        // chooseImportLater only queues the click, so this thread goes on to answer the two
        // choosers in order: first the .pp3 to read, then the file to save the new project to.
        chooseImportLater();
        UiTestSupport.chooseFile(pp3);
        UiTestSupport.chooseFile(target);
        UiTestSupport.waitForFile(target);
        TestApp.flush();

        TestApp.onEDT(() -> project = ProjectManager.getInstance().getProjectWithFile(target));
        assertNotNull(project);
        List<String> parts = new ArrayList<>();
        // Only data without a parent is listed, so children of the components are left out; the
        // expected order K1 then F2 is the order of the .pp3.
        for (ECData data : project.getModule().getDataManger().getDataList())
            if (data.getParent() == null)
                parts.add(data.getID() + ":" + data.getDescription());
        assertEquals(List.of("K1:Relay", "F2:Fuse"), parts);
        // and the project was saved with them
        boolean saved = false;
        // The project file is opened as a zip, and it counts as saved if any one entry contains
        // both "K1" and "Fuse" in quotes.
        try (ZipFile zip = new ZipFile(target)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String text = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                saved |= text.contains("\"K1\"") && text.contains("\"Fuse\"");
            }
        }
        assertTrue(saved);
        // the folder of the .pp3 is remembered for the next import, in settings.xml too
        assertEquals(dir.getPath(), SharedPreferences.getInstance().getSettings().getPPPath());
        String settings = new String(Files.readAllBytes(new File(FileManager.getInstance().getFileFullPath("settings.xml")).toPath()), StandardCharsets.UTF_8);
        assertTrue(settings.contains("PPPath=\"" + dir.getPath() + "\""));
    }

    @Test
    public void aPp3WithoutAWorkplanImportsNothing() throws Exception {
        TestApp.start();
        File pp3 = tmp.newFile("other.pp3");
        Files.write(pp3.toPath(), "<EquipmentList name=\"Main\"/>".getBytes(StandardCharsets.UTF_8));
        // The number of model projects before the import, compared afterwards to show that none
        // was added.
        int projects = ProjectManager.getInstance().getModelProjects().size();

        chooseImportLater();
        UiTestSupport.chooseFile(pp3);
        TestApp.flush();

        // no save chooser was offered, the progress window is gone and no project was added
        for (Window w : Window.getWindows())
            assertFalse(w.getClass().getSimpleName(), w.isShowing() && (w instanceof DialogImportPP3
                    || w instanceof JDialog && !TestApp.find(((JDialog) w).getContentPane(), JFileChooser.class).isEmpty()));
        assertEquals(projects, ProjectManager.getInstance().getModelProjects().size());
    }

    /** Chooses the Tools menu's .pp3 import item (ECMainBar.miImportPP3) later on the event thread. */
    private static void chooseImportLater() throws Exception {
        // Reflection reads the private field miImportPP3 from the menu bar returned by
        // getJMenuBar; f.get fails unless that bar is an ECMainBar.
        java.lang.reflect.Field f = com.welreria.ecable.components.ECMainBar.class.getDeclaredField("miImportPP3");
        f.setAccessible(true);
        javax.swing.JMenuItem item = (javax.swing.JMenuItem) f.get(com.welreria.ecable.Director.getInstance().getJMenuBar());
        // invokeLater returns at once, so the caller can go on to answer the dialogs that the
        // click opens.
        java.awt.EventQueue.invokeLater(item::doClick);
    }
}

/*
 * Tests Director on the shared window from TestApp. The first test feeds parseArgs a mix of
 * openable and unopenable paths. The second test writes the window layout through the private
 * saveClientConfiguration, reads client_conf.xml back with XDOUtils and applies it with fromXDO.
 * Its finally block puts back the bounds and state, and restores the earlier file bytes or deletes
 * the file if none existed before.
 */
package com.welreria.ecable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.Project;
import com.sparescripts.xdo.ClientConfigurationXDO;
import com.sparescripts.xdo.XDOUtils;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.utils.FileManager;

/** Files given at start-up are opened; the window layout written on exit is restored at the next start. */
public class DirectorTest {

    /**
     * Every file these tests create lives in a folder that JUnit removes after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void argumentsOpenProjectAndLibraryFilesAndSkipEverythingElse() throws Exception {
        Director d = TestApp.start();
        // a project file written and closed again, and a library file only written
        Project made = TestApp.newProject(tmp.getRoot(), "Args-" + System.nanoTime());
        TestApp.close(made);
        File project = new File(made.getPath());
        File library = new File(tmp.getRoot(), "ArgsLib-" + System.nanoTime() + ".wplib");
        TestApp.onEDT(() -> ProjectManager.getInstance().createNewLibraryProject(library));
        File notes = tmp.newFile("notes.txt");
        // A directory whose name ends in the project extension checks that parseArgs looks past
        // the name and does not open it.
        File folder = tmp.newFolder("folder.wpproj");
        // This path is never created, so it names a project file that does not exist.
        String missing = new File(tmp.getRoot(), "missing.wpproj").getPath();

        // The unopenable paths come first, so the two real files must still open after earlier
        // entries have been skipped.
        TestApp.onEDT(() -> d.parseArgs(new String[] { notes.getPath(), folder.getPath(), missing, project.getPath(), library.getPath() }));
        // Lets any opening that parseArgs posted to the event queue finish before the lookups.
        TestApp.flush();

        Project opened = ProjectManager.getInstance().getProjectWithFile(project);
        Project openedLib = ProjectManager.getInstance().getProjectWithFile(library);
        try {
            assertNotNull(opened);
            assertTrue(opened.isOpen());
            assertNotNull(openedLib);
            assertTrue(openedLib.isOpen());
            // A non-null library shows that the .wplib file was opened as a library and not as a
            // plain project.
            assertNotNull(openedLib.getLibrary());
            assertNull(ProjectManager.getInstance().getProjectWithFile(notes));
            assertNull(ProjectManager.getInstance().getProjectWithFile(folder));
            assertNull(ProjectManager.getInstance().getProjectWithFile(new File(missing)));
        } finally {
            // Closes whichever project opened and skips nulls, so a failed assertion is reported
            // rather than hidden by the cleanup.
            for (Project p : new Project[] { opened, openedLib })
                if (p != null)
                    TestApp.close(p);
        }
    }

    @Test
    public void windowLayoutSavedOnExitIsRestoredAtNextStart() throws Exception {
        Director d = TestApp.start();
        File conf = new File(FileManager.getInstance().getFileFullPath("client_conf.xml"));
        // The old bytes are kept, or null when no file exists, so finally can restore the file or
        // delete it.
        byte[] oldConf = conf.isFile() ? Files.readAllBytes(conf.toPath()) : null;
        Rectangle oldBounds = d.getBounds();
        int oldState = d.getExtendedState();
        try {
            // what the window's close handler writes
            Method save = Director.class.getDeclaredMethod("saveClientConfiguration");
            save.setAccessible(true);
            TestApp.onEDT(() -> {
                // Saves a normal window with the known bounds 120, 90, 900, 650, which are checked
                // after the reload.
                d.setExtendedState(Frame.NORMAL);
                d.setBounds(120, 90, 900, 650);
                save.invoke(d);
            });

            // what Main does at the next start
            BaseXDO loaded = XDOUtils.loadXDO(conf.getPath());
            // The message prints the loaded object when it is not a ClientConfigurationXDO.
            assertTrue(String.valueOf(loaded), loaded instanceof ClientConfigurationXDO);
            TestApp.onEDT(() -> {
                // The window is moved away first, so the final bounds can only come from the
                // loaded configuration.
                d.setBounds(10, 10, 500, 400);
                d.fromXDO(loaded);
            });
            // the window system confirms bounds asynchronously: give it time to settle
            for (int i = 0; i < 60 && !new Rectangle(120, 90, 900, 650).equals(d.getBounds()); i++) {
                Thread.sleep(50);
                TestApp.flush();
            }
            assertEquals(new Rectangle(120, 90, 900, 650), d.getBounds());
            assertEquals(Frame.NORMAL, d.getExtendedState());
        } finally {
            TestApp.onEDT(() -> {
                d.setBounds(oldBounds);
                d.setExtendedState(oldState);
            });
            if (oldConf != null)
                Files.write(conf.toPath(), oldConf);
            else
                conf.delete();
        }
    }
}

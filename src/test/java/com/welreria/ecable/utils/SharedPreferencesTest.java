/*
 * Checks SharedPreferences persistence by saving the singleton and then building a second instance
 * through its private constructor, which reads the saved files as a new start would. The first
 * test adds a uniquely named family and saves as the window close handler does. It then checks
 * that a new instance has that family, has the generic family first and has the same open-project
 * path, and removes the family again. The second test writes a library list in the older
 * settings.xml form to the user library folder. It checks that the next start deletes that file
 * and lists the library so it opens as a library project.
 */
package com.welreria.ecable.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.Project;
import com.shared.xdo.ProjectEntry;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.io.xdo.ECLibrarySettingsEntryXdo;
import com.welreria.ecable.io.xdo.ECLibrarySettingsXdo;

/** Settings changed during a session are written when the window closes and read at the next start. */
public class SharedPreferencesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void settingsSavedOnExitAreReadBackAtNextStart() throws Exception {
        TestApp.start();
        SharedPreferences prefs = SharedPreferences.getInstance();
        // nanoTime keeps the family name unique, so a family left over from another run cannot
        // make the test pass.
        String family = "ExitFamily" + System.nanoTime();
        try {
            // addToFamily returns true for a new family and sets the modified flag that is checked
            // next.
            assertTrue(prefs.addToFamily(family));
            // what the window's close handler does
            assertTrue(prefs.isModified());
            if (prefs.isModified())
                prefs.saveSettings();
            assertFalse(prefs.isModified());

            SharedPreferences next = nextStart();
            assertTrue(next.getFamilyList().toString(), next.getFamilyList().contains(family));
            assertEquals(SharedPreferences.GENERIC_FAMILY, next.getFamilyList().get(0));
            assertEquals(prefs.getSettings().getPathOpenProject(), next.getSettings().getPathOpenProject());
        } finally {
            // The family is removed and the settings saved in finally, so the family does not stay
            // in the saved settings even if an assertion fails.
            prefs.removeFamily(family);
            prefs.saveSettings();
        }
        // Another new instance reads the files again and confirms the removal was written.
        assertFalse(nextStart().getFamilyList().contains(family));
    }

    @Test
    public void librariesOfTheOldLibrarySettingsFileOpenAsLibrariesAtTheNextStart() throws Exception {
        TestApp.start();
        File lib = new File(tmp.getRoot(), "OldShelf.wplib");
        ProjectManager.getInstance().createNewLibraryProject(lib);
        ECLibrarySettingsEntryXdo old = new ECLibrarySettingsEntryXdo();
        old.setName("OldShelf");
        old.setPath(lib.getPath());
        ECLibrarySettingsXdo oldSettings = new ECLibrarySettingsXdo();
        oldSettings.add(old);
        File oldFile = new File(FileManager.getInstance().getPath("user library path"), "settings.xml");
        oldFile.getParentFile().mkdirs();
        // The old list is written as UTF-8 XML of an ECLibrarySettingsXdo holding one entry, named
        // OldShelf, for the new library.
        Files.write(oldFile.toPath(), oldSettings.toXML().getBytes(StandardCharsets.UTF_8));
        try {
            // This first new instance is used only for reading the old file, which must be gone
            // afterwards.
            nextStart();
            assertFalse(oldFile.exists());
            // The next start's library list, whose entries ProjectManager.loadSettings adds and opens.
            ProjectEntry entry = null;
            // A second new instance reads the converted settings; the loop keeps the last
            // ProjectEntry whose path is the library's.
            for (Iterator<BaseXDO> it = nextStart().getLibraryEntryList().getChildren(); it.hasNext();) {
                BaseXDO e = it.next();
                if (e instanceof ProjectEntry && lib.getPath().equals(((ProjectEntry) e).getPath()))
                    entry = (ProjectEntry) e;
            }
            assertNotNull(entry);
            Project l = ProjectManager.getInstance().addProject(entry);
            TestApp.onEDT(() -> CommandHelper.sendECCommandOpenProject(l, this));
            // The library is opened on the event thread; isOpen and a non-null getLibrary show it
            // came up as a library project.
            assertTrue(l.isOpen() && l.getLibrary() != null);
            TestApp.close(l);
        } finally {
            // Saves the singleton's settings again at the end, whatever the outcome of the test.
            SharedPreferences.getInstance().saveSettings();
        }
    }

    /** A new instance reading the saved files, as the singleton does at start-up. */
    private static SharedPreferences nextStart() throws Exception {
        // Reflection reaches the private constructor; without setAccessible, newInstance would
        // throw IllegalAccessException.
        Constructor<SharedPreferences> c = SharedPreferences.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }
}

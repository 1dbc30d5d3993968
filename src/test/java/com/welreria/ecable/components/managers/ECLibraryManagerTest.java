/*
 * Tests library export, packing and import between libraries. Each test opens its libraries
 * through the Libraries rule, which makes them with TestApp.newLibrary as .wplib files in the
 * temporary folder. After the test, the rule removes every project it opened from ProjectManager
 * on the event thread. Save As and Pack are run as commands sent later with the library under
 * "source", and the file chooser each one opens is answered. exportLibrary and importToLibrary are
 * called directly. Library data is added on the event thread through addNewData.
 */
package com.welreria.ecable.components.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.shared.general.Project;
import com.sparescripts.utils.Bundle;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.dialogs.UiTestSupport;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.helpers.ECDataHandlerHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.utils.SharedPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/** Libraries are exported, packed and filled from other libraries. */
public class ECLibraryManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public final Libraries libraries = new Libraries();

    @Test
    public void saveAsOfALibraryWritesANewLibraryHoldingItsEntries() throws Exception {
        Project source = libraries.open(tmp.getRoot(), "Parts");
        addConnector(source.getLibrary());
        File target = new File(tmp.getRoot(), "Copy.wplib");

        Bundle b = new Bundle();
        b.put("source", source.getLibrary());
        UiTestSupport.sendLater(ECCommands.buildECCommand(ECCommands.EC_EXPORT_LIBRARY), b);
        UiTestSupport.chooseFile(target);

        // The saved copy is found as an open project by its file and added to the rule's list, so
        // it is removed after the test too.
        Project copy = ProjectManager.getInstance().getProjectWithFile(target);
        assertNotNull(copy);
        libraries.opened.add(copy);
        assertTrue(copy.isOpen());
        // The copy gets its own library UID instead of sharing the source's.
        assertNotEquals(source.getLibrary().getUid(), copy.getLibrary().getUid());
        // The connector and then its contact, in the order they were added.
        assertEquals("[P1, CTC1]", copy.getLibrary().getDataManger().getDataList().toString());
    }

    @Test
    public void packedLibraryHoldsTheLibraryFile() throws Exception {
        Project library = libraries.open(tmp.getRoot(), "Packed");
        File zip = new File(tmp.getRoot(), "packed.zip");

        Bundle b = new Bundle();
        b.put("source", library.getLibrary());
        UiTestSupport.sendLater(ECCommands.buildECCommand(ECCommands.EC_PACK_LIBRARY), b);
        // The chooser is given a name without an extension, and the archive is expected at
        // packed.zip.
        UiTestSupport.chooseFile(new File(tmp.getRoot(), "packed"));

        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : java.util.Collections.list(z.entries()))
                names.add(e.getName());
        }
        assertTrue(names.toString(), names.contains("Packed.wplib"));
    }

    @Test
    public void libraryIsPackedWhenNoLibraryFolderIsStoredYet() throws Exception {
        Project library = libraries.open(tmp.getRoot(), "Fresh");
        File zip = new File(tmp.getRoot(), "fresh.zip");
        // The stored library path is cleared for this test and then restored and saved in finally,
        // so later tests see the former setting.
        String stored = SharedPreferences.getInstance().getSettings().getPathLibrary();
        SharedPreferences.getInstance().getSettings().setPathLibrary(null);
        try {
            Bundle b = new Bundle();
            b.put("source", library.getLibrary());
            UiTestSupport.sendLater(ECCommands.buildECCommand(ECCommands.EC_PACK_LIBRARY), b);
            UiTestSupport.chooseFile(new File(tmp.getRoot(), "fresh"));
            UiTestSupport.waitForFile(zip);

            assertTrue(zip.isFile());
        } finally {
            SharedPreferences.getInstance().getSettings().setPathLibrary(stored);
            SharedPreferences.getInstance().saveSettings();
        }
    }

    @Test
    public void exportedLibraryXmlCarriesAFreshUid() throws Exception {
        Project library = libraries.open(tmp.getRoot(), "Exported");
        addConnector(library.getLibrary());
        File xml = new File(tmp.getRoot(), "exported.ecl");

        // A direct call, which returns true when the file was written.
        assertTrue(ECLibraryManager.getInstance().exportLibrary(library.getLibrary(), xml.getPath()));

        String text = Files.readString(xml.toPath());
        assertTrue(text.contains("P1"));
        // The exported text must not contain the source library's UID.
        assertFalse(text.contains(library.getLibrary().getUid()));
    }

    @Test
    public void importFromAnotherLibraryCopiesTheChosenEntriesIntoTheirFolder() throws Exception {
        Project from = libraries.open(tmp.getRoot(), "From");
        Project to = libraries.open(tmp.getRoot(), "To");
        ECData[] chosen = new ECData[1];
        TestApp.onEDT(() -> {
            ECData folder = from.getLibrary().addNewData(ECCommands.AC_FOLDER, null, false);
            folder.setName("Plugs");
            chosen[0] = from.getLibrary().addNewData(ECCommands.AC_CONNECTOR, folder, false);
            chosen[0].setName("J1");
            // J2 sits at the top level and is not chosen, so it must not be copied.
            from.getLibrary().addNewData(ECCommands.AC_CONNECTOR, null, false).setName("J2");
            // what "import_to_library" does with the entries picked in DialogImportFromLibrary
            new ECDataHandlerHelper().importToLibrary(to.getLibrary(), List.of(chosen[0]));
        });

        List<ECData> data = to.getLibrary().getDataManger().getDataList();
        // The target holds the recreated folder and the copied J1, so the copy is the second entry
        // and its parent carries the folder's name.
        assertEquals(data.toString(), 2, data.size());
        ECData copy = data.get(1);
        assertEquals("J1", copy.getName());
        assertEquals("Plugs", copy.getParent().getName());
    }

    /** Libraries a test opens, each made the way New Library makes it; removed after the test. */
    public static final class Libraries extends ExternalResource {
        /**
         * Every project to remove, including copies a test adds after saving.
         */
        private final List<Project> opened = new ArrayList<>();

        public Project open(File dir, String name) throws Exception {
            Project p = TestApp.newLibrary(new File(dir, name + ".wplib"));
            opened.add(p);
            return p;
        }

        @Override
        protected void after() {
            try {
                TestApp.onEDT(() -> {
                    for (Project p : opened)
                        ProjectManager.getInstance().removeProject(p);
                });
            } catch (Exception e) {
                // after() cannot throw a checked exception, so failures are wrapped in an
                // AssertionError.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Adds connector P1 with contact CTC1 as its child.
     */
    private static void addConnector(ECLibrary library) throws Exception {
        TestApp.onEDT(() -> {
            ECData connector = library.addNewData(ECCommands.AC_CONNECTOR, null, false);
            connector.setName("P1");
            library.addNewData(ECCommands.AC_CONTACT, connector, false).setName("CTC1");
        });
    }
}

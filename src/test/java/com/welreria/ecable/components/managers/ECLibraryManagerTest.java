package com.welreria.ecable.components.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.shared.general.Project;
import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.helpers.ECDataHandlerHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECLibrary;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 32: libraries are exported, packed and filled from other libraries. */
public class ECLibraryManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Project> opened = new ArrayList<>();

    @After
    public void close() throws Exception {
        TestApp.onEDT(() -> {
            for (Project p : opened)
                ProjectManager.getInstance().removeProject(p);
        });
    }

    @Test
    public void saveAsOfALibraryWritesANewLibraryHoldingItsEntries() throws Exception {
        Project source = openNewLibrary(tmp.getRoot(), "Parts", opened);
        addConnector(source.getLibrary());
        File target = new File(tmp.getRoot(), "Copy.wplib");

        Timer answer = answerFileChooser(target);
        try {
            TestApp.onEDT(() -> {
                Bundle b = new Bundle();
                b.put("source", source.getLibrary());
                Director.getInstance().sendCmd(ECCommands.buildECCommand(655360), b, this);
            });
        } finally {
            answer.stop();
        }

        Project copy = ProjectManager.getInstance().getProjectWithFile(target);
        assertNotNull(copy);
        opened.add(copy);
        assertTrue(copy.isOpen());
        assertNotEquals(source.getLibrary().getUid(), copy.getLibrary().getUid());
        assertEquals("[P1, CTC1]", copy.getLibrary().getDataManger().getDataList().toString());
    }

    @Test
    public void packedLibraryHoldsTheLibraryFile() throws Exception {
        Project library = openNewLibrary(tmp.getRoot(), "Packed", opened);
        File zip = new File(tmp.getRoot(), "packed.zip");

        Timer answer = answerFileChooser(new File(tmp.getRoot(), "packed"));
        try {
            TestApp.onEDT(() -> {
                Bundle b = new Bundle();
                b.put("source", library.getLibrary());
                Director.getInstance().sendCmd(ECCommands.buildECCommand(2293760), b, this);
            });
        } finally {
            answer.stop();
        }

        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : java.util.Collections.list(z.entries()))
                names.add(e.getName());
        }
        assertTrue(names.toString(), names.contains("Packed.wplib"));
    }

    @Test
    public void exportedLibraryXmlCarriesAFreshUid() throws Exception {
        Project library = openNewLibrary(tmp.getRoot(), "Exported", opened);
        addConnector(library.getLibrary());
        File xml = new File(tmp.getRoot(), "exported.ecl");

        assertTrue(ECLibraryManager.getInstance().exportLibrary(library.getLibrary(), xml.getPath()));

        String text = Files.readString(xml.toPath());
        assertTrue(text.contains("P1"));
        assertFalse(text.contains(library.getLibrary().getUid()));
    }

    @Test
    public void importFromAnotherLibraryCopiesTheChosenEntriesIntoTheirFolder() throws Exception {
        Project from = openNewLibrary(tmp.getRoot(), "From", opened);
        Project to = openNewLibrary(tmp.getRoot(), "To", opened);
        ECData[] chosen = new ECData[1];
        TestApp.onEDT(() -> {
            ECData folder = from.getLibrary().addNewData(12582912, null, false);
            folder.setName("Plugs");
            chosen[0] = from.getLibrary().addNewData(196608, folder, false);
            chosen[0].setName("J1");
            from.getLibrary().addNewData(196608, null, false).setName("J2");
            // what "import_to_library" does with the entries picked in DialogImportFromLibrary
            new ECDataHandlerHelper().importToLibrary(to.getLibrary(), List.of(chosen[0]));
        });

        List<ECData> data = to.getLibrary().getDataManger().getDataList();
        assertEquals(data.toString(), 2, data.size());
        ECData copy = data.get(1);
        assertEquals("J1", copy.getName());
        assertEquals("Plugs", copy.getParent().getName());
    }

    /** What Director does for "New Library" once its file chooser is answered. */
    public static Project openNewLibrary(File dir, String name, List<Project> opened) throws Exception {
        TestApp.start();
        File file = new File(dir, name + ".wplib");
        Project[] p = new Project[1];
        TestApp.onEDT(() -> {
            ProjectManager.getInstance().createNewLibraryProject(file);
            Bundle b = new Bundle();
            b.put("file", file);
            b.put("_open_project", true);
            Director.getInstance().sendCmd(ECCommands.buildCommand(8, 65536), b, ECLibraryManagerTest.class);
            p[0] = ProjectManager.getInstance().getProjectWithFile(file);
        });
        opened.add(p[0]);
        return p[0];
    }

    private static void addConnector(ECLibrary library) throws Exception {
        TestApp.onEDT(() -> {
            ECData connector = library.addNewData(196608, null, false);
            connector.setName("P1");
            library.addNewData(262144, connector, false).setName("CTC1");
        });
    }

    /** Picks the file in the next file chooser that shows. */
    public static Timer answerFileChooser(File file) {
        Timer t = new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    List<JFileChooser> fc = TestApp.find(((JDialog) w).getContentPane(), JFileChooser.class);
                    if (!fc.isEmpty()) {
                        fc.get(0).setSelectedFile(file);
                        fc.get(0).approveSelection();
                    }
                }
            }
        });
        t.start();
        return t;
    }
}

/*
 * Drives diagram commands through CommandHelper and the explorer popup on a fresh project for each
 * test, then checks the design's data list and the project's diagram lookup by path. Each test
 * opens an ExplorerFixture in the temporary folder and closes it afterwards. links() filters the
 * design's data list for diagram links in list order, and the tests rely on that order when they
 * index the first and second diagram added. Modal dialogs are answered by handlers registered with
 * TestApp.answer before the command that opens them runs on the event thread.
 */
package com.welreria.ecable.containers.components.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sparescripts.utils.Bundle;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.module.DiagramFixture;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.DiagramInitSettings;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataDiagramHarnessLink;
import com.welreria.ecable.containers.data.ECDataDiagramSchematicLink;
import com.welreria.ecable.containers.data.ECDiagramLink;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandlerHarness;

/** Creating, duplicating and deleting diagrams from the explorer. */
public class ECClientHelperDiagramTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ExplorerFixture f;

    @Before
    public void open() throws Exception {
        // The nanoTime suffix gives each test's project a name of its own inside the shared
        // temporary root.
        f = ExplorerFixture.open(tmp.getRoot(), "Diagrams" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        f.close();
    }

    /**
     * Keeps the data manager's list order, so get(0) is the earliest diagram link in that list;
     * the result is empty when the design holds no diagram.
     */
    private List<ECDiagramLink> links() {
        List<ECDiagramLink> list = new ArrayList<>();
        for (ECData d : f.design.getDataManger().getDataList())
            if (d instanceof ECDiagramLink)
                list.add((ECDiagramLink) d);
        return list;
    }

    /** Add Diagram from the explorer popup, answering the type dialog with the given row. */
    private void addDiagram(int typeRow) throws Exception {
        // Two answers are queued. The first picks typeRow in the first JList of the type dialog
        // and confirms it, and the second confirms the next dialog unchanged.
        TestApp.answer(null, d -> {
            TestApp.find(d, JList.class).get(0).setSelectedIndex(typeRow);
            TestApp.press(d, "OK");
        }, d -> TestApp.press(d, "OK"));
        // The command runs on the event thread, where the queued answers close its dialogs in
        // turn.
        TestApp.onEDT(() -> CommandHelper.sendECCommandAddDiagram(f.project, f.design, this));
    }

    @Test
    public void theChosenDiagramTypeMakesADiagramOfThatType() throws Exception {
        // Row 1 is added before row 0, so the harness link is expected at index 0 and the
        // schematic link at index 1.
        addDiagram(1);
        addDiagram(0);
        List<ECDiagramLink> links = links();
        assertEquals(2, links.size());
        assertTrue(links.get(0) instanceof ECDataDiagramHarnessLink);
        assertTrue(f.project.getDiagramWithPath(links.get(0).getPath()) instanceof ECUIHandlerHarness);
        assertTrue(links.get(1) instanceof ECDataDiagramSchematicLink);
        ECUIHandler schematic = f.project.getDiagramWithPath(links.get(1).getPath());
        assertFalse(schematic instanceof ECUIHandlerHarness);
        // Two diagrams added one after the other must get distinct paths.
        assertNotEquals(links.get(0).getPath(), links.get(1).getPath());
    }

    @Test
    public void newSettingsOfAnOpenDiagramApplyToItsLinkAndUndoRestoresThem() throws Exception {
        addDiagram(0);
        ECDiagramLink link = links().get(0);
        ECUIHandler diagram = f.project.getDiagramWithPath(link.getPath());
        // The diagram is opened in a module before its settings are read and changed.
        TestApp.onEDT(() -> CommandHelper.sendCCCommandOpenModule(link, this));
        DiagramInitSettings old = diagram.createDiagramSettings();
        // A copy is edited so that old keeps the original values for the undo check; the width
        // doubles, for example from 500 to 1000.
        DiagramInitSettings settings = old.getCopy();
        settings.name = "Power";
        settings.width = old.width * 2;
        TestApp.onEDT(() -> CommandHelper.sendCCCommandChangeDiagramSettings(diagram, settings, null, this));
        assertEquals(settings, diagram.createDiagramSettings());
        // The link's name follows the new settings name, so the change reaches the explorer data
        // as well as the diagram.
        assertEquals("Power", link.getName());

        TestApp.onEDT(() -> f.design.undoAction());
        // The width is a float, so it is compared with a tolerance of 0.5.
        assertEquals(old.width, diagram.createDiagramSettings().width, 0.5f);
    }

    @Test
    public void cancellingTheTypeDialogMakesNoDiagram() throws Exception {
        // Only one answer is queued, pressing Cancel on the type dialog, so no second dialog is
        // expected.
        TestApp.answer(null, d -> TestApp.press(d, "Cancel"));
        TestApp.onEDT(() -> CommandHelper.sendECCommandAddDiagram(f.project, f.design, this));
        assertTrue(links().isEmpty());
    }

    @Test
    public void aPastedDiagramLinkMakesANewDiagramOfTheSameType() throws Exception {
        addDiagram(1);
        ECDiagramLink link = links().get(0);
        // The pasted copy is expected after the original in the data list, which is why it is read
        // at index 1 below.
        TestApp.onEDT(() -> CommandHelper.sendCommandPasteModelComponent(f.project, f.design, new ECData[] {link}, false, this));
        List<ECDiagramLink> links = links();
        assertEquals(2, links.size());
        ECDiagramLink copy = links.get(1);
        assertTrue(copy instanceof ECDataDiagramHarnessLink);
        assertNotEquals(link.getPath(), copy.getPath());
        assertTrue(f.project.getDiagramWithPath(copy.getPath()) instanceof ECUIHandlerHarness);
    }

    @Test
    public void deletingADiagramLinkRemovesItsDiagramSavedOrNot() throws Exception {
        addDiagram(0);
        // Saving between the two adds leaves one diagram in the saved project and one only in
        // memory, so deletion is checked in both cases.
        TestApp.onEDT(() -> ProjectManager.getInstance().saveProject(f.project));
        addDiagram(0);
        List<ECDiagramLink> links = links();
        for (ECDiagramLink link : links) {
            assertNotNull(f.project.getDiagramWithPath(link.getPath()));
            Bundle b = new Bundle();
            b.put("ec_project", f.project);
            b.put("source", link);
            // Each link is deleted by its own command, and its lookup is checked just before, so
            // both the saved and the unsaved diagram are exercised.
            f.send(ECCommands.CMD_DELETE_COMPONENT, 0, b);
        }
        assertTrue(links().isEmpty());
        // The paths kept from before the deletion must no longer resolve to any diagram.
        for (ECDiagramLink link : links)
            assertNull(f.project.getDiagramWithPath(link.getPath()));
    }

    @Test
    public void aDiagramDeletedFromThePopupLeavesTheSavedArchiveAndUndoBringsItBack() throws Exception {
        addDiagram(0);
        ECDiagramLink link = links().get(0);
        // The file entry path is read before the delete, because the lookup returns null
        // afterwards.
        String path = f.project.getDiagramWithPath(link.getPath()).getFileEntry().getPath();
        TestApp.onEDT(() -> ProjectManager.getInstance().saveProject(f.project));
        ExplorerFixture.popup(f.project, new Object[] {link}, "Delete");
        // Saving after the delete rewrites the project archive, so the zip must no longer hold the
        // diagram's entry.
        TestApp.onEDT(() -> ProjectManager.getInstance().saveProject(f.project));
        assertTrue(links().isEmpty());
        assertNull(f.project.getDiagramWithPath(link.getPath()));
        try (ZipFile zip = new ZipFile(f.project.getPath())) {
            assertNull(zip.getEntry(path));
        }
        // Undo must bring back the diagram lookup; the archive is not checked again.
        TestApp.onEDT(() -> f.design.undoAction());
        assertNotNull(f.project.getDiagramWithPath(link.getPath()));
    }

    @Test
    public void aDiagramCopiedIntoAnotherProjectArrivesWithItsDrawing() throws Exception {
        // A second project is opened in its own folder and closed in the finally block even when
        // an assertion fails.
        DiagramFixture from = DiagramFixture.open(tmp.newFolder(), "From" + System.nanoTime());
        try {
            from.place(new ECCompTextBox(), 200, 200);
            ECData folder = from.add(ECCommands.AC_FOLDER, null);
            // The source diagram's link is moved into a new folder, so copying the folder carries
            // the diagram along with it.
            TestApp.onEDT(() -> CommandHelper.sendMultiCommandMove(folder, new Object[] {from.link}, null, null, null, this));
            ExplorerFixture.popup(from.project, new Object[] {folder}, "Copy");
            // Pasting onto the target design brings over the folder's contents, and exactly one
            // diagram link is expected there.
            ExplorerFixture.popup(f.project, new Object[] {f.design}, "Paste");
            List<ECDiagramLink> links = links();
            assertEquals(1, links.size());
            ECUIHandler copy = f.project.getDiagramWithPath(links.get(0).getPath());
            // The copy must hold as many UI items as the source diagram, which includes the placed
            // text box.
            assertEquals(from.diagram.getUIList().size(), copy.getUIList().size());
        } finally {
            from.close();
        }
    }
}

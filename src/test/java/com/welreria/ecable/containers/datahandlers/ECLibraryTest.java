/*
 * Tests how model components become library entries through the same commands the Explorer popup
 * and the Properties panel send. JUnit rules supply a model with connectors and wires and a set of
 * open libraries. Entries are made either through the dialog that asks which library to use,
 * answered from a helper thread, or with the library put straight into the command bundle. The
 * second test edits entries in the library project and refreshes the model project to see which
 * components take the change.
 */
package com.welreria.ecable.containers.datahandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.shared.general.Project;
import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.managers.ECLibraryManagerTest.Libraries;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.harness.ImportToHarnessHelperTest.Model;


import java.util.List;

import javax.swing.JList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Model components become library entries and follow them. */
public class ECLibraryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Supplies the model project with its design and the connector and wire helpers used below.
     */
    @Rule
    public final Model model = new Model();

    /**
     * Opens library projects in a given folder under a given name.
     */
    @Rule
    public final Libraries libraries = new Libraries();

    @Test
    public void createLibraryEntryCopiesTheComponentIntoTheChosenLibraryAndTypesTheOriginal() throws Exception {
        // Opening an extra library first means two are open, so the command shows its chooser and
        // the test has to pick Parts.
        libraries.open(tmp.getRoot(), "Other");
        ECLibrary library = libraries.open(tmp.getRoot(), "Parts").getLibrary();
        ECData p1 = model.connector();
        model.wire(p1, model.connector());

        // Explorer popup "Create Library Entry": with several libraries open the user picks one
        Thread answer = TestApp.answer("Create Library Entry", d -> {
            TestApp.find(d.getContentPane(), JList.class).get(0).setSelectedValue(library, false);
            TestApp.press(d, "OK");
        });
        TestApp.onEDT(() -> CommandHelper.sendECCommandAddToLibrary(new Object[] { p1 }, this));
        // Waits up to five seconds for the answering thread; if the dialog never appeared, the
        // checks below fail instead.
        answer.join(5000);

        List<ECData> entries = library.getDataManger().getDataList();
        // The library holds two entries, listed by name, with the connector's entry first.
        assertEquals("[P1, CTC1]", entries.toString());
        ECData entry = entries.get(0);
        assertNotSame(p1, entry);
        // The entry is a separate object, yet the original now has it as its type data and carries
        // the library's UID.
        assertSame(entry, p1.getTypeData());
        assertEquals(library.getUid(), p1.getLibUID());
        // The entry map holds one item even though the data list shows two entries.
        assertEquals(1, library.getLibraryEntryMap().size());
    }

    @Test
    public void typedComponentTakesTheLibraryChangeOnRefreshUntilUntyped() throws Exception {
        Project libProject = libraries.open(tmp.getRoot(), "Typed");
        ECLibrary library = libProject.getLibrary();
        ECData p1 = model.connector();
        ECData p2 = model.connector();
        createLibraryEntry(p1, library);
        createLibraryEntry(p2, library);
        ECData entry1 = p1.getTypeData();
        ECData entry2 = p2.getTypeData();

        // p2 is untyped before either entry is edited, so it loses its type data at once.
        TestApp.onEDT(() -> CommandHelper.sendCommandUnTypeComponent(p2, this));
        assertNull(p2.getTypeData());
        // Both entries get a part number, and the model project is then refreshed through the CC
        // command with the project in the bundle.
        editPartNumber(libProject, entry1, "PN-1");
        editPartNumber(libProject, entry2, "PN-2");
        TestApp.onEDT(() -> {
            Bundle b = new Bundle();
            b.put("ec_project", model.project);
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_CC, ECCommands.CC_REFRESH_PROJECT), b, this);
        });

        assertEquals("PN-1", p1.getPartNumber());
        // p1, still typed, takes PN-1 from its entry; p2, untyped, keeps an empty part number
        // although its former entry now has PN-2.
        assertEquals("", p2.getPartNumber());
    }

    /** Explorer popup "Create Library Entry" with the library chosen. */
    private void createLibraryEntry(ECData data, ECLibrary library) throws Exception {
        TestApp.onEDT(() -> {
            Bundle b = new Bundle();
            b.put("object_array", new Object[] { data });
            // With the library already in the bundle, no chooser dialog has to be answered, unlike
            // the popup path in the first test.
            b.put("ec_library", library);
            Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_ADD_TO_LIBRARY), b, this);
        });
    }

    /** The Properties panel's edit of a library entry. */
    private void editPartNumber(Project libProject, ECData entry, String pn) throws Exception {
        TestApp.onEDT(() -> {
            // The entry itself is left as it is; a copy with the new part number is sent as an
            // update in the library project.
            ECData copy = entry.getCopy();
            copy.setPartNumber(pn);
            CommandHelper.sendCommandUpdateModelComponent(copy, libProject, libProject.getLibrary(), this);
        });
    }
}

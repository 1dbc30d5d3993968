/*
 * Tests the wire list dialog opened from Tools -> Show Wire List on a new project that holds a
 * cable with one conductor inside and one conductor outside it. setUp builds that data through the
 * program's add commands on the event thread, chooses the menu item later, and waits for the
 * dialog. Each test then drives the dialog, and tearDown disposes leftover dialogs and closes the
 * project. Rows are read back either from getCSVText(',') or from the WireListTableModule rows and
 * compared by ID. The cable is the first data of type 2, and the loose conductor is a type-4 data
 * with no parent.
 */
package com.welreria.ecable.components.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.shared.general.Project;
import com.sparescripts.swing.components.SSTextField;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.tables.WireListTableModule;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;

/** Tools -> Show Wire List lists the design's cables and conductors and exports them. */
public class DialogWireListSettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Project project;
    private DialogWireListSettings dialog;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // The nanoTime suffix gives every test its own project name.
        project = UiTestSupport.newProject(tmp.newFolder(), "Wires-" + System.nanoTime());
        TestApp.onEDT(() -> {
            // a cable holding one conductor, and a loose conductor
            CommandHelper.sendACCommand(ECCommands.AC_CABLE, project, project.getModule(), false, null);
            CommandHelper.sendACCommand(ECCommands.AC_CONDUCTOR, project, project.getModule(), false, null);
            // This conductor is added with the cable as its parent, so only the one added before
            // it stays loose.
            CommandHelper.sendACCommand(ECCommands.AC_CONDUCTOR, project, first(2), false, null);
        });
        UiTestSupport.chooseMenuLater("Tools", "Show Wire List");
        dialog = (DialogWireListSettings) UiTestSupport.waitForWindow(w -> w instanceof DialogWireListSettings);
    }

    @After
    public void tearDown() throws Exception {
        UiTestSupport.close(project);
    }

    @Test
    public void showWireListExportsOneRowPerWireToCsv() throws Exception {
        File csv = new File(tmp.getRoot(), "wires.csv");
        // The second combo box in the content pane picks the export format.
        TestApp.onEDT(() -> TestApp.find(dialog.getContentPane(), JComboBox.class).get(1).setSelectedItem("CSV (Comma Delimited) (*.csv)"));
        UiTestSupport.clickLater(dialog, "Export...");
        // Export opens a file chooser, which is answered with the CSV path; waitForFile then waits
        // until the file's length has stopped growing.
        UiTestSupport.chooseFile(csv);
        UiTestSupport.waitForFile(csv);
        UiTestSupport.clickLater(dialog, "OK");
        UiTestSupport.waitForClosed(dialog);
        assertFalse(dialog.isShowing());

        String cable = first(2).getID();
        // Expected row order: the cable, the loose conductor, then the inner conductor written as
        // "cable : inner".
        assertEquals(List.of(cable, looseConductor().getID(), cable + " : " + first(2).getChildList().get(0).getID()),
                idsOf(new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8)));
    }

    @Test
    public void wireMarkingListsTopLevelWiresAndAddsChildConductorsWhenAsked() throws Exception {
        String cable = first(2).getID();
        String inner = first(2).getChildList().get(0).getID();
        String loose = looseConductor().getID();

        // Wire marking lists only top-level wires; with child conductors included, a cable's row
        // also names its conductors after "; ".
        TestApp.onEDT(() -> checkBox("Wire Marking Output").doClick());
        assertEquals(List.of(cable, loose), ids());
        TestApp.onEDT(() -> checkBox("Include child conductors").doClick());
        assertEquals(List.of(cable + "; " + inner, loose), ids());
    }

    @Test
    public void csvExportDoublesAQuoteInsideADescription() throws Exception {
        ECData loose = looseConductor();
        // The description holds a double quote, so the export must write the field as "12"" lead",
        // with the inner quote doubled and the whole field enclosed in quotes.
        TestApp.onEDT(() -> loose.setDescription("12\" lead"));
        String[] text = new String[1];
        TestApp.onEDT(() -> text[0] = dialog.getCSVText(','));
        assertTrue(text[0], text[0].contains("\"12\"\" lead\""));
    }

    @Test
    public void sameSearchTextInAnotherColumnFiltersByThatColumn() throws Exception {
        String cable = first(2).getID();
        String inner = first(2).getChildList().get(0).getID();
        JComboBox<?> column = TestApp.find(dialog.getContentPane(), JComboBox.class).get(0);
        SSTextField search = TestApp.find(dialog.getContentPane(), SSTextField.class).get(0);

        TestApp.onEDT(() -> {
            column.setSelectedItem("ID");
            // The lowercased ID must still find the cable and its inner conductor, whose ID starts
            // with the cable's. The same text searched in the Part Number column then enables no
            // row.
            search.setText(cable.toLowerCase());
            search.postActionEvent();
        });
        assertEquals(List.of(cable, cable + " : " + inner), enabledIds());
        TestApp.onEDT(() -> {
            column.setSelectedItem("Part Number");
            search.postActionEvent();
        });
        assertEquals(List.of(), enabledIds());
    }

    /** The ids of the rows the search left enabled. */
    private List<String> enabledIds() throws Exception {
        List<String> ids = new ArrayList<>();
        TestApp.onEDT(() -> {
            // Only tables backed by WireListTableModule count, and a row the search filtered out
            // has enable set to false.
            for (JTable t : TestApp.find(dialog.getContentPane(), JTable.class))
                if (t.getModel() instanceof WireListTableModule)
                    for (int i = 0; i < t.getRowCount(); i++)
                        if (((WireListTableModule) t.getModel()).getDataForRow(i).enable)
                            ids.add(((WireListTableModule) t.getModel()).getDataForRow(i).ids);
        });
        return ids;
    }

    /** The ID column of the list as the export writes it. */
    private List<String> ids() throws Exception {
        String[] text = new String[1];
        TestApp.onEDT(() -> text[0] = dialog.getCSVText(','));
        return idsOf(text[0]);
    }

    private static List<String> idsOf(String csv) {
        // The header is split on plain commas to find the ID column. Data lines are split on
        // "\",\"", so every field is taken as quoted, and the leftover quotes are then removed.
        // For example, with ID in column 0, the line "W1","x" gives W1.
        String[] lines = csv.split("\n");
        int col = List.of(lines[0].split(",")).indexOf("ID");
        List<String> ids = new ArrayList<>();
        for (int i = 1; i < lines.length; i++)
            ids.add(lines[i].split("\",\"")[col].replace("\"", ""));
        return ids;
    }

    private JCheckBox checkBox(String text) {
        return (JCheckBox) TestApp.button(dialog.getContentPane(), text);
    }

    /**
     * Type 4 with no parent picks the conductor that is not inside the cable.
     */
    private ECData looseConductor() {
        for (ECData d : project.getModule().getDataManger().getDataList())
            if (d.getType() == 4 && d.getParent() == null)
                return d;
        throw new AssertionError("no loose conductor");
    }

    /**
     * Returns the first match in data list order and fails the test when no data has the type.
     */
    private ECData first(int type) {
        for (ECData d : project.getModule().getDataManger().getDataList())
            if (d.getType() == type)
                return d;
        throw new AssertionError("no data of type " + type);
    }
}

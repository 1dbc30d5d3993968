/*
 * Imports connectors from CSV files into a library through the Connector Importer dialog and
 * checks the result in the library's data and in the library explorer tree. Each test writes a CSV
 * into a temporary folder and calls importCsv. That method sends the command that shows the dialog
 * while a Swing timer fills the dialog in and presses Import. The timer also closes any other
 * dialog that appears and records its title, so an empty list means no such dialog came up during
 * the import.
 */
package com.welreria.ecable.components.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.shared.general.Project;
import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.managers.ECLibraryManagerTest.Libraries;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.components.tools.ECLibraryExplorerTool;
import com.welreria.ecable.containers.components.helpers.ExplorerFixture;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.constants.ECCommands;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Connectors and their contacts are imported into a library from a CSV file. */
public class DialogAddToLibraryCSVTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public final Libraries libraries = new Libraries();

    @Test
    public void csvRowsBecomeConnectorsWithTheirContactsAndSharedContactTypes() throws Exception {
        // The library rule opens a fresh library project under the temporary folder, and its
        // library receives the imported data.
        Project project = libraries.open(tmp.getRoot(), "Csv");
        ECLibrary library = project.getLibrary();
        File csv = tmp.newFile("connectors.csv");
        // A row with a Name starts a connector and the unnamed rows after it add contacts to it,
        // so J1 gets contacts 1, 2 and 3 and J2 gets contact A. The two rows typed Pin 20 must
        // resolve to one shared contact type.
        Files.writeString(csv.toPath(), String.join("\n",
                "Contact ID,contact_label,contact_type,contact_bom,Name,part_number,description,manufacturer,subtype,family",
                "1,PWR,,1,J1,PN-100,Header,Acme,plug,HDR",
                "2,GND,,0,,,,,,",
                "3,,Pin 20,0,,,,,,",
                "A,,Pin 20,0,J2,PN-200,Socket,Acme,receptacle,HDR"));

        List<String> errors = importCsv(project, csv);

        assertEquals(List.of(), errors);
        ECDataConnector j1 = (ECDataConnector) named(library, "J1");
        ECDataConnector j2 = (ECDataConnector) named(library, "J2");
        assertEquals("PN-100", j1.getPartNumber());
        assertEquals("Acme", j1.getManufacturer());
        assertEquals("Socket", j2.getDescription());
        assertEquals(1, j1.getConnectorType());
        assertEquals(2, j2.getConnectorType());
        assertEquals("[1, 2, 3]", j1.getChildList().toString());
        assertEquals("[A]", j2.getChildList().toString());
        assertEquals("PWR", j1.getChildList().get(0).getSignal());
        ECData pin = named(library, "Pin 20");
        assertEquals("Contact Types", pin.getParent().getName());
        assertEquals(pin, j1.getChildList().get(2).getTypeData());
        assertEquals(pin, j2.getChildList().get(0).getTypeData());
        // The importer records the folder of the chosen file as the CSV import path in the shared
        // settings.
        assertEquals(csv.getParent(), com.welreria.ecable.utils.SharedPreferences.getInstance().getSettings().getPathImporterCSV());
    }

    @Test
    public void importedConnectorsShowInTheLibraryExplorerBesideItsEntries() throws Exception {
        Project project = libraries.open(tmp.getRoot(), "Shown");
        JTree tree = ExplorerFixture.toolTree(ECLibraryExplorerTool.class);
        TestApp.onEDT(() -> {
            project.getLibrary().addNewData(ECCommands.AC_CONNECTOR, null, false).setName("J5");
            ProjectManager.getInstance().notifyUpdate(project);
            // JTree counts only visible rows, so the library root is expanded here; otherwise its
            // entries would not appear in the row scan below.
            tree.expandPath(new TreePath(project.getLibrary().getTree().getPath()));
        });
        File csv = tmp.newFile("two.csv");
        // Both data rows have a Name, so each starts its own connector with one contact.
        Files.writeString(csv.toPath(), "Contact ID,contact_label,contact_type,contact_bom,Name\n1,,,0,J10\n1,,,0,J20");

        assertEquals(List.of(), importCsv(project, csv));

        List<String> rows = new ArrayList<>();
        TestApp.onEDT(() -> {
            for (int i = 0; i < tree.getRowCount(); i++)
                rows.add(String.valueOf(tree.getPathForRow(i).getLastPathComponent()));
        });
        assertTrue(rows.toString(), rows.containsAll(List.of("J5", "J10", "J20")));
    }

    /** Tools > Connector Importer: picks the library and the file and presses Import. */
    private List<String> importCsv(Project library, File csv) throws Exception {
        List<String> errors = new ArrayList<>();
        // javax.swing.Timer repeats by default and runs its action on the event thread, so it
        // scans all windows every 50 ms. Windows already disposed no longer show and are skipped
        // on later ticks.
        Timer answer = new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof DialogAddToLibraryCSV && w.isShowing()) {
                    DialogAddToLibraryCSV d = (DialogAddToLibraryCSV) w;
                    TestApp.find(d.getContentPane(), JComboBox.class).get(0).setSelectedItem(library);
                    TestApp.find(d.getContentPane(), JTextField.class).get(0).setText(csv.getPath());
                    for (JButton b : TestApp.find(d.getContentPane(), JButton.class))
                        if (b.getText().equals("Import"))
                            b.doClick();
                    // The importer is disposed right after the loop, whether or not a button
                    // labelled Import was found.
                    d.dispose();
                } else if (w instanceof javax.swing.JDialog && w.isShowing()) {
                    // Any other showing JDialog is recorded by its title and closed; the tests
                    // expect this list to stay empty.
                    errors.add(((javax.swing.JDialog) w).getTitle());
                    w.dispose();
                }
            }
        });
        answer.start();
        try {
            TestApp.onEDT(() -> {
                Bundle b = new Bundle();
                b.put("string", "connector_importer");
                Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, this);
            });
        } finally {
            // The timer is stopped in finally so it cannot close windows belonging to later tests,
            // even when the command throws.
            answer.stop();
        }
        return errors;
    }

    private static ECData named(ECLibrary library, String name) {
        List<ECData> found = new ArrayList<>();
        for (ECData d : library.getDataManger().getDataList())
            if (d.getName().equals(name))
                found.add(d);
        // Exactly one entry with the name must exist; none or a duplicate fails the test with the
        // name as the message.
        assertEquals(name, 1, found.size());
        return found.get(0);
    }
}

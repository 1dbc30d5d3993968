/*
 * Drives the Show BOM dialog of the Tools menu over a small design and checks its exports and its
 * CSV text. setUp builds the design on the event thread and opens the dialog. Tests then use it
 * either through export, which picks a format, presses Export... and answers the file chooser, or
 * directly through getCSVText. The rows and header helpers split that CSV into cells, relying on
 * an unquoted header and fully quoted data cells. Tests that change the design first dispose the
 * open dialog, then open it again.
 */
package com.welreria.ecable.components.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.shared.general.Project;
import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.tables.PropertyBOMTableModule;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;

/** Tools -> Show BOM lists the design's parts, and the export writes them. */
public class DialogBOMSettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Project project;
    /**
     * Only the library test sets this field; tearDown closes it together with the project.
     */
    private Project library;
    private DialogBOMSettings dialog;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        project = UiTestSupport.newProject(tmp.newFolder(), "BOM-" + System.nanoTime());
        TestApp.onEDT(() -> {
            // two connectors, a cable holding a conductor, and a loose conductor
            CommandHelper.sendACCommand(ECCommands.AC_CONNECTOR, project, project.getModule(), false, null);
            CommandHelper.sendACCommand(ECCommands.AC_CONNECTOR, project, project.getModule(), false, null);
            CommandHelper.sendACCommand(ECCommands.AC_CABLE, project, project.getModule(), false, null);
            // The first type-2 entry becomes this conductor's parent, while the last conductor
            // goes straight into the module.
            CommandHelper.sendACCommand(ECCommands.AC_CONDUCTOR, project, ofType(2).get(0), false, null);
            CommandHelper.sendACCommand(ECCommands.AC_CONDUCTOR, project, project.getModule(), false, null);
        });
        UiTestSupport.chooseMenuLater("Tools", "Show BOM");
        dialog = (DialogBOMSettings) UiTestSupport.waitForWindow(w -> w instanceof DialogBOMSettings);
    }

    @After
    public void tearDown() throws Exception {
        UiTestSupport.close(project);
        UiTestSupport.close(library);
    }

    @Test
    public void showBomExportsOneRowPerPartToCsvLeavingOutConductorsOfCables() throws Exception {
        File csv = export("CSV (Comma Delimited) (*.csv)", "bom.csv");
        UiTestSupport.clickLater(dialog, "OK");
        UiTestSupport.waitForClosed(dialog);

        List<List<String>> rows = rows(new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));
        List<String> header = rows.get(0);
        List<String> ids = new ArrayList<>();
        List<String> quantities = new ArrayList<>();
        for (List<String> cells : rows.subList(1, rows.size())) {
            ids.add(cells.get(header.indexOf("ID")));
            quantities.add(cells.get(header.indexOf("Quantity")));
        }
        // The expected order is the type-7 entries, then the type-2 entry, then only the type-4
        // entries without a parent. The conductor placed under the type-2 entry must therefore get
        // no row.
        List<String> expected = new ArrayList<>();
        for (ECData d : ofType(7))
            expected.add(d.getID());
        expected.add(ofType(2).get(0).getID());
        for (ECData d : ofType(4))
            if (d.getParent() == null)
                expected.add(d.getID());
        assertEquals(expected, ids);
        // The first two rows are the two type-7 parts, each counted once.
        assertEquals(List.of("1", "1"), quantities.subList(0, 2));
    }

    @Test
    public void htmlAndPdfExportsHoldTheRows() throws Exception {
        String html = new String(Files.readAllBytes(export("HTML Web Page (*.htm, *.html)", "bom.html").toPath()), StandardCharsets.UTF_8);
        for (ECData d : ofType(7))
            assertTrue(html, html.contains("<td>" + d.getID() + "</td>"));

        try (PDDocument doc = Loader.loadPDF(export("Portable Document Format (*.pdf)", "bom.pdf"))) {
            // The page is rendered at 36 DPI. A pixel counts as dark when its lowest byte, the
            // blue channel, is under 128, and more than 500 such pixels show the page has content.
            BufferedImage page = new PDFRenderer(doc).renderImageWithDPI(0, 36);
            int dark = 0;
            for (int y = 0; y < page.getHeight(); y++)
                for (int x = 0; x < page.getWidth(); x++)
                    if ((page.getRGB(x, y) & 0xFF) < 128)
                        dark++;
            assertTrue("page is blank", dark > 500);
        }
    }

    @Test
    public void partsOfOneLibraryTypeShareARowWithTheirCountAndIds() throws Exception {
        TestApp.onEDT(dialog::dispose);
        File file = new File(tmp.getRoot(), "Parts-" + System.nanoTime() + ".wplib");
        ECData p1 = ofType(7).get(0);
        ECData p2 = ofType(7).get(1);
        // a new library; P1 becomes its entry (explorer "Create Library Entry"), and P2 is typed with it
        library = TestApp.newLibrary(file);
        TestApp.onEDT(() -> {
            Bundle entry = new Bundle();
            entry.put("object_array", new Object[] {p1});
            entry.put("ec_library", library.getLibrary());
            Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_ADD_TO_LIBRARY), entry, null);
            // This runs after the add command in the same block, so p1's type data is read after
            // that command. p2 is then typed with that UID in the new library.
            CommandHelper.sendCommandTypeComponent(p2, library.getLibrary().getUid(), p1.getTypeData().getUID(), false, false, false, null);
        });
        UiTestSupport.chooseMenuLater("Tools", "Show BOM");
        dialog = (DialogBOMSettings) UiTestSupport.waitForWindow(w -> w instanceof DialogBOMSettings);
        String[] csv = new String[1];
        // The one-element array lets the lambda pass the CSV text out of the event thread.
        TestApp.onEDT(() -> csv[0] = dialog.getCSVText(','));
        List<List<String>> rows = rows(csv[0]);
        List<String> header = rows.get(0);
        List<String> parts = new ArrayList<>();
        for (List<String> row : rows.subList(1, rows.size()))
            parts.add(row.get(header.indexOf("ID")) + " x" + row.get(header.indexOf("Quantity")));
        // Both parts share the first row, with their IDs joined by ", " and a quantity of 2. The
        // type-2 entry and the loose type-4 entry add two more rows, making 3.
        assertEquals(p1.getID() + ", " + p2.getID() + " x2", parts.get(0));
        assertEquals(3, parts.size());
    }

    @Test
    public void aQuoteInADescriptionIsDoubledInTheCsvCell() throws Exception {
        TestApp.onEDT(dialog::dispose);
        ECData part = ofType(7).get(0);
        TestApp.onEDT(() -> part.setDataWithKey("Plug 1/2\" thread", "Description"));
        UiTestSupport.chooseMenuLater("Tools", "Show BOM");
        dialog = (DialogBOMSettings) UiTestSupport.waitForWindow(w -> w instanceof DialogBOMSettings);
        String[] csv = new String[1];
        TestApp.onEDT(() -> csv[0] = dialog.getCSVText(','));
        // The CSV doubles a quote inside a cell and wraps the cell in quotes, so Plug 1/2" thread
        // appears as "Plug 1/2"" thread".
        assertTrue(csv[0], csv[0].contains("\"Plug 1/2\"\" thread\""));
    }

    @Test
    public void hidingAPropertyColumnKeepsTheUsersColumnOrder() throws Exception {
        List<String> before = new ArrayList<>();
        List<String> after = new ArrayList<>();
        TestApp.onEDT(() -> {
            JTable main = null;
            JTable properties = null;
            // The properties table is told apart by its model, and the other table found is taken
            // as the main BOM table.
            for (JTable t : TestApp.find(dialog.getContentPane(), JTable.class))
                if (t.getModel() instanceof PropertyBOMTableModule)
                    properties = t;
                else
                    main = t;
            // the user drags the ID column to the front, then unticks Description and ticks Type
            TableColumnModel columns = main.getColumnModel();
            // Moving a column changes only the view order, and the CSV header must follow that
            // order, as the check on before.get(0) shows.
            columns.moveColumn(columns.getColumnIndex("ID"), 0);
            before.addAll(header(dialog.getCSVText(',')));
            // Column 1 of the properties table holds the tick for the property named in column 0.
            properties.getModel().setValueAt(false, row(properties, "Description"), 1);
            properties.getModel().setValueAt(true, row(properties, "Type"), 1);
            after.addAll(header(dialog.getCSVText(',')));
        });
        assertEquals("ID", before.get(0));
        List<String> expected = new ArrayList<>(before);
        expected.remove("Description");
        expected.add("Type");
        // Unticking drops Description from its place and ticking appends Type at the end, leaving
        // the other columns in the user's order.
        assertEquals(expected, after);
    }

    /** The header, then each row's cells without their quotes. */
    private static List<List<String>> rows(String csv) {
        List<List<String>> rows = new ArrayList<>();
        String[] lines = csv.split("\n");
        // The header is split on bare commas, so a header name must not contain a comma.
        rows.add(List.of(lines[0].split(",")));
        for (int i = 1; i < lines.length; i++)
            rows.add(List.of(lines[i].substring(1, lines[i].length() - 1).split("\",\"", -1)));
        return rows;
    }

    private static List<String> header(String csv) {
        // The text must contain a newline, since indexOf would return -1 and substring would
        // throw.
        return List.of(csv.substring(0, csv.indexOf('\n')).split(","));
    }

    private static int row(JTable properties, String key) {
        // Returns the first row whose column 0 equals the key; a missing key fails the test with
        // an AssertionError naming it.
        for (int i = 0; i < properties.getModel().getRowCount(); i++)
            if (key.equals(properties.getModel().getValueAt(i, 0)))
                return i;
        throw new AssertionError("no property " + key);
    }

    /** Picks the format, presses Export... and answers the file chooser. */
    private File export(String format, String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // The format list is the second combo box in the dialog.
        TestApp.onEDT(() -> TestApp.find(dialog.getContentPane(), JComboBox.class).get(1).setSelectedItem(format));
        UiTestSupport.clickLater(dialog, "Export...");
        UiTestSupport.chooseFile(file);
        // waitForFile is called before returning, so callers read a file that exists.
        UiTestSupport.waitForFile(file);
        return file;
    }

    private List<ECData> ofType(int type) {
        // Entries keep the data list's order, and tests rely on that order through get(0) and
        // get(1).
        List<ECData> found = new ArrayList<>();
        for (ECData d : project.getModule().getDataManger().getDataList())
            if (d.getType() == type)
                found.add(d);
        return found;
    }
}

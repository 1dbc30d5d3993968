/*
 * Exports a project's schematic diagrams to PDF through the Export dialog of the File menu and
 * checks the file with PDFBox. Each test makes a new project with schematics, opens the dialog,
 * presses OK and answers the file chooser. It then checks the pages' count, media box width, text
 * and rendered pixels. darkPixels does the pixel counting, both over a whole page and over a small
 * window around where a component was dropped.
 */
package com.welreria.ecable.components.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.shared.general.Project;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.constants.ECCommands;
import com.sparescripts.containers.FPoint;

/** File -> Export writes the project's diagrams to a PDF, one drawn page each. */
public class DialogExportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each test sets this field, and tearDown closes the project after it.
     */
    private Project project;

    @After
    public void tearDown() throws Exception {
        UiTestSupport.close(project);
    }

    @Test
    public void exportWritesOnePdfPagePerDiagramShowingIt() throws Exception {
        TestApp.start();
        project = UiTestSupport.newProject(tmp.newFolder(), "Export-" + System.nanoTime());
        UiTestSupport.addSchematic(project);
        UiTestSupport.addSchematic(project);
        // a connector dragged from the explorer onto the first diagram
        ECData[] connector = new ECData[1];
        TestApp.onEDT(() -> {
            CommandHelper.sendACCommand(ECCommands.AC_CONNECTOR, project, project.getModule(), false, null);
            for (ECData d : project.getModule().getDataManger().getDataList())
                if (d.getType() == 7)
                    connector[0] = d;
            // The connector lands on the first diagram at point 400, 300, the spot the pixel check
            // below looks at.
            CommandHelper.sendMultiCommandMove(project.getAllDiagrams().get(0), new Object[] {connector[0]}, project.getModule(), null, null,
                    new FPoint(400, 300), null, null);
        });
        File pdf = new File(tmp.getRoot(), "out.pdf");

        UiTestSupport.chooseMenuLater("File", "Export");
        DialogExport dialog = (DialogExport) UiTestSupport.waitForWindow(w -> w instanceof DialogExport);
        UiTestSupport.clickLater(dialog, "OK");
        UiTestSupport.chooseFile(pdf);
        UiTestSupport.waitForClosed(dialog);

        try (PDDocument doc = Loader.loadPDF(pdf)) {
            assertEquals(2, doc.getNumberOfPages());
            PDFTextStripper text = new PDFTextStripper();
            PDFRenderer renderer = new PDFRenderer(doc);
            for (int i = 0; i < 2; i++) {
                // each page is one diagram's sheet: its size, its title block naming it, and its
                // components (the connector only on the diagram it was dropped on)
                text.setStartPage(i + 1);
                text.setEndPage(i + 1);
                // Whitespace is removed so a diagram name can match even if the page text breaks
                // it apart. The diagram whose name is found is taken as the one this page shows.
                String t = text.getText(doc).replaceAll("\\s", "");
                ECUIHandler diagram = null;
                for (ECUIHandler h : project.getAllDiagrams())
                    if (t.contains(h.getName()))
                        diagram = h;
                assertNotNull(t, diagram);
                // The page's media box width must equal the diagram's width to within half a
                // point.
                assertEquals(diagram.getWidth(), doc.getPage(i).getMediaBox().getWidth(), 0.5);
                BufferedImage page = renderer.renderImageWithDPI(i, 72);
                assertTrue("page is blank", darkPixels(page, 0, 0, page.getWidth(), page.getHeight()) > 1000);
                boolean holdsConnector = diagram.getUIList().stream().anyMatch(ui -> ui.getData() == connector[0]);
                // At 72 DPI a pixel is one point, so the 40 by 40 window at 390, 290 surrounds the
                // drop point. It must hold more than 20 dark pixels on the diagram holding the
                // connector and 20 or fewer on the other.
                assertEquals(holdsConnector, darkPixels(page, 390, 290, 40, 40) > 20);
            }
        }
    }

    @Test
    public void withExportAllOffOnlyTheSelectedDiagramIsExportedAndNoneSelectedIsRefused() throws Exception {
        TestApp.start();
        project = UiTestSupport.newProject(tmp.newFolder(), "ExportSel-" + System.nanoTime());
        UiTestSupport.addSchematic(project);
        UiTestSupport.addSchematic(project);
        File pdf = new File(tmp.getRoot(), "selected.pdf");

        UiTestSupport.chooseMenuLater("File", "Export");
        DialogExport dialog = (DialogExport) UiTestSupport.waitForWindow(w -> w instanceof DialogExport);
        JList<?> list = TestApp.find(dialog.getContentPane(), JList.class).get(0);
        TestApp.onEDT(() -> {
            ((JCheckBox) TestApp.button(dialog.getContentPane(), "Export all diagrams")).setSelected(false);
            list.clearSelection();
        });
        // nothing selected: an error, and no file chooser
        UiTestSupport.clickLater(dialog, "OK");
        assertEquals("No diagram is selected.", UiTestSupport.answerMessage(null));
        assertTrue(dialog.isShowing());

        // the second diagram alone, as a bitmap PDF
        TestApp.onEDT(() -> {
            list.setSelectedIndex(1);
            JComboBox<?> format = TestApp.find(dialog.getContentPane(), JComboBox.class).get(0);
            format.setSelectedIndex(1);
            // Index 1 of the format box must be the bitmap PDF choice; this check makes a
            // different list order fail the test.
            assertEquals("Bitmap PDF (.pdf)", format.getSelectedItem().toString());
        });
        // The name at index 1 identifies the exported diagram among the project's diagrams.
        String name = list.getModel().getElementAt(1).toString();
        UiTestSupport.clickLater(dialog, "OK");
        UiTestSupport.chooseFile(pdf);
        UiTestSupport.waitForClosed(dialog);

        try (PDDocument doc = Loader.loadPDF(pdf)) {
            assertEquals(1, doc.getNumberOfPages());
            ECUIHandler diagram = null;
            for (ECUIHandler h : project.getAllDiagrams())
                if (h.getName().equals(name))
                    diagram = h;
            // the bitmap page is the diagram drawn at twice its size
            assertEquals(2 * diagram.getWidth(), doc.getPage(0).getMediaBox().getWidth(), 2);
            BufferedImage page = new PDFRenderer(doc).renderImageWithDPI(0, 36);
            assertTrue("page is blank", darkPixels(page, 0, 0, page.getWidth(), page.getHeight()) > 1000);
        }
    }

    @Test
    public void aNameWithoutExtensionAsksBeforeOverwritingTheExistingPdf() throws Exception {
        TestApp.start();
        project = UiTestSupport.newProject(tmp.newFolder(), "ExportOver-" + System.nanoTime());
        UiTestSupport.addSchematic(project);
        File pdf = new File(tmp.getRoot(), "report.pdf");
        // The existing file holds the text kept, which must still be there after the refused
        // overwrite.
        Files.write(pdf.toPath(), "kept".getBytes(StandardCharsets.UTF_8));

        UiTestSupport.chooseMenuLater("File", "Export");
        DialogExport dialog = (DialogExport) UiTestSupport.waitForWindow(w -> w instanceof DialogExport);
        UiTestSupport.clickLater(dialog, "OK");
        // the name typed without ".pdf" is the existing report.pdf: declining keeps it
        UiTestSupport.chooseFile(new File(tmp.getRoot(), "report"));
        Dialog ask = UiTestSupport.dialog("Existing File");
        UiTestSupport.clickLater(ask, "No");
        UiTestSupport.waitForClosed(ask);
        // After declining, the export dialog is still open and is cancelled, so nothing is
        // written.
        UiTestSupport.clickLater(dialog, "Cancel");
        UiTestSupport.waitForClosed(dialog);

        assertEquals("kept", new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.UTF_8));
    }

    private static int darkPixels(BufferedImage page, int left, int top, int width, int height) {
        int dark = 0;
        // The rectangle must lie inside the image, since getRGB throws for points outside it. A
        // pixel is dark when its blue byte is under 160.
        for (int y = top; y < top + height; y++)
            for (int x = left; x < left + width; x++)
                if ((page.getRGB(x, y) & 0xFF) < 160)
                    dark++;
        return dark;
    }
}

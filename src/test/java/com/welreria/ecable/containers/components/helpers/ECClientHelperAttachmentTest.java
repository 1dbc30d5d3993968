/*
 * Attaches PDF files to a project through CommandHelper. Importing a file embeds it as a
 * ZipReference, importing a reference links it as a FileReference, and the tests check the
 * ECFileReference items that appear in the design. An embedded PDF is opened as a PDFViewer module
 * and exported through an EC command, and pasting an embedded reference into a second project must
 * copy its bytes into that project's resources. Test PDFs are built with PDFBox in the temporary
 * folder, so exported or copied bytes can be compared exactly with the source.
 */
package com.welreria.ecable.containers.components.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sparescripts.swing.components.flex.FlexModule;
import com.sparescripts.swing.components.flex.viewers.PDFViewer;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.filereference.FileReference;
import com.sparescripts.utils.filereference.ZipReference;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECFileReference;

/** Linking, embedding, exporting and viewing attached files. */
public class ECClientHelperAttachmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ExplorerFixture f;

    @Before
    public void open() throws Exception {
        f = ExplorerFixture.open(tmp.getRoot(), "Attach" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        f.close();
    }

    /**
     * Lists the design's ECFileReference items in data manager order; the tests index into the
     * list expecting import order.
     */
    private List<ECFileReference> references() {
        List<ECFileReference> list = new ArrayList<>();
        for (ECData d : f.design.getDataManger().getDataList())
            if (d instanceof ECFileReference)
                list.add((ECFileReference) d);
        return list;
    }

    /**
     * Writes a PDF with the given number of blank pages using PDFBox; try-with-resources closes
     * the document after the save.
     */
    private File pdf(String name, int pages) throws Exception {
        File file = tmp.newFile(name);
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++)
                doc.addPage(new PDPage());
            doc.save(file);
        }
        return file;
    }

    @Test
    public void anEmbeddedPdfOpensWithItsPagesAndExportsUnchanged() throws Exception {
        File file = pdf("spec.pdf", 2);
        TestApp.onEDT(() -> CommandHelper.sendECCommandImportFile(new Object[] {file}, f.design, this));
        ECFileReference ref = references().get(0);
        // An imported file is embedded, so its reference is a ZipReference.
        assertTrue(ref.getReference() instanceof ZipReference);

        TestApp.onEDT(() -> CommandHelper.sendCCCommandOpenModule(ref, this));
        // The module just opened is taken as the active module.
        FlexModule m = Director.getInstance().getClient().getActiveModule();
        assertTrue(String.valueOf(m), m instanceof PDFViewer);
        // The viewer's toString gives the attached file's name.
        assertEquals("spec.pdf", m.toString());
        // Counts labels with icons wider than 100 pixels as rendered pages, which skips small
        // icons elsewhere in the viewer; a two-page file must give two.
        int pages = 0;
        for (JLabel l : TestApp.find(m, JLabel.class)) {
            Icon icon = l.getIcon();
            if (icon != null && icon.getIconWidth() > 100)
                pages++;
        }
        assertEquals(2, pages);

        File out = new File(tmp.getRoot(), "exported.pdf");
        // The export command reads the source reference and the target file from the bundle under
        // "source" and "file".
        Bundle b = new Bundle();
        b.put("source", ref);
        b.put("file", out);
        f.send(ECCommands.CMD_EC, ECCommands.EC_EXPORT_RESOURCE, b);
        // The exported bytes must equal the original file's bytes.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void linkingAFileTwiceSharesOneReferenceAndSkipsFolders() throws Exception {
        File file = pdf("drawing.pdf", 1);
        File folder = tmp.newFolder("docs");
        // The folder in the first import is skipped, and linking the same file again adds a second
        // item that shares the first one's FileReference object: two items, one reference.
        TestApp.onEDT(() -> CommandHelper.sendECCommandImportFileReference(new Object[] {file, folder}, f.design, this));
        TestApp.onEDT(() -> CommandHelper.sendECCommandImportFileReference(new Object[] {file}, f.design, this));
        List<ECFileReference> refs = references();
        assertEquals(2, refs.size());
        assertTrue(refs.get(0).getReference() instanceof FileReference);
        assertSame(refs.get(0).getReference(), refs.get(1).getReference());
    }

    @Test
    public void anEmbeddedFilePastedIntoAnotherProjectComesAlong() throws Exception {
        File file = pdf("wiring.pdf", 1);
        TestApp.onEDT(() -> CommandHelper.sendECCommandImportFile(new Object[] {file}, f.design, this));
        // A second fixture project in its own folder, closed in finally.
        ExplorerFixture other = ExplorerFixture.open(tmp.newFolder("other"), "Other" + System.nanoTime());
        try {
            ECFileReference ref = references().get(0);
            TestApp.onEDT(() -> CommandHelper.sendCommandPasteModelComponent(other.project, other.design, new ECData[] {ref}, false, this));
            // Reads the copied file from the other project's internal resources by path; its bytes
            // must match the source PDF.
            byte[] copied = ProjectManager.getInstance().getLoader().getInternalFileByteData(other.project, "Resources/wiring.pdf");
            assertArrayEquals(Files.readAllBytes(file.toPath()), copied);
        } finally {
            other.close();
        }
    }
}

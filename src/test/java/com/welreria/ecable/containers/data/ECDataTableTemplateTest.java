/*
 * Checks that a table template survives saving in two ways. A round trip through the XDO and XML
 * form must keep the header and the row text settings apart. A library saved to disk must open
 * again with its template, both as written now and after its record is retyped to the older code;
 * the archive is rewritten in memory for the second case. A helper opens the library, counts the
 * templates and closes it again, so each count reads the file afresh.
 */
package com.welreria.ecable.containers.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.onemileup.common.Factory;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.Project;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.helpers.ExplorerFixture;
import com.welreria.ecable.utils.FileManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A table template keeps the text settings of its headers and of its rows apart when saved. */
public class ECDataTableTemplateTest {

    /**
     * Fresh folder that holds the library file written by the second test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void headerAndRowTextSettingsComeBackFromTheSavedXml() throws Exception {
        // A Factory is built from the "etc path" location before any data object is made, as
        // RelationMateTest also does.
        new Factory(FileManager.getInstance().getPath("etc path"));
        ECDataTableTemplate template = new ECDataTableTemplate();
        // The headers get 18 and bold and the rows get 9, so a mix-up of the two settings on load
        // would fail the checks below.
        template.getHeadersTextSettings().size = 18f;
        template.getHeadersTextSettings().bold = true;
        template.getRowsTextSettings().size = 9f;

        ECDataTableTemplate loaded = new ECDataTableTemplate();
        // Round trip: the template is turned into XDO and XML, and that XML is parsed back into a
        // new template.
        loaded.fromXDO(BaseXDO.initFromXML(template.toXDO().toXML()));

        // A delta of 0 asks for the exact float, since the value is only stored and read back.
        assertEquals(18f, loaded.getHeadersTextSettings().size, 0f);
        assertTrue(loaded.getHeadersTextSettings().bold);
        assertEquals(9f, loaded.getRowsTextSettings().size, 0f);
    }

    /** A library's table template comes back from File > Open, both as saved now and from a file that stored it under the older code 111. */
    @Test
    public void libraryTemplateOpensAgainFromItsFileUnderTheNewAndTheOldCode() throws Exception {
        File file = new File(tmp.getRoot(), "Templates.wplib");
        Project lib = TestApp.newLibrary(file);
        ExplorerFixture.add(lib, ECCommands.AC_TABLE_TEMPLATE, null, this);
        // Saved on the EDT and then closed, so the counts below read from the file and not from
        // the open project.
        TestApp.onEDT(() -> ProjectManager.getInstance().saveProject(lib));
        TestApp.close(lib);
        // One template after a save in the current form.
        assertEquals(1, templatesIn(file));

        // the same file with the template's record typed 111
        ByteArrayOutputStream rewritten = new ByteArrayOutputStream();
        // Copies every zip entry into a new archive in memory; only entries whose names end in
        // .ecl have their text changed.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(file));
                ZipOutputStream out = new ZipOutputStream(rewritten)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (e.getName().endsWith(".ecl")) {
                    // The entry text is the failure message; the check also makes sure the
                    // replacement below has something to replace.
                    assertTrue(text, text.contains("type=\"124\""));
                    text = text.replace("type=\"124\"", "type=\"111\"");
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The original file is overwritten only after try-with-resources has closed the
        // ZipOutputStream, which finishes the archive in the buffer.
        Files.write(file.toPath(), rewritten.toByteArray());
        // The file with the older code still yields one template.
        assertEquals(1, templatesIn(file));
    }

    /** Opens the library file, counts its table templates of the table template type and closes it. */
    private static int templatesIn(File file) throws Exception {
        Project lib = TestApp.open(file);
        int n = 0;
        // A data object counts only if it is an ECDataTableTemplate and also reports the
        // TABLE_TEMPLATE type, so a template loaded with 111 still as its type would not count.
        for (ECData d : lib.getDataHandler().getDataManger().getDataList())
            if (d instanceof ECDataTableTemplate && d.getType() == ECDataTypes.TABLE_TEMPLATE)
                n++;
        TestApp.close(lib);
        return n;
    }
}

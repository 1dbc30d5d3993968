package com.welreria.ecable.containers.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.onemileup.common.Factory;
import com.onemileup.common.xdo.BaseXDO;
import com.welreria.ecable.utils.FileManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A table template keeps the text settings of its headers and of its rows apart when saved. */
public class ECDataTableTemplateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void headerAndRowTextSettingsComeBackFromTheSavedXml() throws Exception {
        new Factory(FileManager.getInstance().getPath("etc path"));
        ECDataTableTemplate template = new ECDataTableTemplate();
        template.getHeadersTextSettings().size = 18f;
        template.getHeadersTextSettings().bold = true;
        template.getRowsTextSettings().size = 9f;

        ECDataTableTemplate loaded = new ECDataTableTemplate();
        loaded.fromXDO(BaseXDO.initFromXML(template.toXDO().toXML()));

        assertEquals(18f, loaded.getHeadersTextSettings().size, 0f);
        assertTrue(loaded.getHeadersTextSettings().bold);
        assertEquals(9f, loaded.getRowsTextSettings().size, 0f);
    }

    /** A library's table template comes back from File > Open, both as saved now and from a file that stored it under the older code 111. */
    @Test
    public void libraryTemplateOpensAgainFromItsFileUnderTheNewAndTheOldCode() throws Exception {
        java.io.File file = new java.io.File(tmp.getRoot(), "Templates.wplib");
        com.shared.general.Project lib = com.welreria.ecable.TestApp.newLibrary(file);
        com.welreria.ecable.containers.components.helpers.ExplorerFixture.add(lib, com.welreria.ecable.constants.ECCommands.AC_TABLE_TEMPLATE, null, this);
        com.welreria.ecable.TestApp.onEDT(() -> com.welreria.ecable.components.managers.ProjectManager.getInstance().saveProject(lib));
        com.welreria.ecable.TestApp.close(lib);
        assertEquals(1, templatesIn(file));

        // the same file with the template's record typed 111
        java.io.ByteArrayOutputStream rewritten = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.FileInputStream(file));
                java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(rewritten)) {
            for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null;) {
                String text = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                if (e.getName().endsWith(".ecl")) {
                    assertTrue(text, text.contains("type=\"124\""));
                    text = text.replace("type=\"124\"", "type=\"111\"");
                }
                out.putNextEntry(new java.util.zip.ZipEntry(e.getName()));
                out.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        java.nio.file.Files.write(file.toPath(), rewritten.toByteArray());
        assertEquals(1, templatesIn(file));
    }

    /** Opens the library file, counts its table templates of the table template type and closes it. */
    private static int templatesIn(java.io.File file) throws Exception {
        com.shared.general.Project lib = com.welreria.ecable.TestApp.open(file);
        int n = 0;
        for (ECData d : lib.getDataHandler().getDataManger().getDataList())
            if (d instanceof ECDataTableTemplate && d.getType() == com.welreria.ecable.constants.ECDataTypes.TABLE_TEMPLATE)
                n++;
        com.welreria.ecable.TestApp.close(lib);
        return n;
    }
}

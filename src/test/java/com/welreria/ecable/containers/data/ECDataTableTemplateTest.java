package com.welreria.ecable.containers.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.onemileup.common.Factory;
import com.onemileup.common.xdo.BaseXDO;
import com.welreria.ecable.utils.FileManager;

import org.junit.Test;

/** A table template keeps the text settings of its headers and of its rows apart when saved. */
public class ECDataTableTemplateTest {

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
}

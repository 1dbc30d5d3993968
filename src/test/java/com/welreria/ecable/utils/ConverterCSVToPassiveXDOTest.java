/*
 * Runs the CSV converter's main on parts.csv in a temporary folder and reads back the
 * passives_list.xml it writes into a parts folder beside the CSV. The rows below show the
 * conversion rules the test expects: a row without a name yields no symbol, and sizes and attach
 * points are snapped to a grid. Empty labels are dropped, and a numeric label is kept as a number,
 * not as text.
 */
package com.welreria.ecable.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.onemileup.common.xdo.BaseXDO;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.sparescripts.containers.FPoint;
import com.sparescripts.xdo.XDOUtils;
import com.welreria.ecable.TestApp;

/** The CSV-to-symbol-catalogue side tool. */
public class ConverterCSVToPassiveXDOTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private List<BaseXDO> convert(String csv) throws Exception {
        TestApp.start();
        File file = tmp.newFile("parts.csv");
        Files.writeString(file.toPath(), csv);
        ConverterCSVToPassiveXDO.main(new String[] {file.getPath()});
        File xml = new File(tmp.getRoot(), "parts/passives_list.xml");
        // No output file gives an empty list, so the test then fails on its counts rather than on
        // the load.
        if (!xml.isFile())
            return List.of();
        BaseXDO list = XDOUtils.loadXDO(xml);
        // The root element must carry the name PassivesList; its children are the symbols.
        assertEquals("PassivesList", list.getAttribute("name"));
        return list.getChildrenVector();
    }

    @Test
    public void rowsBecomeGridSnappedSymbolsWithLabelledAttachPoints() throws Exception {
        List<BaseXDO> parts = convert("NAME,IMAGE,WIDTH,HEIGHT,P1X,P1Y,P1LABEL,P2X,P2Y,P2LABEL\n"
                + "Diode,diode.png,31,9,0,4,A,31,6,K\n"
                + ",blank.png,10,10,0,0,,0,0,\n"
                + "Fuse,fuse.png,40,10,0,5,,40,5,2\n");
        // Three data rows but two symbols, because the row with an empty NAME is skipped.
        assertEquals(2, parts.size());
        ECPassiveXdo diode = (ECPassiveXdo) parts.get(0);
        assertEquals("Diode", diode.getName());
        assertEquals("diode.png", diode.getImageName());
        // Snapping at work: 31 by 9 becomes 30 by 10, and the points (0,4) and (31,6) become (0,5)
        // and (30,5).
        assertEquals(30f, diode.getWidth(), 0f);
        assertEquals(10f, diode.getHeight(), 0f);
        List<FPoint> points = diode.getAttachPoints();
        assertEquals(2, points.size());
        assertEquals(0f, points.get(0).x, 0f);
        assertEquals(5f, points.get(0).y, 0f);
        assertEquals(30f, points.get(1).x, 0f);
        assertEquals(5f, points.get(1).y, 0f);
        assertEquals(2, diode.getLabels().size());
        assertEquals("K", diode.getLabels().get(1).s);
        assertTrue(diode.getActive());

        ECPassiveXdo fuse = (ECPassiveXdo) parts.get(1);
        // The fuse's first label is empty and dropped. Its "2" label is kept as the number 2 in
        // field i, while the diode's text labels are held in field s.
        assertEquals(1, fuse.getLabels().size());
        assertEquals(2, fuse.getLabels().get(0).i);
        assertNotEquals(diode.getUID(), fuse.getUID());
    }
}

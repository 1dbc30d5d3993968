/*
 * Each test opens a fresh diagram, places a connector and brings a label onto the sheet. It then
 * selects the label and sends it a style bundle with text size 11 and a yellow fill. A pixel check
 * renders the label's draw note ten times larger and compares where the yellow box and the dark
 * text sit vertically. Labels are looked up again from the diagram's UI list after each command,
 * so the checks read what the diagram currently holds.
 */
package com.welreria.ecable.components.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DrawNote;
import com.sparescripts.utils.Bundle;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECCompPropertyLabel;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECDataConnector;

/**
 * A label given a background colour and a larger size from the text toolbar, with middle vertical
 * alignment: its text is drawn in the middle of the background box.
 */
public class LabelBackgroundTest {

    /**
     * Gives each test its own empty root folder, which open hands to the fixture.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DiagramFixture f;

    @Before
    public void open() throws Exception {
        // The nanoTime suffix keeps the diagram name from repeating between tests.
        f = DiagramFixture.open(tmp.getRoot(), "Label" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        f.close();
    }

    /**
     * Keeps the order of the diagram's UI list and returns a new list, empty when no element
     * matches. The list is rebuilt on every call, so it shows changes made by earlier commands.
     */
    private <T extends ECDataUI> List<T> of(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (ECDataUI u : f.diagram.getUIList())
            if (type.isInstance(u))
                list.add(type.cast(u));
        return list;
    }

    /** Selects the label and sends the text toolbar's style bundle for it. */
    private void style(ECDataUI label, Bundle style) throws Exception {
        List<ECDataUI> sel = new ArrayList<>();
        sel.add(label);
        // The selection goes first because the style command that follows does not name the label;
        // it acts on whatever is selected.
        TestApp.onEDT(() -> CommandHelper.sendMCCommandSelectComponents(f.module, sel, f.module));
        f.send(ECCommands.CMD_AM, ECCommands.AM_UPDATE_STYLE, style);
    }

    /**
     * Draws the label ten times larger and compares the middle of the rows holding its yellow box
     * with the middle of the rows holding its dark text, in sheet units.
     */
    private void assertTextInTheMiddleOfTheBox(ECDataUI label) throws Exception {
        // The image covers the bounds plus 20 units of margin, times the scale. For bounds of 60
        // by 20 that is 80 by 40 units, or 800 by 400 pixels.
        int scale = 10;
        DrawNote note = label.getStrokeDrawNote();
        Rectangle2D bounds = note.getBounds();
        BufferedImage image = new BufferedImage((int) (bounds.getWidth() + 20) * scale, (int) (bounds.getHeight() + 20) * scale,
                BufferedImage.TYPE_INT_RGB);
        TestApp.onEDT(() -> {
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.scale(scale, scale);
            // The scale is applied before the translate, so the note's top-left corner lands 10
            // units, or 100 pixels, inside the margin.
            g.translate(10 - bounds.getX(), 10 - bounds.getY());
            note.draw(g, 1f / scale);
            g.dispose();
        });
        // A value of -1 means no such row has been found yet.
        int boxTop = -1, boxBottom = -1, inkTop = -1, inkBottom = -1;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++) {
                Color c = new Color(image.getRGB(x, y));
                // Only exact yellow counts as box. Ink is any pixel whose channels sum to less
                // than 200, so neither white nor yellow (sum 510) can count as ink.
                if (c.equals(Color.YELLOW)) {
                    if (boxTop < 0) boxTop = y;
                    boxBottom = y;
                } else if (c.getRed() + c.getGreen() + c.getBlue() < 200) {
                    if (inkTop < 0) inkTop = y;
                    inkBottom = y;
                }
            }
        // Both kinds of row must exist; otherwise the midpoint comparison would use the -1 start
        // values.
        assertTrue(boxTop >= 0 && inkTop >= 0);
        // Row midpoints are divided by the scale to give sheet units, allowed to differ by one
        // unit. Box rows 100 to 299 give 19.95; ink rows 170 to 229 give 19.95 as well.
        assertEquals((boxTop + boxBottom) / 2f / scale, (inkTop + inkBottom) / 2f / scale, 1f);
    }

    /** Show Labels for model data dropped on the sheet with Ctrl held, the ID row ticked. */
    @Test
    public void propertyLabelTextSitsInTheMiddleOfItsBackground() throws Exception {
        ECDataUI connector = f.place(new ECCompConnector(new ECDataConnector()), 200, 200);
        // The answering thread starts before the dialog opens. It waits for the Show Labels
        // window, ticks column 1 in the row whose column 0 reads ID, then presses OK.
        Thread answer = TestApp.answer("Show Labels", w -> {
            JTable table = TestApp.find(w, JTable.class).get(0);
            for (int r = 0; r < table.getRowCount(); r++)
                if ("ID".equals(table.getValueAt(r, 0)))
                    table.setValueAt(true, r, 1);
            TestApp.press(w, "OK");
        });
        TestApp.onEDT(() -> CommandHelper.showDialogLabelSettings(new Object[] {connector.getData()},
                f.project, f.design, f.diagram, f.module, new FPoint(100, 100), f.module));
        // The wait is capped at five seconds. If the answer never arrives, the count assertion
        // below fails instead of the test hanging.
        answer.join(5000);
        TestApp.flush();
        assertEquals(1, of(ECCompPropertyLabel.class).size());
        // A property label already has middle justification, so its bundle carries no vertical
        // alignment, unlike the component label test.
        assertEquals(0.5f, of(ECCompPropertyLabel.class).get(0).getTextJustificationY(), 0f);

        Bundle b = new Bundle();
        b.put("text_size", 11f);
        b.put("var_color", Color.YELLOW);
        style(of(ECCompPropertyLabel.class).get(0), b);
        // The label is fetched again after styling, and the size and pixel checks use this fresh
        // element.
        ECCompPropertyLabel label = of(ECCompPropertyLabel.class).get(0);
        assertEquals(11f, label.getTextSettings().size, 0f);
        // rounded up to 20 high, well above the text's own height
        assertEquals(20f, label.getSize().height, 0f);
        assertTextInTheMiddleOfTheBox(label);
    }

    /** The label a new connector shows, set to middle alignment. */
    @Test
    public void componentLabelTextSitsInTheMiddleOfItsBackground() throws Exception {
        f.place(new ECCompConnector(new ECDataConnector()), 200, 200);
        assertFalse(of(ECCompLabel.class).isEmpty());

        Bundle b = new Bundle();
        b.put("text_size", 11f);
        b.put("var_color", Color.YELLOW);
        // The toolbar's vertical-alignment value 1 must come out as a justification of 0.5, as
        // asserted two lines below.
        b.put("text_vertical_align", 1f);
        style(of(ECCompLabel.class).get(0), b);
        ECCompLabel label = of(ECCompLabel.class).get(0);
        assertNotNull(label);
        assertEquals(0.5f, label.getTextJustificationY(), 0f);
        assertTextInTheMiddleOfTheBox(label);
    }
}

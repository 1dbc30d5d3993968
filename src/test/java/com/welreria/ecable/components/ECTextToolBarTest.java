package com.welreria.ecable.components;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.dialogs.UiTestSupport;
import com.welreria.ecable.components.module.DiagramFixture;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.components.ECDataUI;

/** The text toolbar over an open schematic: its font button and Add Text Box, then a drag on the canvas. */
public class ECTextToolBarTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DiagramFixture f;

    @Before
    public void open() throws Exception {
        f = DiagramFixture.open(tmp.getRoot(), "Text" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        TestApp.onEDT(() -> {
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_DROP_COMPONENT), new Bundle(), f.module);
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_CC, ECCommands.CC_CLOSE_MODULE), null, f.link);
        });
        UiTestSupport.close(null);
        f.close();
    }

    /** A font picked with nothing selected is the font of the text box drawn next. */
    @Test
    public void fontChosenWithNothingSelectedIsUsedByTheNextTextBox() throws Exception {
        AbstractButton font = button("Font: shows current formatting; only changed font or size values are applied.");
        EventQueue.invokeLater(font::doClick);
        Dialog d = UiTestSupport.dialog("Font");
        TestApp.onEDT(() -> TestApp.find(d, JList.class).get(0).setSelectedValue("Monospaced", true));
        UiTestSupport.clickLater(d, "OK");
        UiTestSupport.waitForClosed(d);

        TestApp.onEDT(button("Add Text Box")::doClick);
        TestApp.flush();
        mouse(500, 400, MouseEvent.MOUSE_PRESSED);
        mouse(620, 440, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED);
        TestApp.flush();

        List<ECCompTextBox> boxes = new ArrayList<>();
        for (ECDataUI ui : f.diagram.getUIList())
            if (ui instanceof ECCompTextBox)
                boxes.add((ECCompTextBox) ui);
        assertEquals(1, boxes.size());
        assertEquals("Monospaced", boxes.get(0).getTextSettings().font.getFamily());
    }

    /** The showing main-window toolbar button with this tooltip. */
    private AbstractButton button(String tip) throws Exception {
        AbstractButton[] found = new AbstractButton[1];
        TestApp.onEDT(() -> {
            for (AbstractButton b : TestApp.find(Director.getInstance().getContentPane(), AbstractButton.class))
                if (tip.equals(b.getToolTipText()) && b.isShowing())
                    found[0] = b;
        });
        if (found[0] == null)
            throw new AssertionError("no button " + tip);
        return found[0];
    }

    /** Mouse events with the left button at canvas point (x, y), sent to the draw area. */
    private void mouse(float x, float y, int... ids) throws Exception {
        TestApp.onEDT(() -> {
            Component a = f.module.getCanvas().getDrawArea();
            java.awt.Point p = f.areaPoint(x, y);
            for (int id : ids)
                a.dispatchEvent(new MouseEvent(a, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                        p.x, p.y, 1, false, MouseEvent.BUTTON1));
        });
        TestApp.flush();
    }
}

/*
 * Each test opens a fresh project with one diagram through DiagramFixture, places connectors,
 * copies, cuts and pastes them with canvas keys or explorer popup items, and then checks the
 * design's data list and the diagram's UI list. A canvas paste lands at the last mouse position,
 * so mouseTo sends a move event before Ctrl+V. Pasting within one model adds a second UI for the
 * same data, while pasting into another project makes new data with the same ID.
 */
package com.welreria.ecable.components.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.welreria.ecable.TestApp;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.ExplorerFixture;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataConnector;

/** Ctrl+C / Ctrl+X / Ctrl+V on the canvas, and Copy / Cut / Paste in the explorer. */
public class CopyPasteTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DiagramFixture f;

    @Before
    public void open() throws Exception {
        // The nanoTime suffix gives each test a project name not yet in use.
        f = DiagramFixture.open(tmp.getRoot(), "Copy" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        f.close();
    }

    private void select(ECDataUI ui) throws Exception {
        TestApp.onEDT(() -> f.module.getComponentManager().selectComponent(ui));
    }

    private void mouseTo(int x, int y) throws Exception {
        TestApp.onEDT(() -> {
            java.awt.Component area = f.module.getCanvas().getDrawArea();
            // The move event goes straight to the module's listener, which records the point where
            // the next paste lands.
            f.module.mouseMoved(new MouseEvent(area, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false));
        });
    }

    private List<ECData> connectors() {
        List<ECData> list = new ArrayList<>();
        // Counted from the design's data, not from the sheet's UIs, so a second view of one
        // connector counts once.
        for (ECData d : f.design.getDataManger().getDataList())
            if (d instanceof ECDataConnector)
                list.add(d);
        return list;
    }

    /**
     * Skipping except finds a second UI showing the same data, which a same-model paste creates.
     */
    private ECDataUI uiOf(DiagramFixture d, ECData data, ECDataUI except) {
        for (ECDataUI u : d.diagram.getUIList())
            if (u != except && u.getData() == data)
                return u;
        return null;
    }

    @Test
    public void copyInTheSameModelShowsTheSameComponentAgainAtTheMouse() throws Exception {
        ECDataUI ui = f.place(new ECCompConnector(new ECDataConnector()), 200, 200);
        assertNotNull(ui);
        // UI count before the paste, so the undo can be checked against it.
        int uis = f.diagram.getUIList().size();

        select(ui);
        f.key(KeyEvent.VK_C);
        mouseTo(500, 400);
        f.key(KeyEvent.VK_V);

        // Still one connector in the data: the paste added a view of it, not a copy.
        assertEquals(1, connectors().size());
        ECDataUI pasted = uiOf(f, ui.getData(), ui);
        assertNotNull(pasted);
        // x > 300 shows the paste went near the mouse at 500, while the original stays at 200.
        assertTrue(pasted.getPosition().toString(), pasted.getPosition().x > 300);
        assertEquals(200f, ui.getPosition().x, 0.01f);

        // the paste is one undo step
        f.send(ECCommands.CMD_CC, ECCommands.CC_UNDO, null);
        assertEquals(uis, f.diagram.getUIList().size());
        assertEquals(null, uiOf(f, ui.getData(), ui));
    }

    @Test
    public void pasteIntoAnotherProjectDuplicatesTheModelData() throws Exception {
        ECDataUI ui = f.place(new ECCompConnector(new ECDataConnector()), 200, 200);
        select(ui);
        f.key(KeyEvent.VK_C);
        DiagramFixture other = DiagramFixture.open(tmp.newFolder(), "Other" + System.nanoTime());
        try {
            other.key(KeyEvent.VK_V);
            List<ECData> copied = new ArrayList<>();
            for (ECData d : other.design.getDataManger().getDataList())
                if (d instanceof ECDataConnector)
                    copied.add(d);
            assertEquals(1, copied.size());
            // The copy keeps the ID but is a separate object in the other design; this design
            // still holds one connector.
            assertEquals(ui.getData().getID(), copied.get(0).getID());
            assertTrue(copied.get(0) != ui.getData());
            assertNotNull(uiOf(other, copied.get(0), null));
            assertEquals(1, connectors().size());
        } finally {
            other.close();
        }
    }

    @Test
    public void cutIntoAnotherProjectTakesTheComponentOffThisSheet() throws Exception {
        ECDataUI ui = f.place(new ECCompConnector(new ECDataConnector()), 200, 200);
        select(ui);
        f.key(KeyEvent.VK_X);
        DiagramFixture other = DiagramFixture.open(tmp.newFolder(), "Other" + System.nanoTime());
        try {
            other.key(KeyEvent.VK_V);
            // After the cut and the paste elsewhere, no UI on this sheet shows the data any more.
            assertNull(uiOf(f, ui.getData(), null));
            ECDataUI moved = null;
            for (ECDataUI u : other.diagram.getUIList())
                if (u instanceof ECCompConnector)
                    moved = u;
            assertNotNull(moved);
            assertEquals(ui.getData().getID(), moved.getData().getID());
        } finally {
            other.close();
        }
    }

    @Test
    public void cutAndPasteMovesTheComponentWithoutCopyingItsData() throws Exception {
        ECDataUI ui = f.place(new ECCompConnector(new ECDataConnector()), 200, 200);
        long uid = ui.getData().getUID();
        int uis = f.diagram.getUIList().size();

        select(ui);
        f.key(KeyEvent.VK_X);
        mouseTo(500, 400);
        f.key(KeyEvent.VK_V);

        // The UI count and the connector's UID are unchanged, so the cut and paste moved the
        // component and made nothing new.
        assertEquals(uis, f.diagram.getUIList().size());
        assertEquals(1, connectors().size());
        assertEquals(uid, connectors().get(0).getUID());
        boolean moved = false;
        for (ECDataUI u : f.diagram.getUIList())
            if (u.getData() != null && u.getData().getUID() == uid)
                moved = u.getPosition().x > 300;
        assertTrue(moved);
        // The original UI is either gone or no longer at its old x of 200.
        assertFalse(f.diagram.getUIList().contains(ui) && ui.getPosition().x < 300);
    }

    @Test
    public void explorerCopyDuplicatesDataAndCutMovesItUnderTheTarget() throws Exception {
        ECDataUI a = f.place(new ECCompConnector(new ECDataConnector()), 200, 200);
        ECDataUI b = f.place(new ECCompConnector(new ECDataConnector()), 400, 200);
        // The contact becomes a child of connector a, so the copy can be checked for its own
        // child.
        ECData pin = f.add(ECCommands.AC_CONTACT, a.getData());

        ExplorerFixture.popup(f.project, new Object[] {a.getData()}, "Copy");
        ExplorerFixture.popup(f.project, new Object[] {f.design}, "Paste");
        List<ECData> conns = connectors();
        assertEquals(3, conns.size());
        ECData copy = conns.stream().filter(d -> d != a.getData() && d != b.getData()).findFirst().get();
        // An explorer copy gets a new ID and its own copy of the contact, unlike a canvas paste in
        // one model.
        assertNotEquals(a.getData().getID(), copy.getID());
        assertEquals(1, copy.getChildList().size());
        assertTrue(copy.getChildList().get(0) != pin);

        ExplorerFixture.popup(f.project, new Object[] {pin}, "Cut");
        ExplorerFixture.popup(f.project, new Object[] {b.getData()}, "Paste");
        // Cut and paste under b moves the contact itself: its parent becomes b and a no longer
        // lists it.
        assertSame(b.getData(), pin.getParent());
        assertFalse(a.getData().getChildList().contains(pin));
    }
}

package com.welreria.ecable.components.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.module.DiagramFixture;
import com.welreria.ecable.components.module.components.DefaultRightClickPopup;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECCompContact;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECDataUI;

/** Right-click on a connector on the sheet, Hide Contact Labels. */
public class HideContactLabelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DiagramFixture f;

    @Before
    public void open() throws Exception {
        f = DiagramFixture.open(tmp.getRoot(), "HideContactLabels" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        f.close();
    }

    @Test
    public void theConnectorsContactLabelsGoAndItsOwnLabelStays() throws Exception {
        ECCompConnector p = connectorWithContactLabels();
        int connectorLabels = p.getLabels().size();

        f.popupItem(new Object[] { p }, "Hide Contact Labels");

        assertEquals(connectorLabels, of(ECCompLabel.class).size());
        for (ECCompLabel l : of(ECCompLabel.class))
            assertTrue(l.toString(), p.getLabels().contains(l));
    }

    /** The same item in the module's default canvas popup. */
    @Test
    public void theDefaultPopupHidesTheConnectorsContactLabelsToo() throws Exception {
        ECCompConnector p = connectorWithContactLabels();
        int connectorLabels = p.getLabels().size();

        TestApp.onEDT(() -> {
            DefaultRightClickPopup popup = new DefaultRightClickPopup();
            popup.showPopup(Director.getInstance(), 200, 200, new Object[] { p }, f.module);
            for (Component item : popup.getComponents())
                if (item instanceof JMenuItem && "Hide Contact Labels".equals(((JMenuItem) item).getText())) {
                    popup.setVisible(false);
                    ((JMenuItem) item).doClick();
                    return;
                }
            throw new AssertionError("no Hide Contact Labels in the default popup");
        });
        TestApp.flush();

        assertEquals(connectorLabels, of(ECCompLabel.class).size());
        for (ECCompLabel l : of(ECCompLabel.class))
            assertTrue(l.toString(), p.getLabels().contains(l));
    }

    /** A connector placed with the toolbar, two contacts added to it, and Show Label on both contacts. */
    private ECCompConnector connectorWithContactLabels() throws Exception {
        tool("Add Connector");
        click(200, 200);
        tool("Add Connector");
        ECCompConnector p = of(ECCompConnector.class).get(0);
        tool("Add Contact");
        click(p.getPosition().x + 3, p.getPosition().y + 3);
        click(p.getPosition().x + 3, p.getPosition().y + 3);
        tool("Add Contact");
        List<ECCompContact> contacts = of(ECCompContact.class);
        assertEquals(2, contacts.size());
        f.popupItem(contacts.toArray(), "Show Label");
        assertTrue(p.getLabels().size() > 0);
        assertTrue(contacts.get(0).getLabels().size() + contacts.get(1).getLabels().size() > 0);
        return p;
    }

    private <T> List<T> of(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (ECDataUI ui : f.diagram.getUIList())
            if (type.isInstance(ui))
                found.add(type.cast(ui));
        return found;
    }

    /** Presses the toolbar button with this tooltip. */
    private void tool(String tip) throws Exception {
        TestApp.onEDT(() -> {
            for (AbstractButton b : TestApp.find(Director.getInstance().getContentPane(), AbstractButton.class))
                if (tip.equals(b.getToolTipText()) && b.isShowing()) {
                    b.doClick();
                    return;
                }
            throw new AssertionError("no button " + tip);
        });
        TestApp.flush();
    }

    /** A left click (move, press, release) at canvas point (x, y), sent to the draw area. */
    private void click(float x, float y) throws Exception {
        TestApp.onEDT(() -> {
            Component a = f.module.getCanvas().getDrawArea();
            java.awt.Point pt = f.areaPoint(x, y);
            for (int id : new int[] { MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                boolean move = id == MouseEvent.MOUSE_MOVED;
                a.dispatchEvent(new MouseEvent(a, id, System.currentTimeMillis(), move ? 0 : InputEvent.BUTTON1_DOWN_MASK,
                        pt.x, pt.y, move ? 0 : 1, false, move ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
            }
        });
        TestApp.flush();
    }
}

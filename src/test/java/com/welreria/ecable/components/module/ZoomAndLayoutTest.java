package com.welreria.ecable.components.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sparescripts.draw.DrawCanvas;
import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECDataConnector;

/** Job 27: View → Zoom In / Out / Extents / Max and find zoom (AM commands), Screen Panels (CC 0x10000) and Restore Layout. */
public class ZoomAndLayoutTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DiagramFixture f;

    @Before
    public void open() throws Exception {
        f = DiagramFixture.open(tmp.getRoot(), "Zoom" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        f.close();
    }

    @Test
    public void zoomInOutAndMaxChangeTheView() throws Exception {
        DrawCanvas canvas = f.module.getCanvas();
        float start = canvas.getZoomLevel();
        TestApp.onEDT(viewItem("Zoom In")::doClick);
        float in = canvas.getZoomLevel();
        assertTrue(in > start);
        f.send(11, 0xE0000, null);
        f.send(11, 0xE0000, null);
        assertTrue(canvas.getZoomLevel() < in);
        assertTrue(canvas.getZoomLevel() < start);

        // Max zoom shows the whole sheet from its origin
        f.send(11, 0x110000, null);
        TestApp.onEDT(() -> {
            Rectangle v = canvas.getVisibleRect();
            assertTrue(v.toString(), v.x <= 1 && v.y <= 1);
            assertTrue(v.toString(), v.width >= f.diagram.getWidth() - 1 || v.height >= f.diagram.getHeight() - 1);
        });
    }

    private static List<String> tabs() {
        List<String> titles = new ArrayList<>();
        for (JTabbedPane tp : TestApp.find(Director.getInstance().getContentPane(), JTabbedPane.class))
            for (int i = 0; i < tp.getTabCount(); i++)
                titles.add(tp.getTitleAt(i));
        return titles;
    }

    /** The View menu item with the given text, searched through its submenus. */
    private static JMenuItem viewItem(String text) {
        JMenuBar bar = Director.getInstance().getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
            if ("View".equals(bar.getMenu(i).getText()))
                return find(bar.getMenu(i), text);
        return null;
    }

    private static JMenuItem find(JMenu menu, String text) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (item == null)
                continue;
            if (text.equals(item.getText()))
                return item;
            if (item instanceof JMenu) {
                JMenuItem found = find((JMenu) item, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void showPropertiesMenuTogglesThePanelAndItsTickAndRestoreBringsItBack() throws Exception {
        JMenuItem show = viewItem("Show Properties");
        assertTrue(tabs().contains("Properties"));
        TestApp.onEDT(show::doClick);
        TestApp.flush();
        assertFalse(tabs().contains("Properties"));
        assertFalse(show.isSelected());

        TestApp.onEDT(viewItem("Restore Default Screen Layout")::doClick);
        TestApp.flush();
        assertTrue(tabs().containsAll(List.of("Project Explorer", "Library Explorer", "Properties")));
        assertTrue(show.isSelected());
        assertSame(f.module, Director.getInstance().getClient().getModuleManager().getModuleWithKey(f.link));
        assertTrue(javax.swing.SwingUtilities.getAncestorOfClass(JTabbedPane.class, f.module) != null);
    }

    @Test
    public void zoomExtentsShowsAllComponentsAndFindZoomsOntoOne() throws Exception {
        ECDataUI a = f.place(new ECCompConnector(new ECDataConnector()), 200, 200);
        ECDataUI b = f.place(new ECCompConnector(new ECDataConnector()), 900, 700);
        DrawCanvas canvas = f.module.getCanvas();
        f.send(11, 0xD0000, null);
        f.send(11, 0xD0000, null);
        f.send(11, 0xF0000, null);
        Rectangle all = canvas.getVisibleRect();
        assertTrue(all.toString(), all.contains(200, 200) && all.contains(920, 720));

        Bundle find = new Bundle();
        find.put("source", b.getData());
        f.send(11, 0x90000, find);
        // the zoom is animated
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && canvas.getZoomLevel() < 2f)
            Thread.sleep(50);
        TestApp.flush();
        Rectangle one = canvas.getVisibleRect();
        assertTrue(one.toString(), one.contains(910, 710));
        assertFalse(one.toString(), one.contains(210, 210));
    }

    @Test
    public void findFromTheWholePageInViewZoomsOntoTheComponent() throws Exception {
        ECDataUI a = f.place(new ECCompConnector(new ECDataConnector()), 300, 250);
        DrawCanvas canvas = f.module.getCanvas();
        f.send(11, 0x110000, null);
        float whole = canvas.getZoomLevel();

        Bundle find = new Bundle();
        find.put("source", a.getData());
        f.send(11, 0x90000, find);
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && canvas.getZoomLevel() < 2f)
            Thread.sleep(50);
        TestApp.flush();
        Rectangle view = canvas.getVisibleRect();
        assertTrue(canvas.getZoomLevel() > whole);
        assertEquals(view.toString(), 300, view.getCenterX(), 2);
        assertEquals(view.toString(), 250, view.getCenterY(), 2);
    }
}

/*
 * Drives a diagram's zoom and the main window's docked panels through the View menu and through
 * command sends, then checks the canvas's zoom level, its visible rectangle and the tab titles of
 * every tabbed pane. Each test gets its own diagram, opened by the fixture in a temporary folder
 * and closed afterwards, so zoom and layout changes do not carry over to the next test. Zoom
 * commands go through f.send with the AM command group, and menu items are clicked on the event
 * dispatch thread.
 */
package com.welreria.ecable.components.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sparescripts.draw.DrawCanvas;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.dialogs.UiTestSupport;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECDataConnector;

/** View → Zoom In / Out / Extents / Max and find zoom (AM commands), Screen Panels (CC 0x10000) and Restore Layout. */
public class ZoomAndLayoutTest {

    /**
     * The rule gives each test a fresh folder, which JUnit deletes after the test, to hold the
     * project files the fixture writes.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DiagramFixture f;

    @Before
    public void open() throws Exception {
        // System.nanoTime makes the diagram name unique on each run, so it cannot clash with a
        // project left from an earlier test.
        f = DiagramFixture.open(tmp.getRoot(), "Zoom" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        // Closing in @After runs even when an assertion fails, so the next test starts without
        // this diagram open.
        f.close();
    }

    @Test
    public void zoomInOutAndMaxChangeTheView() throws Exception {
        DrawCanvas canvas = f.module.getCanvas();
        // The starting level is kept because each zoom step is checked against it rather than
        // against fixed values.
        float start = canvas.getZoomLevel();
        // The click runs on the EDT, as Swing components must be touched there.
        TestApp.onEDT(UiTestSupport.menuItem("View", "Zoom In")::doClick);
        float in = canvas.getZoomLevel();
        assertTrue(in > start);
        // Two steps out after one step in must leave the level below both the zoomed-in level and
        // the starting one, as the next two asserts check.
        f.send(ECCommands.CMD_AM, ECCommands.AM_ZOOM_OUT, null);
        f.send(ECCommands.CMD_AM, ECCommands.AM_ZOOM_OUT, null);
        assertTrue(canvas.getZoomLevel() < in);
        assertTrue(canvas.getZoomLevel() < start);

        // Max zoom shows the whole sheet from its origin
        f.send(ECCommands.CMD_AM, ECCommands.AM_ZOOM_MAX, null);
        // The visible rectangle is read on the EDT so it reflects the canvas after the command.
        TestApp.onEDT(() -> {
            Rectangle v = canvas.getVisibleRect();
            // One pixel of slack allows for rounding when the view is scrolled to the origin.
            assertTrue(v.toString(), v.x <= 1 && v.y <= 1);
            // Either the width or the height must cover the diagram, less a pixel, because fitting
            // a whole sheet fills only the limiting dimension when the aspect ratios differ.
            assertTrue(v.toString(), v.width >= f.diagram.getWidth() - 1 || v.height >= f.diagram.getHeight() - 1);
        });
    }

    /**
     * Collects the tab titles of every JTabbedPane under the main content pane, keeping
     * duplicates, so tests can check which panels are present whichever pane holds them.
     */
    private static List<String> tabs() {
        List<String> titles = new ArrayList<>();
        for (JTabbedPane tp : TestApp.find(Director.getInstance().getContentPane(), JTabbedPane.class))
            for (int i = 0; i < tp.getTabCount(); i++)
                titles.add(tp.getTitleAt(i));
        return titles;
    }

    @Test
    public void showPropertiesMenuTogglesThePanelAndItsTickAndRestoreBringsItBack() throws Exception {
        // The item is looked up once and kept, so its selected state can be checked after both the
        // hide and the restore.
        JMenuItem show = UiTestSupport.menuItem("View", "Show Properties");
        assertTrue(tabs().contains("Properties"));
        TestApp.onEDT(show::doClick);
        // Called between the click and the checks so that tab changes queued by the click are in
        // place before the titles are read.
        TestApp.flush();
        assertFalse(tabs().contains("Properties"));
        assertFalse(show.isSelected());

        TestApp.onEDT(UiTestSupport.menuItem("View", "Restore Default Screen Layout")::doClick);
        TestApp.flush();
        // The restore must bring back all three default panels, not only the one that was hidden.
        assertTrue(tabs().containsAll(List.of("Project Explorer", "Library Explorer", "Properties")));
        assertTrue(show.isSelected());
        // The module must still be the one registered under the fixture's link, so the layout
        // reset keeps the open diagram.
        assertSame(f.module, Director.getInstance().getClient().getModuleManager().getModuleWithKey(f.link));
        // The diagram must also be docked inside a tabbed pane again.
        assertTrue(javax.swing.SwingUtilities.getAncestorOfClass(JTabbedPane.class, f.module) != null);
    }

    @Test
    public void zoomExtentsShowsAllComponents() throws Exception {
        // Components are placed at (200,200) and (900,700), so zoom extents has to bring both into
        // view.
        f.place(new ECCompConnector(new ECDataConnector()), 200, 200);
        f.place(new ECCompConnector(new ECDataConnector()), 900, 700);
        DrawCanvas canvas = f.module.getCanvas();
        // Zooming in twice first moves the view away from its start, so the extents command has to
        // change it.
        f.send(ECCommands.CMD_AM, ECCommands.AM_ZOOM_IN, null);
        f.send(ECCommands.CMD_AM, ECCommands.AM_ZOOM_IN, null);
        f.send(ECCommands.CMD_AM, ECCommands.AM_ZOOM_EXTENT, null);
        Rectangle all = canvas.getVisibleRect();
        // The second point lies 20 units past the second placement, so the view must reach beyond
        // that component's placed corner.
        assertTrue(all.toString(), all.contains(200, 200) && all.contains(920, 720));
    }

    @Test
    public void findFromTheWholePageInViewZoomsOntoTheComponent() throws Exception {
        ECDataUI a = f.place(new ECCompConnector(new ECDataConnector()), 300, 250);
        DrawCanvas canvas = f.module.getCanvas();
        // Starting from max zoom, with the whole page in view, zooming onto the component shows up
        // as a rise in level.
        f.send(ECCommands.CMD_AM, ECCommands.AM_ZOOM_MAX, null);
        float whole = canvas.getZoomLevel();

        // find must both zoom in and centre the view on the component's placement point (300,
        // 250).
        f.find(a.getData());
        Rectangle view = canvas.getVisibleRect();
        assertTrue(canvas.getZoomLevel() > whole);
        // A tolerance of 2 allows for integer rounding of the visible rectangle after centring.
        assertEquals(view.toString(), 300, view.getCenterX(), 2);
        assertEquals(view.toString(), 250, view.getCenterY(), 2);
    }
}

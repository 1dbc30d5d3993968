/*
 * Starts the shared window through TestApp and checks, in order, the menu titles, that the window
 * is showing, that there are at least five toolbars and that the side-panel tab titles are
 * present. It also checks that nothing was thrown on any thread since the window was built.
 */
package com.welreria.ecable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.junit.Test;

/** The program starts, behind the licence check, into its main window. */
public class StartupTest {

    @Test
    public void mainWindowShowsMenusToolbarsAndSidePanels() throws Exception {
        Director d = TestApp.start();
        TestApp.flush();

        JMenuBar bar = d.getJMenuBar();
        List<String> menus = new ArrayList<>();
        // getMenu gives null for a menu bar entry that is not a JMenu, so such entries are
        // skipped.
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu m = bar.getMenu(i);
            if (m != null)
                menus.add(m.getText());
        }
        assertEquals(List.of("File", "Edit", "Tools", "View", "Help"), menus);
        assertTrue(d.isShowing());
        assertTrue(TestApp.find(d.getContentPane(), JToolBar.class).size() >= 5);

        List<String> tabs = new ArrayList<>();
        // Titles are gathered from every tabbed pane, and containsAll ignores both their order and
        // any extra tabs.
        for (JTabbedPane tp : TestApp.find(d.getContentPane(), JTabbedPane.class))
            for (int i = 0; i < tp.getTabCount(); i++)
                tabs.add(tp.getTitleAt(i));
        assertTrue(tabs.toString(), tabs.containsAll(List.of("Project Explorer", "Library Explorer", "Search", "Properties")));
        // THROWN is filled from the moment the window is built and is never cleared, so this also
        // catches anything thrown by tests that ran earlier in the same run.
        assertTrue(TestApp.THROWN.toString(), TestApp.THROWN.isEmpty());
    }
}

/*
 * Drives the Search panel: it types a query into the panel's SSTextField and presses Enter, then
 * reads the results tree. Under the root of that tree is one node per data handler, either a
 * project design or a library, with the matching data beneath it. Double-clicking a result must
 * make it the selection in the Project Explorer or, for library data, in the Library Explorer.
 * Each test starts from an explorer fixture project and closes it afterwards, and a library opened
 * by a test is closed in a finally block.
 */
package com.welreria.ecable.components.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.shared.general.Project;
import com.sparescripts.swing.components.SSTextField;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.containers.components.helpers.ExplorerFixture;
import com.welreria.ecable.containers.data.ECData;

/** Finding data of the open projects and libraries from the Search panel. */
public class ECSearchToolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ExplorerFixture f;
    private ECSearchTool tool;

    @Before
    public void open() throws Exception {
        f = ExplorerFixture.open(tmp.getRoot(), "Search" + System.nanoTime());
        // The first Search panel under the main window, used by every helper.
        tool = TestApp.find(Director.getInstance().getContentPane(), ECSearchTool.class).get(0);
    }

    @After
    public void close() throws Exception {
        f.close();
    }

    /** Types the text in the search field and presses Enter. */
    private void search(String text) throws Exception {
        TestApp.onEDT(() -> {
            SSTextField field = TestApp.find(tool, SSTextField.class).get(0);
            field.setText(text);
            field.postActionEvent();
        });
    }

    /** The data listed under this test's project. */
    private List<Object> results() {
        return results(f.design);
    }

    /** The data listed under the given data handler. */
    private List<Object> results(Object handler) {
        // Walks only two levels, handler nodes and their direct children; deeper nodes are left
        // out. Handlers are matched by identity, so results for other open projects are ignored.
        JTree tree = TestApp.find(tool, JTree.class).get(0);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode h = (DefaultMutableTreeNode) root.getChildAt(i);
            if (h.getUserObject() == handler)
                for (int j = 0; j < h.getChildCount(); j++)
                    list.add(((DefaultMutableTreeNode) h.getChildAt(j)).getUserObject());
        }
        return list;
    }

    /** Double clicks the row of the result in the search panel. */
    private void choose(ECData data) throws Exception {
        TestApp.onEDT(() -> {
            JTree tree = TestApp.find(tool, JTree.class).get(0);
            // Picks the last row whose user object is the data, by identity; if no row matches,
            // the row stays -1 and the lookup fails at getRowBounds.
            int row = -1;
            for (int r = 0; r < tree.getRowCount(); r++)
                if (((DefaultMutableTreeNode) tree.getPathForRow(r).getLastPathComponent()).getUserObject() == data)
                    row = r;
            Rectangle b = tree.getRowBounds(row);
            // A single MOUSE_PRESSED event with a click count of 2, two pixels inside the row's
            // bounds, acts as the double click; no release or click events follow.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                    b.x + 2, b.y + 2, 2, false, MouseEvent.BUTTON1));
        });
        TestApp.flush();
    }

    private Object explorerSelection() {
        return explorerSelection(ECProjectExplorerTool.class);
    }

    /**
     * Returns the explorer tree's selected node, or null when nothing is selected.
     */
    private Object explorerSelection(Class<? extends java.awt.Container> explorer) {
        JTree tree = ExplorerFixture.toolTree(explorer);
        return tree.getSelectionPath() == null ? null : tree.getSelectionPath().getLastPathComponent();
    }

    @Test
    public void aResultChosenInTheSearchPanelIsSelectedInTheProjectExplorer() throws Exception {
        ECData connector = f.add(ECCommands.AC_CONNECTOR, null);
        f.add(ECCommands.AC_FOLDER, null);
        // The lower-cased ID must still find the connector, and the folder must not be listed.
        search(connector.getID().toLowerCase());
        assertEquals(List.of(connector), results());

        choose(connector);
        // assertSame requires the explorer to select the data's own tree node.
        assertSame(connector.getTree(), explorerSelection());
    }

    @Test
    public void aStarListsEverythingAndABlankSearchNothing() throws Exception {
        ECData a = f.add(ECCommands.AC_CONNECTOR, null);
        ECData b = f.add(ECCommands.AC_FOLDER, null);
        // "*" must list both items, and a search of only spaces must list nothing.
        search("*");
        assertTrue(results().containsAll(List.of(a, b)));
        search("  ");
        assertTrue(results().isEmpty());
    }

    @Test
    public void aLibraryResultIsSelectedInTheLibraryExplorer() throws Exception {
        // The library gets a unique name in the temporary folder and is closed in finally even
        // when an assert fails.
        Project lib = TestApp.newLibrary(new File(tmp.getRoot(), "Parts" + System.nanoTime() + ".wplib"));
        try {
            ECLibrary library = lib.getLibrary();
            ECData[] part = new ECData[1];
            TestApp.onEDT(() -> {
                // The part is added and renamed on the EDT; "socket" matches part of "Relay
                // socket".
                part[0] = library.addNewData(ECCommands.AC_CONNECTOR, null, false);
                part[0].setName("Relay socket");
            });
            search("socket");
            // Results are read under the library's handler node, not the project's.
            assertEquals(List.of(part[0]), results(library));
            choose(part[0]);
            assertSame(part[0].getTree(), explorerSelection(ECLibraryExplorerTool.class));
        } finally {
            TestApp.close(lib);
        }
    }
}

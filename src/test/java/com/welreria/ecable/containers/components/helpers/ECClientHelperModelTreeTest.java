/*
 * Exercises the model tree behind the project explorer: adding folders and connectors, renaming
 * through the tree model, moving and reordering by command, and deleting a folder together with
 * its contents. Items are made with the fixture's add helper, which returns the first data that
 * appears in the design's list after the Add command. Results are read from the data manager, by
 * UID, and from the JTree of the ECProjectExplorerTool.
 */
package com.welreria.ecable.containers.components.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sparescripts.utils.Bundle;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.tools.ECProjectExplorerTool;
import com.welreria.ecable.components.tree.ExplorerTreeModule;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.data.ECData;

/** Building and organising the model tree from the project explorer. */
public class ECClientHelperModelTreeTest {

    /**
     * These are shorthands for the Add command codes passed to f.add.
     */
    private static final int FOLDER = ECCommands.AC_FOLDER;
    private static final int CONNECTOR = ECCommands.AC_CONNECTOR;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ExplorerFixture f;

    @Before
    public void open() throws Exception {
        f = ExplorerFixture.open(tmp.getRoot(), "ModelTree" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        f.close();
    }

    @Test
    public void addedItemsShowInTheExplorerAndRenameInTheTree() throws Exception {
        ECData folder = f.add(FOLDER, null);
        ECData connector = f.add(CONNECTOR, folder);
        assertNotNull(connector);
        assertSame(folder, connector.getParent());
        TestApp.flush();

        JTree tree = ExplorerFixture.toolTree(ECProjectExplorerTool.class);
        // The path is built from the connector's node up to the root, and its first component must
        // be the explorer tree's model root, which shows the item sits in the visible tree.
        TreePath path = new TreePath(connector.getTree().getPath());
        assertSame(tree.getModel().getRoot(), path.getPathComponent(0));

        // valueForPathChanged is how edited cell text reaches the model; the connector is then
        // looked up by UID, which stays the same across a rename.
        TestApp.onEDT(() -> tree.getModel().valueForPathChanged(path, "X99"));
        assertEquals("X99", f.design.getDataManger().getDataWithUID(connector.getUID()).getID());
    }

    @Test
    public void renamingToAnIdInUseTakesTheSuggestedFreeId() throws Exception {
        ECData c1 = f.add(CONNECTOR, null);
        ECData c2 = f.add(CONNECTOR, null);
        // A separate ExplorerTreeModule over the design's tree is driven directly here, without
        // the tool's JTree.
        ExplorerTreeModule model = new ExplorerTreeModule(f.design.getTree());
        TestApp.onEDT(() -> model.valueForPathChanged(new TreePath(c2.getTree().getPath()), "Q5"));
        ECData renamed = f.design.getDataManger().getDataWithUID(c2.getUID());
        assertEquals("Q5", renamed.getID());

        // Renaming to c1's ID opens a dialog, and pressing OK accepts its suggestion, so c2 ends
        // with an ID different from both c1's ID and its earlier Q5.
        TestApp.answer(null, d -> TestApp.press(d, "OK"));
        TestApp.onEDT(() -> model.valueForPathChanged(new TreePath(renamed.getTree().getPath()), c1.getID()));
        String id2 = f.design.getDataManger().getDataWithUID(c2.getUID()).getID();
        assertNotEquals(c1.getID(), id2);
        assertNotEquals("Q5", id2);
    }

    @Test
    public void droppedDataMovesIntoTheTargetAndReordersAmongSiblings() throws Exception {
        ECData folder = f.add(FOLDER, null);
        ECData a = f.add(CONNECTOR, folder);
        ECData b = f.add(CONNECTOR, folder);
        ECData c = f.add(CONNECTOR, null);
        JTree tree = ExplorerFixture.toolTree(ECProjectExplorerTool.class);
        // The folder is expanded so that its children have rows, which lets the row scan below
        // find c after the move.
        TestApp.onEDT(() -> tree.expandPath(new TreePath(folder.getTree().getPath())));

        TestApp.onEDT(() -> CommandHelper.sendMultiCommandMove(folder, new Object[] {c}, null, null, null, this));
        assertSame(folder, c.getParent());
        TestApp.flush();
        // The tree shows c once, at its new place.
        java.util.List<TreePath> rows = new java.util.ArrayList<>();
        // Every visible row whose last component is c's node is collected; exactly one must
        // remain, at c's new path.
        for (int r = 0; r < tree.getRowCount(); r++)
            if (tree.getPathForRow(r).getLastPathComponent() == c.getTree())
                rows.add(tree.getPathForRow(r));
        assertEquals(java.util.List.of(new TreePath(c.getTree().getPath())), rows);

        Bundle reorder = new Bundle();
        reorder.put("object_array", new Object[] {c});
        reorder.put("source", a);
        // CHANGE_INDEX with a as source places c before a, so the folder's children go from a, b,
        // c to c, a, b.
        f.send(ECCommands.CMD_CHANGE_INDEX, 0, reorder);
        assertEquals(java.util.List.of(c, a, b), folder.getChildList());
    }

    @Test
    public void deleteFromThePopupRemovesTheItemAndItsChildren() throws Exception {
        ECData folder = f.add(FOLDER, null);
        ECData a = f.add(CONNECTOR, folder);
        // Deleting the folder must also remove its child connector from the data list.
        TestApp.onEDT(() -> CommandHelper.sendCommandDeleteModelComponent(f.project, null, new Object[] {folder},
                f.design, false, true, this));
        assertFalse(f.design.getDataManger().getDataList().contains(folder));
        assertFalse(f.design.getDataManger().getDataList().contains(a));
    }
}

/*
 * Drives undo and redo through the same CC command the Edit menu sends, against a diagram that a
 * fixture opens fresh for each test, and checks the result by looking up UIDs in the design's data
 * manager. The diagram's own creation is in the history, so one undo too many takes the diagram
 * away, as the third test relies on. The tests cover an added connector, which of two open
 * diagrams an undo acts on, undoing New Diagram itself, and a move step put into the history by
 * hand.
 */
package com.welreria.ecable.containers.components.uractions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.module.DiagramFixture;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.data.ECData;

/** Edit → Undo / Redo (CC 0x50000 / 0x60000) step the active model back and forth. */
public class UndoRedoTest {

    /**
     * Gives each test its own root folder for the diagram's project, removed when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DiagramFixture f;

    @Before
    public void open() throws Exception {
        // The nanosecond clock is appended to the name so each test's diagram gets a name of its
        // own.
        f = DiagramFixture.open(tmp.getRoot(), "Undo" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        // Closing the fixture after every test keeps one test's open diagram from being the active
        // one in the next.
        f.close();
    }

    private void undo() throws Exception {
        // No bundle is passed, so the command acts on whichever diagram is active; the second test
        // depends on that.
        f.send(ECCommands.CMD_CC, ECCommands.CC_UNDO, null);
    }

    private void redo() throws Exception {
        f.send(ECCommands.CMD_CC, ECCommands.CC_REDO, null);
    }

    @Test
    public void addedComponentGoesOnUndoAndReturnsOnRedo() throws Exception {
        ECData conn = f.add(ECCommands.AC_CONNECTOR, null);
        long uid = conn.getUID();
        undo();
        // After the undo the connector's UID no longer resolves in the data manager.
        assertTrue(f.design.getDataManger().getDataWithUID(uid) == null);
        redo();
        assertNotNull(f.design.getDataManger().getDataWithUID(uid));
        // Redo brings back the component under the same UID and with the same name.
        assertEquals(conn.getName(), f.design.getDataManger().getDataWithUID(uid).getName());
        // a new edit after an undo clears what could be redone
        undo();
        f.add(ECCommands.AC_CONNECTOR, null);
        redo();
        assertTrue(f.design.getDataManger().getDataWithUID(uid) == null);
        // With the history after the last undo emptied by the new add, redoAction reports that
        // nothing was redone.
        assertFalse(f.design.redoAction());
    }

    @Test
    public void undoActsOnTheProjectOfTheActiveDiagramOnly() throws Exception {
        ECData conn = f.add(ECCommands.AC_CONNECTOR, null);
        // Opening a second fixture makes its diagram the active one, and its first history step is
        // its own New Diagram.
        DiagramFixture other = DiagramFixture.open(tmp.newFolder(), "UndoOther" + System.nanoTime());
        try {
            // the other diagram is active now: undo takes back its own New Diagram only
            undo();
            assertNotNull(f.design.getDataManger().getDataWithUID(conn.getUID()));
            // The undo reached only the second project: the connector in the first is still there
            // and the second project now has no diagram.
            assertEquals(0, other.project.getAllDiagrams().size());

            // back to the first diagram's tab
            TestApp.onEDT(() -> Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_CC, ECCommands.CC_REQUEST_FOCUS), null, f.module));
            undo();
            assertTrue(f.design.getDataManger().getDataWithUID(conn.getUID()) == null);
        } finally {
            other.close();
        }
    }

    @Test
    public void undoOfNewDiagramRemovesItAndClosesItsTabAndRedoBringsItBack() throws Exception {
        assertEquals(1, f.project.getAllDiagrams().size());
        undo();
        // Lets queued EDT work finish, so the tab is already closed before the module manager is
        // asked.
        TestApp.flush();
        assertEquals(0, f.project.getAllDiagrams().size());
        assertTrue(f.design.getDataManger().getDataWithUID(f.link.getUID()) == null);
        // No module is registered any more for the diagram's link, so its tab is gone.
        assertTrue(Director.getInstance().getClient().getModuleManager().getModuleWithKey(f.link) == null);

        redo();
        assertEquals(1, f.project.getAllDiagrams().size());
        // Redo restores both the diagram in the project and its link's data in the design.
        assertNotNull(f.design.getDataManger().getDataWithUID(f.link.getUID()));
    }

    /** A move step (the first connector taken out, the second put in) is taken back by Undo and made again by Redo. */
    @Test
    public void undoOfAMoveTakesItBackAndRedoMakesItAgain() throws Exception {
        ECData from = f.add(ECCommands.AC_CONNECTOR, null);
        ECData to = f.add(ECCommands.AC_CONNECTOR, null);
        // Undoing the second add leaves `from` in the model and `to` out, the state a move from
        // one to the other starts from.
        undo();
        // the move done, then recorded as one step
        TestApp.onEDT(() -> {
            // The two changes are made directly; only the MoveAction given to the undo/redo
            // manager below covers them, so one undo takes back both.
            new RemoveAction(from, f.design).execute(false);
            new AddAction(to, f.design, false).execute(false);
            f.design.getUndoRedoManager().addAction(new MoveAction(java.util.List.of(from), java.util.List.of(to), f.design, f.design));
        });
        assertTrue(f.design.getDataManger().getDataWithUID(from.getUID()) == null);
        assertNotNull(f.design.getDataManger().getDataWithUID(to.getUID()));

        // Undo reverses both halves together: `from` is back and `to` is gone.
        undo();
        assertNotNull(f.design.getDataManger().getDataWithUID(from.getUID()));
        assertTrue(f.design.getDataManger().getDataWithUID(to.getUID()) == null);

        // Redo repeats both halves: `from` goes out and `to` comes back.
        redo();
        assertTrue(f.design.getDataManger().getDataWithUID(from.getUID()) == null);
        assertNotNull(f.design.getDataManger().getDataWithUID(to.getUID()));
    }
}

package com.welreria.ecable.containers.components.uractions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.module.DiagramFixture;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;

/** Job 28: Edit → Undo / Redo (CC 0x50000 / 0x60000) step the active model back and forth. */
public class UndoRedoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DiagramFixture f;

    @Before
    public void open() throws Exception {
        f = DiagramFixture.open(tmp.getRoot(), "Undo" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        f.close();
    }

    private ECData addConnector() throws Exception {
        List<ECData> before = new ArrayList<>(f.design.getDataManger().getDataList());
        Bundle b = new Bundle();
        b.put("ec_project", f.project);
        b.put("source", f.design);
        f.send(9, 0x30000, b);
        List<ECData> added = new ArrayList<>(f.design.getDataManger().getDataList());
        added.removeAll(before);
        assertEquals(1, added.size());
        return added.get(0);
    }

    private ECData find(long uid) {
        for (ECData d : f.design.getDataManger().getDataList())
            if (d.getUID() == uid)
                return d;
        return null;
    }

    private void undo() throws Exception {
        f.send(2, 0x50000, null);
    }

    private void redo() throws Exception {
        f.send(2, 0x60000, null);
    }

    @Test
    public void renameIsUndoneAndRedoneComesBack() throws Exception {
        ECData conn = addConnector();
        long uid = conn.getUID();
        String oldName = conn.getName();
        TestApp.onEDT(() -> {
            ECData copy = conn.getCopy();
            copy.setName("X99");
            CommandHelper.sendCommandUpdateModelComponent(copy, f.project, f.design, this);
        });
        assertEquals("X99", find(uid).getName());

        undo();
        assertEquals(oldName, find(uid).getName());
        redo();
        assertEquals("X99", find(uid).getName());
        undo();
        assertEquals(oldName, find(uid).getName());
    }

    @Test
    public void addedComponentGoesOnUndoAndReturnsOnRedo() throws Exception {
        ECData conn = addConnector();
        long uid = conn.getUID();
        undo();
        assertTrue(find(uid) == null);
        redo();
        assertNotNull(find(uid));
        assertEquals(conn.getName(), find(uid).getName());
        // a new edit after an undo clears what could be redone
        undo();
        addConnector();
        redo();
        assertTrue(find(uid) == null);
        assertFalse(f.design.redoAction());
    }

    @Test
    public void undoActsOnTheProjectOfTheActiveDiagramOnly() throws Exception {
        ECData conn = addConnector();
        DiagramFixture other = DiagramFixture.open(tmp.newFolder(), "UndoOther" + System.nanoTime());
        try {
            // the other diagram is active now: undo takes back its own New Diagram only
            undo();
            assertNotNull(find(conn.getUID()));
            assertEquals(0, other.project.getAllDiagrams().size());

            // back to the first diagram's tab
            TestApp.onEDT(() -> Director.getInstance().sendCmd(ECCommands.buildCommand(2, 0x30000), null, f.module));
            undo();
            assertTrue(find(conn.getUID()) == null);
        } finally {
            other.close();
        }
    }

    @Test
    public void undoOfNewDiagramRemovesItAndClosesItsTabAndRedoBringsItBack() throws Exception {
        assertEquals(1, f.project.getAllDiagrams().size());
        undo();
        TestApp.flush();
        assertEquals(0, f.project.getAllDiagrams().size());
        assertTrue(find(f.link.getUID()) == null);
        assertTrue(Director.getInstance().getClient().getModuleManager().getModuleWithKey(f.link) == null);

        redo();
        assertEquals(1, f.project.getAllDiagrams().size());
        assertNotNull(find(f.link.getUID()));
    }
}

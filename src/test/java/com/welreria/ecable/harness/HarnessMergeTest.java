/*
 * Builds three connectors joined P1–P2 and P2–P3, imports them to the harness, and frees the
 * second end of the P2–P3 cable. It then selects every harness cable and fires the ctrlM action of
 * the open harness module. Both cables must survive: the free-ended one has no second connector to
 * match, and the P1–P2 cable repeats no other pair.
 */
package com.welreria.ecable.harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.module.HarnessDiagramModule;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;

/** Ctrl+M on a harness diagram deletes the selected harness cables that repeat a connection. */
public class HarnessMergeTest {

    /**
     * Reuses the Model rule of ImportToHarnessHelperTest, so this test gets a new project with one
     * schematic and one harness diagram, closed and deleted after it.
     */
    @Rule
    public final ImportToHarnessHelperTest.Model model = new ImportToHarnessHelperTest.Model();

    /** A cable with one end left free repeats no connection, so Ctrl+M keeps it. */
    @Test
    public void ctrlMKeepsASelectedCableWithAFreeEnd() throws Exception {
        ECData p1 = model.connector();
        ECData p2 = model.connector();
        ECData p3 = model.connector();
        model.wire(p1, p2);
        model.wire(p2, p3);
        model.importHarness();
        ECCompAbstractWire free = model.cable(p2, p3);
        // After this, getCon2 is null and model.cable(p2, p3) no longer finds the cable, which is
        // why the reference is held in free.
        TestApp.onEDT(() -> free.detachFromConductorSecondSide());
        assertNull(free.getCon2());

        TestApp.onEDT(() -> {
            CommandHelper.sendCCCommandOpenModule(model.design.getDiagramLink(model.harness), this);
            HarnessDiagramModule module = model.module();
            module.getComponentManager().selectComponents(new ArrayList<ECDataUI>(model.cables()));
            module.getActionMap().get("ctrlM").actionPerformed(new ActionEvent(module, ActionEvent.ACTION_PERFORMED, "ctrlM"));
        });
        // flush lets any work the action queued finish before the cables are read again.
        TestApp.flush();

        List<ECCompAbstractWire> cables = model.cables();
        assertEquals(2, cables.size());
        assertTrue(cables.contains(free));
    }
}

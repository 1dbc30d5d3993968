/*
 * Tests the model-restructuring commands on a DiagramFixture project: twisting and shielding
 * conductors, substituting a placed connector with another one, and finding and deleting model
 * components that no diagram shows. all() gathers data of one class from the design's list in list
 * order. Dialogs are answered on a thread returned by TestApp.answer, which the test joins for up
 * to 5 seconds after sending the command, so that the dialog's effect has happened before the
 * assertions.
 */
package com.welreria.ecable.containers.components.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.managers.ECRefactorHelper;
import com.welreria.ecable.components.module.DiagramFixture;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datapack.ComboBoxData;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.containers.data.ECDataShield;
import com.welreria.ecable.containers.data.ECDataTwist;

/** Create Twist / Create Shield (MULTI), Substitute Components and Delete Unused Model Components. */
public class RestructureModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DiagramFixture f;

    @Before
    public void open() throws Exception {
        f = DiagramFixture.open(tmp.getRoot(), "Restructure" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        f.close();
    }

    /**
     * Filters the design's data list by runtime type, keeping list order; the result is empty when
     * nothing matches.
     */
    private <T> List<T> all(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (ECData d : f.design.getDataManger().getDataList())
            if (type.isInstance(d))
                list.add(type.cast(d));
        return list;
    }

    @Test
    public void twistAndShieldGroupTheChosenConductors() throws Exception {
        ECData w1 = f.add(ECCommands.AC_CONDUCTOR, null);
        ECData w2 = f.add(ECCommands.AC_CONDUCTOR, null);
        ECData w3 = f.add(ECCommands.AC_CONDUCTOR, null);
        // Only w1 and w2 are twisted, so w3 stays at the top level with no parent.
        TestApp.onEDT(() -> CommandHelper.sendMultiCommandTwist(new Object[] {w1, w2}, f.project, this));
        assertEquals(1, all(ECDataTwist.class).size());
        ECDataTwist twist = all(ECDataTwist.class).get(0);
        assertSame(twist, w1.getParent());
        assertSame(twist, w2.getParent());
        assertNull(w3.getParent());

        // Shielding the twist together with w3 puts both under one shield while the twist keeps
        // its own conductors, giving a shield over the twist over w1 and w2.
        TestApp.onEDT(() -> CommandHelper.sendMultiCommandShield(new Object[] {twist, w3}, f.project, this));
        assertEquals(1, all(ECDataShield.class).size());
        ECDataShield shield = all(ECDataShield.class).get(0);
        assertSame(shield, twist.getParent());
        assertSame(shield, w3.getParent());
        assertSame(twist, w1.getParent());
    }

    @Test
    public void twistOfConductorsUnderDifferentCablesMakesOneTwistPerCable() throws Exception {
        ECData cable1 = f.add(ECCommands.AC_CABLE, null);
        ECData cable2 = f.add(ECCommands.AC_CABLE, null);
        List<ECData> wires = new ArrayList<>();
        // Two conductors go under each cable: wires 0 and 1 into cable1, and wires 2 and 3 into
        // cable2.
        for (ECData cable : new ECData[] {cable1, cable1, cable2, cable2})
            wires.add(f.add(ECCommands.AC_CONDUCTOR, cable));
        // Twisting all four at once must yield two twists, each placed inside the cable its
        // conductors came from.
        TestApp.onEDT(() -> CommandHelper.sendMultiCommandTwist(wires.toArray(), f.project, this));
        List<ECDataTwist> twists = all(ECDataTwist.class);
        assertEquals(2, twists.size());
        assertSame(cable1, wires.get(0).getParent().getParent());
        assertSame(wires.get(0).getParent(), wires.get(1).getParent());
        assertSame(cable2, wires.get(2).getParent().getParent());
        assertSame(wires.get(2).getParent(), wires.get(3).getParent());
    }

    @Test
    public void substituteComponentsPutsAnotherConnectorInThePlaceOfTheSelectedOne() throws Exception {
        ECDataUI placed = f.place(new ECCompConnector(new ECDataConnector()), 200, 200);
        // The placed connector's data is kept so the test can check that it becomes unused after
        // the swap.
        ECData original = placed.getData();
        ECData other = f.add(ECCommands.AC_CONNECTOR, null);
        TestApp.onEDT(() -> f.module.getComponentManager().selectComponent(placed));

        Thread answer = TestApp.answer("Substitute Components", w -> {
            JTable table = TestApp.find(w, JTable.class).get(0);
            // Every ComboBoxData cell in the first row is set to other before OK is pressed.
            for (int c = 0; c < table.getColumnCount(); c++)
                if (table.getValueAt(0, c) instanceof ComboBoxData)
                    ((ComboBoxData<ECData>) table.getValueAt(0, c)).setSelection(other);
            TestApp.press(w, "OK");
        });
        f.popupItem(new Object[] {placed}, "Substitute Components");
        // Waits at most 5000 ms for the answering thread to finish.
        answer.join(5000);
        ECDataUI shown = null;
        // The last connector UI in the diagram is taken as the one now shown.
        for (ECDataUI u : f.diagram.getUIList())
            if (u instanceof ECCompConnector)
                shown = u;
        assertSame(other, shown.getData());
        // After substitution the original is still in the model but on no diagram, so it is the
        // only unused component.
        assertEquals(List.of(original), new ECRefactorHelper().getUnusedModelComponents(f.design));
    }

    @Test
    public void deleteUnusedRemovesOnlyWhatNoDiagramShows() throws Exception {
        ECDataUI placed = f.place(new ECCompConnector(new ECDataConnector()), 200, 200);
        ECData unused = f.add(ECCommands.AC_CONNECTOR, null);
        // Only the added connector is unused, because the placed one is shown on the diagram.
        List<ECData> found = new ECRefactorHelper().getUnusedModelComponents(f.design);
        assertEquals(List.of(unused), found);

        Thread answer = TestApp.answer("Clean Model", w -> TestApp.press(w, "OK"));
        TestApp.onEDT(() -> CommandHelper.showDialogDeleteModelComponents(found, this));
        answer.join(5000);
        List<ECDataConnector> left = all(ECDataConnector.class);
        assertEquals(1, left.size());
        assertSame(placed.getData(), left.get(0));
        assertTrue(new ECRefactorHelper().getUnusedModelComponents(f.design).isEmpty());

        // the deletion can be undone
        f.send(ECCommands.CMD_CC, ECCommands.CC_UNDO, null);
        assertEquals(2, all(ECDataConnector.class).size());
        assertNotNull(f.design.getDataManger().getDataWithUID(unused.getUID()));
    }
}

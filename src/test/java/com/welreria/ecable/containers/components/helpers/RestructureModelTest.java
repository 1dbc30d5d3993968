package com.welreria.ecable.containers.components.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sparescripts.utils.Bundle;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.managers.ECRefactorHelper;
import com.welreria.ecable.components.module.DiagramFixture;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datapack.ComboBoxData;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.containers.data.ECDataShield;
import com.welreria.ecable.containers.data.ECDataTwist;

/** Job 26: Create Twist / Create Shield (MULTI), Substitute Components and Delete Unused Model Components. */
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

    private ECData add(int sub) throws Exception {
        List<ECData> before = new ArrayList<>(f.design.getDataManger().getDataList());
        Bundle b = new Bundle();
        b.put("ec_project", f.project);
        b.put("source", f.design);
        f.send(9, sub, b);
        List<ECData> added = new ArrayList<>(f.design.getDataManger().getDataList());
        added.removeAll(before);
        return added.get(0);
    }

    private <T> List<T> all(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (ECData d : f.design.getDataManger().getDataList())
            if (type.isInstance(d))
                list.add(type.cast(d));
        return list;
    }

    @Test
    public void twistAndShieldGroupTheChosenConductors() throws Exception {
        ECData w1 = add(0x20000);
        ECData w2 = add(0x20000);
        ECData w3 = add(0x20000);
        TestApp.onEDT(() -> CommandHelper.sendMultiCommandTwist(new Object[] {w1, w2}, f.project, this));
        assertEquals(1, all(ECDataTwist.class).size());
        ECDataTwist twist = all(ECDataTwist.class).get(0);
        assertSame(twist, w1.getParent());
        assertSame(twist, w2.getParent());
        assertNull(w3.getParent());

        TestApp.onEDT(() -> CommandHelper.sendMultiCommandShield(new Object[] {twist, w3}, f.project, this));
        assertEquals(1, all(ECDataShield.class).size());
        ECDataShield shield = all(ECDataShield.class).get(0);
        assertSame(shield, twist.getParent());
        assertSame(shield, w3.getParent());
        assertSame(twist, w1.getParent());
    }

    @Test
    public void twistOfConductorsUnderDifferentCablesMakesOneTwistPerCable() throws Exception {
        ECData cable1 = add(0x50000);
        ECData cable2 = add(0x50000);
        List<ECData> wires = new ArrayList<>();
        for (ECData cable : new ECData[] {cable1, cable1, cable2, cable2}) {
            List<ECData> before = new ArrayList<>(f.design.getDataManger().getDataList());
            Bundle b = new Bundle();
            b.put("ec_project", f.project);
            b.put("source", cable);
            f.send(9, 0x20000, b);
            List<ECData> added = new ArrayList<>(f.design.getDataManger().getDataList());
            added.removeAll(before);
            wires.add(added.get(0));
        }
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
        ECData original = placed.getData();
        ECData other = add(0x30000);
        TestApp.onEDT(() -> f.module.getComponentManager().selectComponent(placed));

        Thread answer = DiagramFixture.answer("Substitute Components", w -> {
            JTable table = TestApp.find((java.awt.Container) w, JTable.class).get(0);
            for (int c = 0; c < table.getColumnCount(); c++)
                if (table.getValueAt(0, c) instanceof ComboBoxData)
                    ((ComboBoxData<ECData>) table.getValueAt(0, c)).setSelection(other);
            DiagramFixture.press(w, "OK");
        });
        // canvas popup on the selection, Substitute Components
        TestApp.onEDT(() -> {
            f.module.showRightClickPopup(100, 100, new Object[] {placed});
            for (java.awt.Window win : java.awt.Window.getWindows())
                for (JPopupMenu menu : TestApp.find(win, JPopupMenu.class))
                    if (menu.isShowing())
                        for (java.awt.Component item : menu.getComponents())
                            if (item instanceof JMenuItem && "Substitute Components".equals(((JMenuItem) item).getText())) {
                                menu.setVisible(false);
                                ((JMenuItem) item).doClick();
                                return;
                            }
            throw new AssertionError("no Substitute Components in the canvas popup");
        });
        answer.join(5000);
        ECDataUI shown = null;
        for (ECDataUI u : f.diagram.getUIList())
            if (u instanceof ECCompConnector)
                shown = u;
        assertSame(other, shown.getData());
        assertEquals(List.of(original), new ECRefactorHelper().getUnusedModelComponents(f.design));
    }

    @Test
    public void deleteUnusedRemovesOnlyWhatNoDiagramShows() throws Exception {
        ECDataUI placed = f.place(new ECCompConnector(new ECDataConnector()), 200, 200);
        ECData unused = add(0x30000);
        List<ECData> found = new ECRefactorHelper().getUnusedModelComponents(f.design);
        assertEquals(List.of(unused), found);

        Thread answer = DiagramFixture.answer("Clean Model", w -> DiagramFixture.press(w, "OK"));
        TestApp.onEDT(() -> CommandHelper.showDialogDeleteModelComponents(found, this));
        answer.join(5000);
        List<ECDataConnector> left = all(ECDataConnector.class);
        assertEquals(1, left.size());
        assertSame(placed.getData(), left.get(0));
        assertTrue(new ECRefactorHelper().getUnusedModelComponents(f.design).isEmpty());

        // the deletion can be undone
        f.send(2, 0x50000, null);
        assertEquals(2, all(ECDataConnector.class).size());
        assertNotNull(f.design.getDataManger().getDataWithUID(unused.getUID()));
    }
}

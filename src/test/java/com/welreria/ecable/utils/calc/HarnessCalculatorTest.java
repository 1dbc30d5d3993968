/*
 * Tests the Apply Harness Length and Verify Harness commands on a project built by the shared
 * harness Model rule. Each test draws conductors on the schematic, imports the harness and then
 * sets lengths on the harness cables under var_num_length. applyHarnessLengths runs the length
 * command, and the assertions read the lengths the conductors then hold. verifyHarness sends the
 * verify command while a Swing timer, started before and stopped after, records the titles of the
 * dialogs it opens and disposes of them.
 */
package com.welreria.ecable.utils.calc;

import static org.junit.Assert.assertEquals;

import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.dialogs.DialogErrorViewer;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.harness.DataHarnessConnection;
import com.welreria.ecable.harness.ImportToHarnessHelperTest.Model;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;

/** Harness lengths are applied to the model and the harness is verified. */
public class HarnessCalculatorTest {

    @Rule
    public final Model model = new Model();

    @Test
    public void appliedLengthOfAConductorIsTheSumOfTheHarnessSegmentsOnItsRoute() throws Exception {
        ECData p1 = model.connector();
        ECData p2 = model.connector();
        ECData p3 = model.connector();
        ECData w12 = model.wire(p1, p2);
        ECData w23 = model.wire(p2, p3);
        model.importHarness();
        // Lengths are set on the harness cables only; the conductors get theirs from
        // applyHarnessLengths.
        segment(p1, p2, 100f);
        segment(p2, p3, 250f);
        // drawn after the harness was made: it runs through P2
        ECData w13 = model.wire(p1, p3);

        applyHarnessLengths();

        assertEquals(100f, (Float) w12.getDataWithKey("var_num_length"), 0.001f);
        assertEquals(250f, (Float) w23.getDataWithKey("var_num_length"), 0.001f);
        assertEquals(350f, (Float) w13.getDataWithKey("var_num_length"), 0.001f);
    }

    @Test
    public void conductorOfACableReadsTheLengthAppliedToItsCable() throws Exception {
        ECData p1 = model.connector();
        ECData p2 = model.connector();
        ECData w12 = model.wire(p1, p2);
        ECData[] cable = new ECData[1];
        TestApp.onEDT(() -> {
            cable[0] = model.design.addNewData(ECCommands.AC_CABLE, null, false);
            // Moving w12 under the new cable data makes it a conductor of that cable before the
            // import.
            model.design.moveData(new ArrayList<>(List.of(w12)), cable[0], new BundleContainer());
        });
        model.importHarness();
        segment(p1, p2, 100f);

        applyHarnessLengths();

        assertEquals(100f, (Float) w12.getDataWithKey("var_num_length"), 0.001f);
        // The cable data reads 100 too, the same as its one conductor.
        assertEquals(100f, (Float) cable[0].getDataWithKey("var_num_length"), 0.001f);
    }

    @Test
    public void shortestRouteIsAppliedWhereTheDrawingIsNotToScale() throws Exception {
        ECData p1 = model.connector();
        ECData p2 = model.connector();
        ECData p3 = model.connector();
        ECData w13 = model.wire(p1, p3);
        model.wire(p1, p2);
        model.wire(p2, p3);
        model.importHarness();
        // drawn far apart, but the route through P2 is the shorter cable run
        TestApp.onEDT(() -> {
            // Drawn distances: P1 to P3 is 600 directly, and 600 + about 849 through P2. The set
            // lengths are the reverse: 50 directly and 10 + 15 = 25 through P2.
            model.harness.getUIManager().getUI(p1).setPosition(0, 0);
            model.harness.getUIManager().getUI(p2).setPosition(0, 600);
            model.harness.getUIManager().getUI(p3).setPosition(600, 0);
        });
        segment(p1, p3, 50f);
        segment(p1, p2, 10f);
        segment(p2, p3, 15f);

        applyHarnessLengths();

        // 25 is the route through P2, shorter than the 50 set on the direct cable, so the set
        // lengths decide the route and the drawn distances do not.
        assertEquals(25f, (Float) w13.getDataWithKey("var_num_length"), 0.001f);
    }

    @Test
    public void verifyHarnessListsTheConnectionsTheHarnessNoLongerJoins() throws Exception {
        ECData p1 = model.connector();
        ECData p2 = model.connector();
        ECData p3 = model.connector();
        model.wire(p1, p2);
        model.wire(p2, p3);
        model.importHarness();

        // Right after the import every connection is joined, so the only dialog is the completion
        // message.
        assertEquals(List.of("Verify harness complete"), verifyHarness(null));

        // Deleting the P2–P3 cable from the harness leaves the P2–P3 connection unjoined.
        TestApp.onEDT(() -> CommandHelper.sendCommandDeleteComponentsUI(
                new ECUICopyContainer(new Object[] { model.cable(p2, p3) }, model.harness), model.project, model.harness, null, this));
        int[] rows = new int[1];
        // The consumer reads the row count of the first JTable in the error dialog before that
        // dialog is disposed: one row, for the one broken connection.
        assertEquals(List.of("Errors"), verifyHarness(d -> rows[0] = TestApp.find(d.getContentPane(), JTable.class).get(0).getRowCount()));
        assertEquals(1, rows[0]);
    }

    @Test
    public void connectionsToVerifyAreKeptWhenTheProjectIsSavedAndOpenedAgain() throws Exception {
        ECData p1 = model.connector();
        ECData p2 = model.connector();
        model.wire(p1, p2);
        model.importHarness();
        // The file path is read before the project is removed, so the project can be opened again
        // from it.
        File file = new File(model.project.getPath());

        TestApp.onEDT(() -> {
            Bundle save = new Bundle();
            save.put("data_handler", model.design);
            // Saves through the DC sub-save command with the design as data handler, then removes
            // the project before the file is opened again.
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DC, ECCommands.DC_SUB_SAVE), save, this);
            ProjectManager.getInstance().removeProject(model.project);
        });
        // All three Model fields are replaced, so the helpers below and after() work on the
        // reopened project.
        model.project = TestApp.open(file);
        model.design = model.project.getModule();
        model.harness = model.project.getAllHarnessDiagrams().get(0);

        List<DataHarnessConnection> kept = model.design.getHarnessConnectionManager().getDataHarnessConnectionList();
        assertEquals(1, kept.size());
        // The names are compared as a set, so the order of data1 and data2 does not matter; the
        // test expects the connectors to be named P1 and P2.
        assertEquals(Set.of("P1", "P2"), Set.of(kept.get(0).data1.getName(), kept.get(0).data2.getName()));
        // With every cable deleted, the one kept connection is no longer joined, so Verify Harness
        // reports Errors.
        TestApp.onEDT(() -> CommandHelper.sendCommandDeleteComponentsUI(
                new ECUICopyContainer(model.cables().toArray(), model.harness), model.project, model.harness, null, this));
        assertEquals(List.of("Errors"), verifyHarness(null));
    }

    /** Sets the length of the harness cable between two connectors, as the Properties panel does. */
    private void segment(ECData a, ECData b, float length) throws Exception {
        // Throws a NullPointerException if no cable joins a and b, because model.cable then
        // returns null.
        TestApp.onEDT(() -> model.cable(a, b).setDataWithKey(length, "var_num_length"));
    }

    /** Explorer popup on the design: "Apply Harness Length". */
    private void applyHarnessLengths() throws Exception {
        TestApp.onEDT(() -> CommandHelper.showDialogApplyHarnessLength(model.project, this));
    }

    /** Harness canvas popup "Verify Harness"; answers the dialogs it shows and returns their titles. */
    private List<String> verifyHarness(Consumer<JDialog> look) throws Exception {
        List<String> titles = new ArrayList<>();
        // Every 50 ms on the event thread, the timer checks every showing JDialog. Any whose title
        // starts with Verify, or that is a DialogErrorViewer, has its title recorded, is passed to
        // look if one is given, and is then disposed.
        Timer answer = new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JDialog d = (JDialog) w;
                    if (d.getTitle().startsWith("Verify") || d instanceof DialogErrorViewer) {
                        titles.add(d.getTitle());
                        if (look != null)
                            look.accept(d);
                        d.dispose();
                    }
                }
            }
        });
        // Started before the command so it can answer dialogs that show while the command runs;
        // finally stops it even if the command throws.
        answer.start();
        try {
            TestApp.onEDT(() -> {
                Bundle b = new Bundle();
                b.put("ec_project", model.project);
                Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_VERIFY_HARNESS), b, this);
            });
        } finally {
            answer.stop();
        }
        // The titles are in the order in which the timer found the dialogs.
        return titles;
    }
}

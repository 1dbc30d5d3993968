/*
 * Places a resistor from the passives list on a design, then edits its connection point labels
 * through the Edit Symbol Labels dialog. The dialog is answered on a separate thread by
 * TestApp.answer, which is started before showDialogEditSymbol is called. The labels helper reads
 * the passive's active labels back as a list string.
 */
package com.welreria.ecable.components.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.harness.ImportToHarnessHelperTest.Model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;

/** "Edit Symbol Labels" renames the connection points of a placed graphical component. */
public class DialogEditSymbolTest {

    /** The resistor of the shipped passives_list.xml, with two connection points. */
    private static final String RESISTOR = "bc16e097-ffc7-48b5-b19b-b98bffecdc0e";

    @Rule
    public final Model model = new Model();

    @Test
    public void labelsTypedInTheTableBecomeTheSymbolsActiveLabels() throws Exception {
        TestApp.onEDT(() -> {
            Bundle b = new Bundle();
            b.put("ec_project", model.project);
            b.put("source", model.design);
            b.put("string", RESISTOR);
            // The command places the component named by the UID into the design given as source,
            // which the scan below then searches.
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AC, ECCommands.AC_PASSIVE_CUSTOM), b, this);
        });
        ECDataPassive resistor = null;
        for (ECData d : model.design.getDataManger().getDataList())
            if (d instanceof ECDataPassive)
                resistor = (ECDataPassive) d;
        assertNotNull(resistor);
        assertEquals("[1, 2]", labels(resistor));

        List<Integer> rows = new ArrayList<>();
        Thread answer = TestApp.answer("Edit Symbol Labels", d -> {
            JTable table = TestApp.find(d.getContentPane(), JTable.class).get(0);
            rows.add(table.getRowCount());
            // Row 0 is set on the table directly, while row 1 stays in its open cell editor with
            // OUT typed. Pressing OK must therefore commit the pending edit for OUT to be saved.
            table.editCellAt(1, 1);
            table.setValueAt("IN", 0, 1);
            TestApp.find((java.awt.Container) table.getEditorComponent(), javax.swing.JTextField.class).get(0).setText("OUT");
            TestApp.press(d.getRootPane(), "OK");
        });
        ECDataPassive placed = resistor;
        TestApp.onEDT(() -> CommandHelper.showDialogEditSymbol(placed, this));
        // join waits at most 5000 ms; the checks below then show whether the answer ran.
        answer.join(5000);

        assertEquals(List.of(2), rows);
        assertEquals("[IN, OUT]", labels(resistor));
    }

    private static String labels(ECDataPassive passive) {
        List<String> s = new ArrayList<>();
        passive.getActiveLabels().forEach(p -> s.add(p.s));
        return s.toString();
    }
}

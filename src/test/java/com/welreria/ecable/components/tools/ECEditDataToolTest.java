/*
 * Checks the Properties panel, ECEditDataTool, against a diagram fixture. Confirming its ID field
 * renames the selected component, an ID already in use brings up an "ID Not Valid" dialog, the
 * extra-properties button stores a new key and value, and a diagram link's page button applies
 * diagram settings. The panel's private fields are read by reflection, so the tests depend on
 * those field names. Dialogs are answered by helper threads started before the action and joined
 * with a five-second limit. Results are checked in the design's data manager by UID, and undo and
 * redo sent as CC commands must revert and reapply them.
 */
package com.welreria.ecable.components.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sparescripts.swing.components.TJTextField;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.module.DiagramFixture;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.helpers.ExplorerFixture;
import com.welreria.ecable.containers.data.ECData;
import com.sparescripts.utils.StringToKey;

/** A field confirmed in the Properties panel changes the selected component, undoably. */
public class ECEditDataToolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DiagramFixture f;

    @Before
    public void open() throws Exception {
        f = DiagramFixture.open(tmp.getRoot(), "Props" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        f.close();
    }

    /**
     * Exactly one panel must exist under the main window, so the lookup cannot pick up a second
     * instance.
     */
    private ECEditDataTool panel() {
        List<ECEditDataTool> tools = TestApp.find(Director.getInstance().getContentPane(), ECEditDataTool.class);
        assertEquals(1, tools.size());
        return tools.get(0);
    }

    /** The panel's field (text field, button) with the name. */
    @SuppressWarnings("unchecked")
    private static <T> T field(ECEditDataTool tool, String name) throws Exception {
        // Reads a private field declared on ECEditDataTool itself; getDeclaredField throws
        // NoSuchFieldException if the name is absent, and the unchecked cast surfaces as a
        // ClassCastException only at the caller.
        java.lang.reflect.Field fl = ECEditDataTool.class.getDeclaredField(name);
        fl.setAccessible(true);
        return (T) fl.get(tool);
    }

    @Test
    public void confirmedIdRenamesTheSelectedComponentAndUndoRestoresIt() throws Exception {
        ECData conn = f.add(ECCommands.AC_CONNECTOR, null);
        // The UID is kept because the ID changes during the test, so the data is always looked up
        // again by UID.
        long uid = conn.getUID();
        String oldID = conn.getID();
        TestApp.onEDT(() -> CommandHelper.sendCommandSelectComponent(f.project, (Object) conn, this));
        TestApp.flush();
        ECEditDataTool tool = panel();
        TJTextField id = field(tool, "tvID");
        // Once the selection reaches the panel, the field shows the component's current ID.
        assertEquals(oldID, id.getText());

        // setTextAndNotify acts as a confirmed edit, and the new ID must reach the data after the
        // flush.
        TestApp.onEDT(() -> id.setTextAndNotify("J42"));
        TestApp.flush();
        assertEquals("J42", f.design.getDataManger().getDataWithUID(uid).getID());

        // Undo and redo must each swap the ID in the data manager, so the rename was recorded as
        // an undoable step.
        f.send(ECCommands.CMD_CC, ECCommands.CC_UNDO, null);
        assertEquals(oldID, f.design.getDataManger().getDataWithUID(uid).getID());
        f.send(ECCommands.CMD_CC, ECCommands.CC_REDO, null);
        assertEquals("J42", f.design.getDataManger().getDataWithUID(uid).getID());
    }

    @Test
    public void idTakenByAnotherComponentIsReplacedBySuggestionOrKept() throws Exception {
        ECData first = f.add(ECCommands.AC_CONNECTOR, null);
        ECData second = f.add(ECCommands.AC_CONNECTOR, null);
        String secondID = second.getID();
        TestApp.onEDT(() -> CommandHelper.sendCommandSelectComponent(f.project, (Object) second, this));
        TestApp.flush();
        TJTextField id = field(panel(), "tvID");

        // The answer thread is started first so it is already waiting when the dialog appears
        // during the edit; pressing Cancel must leave the ID unchanged.
        Thread answer = TestApp.answer("ID Not Valid", w -> TestApp.press(w, "Cancel"));
        TestApp.onEDT(() -> id.setTextAndNotify(first.getID()));
        answer.join(5000);
        assertEquals(secondID, f.design.getDataManger().getDataWithUID(second.getUID()).getID());

        // Pressing OK instead must give an ID that differs from the first component's and is shown
        // back in the field, while the first component keeps its own ID.
        answer = TestApp.answer("ID Not Valid", w -> TestApp.press(w, "OK"));
        TestApp.onEDT(() -> id.setTextAndNotify(first.getID()));
        answer.join(5000);
        String given = f.design.getDataManger().getDataWithUID(second.getUID()).getID();
        assertEquals(given, id.getText());
        assertNotEquals(first.getID(), given);
        assertEquals(first.getID(), f.design.getDataManger().getDataWithUID(first.getUID()).getID());
    }

    /** Gives the component the keyboard focus, as a click into it does. */
    private static void focus(java.awt.Component c) throws Exception {
        // The main window is brought to the front first, because Swing does not grant focus to a
        // component in an inactive window.
        TestApp.onEDT(Director.getInstance()::toFront);
        // Retries up to 100 times, 50 ms apart (about five seconds), and returns quietly if focus
        // never arrives, leaving the caller's asserts to fail.
        for (int i = 0; i < 100 && !c.isFocusOwner(); i++) {
            TestApp.onEDT(c::requestFocus);
            Thread.sleep(50);
        }
    }

    @Test
    public void typedIdEqualToThePreviousItemsNewIdIsQuestionedAtOnce() throws Exception {
        ECData first = f.add(ECCommands.AC_CONNECTOR, null);
        ECData second = f.add(ECCommands.AC_CONNECTOR, null);
        // Here the selection is made through the explorer tree, as a user would, rather than
        // through the command helper.
        JTree tree = ExplorerFixture.toolTree(ECProjectExplorerTool.class);
        TestApp.onEDT(() -> tree.setSelectionPath(new TreePath(first.getTree().getPath())));
        TJTextField id = field(panel(), "tvID");
        focus(id);
        // Replaces the whole text and posts Enter, as a user's typed and confirmed edit does.
        TestApp.onEDT(() -> { id.selectAll(); id.replaceSelection("J7"); id.postActionEvent(); });
        TestApp.flush();
        assertEquals("J7", f.design.getDataManger().getDataWithUID(first.getUID()).getID());

        // Focus moves to the tree before the second item is selected, as when a user leaves the
        // field; the repeated J7 must then be questioned at once.
        focus(tree);
        TestApp.onEDT(() -> tree.setSelectionPath(new TreePath(second.getTree().getPath())));
        focus(id);
        // A one-element array lets the answering lambda record that the dialog appeared.
        boolean[] asked = new boolean[1];
        Thread answer = TestApp.answer("ID Not Valid", w -> { asked[0] = true; TestApp.press(w, "OK"); });
        TestApp.onEDT(() -> { id.selectAll(); id.replaceSelection("J7"); id.postActionEvent(); });
        answer.join(5000);
        assertTrue(asked[0]);
        // After OK the second component ends up with an ID other than J7.
        assertNotEquals("J7", f.design.getDataManger().getDataWithUID(second.getUID()).getID());
    }

    @Test
    public void extraPropertyAddedInItsDialogIsStoredOnTheComponent() throws Exception {
        ECData conn = f.add(ECCommands.AC_CONNECTOR, null);
        TestApp.onEDT(() -> CommandHelper.sendCommandSelectComponent(f.project, (Object) conn, this));
        TestApp.flush();
        // bEX is the button that opens the extra-properties dialog titled "Properties".
        JButton edit = field(panel(), "bEX");
        Thread answer = TestApp.answer("Properties", w -> {
            // Clicks each button whose tooltip is "Add property", which adds a row to the table.
            for (AbstractButton b : TestApp.find(w, AbstractButton.class))
                if ("Add property".equals(b.getToolTipText()))
                    b.doClick();
            JTable table = TestApp.find(w, JTable.class).get(0);
            // Any edit started by adding the row is cancelled so it cannot overwrite the values
            // set through the model.
            if (table.isEditing())
                table.getCellEditor().cancelCellEditing();
            // The new row is taken to be the last one; column 1 takes the key and column 2 the
            // value.
            int row = table.getRowCount() - 1;
            table.getModel().setValueAt("Colour", row, 1);
            table.getModel().setValueAt("Blue", row, 2);
            TestApp.press(w, "OK");
        });
        TestApp.onEDT(edit::doClick);
        answer.join(5000);
        TestApp.flush();
        // Extra data is keyed by StringToKey's key for the name, not by the name string itself.
        assertEquals("Blue", f.design.getDataManger().getDataWithUID(conn.getUID()).getExtraData().get(StringToKey.getKey("Colour")));
        f.send(ECCommands.CMD_CC, ECCommands.CC_UNDO, null);
        // After undo the value is absent under every key.
        assertFalse(f.design.getDataManger().getDataWithUID(conn.getUID()).getExtraData().containsValue("Blue"));
    }

    @Test
    public void aDiagramLinksSettingsButtonOpensItsSettingsAndAppliesThem() throws Exception {
        JTree tree = ExplorerFixture.toolTree(ECProjectExplorerTool.class);
        // Selecting the diagram link in the explorer puts the link into the panel, which must then
        // show its page button.
        TestApp.onEDT(() -> tree.setSelectionPath(new TreePath(f.link.getTree().getPath())));
        TestApp.flush();
        JButton page = field(panel(), "bPage");
        assertTrue(page.isShowing());
        Thread answer = TestApp.answer("Diagram Settings", w -> {
            // A text field holding "Sheet" is renamed to Power.
            for (javax.swing.JTextField t : TestApp.find(w, javax.swing.JTextField.class))
                if ("Sheet".equals(t.getText()))
                    t.setText("Power");
            TestApp.press(w, "OK");
        });
        TestApp.onEDT(page::doClick);
        answer.join(5000);
        TestApp.flush();
        // The new name must be read back from the diagram's own settings.
        assertEquals("Power", f.diagram.createDiagramSettings().name);
    }
}

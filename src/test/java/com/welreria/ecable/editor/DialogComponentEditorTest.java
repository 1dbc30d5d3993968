/*
 * Drives the graphical component editor dialog end to end. A template is opened by a dispatched
 * double click on its Project Explorer row, or the editor is opened empty through the Tools
 * command. Shapes are drawn by sending a toolbar command to the editor module and dispatching
 * mouse events to its canvas. Save either writes into the project's template or, for a new
 * component, goes through a naming dialog where a library is chosen. Dialogs are answered from
 * helper threads started before the button that opens them and joined with a time limit, and every
 * editor is closed after each test.
 */
package com.welreria.ecable.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DrawCanvas;
import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Client;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.managers.ECLibraryManagerTest.Libraries;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.components.tools.ECProjectExplorerTool;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.ComboItemLibrary;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.helpers.ExplorerFixture;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataEditorTemplate;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.containers.graphical.ECCompGraphicalContactorAttachPoint;
import com.welreria.ecable.harness.ImportToHarnessHelperTest.Model;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.utils.FileManager;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A graphical component is drawn in the symbol editor, saved as a template version and placed on a diagram. */
public class DialogComponentEditorTest {

    /**
     * Folder for the library projects opened in the tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public final Model model = new Model();

    @Rule
    public final Libraries libraries = new Libraries();

    @After
    public void close() throws Exception {
        // Closes every editor window on the EDT, whether it is showing or not, and then asks the
        // main window for the focus.
        TestApp.onEDT(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof DialogComponentEditor)
                    ((DialogComponentEditor) w).closeDialog();
            Director.getInstance().requestFocus();
        });
        // the main window takes the focus back (and the project active before the editor) as on a desktop
        for (int i = 0; i < 100 && !Director.getInstance().isFocused(); i++)
            Thread.sleep(20);
        // Lets work queued by the focus change finish before the next test starts.
        TestApp.flush();
    }

    @Test
    public void attachPointDrawnInTheEditorIsSavedIntoTheProjectTemplate() throws Exception {
        ECDataEditorTemplate template = openTemplate("Relay");
        DialogComponentEditor editor = editor();
        // The version before drawing, so the check below can show that the save changed it.
        long before = template.getVersion();

        drawAttachPoint(editor);
        TestApp.onEDT(() -> {
            // An unsaved drawing marks the editor modified, and its title ends with an asterisk.
            assertTrue(editor.isModified());
            assertTrue(editor.getTitle(), editor.getTitle().endsWith("*"));
            TestApp.press(editor.getContentPane(), "Save");
        });

        // The template is looked up again by UID so the check reads what the design now holds.
        ECDataEditorTemplate saved = (ECDataEditorTemplate) model.design.getDataManger().getDataWithUID(template.getUID());
        ECPassiveXdo xdo = model.project.getTemplateManager().getTemplateWithUID(saved.getTemplateUID(), true);
        assertNotNull(xdo);
        assertEquals("Relay", xdo.getName());
        assertEquals(1, xdo.getAttachPoints().size());
        // The saved data and the stored template agree on the new version, and the asterisk is
        // gone from the title.
        assertEquals(xdo.getVersion().longValue(), saved.getVersion());
        assertTrue(saved.getVersion() != before);
        assertFalse(editor.getTitle().endsWith("*"));
    }

    @Test
    public void componentSavedAsNewAfterClosingATemplateGoesIntoTheChosenLibraryUnderItsOwnUid() throws Exception {
        ECLibrary library = libraries.open(tmp.getRoot(), "Symbols").getLibrary();
        // Fuse is opened, given an attach point, saved and closed, so the editor opened afterwards
        // must not write into Fuse.
        ECDataEditorTemplate closed = openTemplate("Fuse");
        drawAttachPoint(editor());
        TestApp.onEDT(() -> {
            TestApp.press(editor().getContentPane(), "Save");
            TestApp.press(editor().getContentPane(), "Close");
        });

        // Tools > Component Editor: the editor opens again with no template
        TestApp.onEDT(() -> Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_SHOW_EDITOR), null, this));
        ECDataEditorTemplate template = drawAndSaveAsNew(library, "Relay");
        // The new component has a template UID of its own, and the Fuse template in the model
        // keeps its name.
        assertNotEquals(closed.getTemplateUID(), template.getTemplateUID());
        ECPassiveXdo xdo = library.getRootProject().getTemplateManager().getTemplateWithUID(template.getTemplateUID(), true);
        assertNotNull(xdo);
        assertEquals(150, xdo.getTemplateType().intValue());
        assertEquals(1, xdo.getAttachPoints().size());
        assertEquals("Fuse", model.project.getTemplateManager().getTemplateWithUID(closed.getTemplateUID(), true).getName());
    }

    @Test
    public void symbolDrawnInTheEditorAtFirstOpenIsSavedUnderItsOwnUidWithItsThumbnailAndCanBePlacedOnADiagram() throws Exception {
        ECLibrary library = libraries.open(tmp.getRoot(), "Parts").getLibrary();
        // as after a start: the editor has not been opened yet
        Field editor = Client.class.getDeclaredField("editor");
        editor.setAccessible(true);
        editor.set(Director.getInstance().getClient(), null);
        // The show command runs with no editor stored on the client.
        TestApp.onEDT(() -> Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_SHOW_EDITOR), null, this));
        ECDataEditorTemplate template = drawAndSaveAsNew(library, "Lamp");
        assertFalse(template.getTemplateUID().isEmpty());
        ECPassiveXdo xdo = library.getRootProject().getTemplateManager().getTemplateWithUID(template.getTemplateUID(), true);
        // The thumbnail is a PNG in the passive backup folder, named from the template UID and
        // version joined by an underscore.
        assertTrue(new File(FileManager.getInstance().getPassiveBackupPath(), xdo.getUID() + "_" + xdo.getVersion() + ".png").isFile());

        // explorer popup "Create Graphical Component" into the model, then dropped onto the schematic
        Thread answer = TestApp.answer("Create Graphical Component", d -> {
            // Selects the tree row whose node holds the model project, so the component is created
            // there.
            JTree tree = TestApp.find(d.getContentPane(), JTree.class).get(0);
            for (int i = 0; i < tree.getRowCount(); i++)
                if (((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject() == model.project)
                    tree.setSelectionRow(i);
            TestApp.press(d.getRootPane(), "OK");
        });
        TestApp.onEDT(() -> CommandHelper.showDialogCreateSymbolInProject(template, this));
        answer.join(5000);
        // Keeps the last passive data object in the design; the check below assumes one was
        // created.
        ECDataPassive lamp = null;
        for (ECData d : model.design.getDataManger().getDataList())
            if (d instanceof ECDataPassive)
                lamp = (ECDataPassive) d;
        // The placed component points at the saved template through its passive UID.
        assertEquals(xdo.getUID(), lamp.getPassiveUID());
        // lamp is assigned in the loop, so a lambda cannot capture it; the array gives the lambda
        // something it can read.
        Object[] drop = { lamp };
        // Moves the component onto the schematic at (100, 100); afterwards the schematic must hold
        // a UI whose data is that very component.
        TestApp.onEDT(() -> CommandHelper.sendMultiCommandMove(model.schematic, drop, model.design, null, null, new FPoint(100, 100), new String[] { "flag_add_valid_mate" }, this));
        assertTrue(model.schematic.getUIList().stream().anyMatch(u -> u.getData() == drop[0]));
    }

    @Test
    public void changesStayUnsavedWhenSavingAsNewIsCancelled() throws Exception {
        // Tools > Component Editor with no template, an attach point drawn, Save, then Cancel in the naming dialog
        TestApp.onEDT(() -> Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_SHOW_EDITOR), null, this));
        DialogComponentEditor editor = editor();
        drawAttachPoint(editor);
        // Presses Cancel in the naming dialog that Save opens for a component without a template.
        Thread cancel = TestApp.answer("Graphical Component", d -> TestApp.press(d, "Cancel"));
        TestApp.onEDT(() -> TestApp.press(editor.getContentPane(), "Save"));
        cancel.join(5000);
        TestApp.onEDT(() -> {
            assertTrue(editor.isModified());
            assertTrue(editor.getTitle(), editor.getTitle().endsWith("*"));
        });

        // closing still asks about the unsaved drawing
        boolean[] asked = new boolean[1];
        Thread prompt = TestApp.answer("Unsaved Changes", d -> {
            asked[0] = true;
            TestApp.press(d, "No");
        });
        TestApp.onEDT(() -> TestApp.press(editor.getContentPane(), "Close"));
        // Waits up to fifteen seconds, longer than the other joins, before checking that the
        // prompt was seen.
        prompt.join(15000);
        assertTrue(asked[0]);
    }

    /** Draws an attach point and a rectangle in the open editor and saves it as a new component named name in the library. */
    private ECDataEditorTemplate drawAndSaveAsNew(ECLibrary library, String name) throws Exception {
        DialogComponentEditor editor = editor();
        drawAttachPoint(editor);
        // The "string" entry names the shape the draw command makes.
        Bundle rectangle = new Bundle();
        rectangle.put("string", "rectangle");
        // Three events give a press at (120, 80), a drag to (180, 140) and a release at (240,
        // 200).
        draw(editor, ECCommands.AM_DRAW_SHAPE, rectangle, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED);
        Thread answer = TestApp.answer("Graphical Component", d -> {
            // Picks the combo item whose library is the one passed in, and writes the name into
            // the dialog's first text field.
            JComboBox<?> cb = TestApp.find(d.getContentPane(), JComboBox.class).get(0);
            for (int i = 0; i < cb.getItemCount(); i++)
                if (((ComboItemLibrary) cb.getItemAt(i)).getLibrary() == library)
                    cb.setSelectedIndex(i);
            TestApp.find(d.getContentPane(), JTextField.class).get(0).setText(name);
            TestApp.press(d, "OK");
        });
        TestApp.onEDT(() -> TestApp.press(editor.getContentPane(), "Save"));
        answer.join(5000);

        // Keeps the last editor template in the library's data; its tree name must be the name
        // typed into the dialog.
        ECDataEditorTemplate template = null;
        for (ECData d : library.getDataManger().getDataList())
            if (d instanceof ECDataEditorTemplate)
                template = (ECDataEditorTemplate) d;
        assertEquals(name, template.getTreeName());
        return template;
    }

    /** A new graphical component template in the model, opened by a double click on its row in the Project Explorer. */
    private ECDataEditorTemplate openTemplate(String name) throws Exception {
        // A one-element array lets the EDT lambda hand the new template back.
        ECDataEditorTemplate[] template = new ECDataEditorTemplate[1];
        TestApp.onEDT(() -> {
            template[0] = (ECDataEditorTemplate) model.design.addNewData(ECCommands.AC_PASSIVE_TEMPLATE, null, false);
            template[0].setNameFromTree(name);
            // The project update refreshes the explorer, and the flush below lets the new row
            // appear before the tree is searched.
            ProjectManager.getInstance().notifyUpdate(model.project);
        });
        TestApp.flush();
        JTree tree = ExplorerFixture.toolTree(ECProjectExplorerTool.class);
        TestApp.onEDT(() -> {
            // scrollPathToVisible expands the parents, so getPathBounds returns the row's box
            // rather than null.
            TreePath path = new TreePath(template[0].getTree().getPath());
            tree.scrollPathToVisible(path);
            Rectangle r = tree.getPathBounds(path);
            // A press and release with click count 1 and then with click count 2, 5 px inside the
            // row, make a double click.
            for (int clicks = 1; clicks <= 2; clicks++)
                for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                    tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, clicks, false, MouseEvent.BUTTON1));
        });
        return template[0];
    }

    /** The toolbar's "attach point" button, then a click on the canvas. */
    private static void drawAttachPoint(DialogComponentEditor editor) throws Exception {
        Bundle drop = new Bundle();
        drop.put("ec_comp", new ECCompGraphicalContactorAttachPoint());
        // Press at (120, 80) and release at (180, 140) drop the attach point onto the canvas.
        draw(editor, ECCommands.AM_DROP_COMPONENT, drop, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED);
    }

    /** A toolbar command to the editor, then mouse events on the canvas, from (120, 80) onwards by 60 each. */
    private static void draw(DialogComponentEditor editor, int command, Bundle b, int... ids) throws Exception {
        TestApp.onEDT(() -> {
            // The command goes to the editor module's parseCmd; the mouse events then go to the
            // draw area of the first DrawCanvas in the module.
            EditorModule module = (EditorModule) editor.getFlexModule();
            module.parseCmd(ECCommands.buildCommand(ECCommands.CMD_AM, command), b);
            Component area = TestApp.find(module, DrawCanvas.class).get(0).getDrawArea();
            for (int i = 0; i < ids.length; i++)
                area.dispatchEvent(new MouseEvent(area, ids[i], System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 120 + 60 * i, 80 + 60 * i, 1, false, MouseEvent.BUTTON1));
        });
    }

    private static DialogComponentEditor editor() {
        // Returns the first showing editor window and fails the test with a message if none is
        // showing.
        for (Window w : Window.getWindows())
            if (w instanceof DialogComponentEditor && w.isShowing())
                return (DialogComponentEditor) w;
        throw new AssertionError("the component editor is not showing");
    }
}

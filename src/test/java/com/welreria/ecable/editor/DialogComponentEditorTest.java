package com.welreria.ecable.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sparescripts.draw.DrawCanvas;
import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.managers.ECLibraryManagerTest.Libraries;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.ComboItemLibrary;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataEditorTemplate;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.containers.graphical.ECCompGraphicalContactorAttachPoint;
import com.welreria.ecable.harness.ImportToHarnessHelperTest.Model;
import com.welreria.ecable.io.xdo.ECPassiveXdo;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 35: a graphical component is drawn in the symbol editor and saved as a template version. */
public class DialogComponentEditorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public final Model model = new Model();

    @Rule
    public final Libraries libraries = new Libraries();

    @After
    public void close() throws Exception {
        TestApp.onEDT(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof DialogComponentEditor)
                    ((DialogComponentEditor) w).closeDialog();
        });
    }

    @Test
    public void attachPointDrawnInTheEditorIsSavedIntoTheProjectTemplate() throws Exception {
        ECDataEditorTemplate template = openTemplate("Relay");
        DialogComponentEditor editor = editor();
        long before = template.getVersion();

        drawAttachPoint(editor);
        TestApp.onEDT(() -> {
            assertTrue(editor.isModified());
            assertTrue(editor.getTitle(), editor.getTitle().endsWith("*"));
            TestApp.press(editor.getContentPane(), "Save");
        });

        ECDataEditorTemplate saved = (ECDataEditorTemplate) model.design.getDataManger().getDataWithUID(template.getUID());
        ECPassiveXdo xdo = model.project.getTemplateManager().getTemplateWithUID(saved.getTemplateUID(), true);
        assertNotNull(xdo);
        assertEquals("Relay", xdo.getName());
        assertEquals(1, xdo.getAttachPoints().size());
        assertEquals(xdo.getVersion().longValue(), saved.getVersion());
        assertTrue(saved.getVersion() != before);
        assertFalse(editor.getTitle().endsWith("*"));
    }

    @Test
    public void componentSavedAsNewAfterClosingATemplateGoesIntoTheChosenLibraryUnderItsOwnUid() throws Exception {
        ECLibrary library = libraries.open(tmp.getRoot(), "Symbols").getLibrary();
        ECDataEditorTemplate closed = openTemplate("Fuse");
        drawAttachPoint(editor());
        TestApp.onEDT(() -> {
            TestApp.press(editor().getContentPane(), "Save");
            TestApp.press(editor().getContentPane(), "Close");
        });

        // Tools > Component Editor: the editor opens again with no template
        TestApp.onEDT(() -> Director.getInstance().sendCmd(ECCommands.buildCCCommand(5308416), null, this));
        DialogComponentEditor editor = editor();
        drawAttachPoint(editor);
        Thread answer = TestApp.answer("Graphical Component", d -> {
            JComboBox<?> cb = TestApp.find(d.getContentPane(), JComboBox.class).get(0);
            for (int i = 0; i < cb.getItemCount(); i++)
                if (((ComboItemLibrary) cb.getItemAt(i)).getLibrary() == library)
                    cb.setSelectedIndex(i);
            TestApp.find(d.getContentPane(), JTextField.class).get(0).setText("Relay");
            TestApp.press(d, "OK");
        });
        TestApp.onEDT(() -> TestApp.press(editor.getContentPane(), "Save"));
        answer.join(5000);

        ECDataEditorTemplate template = null;
        for (ECData d : library.getDataManger().getDataList())
            if (d instanceof ECDataEditorTemplate)
                template = (ECDataEditorTemplate) d;
        assertNotNull(template);
        assertEquals("Relay", template.getTreeName());
        assertNotEquals(closed.getTemplateUID(), template.getTemplateUID());
        ECPassiveXdo xdo = library.getRootProject().getTemplateManager().getTemplateWithUID(template.getTemplateUID(), true);
        assertNotNull(xdo);
        assertEquals(150, xdo.getTemplateType().intValue());
        assertEquals(1, xdo.getAttachPoints().size());
        assertEquals("Fuse", model.project.getTemplateManager().getTemplateWithUID(closed.getTemplateUID(), true).getName());
    }

    /** A new graphical component template in the model, opened in the editor as the explorer does. */
    private ECDataEditorTemplate openTemplate(String name) throws Exception {
        ECDataEditorTemplate[] template = new ECDataEditorTemplate[1];
        TestApp.onEDT(() -> {
            template[0] = (ECDataEditorTemplate) model.design.addNewData(11010048, null, false);
            template[0].setNameFromTree(name);
            CommandHelper.sendCommandSelectComponent(model.project, template[0], this);
            CommandHelper.sendCCCommandOpenInEditor(template[0], this);
        });
        return template[0];
    }

    /** The toolbar's "attach point" button, then a click on the canvas. */
    private static void drawAttachPoint(DialogComponentEditor editor) throws Exception {
        TestApp.onEDT(() -> {
            EditorModule module = (EditorModule) editor.getFlexModule();
            Bundle drop = new Bundle();
            drop.put("ec_comp", new ECCompGraphicalContactorAttachPoint());
            module.parseCmd(ECCommands.buildCommand(11, 327680), drop);
            Component area = TestApp.find(module, DrawCanvas.class).get(0).getDrawArea();
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                area.dispatchEvent(new MouseEvent(area, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 120, 80, 1, false, MouseEvent.BUTTON1));
        });
    }

    private static DialogComponentEditor editor() {
        for (Window w : Window.getWindows())
            if (w instanceof DialogComponentEditor && w.isShowing())
                return (DialogComponentEditor) w;
        throw new AssertionError("the component editor is not showing");
    }
}

package com.welreria.ecable.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.shared.general.Project;
import com.sparescripts.draw.DrawCanvas;
import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.dialogs.DialogSaveNewGraphicalComponent;
import com.welreria.ecable.components.managers.ECLibraryManagerTest;
import com.welreria.ecable.components.managers.ProjectManager;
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 35: a graphical component is drawn in the symbol editor and saved as a template version. */
public class DialogComponentEditorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Model model;
    private final List<Project> opened = new ArrayList<>();

    @After
    public void close() throws Exception {
        TestApp.onEDT(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof DialogComponentEditor)
                    ((DialogComponentEditor) w).closeDialog();
            for (Project p : opened)
                ProjectManager.getInstance().removeProject(p);
        });
        if (model != null)
            model.close();
    }

    @Test
    public void attachPointDrawnInTheEditorIsSavedIntoTheProjectTemplate() throws Exception {
        model = Model.create(tmp.getRoot());
        ECDataEditorTemplate template = openTemplate("Relay");
        DialogComponentEditor editor = editor();
        long before = template.getVersion();

        drawAttachPoint(editor);
        TestApp.onEDT(() -> {
            assertTrue(editor.isModified());
            assertTrue(editor.getTitle(), editor.getTitle().endsWith("*"));
            button(editor, "Save").doClick();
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
        model = Model.create(tmp.getRoot());
        ECLibrary library = ECLibraryManagerTest.openNewLibrary(tmp.getRoot(), "Symbols", opened).getLibrary();
        ECDataEditorTemplate closed = openTemplate("Fuse");
        drawAttachPoint(editor());
        TestApp.onEDT(() -> {
            button(editor(), "Save").doClick();
            button(editor(), "Close").doClick();
        });

        // Tools > Component Editor: the editor opens again with no template
        TestApp.onEDT(() -> Director.getInstance().sendCmd(ECCommands.buildCCCommand(5308416), null, this));
        DialogComponentEditor editor = editor();
        drawAttachPoint(editor);
        Timer answer = new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof DialogSaveNewGraphicalComponent && w.isShowing()) {
                    DialogSaveNewGraphicalComponent d = (DialogSaveNewGraphicalComponent) w;
                    JComboBox<?> cb = TestApp.find(d.getContentPane(), JComboBox.class).get(0);
                    for (int i = 0; i < cb.getItemCount(); i++)
                        if (((ComboItemLibrary) cb.getItemAt(i)).getLibrary() == library)
                            cb.setSelectedIndex(i);
                    TestApp.find(d.getContentPane(), JTextField.class).get(0).setText("Relay");
                    for (JButton b : TestApp.find(d.getRootPane(), JButton.class))
                        if (b.getText().equals("OK"))
                            b.doClick();
                }
            }
        });
        answer.start();
        try {
            TestApp.onEDT(() -> button(editor, "Save").doClick());
        } finally {
            answer.stop();
        }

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

    private static JButton button(DialogComponentEditor editor, String text) {
        for (JButton b : TestApp.find(editor.getContentPane(), JButton.class))
            if (text.equals(b.getText()))
                return b;
        throw new AssertionError("no button " + text);
    }
}

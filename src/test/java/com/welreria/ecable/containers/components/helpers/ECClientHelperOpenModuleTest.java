/*
 * Checks which kind of module the open command produces for diagrams, a cable assembly and an
 * imported image, and that a rename in the explorer renames an open tab. diagram() sends the add
 * command with settings and a type code, then finds the new link by name, so names within one test
 * must differ. openFromExplorer sends the open command on the event thread and returns whatever
 * module the client reports as active afterwards.
 */
package com.welreria.ecable.containers.components.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sparescripts.swing.components.flex.FlexModule;
import com.sparescripts.swing.components.flex.viewers.ImageViewer;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.module.ECableModule;
import com.welreria.ecable.components.module.HarnessDiagramModule;
import com.welreria.ecable.components.tools.ECProjectExplorerTool;
import com.welreria.ecable.components.tree.ExplorerTreeCellEditor;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.DiagramInitSettings;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataCableAssembly;
import com.welreria.ecable.containers.data.ECDiagramLink;
import com.welreria.ecable.containers.datahandlers.ECUIHandlerCableAssembly;
import com.welreria.ecable.utils.SharedPreferences;

/** Opening a diagram, a cable assembly or an attachment in a tab. */
public class ECClientHelperOpenModuleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ExplorerFixture f;

    @Before
    public void open() throws Exception {
        f = ExplorerFixture.open(tmp.getRoot(), "Open" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        f.close();
    }

    /** A diagram of the given type made the way the New Diagram dialogs hand it over. */
    private ECDiagramLink diagram(int type, String name) throws Exception {
        // The settings start from the stored defaults, so only the name differs from what the
        // dialog would hand over.
        DiagramInitSettings settings = new DiagramInitSettings();
        settings.update(SharedPreferences.getInstance().getDiagramSettings());
        settings.name = name;
        TestApp.onEDT(() -> CommandHelper.sendECCommandAddDiagram(f.project, f.design, settings, type, this));
        // Returns the first diagram link with a matching name, or null when none has it.
        for (ECData d : f.design.getDataManger().getDataList())
            if (d instanceof ECDiagramLink && name.equals(d.getName()))
                return (ECDiagramLink) d;
        return null;
    }

    /** What a double click in the explorer sends; returns the active module afterwards. */
    private FlexModule openFromExplorer(Object o) throws Exception {
        TestApp.onEDT(() -> CommandHelper.sendCCCommandOpenModule(o, this));
        // The active module is read after onEDT returns, so it reflects the result of the open
        // command.
        return Director.getInstance().getClient().getActiveModule();
    }

    private List<FlexModule> modules() {
        return Director.getInstance().getClient().getModuleManager().getModules();
    }

    @Test
    public void aSchematicDiagramOpensInAnECableModuleTabOnlyOnce() throws Exception {
        ECDiagramLink link = diagram(10001, "Main sheet");
        // Counting modules first lets the test show that the second open adds no tab: the count
        // goes from before to before + 1 and no further.
        int before = modules().size();
        FlexModule m = openFromExplorer(link);
        assertTrue(String.valueOf(m), m instanceof ECableModule && !(m instanceof HarnessDiagramModule));
        assertSame(f.project.getDiagramWithPath(link.getPath()), ((ECableModule) m).getDiagram());
        assertEquals("Main sheet", m.toString());

        // Opening the same link again must return the same module instance.
        assertSame(m, openFromExplorer(link));
        assertEquals(before + 1, modules().size());
    }

    @Test
    public void renamingAnOpenDiagramInTheExplorerRenamesItsTab() throws Exception {
        ECDiagramLink link = diagram(10001, "Old sheet");
        FlexModule m = openFromExplorer(link);
        JTree tree = ExplorerFixture.toolTree(ECProjectExplorerTool.class);
        TestApp.onEDT(() -> {
            TreePath path = new TreePath(link.getTree().getPath());
            // The rename goes through the tree's real cell editor, starting an edit, setting its
            // text field and stopping the edit, the way a user's rename would.
            tree.startEditingAtPath(path);
            ((JTextField) ((ExplorerTreeCellEditor) tree.getCellEditor()).getEditingComponent()).setText("New sheet");
            tree.stopEditing();
        });
        TestApp.flush();
        assertEquals("New sheet", f.project.getDiagramWithPath(link.getPath()).getName());
        // The tab pane holding m is searched among all tab panes of the content pane; get() throws
        // if none holds it.
        JTabbedPane tabs = TestApp.find(Director.getInstance().getContentPane(), JTabbedPane.class).stream()
                .filter(t -> t.indexOfComponent(m) >= 0).findFirst().get();
        assertEquals("New sheet", tabs.getTitleAt(tabs.indexOfComponent(m)));
    }

    @Test
    public void aHarnessDiagramOpensInAHarnessModule() throws Exception {
        FlexModule m = openFromExplorer(diagram(10004, "Loom"));
        assertTrue(String.valueOf(m), m instanceof HarnessDiagramModule);
    }

    @Test
    public void aCableAssemblyOpensOnItsOwnAssemblyDiagram() throws Exception {
        // The Add command for a cable assembly must yield ECDataCableAssembly, whose assembly UID
        // keys its own diagram.
        ECData assembly = f.add(ECCommands.AC_CABLE_ASSEMBLY, null);
        assertTrue(assembly instanceof ECDataCableAssembly);
        FlexModule m = openFromExplorer(assembly);
        assertTrue(String.valueOf(m), m instanceof ECableModule);
        ECUIHandlerCableAssembly diagram = (ECUIHandlerCableAssembly) ((ECableModule) m).getDiagram();
        // The opened module's diagram must be the same object that the project returns for the
        // assembly's UID.
        assertSame(diagram, f.project.getDiagramCableAssemblyWithUID(((ECDataCableAssembly) assembly).getAssemblyUID()));
    }

    @Test
    public void anAttachedImageOpensInAnImageViewer() throws Exception {
        File png = tmp.newFile("photo.png");
        // A 4 by 3 RGB image is written so that the imported file is a real PNG.
        ImageIO.write(new java.awt.image.BufferedImage(4, 3, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        TestApp.onEDT(() -> CommandHelper.sendECCommandImportFileReference(new Object[] {png}, f.design, this));
        ECData ref = null;
        // The last file reference in the data list is kept, and only one is imported here.
        for (ECData d : f.design.getDataManger().getDataList())
            if (d instanceof com.welreria.ecable.containers.data.ECFileReference)
                ref = d;
        FlexModule m = openFromExplorer(ref);
        assertTrue(String.valueOf(m), m instanceof ImageViewer);
    }
}

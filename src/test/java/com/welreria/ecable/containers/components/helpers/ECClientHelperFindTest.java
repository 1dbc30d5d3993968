/*
 * Checks the two find commands: Find in Model on a connector inside a folder, and Find in Diagram
 * on a connector that was dropped onto a new diagram. Each test uses a fresh ExplorerFixture
 * project and reads the result back from Swing state, either the explorer tree's selection or the
 * client's active module.
 */
package com.welreria.ecable.containers.components.helpers;

import static org.junit.Assert.assertSame;

import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sparescripts.containers.FPoint;
import com.sparescripts.swing.components.flex.FlexModule;
import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.module.ECableModule;
import com.welreria.ecable.components.tools.ECProjectExplorerTool;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.DiagramInitSettings;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.utils.SharedPreferences;

/** Find in Model and Find in Diagram. */
public class ECClientHelperFindTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ExplorerFixture f;

    @Before
    public void open() throws Exception {
        f = ExplorerFixture.open(tmp.getRoot(), "Find" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        f.close();
    }

    @Test
    public void findInModelSelectsTheItemInTheProjectExplorer() throws Exception {
        ECData folder = f.add(ECCommands.AC_FOLDER, null);
        ECData connector = f.add(ECCommands.AC_CONNECTOR, folder);
        TestApp.onEDT(() -> CommandHelper.sendECCommandSearchModel(connector, this));
        // The flush lets pending event-thread work, such as selection changes, finish before the
        // tree is read.
        TestApp.flush();
        JTree tree = ExplorerFixture.toolTree(ECProjectExplorerTool.class);
        // The selection's last component must be the connector's own tree node, compared by
        // identity.
        assertSame(connector.getTree(), tree.getSelectionPath().getLastPathComponent());
    }

    @Test
    public void findInDiagramOpensTheDiagramThatShowsTheItem() throws Exception {
        ECData connector = f.add(ECCommands.AC_CONNECTOR, null);
        DiagramInitSettings settings = new DiagramInitSettings();
        settings.update(SharedPreferences.getInstance().getDiagramSettings());
        settings.name = "Sheet";
        Bundle b = new Bundle();
        b.put("ec_project", f.project);
        b.put("source", f.design);
        // The integer entry carries the diagram type code, and the returned bundle holds the new
        // handler under ui_handler.
        b.put("integer", 10001);
        b.put("Diagram Settings", settings);
        ECUIHandler diagram = (ECUIHandler) f.send(ECCommands.CMD_EC, ECCommands.EC_ADD_DIAGRAM, b).get("ui_handler");
        // dragged from the explorer onto the diagram
        TestApp.onEDT(() -> CommandHelper.sendMultiCommandMove(diagram, new Object[] {connector}, f.design, null, null,
                new FPoint(100, 100), null, this));

        Bundle find = new Bundle();
        find.put("source", connector);
        // Find in Diagram is sent with only the connector as source, and the diagram showing it is
        // expected to become the active module.
        f.send(ECCommands.CMD_EC, ECCommands.EC_FIND_IN_DIAGRAM, find);
        FlexModule m = Director.getInstance().getClient().getActiveModule();
        assertSame(diagram, ((ECableModule) m).getDiagram());
    }
}

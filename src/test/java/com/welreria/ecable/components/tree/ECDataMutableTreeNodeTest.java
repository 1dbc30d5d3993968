/*
 * Checks that removing a contact's node through the Project Explorer's DefaultTreeModel also takes
 * the contact out of its connector's data. After the removal the connector no longer contains the
 * contact, counts one contact left and has one child tree node. The fixture project is opened
 * before each test and closed after it.
 */
package com.welreria.ecable.components.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.tools.ECProjectExplorerTool;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.helpers.ExplorerFixture;
import com.welreria.ecable.containers.data.ECData;

/** A model item's node taken out of the project explorer's tree by its model. */
public class ECDataMutableTreeNodeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ExplorerFixture f;

    @Before
    public void open() throws Exception {
        f = ExplorerFixture.open(tmp.getRoot(), "TreeNode" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        f.close();
    }

    @Test
    public void childRemovedByTheTreeModelLeavesItsParentsChildNodes() throws Exception {
        // The connector gets two contacts, so one remains after the removal and proves that only
        // the target was taken out.
        ECData connector = f.add(ECCommands.AC_CONNECTOR, null);
        ECData contact = f.add(ECCommands.AC_CONTACT, connector);
        f.add(ECCommands.AC_CONTACT, connector);
        assertTrue(connector.containsChild(contact));

        JTree tree = ExplorerFixture.toolTree(ECProjectExplorerTool.class);
        // removeNodeFromParent runs on the EDT through the Swing model alone; no data command is
        // sent, so the connector's data has to follow the tree change.
        TestApp.onEDT(() -> ((DefaultTreeModel) tree.getModel()).removeNodeFromParent(contact.getTree()));

        assertFalse(connector.containsChild(contact));
        assertEquals(1, connector.getNumberOfChildrensOfType(ECDataTypes.CONTACT));
        assertEquals(1, connector.getTree().getECDataTreeNodes().size());
    }
}

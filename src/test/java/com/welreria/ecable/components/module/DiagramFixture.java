package com.welreria.ecable.components.module;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DrawCanvas;

import com.sparescripts.utils.Bundle;
import com.shared.general.Project;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.DiagramInitSettings;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDiagramLink;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.components.helpers.ExplorerFixture;
import com.welreria.ecable.utils.SharedPreferences;

/**
 * A new project in a folder of its own with one schematic diagram open in a tab, made by the
 * commands the New Project and New Diagram dialogs send after OK.
 */
public class DiagramFixture {

    public Project project;
    public ECDesign design;
    public ECUIHandler diagram;
    public ECData link;
    public ECableModule module;

    public static DiagramFixture open(File folder, String name) throws Exception {
        DiagramFixture f = new DiagramFixture();
        f.project = TestApp.newProject(folder, name);
        f.design = f.project.getModule();
        TestApp.onEDT(() -> {
            Director d = Director.getInstance();
            DiagramInitSettings settings = new DiagramInitSettings();
            settings.update(SharedPreferences.getInstance().getDiagramSettings());
            settings.name = "Sheet";
            // what the New Diagram dialog gives for an A3 landscape page
            settings.page = "A3";
            settings.width = 1587f;
            settings.height = 1123f;
            Bundle nb = new Bundle();
            nb.put("ec_project", f.project);
            nb.put("source", f.design);
            nb.put("integer", 10001);
            nb.put("Diagram Settings", settings);
            Bundle r = d.sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_ADD_DIAGRAM), nb, f);
            f.diagram = (ECUIHandler) r.get("ui_handler");
            for (ECData data : f.design.getDataManger().getDataList())
                if (data instanceof ECDiagramLink
                        && f.diagram.getPath().equals(((ECDiagramLink) data).getPath()))
                    f.link = data;
            Bundle ob = new Bundle();
            ob.put("source", f.link);
            d.sendCmd(ECCommands.buildCommand(ECCommands.CMD_CC, ECCommands.CC_OPEN_MODULE), ob, f);
            f.module = (ECableModule) d.getClient().getActiveModule();
        });
        TestApp.flush();
        return f;
    }

    /** Drops a new component on the sheet the way the module does after a toolbar drop. */
    public ECDataUI place(ECDataUI ui, float x, float y) throws Exception {
        List<ECDataUI> before = new ArrayList<>(diagram.getUIList());
        TestApp.onEDT(() -> module.createNewComponent(ui, new FPoint(x, y)));
        TestApp.flush();
        List<ECDataUI> added = new ArrayList<>(diagram.getUIList());
        added.removeAll(before);
        for (ECDataUI a : added)
            if (a.getClass() == ui.getClass())
                return a;
        return null;
    }

    /** The Add command (AC) for the type under parent (the design when null), sent from the module; returns the new data. */
    public ECData add(int type, Object parent) throws Exception {
        return ExplorerFixture.add(project, type, parent, module);
    }

    /** Runs the module's action bound to the key with the menu shortcut modifier (Ctrl+C...). */
    public void key(int keyCode) throws Exception {
        key(KeyStroke.getKeyStroke(keyCode, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
    }

    /** Runs the module's key binding for the stroke, as a key press in the module does. */
    public void key(KeyStroke stroke) throws Exception {
        TestApp.onEDT(() -> {
            Object name = module.getInputMap().get(stroke);
            assertNotNull(stroke.toString(), name);
            module.getActionMap().get(name).actionPerformed(new ActionEvent(module, ActionEvent.ACTION_PERFORMED, String.valueOf(name)));
        });
        TestApp.flush();
    }

    /** Where canvas point (x, y) is on the draw area, which takes the mouse events. */
    public Point areaPoint(float x, float y) {
        DrawCanvas c = module.getCanvas();
        return SwingUtilities.convertPoint(c, Math.round(c.convertToScreenFromScaledCordsX(x)),
                Math.round(c.convertToScreenFromScaledCordsY(y)), c.getDrawArea());
    }

    /**
     * A drag with the mouse from the selected row of the data in the explorer's tree (its tab in
     * front) to canvas point (x, y), dropped there.
     */
    public void drag(Class<? extends Container> explorer, Object data, float x, float y) throws Exception {
        drag(explorer, new Object[] { data }, x, y);
    }

    /** The same with the rows of all the data selected, dragged from the first one's row. */
    public void drag(Class<? extends Container> explorer, Object[] data, float x, float y) throws Exception {
        JTree tree = ExplorerFixture.toolTree(explorer);
        Point from = new Point(), to = new Point();
        TestApp.onEDT(() -> {
            JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, tree);
            for (int i = 0; i < tabs.getTabCount(); i++)
                if (SwingUtilities.isDescendingFrom(tree, tabs.getComponentAt(i)))
                    tabs.setSelectedIndex(i);
            TreePath[] paths = new TreePath[data.length];
            Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
            while (nodes.hasMoreElements()) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) nodes.nextElement();
                for (int i = 0; i < data.length; i++)
                    if (n.getUserObject() == data[i])
                        paths[i] = new TreePath(n.getPath());
            }
            tree.scrollPathToVisible(paths[0]);
            tree.setSelectionPaths(paths);
            Rectangle r = tree.getPathBounds(paths[0]);
            from.setLocation(r.x + 10, r.getCenterY());
            SwingUtilities.convertPointToScreen(from, tree);
            to.setLocation(areaPoint(x, y));
            SwingUtilities.convertPointToScreen(to, module.getCanvas().getDrawArea());
        });
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        robot.mouseMove(from.x, from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 20; i++)
            robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        TestApp.flush();
    }

    /** Right-click on the selection: the canvas popup shows and the item with the text is chosen. */
    public void popupItem(Object[] selection, String text) throws Exception {
        TestApp.onEDT(() -> {
            module.showRightClickPopup(200, 200, selection);
            for (Window w : Window.getWindows())
                for (JPopupMenu menu : TestApp.find(w, JPopupMenu.class))
                    if (menu.isShowing())
                        for (Component item : menu.getComponents())
                            if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
                                // the item may open a modal dialog
                                menu.setVisible(false);
                                ((JMenuItem) item).doClick();
                                return;
                            }
            throw new AssertionError("no " + text + " in the canvas popup");
        });
        TestApp.flush();
    }

    /** Find (AM 0x90000) on the data, once its animated zoom onto it has come to rest. */
    public void find(ECData data) throws Exception {
        Bundle b = new Bundle();
        b.put("source", data);
        send(ECCommands.CMD_AM, ECCommands.AM_FIND_IN_DIAGRAM, b);
        // the zoom is animated: wait until zoom and view have stayed still for a while
        String last = "";
        int still = 0;
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && still < 3) {
            Thread.sleep(100);
            TestApp.flush();
            String now = module.getCanvas().getZoomLevel() + " " + module.getCanvas().getVisibleRect();
            still = module.getCanvas().getZoomLevel() >= 2f && now.equals(last) ? still + 1 : 0;
            last = now;
        }
    }

    public Bundle send(int command, int sub, Bundle b) throws Exception {
        Bundle[] r = new Bundle[1];
        TestApp.onEDT(() -> r[0] = Director.getInstance().sendCmd(ECCommands.buildCommand(command, sub), b, module));
        return r[0];
    }

    /** Closes the project without the save prompt; its diagram tab closes with it. */
    public void close() throws Exception {
        TestApp.close(project);
    }
}

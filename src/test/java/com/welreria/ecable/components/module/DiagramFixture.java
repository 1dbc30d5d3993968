package com.welreria.ecable.components.module;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.KeyStroke;

import com.sparescripts.containers.FPoint;

import com.sparescripts.utils.Bundle;
import com.shared.general.Project;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.DiagramInitSettings;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDiagramLink;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.io.ECSaveFileProject;
import com.welreria.ecable.utils.SharedPreferences;
import com.shared.general.ProjectModel;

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
        TestApp.start();
        DiagramFixture f = new DiagramFixture();
        TestApp.onEDT(() -> {
            File file = new File(folder, name + ".wpproj");
            Project p = new ProjectModel(file.getPath(), null);
            p.setName(name);
            ECSaveFileProject save = new ECSaveFileProject(file);
            save.setProjectFile(p);
            save.save();
            Bundle b = new Bundle();
            b.put("file", file);
            Director d = Director.getInstance();
            d.sendCmd(ECCommands.buildCommand(8, 65536), b, f);
            d.sendCmd(ECCommands.buildCommand(8, 1048576), b, f);
            f.project = ProjectManager.getInstance().getProjectWithFile(file);
            f.design = f.project.getModule();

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
            Bundle r = d.sendCmd(ECCommands.buildCommand(8, 1114112), nb, f);
            f.diagram = (ECUIHandler) r.get("ui_handler");
            for (ECData data : f.design.getDataManger().getDataList())
                if (data instanceof ECDiagramLink
                        && f.diagram.getPath().equals(((ECDiagramLink) data).getPath()))
                    f.link = data;
            Bundle ob = new Bundle();
            ob.put("source", f.link);
            d.sendCmd(ECCommands.buildCommand(2, 131072), ob, f);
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

    /** Runs the module's action bound to the key with the menu shortcut modifier (Ctrl+C...). */
    public void key(int keyCode) throws Exception {
        TestApp.onEDT(() -> {
            Object name = module.getInputMap().get(KeyStroke.getKeyStroke(keyCode,
                    Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
            module.getActionMap().get(name).actionPerformed(new ActionEvent(module, 0, null));
        });
        TestApp.flush();
    }

    public Bundle send(int command, int sub, Bundle b) throws Exception {
        Bundle[] r = new Bundle[1];
        TestApp.onEDT(() -> r[0] = Director.getInstance().sendCmd(ECCommands.buildCommand(command, sub), b, module));
        return r[0];
    }

    /**
     * Answers the next dialog with the given title, from the event thread while it is shown:
     * runs the action on it (which presses its button), and closes it if it is still open.
     */
    public static Thread answer(String title, Consumer<Window> action) {
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())) {
                        EventQueue.invokeLater(() -> {
                            try {
                                action.accept(w);
                            } finally {
                                // a dialog the action left open would block the test
                                if (w.isShowing())
                                    w.setVisible(false);
                            }
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** The button with the given text in the window. */
    public static void press(Window w, String text) {
        for (JButton b : TestApp.find((Container) w, JButton.class))
            if (text.equals(b.getText())) {
                b.doClick();
                return;
            }
        throw new AssertionError("no button " + text);
    }

    /** Closes the project without the save prompt; its diagram tab closes with it. */
    public void close() throws Exception {
        TestApp.onEDT(() -> {
            ProjectManager.getInstance().closeProject(project);
            ProjectManager.getInstance().removeProject(project);
        });
        TestApp.flush();
    }
}

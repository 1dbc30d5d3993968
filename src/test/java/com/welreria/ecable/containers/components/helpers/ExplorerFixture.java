package com.welreria.ecable.containers.components.helpers;

import java.io.File;
import java.util.List;

import javax.swing.JTree;

import com.shared.general.Project;
import com.shared.general.ProjectModel;
import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.io.ECSaveFileProject;

/**
 * A new project of its own, opened the way Open Project does, with helpers that send the
 * commands the explorer and its popup send.
 */
public class ExplorerFixture {

    public Project project;
    public ECDesign design;

    public static ExplorerFixture open(File folder, String name) throws Exception {
        TestApp.start();
        ExplorerFixture f = new ExplorerFixture();
        TestApp.onEDT(() -> {
            File file = new File(folder, name + ".wpproj");
            Project p = new ProjectModel(file.getPath(), null);
            p.setName(name);
            ECSaveFileProject save = new ECSaveFileProject(file);
            save.setProjectFile(p);
            save.save();
            Bundle b = new Bundle();
            b.put("file", file);
            Director.getInstance().sendCmd(ECCommands.buildCommand(8, 65536), b, f);
            Director.getInstance().sendCmd(ECCommands.buildCommand(8, 1048576), b, f);
            f.project = ProjectManager.getInstance().getProjectWithFile(file);
            f.design = f.project.getModule();
        });
        TestApp.flush();
        return f;
    }

    /** Sends the explorer popup's Add command (AC) under parent and returns the new data. */
    public ECData add(int type, Object parent) throws Exception {
        ECData[] r = new ECData[1];
        TestApp.onEDT(() -> {
            List<ECData> before = new java.util.ArrayList<>(design.getDataManger().getDataList());
            CommandHelper.sendACCommand(type, project, parent == null ? design : parent, false, this);
            for (ECData d : design.getDataManger().getDataList())
                if (!before.contains(d))
                    r[0] = d;
        });
        return r[0];
    }

    public Bundle send(int command, int sub, Bundle b) throws Exception {
        Bundle[] r = new Bundle[1];
        TestApp.onEDT(() -> r[0] = Director.getInstance().sendCmd(ECCommands.buildCommand(command, sub), b, this));
        return r[0];
    }

    /** The tree of the side tool of the given type. */
    public static JTree toolTree(Class<? extends java.awt.Container> tool) {
        return TestApp.find(TestApp.find(Director.getInstance().getContentPane(), tool).get(0), JTree.class).get(0);
    }

    /**
     * Clicks the button with the given text on the next dialog that shows, from another thread,
     * so that a modal dialog opened on the event thread is answered.
     */
    public static void clickWhenShown(String button) {
        whenShown(null, d -> click(d, button));
    }

    /**
     * Runs each action on the event thread, in turn, on the next showing dialog with the given
     * title (any title when null).
     */
    @SafeVarargs
    public static void whenShown(String title, java.util.function.Consumer<javax.swing.JDialog>... actions) {
        Thread t = new Thread(() -> {
            java.util.Set<java.awt.Window> done = new java.util.HashSet<>();
            for (java.util.function.Consumer<javax.swing.JDialog> action : actions) {
                javax.swing.JDialog found = null;
                for (int i = 0; i < 200 && found == null; i++) {
                    for (java.awt.Window w : java.awt.Window.getWindows())
                        if (w instanceof javax.swing.JDialog && w.isShowing() && !done.contains(w)
                                && (title == null || title.equals(((javax.swing.JDialog) w).getTitle())))
                            found = (javax.swing.JDialog) w;
                    if (found == null) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                if (found == null)
                    return;
                done.add(found);
                javax.swing.JDialog d = found;
                javax.swing.SwingUtilities.invokeLater(() -> action.accept(d));
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** Clicks the button with the given text in the dialog. */
    public static void click(javax.swing.JDialog d, String button) {
        for (javax.swing.JButton bt : TestApp.find(d, javax.swing.JButton.class))
            if (button.equals(bt.getText())) {
                bt.doClick();
                return;
            }
    }

    /** Closes the project without the save prompt. */
    public void close() throws Exception {
        TestApp.onEDT(() -> {
            ProjectManager.getInstance().closeProject(project);
            ProjectManager.getInstance().removeProject(project);
        });
        TestApp.flush();
    }
}

package com.welreria.ecable.containers.components.helpers;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTree;

import com.shared.general.Project;
import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.popup.ECComponentPopup;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECDesign;

/**
 * A new project of its own, opened the way File > New does, with helpers that send the commands
 * the explorer and its popup send.
 */
public class ExplorerFixture {

    public Project project;
    public ECDesign design;

    public static ExplorerFixture open(File folder, String name) throws Exception {
        ExplorerFixture f = new ExplorerFixture();
        f.project = TestApp.newProject(folder, name);
        f.design = f.project.getModule();
        return f;
    }

    /** Sends the explorer popup's Add command (AC) under parent and returns the new data. */
    public ECData add(int type, Object parent) throws Exception {
        return add(project, type, parent, this);
    }

    /** The Add command (AC) for the type under parent (the design or library when null), from the sender; returns the first new data. */
    public static ECData add(Project project, int type, Object parent, Object sender) throws Exception {
        ECDataHandler design = project.getDataHandler();
        ECData[] r = new ECData[1];
        TestApp.onEDT(() -> {
            List<ECData> before = new ArrayList<>(design.getDataManger().getDataList());
            CommandHelper.sendACCommand(type, project, parent == null ? design : parent, false, sender);
            for (ECData d : design.getDataManger().getDataList())
                if (r[0] == null && !before.contains(d))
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

    /** Opens the explorer's popup on the objects of the project and picks the item. */
    public static void popup(Project project, Object[] objs, String item) throws Exception {
        TestApp.onEDT(() -> {
            ECComponentPopup popup = new ECComponentPopup();
            popup.showPopup(Director.getInstance(), 10, 10, objs, project);
            for (Component c : popup.getComponents())
                if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
                    ((JMenuItem) c).doClick();
                    popup.setVisible(false);
                    return;
                }
            popup.setVisible(false);
            throw new AssertionError("no " + item + " in the explorer popup");
        });
    }

    public void close() throws Exception {
        TestApp.close(project);
    }
}

package com.welreria.ecable.components.dialogs;

import static org.junit.Assert.assertNotNull;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.shared.general.Project;
import com.shared.general.ProjectModel;
import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.constants.ECExtention;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.io.ECSaveFileProject;

/** Drives the output and settings jobs as the user does: projects made by the program's commands, modal dialogs answered. */
public final class UiTestSupport {

    private UiTestSupport() {
    }

    /** What Director.parseDCCmd(65536) does once New Project and its file chooser are answered; the project is made active. */
    public static Project newProject(File dir, String name) throws Exception {
        File file = new File(dir, name + "." + ECExtention.getInstance().getProjectExt());
        Project[] made = new Project[1];
        TestApp.onEDT(() -> {
            Project p = new ProjectModel(file.getPath(), null);
            p.setName(name);
            ECSaveFileProject saveFile = new ECSaveFileProject(file);
            saveFile.setProjectFile(p);
            saveFile.save();
            Bundle b = new Bundle();
            b.put("file", file);
            Director.getInstance().sendCmd(ECCommands.buildCommand(8, 65536), b, null);
            Director.getInstance().sendCmd(ECCommands.buildCommand(8, 1048576), b, null);
            made[0] = ProjectManager.getInstance().getProjectWithFile(file);
            CommandHelper.sendCommandSelectComponent(made[0], made[0], null);
        });
        assertNotNull(made[0]);
        return made[0];
    }

    /** Explorer "Add -> Diagram" with the schematic type given and the New Diagram dialog answered with its defaults. */
    public static void addSchematic(Project project) throws Exception {
        Bundle b = new Bundle();
        b.put("ec_project", project);
        b.put("source", project.getModule());
        b.put("integer", 10001);
        sendLater(ECCommands.buildECCommand(0x110000), b);
        Window d = waitForWindow(w -> w instanceof DialogNewDiagram);
        clickLater(d, "OK");
        waitForClosed(d);
    }

    /** Closes any dialog a failed test left open, then the project, without the save prompt. */
    public static void close(Project project) throws Exception {
        for (int round = 0; round < 3; round++)
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof java.awt.Dialog)
                    TestApp.onEDT(w::dispose);
        if (project == null)
            return;
        TestApp.onEDT(() -> {
            ProjectManager.getInstance().closeProject(project);
            ProjectManager.getInstance().removeProject(project);
        });
    }

    /** Sends the command later on the event thread, for commands that open a modal dialog. */
    public static void sendLater(int cmd, Bundle bundle) {
        EventQueue.invokeLater(() -> Director.getInstance().sendCmd(cmd, bundle, null));
    }

    public static Window waitForWindow(Predicate<Window> match) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && match.test(w))
                    return w;
            Thread.sleep(30);
        }
        throw new AssertionError("window did not show");
    }

    public static void waitForClosed(Window w) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (w.isShowing() && System.currentTimeMillis() < end)
            Thread.sleep(30);
        TestApp.flush();
    }

    /** Answers the next file chooser with the file. */
    public static void chooseFile(File file) throws Exception {
        JDialog d = (JDialog) waitForWindow(w -> w instanceof JDialog && chooserIn((JDialog) w) != null);
        JFileChooser fc = chooserIn(d);
        EventQueue.invokeLater(() -> {
            fc.setSelectedFile(file);
            fc.approveSelection();
        });
        waitForClosed(d);
    }

    private static JFileChooser chooserIn(JDialog d) {
        if (d.getContentPane() instanceof JFileChooser)
            return (JFileChooser) d.getContentPane();
        return TestApp.find(d.getContentPane(), JFileChooser.class).stream().findFirst().orElse(null);
    }

    /** Clicks the button later on the event thread (it may open a modal dialog). */
    public static void clickLater(Container c, String text) {
        AbstractButton b = button(c, text);
        EventQueue.invokeLater(b::doClick);
    }

    public static AbstractButton button(Container c, String text) {
        for (AbstractButton b : TestApp.find(c, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        throw new AssertionError("no button " + text);
    }

    /** The item of the main window's menu, e.g. ("Tools", "Show BOM"). */
    public static JMenuItem menuItem(String menu, String text) {
        JMenuBar bar = Director.getInstance().getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu m = bar.getMenu(i);
            if (m != null && menu.equals(m.getText()))
                for (int j = 0; j < m.getItemCount(); j++)
                    if (m.getItem(j) != null && text.equals(m.getItem(j).getText()))
                        return m.getItem(j);
        }
        throw new AssertionError("no menu item " + menu + " -> " + text);
    }

    /** Chooses the menu item later on the event thread (it may open a modal dialog). */
    public static void chooseMenuLater(String menu, String text) {
        JMenuItem item = menuItem(menu, text);
        EventQueue.invokeLater(item::doClick);
    }

    public static void waitForFile(File f) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!(f.isFile() && f.length() > 0) && System.currentTimeMillis() < end)
            Thread.sleep(30);
        TestApp.flush();
    }
}

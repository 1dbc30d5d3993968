package com.welreria.ecable.components.dialogs;

import static org.junit.Assert.assertNotNull;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.shared.general.Project;
import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.helpers.CommandHelper;

/** Drives the output and settings jobs as the user does: projects made by the program's commands, modal dialogs answered. */
public final class UiTestSupport {

    private UiTestSupport() {
    }

    /** A new project (TestApp.newProject), made the active one as a click on it in the explorer does. */
    public static Project newProject(File dir, String name) throws Exception {
        Project p = TestApp.newProject(dir, name);
        assertNotNull(p);
        TestApp.onEDT(() -> CommandHelper.sendCommandSelectComponent(p, p, null));
        return p;
    }

    /** Explorer "Add -> Diagram" with the schematic type given and the New Diagram dialog answered with its defaults. */
    public static void addSchematic(Project project) throws Exception {
        Bundle b = new Bundle();
        b.put("ec_project", project);
        b.put("source", project.getModule());
        b.put("integer", 10001);
        sendLater(ECCommands.buildECCommand(ECCommands.EC_ADD_DIAGRAM), b);
        Window d = waitForWindow(w -> w instanceof DialogNewDiagram);
        clickLater(d, "OK");
        waitForClosed(d);
    }

    /** Closes any dialog a failed test left open, then the project, without the save prompt. */
    public static void close(Project project) throws Exception {
        for (int round = 0; round < 3; round++)
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof Dialog)
                    TestApp.onEDT(w::dispose);
        if (project != null)
            TestApp.close(project);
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

    /** The next showing dialog with the title. */
    public static Dialog dialog(String title) throws Exception {
        return (Dialog) waitForWindow(w -> w instanceof Dialog && title.equals(((Dialog) w).getTitle()));
    }

    /** The text of the next message box (with the title, if one is given), which is then closed with OK. */
    public static String answerMessage(String title) throws Exception {
        Dialog box = (Dialog) waitForWindow(w -> w instanceof Dialog && (title == null || title.equals(((Dialog) w).getTitle()))
                && !TestApp.find((Dialog) w, JOptionPane.class).isEmpty());
        String message = String.valueOf(TestApp.find(box, JOptionPane.class).get(0).getMessage());
        clickLater(box, "OK");
        waitForClosed(box);
        return message;
    }

    /** The value another thread sets. */
    public static <T> T waitFor(AtomicReference<T> value) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (value.get() == null && System.currentTimeMillis() < end)
            Thread.sleep(30);
        return value.get();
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
        AbstractButton b = TestApp.button(c, text);
        EventQueue.invokeLater(b::doClick);
    }

    /** The item of the main window's menu, e.g. ("Tools", "Show BOM"), in its submenus too. */
    public static JMenuItem menuItem(String menu, String text) {
        JMenuBar bar = Director.getInstance().getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu m = bar.getMenu(i);
            JMenuItem item = m != null && menu.equals(m.getText()) ? item(m, text) : null;
            if (item != null)
                return item;
        }
        throw new AssertionError("no menu item " + menu + " -> " + text);
    }

    private static JMenuItem item(JMenu menu, String text) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (item != null && text.equals(item.getText()))
                return item;
            JMenuItem inner = item instanceof JMenu ? item((JMenu) item, text) : null;
            if (inner != null)
                return inner;
        }
        return null;
    }

    /** Chooses the menu item later on the event thread (it may open a modal dialog). */
    public static void chooseMenuLater(String menu, String text) {
        JMenuItem item = menuItem(menu, text);
        EventQueue.invokeLater(item::doClick);
    }

    /** Waits until the file is written: it exists and its length has stopped growing. */
    public static void waitForFile(File f) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        long last = 0;
        int still = 0;
        while (still < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            long len = f.isFile() ? f.length() : 0;
            still = len > 0 && len == last ? still + 1 : 0;
            last = len;
        }
        TestApp.flush();
    }
}

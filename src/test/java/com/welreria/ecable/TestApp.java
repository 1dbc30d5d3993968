package com.welreria.ecable;

import com.formdev.flatlaf.FlatLightLaf;
import com.onemileup.common.Factory;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.Project;
import com.shared.general.ProjectModel;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.io.ECSaveFileProject;
import com.welreria.ecable.utils.FileManager;
import com.sparescripts.utils.Bundle;
import com.sparescripts.xdo.ClientConfigurationXDO;
import com.sparescripts.xdo.XDOUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

/**
 * Starts the program's main window the way Main does, from behind the licence check (which no
 * test passes): Factory, theme, then on the event thread Director.getInstance, initialise, pack,
 * fromXDO, setVisible, initClient and initialiseTools. The window is built once per test run.
 */
public final class TestApp {

    /** Everything thrown on any thread since the window was built. */
    public static final List<Throwable> THROWN = new CopyOnWriteArrayList<>();

    private static Director director;

    private TestApp() {
    }

    public static synchronized Director start() throws Exception {
        if (director == null) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> THROWN.add(e));
            new Factory(FileManager.getInstance().getPath("etc path"));
            FlatLightLaf.setup();
            onEDT(() -> {
                BaseXDO clientConfig = XDOUtils.loadXDO(FileManager.getInstance().getFileFullPath("client_conf.xml"));
                ClientConfigurationXDO cc = clientConfig instanceof ClientConfigurationXDO ? (ClientConfigurationXDO) clientConfig : null;
                Director d = Director.getInstance();
                d.initialise();
                d.pack();
                d.fromXDO(clientConfig);
                d.setVisible(true);
                d.initClient();
                d.initialiseTools(cc);
                director = d;
            });
        }
        return director;
    }

    /** Runs the task on the event dispatch thread and waits for it; what it throws is rethrown. */
    public static void onEDT(ThrowingRunnable task) throws Exception {
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                task.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null)
            throw failure[0];
    }

    /** Lets the event queue run everything posted so far. */
    public static void flush() throws Exception {
        EventQueue.invokeAndWait(() -> { });
    }

    /** All components of the given type below the container, depth first. */
    public static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(find((Container) c, type));
        }
        return found;
    }

    /** The button (or check box...) with the text below the container. */
    public static AbstractButton button(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        throw new AssertionError("no button " + text);
    }

    public static void press(Container c, String text) {
        button(c, text).doClick();
    }

    /**
     * Answers the next dialogs that show, from another thread, with one action each in turn: the
     * action runs on the event thread on the next showing dialog with the title (any title when
     * null), and a dialog it leaves open is closed, as it would block the test.
     */
    @SafeVarargs
    public static Thread answer(String title, Consumer<JDialog>... actions) {
        Thread t = new Thread(() -> {
            Set<Window> done = new HashSet<>();
            for (Consumer<JDialog> action : actions) {
                JDialog found = null;
                for (int i = 0; i < 200 && found == null; i++) {
                    for (Window w : Window.getWindows())
                        if (found == null && w instanceof JDialog && w.isShowing() && !done.contains(w)
                                && (title == null || title.equals(((JDialog) w).getTitle())))
                            found = (JDialog) w;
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
                JDialog d = found;
                EventQueue.invokeLater(() -> {
                    try {
                        action.accept(d);
                    } finally {
                        if (d.isShowing())
                            d.setVisible(false);
                    }
                });
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * What Director does for File > New once its dialogs are answered: the project file is
     * written, imported and opened with a new design.
     */
    public static Project newProject(File folder, String name) throws Exception {
        start();
        File file = new File(folder, name + ".wpproj");
        onEDT(() -> {
            Project p = new ProjectModel(file.getPath(), null);
            p.setName(name);
            ECSaveFileProject save = new ECSaveFileProject(file);
            save.setProjectFile(p);
            save.save();
            Bundle b = new Bundle();
            b.put("file", file);
            director.sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_IMPORT_PROJECT), b, null);
            director.sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_INITIALISE_PROJECT), b, null);
        });
        flush();
        return ProjectManager.getInstance().getProjectWithFile(file);
    }

    /** What Director does for New Library once its file chooser is answered. */
    public static Project newLibrary(File file) throws Exception {
        start();
        onEDT(() -> ProjectManager.getInstance().createNewLibraryProject(file));
        return open(file);
    }

    /** File > Open of a project or library file. */
    public static Project open(File file) throws Exception {
        onEDT(() -> {
            Bundle b = new Bundle();
            b.put("file", file);
            b.put("_open_project", true);
            director.sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_IMPORT_PROJECT), b, null);
        });
        return ProjectManager.getInstance().getProjectWithFile(file);
    }

    /** Closes the project without the save prompt; its diagram tabs close with it. */
    public static void close(Project project) throws Exception {
        onEDT(() -> {
            ProjectManager.getInstance().closeProject(project);
            ProjectManager.getInstance().removeProject(project);
        });
        flush();
    }

    /**
     * Sends every request of the program to a closed loopback port, so that no service answers,
     * and notes the address of each; returns the selector to put back.
     */
    public static ProxySelector noNetwork(List<URI> requested) throws IOException {
        ProxySelector old = ProxySelector.getDefault();
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                requested.add(uri);
                return List.of(dead);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        return old;
    }

    public interface ThrowingRunnable {
        void run() throws Exception;
    }
}

package com.welreria.ecable;

import com.formdev.flatlaf.FlatLightLaf;
import com.onemileup.common.Factory;
import com.onemileup.common.xdo.BaseXDO;
import com.welreria.ecable.utils.FileManager;
import com.sparescripts.xdo.ClientConfigurationXDO;
import com.sparescripts.xdo.XDOUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    public interface ThrowingRunnable {
        void run() throws Exception;
    }
}
